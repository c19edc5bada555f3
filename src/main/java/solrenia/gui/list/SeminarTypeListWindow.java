/*
 * Seminar type tab of the main window. ListWindow owns the widgets and the filter, and calls back
 * here to load, open and delete SeminarType records, each delegated to the SeminarType table class
 * or to SeminarTypeWindow.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.SeminarTypeWindow;
import solrenia.gui.provider.SeminarTypeTableProvider;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the seminar types in a tab of the main window.
 */
public class SeminarTypeListWindow extends ListWindow<SeminarType> {

	/**
	 * The list of the main window, updated by the seminar type windows after every save.
	 */
	public static SeminarTypeListWindow instance;

	/**
	 * Creates the tab and lists all seminar types.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public SeminarTypeListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.SeminarTypeListWindowText"), SeminarType.getColumns(),
				new SeminarTypeTableProvider());
		// Assigned after super, so the listing done during construction runs while instance still
		// holds its old value.
		instance = this;
	}

	protected Vector<SeminarType> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return SeminarType.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, SeminarType element) {
		// The cast picks the SeminarTypeWindow overload that takes an AssociationTabControl; the
		// window is opened without a caller.
		new SeminarTypeWindow(shell, element, (AssociationTabControl) null);
	}

	protected void remove(Vector<SeminarType> elements) throws SQLException {
		SeminarType.removeFromDB(elements);
	}
}
