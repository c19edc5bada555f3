/*
 * Runs the same insert, read, update and delete sequence for the three person kinds, Client,
 * Associate and Lecturer, each with its own table. newPerson builds one of the kinds either fully
 * filled or with only empty values. fields flattens a person into a list, so a single equality
 * check compares every column. call reaches each kind's static table methods by reflection, which
 * lets one loop cover all three classes. A listener typed for the current kind counts change
 * events, and the test then checks which strings the enumeration table collected.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;

public class PersonTest extends DBTest {

	/**
	 * KINDS and TYPES are parallel arrays, so index k pairs a class with its listener type.
	 */
	private static final Class<?>[] KINDS = { Client.class, Associate.class, Lecturer.class };
	private static final int[] TYPES = { DBTableChangedListener.TYPE_CLIENT,
			DBTableChangedListener.TYPE_ASSOCIATE, DBTableChangedListener.TYPE_LECTURER };

	@Before
	public void createTables() throws Exception {
		dropTables("client", "associate", "lecturer", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Client.createClientTable(DBAccess.dbAccess.getStatement());
		Associate.createAssociateTable(DBAccess.dbAccess.getStatement());
		Lecturer.createLecturerTable(DBAccess.dbAccess.getStatement());
	}

	/**
	 * A person of the kind with a distinct value in every field, or with what the windows give
	 * for empty fields ("", null dates and numbers).
	 */
	static Person newPerson(Class<?> kind, int id, String name, boolean full) {
		// The empty variant takes "" for each of these, and t[11] to t[13] go to different
		// constructor positions than their order here suggests.
		String[] values = { "Dr.", "Hans", "Weg 1", "12345", "Bonn", "Deutschland", "Haus B", "1",
				"2", "3", "h@x.de", "kurz", "lang", "eigen" };
		String[] t = new String[values.length];
		for (int i = 0; i < t.length; i++)
			t[i] = full ? values[i] : "";
		Date d1 = full ? java.sql.Date.valueOf("1970-05-17") : null;
		Date d2 = full ? java.sql.Date.valueOf("2001-02-03") : null;
		Float f1 = full ? 1.5f : null;
		Float f2 = full ? 2.5f : null;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (kind == Client.class)
			return new Client(id, "Herr", t[0], t[1], name, t[2], t[3], t[4], t[5], t[6], t[7], t[8],
					t[9], t[10], d1, d2, t[13], f1, full ? 7 : 0, t[11], t[12], now, now);
		if (kind == Associate.class)
			return new Associate(id, "Herr", t[0], t[1], name, t[2], t[3], t[4], t[5], t[6], t[7],
					t[8], t[9], t[10], d1, d2, full ? 2 : 1, t[13], "Koch", t[11], t[12], now, now);
		return new Lecturer(id, "Herr", t[0], t[1], name, t[2], t[3], t[4], t[5], t[6], t[7], t[8],
				t[9], t[10], d1, d2, t[13], f1, f2, t[11], t[12], now, now);
	}

	/**
	 * Gets the shared Person columns in a fixed order, then three kind-specific ones. The id is
	 * included, so an inserted object must carry its new key to equal the row read back.
	 */
	private static List<Object> fields(Person p) {
		List<Object> fields = new ArrayList<Object>(Arrays.asList(p.getId(), p.getSalutation(),
				p.getTitle(), p.getFirstname(), p.getName(), p.getStreet(), p.getZipCode(),
				p.getCity(), p.getCountry(), p.getAnnex(), p.getPhone(), p.getMobile(), p.getFax(),
				p.getEmail(), p.getBirthday(), p.getFirstContact(), p.getShortinfo(), p.getNotices()));
		if (p instanceof Client)
			fields.addAll(Arrays.asList(((Client) p).getTask(), ((Client) p).getTurnover(),
					((Client) p).getEmployerId()));
		else if (p instanceof Associate)
			fields.addAll(Arrays.asList(((Associate) p).getEntitlement(),
					((Associate) p).getPassword(), ((Associate) p).getOccupation()));
		else
			fields.addAll(Arrays.asList(((Lecturer) p).getBio(), ((Lecturer) p).getDailyFee(),
					((Lecturer) p).getHourlyFee()));
		return fields;
	}

	private static List<Integer> ids(Collection<? extends Person> persons) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Person person : persons)
			ids.add(person.getId());
		return ids;
	}

	/**
	 * Picks the first public method with the given name and argument count and invokes it with a
	 * null receiver, so the method must be static; overloads with the same count are not told
	 * apart.
	 */
	private static Object call(Class<?> kind, String method, Object... args) throws Exception {
		for (Method m : kind.getMethods())
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length)
				return m.invoke(null, args);
		throw new NoSuchMethodException(method);
	}

	@Test
	public void storesReadsUpdatesAndDeletesEachKind() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			Class<?> kind = KINDS[k];
			final int[] heard = new int[1];
			DBTableChangedListener listener = new DBTableChangedListener(TYPES[k]) {
				public void dBTableChanged() { heard[0]++; }
			};
			AbstractTable.addDBTableChangedListener(listener);

			Person full = newPerson(kind, 0, "Alpha", true);
			Person empty = newPerson(kind, 0, "Beta", false);
			int a = full.insertIntoDB();
			int b = empty.insertIntoDB();
			int c = newPerson(kind, 0, "Gamma", true).insertIntoDB();
			// The null becomes the constraint argument, so all rows come back, sorted by key.
			List<Person> read = (List<Person>) call(kind, "getVectorFromDB", null, "id_pk");
			assertEquals(Arrays.asList(a, b, c), ids(read));
			assertEquals(fields(full), fields(read.get(0)));
			// The empty person must read back exactly as written, "" strings and null dates and
			// numbers included.
			assertEquals(fields(empty), fields(read.get(1)));

			// Reusing key b makes updateDB overwrite the empty row with full values and the name
			// "Delta".
			Person updated = newPerson(kind, b, "Delta", true);
			updated.updateDB();
			read = (List<Person>) call(kind, "getVectorFromDB", null, "id_pk");
			assertEquals(fields(updated), fields(read.get(1)));

			call(kind, "removeFromDB", Arrays.asList(full, updated));
			assertEquals(Arrays.asList(c), ids((Collection<Person>) call(kind, "getVectorFromDB", null, "id_pk")));
			AbstractTable.removeDBTableChangedListener(listener);
			// Three inserts, one update and one removeFromDB call give 5, so deleting two rows in
			// one call fires a single event.
			assertEquals(5, heard[0]);
		}
		// Each kind inserted "Dr." and "Haus B" twice, and the empty persons only "", yet each
		// value is expected to appear just once.
		assertEquals(Arrays.asList("Dr."), Enumeration.getValues(Enumeration.KIND_TITLE));
		assertEquals(Arrays.asList("Haus B"), Enumeration.getValues(Enumeration.KIND_ANNEX));

		// the nullable title, country and annex may be null
		Person bare = newPerson(Client.class, 0, "Epsilon", false);
		bare.setTitle(null);
		bare.setCountry(null);
		bare.setAnnex(null);
		Client.getClient(bare.insertIntoDB()).updateDB();
	}
}
