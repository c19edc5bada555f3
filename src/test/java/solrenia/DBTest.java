/*
 * Gives the database tests one shared connection and a helper that drops tables so a test can
 * start without earlier rows.
 */
package solrenia;

import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;

import solrenia.sql.access.DBAccess;
import solrenia.sql.util.Utility;

/**
 * Base of the tests that use the test database (db.url set by the build).
 */
public abstract class DBTest {

	@BeforeClass
	public static void connect() throws Exception {
		// The null check lets every test class share one connection; the utilities are initialised
		// only after connecting.
		if (DBAccess.dbAccess == null) {
			DBAccess.connect();
			Utility.initUtilities();
		}
	}

	/**
	 * Drops the tables, so that the test creates them anew.
	 */
	protected static void dropTables(String... tableNames) throws SQLException {
		Statement stmt = DBAccess.dbAccess.getStatement();
		for (String tableName : tableNames)
			stmt.execute("DROP TABLE IF EXISTS " + tableName);
		stmt.close();
	}
}
