/*
 * Public presentation tab of the main window. ListWindow drives the widgets, and this class loads,
 * opens and deletes PublicPresentation records through the table class. Rows are labelled by
 * PresentationTableProvider. PublicPresentationWindow refreshes the table through the static
 * instance after a save.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.PublicPresentationWindow;
import solrenia.gui.provider.PresentationTableProvider;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the public presentations in a tab of the main window.
 */
public class PublicPresentationListWindow extends ListWindow<PublicPresentation> {

	/**
	 * The list of the main window, updated by the public presentation windows after every save.
	 */
	public static PublicPresentationListWindow instance;

	/**
	 * Creates the tab and lists all public presentations.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public PublicPresentationListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.PublicPresentationListWindowText"),
				PublicPresentation.getColumns(), new PresentationTableProvider());
		// Read by PublicPresentationWindow.updateList, which needs this list to exist before any
		// public presentation window saves.
		instance = this;
	}

	protected Vector<PublicPresentation> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return PublicPresentation.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, PublicPresentation element) {
		// The cast picks the AssociationTabControl constructor. With a null caller, the saved
		// presentation goes to no caller and only this list is refreshed.
		new PublicPresentationWindow(shell, element, (AssociationTabControl) null);
	}

	protected void remove(Vector<PublicPresentation> elements) throws SQLException {
		PublicPresentation.removeFromDB(elements);
	}
}
