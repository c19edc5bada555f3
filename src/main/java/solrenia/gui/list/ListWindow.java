/*
 * Base of the main window's list tabs. The constructor lays out a two-column grid: the
 * ExtensibleSearchControl and the search button, then the table spanning both columns, then the
 * new, open and delete buttons. Subclasses supply getElements, open and remove. search sets the
 * shared constraints field, and update reloads with it, so a refresh after an edit or a delete
 * keeps the last filter. The constructor calls update before any subclass constructor body runs.
 */
package solrenia.gui.list;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.util.ExtensibleSearchControl;
import solrenia.gui.util.Messages;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;

/**
 * A tab of the main window listing the records of one table. The user filters
 * them through an ExtensibleSearchControl, creates new ones, opens and deletes
 * the selected ones.
 * 
 * @param <T> the table class of the listed records
 */
public abstract class ListWindow<T> {

	/**
	 * The filter over the columns of the table.
	 */
	protected ExtensibleSearchControl searchControl;

	/**
	 * Shows the records.
	 */
	protected TableViewer tableViewer;

	/**
	 * The filter texts of searchControl that have been written in. The filter
	 * is empty while all of them are empty.
	 */
	private Set<Text> filterTexts = new HashSet<Text>();

	/**
	 * The constraints of the last search, <code>null</code> for all records.
	 */
	private Vector<DBConstraint> constraints = null;

	/**
	 * Creates the tab with its control and lists all records.
	 * 
	 * @param tabs the tab folder of the main window
	 * @param title the text of the tab
	 * @param columns the columns of the table
	 * @param provider the provider of the column texts
	 */
	protected ListWindow(TabFolder tabs, String title, Vector<DBColumn> columns,
			ITableLabelProvider provider) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText(title);
		final Composite composite = new Composite(tabs, SWT.NONE);
		tabItem.setControl(composite);
		composite.setLayout(new GridLayout(2, false));

		searchControl = new ExtensibleSearchControl(composite, 2);
		searchControl.setColumns(columns);
		// Remembers every filter text that has been typed in. Texts are never removed, so
		// getFilterConstraints re-checks their current contents.
		searchControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filterTexts.add((Text) e.widget);
			}
		});
		// the control changes its height when rows are shown or hidden
		searchControl.addExtensionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				composite.layout();
			}
		});
		Button searchButton = new Button(composite, SWT.PUSH);
		searchButton.setText(Messages.getString("GUIText.SearchButtonText"));
		// Keeps the button at the top of its cell while the search control grows in height.
		searchButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		searchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				search();
			}
		});

		// Built by the public static helper, which other code can also use to show records in a
		// table.
		tableViewer = createTableViewer(composite, columns, provider);
		GridData tableGridData = new GridData(GridData.FILL_BOTH);
		tableGridData.horizontalSpan = 2;
		tableViewer.getTable().setLayoutData(tableGridData);
		// A double click opens every selected record, like the open button.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openSelected();
			}
		});

		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new RowLayout());
		Button newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A null element asks the subclass for the window of a new record.
				open(tableViewer.getTable().getShell(), null);
			}
		});
		Button openButton = new Button(buttons, SWT.PUSH);
		openButton.setText(Messages.getString("GUIText.OpenButtonText"));
		openButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openSelected();
			}
		});
		Button deleteButton = new Button(buttons, SWT.PUSH);
		deleteButton.setText(Messages.getString("GUIText.DeleteButtonText"));
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeSelected();
			}
		});

		// The constraints are still null here, so the first listing shows all records. It runs
		// before the subclass constructor body, so getElements must not rely on subclass fields.
		update();
	}

	/**
	 * @param constraints the constraints of the filter, <code>null</code> for all records
	 * @return the records of the table meeting the constraints
	 * @throws SQLException An SQL exception happened.
	 */
	protected abstract Vector<T> getElements(Vector<DBConstraint> constraints) throws SQLException;

	/**
	 * Opens the edit window of a record.
	 * 
	 * @param shell the parent shell
	 * @param element the record, <code>null</code> for a new one
	 */
	protected abstract void open(Shell shell, T element);

	/**
	 * Deletes records from the database.
	 * 
	 * @param elements the records, at least one
	 * @throws SQLException An SQL exception happened.
	 */
	protected abstract void remove(Vector<T> elements) throws SQLException;

	/**
	 * Lists the records again with the filter of the last search.
	 */
	public void update() {
		try {
			// On SQLException the rows already shown stay unchanged.
			tableViewer.setInput(getElements(constraints));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the records meeting the filter, or tells the user that a filter
	 * value does not fit its column.
	 */
	protected void search() {
		try {
			// If the filter is rejected, constraints keep their old value and the table is not
			// reloaded.
			constraints = getFilterConstraints();
		} catch (Exception e) {
			MessageDialog.openError(tableViewer.getTable().getShell(),
					Messages.getString("GUIText.ErrorMessageDialogWindowTitle"),
					Messages.getString("GUIText.ErrorMessageDialogIncorrectFilterText"));
			return;
		}
		update();
	}

	/**
	 * @return the constraints of the filter, <code>null</code> if the filter is empty
	 * @throws Exception a filter value does not fit its column
	 */
	protected Vector<DBConstraint> getFilterConstraints() throws Exception {
		// The first text found with content returns the constraints of the whole control. For
		// example, if the user types into one field and then clears it, the field stays in the set
		// but is empty, so the method returns null and all records are listed.
		for (Text filterText : filterTexts) {
			if (filterText.getText().length() > 0)
				return searchControl.getConstraints();
		}
		return null;
	}

	/**
	 * @return the selected records
	 */
	@SuppressWarnings("unchecked")
	private Vector<T> getSelected() {
		// The unchecked cast holds because the viewer's input always comes from getElements, a
		// vector of T.
		return new Vector<T>((List<T>) ((IStructuredSelection) tableViewer.getSelection()).toList());
	}

	/**
	 * Opens the edit windows of the selected records.
	 */
	protected void openSelected() {
		// Each selected record opens its own window; with nothing selected, nothing opens.
		for (T element : getSelected())
			open(tableViewer.getTable().getShell(), element);
	}

	/**
	 * Deletes the selected records and lists the rest.
	 */
	protected void removeSelected() {
		Vector<T> selected = getSelected();
		// Returning early keeps the rule of remove that at least one record is passed.
		if (selected.isEmpty())
			return;
		try {
			// A failed delete is only printed, yet the table is still reloaded to show what the
			// database now holds.
			remove(selected);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		update();
	}

	/**
	 * Creates a table viewer with one column per database column.
	 * 
	 * @param parent the parent composite
	 * @param columns the columns
	 * @param provider the provider of the column texts
	 * @return the table viewer, its input to be set as a vector of records
	 */
	public static TableViewer createTableViewer(Composite parent, Vector<DBColumn> columns,
			ITableLabelProvider provider) {
		// MULTI lets several rows be opened or deleted at once, and FULL_SELECTION highlights
		// whole rows.
		TableViewer viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (DBColumn column : columns) {
			TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
			// Every column starts at a fixed width of 110 pixels, whatever its content.
			tableColumn.setWidth(110);
			tableColumn.setText(column.getPublicColumnName());
		}
		// ArrayContentProvider accepts the vector as input. The provider's column index follows
		// the order of columns, so the provider must use the same order.
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(provider);
		return viewer;
	}
}
