/*
 * Keeps the suggestion lists for the salutation, title, country and annex combos in one table
 * keyed by (kind, value). Values arrive through insertValue, which Person.insertEnums reaches
 * after saving a person. They leave through getValues, which fills SWT combos sorted by value.
 * Every write fires one TYPE_ENUMERATION change event.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.widgets.Combo;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;

/**
 * 
 * Holds the values offered in the salutation, title, country and annex combos.
 * Each value is stored once per kind.
 *
 */
public class Enumeration {

	/**
	 * These numbers are what is stored in the kind column. Changing one makes rows saved under the
	 * old number unreachable under that kind.
	 */
	public static final int KIND_SALUTATION = 0;
	public static final int KIND_TITLE = 1;
	public static final int KIND_COUNTRY = 2;
	public static final int KIND_ANNEX = 3;

	private static String tableName = "enumeration";

	/**
	 * value is varchar(13), the same width as the salutation, title, country and annex columns of
	 * Person, so any value a person holds fits here.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`kind` integer NOT NULL," +
		"`value` varchar(13) NOT NULL," +
		"PRIMARY KEY  (`kind`, `value`) " +
		")";

	/**
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		return AbstractTable.tableOK(tableName);
	}

	/**
	 * Creates the enumeration table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createEnumerationTable(Statement statement) throws SQLException {
		statement.execute(createTableSQLString);
		statement.close();
	}

	/**
	 * @param kind The kind of the values.
	 * @return The values of the kind, sorted.
	 * @throws SQLException An SQL exception happened.
	 */
	public static Vector<String> getValues(int kind) throws SQLException {
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"SELECT value FROM " + tableName + " WHERE kind=? ORDER BY value");
		stmt.setInt(1, kind);
		ResultSet rs = stmt.executeQuery();
		// Stays empty if the kind has no rows.
		Vector<String> values = new Vector<String>();
		while (rs.next())
			values.add(rs.getString("value"));
		rs.close();
		stmt.close();
		return values;
	}

	/**
	 * Stores a value of the kind unless it is already stored.
	 * 
	 * @param kind The kind of the value.
	 * @param value The value.
	 * @throws SQLException An SQL exception happened.
	 */
	public static void insertValue(int kind, String value) throws SQLException {
		// INSERT IGNORE turns a duplicate (kind, value) into a silent no-op against the primary
		// key. The change event is still fired.
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"INSERT IGNORE INTO " + tableName + " VALUES(?, ?)");
		stmt.setInt(1, kind);
		stmt.setString(2, value);
		stmt.executeUpdate();
		stmt.close();
		AbstractTable.fireTableChangedEvent(DBTableChangedListener.TYPE_ENUMERATION);
	}

	/**
	 * Changes a value of the kind.
	 * 
	 * @param kind The kind of the value.
	 * @param oldValue The stored value.
	 * @param newValue The value to store instead.
	 * @throws SQLException An SQL exception happened.
	 */
	public static void changeValue(int kind, String oldValue, String newValue) throws SQLException {
		// With UPDATE IGNORE, renaming to a value the kind already holds collides with the primary
		// key and the row is skipped. So changeValue(0, "A", "B") when both exist leaves both rows
		// as they were.
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(
				"UPDATE IGNORE " + tableName + " SET value=? WHERE kind=? AND value=?");
		stmt.setString(1, newValue);
		stmt.setInt(2, kind);
		stmt.setString(3, oldValue);
		stmt.executeUpdate();
		stmt.close();
		AbstractTable.fireTableChangedEvent(DBTableChangedListener.TYPE_ENUMERATION);
	}

	/**
	 * Adds the values of the kind to the combo.
	 */
	private static void addEnums(int kind, Combo combo) {
		// getValues runs to completion before any add, so on a database error the trace is printed
		// and the combo is left unchanged. On success, items already in the combo are kept and the
		// values are appended after them.
		try {
			for (String value : getValues(kind))
				combo.add(value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void addSalutationEnums(Combo combo) {
		addEnums(KIND_SALUTATION, combo);
	}

	public static void addTitleEnums(Combo combo) {
		addEnums(KIND_TITLE, combo);
	}

	public static void addCountryEnums(Combo combo) {
		addEnums(KIND_COUNTRY, combo);
	}

	public static void addAnnexEnums(Combo combo) {
		addEnums(KIND_ANNEX, combo);
	}

	public static void insertSalutationStringInDB(String value) throws SQLException {
		insertValue(KIND_SALUTATION, value);
	}

	public static void insertTitleStringInDB(String value) throws SQLException {
		insertValue(KIND_TITLE, value);
	}

	public static void insertcountryStringInDB(String value) throws SQLException {
		insertValue(KIND_COUNTRY, value);
	}

	public static void insertAnnexStringInDB(String value) throws SQLException {
		insertValue(KIND_ANNEX, value);
	}
}
