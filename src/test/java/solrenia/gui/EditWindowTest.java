/*
 * Drives the real edit windows headlessly against the test database. Before each test every table
 * is dropped and created again, and the list windows are built in a tab folder on a fresh parent
 * shell. A test opens a window through open, fills widgets found by name with set, and fires
 * button listeners through press. It then checks the shell state, the lock lists and the stored
 * rows. Error dialogs are caught by told, which polls with an SWT timer, records the dialog's
 * label texts and closes it so the blocked action can return.
 */
package solrenia.gui;

import static org.junit.Assert.*;

import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.Messages;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.Associate;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.tables.Company;
import solrenia.sql.tables.CompanyBooking;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.tables.Lecturer;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

public class EditWindowTest extends DBTest {

	/**
	 * One timestamp fixed at class load, used as both dates of every record written directly.
	 */
	private static final Timestamp NOW = new Timestamp(System.currentTimeMillis());
	/**
	 * Both the button label and the name press uses to find the button through Widgets.find.
	 */
	private static final String OK = Messages.getString("GUIText.OkButtonText");
	/**
	 * Alternating widget name and value pairs, as set expects them.
	 */
	private static final Object[] COMPANY = { "ShortNameText", "ACME", "SalutationCombo", "Firma", "NameText", "Acme",
			"CpSalutationCombo", "Herr", "CpNameText", "Meier" };
	private static final Object[] PERSON = { "SalutationCombo", "Herr", "NameText", "Meier" };
	/**
	 * The last pair names a button by its label; set only selects buttons, so the value true is
	 * never read. The first test expects this selection to be stored as entitlement 1.
	 */
	private static final Object[] ASSOCIATE = { "SalutationCombo", "Frau", "NameText", "Huber",
			Messages.getString("GUIText.EntitlementButtonsSeminarAdministratorText"), true };

	private Shell parent;
	/**
	 * Holds the list windows; create reads the new id from the table of the tab whose index it is
	 * given.
	 */
	private TabFolder tabs;

	@Before
	public void createTablesAndLists() throws Exception {
		// Every table the windows touch is dropped, so no rows from an earlier test remain.
		dropTables("enumeration", "company", "client", "associate", "lecturer", "seminartype", "presentation",
				"clientbooking", "instructor", "conduct", "supervisor", "companybooking");
		// The tables must exist again before createTabs builds the list windows that read them.
		MainWindow.createTables();
		parent = new Shell();
		tabs = new TabFolder(parent, SWT.NONE);
		MainWindow.createTabs(tabs);
	}

	@After
	public void disposeShells() {
		// Disposing the parent also disposes any child shell a test left open.
		parent.dispose();
	}

	/**
	 * @return the shell of the window that window.run() opens
	 */
	private Shell open(Runnable window) {
		// The new window's shell is the first one missing from this snapshot; the method returns
		// null if window.run opened no shell.
		List<Shell> before = Arrays.asList(parent.getShells());
		window.run();
		for (Shell shell : parent.getShells())
			if (!before.contains(shell))
				return shell;
		return null;
	}

	/**
	 * Fills the fields given as pairs of widget name and value (a button is selected).
	 */
	private static void set(Shell shell, Object... fields) {
		// Expects an even number of arguments. Text and Combo take a String, a Button is only
		// selected, and any other control must be a ForeignKeyConstraintSelector given an Integer
		// id.
		for (int i = 0; i < fields.length; i += 2) {
			Control control = Widgets.find(shell, (String) fields[i]);
			if (control instanceof Text)
				((Text) control).setText((String) fields[i + 1]);
			else if (control instanceof Combo)
				((Combo) control).setText((String) fields[i + 1]);
			else if (control instanceof Button)
				((Button) control).setSelection(true);
			else
				((ForeignKeyConstraintSelector) control).setSelectedId((Integer) fields[i + 1]);
		}
	}

	/**
	 * Presses a button. @return the text of the error dialog it opened (closed here), null if none
	 */
	private static String press(Shell shell, String button) {
		// Fires the selection listeners directly with an empty Event instead of simulating a
		// click.
		return told(() -> Widgets.find(shell, button).notifyListeners(SWT.Selection, new Event()));
	}

	/**
	 * Runs an action. @return the text of the error dialog it opened (closed here), null if none
	 */
	private static String told(Runnable action) {
		// A one-element array lets the anonymous closer hand its result back to this method.
		final String[] told = new String[1];
		final Display display = Display.getCurrent();
		// SWT runs timers only while the UI thread dispatches events, so the closer fires while
		// action.run() is blocked in the error dialog's event loop. It finds the dialog by either
		// title, keeps its text and closes it, which lets the action return.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells())
					if (dialog.getText().equals(Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"))
							|| dialog.getText().equals(Messages.getString("GUIText.ErrorMessageDialogWindowTitle"))) {
						told[0] = texts(dialog);
						dialog.close();
						return;
					}
				// Re-arms itself every 50 ms until one of the dialogs appears.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		action.run();
		// A negative delay cancels the pending closer, so it cannot go on polling and close a
		// dialog opened by a later action.
		display.timerExec(-1, closer);
		return told[0];
	}

	/**
	 * Concatenates the Label texts depth first; other controls add only their children's text. For
	 * a Label "A" beside a composite holding Label "B", the result is "AB".
	 */
	private static String texts(Control control) {
		String text = control instanceof Label ? ((Label) control).getText() : "";
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				text += texts(child);
		return text;
	}

	private static void assertRefused(Shell shell, String messageKey) {
		String told = press(shell, OK);
		// The message is trimmed because the dialog text only has to contain it; the dialog text
		// is shown if the assertion fails. The shell must stay open after the refusal.
		assertTrue(told, told != null && told.contains(Messages.getString(messageKey).trim()));
		assertFalse(shell.isDisposed());
	}

	/**
	 * @return the ids a table shows, blank separated
	 */
	private static String shown(Table table) {
		// Column 0 holds the id. Rows 3 and 5 give "3 5"; an empty table gives "".
		String ids = "";
		for (TableItem item : table.getItems())
			ids += item.getText(0) + " ";
		return ids.trim();
	}

	/**
	 * Fills a new record's window and presses OK. @return the highest id its list window shows then
	 */
	private int create(Runnable window, int tab, Object... fields) {
		Shell shell = open(window);
		set(shell, fields);
		// Saving must raise no dialog and must close the window.
		assertNull(press(shell, OK));
		assertTrue(shell.isDisposed());
		int id = 0;
		// Scans the tab's tables for the largest id, taking the newest record to be the highest
		// one; an empty list gives 0. For rows 1 and 2 it returns 2.
		for (Control control : ((Composite) tabs.getItem(tab).getControl()).getChildren())
			if (control instanceof Table)
				for (TableItem item : ((Table) control).getItems())
					id = Math.max(id, Integer.parseInt(item.getText(0)));
		return id;
	}

	/** Each window stores a new record, which its list window then shows. */
	@Test
	public void eachWindowStoresANewRecordThatItsListShows() throws Exception {
		assertEquals("ACME", Company.getCompany(create(() -> new CompanyWindow(parent, null, null), 0, COMPANY)).getShortName());
		int client = create(() -> new ClientWindow(parent, null, (AssociationTabControl) null), 1, PERSON);
		assertEquals("Meier", Client.getClient(client).getName());
		create(() -> new AssociateWindow(parent, null), 2, ASSOCIATE);
		// The seminar administrator button selected through ASSOCIATE must be stored as
		// entitlement 1.
		assertEquals(1, Associate.getVectorFromDB(null, null).get(0).getEntitlement());
		create(() -> new LecturerWindow(parent, null, null), 3, PERSON);
		assertEquals("Meier", Lecturer.getVectorFromDB(null, null).get(0).getName());
		int seminarType = create(() -> new SeminarTypeWindow(parent, null, (AssociationTabControl) null), 4, "ShortTitleText", "EXCEL");
		assertEquals("EXCEL", SeminarType.getSeminarType(seminarType).getShortTitle());
		// A presentation is written directly because the booking window's selector needs one that
		// already exists; insertIntoDB returns its id.
		int presentation = new PublicPresentation(0, seminarType, null, null, null, null, "", "", "", "", "", "", "",
				false, "", "", NOW, NOW).insertIntoDB();
		// Tab 7 holds the client bookings list.
		ClientBooking booking = ClientBooking.getClientBooking(create(() -> new ClientBookingWindow(parent, null, null), 7,
				"ClientSelector", client, "PresentationSelector", presentation));
		assertEquals(client, booking.getClientId());
		assertEquals(presentation, booking.getPresentationId());
	}

	/** A stored record opened again shows its values, stores a change on apply and steps to the next and back. */
	@Test
	public void opensAStoredRecordAppliesAChangeAndSteps() throws Exception {
		Company first = Company.getCompany(create(() -> new CompanyWindow(parent, null, null), 0, COMPANY));
		// A second company gives Next a record to step to.
		int second = create(() -> new CompanyWindow(parent, null, null), 0, COMPANY);
		Shell shell = open(() -> new CompanyWindow(parent, first, null));
		assertEquals("ACME", ((Text) Widgets.find(shell, "ShortNameText")).getText());
		set(shell, "ShortNameText", "Beta");
		// A title ending in "*" marks unsaved changes; Apply must store them and clear the mark
		// while the window stays open.
		assertTrue(shell.getText().endsWith("*"));
		assertNull(press(shell, Messages.getString("GUIText.ApplyButtonText")));
		assertFalse(shell.getText().endsWith("*"));
		assertEquals("Beta", Company.getCompany(first.getId()).getShortName());
		press(shell, "Next");
		// Next shows the second company, and Previous then shows the first one with its stored
		// short name "Beta".
		assertEquals("" + second, ((Text) Widgets.find(shell, "NumberText")).getText());
		assertEquals("ACME", ((Text) Widgets.find(shell, "ShortNameText")).getText());
		press(shell, "Previous");
		assertEquals("Beta", ((Text) Widgets.find(shell, "ShortNameText")).getText());
		shell.close();
		// Closing the window must release the record's lock.
		assertTrue(Company.lockedIds.isEmpty());
	}

	/** A second window on a record being edited is read-only and leaves the first one's lock alone. */
	@Test
	public void aSecondWindowOnTheSameRecordIsReadOnly() throws Exception {
		Company company = Company.getCompany(create(() -> new CompanyWindow(parent, null, null), 0, COMPANY));
		Shell shell = open(() -> new CompanyWindow(parent, company, null));
		Shell second = open(() -> new CompanyWindow(parent, company, null));
		assertTrue(Widgets.find(shell, OK).getEnabled());
		// The second window on a locked record must have OK and its fields disabled.
		assertFalse(Widgets.find(second, OK).getEnabled());
		assertFalse(Widgets.find(second, "ShortNameText").getEnabled());
		second.close();
		// Closing the read-only window must leave the first window's lock in place.
		assertEquals(Arrays.asList(company.getId()), Company.lockedIds);
		shell.close();
		assertTrue(Company.lockedIds.isEmpty());
		Client client = Client.getClient(create(() -> new ClientWindow(parent, null, (AssociationTabControl) null), 1, PERSON));
		shell = open(() -> new ClientWindow(parent, client, (AssociationTabControl) null));
		second = open(() -> new ClientWindow(parent, client, (AssociationTabControl) null));
		// For clients, the employer selector is disabled as well.
		assertFalse(Widgets.find(second, "EmployerSelector").getEnabled());
		second.close();
		shell.close();
	}

	/** A missing mandatory field or a wrong number is told by its message and nothing is stored. */
	@Test
	public void refusesMissingAndWrongFieldsWithTheirMessages() throws Exception {
		Shell company = open(() -> new CompanyWindow(parent, null, null));
		set(company, COMPANY);
		set(company, "ShortNameText", "");
		assertRefused(company, "GUIText.ErrorMessageDialogMandatoryFieldShortNameText");
		// A booking window with nothing filled must be refused for the missing client.
		assertRefused(open(() -> new ClientBookingWindow(parent, null, null)), "GUIText.ErrorMessageDialogMandatoryFieldClientText");
		Shell lecturer = open(() -> new LecturerWindow(parent, null, null));
		set(lecturer, PERSON);
		set(lecturer, "HourlyFeeText", "x");
		assertRefused(lecturer, "GUIText.ErrorMessageDialogIncorrectFloatHourlyFee");
		// A zero sum over the three tables shows that none of the refused windows stored anything.
		assertEquals(0, Company.getVectorFromDB(null, null).size() + ClientBooking.getVectorFromDB(null, null).size()
				+ Lecturer.getVectorFromDB(null, null).size());
	}

	/** Changing only the password or the job of a stored associate marks the window changed and is stored. */
	@Test
	public void storesAChangedPasswordAndJobOfAnAssociate() throws Exception {
		create(() -> new AssociateWindow(parent, null), 2, ASSOCIATE);
		Associate associate = Associate.getVectorFromDB(null, null).get(0);
		Shell shell = open(() -> new AssociateWindow(parent, associate));
		set(shell, "PasswordText", "geheim");
		assertTrue(shell.getText().endsWith("*"));
		assertNull(press(shell, Messages.getString("GUIText.ApplyButtonText")));
		assertEquals("geheim", Associate.getVectorFromDB(null, null).get(0).getPassword());
		set(shell, "JobText", "Trainer");
		assertTrue(shell.getText().endsWith("*"));
		assertNull(press(shell, OK));
		assertEquals("Trainer", Associate.getVectorFromDB(null, null).get(0).getOccupation());
		// an associate stored without an entitlement opens too
		associate.setEntitlement(0);
		associate.updateDB();
		assertTrue(open(() -> new AssociateWindow(parent, associate)).getText().startsWith(associate.getId() + ", "));
	}

	/** The employer picked in the client window is stored and lists the client among the company's employees;
	 * a billed booking the client pays shows as delayed payment with the seminar type's charge, one another pays does not. */
	@Test
	public void clientWindowStoresTheEmployerAndShowsDelayedPayments() throws Exception {
		Company company = Company.getCompany(create(() -> new CompanyWindow(parent, null, null), 0, COMPANY));
		int client = create(() -> new ClientWindow(parent, null, (AssociationTabControl) null), 1, "SalutationCombo", "Herr",
				"NameText", "Meier", "EmployerSelector", company.getId());
		assertEquals(company.getId(), Client.getClient(client).getEmployerId());
		Shell shell = open(() -> new CompanyWindow(parent, company, null));
		// The company window's employee table must list exactly this client.
		assertEquals("" + client, shown((Table) Widgets.find(shell, "EmployeeControl_Table")));
		shell.close();

		// The seminar type carries a charge of 100, which the delayed payments table must show.
		int seminarType = new SeminarType(0, "EXCEL", "", "", "", "", "", null, "", "", "", 100f, null, null, NOW, NOW).insertIntoDB();
		int presentation = new PublicPresentation(0, seminarType, null, null, null, null, "", "", "", "", "", "", "",
				false, "", "", NOW, NOW).insertIntoDB();
		// Both bookings use the same presentation and differ only in the argument after the client
		// id, client versus client + 1. A single id in the table therefore shows that the second
		// booking is left out.
		new ClientBooking(0, null, null, new Date(), null, null, presentation, client, client, 0, NOW, NOW).insertIntoDB();
		new ClientBooking(0, null, null, new Date(), null, null, presentation, client, client + 1, 0, NOW, NOW).insertIntoDB();
		Client stored = Client.getClient(client);
		shell = open(() -> new ClientWindow(parent, stored, (AssociationTabControl) null));
		Table payments = null;
		// The delayed payments tab is found by its title, and its table is that tab's first child.
		for (TabItem item : ((TabFolder) Widgets.find(shell, "Tabs")).getItems())
			if (item.getText().equals(Messages.getString("GUIText.TabDelayedPaymentsText")))
				payments = (Table) ((Composite) item.getControl()).getChildren()[0];
		assertEquals("" + presentation, shown(payments));
		// Column 2 must show the charge formatted by Utility.createFloatText.
		assertEquals(Utility.createFloatText(100f), payments.getItem(0).getText(2));
		shell.close();
	}

	/** A lecturer added to a seminar type in either window shows in the other one after saving. */
	@Test
	public void instructorsAddedInOneWindowShowInTheOther() throws Exception {
		create(() -> new LecturerWindow(parent, null, null), 3, PERSON);
		create(() -> new LecturerWindow(parent, null, null), 3, PERSON);
		// Ordering by id_pk makes index 0 the lecturer created first.
		Lecturer huber = Lecturer.getVectorFromDB(null, "id_pk").get(0), maier = Lecturer.getVectorFromDB(null, "id_pk").get(1);
		SeminarType excel = SeminarType.getSeminarType(create(() -> new SeminarTypeWindow(parent, null,
				(AssociationTabControl) null), 4, "ShortTitleText", "EXCEL"));
		Shell shell = open(() -> new LecturerWindow(parent, huber, null));
		((AssociationTabControl) Widgets.find(shell, "InstructorControl")).addSelectedIds(new SimpleIDKey[] { excel }, false);
		assertNull(press(shell, OK));
		shell = open(() -> new SeminarTypeWindow(parent, excel, (AssociationTabControl) null));
		// The instructor saved from the lecturer window must now appear in the seminar type
		// window.
		assertEquals("" + huber.getId(), shown((Table) Widgets.find(shell, "LecturerControl_Table")));
		((AssociationTabControl) Widgets.find(shell, "LecturerControl")).addSelectedIds(new SimpleIDKey[] { maier }, false);
		assertNull(press(shell, OK));
		shell = open(() -> new LecturerWindow(parent, maier, null));
		// The lecturer added from the seminar type side must also see the seminar type.
		assertEquals("" + excel.getId(), shown((Table) Widgets.find(shell, "InstructorControl_Table")));
		shell.close();
	}

	/** A client opened from a company's employees lives on when the company window closes: a booking written then
	 * refreshes its delayed payments, and saving it later ties nothing, stores the change and releases its lock. */
	@Test
	public void aWindowOpenedFromATabOutlivesItsOwner() throws Exception {
		Company company = Company.getCompany(create(() -> new CompanyWindow(parent, null, null), 0, COMPANY));
		int client = create(() -> new ClientWindow(parent, null, (AssociationTabControl) null), 1, "SalutationCombo", "Herr",
				"NameText", "Schulz", "EmployerSelector", company.getId());
		Shell owner = open(() -> new CompanyWindow(parent, company, null));
		Table employees = (Table) Widgets.find(owner, "EmployeeControl_Table");
		employees.setSelection(0);
		// A default selection on the selected employee row opens that client's window.
		Shell schulz = open(() -> employees.notifyListeners(SWT.DefaultSelection, new Event()));
		assertNull(press(owner, OK));
		// Closing the owning company window with OK must leave the client window open.
		assertFalse(schulz.isDisposed());
		// A booking is written while the client window is open; saving the client afterwards must
		// still succeed and release its lock.
		new ClientBooking(0, null, null, new Date(), null, null, 0, client, client, 0, NOW, NOW).insertIntoDB();
		set(schulz, "NameText", "Schulze");
		assertNull(press(schulz, OK));
		assertTrue(schulz.isDisposed());
		assertTrue(Client.lockedIds.isEmpty());
		assertEquals("Schulze", Client.getClient(client).getName());
	}

	/** A write or read the database refuses is told: each window stays open with the entries, which are stored
	 * once the database takes them; a window reading a tied record's tabs says that they could not be read. */
	@Test
	public void aRefusedWriteOrReadIsTold() throws Exception {
		int client = create(() -> new ClientWindow(parent, null, (AssociationTabControl) null), 1, PERSON);
		int seminarType = new SeminarType(0, "EXCEL", "", "", "", "", "", null, "", "", "", null, null, null, NOW, NOW).insertIntoDB();
		int presentation = new PublicPresentation(0, seminarType, null, null, null, null, "", "", "", "", "", "", "",
				false, "", "", NOW, NOW).insertIntoDB();
		// The three arrays run in parallel: for index i, the window, the table that is hidden
		// while saving, and the fields that make the entry valid.
		Runnable[] windows = { () -> new CompanyWindow(parent, null, null),
				() -> new ClientWindow(parent, null, (AssociationTabControl) null), () -> new AssociateWindow(parent, null),
				() -> new LecturerWindow(parent, null, null), () -> new SeminarTypeWindow(parent, null, (AssociationTabControl) null),
				() -> new ClientBookingWindow(parent, null, null), () -> new PublicPresentationWindow(parent, null, (AssociationTabControl) null) };
		String[] tables = { "company", "client", "associate", "lecturer", "seminartype", "clientbooking", "presentation" };
		Object[][] fields = { COMPANY, PERSON, ASSOCIATE, PERSON, { "ShortTitleText", "SQL" },
				{ "ClientSelector", client, "PresentationSelector", presentation }, { "SeminarTypeSelector", seminarType } };
		for (int i = 0; i < windows.length; i++) {
			Shell shell = open(windows[i]);
			set(shell, fields[i]);
			assertRefusedWhileGone(shell, OK, tables[i]);
			// Once the table is back, the same entries must be stored by a second OK that closes
			// the window.
			assertNull(press(shell, OK));
			assertTrue(tables[i], shell.isDisposed());
		}
		// One client was created before the loop and one inside it; likewise one presentation was
		// inserted directly and one came from the loop.
		assertEquals(2, Client.getVectorFromDB(null, null).size());
		assertEquals(2, PublicPresentation.getVectorFromDB(null, null).size());

		Company company = Company.getVectorFromDB(null, null).get(0);
		Shell shell = open(() -> new CompanyWindow(parent, company, null));
		set(shell, "ShortNameText", "Beta");
		// Apply must fail while the company table is hidden, leaving the change pending.
		assertRefusedWhileGone(shell, Messages.getString("GUIText.ApplyButtonText"), "company");
		CompanyInternalPresentation internal = new CompanyInternalPresentation(0, seminarType, null, null, null, null, "", "", "",
				"", "", "", "", false, "", "", 900f, 12, NOW, NOW);
		internal.insertIntoDB();
		((AssociationTabControl) Widgets.find(shell, "BookingsControl")).addSelectedIds(new SimpleIDKey[] { internal }, false);
		// A booking is added to the company, and OK must fail while the companybooking table is
		// hidden.
		assertRefusedWhileGone(shell, OK, "companybooking");
		assertNull(press(shell, OK));
		assertEquals("Beta", Company.getCompany(company.getId()).getShortName());
		// The final OK must store both the pending short name and the new booking pair.
		assertEquals(1, CompanyBooking.getPairsOfKey1(company.getId()).size());

		dropTables("supervisor");
		Lecturer lecturer = Lecturer.getVectorFromDB(null, null).get(0);
		// With the supervisor table dropped, opening a stored lecturer must report that its data
		// could not be loaded; told wraps both the open and the close so it can catch that dialog.
		String told = told(() -> open(() -> new LecturerWindow(parent, lecturer, null)).close());
		assertTrue(told, told != null && told.contains(Messages.getString("GUIText.ErrorMessageDialogLoadFailedText").trim()));
	}

	/**
	 * Presses a button while a table is gone and checks that the failed write is told and the window stays changed.
	 */
	private static void assertRefusedWhileGone(Shell shell, String button, String table) throws Exception {
		Statement stmt = DBAccess.dbAccess.getStatement();
		// Renaming the table makes every statement against it fail, without deleting its rows.
		stmt.execute("RENAME TABLE " + table + " TO gone");
		String told = press(shell, button);
		// The table is restored before the asserts, so the next press and later tests find it
		// again.
		stmt.execute("RENAME TABLE gone TO " + table);
		stmt.close();
		assertTrue(table + ": " + told, told != null && told.contains(Messages.getString("GUIText.ErrorMessageDialogSaveFailedText").trim()));
		// After a failed write, the window must still show unsaved changes.
		assertTrue(shell.getText().endsWith("*"));
	}
}
