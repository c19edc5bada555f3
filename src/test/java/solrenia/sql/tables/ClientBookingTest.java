/*
 * Exercises client bookings against real tables: an insert with change notification, reading back
 * with the substitute's description, an update, lookup by client, column order and deletion. The
 * client table is created too, because the substitute description comes from the client row that
 * the booking points to.
 */
package solrenia.sql.tables;

import static org.junit.Assert.*;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

import solrenia.DBTest;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.sql.access.DBAccess;

public class ClientBookingTest extends DBTest {

	static final Timestamp NOW = new Timestamp(System.currentTimeMillis());
	static final Date DAY = Date.valueOf("2024-05-06");

	/**
	 * Inserts a booking with fixed dates and the given ids, and returns the generated id of the
	 * new row.
	 */
	static int insertBooking(int presentationId, int clientId, int debitorId, int substituteId) throws Exception {
		return new ClientBooking(0, DAY, null, DAY, null, null, presentationId, clientId, debitorId,
				substituteId, NOW, NOW).insertIntoDB();
	}

	@Test
	public void storesReadsUpdatesFindsAndDeletes() throws Exception {
		dropTables("clientbooking", "client", "enumeration");
		Enumeration.createEnumerationTable(DBAccess.dbAccess.getStatement());
		Client.createClientTable(DBAccess.dbAccess.getStatement());
		ClientBooking.createClientBookingTable(DBAccess.dbAccess.getStatement());
		assertTrue(ClientBooking.tableOK());
		int substitute = new Client(0, "Frau", "", "Anna", "Berg", "", "", "", "", "", "", "", "", "",
				null, null, "", null, 0, "", "", NOW, NOW).insertIntoDB();
		final int[] heard = new int[1];
		DBTableChangedListener listener = new DBTableChangedListener(DBTableChangedListener.TYPE_CLIENTBOOKING) {
			public void dBTableChanged() { heard[0]++; }
		};
		// The listener is registered only around the first insert, so heard counts exactly that
		// one notification.
		AbstractTable.addDBTableChangedListener(listener);
		int b1 = insertBooking(5, 7, 7, substitute);
		AbstractTable.removeDBTableChangedListener(listener);
		assertEquals(1, heard[0]);
		int b2 = insertBooking(6, 7, 8, 0);
		int b3 = insertBooking(5, 9, 9, 0);

		ClientBooking read = ClientBooking.getClientBooking(b1);
		assertEquals(DAY, read.getEnrolled());
		assertEquals(DAY, read.getBilled());
		assertNull(read.getConfirmed());
		assertEquals(5, read.getPresentationId());
		assertEquals(7, read.getDebitorId());
		assertEquals("Anna Berg", read.getSubstituteDescription());
		// A substitute id of 0 gives an empty description.
		assertEquals("", ClientBooking.getClientBooking(b2).getSubstituteDescription());

		read.setBilled(null);
		read.setSubstituteId(0);
		read.setPresentationId(6);
		// updateDB also writes null and zero values, as the reread row shows.
		read.updateDB();
		read = ClientBooking.getClientBooking(b1);
		assertNull(read.getBilled());
		assertEquals(0, read.getSubstituteId());
		assertEquals(6, read.getPresentationId());

		// Client 7 has bookings b1 and b2, in that order, while b3 belongs to client 9.
		assertEquals(Arrays.asList(read, ClientBooking.getClientBooking(b2)), ClientBooking.getBookingsOfClient(7));
		assertEquals("billed", ClientBooking.getColumns().get(3).getInternalColumnName());
		assertEquals("presentationid", ClientBooking.getColumns().get(6).getInternalColumnName());

		// Deleting two bookings in one call leaves only b2.
		ClientBooking.removeFromDB(Arrays.asList(read, ClientBooking.getClientBooking(b3)));
		assertEquals(Arrays.asList(ClientBooking.getClientBooking(b2)), ClientBooking.getVectorFromDB(null, null));
	}
}
