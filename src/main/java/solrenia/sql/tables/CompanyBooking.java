/*
 * Static front for the companybooking table. It passes each call to one shared KeyPairTable, with
 * companyid as key1 and presentationid as key2. Because that table's primary key is the pair, a
 * booking exists at most once, and every insert or removal notifies listeners registered for
 * TYPE_COMPANYBOOKING.
 */
package solrenia.sql.tables;

import java.sql.SQLException;
import java.sql.Statement;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.KeyPair;

/**
 * 
 * Tells which companies (key1) booked which company internal presentations (key2).
 *
 */
public class CompanyBooking {

	/**
	 * Built once when the class loads. It holds only the table name, the column names and the
	 * listener type, so all static methods share it.
	 */
	private static KeyPairTable table = new KeyPairTable("companybooking", "companyid", "presentationid",
			DBTableChangedListener.TYPE_COMPANYBOOKING);

	/**
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		return table.tableOK();
	}

	/**
	 * Creates the companybooking table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createCompanyBookingTable(Statement statement) throws SQLException {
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
	 * @param key1 The id of the company.
	 * @return The pairs of the company.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<KeyPair> getPairsOfKey1(int key1) throws SQLException {
		// For company 3 this returns every (3, presentationid) row, or an empty vector if the
		// company booked nothing.
		return table.getPairsOfKey1(key1);
	}
}
