/*
 * Provides the database plumbing shared by the table classes. A subclass passes a query ending in
 * WHERE true together with a RowReader that turns a ResultSet into elements. The static helpers
 * then append constraints, bind the values, run the statement and close it. Single rows come from
 * getById, and neighbouring rows from getNext or getPrevious followed by getFirst, which closes
 * their open result set. One static listener list serves all tables, and each change event reaches
 * only the listeners of its table type.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.Vector;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

/**
 * 
 * Base class of the tables: holds the creation and modification dates, the
 * queries shared by all tables and the listeners to table changes.
 *
 */
public abstract class AbstractTable {

	/**
	 * executeInsert binds both fields. updateRow binds the current time instead of
	 * modificationDate and leaves the field unchanged.
	 */
	protected Timestamp creationDate;
	protected Timestamp modificationDate;

	/**
	 * The listeners to be told about changes of their table.
	 */
	private static Vector<DBTableChangedListener> listeners = new Vector<DBTableChangedListener>();

	/**
	 * @param creationDate The date the row was created.
	 * @param modificationDate The date the row was modified.
	 */
	public AbstractTable(Timestamp creationDate, Timestamp modificationDate) {
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
	}

	/**
	 * @param tableName The name of the table.
	 * @return True, if the table is already in the database, otherwise false.
	 */
	protected static boolean tableOK(String tableName) {
		try {
			// SHOW TABLES LIKE treats the name as a pattern, so an underscore in it matches any
			// single character. rs.next() is true when at least one table matched.
			PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement("SHOW TABLES LIKE ?");
			stmt.setString(1, tableName);
			ResultSet rs = stmt.executeQuery();
			boolean returnValue = rs.next();
			rs.close();
			stmt.close();
			return returnValue;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the columns every table has.
	 * 
	 * @param prefix The prefix of the internal column names, e.g. a table alias with its dot.
	 * @return The creation and modification date columns.
	 */
	public static Vector<DBColumn> getColumns(String prefix) {
		Vector<DBColumn> columns = new Vector<DBColumn>();
		// With the prefix "a." these columns become a.creationdate and a.modificationdate; an
		// empty prefix leaves the plain names.
		columns.add(new DBColumn(prefix + "creationdate", "Erstellt", Timestamp.class));
		columns.add(new DBColumn(prefix + "modificationdate", "Geändert", Timestamp.class));
		return columns;
	}

	/**
	 * Appends the constraints and the sort string to a query ending in WHERE true.
	 * The constraints form one group in parentheses, the conjunction of each joining
	 * it to the next; CONJ_END ends the group. The values are bound as parameters.
	 * 
	 * @param query The query.
	 * @param additionalConstraints The constraints, or null.
	 * @param sortString The ORDER BY columns, or null.
	 * @return The prepared statement, ready to be executed.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static PreparedStatement createExtendedQueryString(String query,
			Vector<DBConstraint> additionalConstraints, String sortString) throws SQLException {
		// The values are gathered in placeholder order and bound only once the whole SQL string
		// exists, since the statement is prepared from that string.
		Vector<Object> values = new Vector<Object>();
		String sql = query;
		// For example, name LIKE "Mey" with CONJ_AND followed by city = "Bonn" with CONJ_END
		// appends " AND (name LIKE ? AND city=?)" and binds "%Mey%" and "Bonn". Null or empty
		// constraints leave the query as it is.
		if (additionalConstraints != null && additionalConstraints.size() > 0) {
			sql += " AND (";
			for (DBConstraint constraint : additionalConstraints) {
				Object value = constraint.getValue();
				String column = constraint.getColumnName();
				// A timestamp is searched by its date, the only part the search control reads. A
				// float column holds the nearest float, which the value's decimal text misses.
				if (value instanceof Timestamp) {
					// A timestamp compared with = then matches every row of that day, whatever the
					// time of day.
					column = "DATE(" + column + ")";
					value = new java.sql.Date(((Timestamp) value).getTime());
				} else if (value instanceof Float)
					value = ((Float) value).doubleValue();
				switch (constraint.getRelation()) {
				case DBConstraint.REL_NEQ:
					sql += column + "<>?";
					break;
				case DBConstraint.REL_LESS:
					sql += column + "<?";
					break;
				case DBConstraint.REL_GREATER:
					sql += column + ">?";
					break;
				case DBConstraint.REL_LIKE:
					sql += column + " LIKE ?";
					// The value is wrapped in percent signs, so "Mey" matches any text that
					// contains it. A percent sign or underscore inside the value keeps its
					// wildcard meaning.
					value = "%" + value + "%";
					break;
				default:
					sql += column + "=?";
				}
				// java.util.Date is no JDBC type, its subclasses are.
				if (value != null && value.getClass() == java.util.Date.class)
					value = new java.sql.Date(((java.util.Date) value).getTime());
				values.add(value);
				// The final break leaves the for loop, not a switch. CONJ_END stops the group, and
				// any constraints after it are ignored.
				if (constraint.getConjunction() == DBConstraint.CONJ_AND)
					sql += " AND ";
				else if (constraint.getConjunction() == DBConstraint.CONJ_OR)
					sql += " OR ";
				else
					break;
			}
			sql += ")";
		}
		// The sort string is pasted into the SQL as it is, not bound as a parameter.
		if (sortString != null)
			sql += " ORDER BY " + sortString;
		PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(sql);
		// JDBC parameters count from 1, so the first value goes to index 1.
		for (int i = 0; i < values.size(); i++)
			stmt.setObject(i + 1, values.get(i));
		return stmt;
	}

	/**
	 * Selects the row with the next higher key.
	 * 
	 * @param query The query ending in WHERE true.
	 * @param keyColumn The key column.
	 * @param id The key to start from.
	 * @return The result set holding the row, or null if there is none.
	 */
	protected static ResultSet getNext(String query, DBColumn keyColumn, int id) {
		String key = keyColumn.getInternalColumnName();
		// For id 7 this runs "... WHERE true AND id_pk>? ORDER BY id_pk LIMIT 1" with 7 bound,
		// which gives the smallest key above 7. The query must hold no placeholders of its own,
		// because the id is parameter 1.
		return getNeighbour(query + " AND " + key + ">? ORDER BY " + key + " LIMIT 1", id);
	}

	/**
	 * Selects the row with the next lower key.
	 * 
	 * @param query The query ending in WHERE true.
	 * @param keyColumn The key column.
	 * @param id The key to start from.
	 * @return The result set holding the row, or null if there is none.
	 */
	protected static ResultSet getPrevious(String query, DBColumn keyColumn, int id) {
		String key = keyColumn.getInternalColumnName();
		// Descending order with LIMIT 1 gives the largest key below id.
		return getNeighbour(query + " AND " + key + "<? ORDER BY " + key + " DESC LIMIT 1", id);
	}

	private static ResultSet getNeighbour(String query, int id) {
		try {
			PreparedStatement stmt = DBAccess.dbAccess.getPreparedStatement(query);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			// isBeforeFirst is true only when the result has at least one row, so an empty result
			// is closed and gives null. A non-empty result set is returned open along with its
			// statement, and the caller must release both through close(rs).
			if (rs.isBeforeFirst())
				return rs;
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes a result set of getNext or getPrevious together with its statement.
	 * 
	 * @param rs The result set.
	 */
	protected static void close(ResultSet rs) {
		try {
			// The statement is fetched first, because a closed result set can no longer be asked
			// for it.
			Statement producingStatement = rs.getStatement();
			rs.close();
			if (producingStatement != null) {
				producingStatement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Executes an insert whose values are bound from parameter 2 on, with null for id_pk
	 * (parameter 1) so that the database generates it, and closes it.
	 * 
	 * @param insertStmt The insert statement.
	 * @param index The index of the creationdate parameter, the modificationdate one follows.
	 * @return Returns the generated id.
	 * @throws SQLException An SQL exception happened.
	 */
	protected int executeInsert(PreparedStatement insertStmt, int index) throws SQLException {
		// Binding NULL to id_pk lets auto_increment assign the key. For example, a statement with
		// 23 placeholders passes index 22, so the dates go to 22 and 23.
		insertStmt.setNull(1, Types.INTEGER);
		insertStmt.setTimestamp(index, Utility.convertToTimestamp(creationDate));
		insertStmt.setTimestamp(index + 1, Utility.convertToTimestamp(modificationDate));
		insertStmt.executeUpdate();
		ResultSet rs = insertStmt.getGeneratedKeys();
		if (rs.next()) {
			int id = rs.getInt(1);
			rs.close();
			insertStmt.close();
			return id;
		} else {
			// A statement that reports no generated key ends in an SQLException with no message.
			throw new SQLException();
		}
	}

	/**
	 * Executes an update whose values are bound up to the modificationdate parameter, with the
	 * current time as the modification date and the id in the WHERE, and closes it.
	 * 
	 * @param updateStmt The update statement.
	 * @param index The index of the modificationdate parameter, the id_pk one follows.
	 * @param id The id of the updated row.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static void updateRow(PreparedStatement updateStmt, int index, int id)
			throws SQLException {
		// The current time is bound here, not the modificationDate field.
		updateStmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
		updateStmt.setInt(index + 1, id);
		try {
			updateStmt.executeUpdate();
		} finally {
			updateStmt.close();
		}
	}

	/**
	 * Reads the rows of a result set of a table.
	 */
	protected interface RowReader<T> {
		DistinctVector<T> getVector(ResultSet resultSet) throws SQLException;
	}

	/**
	 * Reads the row of a result set of getNext or getPrevious and closes it with its statement.
	 * 
	 * @param rs The result set, or null.
	 * @param reader Reads the rows of the table.
	 * @return The element of the row, or null if rs is null.
	 */
	protected static <T> T getFirst(ResultSet rs, RowReader<T> reader) {
		// getNeighbour only returns result sets that have a row, so next() finds an element. Only
		// the first element is kept, and the result set and statement are closed even if reading
		// fails.
		T returnValue = null;
		if (rs != null) {
			try {
				returnValue = reader.getVector(rs).iterator().next();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			close(rs);
		}
		return returnValue;
	}

	/**
	 * Selects the rows of a query that meet the additional constraints, in the order of the sort
	 * string, and closes the query.
	 * 
	 * @param query The query of the table, ending in a WHERE clause.
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * @param reader Reads the rows of the table.
	 * @return The elements of the rows.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static <T> DistinctVector<T> getVectorFromDB(String query,
			Vector<DBConstraint> additionalConstraints, String sortString, RowReader<T> reader)
			throws SQLException {
		PreparedStatement stmt = createExtendedQueryString(query, additionalConstraints, sortString);
		ResultSet rs = stmt.executeQuery();
		DistinctVector<T> returnValue = reader.getVector(rs);
		rs.close();
		stmt.close();
		return returnValue;
	}

	/**
	 * Selects the row with the id.
	 * 
	 * @param query The query of the table, ending in a WHERE clause.
	 * @param id The id of the row.
	 * @param reader Reads the rows of the table.
	 * @return The element of the row.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static <T> T getById(String query, int id, RowReader<T> reader) throws SQLException {
		Vector<DBConstraint> keyConstraint = new Vector<DBConstraint>();
		// If no row has the id, iterator().next() throws NoSuchElementException, as the Iterator
		// contract requires. ForeignKeyConstraintSelector.getRecord and DelayedPaymentItem catch
		// this.
		keyConstraint.add(new DBConstraint("id_pk", DBConstraint.REL_EQ, id, DBConstraint.CONJ_END));
		return getVectorFromDB(query, keyConstraint, null, reader).iterator().next();
	}

	/**
	 * Removes the rows of the given elements from the table and tells the listeners of the type.
	 * 
	 * @param tableName The table of the elements.
	 * @param selectedElements The elements to remove from the database.
	 * @param type The DBTableChangedListener type of the table.
	 * @throws SQLException an SQL exception happend.
	 */
	protected static void removeFromDB(String tableName, Iterable selectedElements, int type)
			throws SQLException {
		// One prepared statement is reused for every element, and the listeners are told only
		// once, after all deletes. The raw Iterable must yield SimpleIDKey elements, or the loop
		// fails with a ClassCastException.
		PreparedStatement deleteStmt = DBAccess.dbAccess.getPreparedStatement(
				"DELETE FROM " + tableName + " WHERE id_pk=?");
		Iterator<SimpleIDKey> it = selectedElements.iterator();
		while (it.hasNext()) {
			deleteStmt.setInt(1, it.next().getId());
			deleteStmt.executeUpdate();
		}
		deleteStmt.close();
		fireTableChangedEvent(type);
	}

	/**
	 * Binds a Float that may be null.
	 * 
	 * @param stmt The statement.
	 * @param index The parameter index.
	 * @param value The value, or null.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static void setFloat(PreparedStatement stmt, int index, Float value)
			throws SQLException {
		if (value != null) {
			stmt.setFloat(index, value);
		} else {
			stmt.setNull(index, Types.FLOAT);
		}
	}

	/**
	 * Reads a Float column: getFloat returns 0 for SQL NULL, so wasNull() tells a stored 0 from
	 * a missing value.
	 * 
	 * @param resultSet The result set on the row to read.
	 * @param column The column.
	 * @return The value, or null.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static Float getFloat(ResultSet resultSet, String column) throws SQLException {
		Float value = resultSet.getFloat(column);
		if (resultSet.wasNull())
			value = null;
		return value;
	}

	/**
	 * Tells the listeners of the table type that it has been changed.
	 * 
	 * @param type The DBTableChangedListener type of the table.
	 */
	protected static void fireTableChangedEvent(int type) {
		// A copy, so a listener may remove itself.
		for (DBTableChangedListener listener : new Vector<DBTableChangedListener>(listeners)) {
			// Listeners registered for another table type are skipped.
			if (listener.getType() == type)
				listener.dBTableChanged();
		}
	}

	/**
	 * The list is static, so it is shared by every table class. Vector accepts duplicates, so a
	 * listener added twice is told twice, and remove takes out only one entry.
	 */
	public static void addDBTableChangedListener(DBTableChangedListener listener) {
		listeners.add(listener);
	}

	public static void removeDBTableChangedListener(DBTableChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return The creation date.
	 */
	public Timestamp getCreationDate() {
		return creationDate;
	}

	/**
	 * @return The modification date.
	 */
	public Timestamp getModificationDate() {
		return modificationDate;
	}
}
