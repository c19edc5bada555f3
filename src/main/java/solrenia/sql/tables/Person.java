/*
 * Person is the common base for people whose tables begin with id_pk and the 17 shared columns.
 * Subclasses build their SQL from the three static fragments. They implement insertIntoDB and
 * updateDB by binding the shared values with setPersonValues, then their own values after them,
 * then calling executeInsert or executeUpdate. Those two finish the row through inherited helpers,
 * copy salutation, title, country and annex into Enumeration for the combos, and fire the table's
 * change event. Identity is the id alone, and it changes when a new person is first inserted.
 */
package solrenia.sql.tables;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import solrenia.sql.util.DBColumn;
import solrenia.sql.util.Utility;

/**
 * 
 * Represents a person: holds what clients, associates and lecturers share.
 * Their tables hold the shared columns right after id_pk, in the order of
 * {@link #personColumnsString}, followed by their own columns and the dates.
 *
 */
public abstract class Person extends AbstractTable implements SimpleIDKey {

	/**
	 * This is assigned from the generated key in insertIntoDB. updateDB uses it as the id_pk in
	 * its WHERE, and equality and hashing rely on it.
	 */
	protected int id;
	/**
	 * NOT NULL in the table, and insertEnums reads its length without a null check, so it must be
	 * non-null when saving.
	 */
	protected String salutation;
	protected String title;
	protected String firstname;
	/**
	 * name is the other NOT NULL column.
	 */
	protected String name;
	protected String street;
	/**
	 * Held as text, so leading zeros are kept; the column is varchar(5).
	 */
	protected String zipCode;
	protected String city;
	protected String country;
	protected String annex;
	protected String phone;
	protected String mobile;
	protected String fax;
	protected String email;
	/**
	 * Either date may be null; the table columns allow it.
	 */
	protected Date birthday;
	protected Date firstContact;
	protected String shortinfo;
	protected String notices;

	/**
	 * The 17 shared columns, in the order setPersonValues binds them.
	 */
	protected static String personColumnsString =
		"salutation, title, firstname, name, street, zipcode, city, country, annex, " +
		"phone, mobile, fax, email, birthday, firstcontact, shortinfo, notices";

	/**
	 * The trailing comma after notices is required, because the subclass's CREATE TABLE appends
	 * its own columns right after this fragment.
	 */
	protected static String createPersonColumnsSQLString =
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
		"`birthday` date," +
		"`firstcontact` date," +
		"`shortinfo` varchar(200)," +
		"`notices` varchar(200),";

	/**
	 * 17 placeholders in the same order as personColumnsString. A subclass appends its own
	 * placeholders after the last one, so these always take parameters 1 to 17.
	 */
	protected static String personUpdateString =
		"salutation=?, title=?, firstname=?, name=?, street=?, zipcode=?, city=?, country=?, " +
		"annex=?, phone=?, mobile=?, fax=?, email=?, birthday=?, firstcontact=?, shortinfo=?, " +
		"notices=?";

	/**
	 * Creates a new person.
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
	 * @param shortinfo The short info.
	 * @param notices The notices.
	 * @param creationDate The date the person was created.
	 * @param modificationDate The date when the person was modified.
	 */
	public Person(int id, String salutation, String title, String firstname, String name,
			String street, String zipCode, String city, String country, String annex,
			String phone, String mobile, String fax, String email, Date birthday,
			Date firstContact, String shortinfo, String notices,
			Timestamp creationDate, Timestamp modificationDate) {
		// The dates go to AbstractTable; everything else is kept here exactly as passed, nulls
		// included.
		super(creationDate, modificationDate);
		this.id = id;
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
		this.birthday = birthday;
		this.firstContact = firstContact;
		this.shortinfo = shortinfo;
		this.notices = notices;
	}

	/**
	 * Reads the id, the shared columns and the dates of the current row.
	 * 
	 * @param resultSet The result set of the select on the database.
	 * @throws SQLException An SQL exception happened.
	 */
	protected Person(ResultSet resultSet) throws SQLException {
		// Reads by column name, so a query must include id_pk, the 17 shared columns and both
		// dates. getDate returns java.sql.Date, which is a java.util.Date.
		this(resultSet.getInt("id_pk"), resultSet.getString("salutation"),
				resultSet.getString("title"), resultSet.getString("firstname"),
				resultSet.getString("name"), resultSet.getString("street"),
				resultSet.getString("zipcode"), resultSet.getString("city"),
				resultSet.getString("country"), resultSet.getString("annex"),
				resultSet.getString("phone"), resultSet.getString("mobile"),
				resultSet.getString("fax"), resultSet.getString("email"),
				resultSet.getDate("birthday"), resultSet.getDate("firstcontact"),
				resultSet.getString("shortinfo"), resultSet.getString("notices"),
				resultSet.getTimestamp("creationdate"), resultSet.getTimestamp("modificationdate"));
	}

	/**
	 * Inserts this person to the database and returns the newly created ID.
	 * 
	 * @return Returns the generated id for this person.
	 * @throws SQLException An SQL exception happened.
	 */
	public abstract int insertIntoDB() throws SQLException;

	/**
	 * Updates this person.
	 * 
	 * @throws SQLException An SQL exception happened.
	 */
	public abstract void updateDB() throws SQLException;

	/**
	 * Binds the shared columns to the parameters from index on.
	 * 
	 * @param stmt The insert or update statement.
	 * @param index The index of the salutation parameter.
	 * @throws SQLException An SQL exception happened.
	 */
	protected void setPersonValues(PreparedStatement stmt, int index) throws SQLException {
		// Binds 17 parameters, index to index+16. For example, index 2 fills 2 to 18 and index 1
		// fills 1 to 17, so the caller's next value goes at index+17.
		stmt.setString(index, salutation);
		stmt.setString(index + 1, title);
		stmt.setString(index + 2, firstname);
		stmt.setString(index + 3, name);
		stmt.setString(index + 4, street);
		stmt.setString(index + 5, zipCode);
		stmt.setString(index + 6, city);
		stmt.setString(index + 7, country);
		stmt.setString(index + 8, annex);
		stmt.setString(index + 9, phone);
		stmt.setString(index + 10, mobile);
		stmt.setString(index + 11, fax);
		stmt.setString(index + 12, email);
		// Null dates bypass the conversion and are sent as SQL NULL of type DATE.
		if (birthday != null) {
			stmt.setDate(index + 13, Utility.convertToSQLDate(birthday));
		} else {
			stmt.setNull(index + 13, Types.DATE);
		}
		if (firstContact != null) {
			stmt.setDate(index + 14, Utility.convertToSQLDate(firstContact));
		} else {
			stmt.setNull(index + 14, Types.DATE);
		}
		stmt.setString(index + 15, shortinfo);
		stmt.setString(index + 16, notices);
	}

	/**
	 * Executes an insert whose values are bound from parameter 2 on, sets the id generated for
	 * id_pk (parameter 1), stores the salutation, title, country and annex enums and tells the
	 * listeners of the type.
	 * 
	 * @param insertStmt The insert statement.
	 * @param index The index of the creationdate parameter, the modificationdate one follows.
	 * @param type The DBTableChangedListener type of the table.
	 * @return Returns the generated id.
	 * @throws SQLException An SQL exception happened.
	 */
	protected int executeInsert(PreparedStatement insertStmt, int index, int type)
			throws SQLException {
		// id is assigned first, so the object carries its new key even if storing an enum then
		// throws. In that case the row stays inserted, but no change event of this type fires.
		id = executeInsert(insertStmt, index);
		// Each enum insert fires its own TYPE_ENUMERATION event, so those listeners hear up to
		// four events before the table's own event.
		insertEnums();
		fireTableChangedEvent(type);
		return id;
	}

	/**
	 * Executes an update whose values are bound up to the modificationdate parameter, with the
	 * current time as the modification date and the id in the WHERE.
	 * 
	 * @param updateStmt The update statement.
	 * @param index The index of the modificationdate parameter, the id_pk one follows.
	 * @param type The DBTableChangedListener type of the table.
	 * @throws SQLException An SQL exception happened.
	 */
	protected void executeUpdate(PreparedStatement updateStmt, int index, int type)
			throws SQLException {
		// updateRow writes the row first; the enums are stored only after that succeeds.
		updateRow(updateStmt, index, id);
		insertEnums();
		fireTableChangedEvent(type);
	}

	/**
	 * Stores the salutation, title, country and annex in the enums; empty ones, and null ones of the
	 * nullable title, country and annex, are skipped.
	 */
	private void insertEnums() throws SQLException {
		// Only salutation is tested for emptiness without a null test, so it must be non-null at
		// this point.
		if (salutation.length() > 0)
			Enumeration.insertSalutationStringInDB(salutation);
		// Example: a title of "" or null is skipped, while "Dr." is passed to Enumeration, where a
		// value already stored for the kind is ignored.
		if (title != null && title.length() > 0)
			Enumeration.insertTitleStringInDB(title);
		if (country != null && country.length() > 0)
			Enumeration.insertcountryStringInDB(country);
		if (annex != null && annex.length() > 0)
			Enumeration.insertAnnexStringInDB(annex);
	}

	/**
	 * Returns the id column and the shared columns; the person's own columns follow them.
	 * 
	 * @return A vector with the columns every person has.
	 */
	protected static Vector<DBColumn> getPersonColumns() {
		// Index 0 is id_pk, which Lecturer.getNext and getPrevious rely on. Indices 1 to 17 follow
		// personColumnsString order, so a subclass's own columns start at 18.
		Vector<DBColumn> columns = new Vector<DBColumn>();
		columns.add(new DBColumn("id_pk", "Nummer", Integer.class));
		columns.add(new DBColumn("salutation", "Anrede", String.class));
		columns.add(new DBColumn("title", "Titel", String.class));
		columns.add(new DBColumn("firstname", "Vorname", String.class));
		columns.add(new DBColumn("name", "Name", String.class));
		columns.add(new DBColumn("street", "Strasse", String.class));
		columns.add(new DBColumn("zipcode", "PLZ", String.class));
		columns.add(new DBColumn("city", "Stadt", String.class));
		columns.add(new DBColumn("country", "Land", String.class));
		columns.add(new DBColumn("annex", "Zusatz", String.class));
		columns.add(new DBColumn("phone", "Telefon", String.class));
		columns.add(new DBColumn("mobile", "Handy", String.class));
		columns.add(new DBColumn("fax", "Fax", String.class));
		columns.add(new DBColumn("email", "Email", String.class));
		columns.add(new DBColumn("birthday", "Geburtstag", Date.class));
		columns.add(new DBColumn("firstcontact", "Erstkontakt", Date.class));
		columns.add(new DBColumn("shortinfo", "Kurzmitteilung", String.class));
		columns.add(new DBColumn("notices", "Notizen", String.class));
		return columns;
	}

	/**
	 * Hash and equality use only the class and id, so two persons of the same kind with the
	 * same id are equal whatever their other fields.
	 */
	@Override
	public int hashCode() {
		// Returns id itself. Since insertIntoDB replaces id, a new person put in a HashSet or
		// HashMap before insertion is no longer found there afterwards.
		return id;
	}

	@Override
	public boolean equals(Object otherPerson) {
		// Comparing getClass() rather than using instanceof keeps persons of different subclasses
		// with the same id apart and keeps equals symmetric. A null argument gives false.
		return otherPerson != null && otherPerson.getClass() == getClass()
				&& id == ((Person) otherPerson).id;
	}

	/**
	 * @return The id.
	 */
	public int getId() {
		// Until insertIntoDB runs, this is whatever id the constructor received.
		return id;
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
		// Must stay non-null for insertIntoDB and updateDB, which read it in insertEnums. An empty
		// string is allowed and only skips the enum.
		this.salutation = salutation;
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
		// Null or empty is allowed; the enum step then skips the title.
		this.title = title;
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
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		// The name column is NOT NULL.
		this.name = name;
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
		// The zipcode column holds up to five characters.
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
		// A non-empty country is also added to the country enum the next time this person is
		// saved.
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
		// Like country, a non-empty annex is copied into the annex enum on the next save.
		this.annex = annex;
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
	 * @return The email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		// The email column is varchar(256).
		this.email = email;
	}

	/**
	 * @return The birthday.
	 */
	public Date getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday The birthday to set.
	 */
	public void setBirthday(Date birthday) {
		// Null is stored as SQL NULL; other values pass through Utility.convertToSQLDate when
		// bound.
		this.birthday = birthday;
	}

	/**
	 * @return The date of the first contact.
	 */
	public Date getFirstContact() {
		return firstContact;
	}

	/**
	 * @param firstContact The date of the first contact to set.
	 */
	public void setFirstContact(Date firstContact) {
		this.firstContact = firstContact;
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
		// The shortinfo and notices columns each hold up to 200 characters.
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
		this.notices = notices;
	}
}
