/*
 * Checks that MainWindow.createTables rebuilds four dropped tables so that each table class
 * reports its table as OK, and that createTabs fills an empty tab folder with nine tabs.
 */
package solrenia.gui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.CompanyBooking;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Presentation;

public class MainWindowTest extends DBTest {

	@Test
	public void createsTheMissingTablesAndTheTabs() throws Exception {
		// The tables are dropped first, so createTables has to create all four rather than find
		// them already there.
		dropTables("enumeration", "client", "presentation", "companybooking");
		MainWindow.createTables();
		assertTrue(Enumeration.tableOK() && Client.tableOK() && Presentation.tableOK()
				&& CompanyBooking.tableOK());
		Shell shell = new Shell();
		TabFolder tabs = new TabFolder(shell, SWT.NONE);
		MainWindow.createTabs(tabs);
		assertEquals(9, tabs.getItemCount());
		shell.dispose();
	}
}
