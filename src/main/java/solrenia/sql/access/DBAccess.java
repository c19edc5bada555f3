/*
 * connect() must run once before any table class builds a statement, because they all go through
 * the static dbAccess and its single connection. Statements are handed out from that connection,
 * and closing them is up to the callers.
 */
package solrenia.sql.access;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * 
 * Holds the connection to the database. The settings are read from
 * db.properties beside this class; a system property of the same name
 * overrides each of them.
 *
 */
public class DBAccess {

	/**
	 * The connection used by all table classes, set up by connect().
	 */
	public static DBAccess dbAccess;

	private Connection connection;

	/**
	 * Opens a connection to the database.
	 * 
	 * @param url The JDBC url.
	 * @param user The user.
	 * @param password The password.
	 * @throws SQLException An SQL exception happened.
	 */
	public DBAccess(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	/**
	 * Sets up dbAccess from the settings.
	 * 
	 * @throws SQLException An SQL exception happened.
	 * @throws IOException The settings could not be read.
	 */
	public static void connect() throws SQLException, IOException {
		Properties settings = new Properties();
		InputStream stream = DBAccess.class.getResourceAsStream("db.properties");
		settings.load(stream);
		stream.close();
		dbAccess = new DBAccess(getSetting(settings, "db.url"), getSetting(settings, "db.user"),
				getSetting(settings, "db.password"));
	}

	private static String getSetting(Properties settings, String key) {
		// System.getProperty returns the value from the file only when the system property is
		// unset. If both are missing, the setting is null.
		return System.getProperty(key, settings.getProperty(key));
	}

	/**
	 * @param sql The SQL string.
	 * @return A prepared statement which returns the generated keys.
	 * @throws SQLException An SQL exception happened.
	 */
	public PreparedStatement getPreparedStatement(String sql) throws SQLException {
		// Every prepared statement asks for generated keys, which executeInsert reads back as the
		// new id_pk.
		return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}

	/**
	 * @return A new statement.
	 * @throws SQLException An SQL exception happened.
	 */
	public Statement getStatement() throws SQLException {
		return connection.createStatement();
	}
}
