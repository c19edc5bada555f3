/*
 * Checks the instructor association table: a pair inserted twice is stored once, pairs can be
 * found by either key, and removal deletes the given pairs by value.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.KeyPair;

public class AssociationTest extends DBTest {

	@Test
	public void storesListsAndDeletesPairsOnce() throws Exception {
		KeyPair p12 = new KeyPair(1, 2), p13 = new KeyPair(1, 3), p42 = new KeyPair(4, 2);
		dropTables("instructor");
		Instructor.createInstructorTable(DBAccess.dbAccess.getStatement());
		assertTrue(Instructor.tableOK());
		// p12 is inserted twice, yet key 1 lists only p12 and p13.
		for (KeyPair pair : new KeyPair[] { p12, p12, p13, p42 })
			Instructor.insertIntoDB(pair);
		assertEquals(new HashSet<KeyPair>(Arrays.asList(p12, p13)), new HashSet<KeyPair>(Instructor.getPairsOfKey1(1)));
		assertEquals(new HashSet<KeyPair>(Arrays.asList(p12, p42)), new HashSet<KeyPair>(Instructor.getPairsOfKey2(2)));

		// A new KeyPair equal to p42 removes it, so pairs are matched by value, and no pair with
		// key 2 is left.
		Instructor.removeFromDB(Arrays.asList(p12, new KeyPair(4, 2)));
		assertEquals(Arrays.asList(p13), Instructor.getPairsOfKey1(1));
		assertEquals(0, Instructor.getPairsOfKey2(2).size());
	}
}
