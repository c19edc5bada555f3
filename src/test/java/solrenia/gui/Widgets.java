/*
 * Looks up a window's controls by name, searching depth-first in child order, so tests can drive a
 * window without references to its fields.
 */
package solrenia.gui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Finds the widgets of a window in its widget tree.
 */
public class Widgets {

	/**
	 * @return the first control below root (root included) whose "ATOSJ_COMPONENT_NAME_KEY" data,
	 *         or for a button its text, is name; null if there is none
	 */
	public static Control find(Control root, String name) {
		// Buttons also match on their text, which lets tests find the OK button by its translated
		// label.
		if (name.equals(root.getData("ATOSJ_COMPONENT_NAME_KEY"))
				|| root instanceof Button && name.equals(((Button) root).getText()))
			return root;
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren()) {
				Control found = find(child, name);
				if (found != null)
					return found;
			}
		return null;
	}
}
