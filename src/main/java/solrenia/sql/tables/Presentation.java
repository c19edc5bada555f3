/*
 * Maps the rows of the presentation table to objects and back; the table holds both kinds, and
 * each row is built as a PublicPresentation or a CompanyInternalPresentation depending on its
 * companyinternal column. Writes bind the 15 shared columns here and leave the 3 kind columns to
 * the subclass's setKindValues. After each write, afterWrite records the country and annex and
 * fires change events for presentations in general and for the kind. Reads pass a query ending in
 * "WHERE true", which each subclass narrows to its kind, to the AbstractTable helpers, with
 * getVector as the row mapper.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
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
import solrenia.sql.util.Utility;

/**
 * 
 * Represents a presentation, a dated run of a seminar type. Both kinds, public and company
 * internal presentations, are kept in one table, so their ids are unique across both kinds;
 * the column companyinternal tells the kind.
 *
 */
public abstract class Presentation extends AbstractTable implements SimpleIDKey {

	/**
	 * Holds a list of the ids of locked presentations of both kinds.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	/**
	 * id holds id_pk and starts as whatever the caller passed; insertIntoDB replaces it with the
	 * generated key. The other fields hold one column each and change in the database only through
	 * insertIntoDB or updateDB.
	 */
	protected int id;
	protected int seminarTypeId;
	protected Date beginDate;
	protected Date endDate;
	protected Time beginTime;
	protected Time endTime;
	protected String location;
	protected String street;
	protected String zipCode;
	protected String city;
	protected String country;
	protected String annex;
	protected String room;
	protected boolean canceled;
	protected String shortinfo;
	protected String notices;

	/**
	 * Must stay declared above the SQL strings, like in Company.
	 */
	private static String tableName = "presentation";

	/**
	 * The 21 placeholders map by position to the 21 columns of the CREATE TABLE below.
	 */
	private static String presentationInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * packageprice and maxentrants are used by company internal presentations only.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		"`seminartypeid` integer NOT NULL," +
		"`begindate` date," +
		"`enddate` date," +
		"`begintime` time," +
		"`endtime` time," +
		"`location` varchar(50)," +
		"`street` varchar(50)," +
		"`zipcode` varchar(5)," +
		"`city` varchar(30)," +
		"`country` varchar(13)," +
		"`annex` varchar(13)," +
		"`room` varchar(30)," +
		"`canceled` boolean NOT NULL," +
		"`shortinfo` varchar(200)," +
		"`notices` varchar(200)," +
		"`companyinternal` boolean NOT NULL," +
		"`packageprice` float," +
		"`maxentrants` integer," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 15 data columns, the 3 columns of the kind,
	 * then modificationdate as 19 and id_pk as 20.
	 */
	private static String presentationUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		"seminartypeid=?, begindate=?, enddate=?, begintime=?, endtime=?, " +
		"location=?, street=?, zipcode=?, city=?, country=?, annex=?, room=?, " +
		"canceled=?, shortinfo=?, notices=?, " +
		"companyinternal=?, packageprice=?, maxentrants=?, " +
		"modificationdate=? WHERE id_pk=?";

	/**
	 * Selects the presentations of both kinds; the subclasses append their kind.
	 */
	protected static String queryString =
		"SELECT id_pk, seminartypeid, begindate, enddate, begintime, endtime, " +
				"location, street, zipcode, city, country, annex, room, " +
				"canceled, shortinfo, notices, " +
				"companyinternal, packageprice, maxentrants, " +
				"creationdate, modificationdate " +
				"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new presentation.
	 * 
	 * @param id The id.
	 * @param seminarTypeId The id of the seminar type.
	 * @param beginDate The date of the begin.
	 * @param endDate The date of the end.
	 * @param beginTime The time of the begin.
	 * @param endTime The time of the end.
	 * @param location The location.
	 * @param street The street of the location.
	 * @param zipCode The zip code of the location.
	 * @param city The city of the location.
	 * @param country The country of the location.
	 * @param annex The annex of the location.
	 * @param room The room.
	 * @param canceled Whether the presentation is canceled.
	 * @param shortinfo The short info.
	 * @param notices The notices.
	 * @param creationDate The date the presentation was created.
	 * @param modificationDate The date when the presentation was modified.
	 */
	protected Presentation(int id, int seminarTypeId, Date beginDate, Date endDate,
			Time beginTime, Time endTime, String location, String street, String zipCode,
			String city, String country, String annex, String room, boolean canceled,
			String shortinfo, String notices, Timestamp creationDate, Timestamp modificationDate) {

		// The two timestamps go to AbstractTable; the constructor itself never reads or writes the
		// database.
		super(creationDate, modificationDate);
		this.id = id;
		this.seminarTypeId = seminarTypeId;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.location = location;
		this.street = street;
		this.zipCode = zipCode;
		this.city = city;
		this.country = country;
		this.annex = annex;
		this.room = room;
		this.canceled = canceled;
		this.shortinfo = shortinfo;
		this.notices = notices;
	}

	/**
	 * Binds the columns of the kind: companyinternal, packageprice and maxentrants.
	 * 
	 * @param stmt The insert or update statement.
	 * @param index The parameter index of companyinternal.
	 * @throws SQLException An SQL exception happened.
	 */
	protected abstract void setKindValues(PreparedStatement stmt, int index) throws SQLException;

	/**
	 * @return The DBTableChangedListener type of the kind.
	 */
	protected abstract int getTableType();

	/**
	 * Calls {@link AbstractTable#tableOK(String)} with {@link #tableName}.
	 * 
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		// The check runs against the one shared table, so it answers for both kinds at once.
		return tableOK(tableName);
	}

	/**
	 * Creates the presentation table, which holds both kinds.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createPresentationTable(Statement statement) throws SQLException {
		// Because of IF NOT EXISTS, a second call leaves an existing table and its rows as they
		// are.
		statement.execute(Presentation.createTableSQLString);
		statement.close();
	}

	/**
	 * Binds the 15 data columns and the columns of the kind, starting at the given index.
	 */
	private void setValues(PreparedStatement stmt, int index) throws SQLException {
		// index is the parameter of seminartypeid, and the kind values start 15 further on. For
		// insert, index 2 puts seminartypeid at 2, notices at 16 and companyinternal at 17. For
		// update, index 1 puts them at 1, 15 and 16, matching the SET list.
		stmt.setInt(index, seminarTypeId);
		// A null date is bound as null directly, so Utility.convertToSQLDate only ever receives
		// non-null dates.
		stmt.setDate(index + 1, beginDate == null ? null : Utility.convertToSQLDate(beginDate));
		stmt.setDate(index + 2, endDate == null ? null : Utility.convertToSQLDate(endDate));
		// The times are already java.sql.Time and are bound as they are; a null time is passed
		// through unchanged.
		stmt.setTime(index + 3, beginTime);
		stmt.setTime(index + 4, endTime);
		stmt.setString(index + 5, location);
		stmt.setString(index + 6, street);
		stmt.setString(index + 7, zipCode);
		stmt.setString(index + 8, city);
		stmt.setString(index + 9, country);
		stmt.setString(index + 10, annex);
		stmt.setString(index + 11, room);
		stmt.setBoolean(index + 12, canceled);
		stmt.setString(index + 13, shortinfo);
		stmt.setString(index + 14, notices);
		// This must come last, because companyinternal, packageprice and maxentrants follow
		// notices in both the column order and the SET list.
		setKindValues(stmt, index + 15);
	}

	/**
	 * Stores country and annex like Company does (null and empty ones are skipped) and tells the
	 * listeners of presentations and of the kind.
	 */
	private void afterWrite() throws SQLException {
		// A null or empty country is skipped, so blank values never reach the country enumeration,
		// and the same holds for annex.
		if (country != null && country.length() > 0)
			Enumeration.insertcountryStringInDB(country);
		if (annex != null && annex.length() > 0)
			Enumeration.insertAnnexStringInDB(annex);
		// Both events fire: the general type for views that list either kind, and getTableType for
		// views that list only this kind.
		fireTableChangedEvent(DBTableChangedListener.TYPE_PRESENTATION);
		fireTableChangedEvent(getTableType());
	}

	/**
	 * Inserts this presentation to the database and returns the newly created ID.
	 * It also updates the country and annex enums.
	 * 
	 * @return Returns the generated id for this presentation.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		// The SQL string has 21 placeholders, and the bindings below fill every one except those
		// left to executeInsert.
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(presentationInsertString);

		// Starting at 2 fills parameters 2 through 19, leaving parameter 1 for id_pk and 20 and 21
		// for the two timestamps; executeInsert receives 20, the first of those.
		setValues(insertStmt, 2);
		// The returned key overwrites id, so hashCode and equals follow the generated id from here
		// on.
		id = executeInsert(insertStmt, 20);
		// This runs only after the insert returns, so listeners that reload the table already see
		// the new row.
		afterWrite();
		return id;
	}

	/**
	 * Updates this presentation.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(presentationUpdateString);

		// Starting at 1 fills parameters 1 through 18; updateRow receives 19 for modificationdate
		// and id for the WHERE id_pk at parameter 20.
		setValues(updateStmt, 1);
		updateRow(updateStmt, 19, id);
		afterWrite();
	}

	/**
	 * Removes the presentations in the given list from the database.
	 * 
	 * @param selectedElements The presentations to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		// The selection may hold either kind, and a static method has no getTableType to call, so
		// both kind events fire after the general one passed here.
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_PRESENTATION);
		fireTableChangedEvent(DBTableChangedListener.TYPE_PUBLICPRESENTATION);
		fireTableChangedEvent(DBTableChangedListener.TYPE_COMPANYINTERNALPRESENTATION);
	}

	/**
	 * Gets presentations, each as its kind.
	 * 
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of presentations.
	 * @throws SQLException An SQL exception happened.
	 */
	@SuppressWarnings("unchecked")
	private static <P extends Presentation> DistinctVector<P> getVector(ResultSet resultSet) throws SQLException {
		// Every row is mapped inside one loop. A column read with getInt or getBoolean yields 0 or
		// false on NULL, but id_pk, seminartypeid, canceled and companyinternal are all NOT NULL.
		DistinctVector<P> set = new DistinctVector<P>();
		while (resultSet.next()) {
			int id = resultSet.getInt("id_pk");
			int seminarTypeId = resultSet.getInt("seminartypeid");
			// getDate and getTime return java.sql types, which are subclasses of the field types,
			// so they are stored without conversion.
			Date beginDate = resultSet.getDate("begindate");
			Date endDate = resultSet.getDate("enddate");
			Time beginTime = resultSet.getTime("begintime");
			Time endTime = resultSet.getTime("endtime");
			String location = resultSet.getString("location");
			String street = resultSet.getString("street");
			String zipCode = resultSet.getString("zipcode");
			String city = resultSet.getString("city");
			String country = resultSet.getString("country");
			String annex = resultSet.getString("annex");
			String room = resultSet.getString("room");
			boolean canceled = resultSet.getBoolean("canceled");
			String shortinfo = resultSet.getString("shortinfo");
			String notices = resultSet.getString("notices");
			Timestamp creationDate = resultSet.getTimestamp("creationdate");
			Timestamp modificationDate = resultSet.getTimestamp("modificationdate");
			// The kind is chosen per row, so an unfiltered query yields a mix. getObject with a
			// class keeps a NULL packageprice or maxentrants as null instead of 0. The unchecked
			// cast to P holds only when the query's filter matches P.
			if (resultSet.getBoolean("companyinternal"))
				set.add((P) new CompanyInternalPresentation(id, seminarTypeId, beginDate, endDate,
						beginTime, endTime, location, street, zipCode, city, country, annex,
						room, canceled, shortinfo, notices,
						resultSet.getObject("packageprice", Float.class),
						resultSet.getObject("maxentrants", Integer.class),
						creationDate, modificationDate));
			else
				set.add((P) new PublicPresentation(id, seminarTypeId, beginDate, endDate,
						beginTime, endTime, location, street, zipCode, city, country, annex,
						room, canceled, shortinfo, notices, creationDate, modificationDate));
		}
		return set;
	}

	/**
	 * Selects presentations from the database according to the query, the additional
	 * constraints and the sort string.
	 * 
	 * @param query The query of the kind, ending in a WHERE clause.
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * @return Returns a Vector of presentations.
	 * @throws SQLException An SQL exception happened.
	 */
	protected static <P extends Presentation> DistinctVector<P> getVectorFromDB(String query,
			Vector<DBConstraint> additionalConstraints, String sortString) throws SQLException {
		// The explicit type argument fixes P for the row mapper, so the result carries the
		// caller's element type.
		return getVectorFromDB(query, additionalConstraints, sortString, Presentation::<P>getVector);
	}

	/**
	 * Returns the columns of both kinds of presentations.
	 * 
	 * @return A vector with the 16 columns of the presentation, the id column first, and the
	 *         creation and modification dates.
	 */
	public static Vector<DBColumn> getColumns() {
		// Only the 16 shared columns and the two date columns are listed; companyinternal,
		// packageprice and maxentrants are left out. Element 0 is id_pk, which getNext and
		// getPrevious take as their ordering column.
		Vector<DBColumn> columns = new Vector<DBColumn>();

		columns.add(new DBColumn("id_pk", "Nummer", Integer.class));
		columns.add(new DBColumn("seminartypeid", "Seminartyp", Integer.class));
		columns.add(new DBColumn("begindate", "Beginn", Date.class));
		columns.add(new DBColumn("enddate", "Ende", Date.class));
		columns.add(new DBColumn("begintime", "Beginnzeit", Time.class));
		columns.add(new DBColumn("endtime", "Endzeit", Time.class));
		columns.add(new DBColumn("location", "Veranstaltungsort", String.class));
		columns.add(new DBColumn("street", "Strasse", String.class));
		columns.add(new DBColumn("zipcode", "PLZ", String.class));
		columns.add(new DBColumn("city", "Stadt", String.class));
		columns.add(new DBColumn("country", "Land", String.class));
		columns.add(new DBColumn("annex", "Zusatz", String.class));
		columns.add(new DBColumn("room", "Raum", String.class));
		columns.add(new DBColumn("canceled", "Abgesagt", Boolean.class));
		columns.add(new DBColumn("shortinfo", "Kurzmitteilung", String.class));
		columns.add(new DBColumn("notices", "Notizen", String.class));
		// The empty argument is passed as it stands to AbstractTable.getColumns, which appends the
		// creation and modification date columns.
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets the presentation after the one with the id.
	 * 
	 * @param query The query of the kind, ending in a WHERE clause.
	 * @param presentationId The presentation id.
	 * @return Returns the next presentation or null if there is none.
	 */
	protected static <P extends Presentation> P getNext(String query, int presentationId) {
		// The next row is found within query, so stepping through a kind's query never lands on a
		// presentation of the other kind.
		return getFirst(getNext(query, getColumns().get(0), presentationId), Presentation::<P>getVector);
	}

	/**
	 * Gets the presentation before the one with the id.
	 * 
	 * @param query The query of the kind, ending in a WHERE clause.
	 * @param presentationId The presentation id.
	 * @return Returns the previous presentation or null if there is none.
	 */
	protected static <P extends Presentation> P getPrevious(String query, int presentationId) {
		return getFirst(getPrevious(query, getColumns().get(0), presentationId), Presentation::<P>getVector);
	}

	/**
	 * Gets the presentation with the id.
	 * 
	 * @param query The query of the kind, ending in a WHERE clause.
	 * @param presentationId The id of the presentation.
	 * @return The presentation.
	 * @throws SQLException An sql exception happened.
	 */
	protected static <P extends Presentation> P getPresentation(String query, int presentationId)
			throws SQLException {
		// For the id lookup, query supplies the kind filter, so an id belonging to the other kind
		// matches no row of a kind query.
		return getById(query, presentationId, Presentation::<P>getVector);
	}

	/**
	 * Gets the presentation with the id, of either kind.
	 * 
	 * @param presentationId The id of the presentation.
	 * @return The presentation.
	 * @throws SQLException An sql exception happened.
	 */
	public static Presentation getPresentation(int presentationId) throws SQLException {
		// queryString has no kind filter, so this matches any id and getVector decides which
		// subclass comes back.
		return getPresentation(queryString, presentationId);
	}

	/**
	 * Gets the presentations of both kinds of a seminar type.
	 * 
	 * @param seminarTypeId The id of the seminar type.
	 * @return The presentations of the seminar type.
	 * @throws SQLException An sql exception happened.
	 */
	public static DistinctVector<Presentation> getPresentationsOfSeminarType(int seminarTypeId)
			throws SQLException {
		Vector<DBConstraint> constraints = new Vector<DBConstraint>();
		// One constraint of equality on seminartypeid, with CONJ_END marking it as the last one;
		// the unfiltered queryString returns presentations of both kinds.
		constraints.add(new DBConstraint("seminartypeid", DBConstraint.REL_EQ, seminarTypeId, DBConstraint.CONJ_END));
		return getVectorFromDB(queryString, constraints, null);
	}

	/**
	 * Hash and equality use only id, which is unique across both kinds.
	 */
	@Override
	public int hashCode() {
		// Since ids are unique across both kinds, a public and a company internal presentation
		// never compare equal unless their ids are the same.
		return id;
	}

	@Override
	public boolean equals(Object otherPresentation) {
		// Any Presentation is compared by id alone, so two objects with the same id are equal even
		// if their other fields differ.
		if (otherPresentation instanceof Presentation)
			return id == ((Presentation) otherPresentation).id;
		return super.equals(otherPresentation);
	}

	/**
	 * @return The id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return The id of the seminar type.
	 */
	public int getSeminarTypeId() {
		return seminarTypeId;
	}

	/**
	 * @param seminarTypeId The id of the seminar type to set.
	 */
	public void setSeminarTypeId(int seminarTypeId) {
		// Like every setter here, this changes only the object; the row keeps its old value until
		// updateDB runs.
		this.seminarTypeId = seminarTypeId;
	}

	/**
	 * @return The date of the begin.
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * @param beginDate The date of the begin to set.
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * @return The date of the end.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate The date of the end to set.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return The time of the begin.
	 */
	public Time getBeginTime() {
		return beginTime;
	}

	/**
	 * @param beginTime The time of the begin to set.
	 */
	public void setBeginTime(Time beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * @return The time of the end.
	 */
	public Time getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime The time of the end to set.
	 */
	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return The location.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return The street.
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * @param street The street to set.
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @return The zip code.
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @param zipCode The zip code to set.
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * @return The city.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city The city to set.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return The country.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country The country to set.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return The annex.
	 */
	public String getAnnex() {
		return annex;
	}

	/**
	 * @param annex The annex to set.
	 */
	public void setAnnex(String annex) {
		this.annex = annex;
	}

	/**
	 * @return The room.
	 */
	public String getRoom() {
		return room;
	}

	/**
	 * @param room The room to set.
	 */
	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * @return True, if the presentation is canceled.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * @param canceled Whether the presentation is canceled.
	 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * @return The short info.
	 */
	public String getShortinfo() {
		return shortinfo;
	}

	/**
	 * @param shortinfo The short info to set.
	 */
	public void setShortinfo(String shortinfo) {
		this.shortinfo = shortinfo;
	}

	/**
	 * @return The notices.
	 */
	public String getNotices() {
		return notices;
	}

	/**
	 * @param notices The notices to set.
	 */
	public void setNotices(String notices) {
		// notices is bound at index + 14 in setValues, the last shared column before the kind
		// columns.
		this.notices = notices;
	}
}
