/*
 * Checks that seminar types make a round trip through their table: the key is assigned on insert,
 * the integer and float columns read back, nullable numbers update, and a delete call removes two
 * rows.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;

public class SeminarTypeTest extends DBTest {

	/**
	 * Only the short title and charge vary. The maximum number of entrants is fixed at 12 and the
	 * minimum is left null.
	 */
	static SeminarType newSeminarType(String shortTitle, Float charge) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		return new SeminarType(0, shortTitle, "Titel", "Ziel", "Methode", "Thema", "Ablauf", 3,
				"", "", "", charge, 12, null, now, now);
	}

	@Test
	public void storesReadsUpdatesAndDeletes() throws Exception {
		dropTables("seminartype");
		SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		assertTrue(SeminarType.tableOK());
		final int[] heard = new int[1];
		DBTableChangedListener listener = new DBTableChangedListener(DBTableChangedListener.TYPE_SEMINARTYPE) {
			public void dBTableChanged() { heard[0]++; }
		};
		AbstractTable.addDBTableChangedListener(listener);
		SeminarType first = newSeminarType("JAVA", 99.5f);
		int a = first.insertIntoDB();
		// The listener is removed after the first insert, so only that insert is counted.
		AbstractTable.removeDBTableChangedListener(listener);
		assertEquals(1, heard[0]);
		assertEquals(a, first.getId());
		int b = newSeminarType("SQL", null).insertIntoDB();
		int c = newSeminarType("SWT", 1f).insertIntoDB();

		SeminarType read = SeminarType.getSeminarType(a);
		assertEquals("JAVA", read.getShortTitle());
		assertEquals("Thema", read.getTopic());
		assertEquals(Integer.valueOf(3), read.getDuration());
		assertEquals(Float.valueOf(99.5f), read.getCharge());
		assertEquals(Integer.valueOf(12), read.getMaxEntrants());
		assertNull(read.getMinEntrants());
		// A null charge is stored as NULL and read back as null, not as 0.
		assertNull(SeminarType.getSeminarType(b).getCharge());

		// Setting the charge to null and a minimum to 4 checks that an update writes both kinds of
		// change.
		read.setCharge(null);
		read.setMinEntrants(4);
		read.updateDB();
		read = SeminarType.getSeminarType(a);
		assertNull(read.getCharge());
		assertEquals(Integer.valueOf(4), read.getMinEntrants());

		SeminarType.removeFromDB(Arrays.asList(read, SeminarType.getSeminarType(c)));
		// After a and c are gone, the unfiltered list holds only b.
		assertEquals(Arrays.asList(SeminarType.getSeminarType(b)), SeminarType.getVectorFromDB(null, null));
	}
}
