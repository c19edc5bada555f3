package solrenia.sql.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.util.Messages;

/**
 * 
 * This class provides a collection of utilities, that are useful in different
 * occasions for code reuse.
 */
public class Utility {

	/**
	 * Key for the <code>Composite</code>s <code>setData</code> field that
	 * returns the name of the <code>ATOSJComponent</code> that was added to
	 * the composite.
	 */
	public static final String ATOSJ_COMPONENT_NAME_KEY = "ATOSJ_COMPONENT_NAME_KEY";

	private static ImageRegistry imgReg = null;

	/**
	 * Colors are created when the class loads, on the default Display, so the class must first be
	 * loaded where that Display is usable.
	 */
	public static final Color LIGHT_YELLOW = new Color(Display.getDefault(),
			255, 255, 153);

	public static final Color LIGHT_RED = new Color(Display.getDefault(), 255,
			192, 192);

	/**
	 * DateFormat instances are not thread-safe. These shared formatters must be used from one
	 * thread only.
	 */
	public final static DateFormat dateOnlyFormatter = DateFormat
			.getDateInstance();

	public final static DateFormat dateAndTimeFormatter = DateFormat
			.getDateTimeInstance();

	/**
	 * Uses a 24-hour clock with minutes, e.g. "14:05".
	 */
	public final static DateFormat timeOnlyFormatter = new SimpleDateFormat(
			"HH:mm");

	/**
	 * This parser is shared by parseFloat, isCorrectFloat and createFloatText. Its digit and
	 * grouping settings apply only after initUtilities.
	 */
	private static NumberFormat floatParser = NumberFormat.getNumberInstance();

	// Define a standard listener, which sets the background of text or combo
	// elements to light yellow on focus and to light red, if the element is
	// left empty
	public static FocusListener checkEmptyListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				t.setBackground(Utility.LIGHT_YELLOW);
			} else if (e.getSource() instanceof Combo) {
				Combo c = (Combo) e.getSource();
				c.setBackground(Utility.LIGHT_YELLOW);
			}
		}

		// A non-empty field keeps the yellow set in focusGained. Only empty or whitespace-only
		// text turns red.
		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				if (t.getText().trim().length() == 0) {
					t.setBackground(Utility.LIGHT_RED);
				}
			} else if (e.getSource() instanceof Combo) {
				Combo c = (Combo) e.getSource();
				if (c.getText().trim().length() == 0) {
					c.setBackground(Utility.LIGHT_RED);
				}
			}
		}
	};

	/**
	 * FocusListener which checks, if the values in this Text can be parsed to an
	 * INTEGER, else the Text is colored light red
	 */
	public static FocusListener checkCorrectIntListener = new FocusListener() {
		// Resetting to white clears an earlier red mark while the user edits.
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				t.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_WHITE));
			}
		}

		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				String text = t.getText();
				// Blank text counts as correct, so it stays white.
				if (!Utility.isCorrectInteger(text)) {
					t.setBackground(Utility.LIGHT_RED);
				}
			}
		}
	};

	/**
	 * FocusListener which checks, if the values in this Text can be parsed to an
	 * FLOAT, else the Text is colored light red
	 */
	public static FocusListener checkCorrectFloatListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				t.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_WHITE));
			}
		}

		public void focusLost(FocusEvent e) {
			if (e.getSource() instanceof Text) {
				Text t = (Text) e.getSource();
				String text = t.getText();
				if (!Utility.isCorrectFloat(text)) {
					t.setBackground(Utility.LIGHT_RED);
				}
			}
		}
	};

	/*
	 * Generate and return a FormData structure that fixes the position of a
	 * widget as defined by the arguments.
	 */
	public static FormData getFormData(Object topPercentage, int topOffset,
			Object bottomPercentage, int bottomOffset, Object leftPercentage,
			int leftOffset, Object rightPercentage, int rightOffset) {
		// Each side works the same way. A Control attaches relative to that control with the
		// offset, and an Integer from 0 to 100 is a percentage. Null or an out-of-range number
		// leaves that side unattached.
		FormData fm = new FormData();
		if (topPercentage instanceof Control)
			fm.top = new FormAttachment((Control) topPercentage, topOffset);
		else if (topPercentage instanceof Integer
				&& isvalidPercentage(((Integer) topPercentage).intValue()))
			fm.top = new FormAttachment(((Integer) topPercentage).intValue(),
					topOffset);

		if (bottomPercentage instanceof Control)
			fm.bottom = new FormAttachment((Control) bottomPercentage,
					bottomOffset);
		else if (bottomPercentage instanceof Integer
				&& isvalidPercentage(((Integer) bottomPercentage).intValue()))
			fm.bottom = new FormAttachment(
					((Integer) bottomPercentage).intValue(), bottomOffset);

		if (leftPercentage instanceof Control)
			fm.left = new FormAttachment((Control) leftPercentage, leftOffset);
		else if (leftPercentage instanceof Integer
				&& isvalidPercentage(((Integer) leftPercentage).intValue()))
			fm.left = new FormAttachment(((Integer) leftPercentage).intValue(),
					leftOffset);

		if (rightPercentage instanceof Control)
			fm.right = new FormAttachment((Control) rightPercentage, rightOffset);
		else if (rightPercentage instanceof Integer
				&& isvalidPercentage(((Integer) rightPercentage).intValue()))
			fm.right = new FormAttachment(
					((Integer) rightPercentage).intValue(), rightOffset);
		return fm;
	}

	/*
	 * Check wether an integer is a valid percentage value (e. g. between 0 and
	 * 100)
	 */
	private static boolean isvalidPercentage(int val) {
		// Both bounds are inclusive.
		if (val >= 0 && val <= 100)
			return true;
		return false;
	}

	/**
	 * A method that returns a layouted Text for a TabFolder with a header
	 * presenting the name of the Text
	 * 
	 * @param parent
	 *          Parent TabFolder
	 * @param name
	 *          Name of the Tab
	 * @param font
	 *          Font for the header and the Text, or null to keep the default
	 * @param limit
	 *          Maximum length of the Text
	 * @return Text Field of the generated Text Tab.
	 */
	public static Text createTextTab(TabFolder parent, String name, Font font,
			int limit) {
		TabItem textTab = new TabItem(parent, SWT.NONE);
		textTab.setText(name);
		Composite tabContent = new Composite(parent, SWT.NONE);
		textTab.setControl(tabContent);
		tabContent.setLayout(new FormLayout());
		Label header = new Label(tabContent, SWT.READ_ONLY);
		header.setText(name);
		// The int arguments are autoboxed to Integer. The header is placed at 14% of the height
		// and 9 px from the left.
		header.setLayoutData(getFormData(14, 0, null, 0, 0, 9, null, 0));

		Text text = new Text(tabContent, SWT.MULTI | SWT.V_SCROLL
				| SWT.BORDER | SWT.WRAP);
		text.setTextLimit(limit);
		// The text starts 39 px below the top and ends 16 px above the bottom and 10 px before the
		// right edge.
		text.setLayoutData(Utility
				.getFormData(0, 39, 100, -16, 0, 9, 100, -10));
		if (font != null) {
			header.setFont(font);
			text.setFont(font);
		}

		return text;
	}

	/**
	 * Convert a java util Date to a SQL Date to transfer it into the SQL Database
	 * 
	 * @param date
	 *          Java util Date which should be translated
	 * @return Date as SQL date
	 */
	public static java.sql.Date convertToSQLDate(java.util.Date date) {
		return new java.sql.Date(date.getTime());
	}

	/**
	 * Convert a java util Date to a SQL Timestamp to transfer it into the SQL
	 * Database
	 * 
	 * @param date
	 *          Java util Date which should be translated
	 * @return Date as SQL timestamp
	 */
	public static java.sql.Timestamp convertToTimestamp(java.util.Date date) {
		return new java.sql.Timestamp(date.getTime());
	}

	/**
	 * Set the length of a text field
	 * 
	 * @param comp
	 *          Text composite to be changed
	 * @param size
	 *          The new length of the field - the amount of letters that should be
	 *          shown at once
	 */
	public static void setLength(Text comp, int size) {
		Object ld = comp.getLayoutData();
		GridData gd;
		// An existing GridData is reused so its other settings survive.
		if ((ld != null) && (ld instanceof GridData))
			gd = (GridData) ld;
		else
			gd = new GridData();
		comp.setTextLimit(size);
		// Six pixels per character, e.g. size 20 gives a 120 px width hint.
		gd.widthHint = 6 * size;
		comp.setLayoutData(gd);
	}

	/**
	 * Set the length of a text field
	 * 
	 * @param comp
	 *          Text composite to be changed
	 * @param textLength
	 *          The maximum allowed length of the field
	 * @param lettersShown
	 *          The amount of letters that is shown at once
	 */
	public static void setLength(Text comp, int textLength, int lettersShown) {
		Object ld = comp.getLayoutData();
		GridData gd;
		if ((ld != null) && (ld instanceof GridData))
			gd = (GridData) ld;
		else
			gd = new GridData();
		comp.setTextLimit(textLength);
		gd.widthHint = 6 * lettersShown;
		comp.setLayoutData(gd);
	}

	/**
	 * Set the length of a Combo Box
	 * 
	 * @param comp
	 *          Combo composite to be changed
	 * @param size
	 *          The new length of the Box - the amount of letters that should be
	 *          shown at once
	 */
	public static void setLength(Combo comp, int size) {
		Object ld = comp.getLayoutData();
		GridData gd;
		if ((ld != null) && (ld instanceof GridData))
			gd = (GridData) ld;
		else
			gd = new GridData();
		comp.setTextLimit(size);
		gd.widthHint = 6 * size;
		comp.setLayoutData(gd);
	}

	/**
	 * Justify a given Label by moving it to the right
	 * 
	 * @param label
	 *          Label to be justified
	 */
	public static void alignRight(Control label) {
		Object ld = label.getLayoutData();
		GridData gd;
		if ((ld != null) && (ld instanceof GridData))
			gd = (GridData) ld;
		else
			gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		label.setLayoutData(gd);
	}

	/**
	 * Initialize a new Image with the given Name and insert it into the Registry
	 * 
	 * @param name
	 *          File name of the Image in the icon folder
	 */
	private static void initImage(String name) {
		// A missing resource yields a null stream, which the Image constructor rejects.
		try (InputStream stream = Utility.class.getClassLoader().getResourceAsStream(
				"solrenia/gui/icon/" + name)) {
			imgReg.put(name, new Image(Display.getDefault(), stream));
		} catch (IOException e) {
			// only closing the stream failed, the image is read
		}
	}

	/**
	 * Return the Image with the given Name
	 * 
	 * @param name
	 *          Name of the Image
	 * @return Image with the given Name
	 */
	public static Image getImage(String name) {
		// The registry is created lazily. The name serves as both the file name and the registry
		// key, so each image is loaded only once.
		if (imgReg == null)
			imgReg = new ImageRegistry(Display.getDefault());
		Image img = imgReg.get(name);
		if (img == null) {
			initImage(name);
			return imgReg.get(name);
		}
		return img;
	}

	/**
	 * Dispose all Images that are created for the Program
	 */
	public static void disposeImages() {
		// This is only valid after getImage has created the registry.
		imgReg.dispose();
	}

	/**
	 * Parses a floatString to a Float value.
	 * 
	 * The locale specific decimal separator will be used to interpret the number.
	 * 
	 * @param floatString
	 *          The string that is parsed
	 * @return A Float representing the input, or <code>null</code> if the
	 *         input is empty or parsing failed
	 */
	public static Float parseFloat(String floatString) {
		if (floatString == null || floatString.trim().length() == 0)
			return null;
		try {
			// parse reads a leading number and ignores trailing text; with a "." separator,
			// "1.5abc" gives 1.5. Text that does not start with a number returns null.
			return new Float(floatParser.parse(floatString).floatValue());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Check, if the given float String represents a correct float number.
	 * 
	 * This returns <code>true</code> for both empty and <code>null</code>
	 * Strings.
	 * 
	 * The locale specific decimal separator will be used to interpret the number.
	 * 
	 * @return Whether the string represents a correct float number
	 */
	public static boolean isCorrectFloat(String floatString) {
		if (floatString == null || floatString.trim().length() == 0)
			return true;
		floatString = floatString.trim();
		ParsePosition pp = new ParsePosition(0);
		// Unlike parseFloat, the whole trimmed string must be consumed. For "1.5abc" the index
		// stops at 3, not 6, so the result is false.
		floatParser.parse(floatString, pp);
		return pp.getIndex() == floatString.length();
	}

	/**
	 * Parses a intString to a Integer value.
	 * 
	 * @param integerString
	 *          The string that is parsed
	 * @return A Integer representing the input, or <code>null</code> if
	 *         parsing failed
	 */
	public static Integer parseInteger(String integerString) {
		if (integerString == null || integerString.trim().length() == 0)
			return null;
		try {
			// parseInt does not trim, so " 12" returns null. Values outside the int range also
			// return null.
			return new Integer(Integer.parseInt(integerString));
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Check, if the given integer String represents a correct int number
	 * 
	 * @return Whether the string represents a correct int number
	 */
	public static boolean isCorrectInteger(String integerString) {
		// Blank counts as correct so optional fields are not flagged. The untrimmed parse means
		// padded numbers count as incorrect.
		if (integerString == null || integerString.trim().length() == 0)
			return true;
		try {
			Integer.parseInt(integerString);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Create a string representing given float
	 */
	public static String createFloatText(Float theFloat) {
		if (theFloat == null)
			return ""; //$NON-NLS-1$
		// After initUtilities the output always has two decimals and no grouping, e.g. 1234.5
		// gives "1234.50" with the locale's separator.
		return floatParser.format(theFloat);
	}

	/**
	 * Initialize the parameters for re-using the Utilities
	 */
	public static void initUtilities() {
		// This must run before any float is formatted. Otherwise the locale defaults apply,
		// including grouping separators.
		floatParser.setMaximumFractionDigits(2);
		floatParser.setMinimumFractionDigits(2);
		floatParser.setGroupingUsed(false);
	}

	/**
	 * Tells the user that the database failed, with the message of the failure
	 * 
	 * @param shell
	 *          The window the dialog belongs to
	 * @param text
	 *          What failed, the text the message follows
	 * @param e
	 *          The failure
	 */
	public static void showSQLError(Shell shell, String text, SQLException e) {
		MessageDialog.openError(shell, Messages.getString("GUIText.ErrorMessageDialogWindowTitle"),
				text + e.getMessage());
	}

	/**
	 * Cast an array from the type Object to the type of the given Class
	 * 
	 * @param array
	 *          The array to be casted
	 * @param clazz
	 *          The class the array is supposed to have
	 * @return An array whose objects were casted to their desired classes
	 */
	public static Object[] castArray(Object[] array, Class clazz) {
		// The result's runtime component type is clazz, so it can be cast to, e.g., String[]. An
		// element not of that class throws ArrayStoreException.
		Object[] returnArray = (Object[]) Array.newInstance(clazz, array.length);
		for (int i = 0; i < array.length; i++)
			returnArray[i] = array[i];
		return returnArray;
	}
}
