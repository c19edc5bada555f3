/*
 * Looks up user interface texts by key in the messages resource bundle, which is loaded once when
 * the class is first used. A missing key yields a marked text instead of an exception.
 */
package solrenia.gui.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of the user interface.
 */
public class Messages {

	private static final String BUNDLE_NAME = "solrenia.gui.util.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @param key The key of the text.
	 * @return The text, or !key! if there is none.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The char '!' is joined as text because key is a String, so a missing key Foo gives
			// !Foo!.
			return '!' + key + '!';
		}
	}
}
