/*
 * Gives every supervisor operation a static entry point and sends it to one shared KeyPairTable,
 * which is built when the class loads; callers never create a Supervisor. Each method passes its
 * arguments straight through and lets any SQLException propagate unchanged, so the behaviour on
 * duplicates, empty input or failure is whatever KeyPairTable does.
 */
package solrenia.sql.tables;

import java.sql.SQLException;
import java.sql.Statement;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.KeyPair;

/**
 * 
 * Tells which associates (key1) supervise which lecturers (key2).
 *
 */
public class Supervisor {

	/**
	 * The single instance shared by all callers. Its third argument is the lecturer column, the
	 * one getPairsOfKey2 looks up by.
	 */
	private static KeyPairTable table = new KeyPairTable("supervisor", "associateid", "lecturerid",
			DBTableChangedListener.TYPE_SUPERVISOR);

	/**
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		return table.tableOK();
	}

	/**
	 * Creates the supervisor table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createSupervisorTable(Statement statement) throws SQLException {
		table.createTable(statement);
	}

	/**
	 * Stores the pair unless it is already stored.
	 * 
	 * @param pair The pair to store.
	 * @throws SQLException An SQL exception happened.
	 */
	public static void insertIntoDB(KeyPair pair) throws SQLException {
		table.insertIntoDB(pair);
	}

	/**
	 * @param pairs The pairs to remove from the database.
	 * @throws SQLException An SQL exception happened.
	 */
	public static void removeFromDB(Iterable<KeyPair> pairs) throws SQLException {
		table.removeFromDB(pairs);
	}

	/**
	 * @param key2 The id of the lecturer.
	 * @return The pairs of the lecturer.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<KeyPair> getPairsOfKey2(int key2) throws SQLException {
		return table.getPairsOfKey2(key2);
	}
}
