/*
 * Shared SQL for two-column association tables. Each instance is bound to one table name, its two
 * integer key columns and a listener type, and builds its statements from those at call time. The
 * composite primary key on both columns keeps each pair once, which insertIntoDB relies on through
 * INSERT IGNORE. Every write fires one change event of the bound type after its statement has run.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.KeyPair;

/**
 * 
 * The SQL shared by the association tables of two keys (Instructor, Conduct, Supervisor,
 * CompanyBooking). Each pair is stored once.
 *
 */
class KeyPairTable {

	private String tableName;
	private String key1Column;
	private String key2Column;
	private int type;

	/**
	 * @param tableName The name of the table.
	 * @param key1Column The column of the first key.
	 * @param key2Column The column of the second key.
	 * @param type The DBTableChangedListener type of the table.
	 */
	KeyPairTable(String tableName, String key1Column, String key2Column, int type) {
		this.tableName = tableName;
		this.key1Column = key1Column;
		this.key2Column = key2Column;
		this.type = type;
	}

	boolean tableOK() {
		return AbstractTable.tableOK(tableName);
	}

	/**
	 * @param statement The statement, closed after use.
	 */
	void createTable(Statement statement) throws SQLException {
		// Column order here is key1 then key2; insertIntoDB's positional VALUES(?, ?) depends on
		// it.
		statement.execute("CREATE TABLE IF NOT EXISTS `" + tableName + "` (" +
				"`" + key1Column + "` integer NOT NULL," +
				"`" + key2Column + "` integer NOT NULL," +
				"PRIMARY KEY  (`" + key1Column + "`, `" + key2Column + "`) " +
				")");
		statement.close();
	}

	/**
	 * Stores the pair unless it is already stored.
	 */
	void insertIntoDB(KeyPair pair) throws SQLException {
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"INSERT IGNORE INTO " + tableName + " VALUES(?, ?)");
		stmt.setInt(1, pair.getKey1());
		stmt.setInt(2, pair.getKey2());
		stmt.executeUpdate();
		stmt.close();
		AbstractTable.fireTableChangedEvent(type);
	}

	void removeFromDB(Iterable<KeyPair> pairs) throws SQLException {
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"DELETE FROM " + tableName + " WHERE " + key1Column + "=? AND " + key2Column + "=?");
		// The same prepared statement is reused, with its two parameters overwritten for each
		// pair. If one delete throws, the deletes before it have already run and no event fires.
		for (KeyPair pair : pairs) {
			stmt.setInt(1, pair.getKey1());
			stmt.setInt(2, pair.getKey2());
			stmt.executeUpdate();
		}
		stmt.close();
		AbstractTable.fireTableChangedEvent(type);
	}

	/**
	 * @param keyColumn The column of the key, key1Column or key2Column.
	 * @param key The key.
	 * @return The pairs holding the key in the column.
	 */
	private DistinctVector<KeyPair> getPairs(String keyColumn, int key) throws SQLException {
		// Both key columns are always selected in key1, key2 order, so rs.getInt(1) is key1
		// whichever column filters. keyColumn is only ever one of the two column names, passed in
		// by the methods below.
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"SELECT " + key1Column + ", " + key2Column + " FROM " + tableName +
				" WHERE " + keyColumn + "=?");
		stmt.setInt(1, key);
		ResultSet rs = stmt.executeQuery();
		DistinctVector<KeyPair> pairs = new DistinctVector<KeyPair>();
		while (rs.next())
			pairs.add(new KeyPair(rs.getInt(1), rs.getInt(2)));
		rs.close();
		stmt.close();
		return pairs;
	}

	DistinctVector<KeyPair> getPairsOfKey1(int key1) throws SQLException {
		return getPairs(key1Column, key1);
	}

	DistinctVector<KeyPair> getPairsOfKey2(int key2) throws SQLException {
		return getPairs(key2Column, key2);
	}
}
