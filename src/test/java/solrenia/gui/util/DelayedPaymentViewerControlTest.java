package solrenia.gui.util;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import solrenia.DBTest;
import solrenia.sql.access.DBAccess;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.util.Utility;

public class DelayedPaymentViewerControlTest extends DBTest {

	private static final Timestamp NOW = new Timestamp(System.currentTimeMillis());

	private static int presentation(float charge) throws Exception {
		int seminarType = new SeminarType(0, "S", "Seminar", "", "", "", "", null, "", "", "", charge, null,
				null, NOW, NOW).insertIntoDB();
		return new PublicPresentation(0, seminarType, null, null, null, null, "", "", "", "", "", "", "",
				false, "", "", NOW, NOW).insertIntoDB();
	}

	@Test
	public void listsTheBookingsTheClientPaysWithTheirCharges() throws Exception {
		dropTables("clientbooking", "presentation", "seminartype");
		SeminarType.createSeminarTypeTable(DBAccess.dbAccess.getStatement());
		Presentation.createPresentationTable(DBAccess.dbAccess.getStatement());
		ClientBooking.createClientBookingTable(DBAccess.dbAccess.getStatement());
		Date billed = Utility.dateOnlyFormatter.parse(Utility.dateOnlyFormatter.format(new Date()));
		int first = presentation(100f), second = presentation(250f);
		new ClientBooking(0, null, null, billed, null, null, first, 7, 7, 0, NOW, NOW).insertIntoDB();
		new ClientBooking(0, null, null, null, null, null, second, 7, 7, 0, NOW, NOW).insertIntoDB();
		new ClientBooking(0, null, null, billed, null, null, presentation(400f), 7, 8, 0, NOW, NOW).insertIntoDB();

		Shell shell = new Shell();
		DelayedPaymentViewerControl viewer = new DelayedPaymentViewerControl(shell, shell);
		viewer.setInput(7);
		Table table = (Table) viewer.getChildren()[0];
		assertEquals(2, table.getItemCount());
		assertEquals("" + first, table.getItem(0).getText(0));
		assertEquals(Utility.dateOnlyFormatter.format(billed), table.getItem(0).getText(1));
		assertEquals(Utility.createFloatText(100f), table.getItem(0).getText(2));
		assertEquals("" + second, table.getItem(1).getText(0));
		assertEquals(Utility.createFloatText(250f), table.getItem(1).getText(2));
		shell.close();
	}
}
