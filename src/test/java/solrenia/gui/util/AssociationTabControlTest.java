/*
 * Tests the association tab control, which lists the partners of one key, keeps additions and
 * removals in memory and writes them to the database only in commitIntoDB. Each test pairs the
 * type number passed at construction with the table it checks: instructors, a client's employer,
 * company bookings, conducted presentations, and presentations listed by seminar type. JUnit
 * creates a new instance for every test, so each test gets its own shell and change counter, and
 * the shell is disposed afterwards.
 */
package solrenia.gui.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.list.ClientListWindow;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.CompanyBooking;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.tables.Conduct;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Instructor;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.KeyPair;

public class AssociationTabControlTest extends DBTest {

	private final Timestamp now = new Timestamp(System.currentTimeMillis());
	private final Shell shell = new Shell();
	/**
	 * Counts the itemChanged notifications from every control the test creates.
	 */
	private final int[] heard = new int[1];

	@After
	public void disposeShell() {
		shell.dispose();
	}

	private AssociationTabControl createControl(int type) {
		// The shell is passed both as the parent and as the third argument.
		AssociationTabControl control = new AssociationTabControl(shell, type, shell);
		control.addItemListener(new ItemListener() {
			public void itemChanged() { heard[0]++; }
		});
		return control;
	}

	/**
	 * The control's first child is its table, and the table's row count is what the control
	 * currently shows.
	 */
	private static int shown(AssociationTabControl control) {
		return ((Table) control.getChildren()[0]).getItemCount();
	}

	@Test
	public void writesTheChangedInstructorPairs() throws Exception {
		dropTables("instructor", "seminartype");
		SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		Instructor.createInstructorTable(DBAccess.dbAccess.getStatement());
		SeminarType[] types = new SeminarType[3];
		for (int i = 0; i < types.length; i++) {
			types[i] = new SeminarType(0, "S" + i, "", "", "", "", "", null, "", "", "", null, null, null, now, now);
			types[i].insertIntoDB();
		}
		// Key 7 starts with types 0 and 1 and key 8 with type 0 only, so the test can check that
		// the commit leaves key 8 alone.
		Instructor.insertIntoDB(new KeyPair(7, types[0].getId()));
		Instructor.insertIntoDB(new KeyPair(7, types[1].getId()));
		Instructor.insertIntoDB(new KeyPair(8, types[0].getId()));

		AssociationTabControl control = createControl(5);
		// Loading the pairs of key 7 shows two rows and does not notify the listener.
		control.setInput(7);
		assertEquals(2, shown(control));
		assertEquals(0, heard[0]);
		// types[1] is listed already: no change
		control.addSelectedIds(new SimpleIDKey[] { types[2], types[1] }, false);
		control.removeSelectedIds(new SimpleIDKey[] { types[0] });
		assertEquals(2, heard[0]);
		assertEquals(2, shown(control));
		// The commit deletes the removed pair and inserts the added one, so key 7 ends with types
		// 1 and 2, and key 8's pair is untouched.
		control.commitIntoDB(7);
		assertEquals(new HashSet<KeyPair>(Arrays.asList(new KeyPair(7, types[1].getId()), new KeyPair(7, types[2].getId()))),
				new HashSet<KeyPair>(Instructor.getPairsOfKey1(7)));
		assertEquals(1, Instructor.getPairsOfKey1(8).size());
	}

	@Test
	public void setsAndClearsTheEmployerAndSkipsADeletedClient() throws Exception {
		dropTables("client", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Client.createClientTable(DBAccess.dbAccess.getStatement());
		Client[] clients = new Client[3];
		for (int i = 0; i < clients.length; i++) {
			// Client 1 gets employer 0 and the others employer 5, so a control set to 5 first
			// lists clients 0 and 2.
			clients[i] = new Client(0, "Herr", "", "Hans", "Meier" + i, "", "", "", "", "", "", "", "", "", null, null,
					"", null, i == 1 ? 0 : 5, "", "", now, now);
			clients[i].insertIntoDB();
		}

		TabFolder tabs = new TabFolder(shell, SWT.NONE);
		new ClientListWindow(tabs);
		// The client list window is the folder's only tab, and the third child of its page is its
		// table.
		Table list = (Table) ((Composite) tabs.getItem(0).getControl()).getChildren()[2];
		AssociationTabControl control = createControl(1);
		control.setInput(5);
		assertEquals(2, shown(control));
		control.addSelectedIds(new SimpleIDKey[] { clients[1] }, false);
		// Client 1 is to gain employer 5, and clients 0 and 2 are to lose it.
		control.removeSelectedIds(new SimpleIDKey[] { clients[0], clients[2] });
		// a listed client deleted meanwhile is skipped
		Client.removeFromDB(Arrays.asList(clients[2]));
		control.commitIntoDB(5);
		// Clearing writes employer 0, the value the setup uses for a client without an employer.
		assertEquals(0, Client.getClient(clients[0].getId()).getEmployerId());
		assertEquals(5, Client.getClient(clients[1].getId()).getEmployerId());
		// the client list shows the employers written, so a client opened from it keeps them
		assertEquals("0", list.getItem(0).getText(20));
		assertEquals("5", list.getItem(1).getText(20));
	}

	@Test
	public void booksPresentationsAndListsThemInTheSeminarTypeAndLecturerTabs() throws Exception {
		dropTables("presentation", "companybooking", "conduct", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		CompanyBooking.createCompanyBookingTable(DBAccess.dbAccess.getStatement());
		Conduct.createConductTable(DBAccess.dbAccess.getStatement());
		// Both presentations refer to seminar type 4, which the presentation control below is set
		// to.
		Presentation open = new PublicPresentation(0, 4, null, null, null, null, "", "", "", "", "", "", "",
				false, "", "", now, now);
		Presentation internal = new CompanyInternalPresentation(0, 4, null, null, null, null, "", "", "", "",
				"", "", "", false, "", "", 900f, 12, now, now);
		open.insertIntoDB();
		internal.insertIntoDB();

		AssociationTabControl bookings = createControl(3);
		bookings.setInput(2);
		bookings.addSelectedIds(new SimpleIDKey[] { internal }, false);
		// Booking the internal presentation for key 2 writes exactly one pair, with 2 as its first
		// key.
		bookings.commitIntoDB(2);
		assertEquals(Arrays.asList(new KeyPair(2, internal.getId())), CompanyBooking.getPairsOfKey1(2));

		AssociationTabControl presentations = createControl(10);
		// Both presentations have seminar type 4, so the control lists two.
		presentations.setInput(4);
		assertEquals(2, shown(presentations));

		AssociationTabControl conducted = createControl(6);
		conducted.setInput(3);
		conducted.addSelectedIds(new SimpleIDKey[] { open, internal }, false);
		conducted.commitIntoDB(3);
		// Calling setInput again reloads from the database, so the committed pairs are shown.
		conducted.setInput(3);
		assertEquals(2, shown(conducted));
		// a presentation deleted meanwhile is left out
		Presentation.removeFromDB(Arrays.asList(open));
		conducted.setInput(3);
		assertEquals(1, shown(conducted));
	}
}
