/*
 * Maps rows of the client table to Client objects and back, adding task, turnover and employer id
 * to the person fields that Person handles. The static SQL strings are built once, when the class
 * loads, from tableName and the person fragments. insertIntoDB and updateDB bind the person values
 * first and then the three client columns, at fixed parameter positions. All query methods run
 * queryString and turn each row into a Client through getVector and the ResultSet constructor. The
 * public lockedIds list is a single mutable list shared by every caller.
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
 * Represents a client, who may be employed by a company.
 *
 */
public class Client extends Person {

	/**
	 * Holds a list of the ids of locked clients.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	/**
	 * Stored in the task varchar(50) column, so the column limits it to 50 characters.
	 */
	protected String task;
	/**
	 * A boxed Float, so it can be null. It is read and bound through getFloat and setFloat rather
	 * than the plain ResultSet and PreparedStatement methods.
	 */
	protected Float turnover;
	/**
	 * The id of the employing company, 0 for none.
	 */
	protected int employerId;

	/**
	 * tableName must stay declared above the SQL strings, which are built when the class loads.
	 */
	private static String tableName = "client";

	/**
	 * The 23 placeholders map by position to the columns of the CREATE TABLE below.
	 */
	protected static String clientInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * MySQL syntax. clientInsertString fills its positional VALUES in this column order, so a new
	 * column must go at the same position in both, and that includes the share that comes from
	 * createPersonColumnsSQLString. creationdate has a fixed default, while the database sets
	 * modificationdate itself whenever a row changes.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		createPersonColumnsSQLString +
		"`task` varchar(50)," +
		"`turnover` float," +
		"`employerid` integer," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 20 data columns, then modificationdate as 21 and
	 * id_pk as 22.
	 */
	protected static String clientUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		personUpdateString +
		", task=?, turnover=?, employerid=?, modificationdate=? WHERE id_pk=?";

	/**
	 * Selects id_pk, the person columns and the client columns by name, and the ResultSet
	 * constructor reads them back by those names. The trailing WHERE true lets conditions be
	 * appended without checking whether a WHERE clause is already there.
	 */
	private static String queryString =
		"SELECT id_pk, " +
		personColumnsString +
		", task, turnover, employerid, creationdate, modificationdate " +
		"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new client.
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
	 * @param task The task of the client at the employer.
	 * @param turnover The turnover.
	 * @param employerId The id of the employing company, 0 for none.
	 * @param shortinfo The short info.
	 * @param notices The notices.
	 * @param creationDate The date the client was created.
	 * @param modificationDate The date when the client was modified.
	 */
	public Client(int id, String salutation, String title, String firstname, String name,
			String street, String zipCode, String city, String country, String annex,
			String phone, String mobile, String fax, String email, Date birthday,
			Date firstContact, String task, Float turnover, int employerId, String shortinfo,
			String notices, Timestamp creationDate, Timestamp modificationDate) {
		// In this constructor's parameter list, task, turnover and employerId sit between
		// firstContact and shortinfo. They are left out of the super call, so the two argument
		// orders differ.
		super(id, salutation, title, firstname, name, street, zipCode, city, country, annex,
				phone, mobile, fax, email, birthday, firstContact, shortinfo, notices,
				creationDate, modificationDate);
		this.task = task;
		this.turnover = turnover;
		this.employerId = employerId;
	}

	/**
	 * Reads the row the cursor is on, so the caller must already have called next(), as getVector
	 * does. getInt returns 0 for an SQL NULL employerid, which fits the rule that 0 means no
	 * employer.
	 */
	private Client(ResultSet resultSet) throws SQLException {
		super(resultSet);
		task = resultSet.getString("task");
		turnover = getFloat(resultSet, "turnover");
		employerId = resultSet.getInt("employerid");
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
	 * Creates the client table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createClientTable(Statement statement) throws SQLException {
		// IF NOT EXISTS makes a second call leave an existing table unchanged. The statement is
		// closed after execute, so callers must not reuse it.
		statement.execute(Client.createTableSQLString);
		statement.close();
	}

	/**
	 * Inserts this client to the database and returns the newly created ID.
	 * It also updates the salutation, title, country and annex enums.
	 * 
	 * @return Returns the generated id for this client.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		// Placeholder 1 is id_pk and is not bound here. The person values start at 2 and end at
		// 18, so task, turnover and employerid take 19 to 21. executeInsert receives 22, the next
		// free position, together with the client event type.
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(clientInsertString);
		setPersonValues(insertStmt, 2);
		insertStmt.setString(19, task);
		setFloat(insertStmt, 20, turnover);
		insertStmt.setInt(21, employerId);
		return executeInsert(insertStmt, 22, DBTableChangedListener.TYPE_CLIENT);
	}

	/**
	 * Updates this client.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		// The UPDATE has no id column in front, so the person values start at 1 instead of 2.
		// Every client column therefore sits one position lower than in insertIntoDB: task 18,
		// turnover 19, employerid 20.
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(clientUpdateString);
		setPersonValues(updateStmt, 1);
		updateStmt.setString(18, task);
		setFloat(updateStmt, 19, turnover);
		updateStmt.setInt(20, employerId);
		executeUpdate(updateStmt, 21, DBTableChangedListener.TYPE_CLIENT);
	}

	/**
	 * Removes the clients in the given list from the database.
	 * 
	 * @param selectedElements The clients to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		// Delegates with this class's table name, and the type constant tags the change as a
		// client table change.
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_CLIENT);
	}

	/**
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of clients.
	 */
	private static DistinctVector<Client> getVector(ResultSet resultSet) throws SQLException {
		// Builds one Client per row, in cursor order. A result without rows yields an empty
		// vector, not null.
		DistinctVector<Client> set = new DistinctVector<Client>();
		while (resultSet.next())
			set.add(new Client(resultSet));
		return set;
	}

	/**
	 * Selects a set of clients from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of clients.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<Client> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString) throws SQLException {
		// getVector is passed in as the row mapper, so the shared select logic can build Client
		// objects without knowing this class.
		return getVectorFromDB(queryString, additionalConstraints, sortString, Client::getVector);
	}

	/**
	 * Returns all available columns in the client table.
	 * 
	 * @return A vector with all available columns.
	 */
	public static Vector<DBColumn> getColumns() {
		// Order matters here. getNext and getPrevious take element 0, so new columns must be
		// appended after the person columns and never placed in front of them.
		Vector<DBColumn> columns = getPersonColumns();
		columns.add(new DBColumn("task", "Aufgabe", String.class));
		columns.add(new DBColumn("turnover", "Umsatz", Float.class));
		columns.add(new DBColumn("employerid", "Arbeitgeber", Integer.class));
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets a client after the client with the client id.
	 * @param clientId The client id.
	 * 
	 * @return Returns the next client or null if there is no next client.
	 */
	public static Client getNext(int clientId) {
		// Builds the whole column vector only to take element 0 as the column to step by. getFirst
		// then reduces the mapped result to a single client.
		return getFirst(getNext(queryString, getColumns().get(0), clientId), Client::getVector);
	}

	/**
	 * Gets a client before the client with the client id.
	 * @param clientId The client id.
	 * 
	 * @return Returns the previous client or null if there is no previous client.
	 */
	public static Client getPrevious(int clientId) {
		return getFirst(getPrevious(queryString, getColumns().get(0), clientId), Client::getVector);
	}

	/**
	 * Gets the client with id clientId.
	 * @param clientId The id of the client.
	 * @return Gets the client with id clientId.
	 * @throws SQLException An sql exception happened.
	 */
	public static Client getClient(int clientId) throws SQLException {
		// Uses the same queryString as the list methods, so a single client is read through the
		// same ResultSet constructor.
		return getById(queryString, clientId, Client::getVector);
	}

	/**
	 * Gets the clients employed by a company.
	 * @param companyId The id of the company.
	 * @return The clients whose employer is the company.
	 * @throws SQLException An sql exception happened.
	 */
	public static DistinctVector<Client> getClientsOfCompany(int companyId) throws SQLException {
		// Matches employerid exactly. Because 0 stands for no employer, companyId 0 returns every
		// client without one. CONJ_END marks this only constraint as the last one, and no sort
		// string is passed.
		Vector<DBConstraint> employerConstraint = new Vector<DBConstraint>();
		employerConstraint.add(new DBConstraint("employerid", DBConstraint.REL_EQ, companyId,
				DBConstraint.CONJ_END));
		return getVectorFromDB(employerConstraint, null);
	}

	/**
	 * @return The task of the client at the employer.
	 */
	public String getTask() {
		return task;
	}

	/**
	 * @param task The task to set.
	 */
	public void setTask(String task) {
		this.task = task;
	}

	/**
	 * @return The turnover of the client.
	 */
	public Float getTurnover() {
		return turnover;
	}

	/**
	 * @param turnover The turnover to set.
	 */
	public void setTurnover(Float turnover) {
		// Accepts null, which the boxed type allows.
		this.turnover = turnover;
	}

	/**
	 * @return The id of the employing company, 0 for none.
	 */
	public int getEmployerId() {
		return employerId;
	}

	/**
	 * @param employerId The id of the employing company to set, 0 for none.
	 */
	public void setEmployerId(int employerId) {
		// No check is made that a company with this id exists. The value is written as is on the
		// next insertIntoDB or updateDB.
		this.employerId = employerId;
	}
}
