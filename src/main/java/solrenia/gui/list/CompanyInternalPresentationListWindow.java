/*
 * Company internal presentation tab of the main window. ListWindow owns the widgets and the
 * filter. Here it only gets the table's columns and label provider, plus callbacks that load, open
 * and delete CompanyInternalPresentation records through the table class.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.CompanyInternalPresentationWindow;
import solrenia.gui.provider.CompanyInternalPresentationTableProvider;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the company internal presentations in a tab of the main window.
 */
public class CompanyInternalPresentationListWindow extends ListWindow<CompanyInternalPresentation> {

	/**
	 * The list of the main window, updated by the company internal presentation windows after
	 * every save.
	 */
	public static CompanyInternalPresentationListWindow instance;

	/**
	 * Creates the tab and lists all company internal presentations.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public CompanyInternalPresentationListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.CompanyInternalPresentationListWindowText"),
				CompanyInternalPresentation.getColumns(), new CompanyInternalPresentationTableProvider());
		// Set after super, whose constructor has already filled the table, so getElements must not
		// depend on this field.
		instance = this;
	}

	protected Vector<CompanyInternalPresentation> getElements(Vector<DBConstraint> constraints)
			throws SQLException {
		// A null constraints vector comes from ListWindow when the filter is empty, and means all
		// records.
		return CompanyInternalPresentation.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, CompanyInternalPresentation element) {
		// Opened both for a selected record and, with a null element, for a new one.
		new CompanyInternalPresentationWindow(shell, element, null);
	}

	protected void remove(Vector<CompanyInternalPresentation> elements) throws SQLException {
		CompanyInternalPresentation.removeFromDB(elements);
	}
}
