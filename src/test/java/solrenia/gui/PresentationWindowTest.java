/*
 * Drives the public and the company-internal presentation edit windows through their named
 * widgets, presses OK and checks what reaches the presentation table, the list tabs and the lock
 * list. Each test starts from newly created enumeration, seminar type and presentation tables
 * holding one seminar type. The shell's tab folder carries both presentation list windows, so a
 * stored presentation shows up as a row in its list tab. refused presses OK while a timer watches
 * for the mandatory-field error dialog and closes it, so the modal dialog cannot hold up the test.
 * Presentation.lockedIds is shared static state: a window open on a stored presentation adds its
 * id, and closing that window removes it.
 */
package solrenia.gui;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.list.CompanyInternalPresentationListWindow;
import solrenia.gui.list.PublicPresentationListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.Messages;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.util.Utility;

public class PresentationWindowTest extends DBTest {

	/**
	 * Owner of the tab folder and the list windows; disposing it after each test disposes them
	 * with it.
	 */
	private Shell parent;
	private TabFolder tabs;
	/**
	 * Generated id of the one seminar type inserted in setup; every presentation stored by these
	 * tests refers to it.
	 */
	private int seminarTypeId;

	@Before
	public void createTablesAndLists() throws Exception {
		// The tables are dropped before they are created, so each test begins with empty tables.
		dropTables("presentation", "seminartype", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// insertIntoDB returns the new row's id, which the windows' seminar type selector is later
		// set to.
		seminarTypeId = new SeminarType(0, "EXCEL", "", "", "", "", "", null, "", "", "", null, null,
				null, now, now).insertIntoDB();
		parent = new Shell();
		tabs = new TabFolder(parent, SWT.NONE);
		// The list windows are created in this order, so tab 0 holds the public list and tab 1 the
		// company-internal list, the indexes that listed is called with.
		new PublicPresentationListWindow(tabs);
		new CompanyInternalPresentationListWindow(tabs);
	}

	@After
	public void disposeShells() {
		parent.dispose();
	}

	/**
	 * Text and Combo share no setText type, so the found control is cast to whichever it is; any
	 * other kind of control fails the Combo cast.
	 */
	private static void set(Shell shell, String name, String text) {
		Control control = Widgets.find(shell, name);
		if (control instanceof Text)
			((Text) control).setText(text);
		else
			((Combo) control).setText(text);
	}

	/**
	 * Presses OK and tells whether the input was refused, i.e. the error dialog opened (closed here).
	 */
	private static boolean refused(Shell shell) {
		// A one-element array lets the anonymous Runnable record that the dialog was seen, because
		// a captured local must be final.
		final boolean[] told = new boolean[1];
		final Display display = shell.getDisplay();
		// Runs every 50 ms on the UI thread. If the error dialog is open, it records that, closes
		// the dialog and stops; otherwise it schedules itself again.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells())
					if (dialog.getText().equals(Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"))) {
						told[0] = true;
						dialog.close();
						return;
					}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		// The OK button's selection listeners run at once on this thread; the timer can only fire
		// while something inside them reads events, as an open error dialog does.
		Widgets.find(shell, Messages.getString("GUIText.OkButtonText")).notifyListeners(SWT.Selection, new Event());
		// A negative time cancels the pending timer, so a closer left over after accepted input
		// cannot fire in a later step or test.
		display.timerExec(-1, closer);
		return told[0];
	}

	/**
	 * Returns the row count of the first Table on the tab's page, or -1 if the page has none, so a
	 * missing table fails the count checks instead of throwing.
	 */
	private int listed(int tab) {
		for (Control control : ((Composite) tabs.getItem(tab).getControl()).getChildren())
			if (control instanceof Table)
				return ((Table) control).getItemCount();
		return -1;
	}

	@Test
	public void storesAPublicPresentationWithItsSeminarType() throws Exception {
		Shell shell = new PublicPresentationWindow(parent, null, (AssociationTabControl) null).shell;
		((ForeignKeyConstraintSelector) Widgets.find(shell, "SeminarTypeSelector")).setSelectedId(seminarTypeId);
		// GregorianCalendar months are zero-based, so 1 is the second month; the time fields are
		// zero, which matches the date-only value read back.
		Date begin = new GregorianCalendar(2008, 1, 1).getTime();
		((CalendarControl) Widgets.find(shell, "BeginDateCalendar")).setDate(begin);
		set(shell, "BeginTimeText", "09:30");
		set(shell, "LocationText", "Hotel Post");
		set(shell, "CountryCombo", "Österreich");
		((Button) Widgets.find(shell, "CanceledButton")).setSelection(true);
		set(shell, "ShortMessageText", "Beamer");
		// Accepted input stores the presentation and closes the window, and no lock is left
		// behind.
		assertFalse(refused(shell));
		assertTrue(shell.isDisposed());
		assertTrue(Presentation.lockedIds.isEmpty());

		// Only one public presentation exists, so it is element 0.
		PublicPresentation stored = PublicPresentation.getVectorFromDB(null, null).get(0);
		assertEquals(seminarTypeId, stored.getSeminarTypeId());
		assertEquals(begin, stored.getBeginDate());
		// Fields left empty are stored as null rather than as a zero date or time.
		assertNull(stored.getEndDate());
		assertEquals("09:30", Utility.timeOnlyFormatter.format(stored.getBeginTime()));
		assertNull(stored.getEndTime());
		assertEquals("Hotel Post", stored.getLocation());
		assertEquals("Österreich", stored.getCountry());
		assertTrue(stored.isCanceled());
		assertEquals("Beamer", stored.getShortinfo());
		// The public list tab shows the new row. The company-internal query finds nothing, so the
		// two kinds are told apart even though they share the presentation table.
		assertEquals(1, listed(0));
		assertEquals(0, CompanyInternalPresentation.getVectorFromDB(null, null).size());

		// opened again it shows the stored values; a second window on it is read-only
		shell = new PublicPresentationWindow(parent, stored, (AssociationTabControl) null).shell;
		// A window on a stored presentation is titled with its id, a comma and the window title
		// text.
		assertEquals(stored.getId() + ", " + Messages.getString("GUIText.PublicPresentationWindowTitleText"), shell.getText());
		assertEquals("09:30", ((Text) Widgets.find(shell, "BeginTimeText")).getText());
		assertTrue(((Button) Widgets.find(shell, "CanceledButton")).getSelection());
		assertTrue(Widgets.find(shell, Messages.getString("GUIText.OkButtonText")).getEnabled());
		// The first window still holds the lock on this id, so a second window on it opens with OK
		// disabled.
		Shell second = new PublicPresentationWindow(parent, stored, (AssociationTabControl) null).shell;
		assertFalse(Widgets.find(second, Messages.getString("GUIText.OkButtonText")).getEnabled());
		second.close();
		// Closing the read-only window leaves the first window's lock in place; only closing the
		// window that took the lock empties the list.
		assertEquals(Arrays.asList(stored.getId()), Presentation.lockedIds);
		shell.close();
		assertTrue(Presentation.lockedIds.isEmpty());
	}

	@Test
	public void refusesAMissingSeminarTypeAndWrongTimes() throws Exception {
		// The cast picks the constructor overload that takes a ForeignKeyConstraintSelector.
		Shell shell = new PublicPresentationWindow(parent, null, (ForeignKeyConstraintSelector) null).shell;
		set(shell, "LocationText", "Hotel Post");
		// A location alone is refused because no seminar type is chosen.
		assertTrue(refused(shell));
		((ForeignKeyConstraintSelector) Widgets.find(shell, "SeminarTypeSelector")).setSelectedId(seminarTypeId);
		set(shell, "EndTimeText", "abends");
		assertTrue(refused(shell));
		// Refused input keeps the window open and writes nothing to the table.
		assertFalse(shell.isDisposed());
		assertEquals(0, PublicPresentation.getVectorFromDB(null, null).size());
	}

	@Test
	public void storesPackagePriceAndMaxEntrantsOfACompanyInternalPresentation() throws Exception {
		// With a seminar type but a non-numeric max entrants, OK is refused; once a price in
		// createFloatText's format and a whole number are entered, it is accepted.
		Shell shell = new CompanyInternalPresentationWindow(parent, null, null).shell;
		((ForeignKeyConstraintSelector) Widgets.find(shell, "SeminarTypeSelector")).setSelectedId(seminarTypeId);
		set(shell, "MaxEntrantsText", "zwölf");
		assertTrue(refused(shell));
		set(shell, "PackagePriceText", Utility.createFloatText(1500.5f));
		set(shell, "MaxEntrantsText", "12");
		assertFalse(refused(shell));

		CompanyInternalPresentation stored = CompanyInternalPresentation.getVectorFromDB(null, null).get(0);
		assertEquals(seminarTypeId, stored.getSeminarTypeId());
		// The getters return boxed Float and Integer values, so the expected values are boxed too.
		assertEquals(new Float(1500.5f), stored.getPackagePrice());
		assertEquals(new Integer(12), stored.getMaxEntrants());
		assertEquals(1, listed(1));
		// The public presentation query finds none, even though both kinds are stored in one
		// table.
		assertEquals(0, PublicPresentation.getVectorFromDB(null, null).size());
	}
}
