/*
 * Company tab of the main window. ListWindow builds the tab and the filter, and calls back here to
 * load, open and delete Company records, each delegated to the Company table class or to
 * CompanyWindow.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.CompanyWindow;
import solrenia.gui.provider.CompanyTableProvider;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Company;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the companies in a tab of the main window.
 */
public class CompanyListWindow extends ListWindow<Company> {

	/**
	 * The list of the main window, updated by the company windows after every save.
	 */
	public static CompanyListWindow instance;

	/**
	 * Creates the tab and lists all companies.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public CompanyListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.CompanyListWindowText"), Company.getColumns(),
				new CompanyTableProvider());
		// Public so the edit windows can reach the list and refresh it after a save.
		instance = this;
	}

	protected Vector<Company> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return Company.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, Company element) {
		new CompanyWindow(shell, element, null);
	}

	protected void remove(Vector<Company> elements) throws SQLException {
		// ListWindow refreshes the table after this returns, even when it throws.
		Company.removeFromDB(elements);
	}
}
