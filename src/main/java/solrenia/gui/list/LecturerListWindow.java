package solrenia.gui.list;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import solrenia.gui.LecturerWindow;
import solrenia.gui.provider.LecturerTableProvider;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Lecturer;
import solrenia.sql.util.DBConstraint;

/**
 * Lists the lecturers in a tab of the main window.
 */
public class LecturerListWindow extends ListWindow<Lecturer> {

	/**
	 * The list of the main window, updated by the lecturer windows after every save.
	 */
	public static LecturerListWindow instance;

	/**
	 * Creates the tab and lists all lecturers.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public LecturerListWindow(TabFolder tabs) {
		super(tabs, Messages.getString("GUIText.LecturerListWindowText"), Lecturer.getColumns(),
				new LecturerTableProvider());
		instance = this;
	}

	protected Vector<Lecturer> getElements(Vector<DBConstraint> constraints) throws SQLException {
		return Lecturer.getVectorFromDB(constraints, null);
	}

	protected void open(Shell shell, Lecturer element) {
		new LecturerWindow(shell, element, null);
	}

	protected void remove(Vector<Lecturer> elements) throws SQLException {
		Lecturer.removeFromDB(elements);
	}
}
