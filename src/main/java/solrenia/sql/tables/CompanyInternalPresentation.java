/*
 * A Presentation subtype that adds an optional package price and an optional maximum entrant
 * count. setKindValues binds true as the first of its three parameters. companyInternalQueryString
 * keeps only rows whose companyinternal column is true, so rows written by this class are the ones
 * it reads back. getColumns, getNext and getPrevious reuse Presentation's versions, either with
 * this filtered query or with the column list extended by the two extra columns.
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
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.DistinctVector;

/**
 * 
 * Represents a company internal presentation, which companies book as a package.
 *
 */
public class CompanyInternalPresentation extends Presentation {

	/**
	 * Null means no price is set. setKindValues passes it with the FLOAT type, so the column can
	 * still receive null.
	 */
	protected Float packagePrice;
	protected Integer maxEntrants;

	/**
	 * queryString is Presentation's own. A superclass's static fields are initialised before the
	 * subclass's, so it is already set here. Appending AND companyinternal keeps only rows where
	 * that column is true.
	 */
	private static String companyInternalQueryString = queryString + " AND companyinternal";

	/**
	 * Creates a new company internal presentation.
	 * 
	 * @see Presentation#Presentation(int, int, Date, Date, Time, Time, String, String, String,
	 *      String, String, String, String, boolean, String, String, Timestamp, Timestamp)
	 * @param packagePrice The price of the package, or null.
	 * @param maxEntrants The maximum number of entrants, or null.
	 */
	public CompanyInternalPresentation(int id, int seminarTypeId, Date beginDate, Date endDate,
			Time beginTime, Time endTime, String location, String street, String zipCode,
			String city, String country, String annex, String room, boolean canceled,
			String shortinfo, String notices, Float packagePrice, Integer maxEntrants,
			Timestamp creationDate, Timestamp modificationDate) {
		super(id, seminarTypeId, beginDate, endDate, beginTime, endTime, location, street,
				zipCode, city, country, annex, room, canceled, shortinfo, notices,
				creationDate, modificationDate);
		this.packagePrice = packagePrice;
		this.maxEntrants = maxEntrants;
	}

	@Override
	protected void setKindValues(PreparedStatement stmt, int index) throws SQLException {
		// Three consecutive parameters start at index: the flag as true, then the price, then the
		// entrant limit. The explicit SQL types let either value be null.
		stmt.setBoolean(index, true);
		stmt.setObject(index + 1, packagePrice, Types.FLOAT);
		stmt.setObject(index + 2, maxEntrants, Types.INTEGER);
	}

	@Override
	protected int getTableType() {
		return DBTableChangedListener.TYPE_COMPANYINTERNALPRESENTATION;
	}

	/**
	 * Selects a set of company internal presentations from the database according to the
	 * additional constraints and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * @return Returns a Vector of company internal presentations.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<CompanyInternalPresentation> getVectorFromDB(
			Vector<DBConstraint> additionalConstraints, String sortString) throws SQLException {
		// Passes the filtered query, so only company internal rows come back, along with the
		// caller's constraints and sort string.
		return getVectorFromDB(companyInternalQueryString, additionalConstraints, sortString);
	}

	/**
	 * Returns the columns of the presentation with package price and maximum number of entrants
	 * inserted before the creation and modification dates.
	 * 
	 * @return A vector with all available columns.
	 */
	public static Vector<DBColumn> getColumns() {
		Vector<DBColumn> columns = Presentation.getColumns();
		// Vector.add at an index shifts later entries right. packageprice takes position 16 and
		// maxentrants 17, and whatever held 16 and onwards moves to 18 and later.
		// Presentation.getColumns must return at least 16 columns, or add throws
		// ArrayIndexOutOfBoundsException.
		columns.add(16, new DBColumn("packageprice", "Paketpreis", Float.class));
		columns.add(17, new DBColumn("maxentrants", "Max. Teilnehmer", Integer.class));
		return columns;
	}

	/**
	 * @param presentationId The presentation id.
	 * @return Returns the next company internal presentation or null if there is none.
	 */
	public static CompanyInternalPresentation getNext(int presentationId) {
		// Passing the filtered query restricts the step to company internal rows.
		return getNext(companyInternalQueryString, presentationId);
	}

	/**
	 * @param presentationId The presentation id.
	 * @return Returns the previous company internal presentation or null if there is none.
	 */
	public static CompanyInternalPresentation getPrevious(int presentationId) {
		return getPrevious(companyInternalQueryString, presentationId);
	}

	/**
	 * @return The price of the package, or null.
	 */
	public Float getPackagePrice() {
		return packagePrice;
	}

	/**
	 * @param packagePrice The price of the package to set.
	 */
	public void setPackagePrice(Float packagePrice) {
		this.packagePrice = packagePrice;
	}

	/**
	 * @return The maximum number of entrants, or null.
	 */
	public Integer getMaxEntrants() {
		return maxEntrants;
	}

	/**
	 * @param maxEntrants The maximum number of entrants to set.
	 */
	public void setMaxEntrants(Integer maxEntrants) {
		this.maxEntrants = maxEntrants;
	}
}
