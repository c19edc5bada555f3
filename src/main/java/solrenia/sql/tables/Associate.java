/*
 * Maps rows of the associate table to objects, building on the person columns and SQL fragments
 * from Person and the shared helpers of AbstractTable. All SQL strings are put together from
 * static fields when the class loads. The ResultSet constructor reads columns by name, while
 * insertIntoDB and updateDB bind by position and must follow the column order of those strings.
 * Reads go through getVectorFromDB, getNext and getPrevious, with getVector as the row reader.
 * Writes and deletes pass TYPE_ASSOCIATE along for the table listeners.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;

/**
 * 
 * Represents an associate of the seminar company, who works with the program.
 *
 */
public class Associate extends Person {

	/**
	 * Holds a list of the ids of locked associates.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	/**
	 * The entitlement, 1 to 4.
	 */
	protected int entitlement;
	/**
	 * The column holds at most six characters.
	 */
	protected String password;
	protected String occupation;

	/**
	 * tableName must stay declared above the SQL strings, which are built when the class loads.
	 */
	private static String tableName = "associate";

	/**
	 * The 23 placeholders map by position to the columns of the CREATE TABLE below.
	 */
	protected static String associateInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * IF NOT EXISTS leaves an existing table untouched. MySQL refreshes modificationdate on every
	 * update, and inserts bind both dates explicitly.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		createPersonColumnsSQLString +
		"`entitlement` integer NOT NULL," +
		"`password` varchar(6)," +
		"`occupation` varchar(30)," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 20 data columns, then modificationdate as 21 and
	 * id_pk as 22.
	 */
	protected static String associateUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		personUpdateString +
		", entitlement=?, password=?, occupation=?, modificationdate=? WHERE id_pk=?";

	/**
	 * Ending in WHERE true lets createExtendedQueryString and getNext append their AND clauses.
	 */
	private static String queryString =
		"SELECT id_pk, " +
		personColumnsString +
		", entitlement, password, occupation, creationdate, modificationdate " +
		"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new associate.
	 * 
	 * @param id The id.
	 * @param salutation The salutation.
	 * @param title The title.
	 * @param firstname The firstname.
	 * @param name The name.
	 * @param street The street.
	 * @param zipCode The zip code.
	 * @param city The city.
	 * @param country The country.
	 * @param annex The annex.
	 * @param phone The phone number.
	 * @param mobile The mobile number.
	 * @param fax The fax number.
	 * @param email The email.
	 * @param birthday The birthday.
	 * @param firstContact The date of the first contact.
	 * @param entitlement The entitlement, 1 to 4.
	 * @param password The password.
	 * @param occupation The occupation.
	 * @param shortinfo The short info.
	 * @param notices The notices.
	 * @param creationDate The date the associate was created.
	 * @param modificationDate The date when the associate was modified.
	 */
	public Associate(int id, String salutation, String title, String firstname, String name,
			String street, String zipCode, String city, String country, String annex,
			String phone, String mobile, String fax, String email, Date birthday,
			Date firstContact, int entitlement, String password, String occupation, String shortinfo,
			String notices, Timestamp creationDate, Timestamp modificationDate) {
		super(id, salutation, title, firstname, name, street, zipCode, city, country, annex,
				phone, mobile, fax, email, birthday, firstContact, shortinfo, notices,
				creationDate, modificationDate);
		this.entitlement = entitlement;
		this.password = password;
		this.occupation = occupation;
	}

	/**
	 * The person columns are read by Person, then the three associate columns by name. getVector
	 * is the only caller.
	 */
	private Associate(ResultSet resultSet) throws SQLException {
		super(resultSet);
		entitlement = resultSet.getInt("entitlement");
		password = resultSet.getString("password");
		occupation = resultSet.getString("occupation");
	}

	/**
	 * Calls {@link AbstractTable#tableOK(String)} with {@link #tableName}.
	 * 
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		return tableOK(tableName);
	}

	/**
	 * Creates the associate table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createAssociateTable(Statement statement) throws SQLException {
		// The statement is closed here, so each call needs a new one.
		statement.execute(Associate.createTableSQLString);
		statement.close();
	}

	/**
	 * Inserts this associate to the database and returns the newly created ID.
	 * It also updates the salutation, title, country and annex enums.
	 * 
	 * @return Returns the generated id for this associate.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(associateInsertString);
		// id_pk takes parameter 1, so the person values fill 2 to 18. Entitlement, password and
		// occupation follow at 19 to 21, leaving 22 and 23 for the dates.
		setPersonValues(insertStmt, 2);
		insertStmt.setInt(19, entitlement);
		insertStmt.setString(20, password);
		insertStmt.setString(21, occupation);
		return executeInsert(insertStmt, 22, DBTableChangedListener.TYPE_ASSOCIATE);
	}

	/**
	 * Updates this associate.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(associateUpdateString);
		// Without id_pk in front, the person values fill 1 to 17 and the associate columns 18 to
		// 20.
		setPersonValues(updateStmt, 1);
		updateStmt.setInt(18, entitlement);
		updateStmt.setString(19, password);
		updateStmt.setString(20, occupation);
		executeUpdate(updateStmt, 21, DBTableChangedListener.TYPE_ASSOCIATE);
	}

	/**
	 * Removes the associates in the given list from the database.
	 * 
	 * @param selectedElements The associates to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_ASSOCIATE);
	}

	/**
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of associates.
	 */
	private static DistinctVector<Associate> getVector(ResultSet resultSet) throws SQLException {
		DistinctVector<Associate> set = new DistinctVector<Associate>();
		// Each row becomes one Associate, in the order the query returned them.
		while (resultSet.next())
			set.add(new Associate(resultSet));
		return set;
	}

	/**
	 * Selects a set of associates from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of associates.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<Associate> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString) throws SQLException {
		// The method reference serves as the RowReader that turns rows into associates.
		return getVectorFromDB(queryString, additionalConstraints, sortString, Associate::getVector);
	}

	/**
	 * Returns all available columns in the associate table.
	 * 
	 * @return A vector with all available columns.
	 */
	public static Vector<DBColumn> getColumns() {
		// The person columns come first, then the associate columns, then the two date columns
		// with no prefix. getNext and getPrevious use element 0 as the key column.
		Vector<DBColumn> columns = getPersonColumns();
		columns.add(new DBColumn("entitlement", "Berechtigung", Integer.class));
		columns.add(new DBColumn("password", "Passwort", String.class));
		columns.add(new DBColumn("occupation", "Beruf", String.class));
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets an associate after the associate with the associate id.
	 * @param associateId The associate id.
	 * 
	 * @return Returns the next associate or null if there is no next associate.
	 */
	public static Associate getNext(int associateId) {
		// With ids 3, 5 and 9, associate id 5 gives the associate with id 9, and 9 gives null.
		return getFirst(getNext(queryString, getColumns().get(0), associateId), Associate::getVector);
	}

	/**
	 * Gets an associate before the associate with the associate id.
	 * @param associateId The associate id.
	 * 
	 * @return Returns the previous associate or null if there is no previous associate.
	 */
	public static Associate getPrevious(int associateId) {
		// With ids 3, 5 and 9, associate id 5 gives the associate with id 3, and 3 gives null.
		return getFirst(getPrevious(queryString, getColumns().get(0), associateId), Associate::getVector);
	}

	/**
	 * @return The entitlement, 1 to 4.
	 */
	public int getEntitlement() {
		return entitlement;
	}

	/**
	 * @param entitlement The entitlement to set, 1 to 4.
	 */
	public void setEntitlement(int entitlement) {
		// The value is stored unchecked; the range 1 to 4 is not enforced here.
		this.entitlement = entitlement;
	}

	/**
	 * @return The password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return The occupation.
	 */
	public String getOccupation() {
		return occupation;
	}

	/**
	 * @param occupation The occupation to set.
	 */
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
}
