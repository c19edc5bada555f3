/*
 * Checks that public and company-internal presentations share one presentation table. Each row
 * comes back as the right subclass, each subclass lists and steps through only its own rows, and
 * queries on the base class see both kinds. A listener typed for internal presentations counts
 * change events, and the enumeration table is checked for the strings the inserts recorded.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBConstraint;

public class PresentationTest extends DBTest {

	static final Timestamp NOW = new Timestamp(System.currentTimeMillis());

	/**
	 * The end date and end time are passed as null, which the reads below expect to come back as
	 * null.
	 */
	static PublicPresentation newPublicPresentation(int seminarTypeId) {
		return new PublicPresentation(0, seminarTypeId, java.sql.Date.valueOf("2024-05-06"), null,
				Time.valueOf("09:30:00"), null, "Haus", "Weg 1", "12345", "Bonn", "Deutschland", "",
				"A1", false, "", "", NOW, NOW);
	}

	@Test
	public void keepsBothKindsInOneTable() throws Exception {
		dropTables("presentation", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		assertTrue(PublicPresentation.tableOK());
		final int[] heard = new int[1];
		DBTableChangedListener listener = new DBTableChangedListener(DBTableChangedListener.TYPE_COMPANYINTERNALPRESENTATION) {
			public void dBTableChanged() { heard[0]++; }
		};
		AbstractTable.addDBTableChangedListener(listener);
		int p1 = newPublicPresentation(1).insertIntoDB();
		// Inserting a public presentation does not notify a listener typed for internal
		// presentations.
		assertEquals(0, heard[0]);
		int i1 = new CompanyInternalPresentation(0, 1, null, null, null, null, "", "", "", "", "", "",
				"", false, "", "", 500f, null, NOW, NOW).insertIntoDB();
		AbstractTable.removeDBTableChangedListener(listener);
		assertEquals(1, heard[0]);
		int p2 = newPublicPresentation(2).insertIntoDB();
		assertEquals(Arrays.asList("Deutschland"), Enumeration.getValues(Enumeration.KIND_COUNTRY));
		// "Deutschland" is recorded once for two inserts, and the empty annex strings are not
		// recorded at all.
		assertEquals(0, Enumeration.getValues(Enumeration.KIND_ANNEX).size());

		// The base-class lookup is expected to return the subclass that fits the row, so the cast
		// succeeds.
		PublicPresentation read = (PublicPresentation) Presentation.getPresentation(p1);
		assertEquals(Time.valueOf("09:30:00"), read.getBeginTime());
		assertEquals(java.sql.Date.valueOf("2024-05-06"), read.getBeginDate());
		assertNull(read.getEndDate());
		assertEquals("A1", read.getRoom());
		CompanyInternalPresentation internal = (CompanyInternalPresentation) Presentation.getPresentation(i1);
		assertEquals(Float.valueOf(500f), internal.getPackagePrice());
		assertNull(internal.getMaxEntrants());

		// Clearing the price, setting a limit and nulling country and annex checks that nullable
		// number and text columns can change in both directions.
		internal.setPackagePrice(null);
		internal.setMaxEntrants(8);
		internal.setCanceled(true);
		internal.setCountry(null);
		internal.setAnnex(null);
		internal.updateDB();
		internal = (CompanyInternalPresentation) Presentation.getPresentation(i1);
		assertNull(internal.getPackagePrice());
		assertEquals(Integer.valueOf(8), internal.getMaxEntrants());
		assertTrue(internal.isCanceled());

		// Only public rows are listed, in key order p1 then p2, while the internal row is left
		// out.
		assertEquals(Arrays.asList(read, Presentation.getPresentation(p2)), PublicPresentation.getVectorFromDB(null, "id_pk"));
		assertEquals(Arrays.asList(internal), CompanyInternalPresentation.getVectorFromDB(null, null));
		Vector<DBConstraint> constraints = new Vector<DBConstraint>();
		constraints.add(new DBConstraint("seminartypeid", DBConstraint.REL_LESS, 2, DBConstraint.CONJ_END));
		// p2 has seminar type 2, and the internal row with type 1 belongs to the other kind, so
		// only p1 matches.
		assertEquals(Arrays.asList(read), PublicPresentation.getVectorFromDB(constraints, null));
		assertEquals(Arrays.asList(read, internal), Presentation.getPresentationsOfSeminarType(1));
		// each kind steps over the other kind's rows
		assertEquals(p2, PublicPresentation.getNext(p1).getId());
		// i1 is the only internal row, so there is no next one even though p2 has a higher key.
		assertNull(CompanyInternalPresentation.getNext(i1));
		assertEquals("packageprice", CompanyInternalPresentation.getColumns().get(16).getInternalColumnName());

		// Deleting through the base class removes rows of both kinds and leaves p2 in place.
		Presentation.removeFromDB(Arrays.asList(read, internal));
		assertEquals(0, Presentation.getPresentationsOfSeminarType(1).size());
		assertEquals(p2, PublicPresentation.getPublicPresentation(p2).getId());
	}
}
