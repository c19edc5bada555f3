/*
 * Maps rows of the clientbooking table to ClientBooking objects and back. Each row links one
 * public presentation to a participating client, a paying client and an optional substitute. Five
 * nullable dates record the steps of a booking, and four integer ids refer to other rows, with 0
 * meaning none. insertIntoDB and updateDB share setValues for the nine data columns, differ only
 * in the start index, and fire a table change event once the database call returns. All reads go
 * through queryString and getVector.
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
import java.util.NoSuchElementException;
import java.util.Vector;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

/**
 * 
 * Represents the booking of a public presentation by a client.
 *
 */
public class ClientBooking extends AbstractTable implements SimpleIDKey {

	/**
	 * Holds a list of the ids of locked client bookings.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	/**
	 * Set by the constructor and replaced by the generated key in insertIntoDB. equals and
	 * hashCode depend on it, so changing it while the object sits in a hash-based collection makes
	 * it unreachable there.
	 */
	protected int id;
	/**
	 * Each date may be null, meaning that step has not happened yet. setValues binds a null date
	 * as SQL NULL.
	 */
	protected Date enrolled;
	protected Date confirmed;
	protected Date billed;
	protected Date signedOff;
	protected Date messaged;
	/**
	 * The ids of the referenced presentation and clients; 0 means none and is stored as 0.
	 */
	protected int presentationId;
	protected int clientId;
	protected int debitorId;
	protected int substituteId;

	/**
	 * Must stay declared above the SQL strings, like in Company.
	 */
	private static String tableName = "clientbooking";

	/**
	 * The 12 placeholders map by position to the 12 columns of the CREATE TABLE below.
	 */
	protected static String clientBookingInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The four id columns are NOT NULL, which is why missing references are stored as 0. The date
	 * columns use the date type, so the time of day in the Java dates is not kept.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		"`enrolled` date," +
		"`confirmed` date," +
		"`billed` date," +
		"`signedoff` date," +
		"`messaged` date," +
		"`presentationid` integer NOT NULL," +
		"`clientid` integer NOT NULL," +
		"`debitorid` integer NOT NULL," +
		"`substituteid` integer NOT NULL," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 9 data columns, then modificationdate as 10 and
	 * id_pk as 11.
	 */
	protected static String clientBookingUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		"enrolled=?, confirmed=?, billed=?, signedoff=?, messaged=?, " +
		"presentationid=?, clientid=?, debitorid=?, substituteid=?, " +
		"modificationdate=? WHERE id_pk=?";

	/**
	 * Lists the columns in table order, and getVector reads them back by these names. WHERE true
	 * leaves room for appended conditions.
	 */
	private static String queryString =
		"SELECT id_pk, enrolled, confirmed, billed, signedoff, messaged, " +
				"presentationid, clientid, debitorid, substituteid, " +
				"creationdate, modificationdate " +
				"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new client booking.
	 * 
	 * @param id The id.
	 * @param enrolled The date of the enrolment.
	 * @param confirmed The date of the confirmation.
	 * @param billed The date of the bill.
	 * @param signedOff The date the client signed off.
	 * @param messaged The date the client was messaged.
	 * @param presentationId The id of the public presentation.
	 * @param clientId The id of the client taking part.
	 * @param debitorId The id of the client who pays.
	 * @param substituteId The id of the substitute client, or 0.
	 * @param creationDate The date the client booking was created.
	 * @param modificationDate The date when the client booking was modified.
	 */
	public ClientBooking(int id, Date enrolled, Date confirmed, Date billed, Date signedOff,
			Date messaged, int presentationId, int clientId, int debitorId, int substituteId,
			Timestamp creationDate, Timestamp modificationDate) {

		// The two timestamps are handed to AbstractTable rather than stored in this class.
		super(creationDate, modificationDate);
		this.id = id;
		this.enrolled = enrolled;
		this.confirmed = confirmed;
		this.billed = billed;
		this.signedOff = signedOff;
		this.messaged = messaged;
		this.presentationId = presentationId;
		this.clientId = clientId;
		this.debitorId = debitorId;
		this.substituteId = substituteId;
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
	 * Creates the client booking table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createClientBookingTable(Statement statement) throws SQLException {
		// IF NOT EXISTS makes a second call leave an existing table unchanged. The statement is
		// closed after execute, so callers must not reuse it.
		statement.execute(ClientBooking.createTableSQLString);
		statement.close();
	}

	/**
	 * Binds the 9 data columns, starting at the given parameter index.
	 */
	private void setValues(PreparedStatement stmt, int index) throws SQLException {
		Date[] dates = { enrolled, confirmed, billed, signedOff, messaged };
		// The array fixes the order enrolled, confirmed, billed, signedoff, messaged, which
		// matches both SQL strings. With index 2 from insertIntoDB, the dates take positions 2 to
		// 6 and the ids 7 to 10. With index 1 from updateDB, the dates take 1 to 5 and the ids 6
		// to 9.
		for (int i = 0; i < dates.length; i++)
			stmt.setDate(index + i, dates[i] == null ? null : Utility.convertToSQLDate(dates[i]));
		// The offset 5 follows the five dates. The ids keep the table's order: presentation,
		// client, debitor, substitute.
		stmt.setInt(index + 5, presentationId);
		stmt.setInt(index + 6, clientId);
		stmt.setInt(index + 7, debitorId);
		stmt.setInt(index + 8, substituteId);
	}

	/**
	 * Inserts this client booking to the database and returns the newly created ID.
	 * 
	 * @return Returns the generated id for this client booking.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(clientBookingInsertString);

		// Starts at 2 because placeholder 1 belongs to id_pk and is not bound here. 11 is the
		// first position after substituteid.
		setValues(insertStmt, 2);
		// The generated id is stored in this object before the event fires, so the object carries
		// its new id from this point on. If executeInsert throws, id keeps its old value and no
		// event is fired.
		id = executeInsert(insertStmt, 11);
		fireTableChangedEvent(DBTableChangedListener.TYPE_CLIENTBOOKING);
		return id;
	}

	/**
	 * Updates this client booking.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(clientBookingUpdateString);

		setValues(updateStmt, 1);
		// 10 is the position after the nine data columns. The id is passed separately for the
		// WHERE id_pk clause.
		updateRow(updateStmt, 10, id);

		// Reached only when updateRow returns normally; an exception skips the event.
		fireTableChangedEvent(DBTableChangedListener.TYPE_CLIENTBOOKING);
	}

	/**
	 * Removes the client bookings in the given list from the database.
	 * 
	 * @param selectedElements The client bookings to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		// Delegates with this class's table name, and the type constant tags the change as a
		// client booking change.
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_CLIENTBOOKING);
	}

	/**
	 * Gets client bookings
	 * 
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of client bookings.
	 * @throws SQLException An SQL exception happened.
	 */
	private static DistinctVector<ClientBooking> getVector(ResultSet resultSet) throws SQLException {
		DistinctVector<ClientBooking> set = new DistinctVector<ClientBooking>();
		while (resultSet.next()) {
			// Reads each column by name, so the names must match queryString. getInt turns an SQL
			// NULL into 0, but the id columns are NOT NULL in any case.
			set.add(new ClientBooking(resultSet.getInt("id_pk"),
					resultSet.getDate("enrolled"),
					resultSet.getDate("confirmed"),
					resultSet.getDate("billed"),
					resultSet.getDate("signedoff"),
					resultSet.getDate("messaged"),
					resultSet.getInt("presentationid"),
					resultSet.getInt("clientid"),
					resultSet.getInt("debitorid"),
					resultSet.getInt("substituteid"),
					resultSet.getTimestamp("creationdate"),
					resultSet.getTimestamp("modificationdate")));
		}
		// A result without rows yields an empty vector, not null.
		return set;
	}

	/**
	 * Selects a set of client bookings from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of client bookings.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<ClientBooking> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString)
			throws SQLException {
		// getVector is passed in as the row mapper for the shared select logic.
		return getVectorFromDB(queryString, additionalConstraints, sortString, ClientBooking::getVector);
	}

	/**
	 * Returns all available columns in the client booking table.
	 * 
	 * @return A vector with all available columns, the id column first.
	 */
	public static Vector<DBColumn> getColumns() {
		// id_pk is added first, so element 0 is the id column that getNext and getPrevious step
		// by.
		Vector<DBColumn> columns = new Vector<DBColumn>();

		// DelayedPaymentViewerControl picks index 3 and 6, so the order must stay.
		columns.add(new DBColumn("id_pk", "Nummer", Integer.class));
		columns.add(new DBColumn("enrolled", "Angemeldet", Date.class));
		columns.add(new DBColumn("confirmed", "Bestätigt", Date.class));
		// Index 3, one of the two positions noted above, is this billed column.
		columns.add(new DBColumn("billed", "Berechnet", Date.class));
		columns.add(new DBColumn("signedoff", "Abgemeldet", Date.class));
		columns.add(new DBColumn("messaged", "Benachrichtigt", Date.class));
		// Index 6, the other noted position, is this presentationid column.
		columns.add(new DBColumn("presentationid", "Veranstaltung", Integer.class));
		columns.add(new DBColumn("clientid", "Teilnehmer", Integer.class));
		columns.add(new DBColumn("debitorid", "Rechnungsempfänger", Integer.class));
		columns.add(new DBColumn("substituteid", "Ersatzteilnehmer", Integer.class));
		// The columns from AbstractTable come last, so they never shift the indexes above.
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets a client booking after the client booking with the id.
	 * @param clientBookingId The client booking id.
	 * 
	 * @return Returns the next client booking or null if there is no next client booking.
	 */
	public static ClientBooking getNext(int clientBookingId) {
		// getColumns().get(0) is id_pk, so the next booking is found by id order.
		return getFirst(getNext(queryString, getColumns().get(0), clientBookingId), ClientBooking::getVector);
	}

	/**
	 * Gets a client booking before the client booking with the id.
	 * @param clientBookingId The client booking id.
	 * 
	 * @return Returns the previous client booking or null if there is no previous client booking.
	 */
	public static ClientBooking getPrevious(int clientBookingId) {
		// Steps backwards by id_pk in the same way as getNext.
		return getFirst(getPrevious(queryString, getColumns().get(0), clientBookingId), ClientBooking::getVector);
	}

	/**
	 * Gets the client booking with id clientBookingId.
	 * @param clientBookingId The id of the client booking.
	 * @return Gets the client booking with id clientBookingId.
	 * @throws SQLException An sql exception happened.
	 */
	public static ClientBooking getClientBooking(int clientBookingId) throws SQLException {
		// Reads a single booking through the same queryString and mapper as the list methods.
		return getById(queryString, clientBookingId, ClientBooking::getVector);
	}

	/**
	 * Gets the bookings in which the client takes part.
	 * @param clientId The id of the client.
	 * @return The bookings of the client.
	 * @throws SQLException An sql exception happened.
	 */
	public static DistinctVector<ClientBooking> getBookingsOfClient(int clientId) throws SQLException {
		// Matches clientid only. Bookings where the client is just the debitor or the substitute
		// are not returned.
		Vector<DBConstraint> clientConstraint = new Vector<DBConstraint>();
		clientConstraint.add(new DBConstraint("clientid", DBConstraint.REL_EQ, clientId, DBConstraint.CONJ_END));
		return getVectorFromDB(clientConstraint, null);
	}

	/**
	 * Hash and equality use only id, like in Company.
	 */
	@Override
	public int hashCode() {
		// Bookings that carry the same id are equal and hash alike, including two bookings not yet
		// inserted that were built with the same id.
		return id;
	}

	/**
	 * instanceof also accepts subclasses. Any other type falls back to the superclass comparison.
	 */
	@Override
	public boolean equals(Object otherClientBooking) {
		if (otherClientBooking instanceof ClientBooking)
			return id == ((ClientBooking) otherClientBooking).id;
		return super.equals(otherClientBooking);
	}

	/**
	 * @return The id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return The firstname and name of the substitute client, empty when there is none.
	 */
	public String getSubstituteDescription() {
		// An id of 0 returns at once without a database query. Any other id costs one query on
		// every call.
		if (substituteId == 0)
			return "";
		try {
			Client substitute = Client.getClient(substituteId);
			return substitute.getFirstname() + " " + substitute.getName();
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		} catch (NoSuchElementException e) {
			// the substitute has been deleted meanwhile
			return "";
		}
	}

	/**
	 * @return The date of the enrolment.
	 */
	public Date getEnrolled() {
		return enrolled;
	}

	/**
	 * @param enrolled The date of the enrolment to set.
	 */
	public void setEnrolled(Date enrolled) {
		this.enrolled = enrolled;
	}

	/**
	 * @return The date of the confirmation.
	 */
	public Date getConfirmed() {
		return confirmed;
	}

	/**
	 * @param confirmed The date of the confirmation to set.
	 */
	public void setConfirmed(Date confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * @return The date of the bill.
	 */
	public Date getBilled() {
		return billed;
	}

	/**
	 * @param billed The date of the bill to set.
	 */
	public void setBilled(Date billed) {
		this.billed = billed;
	}

	/**
	 * @return The date the client signed off.
	 */
	public Date getSignedOff() {
		return signedOff;
	}

	/**
	 * @param signedOff The date the client signed off to set.
	 */
	public void setSignedOff(Date signedOff) {
		this.signedOff = signedOff;
	}

	/**
	 * @return The date the client was messaged.
	 */
	public Date getMessaged() {
		return messaged;
	}

	/**
	 * @param messaged The date the client was messaged to set.
	 */
	public void setMessaged(Date messaged) {
		this.messaged = messaged;
	}

	/**
	 * @return The id of the public presentation.
	 */
	public int getPresentationId() {
		return presentationId;
	}

	/**
	 * @param presentationId The id of the public presentation to set.
	 */
	public void setPresentationId(int presentationId) {
		this.presentationId = presentationId;
	}

	/**
	 * @return The id of the client taking part.
	 */
	public int getClientId() {
		return clientId;
	}

	/**
	 * @param clientId The id of the client taking part to set.
	 */
	public void setClientId(int clientId) {
		// getBookingsOfClient searches this column only.
		this.clientId = clientId;
	}

	/**
	 * @return The id of the client who pays.
	 */
	public int getDebitorId() {
		return debitorId;
	}

	/**
	 * @param debitorId The id of the client who pays to set.
	 */
	public void setDebitorId(int debitorId) {
		// getBookingsOfClient does not search this column.
		this.debitorId = debitorId;
	}

	/**
	 * @return The id of the substitute client, or 0.
	 */
	public int getSubstituteId() {
		return substituteId;
	}

	/**
	 * @param substituteId The id of the substitute client to set, or 0.
	 */
	public void setSubstituteId(int substituteId) {
		// No check is made that the client exists. If it is missing, getSubstituteDescription
		// returns an empty string.
		this.substituteId = substituteId;
	}
}
