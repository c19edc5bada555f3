/*
 * Client booking tab of the main window. ListWindow builds the tab and calls back here to load,
 * open and delete ClientBooking records, each step delegated to the table class or to
 * ClientBookingWindow.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.ClientBookingWindow;
import solrenia.gui.provider.ClientBookingTableProvider;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the client bookings in a tab of the main window.
 */
public class ClientBookingListWindow extends ListWindow<ClientBooking> {

	/**
	 * The list of the main window, updated by the client booking windows after every save.
	 */
	public static ClientBookingListWindow instance;

	/**
	 * Creates the tab and lists all client bookings.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public ClientBookingListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.ClientBookingListWindowText"), ClientBooking.getColumns(),
				new ClientBookingTableProvider());
		// Set only after super returns, so the listing done by the ListWindow constructor never
		// depends on instance.
		instance = this;
	}

	protected Vector<ClientBooking> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return ClientBooking.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, ClientBooking element) {
		// A null element opens the window for a new booking; this comes from the New button of
		// ListWindow.
		new ClientBookingWindow(shell, element, null);
	}

	protected void remove(Vector<ClientBooking> elements) throws SQLException {
		ClientBooking.removeFromDB(elements);
	}
}
