/*
 * Checks that the enumeration table stores each annex string once, returns the values of one kind
 * in sorted order, and copies them into an SWT combo.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.access.DBAccess;

public class EnumerationTest extends DBTest {

	@Test
	public void storesEachValueOnceAndFillsCombos() throws Exception {
		dropTables("enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		assertTrue(Enumeration.tableOK());
		Enumeration.insertAnnexStringInDB("Haus B");
		// A duplicate insert is expected to add nothing, and the title "Prof." must not show up
		// among the annex values.
		Enumeration.insertAnnexStringInDB("Haus B");
		Enumeration.insertAnnexStringInDB("Haus A");
		Enumeration.insertTitleStringInDB("Prof.");
		assertEquals(Arrays.asList("Haus A", "Haus B"), Enumeration.getValues(Enumeration.KIND_ANNEX));

		Shell shell = new Shell();
		Combo combo = new Combo(shell, SWT.NONE);
		// The combo is expected to receive the values in the same sorted order as getValues.
		Enumeration.addAnnexEnums(combo);
		assertArrayEquals(new String[] { "Haus A", "Haus B" }, combo.getItems());
		shell.dispose();
	}
}
