/*
 * Stores one seminar type and one public presentation that uses it. It then checks that a selector
 * of type 5, given the presentation's id, describes it by id, the seminar type's first text value
 * and the begin date, and that it shows nothing for id 0.
 */
package solrenia.gui.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.util.Utility;

public class ForeignKeyConstraintSelectorTest extends DBTest {

	@Test
	public void describesThePickedPresentation() throws Exception {
		dropTables("presentation", "seminartype", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		Timestamp now = new Timestamp(System.currentTimeMillis());
		int seminarTypeId = new SeminarType(0, "EXCEL", "Excel", "", "", "", "", null, "", "", "", null, null, null,
				now, now).insertIntoDB();
		// java.sql.Date.valueOf gives a date with no time part, so formatting it matches what the
		// selector writes.
		Date begin = java.sql.Date.valueOf("2008-02-01");
		int id = new PublicPresentation(0, seminarTypeId, begin, begin, null, null, "", "", "", "", "", "", "", false,
				"", "", now, now).insertIntoDB();

		Shell shell = new Shell();
		ForeignKeyConstraintSelector selector = new ForeignKeyConstraintSelector(shell, 5);
		// The selector's first child is the text field holding the description.
		Text description = (Text) selector.getChildren()[0];
		selector.setSelectedId(id);
		assertEquals(id + ", EXCEL, " + Utility.dateOnlyFormatter.format(begin), description.getText());
		// Id 0 means nothing is picked, and the description is emptied.
		selector.setSelectedId(0);
		assertEquals("", description.getText());
		shell.dispose();
	}
}
