/*
 * Exercises the company list window and the enumeration tab against real tables. The company tests
 * cover listing, filtering through the search control's first row, a number filter that does not
 * parse, and deleting a multiple selection; the enumeration test covers adding and renaming
 * values. The error dialog that search opens modally is closed by a polling timer so the test can
 * go on.
 */
package solrenia.gui.list;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.Messages;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.Company;
import solrenia.sql.tables.Enumeration;

public class ListWindowTest extends DBTest {

	/**
	 * Inserts a company that differs from the others only in its short name; the returned object
	 * is later compared with rows read back from the table.
	 */
	private static Company insertCompany(String shortName) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Company company = new Company(0, shortName, "Firma", "", "", "Name", "", "", "", "", "",
				"", "", "", "", "Herr", "", "", "Meier", "", "", "", "", "", null, "", "", "", null,
				null, now, now);
		company.insertIntoDB();
		return company;
	}

	@Test
	public void listsFiltersAndDeletes() throws Exception {
		dropTables("company", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Company.createCompanyTable(DBAccess.dbAccess.getStatement());
		Company alpha = insertCompany("Alpha"), beta = insertCompany("Beta"), gamma = insertCompany("Gamma");
		Shell shell = new Shell();
		final Display display = shell.getDisplay();
		CompanyListWindow window = new CompanyListWindow(new TabFolder(shell, SWT.NONE));
		// Constructing the window registers it as the static instance.
		assertSame(window, CompanyListWindow.instance);
		Table table = window.tableViewer.getTable();
		assertEquals(3, table.getItemCount());

		// first row of the search control: label, column, comparator, text
		Control[] row = ((Composite) window.searchControl.getChildren()[0]).getChildren();
		((Combo) row[1]).setText("Kurzname");
		((Text) row[3]).setText("Beta");
		window.search();
		assertEquals(1, table.getItemCount());
		assertEquals("Beta", table.getItem(0).getText(1));
		((Text) row[3]).setText("");
		window.search();
		assertEquals(3, table.getItemCount());

		// a number filter that does not parse: the user is told, the list stays
		((Combo) row[1]).setText("Nummer");
		((Text) row[3]).setText("x");
		final boolean[] told = new boolean[1];
		// The timer can only fire while the modal error dialog's loop runs inside search. It
		// closes the dialog so that search can return, and keeps polling until then.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.getText().equals(Messages.getString("GUIText.ErrorMessageDialogWindowTitle"))) {
						told[0] = true;
						dialog.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
		window.search();
		assertTrue(told[0]);
		assertEquals(3, table.getItemCount());

		// Two of the three rows are selected; removeSelected deletes both from the table and the
		// database, leaving the middle one.
		window.tableViewer.setSelection(new StructuredSelection(new Object[] { alpha, gamma }));
		window.removeSelected();
		assertEquals(1, table.getItemCount());
		assertEquals(Arrays.asList(beta), Company.getVectorFromDB(null, null));
		shell.dispose();
	}

	@Test
	public void enumerationTabAddsAndChangesValues() throws Exception {
		dropTables("enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Shell shell = new Shell();
		EnumerationListWindow window = new EnumerationListWindow(new TabFolder(shell, SWT.NONE));
		// With a null old value, store adds the new value; an empty new value is not added.
		window.store(Enumeration.KIND_TITLE, null, "Dr.");
		window.store(Enumeration.KIND_TITLE, null, "");
		assertArrayEquals(new String[] { "Dr." }, window.lists[1].getItems());
		// When an old value is given, store replaces it instead of adding another.
		window.store(Enumeration.KIND_TITLE, "Dr.", "Prof.");
		assertArrayEquals(new String[] { "Prof." }, window.lists[1].getItems());
		// lists[1] holds the title values, and lists[0], which belongs to another kind, stays
		// empty.
		assertEquals(0, window.lists[0].getItemCount());
		shell.dispose();
	}
}
