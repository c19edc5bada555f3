/*
 * Associate tab of the main window. ListWindow builds the tab, the search and the buttons, and
 * calls back here to load, open and delete Associate records through the table class's static
 * methods.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.AssociateWindow;
import solrenia.gui.provider.AssociateTableProvider;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Associate;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the associates in a tab of the main window.
 */
public class AssociateListWindow extends ListWindow<Associate> {

	/**
	 * The list of the main window, updated by the associate windows after every save.
	 */
	public static AssociateListWindow instance;

	/**
	 * Creates the tab and lists all associates.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public AssociateListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.AssociateListWindowText"), Associate.getColumns(),
				new AssociateTableProvider());
		// Assigned after super returns, so the first listing runs before instance is set. If
		// several lists are built, the last one built is the one kept.
		instance = this;
	}

	protected Vector<Associate> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return Associate.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, Associate element) {
		// The window is not kept; it lives on through its own shell.
		new AssociateWindow(shell, element);
	}

	protected void remove(Vector<Associate> elements) throws SQLException {
		Associate.removeFromDB(elements);
	}
}
