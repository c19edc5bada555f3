/*
 * Client tab of the main window. ListWindow drives the tab and calls back here to load, open and
 * delete Client records, each step delegated to the Client table class or to ClientWindow.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.ClientWindow;
import solrenia.gui.provider.ClientTableProvider;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Client;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the clients in a tab of the main window.
 */
public class ClientListWindow extends ListWindow<Client> {

	/**
	 * The list of the main window, updated by the client windows after every save.
	 */
	public static ClientListWindow instance;

	/**
	 * Creates the tab and lists all clients.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public ClientListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.ClientListWindowText"), Client.getColumns(),
				new ClientTableProvider());
		// The last constructed list replaces any earlier one; the edit windows refresh only that
		// one.
		instance = this;
	}

	protected Vector<Client> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return Client.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, Client element) {
		// The cast picks the ClientWindow constructor that takes an AssociationTabControl, so a
		// plain null would not choose between the overloads.
		new ClientWindow(shell, element, (AssociationTabControl) null);
	}

	protected void remove(Vector<Client> elements) throws SQLException {
		Client.removeFromDB(elements);
	}
}
