/*
 * Checks that Company rows make a full round trip through the database: insert, read, update,
 * delete and search. Before each test both tables are dropped and recreated, enumeration first, so
 * every test starts empty. Each test builds companies with newCompany, inserts them, and then
 * reads them back by id, by constraint list or by stepping with next and previous. The first test
 * also counts change notifications through a typed listener and checks which strings an insert
 * records in the enumeration table.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

public class CompanyTest extends DBTest {

	@Before
	public void createTables() throws Exception {
		dropTables("company", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Company.createCompanyTable(DBAccess.dbAccess.getStatement());
	}

	/**
	 * Builds an unsaved company with id 0, fixed text in every column and the current time for
	 * both stamps; only the short name, name and turnover vary. An insert is expected to replace
	 * the 0 with the new key.
	 */
	static Company newCompany(String shortName, String name, Float turnover) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		return new Company(0, shortName, "Firma", "", "", name, "Weg 1", "12345", "Bonn",
				"Deutschland", "", "", "", "", "", "Herr", "Dr.", "Hans", "Meier", "", "", "", "",
				"Verkauf", new Date(0), "", "kurz", "", turnover, null, now, now);
	}

	/**
	 * Keeps the order that getVectorFromDB returns, so assertions on the list also check the sort.
	 */
	private Vector<Integer> ids(Vector<DBConstraint> constraints, String sort) throws Exception {
		Vector<Integer> ids = new Vector<Integer>();
		for (Company company : Company.getVectorFromDB(constraints, sort))
			ids.add(company.getId());
		return ids;
	}

	@Test
	public void storesReadsUpdatesAndDeletes() throws Exception {
		assertTrue(Company.tableOK());
		// A one-element array, because the anonymous listener can only capture a final local and
		// still needs a counter it can change.
		final int[] heard = new int[1];
		DBTableChangedListener listener = new DBTableChangedListener(DBTableChangedListener.TYPE_COMPANY) {
			public void dBTableChanged() { heard[0]++; }
		};
		AbstractTable.addDBTableChangedListener(listener);
		Company company = newCompany("ACME", "Acme", 1.5f);
		int id = company.insertIntoDB();
		// The listener is removed straight after the insert, so the count of 1 covers that single
		// insert.
		AbstractTable.removeDBTableChangedListener(listener);
		assertEquals(1, heard[0]);
		assertTrue(id > 0);
		assertEquals(id, company.getId());
		// The insert is expected to record both salutations, "Firma" for the company and "Herr"
		// for the contact, in sorted order, and to skip the empty strings.
		assertEquals(Arrays.asList("Firma", "Herr"), Enumeration.getValues(Enumeration.KIND_SALUTATION));
		assertEquals(Arrays.asList("Dr."), Enumeration.getValues(Enumeration.KIND_TITLE));
		assertEquals(Arrays.asList("Deutschland"), Enumeration.getValues(Enumeration.KIND_COUNTRY));

		Company read = Company.getCompany(id);
		assertEquals("Acme", read.getName());
		assertEquals("Meier", read.getCpName());
		assertEquals(new Float(1.5f), read.getTurnover());
		assertNull(read.getCustomerSince());
		assertNotNull(read.getCreationDate());

		read.setName("Acme AG");
		// A null turnover has to be stored as NULL and read back as null, not as 0.
		read.setTurnover(null);
		read.updateDB();
		read = Company.getCompany(id);
		assertEquals("Acme AG", read.getName());
		assertNull(read.getTurnover());

		int second = newCompany("B", "Beta", 2f).insertIntoDB();
		Company.removeFromDB(Arrays.asList(read, Company.getCompany(second)));
		// Null constraints and a null sort return every row, so an empty result shows both rows
		// were deleted.
		assertEquals(0, Company.getVectorFromDB(null, null).size());

		// the nullable title, country, annex and contact title may be null
		Company bare = newCompany("C", "Gamma", null);
		bare.setTitle(null);
		bare.setCountry(null);
		bare.setAnnex(null);
		bare.setCpTitle(null);
		// Passes only if insert and update both accept nulls in these four fields without
		// throwing.
		Company.getCompany(bare.insertIntoDB()).updateDB();
	}

	@Test
	public void searchesWithConstraintsAndSteps() throws Exception {
		int a = newCompany("A", "Alpha", 1f).insertIntoDB();
		int b = newCompany("B", "Beta", 2.2f).insertIntoDB();
		int c = newCompany("C", "Gamma", 3f).insertIntoDB();

		Vector<DBConstraint> constraints = new Vector<DBConstraint>();
		// Each constraint's conjunction links it to the next, and CONJ_END closes the list. "Beta"
		// matches LIKE "et" as a substring, and Gamma's 3 > 2.5, so the DESC sort gives [c, b] and
		// leaves Alpha out.
		constraints.add(new DBConstraint("name", DBConstraint.REL_LIKE, "et", DBConstraint.CONJ_OR));
		constraints.add(new DBConstraint("turnover", DBConstraint.REL_GREATER, 2.5f, DBConstraint.CONJ_END));
		assertEquals(Arrays.asList(c, b), ids(constraints, "name DESC"));

		constraints.clear();
		constraints.add(new DBConstraint("id_pk", DBConstraint.REL_NEQ, a, DBConstraint.CONJ_AND));
		// id <> a AND turnover < 3 leaves only b (2.2), because c's turnover of 3 is not less than
		// 3.
		constraints.add(new DBConstraint("turnover", DBConstraint.REL_LESS, 3f, DBConstraint.CONJ_END));
		assertEquals(Arrays.asList(b), ids(constraints, null));

		constraints.clear();
		constraints.add(new DBConstraint("shortname", DBConstraint.REL_EQ, "C", DBConstraint.CONJ_END));
		assertEquals(Arrays.asList(c), ids(constraints, null));

		// The search control reads a float and only a date for a timestamp.
		constraints.clear();
		constraints.add(new DBConstraint("turnover", DBConstraint.REL_EQ, 2.2f, DBConstraint.CONJ_AND));
		// The format and parse round trip cuts today to midnight, yet rows created later today are
		// expected to match, so equality on creationdate must compare by day. Equality on the
		// float 2.2 must also match b.
		constraints.add(new DBConstraint("creationdate", DBConstraint.REL_EQ,
				new Timestamp(Utility.dateOnlyFormatter.parse(Utility.dateOnlyFormatter.format(new Date())).getTime()),
				DBConstraint.CONJ_END));
		assertEquals(Arrays.asList(b), ids(constraints, null));

		// Stepping follows id order a, b, c and returns null past either end.
		assertEquals(b, Company.getNext(a).getId());
		assertEquals(b, Company.getPrevious(c).getId());
		assertNull(Company.getNext(c));
		assertNull(Company.getPrevious(a));
		DistinctVector<Company> all = Company.getVectorFromDB(null, "id_pk");
		assertEquals(3, all.size());
	}
}
