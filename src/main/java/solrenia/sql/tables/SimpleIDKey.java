package solrenia.sql.tables;

/**
 * 
 * A table whose rows are identified by a single id.
 *
 */
public interface SimpleIDKey {

	/**
	 * @return The id.
	 */
	public int getId();
}
