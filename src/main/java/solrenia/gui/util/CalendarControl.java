/*
 * Provides an optional date entry made of a text field and an arrow button that opens a pop-up
 * calendar. The date field is the single state: typing, picking in the calendar or setDate all
 * pass through changeDate, which stores the date and tells every listener, while showDate writes
 * it back into the text. A flag set during showDate keeps that write from being parsed as typing,
 * and losing the focus rewrites the text, so unparsable input falls back to the last valid date.
 */
package solrenia.gui.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

/**
 * A date field that may be empty, with a button that opens a calendar to pick the date from.
 */
public class CalendarControl extends Composite
{
	/**
	 * Listener being informed that the date of a CalendarControl has been changed.
	 */
	public static interface SWTCalendarListener
	{
		/**
		 * The event has no fields; a listener reads the new date with getDate.
		 */
		public void dateChanged (SWTCalendarEvent event);
	}

	/**
	 * Event of a changed date.
	 */
	public static class SWTCalendarEvent
	{
	}

	//the date shown, null when the field is empty
	private Date date = null;
	private final Text dateText;
	private final Button calendarButton;
	//extra vertical offset of the calendar below the date field
	private final int titleBarHeight;
	//true while the text is set from the date, so it is not parsed again
	private boolean settingText = false;
	private DistinctVector<SWTCalendarListener> listeners = new DistinctVector<SWTCalendarListener>();

	public CalendarControl (Composite parent, int titleBarHeight)
	{
		super (parent, SWT.NONE);
		this.titleBarHeight = titleBarHeight;
		// Two columns: the text field and the button right beside it, with no margin and one pixel
		// apart.
		GridLayout layout = new GridLayout (2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 1;
		this.setLayout (layout);

		dateText = new Text (this, SWT.BORDER | SWT.SINGLE);
		GridData textGridData = new GridData ();
		textGridData.widthHint = 75;
		dateText.setLayoutData (textGridData);
		// A typed date that parses becomes the date, an empty text means no date. Any other text
		// keeps the last date until the field loses the focus, which shows that date again.
		dateText.addModifyListener (new ModifyListener ()
		{
			public void modifyText (ModifyEvent e)
			{
				// Without this check the text written by showDate would be parsed again and the
				// listeners told twice.
				if (settingText) return;
				// Blanks count as empty, e.g. "  " clears the date.
				if (dateText.getText ().trim ().length () == 0)
					changeDate (null);
				else try { changeDate (Utility.dateOnlyFormatter.parse (dateText.getText ())); }
				catch (ParseException ex) {}
			}
		});
		dateText.addFocusListener (new FocusAdapter ()
		{
			public void focusLost (FocusEvent e) { showDate (); }
		});

		calendarButton = new Button (this, SWT.ARROW | SWT.DOWN);
		calendarButton.addSelectionListener (new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent e) { openCalendar (); }
		});
	}

	/**
	 * Opens a calendar below the date field. Every day picked there becomes the date; a double
	 * click or leaving the calendar closes it.
	 */
	private void openCalendar ()
	{
		// A borderless shell kept on top of the window serves as the drop-down.
		final Shell popup = new Shell (getShell (), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout (new FillLayout ());
		final DateTime calendar = new DateTime (popup, SWT.CALENDAR);
		Calendar shown = Calendar.getInstance ();
		if (date != null) shown.setTime (date);
		// Calendar months and DateTime months both count from 0, so they pass through unchanged;
		// with no date the calendar opens on today.
		calendar.setDate (shown.get (Calendar.YEAR), shown.get (Calendar.MONTH), shown.get (Calendar.DAY_OF_MONTH));
		calendar.addSelectionListener (new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent e)
			{
				// The picked day becomes a date at midnight in the default time zone, and setDate
				// shows it in the field at once.
				setDate (new GregorianCalendar (calendar.getYear (), calendar.getMonth (), calendar.getDay ()).getTime ());
			}
			// a double click picks the day as well, also the one already shown, which gives no selection
			public void widgetDefaultSelected (SelectionEvent e) { widgetSelected (e); popup.close (); }
		});
		popup.addListener (SWT.Deactivate, new Listener ()
		{
			// The check keeps a pop-up already closed, as after a double click, from being closed
			// again.
			public void handleEvent (Event e) { if (!popup.isDisposed ()) popup.close (); }
		});
		popup.pack ();
		// Example: a text 21 pixels high and a titleBarHeight of 4 place the pop-up 25 pixels
		// below the text's top-left corner, in display coordinates.
		popup.setLocation (dateText.toDisplay (0, dateText.getSize ().y + titleBarHeight));
		popup.open ();
	}

	/**
	 * @param pDate the date to show, null clears the field
	 */
	public void setDate (Date pDate)
	{
		// Listeners are told even when the date does not change.
		changeDate (pDate);
		showDate ();
	}

	/**
	 * @return the date shown, null when the field is empty
	 */
	public Date getDate ()
	{
		return date;
	}

	private void changeDate (Date pDate)
	{
		date = pDate;
		// Each listener gets a fresh, empty event.
		for (int i = 0; i < listeners.size (); i++)
			listeners.elementAt (i).dateChanged (new SWTCalendarEvent ());
	}

	//writes the date into the text field
	private void showDate ()
	{
		settingText = true;
		// A null date shows as an empty field.
		dateText.setText (date == null ? "" : Utility.dateOnlyFormatter.format (date));
		settingText = false;
	}

	public void addSWTCalendarlistener (SWTCalendarListener l)
	{
		listeners.add (l);
	}

	@Override
	public void setEnabled (boolean enabled)
	{
		super.setEnabled (enabled);
		dateText.setEnabled (enabled);
		calendarButton.setEnabled (enabled);
	}

	@Override
	public boolean setFocus ()
	{
		// Focus goes to the text field, since the composite itself takes no typing.
		return dateText.setFocus ();
	}

	@Override
	public void setToolTipText (String string)
	{
		super.setToolTipText (string);
		dateText.setToolTipText (string);
		calendarButton.setToolTipText (string);
	}

	/**
	 * Sets data on this composite. For the atosJ component name key, derived names
	 * are also set on the contained widgets.
	 * @param key Key of the data
	 * @param value Related value for the given key
	 */
	public void setData (String key, String value)
	{
		super.setData (key, value);
		if (key.equals ("ATOSJ_COMPONENT_NAME_KEY"))
		{
			// Example: value "Birthday" names the field "Birthday_DateText" and the button
			// "Birthday_CalendarButton".
			dateText.setData (key, value + "_DateText"); //$NON-NLS-1$
			calendarButton.setData (key, value + "_CalendarButton"); //$NON-NLS-1$
		}
	}
}
