package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.access.DBAccess;
import solrenia.sql.util.KeyPair;

public class AssociationTest extends DBTest {

	private static HashSet<Object> set(Object pairs) {
		return new HashSet<Object>((Collection<?>) pairs);
	}

	@Test
	public void storesListsAndDeletesPairsOnce() throws Exception {
		KeyPair p12 = new KeyPair(1, 2), p13 = new KeyPair(1, 3), p42 = new KeyPair(4, 2);
		for (Class<?> table : new Class<?>[] { Instructor.class, Conduct.class, Supervisor.class,
				CompanyBooking.class }) {
			String name = table.getSimpleName();
			dropTables(name.toLowerCase());
			table.getMethod("create" + name + "Table", Statement.class).invoke(null,
					DBAccess.dbAccess.getStatement());
			assertEquals(true, table.getMethod("tableOK").invoke(null));
			Method insert = table.getMethod("insertIntoDB", KeyPair.class);
			Method ofKey1 = table.getMethod("getPairsOfKey1", int.class);
			Method ofKey2 = table.getMethod("getPairsOfKey2", int.class);
			for (KeyPair pair : new KeyPair[] { p12, p12, p13, p42 })
				insert.invoke(null, pair);
			assertEquals(name, set(Arrays.asList(p12, p13)), set(ofKey1.invoke(null, 1)));
			assertEquals(name, set(Arrays.asList(p12, p42)), set(ofKey2.invoke(null, 2)));

			table.getMethod("removeFromDB", Iterable.class).invoke(null, Arrays.asList(p12, new KeyPair(4, 2)));
			assertEquals(name, Arrays.asList(p13), ofKey1.invoke(null, 1));
			assertEquals(name, set(Arrays.asList()), set(ofKey2.invoke(null, 2)));
		}
	}
}
