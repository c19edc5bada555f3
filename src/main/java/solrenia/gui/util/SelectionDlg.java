/*
 * Lists the given records in a resizable table viewer built from the columns and label provider,
 * and lets the user pick one or more. OK or a double-click stores the highlighted records, and
 * callers read them with getSelection after open() returns. The dialog runs no queries itself; it
 * only shows the vector it is handed. Callers that need a single record take the first element.
 */
package solrenia.gui.util;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import solrenia.gui.list.ListWindow;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.Utility;

/**
 * Dialog for picking records of a table, used by ForeignKeyConstraintSelector and
 * AssociationTabControl.
 */
public class SelectionDlg extends Dialog
{
	private Vector<DBColumn> columns;
	private ITableLabelProvider provider;
	private Vector<? extends SimpleIDKey> records;
	/**
	 * Created only in createDialogArea, so it stays null until the dialog opens.
	 */
	private TableViewer viewer;
	/**
	 * The records picked with OK; empty until then.
	 */
	private SimpleIDKey[] selection = new SimpleIDKey[0];

	/**
	 * @param parentShell Shell of the calling window
	 * @param columns the columns of the table
	 * @param provider the table's provider
	 * @param records the records to pick from
	 */
	public SelectionDlg(Shell parentShell, Vector<DBColumn> columns, ITableLabelProvider provider,
			Vector<? extends SimpleIDKey> records)
	{
		super(parentShell);
		this.columns = columns;
		this.provider = provider;
		this.records = records;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// The final true makes OK the default button, so Enter confirms the dialog.
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("GUIText.OkButtonText"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("GUIText.AbortButtonText"), false);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite comp = (Composite) super.createDialogArea(parent);
		viewer = ListWindow.createTableViewer(comp, columns, provider);
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setInput(records);
		// a double-click picks the record like OK
		viewer.addDoubleClickListener(new IDoubleClickListener() {public void doubleClick(DoubleClickEvent event) {
			// Dialog.okPressed sets the return code to OK and closes the dialog, so open() returns
			// Window.OK just as it does for the button.
			okPressed();
		}});
		return comp;
	}

	@Override
	protected void okPressed()
	{
		// The selection is read before close() disposes the table.
		selection = (SimpleIDKey[]) Utility.castArray(((IStructuredSelection) viewer.getSelection()).toArray(), SimpleIDKey.class);
		super.okPressed();
	}

	/**
	 * @return the records picked with OK, empty if none
	 */
	public SimpleIDKey[] getSelection() { return selection; }

	@Override
	protected boolean isResizable() { return true; }

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		// This is only the starting size; isResizable lets the user change it.
		shell.setSize(600, 400);
		shell.setText(Messages.getString("GUIText.SelectionDlgWindowTitle"));
	}
}
