/*
 * Checks that the calendar control's date follows its text field: a date that parses is taken,
 * other text keeps the last date, and empty text clears it. It also checks that a default
 * selection in the popup takes the day shown and closes the popup.
 */
package solrenia.gui.util;

import static org.junit.Assert.*;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import solrenia.sql.util.Utility;

public class CalendarControlTest {

	@Test
	public void takesATypedDateKeepsItOverWrongTextAndClearsOnEmpty() throws Exception {
		Shell shell = new Shell();
		CalendarControl calendar = new CalendarControl(shell, 0);
		// Formatting the current date and parsing it back drops the time of day, so the value
		// equals what the text field yields.
		Date date = Utility.dateOnlyFormatter.parse(Utility.dateOnlyFormatter.format(new Date()));
		Text text = (Text) calendar.getChildren()[0];
		text.setText(Utility.dateOnlyFormatter.format(date));
		assertEquals(date, calendar.getDate());
		text.setText("kein Datum");
		assertEquals(date, calendar.getDate());
		text.setText("");
		assertNull(calendar.getDate());
		// a double click in the calendar picks the day shown, today included, and closes it
		calendar.getChildren()[1].notifyListeners(SWT.Selection, new Event());
		Shell popup = shell.getShells()[0];
		popup.getChildren()[0].notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(date, calendar.getDate());
		assertTrue(popup.isDisposed());
		shell.dispose();
	}
}
