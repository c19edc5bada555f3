/*
 * Maps the rows of the seminartype table to SeminarType objects and back. Writes bind the 13 data
 * columns through setValues at an offset, which differs between insert and update, and then fire
 * the seminar type change event. Reads pass queryString, which ends in "WHERE true", together with
 * getVector as the row mapper to the AbstractTable helpers, which add constraints, sorting or id
 * lookups. The numeric fields are boxed, so a NULL column stays null in both directions.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;

/**
 * 
 * Represents a seminar type, the content and the terms of which the presentations
 * are dated runs.
 *
 */
public class SeminarType extends AbstractTable implements SimpleIDKey {

	/**
	 * Holds a list of the ids of locked seminar types.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();

	/**
	 * duration, charge, maxEntrants and minEntrants are boxed because their columns allow NULL;
	 * the string fields are likewise null when their columns are NULL.
	 */
	protected int id;
	protected String shortTitle;
	protected String title;
	protected String objective;
	protected String methodology;
	protected String topic;
	protected String routine;
	protected Integer duration;
	protected String documents;
	protected String audience;
	protected String requirements;
	protected Float charge;
	protected Integer maxEntrants;
	protected Integer minEntrants;

	/**
	 * Must stay declared above the SQL strings, like in Company.
	 */
	private static String tableName = "seminartype";

	/**
	 * The 16 placeholders map by position to the 16 columns of the CREATE TABLE below.
	 */
	protected static String seminarTypeInsertString =
		"INSERT INTO " +
		tableName +
		" " +
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The widths follow the text limits of the seminar type window.
	 */
	private static String createTableSQLString =
		"CREATE TABLE IF NOT EXISTS `" +
		tableName +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		"`shorttitle` varchar(10) NOT NULL," +
		"`title` varchar(50)," +
		"`objective` varchar(400)," +
		"`methodology` varchar(400)," +
		"`topic` varchar(400)," +
		"`routine` varchar(200)," +
		"`duration` integer," +
		"`documents` varchar(200)," +
		"`audience` varchar(200)," +
		"`requirements` varchar(200)," +
		"`charge` float," +
		"`maxentrants` integer," +
		"`minentrants` integer," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";

	/**
	 * The parameter order must match updateDB: 13 data columns, then modificationdate as 14 and
	 * id_pk as 15.
	 */
	protected static String seminarTypeUpdateString =
		"UPDATE " +
		tableName +
		" SET " +
		"shorttitle=?, title=?, objective=?, methodology=?, topic=?, routine=?, " +
		"duration=?, documents=?, audience=?, requirements=?, charge=?, " +
		"maxentrants=?, minentrants=?, " +
		"modificationdate=? WHERE id_pk=?";

	/**
	 * Ending in "WHERE true" lets additional constraints be appended with AND without checking
	 * whether any came before.
	 */
	private static String queryString =
		"SELECT id_pk, shorttitle, title, objective, methodology, topic, routine, " +
				"duration, documents, audience, requirements, charge, " +
				"maxentrants, minentrants, " +
				"creationdate, modificationdate " +
				"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new seminar type.
	 * 
	 * @param id The id.
	 * @param shortTitle The short title.
	 * @param title The title.
	 * @param objective The objective.
	 * @param methodology The methodology.
	 * @param topic The topic.
	 * @param routine The routine.
	 * @param duration The duration, or null.
	 * @param documents The documents.
	 * @param audience The audience.
	 * @param requirements The requirements.
	 * @param charge The charge per entrant, or null.
	 * @param maxEntrants The maximum number of entrants, or null.
	 * @param minEntrants The minimum number of entrants, or null.
	 * @param creationDate The date the seminar type was created.
	 * @param modificationDate The date when the seminar type was modified.
	 */
	public SeminarType(int id, String shortTitle, String title, String objective,
			String methodology, String topic, String routine, Integer duration,
			String documents, String audience, String requirements, Float charge,
			Integer maxEntrants, Integer minEntrants,
			Timestamp creationDate, Timestamp modificationDate) {

		// The two timestamps go to AbstractTable; nothing is written until insertIntoDB or
		// updateDB.
		super(creationDate, modificationDate);
		this.id = id;
		this.shortTitle = shortTitle;
		this.title = title;
		this.objective = objective;
		this.methodology = methodology;
		this.topic = topic;
		this.routine = routine;
		this.duration = duration;
		this.documents = documents;
		this.audience = audience;
		this.requirements = requirements;
		this.charge = charge;
		this.maxEntrants = maxEntrants;
		this.minEntrants = minEntrants;
	}

	/**
	 * Calls {@link AbstractTable#tableOK(String)} with {@link #tableName}.
	 * 
	 * @return True, if the table already in the database, otherwise false.
	 */
	public static boolean tableOK() {
		// Reports on the seminartype table only; the presentation table is checked separately.
		return tableOK(tableName);
	}

	/**
	 * Creates the seminar type table.
	 * 
	 * @param statement The statement, closed after use.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createSeminarTypeTable(Statement statement) throws SQLException {
		// Because of IF NOT EXISTS, calling this on an existing table leaves it and its rows as
		// they are.
		statement.execute(SeminarType.createTableSQLString);
		statement.close();
	}

	/**
	 * Binds the 13 data columns, starting at the given parameter index.
	 */
	private void setValues(PreparedStatement stmt, int index) throws SQLException {
		// For insert, index 2 puts shorttitle at 2 and minentrants at 14; for update, index 1 puts
		// them at 1 and 13, matching the SET list.
		stmt.setString(index, shortTitle);
		stmt.setString(index + 1, title);
		stmt.setString(index + 2, objective);
		stmt.setString(index + 3, methodology);
		stmt.setString(index + 4, topic);
		stmt.setString(index + 5, routine);
		// setObject with an SQL type binds a null Integer or Float as a typed NULL, which setInt
		// or setFloat could not accept.
		stmt.setObject(index + 6, duration, Types.INTEGER);
		stmt.setString(index + 7, documents);
		stmt.setString(index + 8, audience);
		stmt.setString(index + 9, requirements);
		stmt.setObject(index + 10, charge, Types.FLOAT);
		stmt.setObject(index + 11, maxEntrants, Types.INTEGER);
		stmt.setObject(index + 12, minEntrants, Types.INTEGER);
	}

	/**
	 * Inserts this seminar type to the database and returns the newly created ID.
	 * 
	 * @return Returns the generated id for this seminar type.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(seminarTypeInsertString);

		// This fills parameters 2 through 14, leaving 1 for id_pk and 15 and 16 for the
		// timestamps; executeInsert receives 15, the first of those.
		setValues(insertStmt, 2);
		// The generated key overwrites id, so hashCode and equals change to it from here on.
		id = executeInsert(insertStmt, 15);
		fireTableChangedEvent(DBTableChangedListener.TYPE_SEMINARTYPE);
		return id;
	}

	/**
	 * Updates this seminar type.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(seminarTypeUpdateString);

		// Parameters 1 through 13 are filled here; updateRow receives 14 for modificationdate and
		// id for the WHERE id_pk at 15.
		setValues(updateStmt, 1);
		updateRow(updateStmt, 14, id);

		// Only the seminar type event fires; no presentation event is raised, even though
		// presentations point at seminar types.
		fireTableChangedEvent(DBTableChangedListener.TYPE_SEMINARTYPE);
	}

	/**
	 * Removes the seminar types in the given list from the database.
	 * 
	 * @param selectedElements The seminar types to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		// The rows are removed by id through AbstractTable, and only the seminar type event is
		// passed along.
		removeFromDB(tableName, selectedElements, DBTableChangedListener.TYPE_SEMINARTYPE);
	}

	/**
	 * Gets seminar types
	 * 
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of seminar types.
	 * @throws SQLException An SQL exception happened.
	 */
	private static DistinctVector<SeminarType> getVector(ResultSet resultSet) throws SQLException {
		DistinctVector<SeminarType> set = new DistinctVector<SeminarType>();
		while (resultSet.next()) {
			// getObject with a class keeps the NULL-able numeric columns as null instead of 0,
			// matching the boxed fields.
			set.add(new SeminarType(resultSet.getInt("id_pk"),
					resultSet.getString("shorttitle"),
					resultSet.getString("title"),
					resultSet.getString("objective"),
					resultSet.getString("methodology"),
					resultSet.getString("topic"),
					resultSet.getString("routine"),
					resultSet.getObject("duration", Integer.class),
					resultSet.getString("documents"),
					resultSet.getString("audience"),
					resultSet.getString("requirements"),
					resultSet.getObject("charge", Float.class),
					resultSet.getObject("maxentrants", Integer.class),
					resultSet.getObject("minentrants", Integer.class),
					resultSet.getTimestamp("creationdate"),
					resultSet.getTimestamp("modificationdate")));
		}
		return set;
	}

	/**
	 * Selects a set of seminar types from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of seminar types.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<SeminarType> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString)
			throws SQLException {
		// The helper appends the constraints and sort string to queryString and maps the rows with
		// getVector.
		return getVectorFromDB(queryString, additionalConstraints, sortString, SeminarType::getVector);
	}

	/**
	 * Returns all available columns in the seminar type table.
	 * 
	 * @return A vector with all available columns, the id column first.
	 */
	public static Vector<DBColumn> getColumns() {
		Vector<DBColumn> columns = new Vector<DBColumn>();

		// id_pk must stay at index 0, because getNext and getPrevious take getColumns().get(0) as
		// their ordering column.
		columns.add(new DBColumn("id_pk", "Nummer", Integer.class));
		columns.add(new DBColumn("shorttitle", "Kurztitel", String.class));
		columns.add(new DBColumn("title", "Titel", String.class));
		columns.add(new DBColumn("objective", "Lernziel", String.class));
		columns.add(new DBColumn("methodology", "Methodik", String.class));
		columns.add(new DBColumn("topic", "Inhalt", String.class));
		columns.add(new DBColumn("routine", "Ablauf", String.class));
		columns.add(new DBColumn("duration", "Dauer", Integer.class));
		columns.add(new DBColumn("documents", "Unterlagen", String.class));
		columns.add(new DBColumn("audience", "Zielgruppe", String.class));
		columns.add(new DBColumn("requirements", "Voraussetzungen", String.class));
		columns.add(new DBColumn("charge", "Gebühr", Float.class));
		columns.add(new DBColumn("maxentrants", "Max. Teilnehmer", Integer.class));
		columns.add(new DBColumn("minentrants", "Min. Teilnehmer", Integer.class));
		// The empty argument is passed as it stands to AbstractTable.getColumns, which appends the
		// creation and modification date columns.
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}

	/**
	 * Gets a seminar type after the seminar type with the id.
	 * @param seminarTypeId The seminar type id.
	 * 
	 * @return Returns the next seminar type or null if there is no next seminar type.
	 */
	public static SeminarType getNext(int seminarTypeId) {
		// getFirst returns the first mapped row, or null when the helper finds no seminar type
		// after seminarTypeId.
		return getFirst(getNext(queryString, getColumns().get(0), seminarTypeId), SeminarType::getVector);
	}

	/**
	 * Gets a seminar type before the seminar type with the id.
	 * @param seminarTypeId The seminar type id.
	 * 
	 * @return Returns the previous seminar type or null if there is no previous seminar type.
	 */
	public static SeminarType getPrevious(int seminarTypeId) {
		return getFirst(getPrevious(queryString, getColumns().get(0), seminarTypeId), SeminarType::getVector);
	}

	/**
	 * Gets the seminar type with id seminarTypeId.
	 * @param seminarTypeId The id of the seminar type.
	 * @return Gets the seminar type with id seminarTypeId.
	 * @throws SQLException An sql exception happened.
	 */
	public static SeminarType getSeminarType(int seminarTypeId) throws SQLException {
		// The id lookup runs on the unfiltered queryString, so any seminar type id can match.
		return getById(queryString, seminarTypeId, SeminarType::getVector);
	}

	/**
	 * Hash and equality use only id, like in Company.
	 */
	@Override
	public int hashCode() {
		// The hash is the id, so a seminar type kept in a hash set before insertIntoDB no longer
		// hashes the same once the generated key is assigned.
		return id;
	}

	@Override
	public boolean equals(Object otherSeminarType) {
		// Compared by id alone; objects of other types fall back to super.equals.
		if (otherSeminarType instanceof SeminarType)
			return id == ((SeminarType) otherSeminarType).id;
		return super.equals(otherSeminarType);
	}

	/**
	 * @return The id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return The short title.
	 */
	public String getShortTitle() {
		return shortTitle;
	}

	/**
	 * @param shortTitle The short title to set.
	 */
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	/**
	 * @return The title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return The objective.
	 */
	public String getObjective() {
		return objective;
	}

	/**
	 * @param objective The objective to set.
	 */
	public void setObjective(String objective) {
		this.objective = objective;
	}

	/**
	 * @return The methodology.
	 */
	public String getMethodology() {
		return methodology;
	}

	/**
	 * @param methodology The methodology to set.
	 */
	public void setMethodology(String methodology) {
		this.methodology = methodology;
	}

	/**
	 * @return The topic.
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic The topic to set.
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return The routine.
	 */
	public String getRoutine() {
		return routine;
	}

	/**
	 * @param routine The routine to set.
	 */
	public void setRoutine(String routine) {
		this.routine = routine;
	}

	/**
	 * @return The duration, or null.
	 */
	public Integer getDuration() {
		// This may return null; unboxing it into an int without a check throws a
		// NullPointerException.
		return duration;
	}

	/**
	 * @param duration The duration to set.
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	/**
	 * @return The documents.
	 */
	public String getDocuments() {
		return documents;
	}

	/**
	 * @param documents The documents to set.
	 */
	public void setDocuments(String documents) {
		this.documents = documents;
	}

	/**
	 * @return The audience.
	 */
	public String getAudience() {
		return audience;
	}

	/**
	 * @param audience The audience to set.
	 */
	public void setAudience(String audience) {
		this.audience = audience;
	}

	/**
	 * @return The requirements.
	 */
	public String getRequirements() {
		return requirements;
	}

	/**
	 * @param requirements The requirements to set.
	 */
	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}

	/**
	 * @return The charge per entrant, or null.
	 */
	public Float getCharge() {
		// This may return null, which setValues then binds as a typed NULL float.
		return charge;
	}

	/**
	 * @param charge The charge to set.
	 */
	public void setCharge(Float charge) {
		this.charge = charge;
	}

	/**
	 * @return The maximum number of entrants, or null.
	 */
	public Integer getMaxEntrants() {
		// The maximum and minimum are stored independently; nothing here checks that one is not
		// below the other.
		return maxEntrants;
	}

	/**
	 * @param maxEntrants The maximum number of entrants to set.
	 */
	public void setMaxEntrants(Integer maxEntrants) {
		this.maxEntrants = maxEntrants;
	}

	/**
	 * @return The minimum number of entrants, or null.
	 */
	public Integer getMinEntrants() {
		return minEntrants;
	}

	/**
	 * @param minEntrants The minimum number of entrants to set.
	 */
	public void setMinEntrants(Integer minEntrants) {
		// Like the other setters, this affects the row only once updateDB runs.
		this.minEntrants = minEntrants;
	}
}
