/*
 * Lecturer adds a biography and daily and hourly fees to the shared Person fields and maps them to
 * the lecturer table. The static SQL strings are built when the class loads, from Person's shared
 * column fragments. Each write binds parameters by position: Person.setPersonValues fills the 17
 * shared slots, this class fills its three, and Person's executeInsert or executeUpdate finishes
 * with the dates and the id. Reads run queryString through the inherited query helpers and turn
 * each row into a Lecturer with getVector.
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
 * Represents a lecturer, who gives presentations.
 *
 */
public class Lecturer extends Person {

	/**
	 * Holds a list of the ids of locked lecturers.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	protected String bio;
	/**
	 * Fees are nullable, matching float columns declared without NOT NULL.
	 */
	protected Float dailyFee;
	protected Float hourlyFee;

	/**
	 * tableName must stay declared above the SQL strings, which are built when the class loads.
	 */
	private static String tableName = "lecturer";

	/**
	 * The 23 placeholders map by position to the columns of the CREATE TABLE below.
	 */
	protected static String lecturerInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Columns are, in order, id_pk, the 17 shared ones from Person, bio, dailyfee, hourlyfee and
	 * the two dates: 23 in all, one per placeholder of lecturerInsertString. Person's fragment
	 * ends in a comma, so bio follows it directly. createPersonColumnsSQLString is already set
	 * here because Person's statics initialise before Lecturer's.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		createPersonColumnsSQLString +
		"`bio` varchar(400)," +
		"`dailyfee` float," +
		"`hourlyfee` float," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 20 data columns, then modificationdate as 21 and
	 * id_pk as 22.
	 */
	protected static String lecturerUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		personUpdateString +
		", bio=?, dailyfee=?, hourlyfee=?, modificationdate=? WHERE id_pk=?";

	/**
	 * Ends in WHERE true so constraints can be appended with AND, the way
	 * CompanyInternalPresentation extends Presentation's query. It selects every column that the
	 * ResultSet constructors read by name.
	 */
	private static String queryString =
		"SELECT id_pk, " +
		personColumnsString +
		", bio, dailyfee, hourlyfee, creationdate, modificationdate " +
		"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new lecturer.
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
	 * @param bio The biography.
	 * @param dailyFee The fee per day.
	 * @param hourlyFee The fee per hour.
	 * @param shortinfo The short info.
	 * @param notices The notices.
	 * @param creationDate The date the lecturer was created.
	 * @param modificationDate The date when the lecturer was modified.
	 */
	public Lecturer(int id, String salutation, String title, String firstname, String name,
			String street, String zipCode, String city, String country, String annex,
			String phone, String mobile, String fax, String email, Date birthday,
			Date firstContact, String bio, Float dailyFee, Float hourlyFee, String shortinfo,
			String notices, Timestamp creationDate, Timestamp modificationDate) {
		super(id, salutation, title, firstname, name, street, zipCode, city, country, annex,
				phone, mobile, fax, email, birthday, firstContact, shortinfo, notices,
				creationDate, modificationDate);
		this.bio = bio;
		this.dailyFee = dailyFee;
		this.hourlyFee = hourlyFee;
	}

	private Lecturer(ResultSet resultSet) throws SQLException {
		// Columns are read by name, so the query must select id_pk, the shared columns, bio, both
		// fees and both dates, in any order.
		super(resultSet);
		bio = resultSet.getString("bio");
		dailyFee = getFloat(resultSet, "dailyfee");
		hourlyFee = getFloat(resultSet, "hourlyfee");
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
	 * Creates the lecturer table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createLecturerTable(Statement statement) throws SQLException {
		statement.execute(Lecturer.createTableSQLString);
		statement.close();
	}

	/**
	 * Inserts this lecturer to the database and returns the newly created ID.
	 * It also updates the salutation, title, country and annex enums.
	 * 
	 * @return Returns the generated id for this lecturer.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(lecturerInsertString);
		// Insert layout: id_pk is 1, setPersonValues fills 2 to 18, bio is 19 and the fees are 20
		// and 21. executeInsert gets 22 for creationdate, with modificationdate at 23.
		setPersonValues(insertStmt, 2);
		insertStmt.setString(19, bio);
		setFloat(insertStmt, 20, dailyFee);
		setFloat(insertStmt, 21, hourlyFee);
		// The generated key is also stored in id, so a later updateDB targets the new row.
		return executeInsert(insertStmt, 22, DBTableChangedListener.TYPE_LECTURER);
	}

	/**
	 * Updates this lecturer.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(lecturerUpdateString);
		// Without an id in front, everything shifts down by one from the insert: setPersonValues
		// fills 1 to 17, bio is 18 and the fees are 19 and 20.
		setPersonValues(updateStmt, 1);
		updateStmt.setString(18, bio);
		setFloat(updateStmt, 19, dailyFee);
		setFloat(updateStmt, 20, hourlyFee);
		executeUpdate(updateStmt, 21, DBTableChangedListener.TYPE_LECTURER);
	}

	/**
	 * Removes the lecturers in the given list from the database.
	 * 
	 * @param selectedElements The lecturers to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_LECTURER);
	}

	/**
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of lecturers.
	 */
	private static DistinctVector<Lecturer> getVector(ResultSet resultSet) throws SQLException {
		// Advances the cursor itself, so the result set should still be before its first row. One
		// Lecturer is built per remaining row, in result order.
		DistinctVector<Lecturer> set = new DistinctVector<Lecturer>();
		while (resultSet.next())
			set.add(new Lecturer(resultSet));
		return set;
	}

	/**
	 * Selects a set of lecturers from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of lecturers.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<Lecturer> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString) throws SQLException {
		// The method reference lets the shared query build Lecturers through getVector, since the
		// ResultSet constructor is private to this class.
		return getVectorFromDB(queryString, additionalConstraints, sortString, Lecturer::getVector);
	}

	/**
	 * Returns all available columns in the lecturer table.
	 * 
	 * @return A vector with all available columns.
	 */
	public static Vector<DBColumn> getColumns() {
		// Starts from id_pk and the 17 shared columns (indices 0 to 17), so bio lands at 18,
		// dailyfee at 19 and hourlyfee at 20, before the columns AbstractTable adds.
		Vector<DBColumn> columns = getPersonColumns();
		columns.add(new DBColumn("bio", "Lebenslauf", String.class));
		columns.add(new DBColumn("dailyfee", "Tageshonorar", Float.class));
		columns.add(new DBColumn("hourlyfee", "Stundenhonorar", Float.class));
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets a lecturer after the lecturer with the lecturer id.
	 * @param lecturerId The lecturer id.
	 * 
	 * @return Returns the next lecturer or null if there is no next lecturer.
	 */
	public static Lecturer getNext(int lecturerId) {
		// getColumns().get(0) is the id_pk column, which getPersonColumns always adds first, so
		// neighbours are found by id. A fresh column vector is built on each call.
		return getFirst(getNext(queryString, getColumns().get(0), lecturerId), Lecturer::getVector);
	}

	/**
	 * Gets a lecturer before the lecturer with the lecturer id.
	 * @param lecturerId The lecturer id.
	 * 
	 * @return Returns the previous lecturer or null if there is no previous lecturer.
	 */
	public static Lecturer getPrevious(int lecturerId) {
		// Mirrors getNext, including the id column chosen by get(0).
		return getFirst(getPrevious(queryString, getColumns().get(0), lecturerId), Lecturer::getVector);
	}

	/**
	 * @return The biography.
	 */
	public String getBio() {
		return bio;
	}

	/**
	 * @param bio The biography to set.
	 */
	public void setBio(String bio) {
		// bio is stored in a varchar(400) column.
		this.bio = bio;
	}

	/**
	 * @return The fee per day.
	 */
	public Float getDailyFee() {
		return dailyFee;
	}

	/**
	 * @param dailyFee The fee per day to set.
	 */
	public void setDailyFee(Float dailyFee) {
		this.dailyFee = dailyFee;
	}

	/**
	 * @return The fee per hour.
	 */
	public Float getHourlyFee() {
		return hourlyFee;
	}

	/**
	 * @param hourlyFee The fee per hour to set.
	 */
	public void setHourlyFee(Float hourlyFee) {
		// hourlyfee is a nullable float column, so null is a valid value here.
		this.hourlyFee = hourlyFee;
	}
}
