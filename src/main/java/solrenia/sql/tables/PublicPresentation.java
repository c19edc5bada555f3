/*
 * Handles the public kind of presentation, stored in the shared presentation table with
 * companyinternal false. It supplies the kind values and the listener type that Presentation's
 * write path asks for, and runs every read through a query narrowed to public rows, so getVector
 * builds only PublicPresentation objects.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;

/**
 * 
 * Represents a public presentation, which clients book.
 *
 */
public class PublicPresentation extends Presentation {

	/**
	 * The base query ends in "WHERE true", so the kind filter can be appended with AND, and
	 * additional constraints can follow it in the same way.
	 */
	private static String publicQueryString = queryString + " AND NOT companyinternal";

	/**
	 * Creates a new public presentation.
	 * 
	 * @see Presentation#Presentation(int, int, Date, Date, Time, Time, String, String, String,
	 *      String, String, String, String, boolean, String, String, Timestamp, Timestamp)
	 */
	public PublicPresentation(int id, int seminarTypeId, Date beginDate, Date endDate,
			Time beginTime, Time endTime, String location, String street, String zipCode,
			String city, String country, String annex, String room, boolean canceled,
			String shortinfo, String notices, Timestamp creationDate, Timestamp modificationDate) {
		super(id, seminarTypeId, beginDate, endDate, beginTime, endTime, location, street,
				zipCode, city, country, annex, room, canceled, shortinfo, notices,
				creationDate, modificationDate);
	}

	@Override
	protected void setKindValues(PreparedStatement stmt, int index) throws SQLException {
		// index is 17 on insert and 16 on update. Binding false marks the row as public, and
		// packageprice and maxentrants are set to typed NULLs because only the company internal
		// kind uses them.
		stmt.setBoolean(index, false);
		stmt.setNull(index + 1, Types.FLOAT);
		stmt.setNull(index + 2, Types.INTEGER);
	}

	@Override
	protected int getTableType() {
		return DBTableChangedListener.TYPE_PUBLICPRESENTATION;
	}

	/**
	 * Selects a set of public presentations from the database according to the additional
	 * constraints and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * @return Returns a Vector of public presentations.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<PublicPresentation> getVectorFromDB(
			Vector<DBConstraint> additionalConstraints, String sortString) throws SQLException {
		return getVectorFromDB(publicQueryString, additionalConstraints, sortString);
	}

	/**
	 * @param presentationId The presentation id.
	 * @return Returns the next public presentation or null if there is none.
	 */
	public static PublicPresentation getNext(int presentationId) {
		// P is inferred as PublicPresentation; the filtered query is what keeps the cast in
		// getVector valid.
		return getNext(publicQueryString, presentationId);
	}

	/**
	 * @param presentationId The presentation id.
	 * @return Returns the previous public presentation or null if there is none.
	 */
	public static PublicPresentation getPrevious(int presentationId) {
		return getPrevious(publicQueryString, presentationId);
	}

	/**
	 * Gets the public presentation with id presentationId.
	 * @param presentationId The id of the public presentation.
	 * @return The public presentation.
	 * @throws SQLException An sql exception happened.
	 */
	public static PublicPresentation getPublicPresentation(int presentationId) throws SQLException {
		// An id that belongs to a company internal presentation matches no row here, because the
		// query excludes those rows.
		return getPresentation(publicQueryString, presentationId);
	}
}
