package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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
 * Represents a company.
 * 
 *
 */
public class Company extends AbstractTable implements SimpleIDKey {

	/**
	 * Holds a list of the ids of locked companies.
	 */
	public static List<Integer> lockedIds = new ArrayList<Integer>();
	
	/**
	 * This is assigned from the generated key in insertIntoDB. updateDB uses it as the id_pk in
	 * its WHERE, and equality and hashing rely on it.
	 */
	protected int id;
	protected String shortName;
	protected String salutation;
	protected String title;
	protected String firstname;
	protected String name;
	protected String street;
	protected String zipCode;
	protected String city;
	protected String country;
	protected String annex;
	protected String phone;
	protected String mobile;
	protected String fax;
	protected String email;
	protected String cpSalutation;
	protected String cpTitle;
	protected String cpFirstname;
	protected String cpName;
	protected String cpPhone;
	protected String cpMobile;
	protected String cpFax;
	protected String cpEmail;
	protected String cpDepartment;
	protected Date cpBirthDay;
	protected String cpTask;
	protected String shortInfo;
	protected String notices;
	protected Float turnover;
	protected Date customerSince;


	/**
	 * tableName must stay declared above the SQL strings. Static fields are initialised in textual
	 * order, and the strings are built once when the class loads, so moving it below them would
	 * put "null" into every statement.
	 */
	private static String tableName = "company"; 
	
	/**
	 * The 32 placeholders map by position to the 32 columns of the CREATE TABLE below, id_pk first
	 * and modificationdate last. Adding a column means changing the table, this string and
	 * insertIntoDB together.
	 */
	protected static String companyInsertString = 
		"INSERT INTO " +
		tableName + 
		" " + 
		"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
			    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The widths bound what can be stored; for example zipcode holds at most 5 characters and
	 * shortname 10. This class does not check lengths before writing. modificationdate is also
	 * refreshed by the database on every update of a row.
	 */
	private static String createTableSQLString = 
		"CREATE TABLE IF NOT EXISTS `" +
		tableName  +
		"` (" +
		"`id_pk` integer NOT NULL auto_increment," +
		"`shortname` varchar(10) NOT NULL," +
		"`salutation` varchar(13) NOT NULL," +
		"`title` varchar(13)," +
		"`firstname` varchar(30)," +
		"`name` varchar(30) NOT NULL," +
		"`street` varchar(50)," +
		"`zipcode` varchar(5)," +
		"`city` varchar(30)," +
		"`country` varchar(13)," +
		"`annex` varchar(13)," +
		"`phone` varchar(20)," +
		"`mobile` varchar(20)," +
		"`fax` varchar(20)," +
		"`email` varchar(256)," +
		"`cpsalutation` varchar(13) NOT NULL," +
		"`cptitle` varchar(13)," +
		"`cpfirstname` varchar(30)," +
		"`cpname` varchar(30) NOT NULL," +
		"`cpphone` varchar(20)," +
		"`cpmobile` varchar(20)," +
		"`cpfax` varchar(20)," +
		"`cpemail` varchar(256)," +
		"`cpdepartment` varchar(30)," +
		"`cpbirthday` date," +
		"`cptask` varchar(30)," +
		"`shortinfo` varchar(200)," +
		"`notices` varchar(200)," +
		"`turnover` float," +
		"`customersince` date," +
		"`creationdate` timestamp NOT NULL default '0000-00-00 00:00:00'," +
		"`modificationdate` timestamp NOT NULL default CURRENT_TIMESTAMP on update CURRENT_TIMESTAMP," +
		"PRIMARY KEY  (`id_pk`) " +
		")";


	/**
	 * The parameter order must match updateDB: 29 data columns, then modificationdate as 30 and
	 * id_pk as 31.
	 */
	protected static String companyUpdateString =
		"UPDATE " +
		tableName + 
		" SET " +
		"shortname=?, salutation=?, title=?, firstname=?, name=?, " +
	    "street=?, zipcode=?, city=?, country=?, annex=?, " +
	    "phone=?, mobile=?, fax=?, email=?, cpsalutation=?, cptitle=?, " +
	    "cpfirstname=?, cpname=?, cpphone=?, cpmobile=?, " +
	    "cpfax=?, cpemail=?, cpdepartment=?, cpbirthday=?, cptask=?, " +
	    "shortinfo=?, notices=?, turnover=?, customersince=?, " +
	    "modificationdate=? WHERE id_pk=?";
	
	/**
	 * WHERE true matches every row and leaves the clause open for further conditions to follow.
	 * The column names here must match the ones read in getVector.
	 */
	private static String queryString = 
		"SELECT id_pk, shortname, salutation, title," +
		"firstname, name, street, zipcode, city, country, annex, " +
				"phone, mobile, fax, email, cpsalutation, cptitle, " +
				"cpfirstname, cpname, cpphone, cpmobile, " +
				"cpfax, cpemail, cpdepartment, cpbirthday, cptask, " +
				"shortinfo, notices, turnover, customersince, " +
				"creationdate, modificationdate " +
				"FROM " + tableName + " WHERE true";

	/**
	 * Creates a new company.
	 * 
	 * @param id The id.
	 * @param shortName The shortname.
	 * @param salutation The salutation of the company.
	 * @param title The title of the company.
	 * @param firstname The firstname of the company.
	 * @param name The name of the company.
	 * @param street The street of the company.
	 * @param zipCode The zip code of the company.
	 * @param city The city of the company.
	 * @param country The country of the company.
	 * @param annex The annex of the company.
	 * @param phone The phone number of the company.
	 * @param mobile The mobile number of the company.
	 * @param fax The fax number of the company.
	 * @param email The email of the company.
	 * @param cpSalutation The salutation of the contact person.
	 * @param cpTitle The title of the contact person.
	 * @param cpFirstname The firstname of the contact person.
	 * @param cpName The name the contact person.
	 * @param cpPhone The phone number of the contact person.
	 * @param cpMobile The mobile number of the contact person.
	 * @param cpFax The fax number of the contact person.
	 * @param cpEmail The email of the contact person.
	 * @param cpDepartment The department of the contact person.
	 * @param cpBirthDay The birthday of the contact person.
	 * @param cpTask The cpTask of the contact person.
	 * @param shortInfo The short info.
	 * @param notices The notices.
	 * @param turnover The turnover.
	 * @param customerSince The date since the company is a customer.
	 * @param creationDate The date the company was created.
	 * @param modificationDate The date when the company was modified.
	 */
	public Company(int id, String shortName, String salutation, String title, 
			String firstname, String name, String street, String zipCode, String city,
			String country, String annex, String phone, String mobile, String fax, String email,
			String cpSalutation, String cpTitle, String cpFirstname, 
			String cpName, String cpPhone, String cpMobile, String cpFax, String cpEmail, 
			String cpDepartment, Date cpBirthDay, String cpTask, String shortInfo, 
			String notices, Float turnover, Date customerSince, 
			Timestamp creationDate, Timestamp modificationDate) {
	
		super(creationDate, modificationDate);
		this.id = id;
		this.shortName = shortName;
		this.salutation = salutation;
		this.title = title;
		this.firstname = firstname;
		this.name = name;
		this.street = street;
		this.zipCode = zipCode;
		this.city = city;
		this.country = country;
		this.annex = annex;
		this.phone = phone;
		this.mobile = mobile;
		this.fax = fax;
		this.email = email;
		this.cpSalutation = cpSalutation;
		this.cpTitle = cpTitle;
		this.cpFirstname = cpFirstname;
		this.cpName = cpName;
		this.cpPhone = cpPhone;
		this.cpMobile = cpMobile;
		this.cpFax = cpFax;
		this.cpEmail = cpEmail;
		this.cpDepartment = cpDepartment;
		this.cpBirthDay = cpBirthDay;
		this.cpTask = cpTask;
		this.shortInfo = shortInfo;
		this.notices = notices;
		this.turnover = turnover;
		this.customerSince = customerSince;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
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
	 * Creates the company table.
	 * 
	 * @param statement The statement.
	 * @throws SQLException an SQL Exception happend.
	 */
	public static void createCompanyTable(Statement statement) throws SQLException {
		// The passed statement is closed after use, so the caller must not reuse it.
		statement.execute(Company.createTableSQLString);
		statement.close();
	}
	
	/**
	 * Inserts this company to the database and returns the newly created ID.
	 * It also updates the salutation, title, country and annex enums.
	 * 
	 * @return Returns the generated id for this company.
	 * @throws SQLException An SQL exception happened.
	 */
	public int insertIntoDB() throws SQLException {
		PreparedStatement insertStmt = DBAccess.dbAccess.getPreparedStatement(companyInsertString);
		
		// Binding NULL to id_pk lets auto_increment pick the key, which is then read back from
		// getGeneratedKeys(). The current id field is not written.
		insertStmt.setNull(1, Types.INTEGER);
		insertStmt.setString(2, shortName);
		insertStmt.setString(3, salutation);
		insertStmt.setString(4, title);
		insertStmt.setString(5, firstname);
		insertStmt.setString(6, name);
		insertStmt.setString(7, street);
		insertStmt.setString(8, zipCode);
		insertStmt.setString(9, city);
		insertStmt.setString(10, country);
		insertStmt.setString(11, annex);
		insertStmt.setString(12, phone);
		insertStmt.setString(13, mobile);
		insertStmt.setString(14, fax);
		insertStmt.setString(15, email);
		insertStmt.setString(16, cpSalutation);
		insertStmt.setString(17, cpTitle);
		insertStmt.setString(18, cpFirstname);
		insertStmt.setString(19, cpName);
		insertStmt.setString(20, cpPhone);
		insertStmt.setString(21, cpMobile);
		insertStmt.setString(22, cpFax);
		insertStmt.setString(23, cpEmail);
		insertStmt.setString(24, cpDepartment);
		if (cpBirthDay != null) {
			insertStmt.setDate(25, Utility.convertToSQLDate(cpBirthDay));
		} else {
			insertStmt.setNull(25, Types.DATE);
		}
		insertStmt.setString(26, cpTask);
		insertStmt.setString(27, shortInfo);
		insertStmt.setString(28, notices);
		// turnover is a Float, and unboxing null for setFloat would throw, so a null is bound with
		// setNull instead. The nullable date columns are handled the same way.
		if (turnover != null) {
			insertStmt.setFloat(29, turnover);
		} else {
			insertStmt.setNull(29, Types.FLOAT);
		}
		if (customerSince != null) {
			insertStmt.setDate(30, Utility.convertToSQLDate(customerSince));
		} else {
			insertStmt.setNull(30, Types.DATE);
		}
		// Creation and modification dates are taken from the fields here, whereas updateDB always
		// writes the current time.
		insertStmt.setTimestamp(31, Utility.convertToTimestamp(creationDate));
		insertStmt.setTimestamp(32, Utility.convertToTimestamp(modificationDate));
	
		insertStmt.executeUpdate();
		ResultSet rs = insertStmt.getGeneratedKeys();
		
		// The id field is only replaced, and the lookup values only written, once a generated key
		// came back. With no key a bare SQLException is thrown.
		if (rs.next()) {
			id = rs.getInt(1);
			rs.close();
			insertStmt.close();

			// salutation and cpSalutation must not be null here (their columns are NOT NULL). Null
			// and empty strings of the nullable title, country, annex and cpTitle are skipped.
			if (salutation.length() > 0)
				Enumeration.insertSalutationStringInDB(salutation);
			if (title != null && title.length() > 0)
				Enumeration.insertTitleStringInDB(title);
			if (country != null && country.length() > 0)
				Enumeration.insertcountryStringInDB(country);
			if (annex != null && annex.length() > 0)
				Enumeration.insertAnnexStringInDB(annex);
			if (cpSalutation.length() > 0)
				Enumeration.insertSalutationStringInDB(cpSalutation);
			if (cpTitle != null && cpTitle.length() > 0)
				Enumeration.insertTitleStringInDB(cpTitle);
			
			fireTableChangedEvent(DBTableChangedListener.TYPE_COMPANY);

			return id;
		} else {
			throw new SQLException();
		}
	}
	
	/**
	 * Updates this company.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public void updateDB() throws SQLException {
		PreparedStatement updateStmt = DBAccess.dbAccess.getPreparedStatement(companyUpdateString);

		updateStmt.setString(1, shortName);
		updateStmt.setString(2, salutation);
		updateStmt.setString(3, title);
		updateStmt.setString(4, firstname);
		updateStmt.setString(5, name);
		updateStmt.setString(6, street);
		updateStmt.setString(7, zipCode);
		updateStmt.setString(8, city);
		updateStmt.setString(9, country);
		updateStmt.setString(10, annex);
		updateStmt.setString(11, phone);
		updateStmt.setString(12, mobile);
		updateStmt.setString(13, fax);
		updateStmt.setString(14, email);
		updateStmt.setString(15, cpSalutation);
		updateStmt.setString(16, cpTitle);
		updateStmt.setString(17, cpFirstname);
		updateStmt.setString(18, cpName);
		updateStmt.setString(19, cpPhone);
		updateStmt.setString(20, cpMobile);
		updateStmt.setString(21, cpFax);
		updateStmt.setString(22, cpEmail);
		updateStmt.setString(23, cpDepartment);
		if (cpBirthDay != null) {
			updateStmt.setDate(24, Utility.convertToSQLDate(cpBirthDay));
		} else {
			updateStmt.setNull(24, Types.DATE);
		}
		updateStmt.setString(25, cpTask);
		updateStmt.setString(26, shortInfo);
		updateStmt.setString(27, notices);
		if (turnover != null) {
			updateStmt.setFloat(28, turnover);
		} else {
			updateStmt.setNull(28, Types.FLOAT);
		}
		if (customerSince != null) {
			updateStmt.setDate(29, Utility.convertToSQLDate(customerSince));
		} else {
			updateStmt.setNull(29, Types.DATE);
		}
		// modificationdate is set to the current time here, whatever the field holds. creationdate
		// is not part of the UPDATE and keeps its stored value.
		updateStmt.setTimestamp(30, new Timestamp(System.currentTimeMillis()));
		// Parameter 31 is the WHERE id_pk. The 30 before it follow the SET list in order, one
		// fewer than in the INSERT because id_pk itself is not set.
		updateStmt.setInt(31, id);
		try {
			updateStmt.executeUpdate();
		} finally {
			updateStmt.close();
		}

		// The same rule as in insertIntoDB applies. The update has already been executed when they
		// are checked.
		if (salutation.length() > 0)
			Enumeration.insertSalutationStringInDB(salutation);
		if (title != null && title.length() > 0)
			Enumeration.insertTitleStringInDB(title);
		if (country != null && country.length() > 0)
			Enumeration.insertcountryStringInDB(country);
		if (annex != null && annex.length() > 0)
			Enumeration.insertAnnexStringInDB(annex);
		if (cpSalutation.length() > 0)
			Enumeration.insertSalutationStringInDB(cpSalutation);
		if (cpTitle != null && cpTitle.length() > 0)
			Enumeration.insertTitleStringInDB(cpTitle);
		
		fireTableChangedEvent(DBTableChangedListener.TYPE_COMPANY);
	}
	
	/**
	 * Removes the companys with the ids in the given list from the database.
	 * 
	 * @param selectedElements The companys to remove from the database.
	 * @throws SQLException an SQL exception happend.
	 */
	public static void removeFromDB(Iterable selectedElements) throws SQLException {
		String deleteString = 
			"DELETE FROM " + tableName + " WHERE ";
		
		Iterator<Company> it = selectedElements.iterator();
		// The iterable must hold at least one company. The first next() has no hasNext() check, so
		// an empty one throws NoSuchElementException before any SQL runs. Each element must be a
		// Company, since getId() is called through the Iterator<Company>.
		int idToDelete = it.next().getId(); 
		// All ids are joined with OR into one statement. For example, ids 3 and 7 give "DELETE
		// FROM company WHERE id_pk=3 OR id_pk=7 ". The ids are ints, so only digits enter the
		// string.
		deleteString +=	"id_pk=" + idToDelete + " ";
		
		while (it.hasNext()) {
			idToDelete = it.next().getId(); 
			deleteString+= "OR id_pk=" + idToDelete + " ";
		}

		Statement stmt = DBAccess.dbAccess.getStatement();
		stmt.executeUpdate(deleteString);
		stmt.close();

		// A delete fires three table-change events, whereas insert and update fire only one.
		fireTableChangedEvent(DBTableChangedListener.TYPE_COMPANY);
		fireTableChangedEvent(DBTableChangedListener.TYPE_BOOKING);
		fireTableChangedEvent(DBTableChangedListener.TYPE_COMPANYBOOKING);
	}

	/**
	 * Gets companies
	 * 
	 * @param resultSet The result set of the select on the database.
	 * @return Returns a vector of companies.
	 * @throws SQLException An SQL exception happened.
	 */
	private static DistinctVector<Company> getVector(ResultSet resultSet) throws SQLException {
		DistinctVector<Company> set = new DistinctVector<Company>();
		try {
			while (resultSet.next()) {
				int id = resultSet.getInt("id_pk");
				String shortName = resultSet.getString("shortname");
				String salutation = resultSet.getString("salutation");
				String title = resultSet.getString("title");
				String firstname = resultSet.getString("firstname");
				String name = resultSet.getString("name");
				String street = resultSet.getString("street");
				String zipCode = resultSet.getString("zipcode");
				String city= resultSet.getString("city");
				String country= resultSet.getString("country");
				String annex = resultSet.getString("annex");
				String phone = resultSet.getString("phone");
				String mobile = resultSet.getString("mobile");
				String fax = resultSet.getString("fax");
				String email = resultSet.getString("email");
				String cpSalutation = resultSet.getString("cpsalutation");
				String cpTitle = resultSet.getString("cptitle");
				String cpFirstname = resultSet.getString("cpfirstname");
				String cpName = resultSet.getString("cpname");
				String cpPhone = resultSet.getString("cpphone");
				String cpMobile = resultSet.getString("cpmobile");
				String cpFax = resultSet.getString("cpfax");
				String cpEmail = resultSet.getString("cpemail");
				String cpDepartment = resultSet.getString("cpdepartment");
				Date cpBirthDay = resultSet.getDate("cpbirthday");
				String cpTask = resultSet.getString("cptask");
				String shortInfo = resultSet.getString("shortinfo");
				String notices = resultSet.getString("notices");
				// getFloat returns 0 for SQL NULL, so wasNull() is needed to tell a stored 0 from
				// a missing turnover.
				Float turnover = resultSet.getFloat("turnover");
				if (resultSet.wasNull())
					turnover = null;
				Date customerSince = resultSet.getDate("customersince");
				Timestamp creationDate = resultSet.getTimestamp("creationdate");
				Timestamp modificationDate = resultSet.getTimestamp("modificationdate");
				set.add(new Company(id, shortName, salutation, title, firstname, name, street,
						zipCode, city, country, annex, phone, mobile, fax, email,
						cpSalutation, cpTitle, cpFirstname, cpName, cpPhone, cpMobile, cpFax,
						cpEmail, cpDepartment, cpBirthDay, cpTask, shortInfo, notices, turnover,
						customerSince, creationDate, modificationDate));
			}
		} catch (SQLException e) {
			// The stack trace is printed and the exception passed on, so no caller takes the
			// companies read so far for the whole list.
			e.printStackTrace();
			throw e;
		}
		return set;
	}
	
	/**
	 * Selects a set of companies from the database according to the additional constraints
	 * and the sort string.
	 * 
	 * @param additionalConstraints The additional constraints.
	 * @param sortString The sort string.
	 * 
	 * @return Returns a Vector of companies.
	 * @throws SQLException An SQL exception happened.
	 */
	public static DistinctVector<Company> getVectorFromDB(Vector<DBConstraint> additionalConstraints,
			String sortString) 
			throws SQLException {
		PreparedStatement stmt = createExtendedQueryString(queryString, additionalConstraints, sortString);
		ResultSet rs = stmt.executeQuery();
		// The result set is fully read into the vector before the result set and statement are
		// closed.
		DistinctVector<Company> returnValue = getVector(rs);
		rs.close();
		stmt.close();
		return returnValue;
	}

	/**
	 * Returns all available columns in the company table.
	 * 
	 * @return A vector with all available columns.
	 */
	public static Vector<DBColumn> getColumns() {
		Vector<DBColumn> columns = new Vector<DBColumn>(); 
		
		// Index 0 must stay the id_pk column, because getNext, getPrevious and getCompany pick the
		// key column with get(0).
		columns.add(new DBColumn("id_pk", "Nummer", Integer.class));
		columns.add(new DBColumn("shortname", "Kurzname", String.class));
		columns.add(new DBColumn("salutation", "Firma-Anrede", String.class));
		columns.add(new DBColumn("title", "Firma-Titel", String.class));
		columns.add(new DBColumn("firstname", "Firma-Vorname", String.class));
		columns.add(new DBColumn("name", "Firma-Name", String.class));
		columns.add(new DBColumn("street", "Firma-Strasse", String.class));
		columns.add(new DBColumn("zipcode", "Firma-PLZ", String.class));
		columns.add(new DBColumn("city", "Firma-Stadt", String.class));
		columns.add(new DBColumn("country", "Firma-Land", String.class));
		columns.add(new DBColumn("annex", "Firma-Zusatz", String.class));
		columns.add(new DBColumn("phone", "Firma-Telefon", String.class));
		columns.add(new DBColumn("mobile", "Firma-Handy", String.class));
		columns.add(new DBColumn("fax", "Firma-Fax", String.class));
		columns.add(new DBColumn("email", "Firma-Email", String.class));
		columns.add(new DBColumn("cpsalutation", "Partner-Anrede", String.class));
		columns.add(new DBColumn("cptitle", "Partner-Titel", String.class));
		columns.add(new DBColumn("cpfirstname", "Partner-Vorname", String.class));
		columns.add(new DBColumn("cpname", "Partner-Name", String.class));
		columns.add(new DBColumn("cpphone", "Partner-Telefon", String.class));
		columns.add(new DBColumn("cpmobile", "Partner-Handy", String.class));
		columns.add(new DBColumn("cpfax", "Partner-Fax", String.class));
		columns.add(new DBColumn("cpemail", "Partner-Email", String.class));
		columns.add(new DBColumn("cpdepartment", "Partner-Abteilung", String.class));
		columns.add(new DBColumn("cpbirthday", "Partner-Geburtstag", Date.class));
		columns.add(new DBColumn("cptask", "Partner-Funktion", String.class));
		columns.add(new DBColumn("shortinfo", "Kurzmitteilung", String.class));
		columns.add(new DBColumn("notices", "Notizen", String.class));
		columns.add(new DBColumn("turnover", "Umsatz", Float.class));
		columns.add(new DBColumn("customersince", "Kunde seit", Date.class));
		// The shared columns from AbstractTable are appended after the company columns, so the
		// company columns keep their indexes.
		columns.addAll(AbstractTable.getColumns(""));
		return columns;
	}	

	/**
	 * Gets a company after the company with the company id.
	 * @param companyId The company id.
	 * 
	 * @return Returns the next company or null if there is no next company.
	 */
	public static Company getNext(int companyId) {
		Company returnValue = null;
		// A result set is read only when non-null, and only its first company is returned. The
		// statement that produced it is closed together with it.
		ResultSet rs = getNext(queryString, getColumns().get(0), companyId);
		if (rs != null) {
			try {
				returnValue = getVector(rs).iterator().next();
				Statement producingStatement = rs.getStatement();
				rs.close();
				if (producingStatement != null) {
					producingStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnValue;
	}
	
	/**
	 * Gets a company before the company with the company id.
	 * @param companyId The company id.
	 * 
	 * @return Returns the previous company or null if there is no previous company.
	 */
	public static Company getPrevious(int companyId) {
		Company returnValue = null;
		// This works like getNext, but for the preceding company.
		ResultSet rs = getPrevious(queryString, getColumns().get(0), companyId);
		if (rs != null) {
			try {
				returnValue = getVector(rs).iterator().next();
				Statement producingStatement = rs.getStatement();
				rs.close();
				if (producingStatement != null) {
					producingStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnValue;
	}

	
	/**
	 * Gets the company with id companyId.
	 * @param companyId The id of the company.
	 * @return Gets the company with id companyId.
	 * @throws SQLException An sql exception happened.
	 */
	public static Company getCompany(int companyId) throws SQLException {
		Vector<DBConstraint> keyConstraint = new Vector<DBConstraint>();
    	
		// The constraint is on id_pk, the primary key, so at most one row can match.
		keyConstraint.add(new DBConstraint(getColumns().get(0).getInternalColumnName(), DBConstraint.REL_EQ, new Integer(companyId), DBConstraint.CONJ_END));
		
		DistinctVector<Company> companys = Company.getVectorFromDB(keyConstraint, null);
		// If no company has this id, next() on the iterator of the empty result has no element to
		// return instead of giving null.
		return companys.iterator().next();
	}
	
	/**
	 * Hash and equality use only id, so two companies with the same id are equal whatever their
	 * other fields. A company's hash changes when insertIntoDB assigns its generated id.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public boolean equals(Object otherCompany) {
		if (otherCompany instanceof Company) {
			if (id == ((Company) otherCompany).id) return true; else return false;
		} else {
			// Objects that are not companies are compared by the superclass's equals.
			return super.equals(otherCompany);
		}
	}

	/**
	 * @return The id.
	 */
	public int getId() {
		return id;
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
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
	
	/**
	 * Sets the country.
	 * @param country The country to set.
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * @return Returns the cpBirthDay.
	 */
	public Date getCpBirthDay() {
		return cpBirthDay;
	}
	
	/**
	 * Sets the birthday of the contact person.
	 * @param cpBirthDay The cpBirthDay to set.
	 */
	public void setCpBirthDay(Date cpBirthDay) {
		this.cpBirthDay = cpBirthDay;
	}
	
	/**
	 * @return The department of the contact person.
	 */
	public String getCpDepartment() {
		return cpDepartment;
	}
	
	/**
	 * Sets the cpDepartment.
	 * @param cpDepartment The cpDepartment to set.
	 */
	public void setCpDepartment(String cpDepartment) {
		this.cpDepartment = cpDepartment;
	}
	
	/**
	 * @return The email of the contact person.
	 */
	public String getCpEmail() {
		return cpEmail;
	}
	
	/**
	 * Sets the email of the contact person.
	 * @param cpEmail The cpEmail to set.
	 */
	public void setCpEmail(String cpEmail) {
		this.cpEmail = cpEmail;
	}
	
	/**
	 * @return Returns the cpFax.
	 */
	public String getCpFax() {
		return cpFax;
	}
	
	/**
	 * Sets the fax number of the contact person.
	 * @param cpFax The cpFax to set.
	 */
	public void setCpFax(String cpFax) {
		this.cpFax = cpFax;
	}
	
	/**
	 * @return The firstname of the contact person.
	 */
	public String getCpFirstname() {
		return cpFirstname;
	}
	
	/**
	 * Sets the firstname of the contact person.
	 * @param cpFirstname The cpFirstname to set.
	 */
	public void setCpFirstname(String cpFirstname) {
		this.cpFirstname = cpFirstname;
	}
	
	/**
	 * @return The mobile number of the contact person.
	 */
	public String getCpMobile() {
		return cpMobile;
	}
	
	/**
	 * Sets the mobile number of the contact person.
	 * @param cpMobile The cpMobile to set.
	 */
	public void setCpMobile(String cpMobile) {
		this.cpMobile = cpMobile;
	}
	
	/**
	 * @return The name of the contact person.
	 */
	public String getCpName() {
		return cpName;
	}
	
	/**
	 * Sets the name of the contact person.
	 * @param cpName The cpName to set.
	 */
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	
	/**
	 * @return The phone number of the contact person.
	 */
	public String getCpPhone() {
		return cpPhone;
	}
	
	/**
	 * Sets the phone number of the contact person.
	 * @param cpPhone The cpPhone to set.
	 */
	public void setCpPhone(String cpPhone) {
		this.cpPhone = cpPhone;
	}
	
	/**
	 * @return The salutation of the contact person.
	 */
	public String getCpSalutation() {
		return cpSalutation;
	}
	
	/**
	 * Sets the salutation of the contact person.
	 * @param cpSalutation The cpSalutation to set.
	 */
	public void setCpSalutation(String cpSalutation) {
		this.cpSalutation = cpSalutation;
	}
	
	/**
	 * @return The task of the contact person.
	 */
	public String getCpTask() {
		return cpTask;
	}
	
	/**
	 * Sets the task of the contact person.
	 * @param cpTask The cpTask to set.
	 */
	public void setCpTask(String cpTask) {
		this.cpTask = cpTask;
	}
	
	/**
	 * @return The title of the contact person.
	 */
	public String getCpTitle() {
		return cpTitle;
	}
	
	/**
	 * Sets the title of the contact person.
	 * @param cpTitle The cpTitle to set.
	 */
	public void setCpTitle(String cpTitle) {
		this.cpTitle = cpTitle;
	}
	
	/**
	 * @return The customerSince.
	 */
	public Date getCustomerSince() {
		return customerSince;
	}
	
	/**
	 * @param customerSince The customerSince to set.
	 */
	public void setCustomerSince(Date customerSince) {
		this.customerSince = customerSince;
	}
	
	/**
	 * @return The email.
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * @return The fax.
	 */
	public String getFax() {
		return fax;
	}
	
	/**
	 * @param fax The fax to set.
	 */
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	/**
	 * @return The firstname.
	 */
	public String getFirstname() {
		return firstname;
	}
	
	/**
	 * @param firstname The firstname to set.
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	
	/**
	 * @return The mobile number.
	 */
	public String getMobile() {
		return mobile;
	}
	
	/**
	 * @param mobile The mobile number to set.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * @return The name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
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
		this.notices = notices;
	}
	
	/**
	 * @return The phone number.
	 */
	public String getPhone() {
		return phone;
	}
	
	/**
	 * @param phone The phone number to set.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * @return The salutation.
	 */
	public String getSalutation() {
		return salutation;
	}
	
	/**
	 * @param salutation The salutation to set.
	 */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}
	
	/**
	 * @return The shortInfo.
	 */
	public String getShortInfo() {
		return shortInfo;
	}
	
	/**
	 * @param shortInfo The shortInfo to set.
	 */
	public void setShortInfo(String shortInfo) {
		this.shortInfo = shortInfo;
	}
	
	/**
	 * @return The shortname.
	 */
	public String getShortName() {
		return shortName;
	}
	
	/**
	 * @param shortName The shortname to set.
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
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
	 * @return The turnover of the company.
	 */
	public Float getTurnover() {
		return turnover;
	}
	
	/**
	 * Sets the turnover of the company.
	 * @param turnover The turnover to set.
	 */
	public void setTurnover(Float turnover) {
		this.turnover = turnover;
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
}
