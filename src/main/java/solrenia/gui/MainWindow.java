/*
 * Starts the program and hosts its main window. main prepares the utilities, connects to the
 * database and creates any missing table. Only then does it build a tab folder with one list
 * window per table plus one for the enumerations, so every table exists before the first tab is
 * built. It then runs the SWT event loop on the default display until the main shell is disposed.
 * Afterwards it releases the shared images and the display.
 */
package solrenia.gui;

import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.list.AssociateListWindow;
import solrenia.gui.list.ClientBookingListWindow;
import solrenia.gui.list.ClientListWindow;
import solrenia.gui.list.CompanyInternalPresentationListWindow;
import solrenia.gui.list.CompanyListWindow;
import solrenia.gui.list.EnumerationListWindow;
import solrenia.gui.list.LecturerListWindow;
import solrenia.gui.list.PublicPresentationListWindow;
import solrenia.gui.list.SeminarTypeListWindow;
import solrenia.gui.util.Messages;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.Associate;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.tables.Company;
import solrenia.sql.tables.CompanyBooking;
import solrenia.sql.tables.Conduct;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Instructor;
import solrenia.sql.tables.Lecturer;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.Supervisor;
import solrenia.sql.util.Utility;

/**
 * The main window of the program: a tab for the list of each table and one
 * for the enumerations.
 */
public class MainWindow {

	/**
	 * Starts the program: connects to the database, creates the missing
	 * tables and shows the main window until it is closed.
	 * 
	 * @param args not used
	 * @throws Exception the database could not be set up
	 */
	public static void main(String[] args) throws Exception {
		// Utilities are initialised before the connection is made and before any widget is
		// created.
		Utility.initUtilities();
		DBAccess.connect();
		// A failure in connect or here propagates out of main before any window is shown.
		createTables();

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText(Messages.getString("GUIText.MainWindowTitleText"));
		shell.setSize(1024, 700);
		shell.setLayout(new FillLayout());
		createTabs(new TabFolder(shell, SWT.NONE));
		shell.open();
		// Standard SWT loop: readAndDispatch returns false when the queue is empty, and sleep then
		// waits for the next event instead of spinning.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The images are released while the display still exists, and the display is disposed
		// last.
		Utility.disposeImages();
		display.dispose();
	}

	/**
	 * Creates the tables that are not in the database yet.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	static void createTables() throws SQLException {
		// Each table is checked on its own, so a database that already holds some tables gets only
		// the missing ones. Every statement comes from DBAccess.dbAccess, which connect has set
		// up.
		if (!Enumeration.tableOK())
			Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		if (!Company.tableOK())
			Company.createCompanyTable(DBAccess.dbAccess.getStatement());
		if (!Client.tableOK())
			Client.createClientTable(DBAccess.dbAccess.getStatement());
		if (!Associate.tableOK())
			Associate.createAssociateTable(DBAccess.dbAccess.getStatement());
		if (!Lecturer.tableOK())
			Lecturer.createLecturerTable(DBAccess.dbAccess.getStatement());
		if (!SeminarType.tableOK())
			SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		if (!Presentation.tableOK())
			Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		if (!ClientBooking.tableOK())
			ClientBooking.createClientBookingTable(DBAccess.dbAccess.getStatement());
		if (!Instructor.tableOK())
			Instructor.createInstructorTable(DBAccess.dbAccess.getStatement());
		if (!Conduct.tableOK())
			Conduct.createConductTable(DBAccess.dbAccess.getStatement());
		if (!Supervisor.tableOK())
			Supervisor.createSupervisorTable(DBAccess.dbAccess.getStatement());
		if (!CompanyBooking.tableOK())
			CompanyBooking.createCompanyBookingTable(DBAccess.dbAccess.getStatement());
	}

	/**
	 * Creates the tabs of the main window.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	static void createTabs(TabFolder tabs) {
		// Every list window receives the same folder. CompanyInternalPresentationWindow.updateList
		// later reaches its list through a static instance, so these windows must exist before any
		// edit window saves.
		new CompanyListWindow(tabs);
		new ClientListWindow(tabs);
		new AssociateListWindow(tabs);
		new LecturerListWindow(tabs);
		new SeminarTypeListWindow(tabs);
		new PublicPresentationListWindow(tabs);
		new CompanyInternalPresentationListWindow(tabs);
		new ClientBookingListWindow(tabs);
		new EnumerationListWindow(tabs);
	}
}
