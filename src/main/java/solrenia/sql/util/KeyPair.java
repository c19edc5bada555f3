package solrenia.sql.util;

/**
 * 
 * Represents a pair of primary keys to a Table in the
 * SQL Database. The keySet of the Constraint-Table
 * consists of key-pairs and if they match data sets
 * in the different tables have a relation between them.
 *
 */
public class KeyPair {

	private int key1;
	private int key2;

	/**
	 * Constructor method
	 * 
	 * @param k1
	 *          First Key
	 * @param k2
	 *          Second Key
	 */
	public KeyPair(int k1, int k2) {

		this.key1 = k1;
		this.key2 = k2;
	}

	/**
	 * Compares two key-pairs and returns a boolean value, if the two pairs are
	 * equal. Equality means that the first keys and the second keys have to match
	 * each other. This is a major difference of this class to maps. They can store
	 * duplicate keys which are positioned crosswise.
	 * 
	 * @param toCompare
	 *          KeyPair which should be compared
	 * @return Boolean value showing whether the two KeyPairs are equal
	 */
	@Override
	public boolean equals(Object toCompare) {

		// Key order matters: (1,2) does not equal (2,1). Anything but a KeyPair, null included,
		// is unequal.
		if ((toCompare instanceof KeyPair)
				&& (((KeyPair) toCompare).getKey1() == this.key1)
				&& (((KeyPair) toCompare).getKey2() == this.key2))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		return 31 * key1 + key2;
	}

	/**
	 * @return First key of KeyPair
	 */
	public int getKey1() {
		return key1;
	}

	/**
	 * @return Second key of KeyPair
	 */
	public int getKey2() {
		return key2;
	}
}
