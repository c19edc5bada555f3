/*
 * Holds the three values given to the constructor. It has no setters, so the database name,
 * display name and value type of a column never change after it is created.
 */
package solrenia.sql.util;

/**
 * 
 * Describes a column of a table: its name in the database, the name shown to
 * the user and the type of its values.
 *
 */
public class DBColumn {

	private String internalColumnName;
	private String publicColumnName;
	/**
	 * A raw Class, stored as passed, so it may be null.
	 */
	private Class columnType;

	public DBColumn(String internalColumnName, String publicColumnName, Class columnType) {
		this.internalColumnName = internalColumnName;
		this.publicColumnName = publicColumnName;
		this.columnType = columnType;
	}

	/**
	 * @return The name of the column in the database.
	 */
	public String getInternalColumnName() {
		return internalColumnName;
	}

	/**
	 * @return The name of the column shown to the user.
	 */
	public String getPublicColumnName() {
		return publicColumnName;
	}

	/**
	 * @return The type of the values in the column.
	 */
	public Class getColumnType() {
		return columnType;
	}
}
