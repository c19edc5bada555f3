/*
 * Tab of the main window holding one list per kind of value: salutation, title, country and annex.
 * kinds and kindTexts are parallel arrays, so index i of one belongs to index i of the other and
 * to lists[i]. New and change buttons open an EnumDlg and write the entered value through
 * Enumeration. The lists are reloaded whenever a table listener of type TYPE_ENUMERATION fires.
 * The listener is registered with AbstractTable for as long as the tab's composite lives.
 */
package solrenia.gui.list;

import java.sql.SQLException;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import solrenia.gui.provider.EnumDlg;
import solrenia.gui.util.DBTableChangedListener;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.AbstractTable;
import solrenia.sql.tables.Enumeration;

/**
 * The tab of the main window with the values offered in the salutation, title,
 * country and annex combos. The user adds values and changes them.
 */
public class EnumerationListWindow {

	/**
	 * The kinds of values, in the order of their lists.
	 */
	private static final int[] kinds = { Enumeration.KIND_SALUTATION, Enumeration.KIND_TITLE,
			Enumeration.KIND_COUNTRY, Enumeration.KIND_ANNEX };

	/**
	 * The keys of the names of the kinds.
	 */
	private static final String[] kindTexts = { "GUIText.SalutationText", "GUIText.TitelText",
			"GUIText.CountryText", "GUIText.AnnexText" };

	/**
	 * The values of each kind.
	 */
	protected List[] lists = new List[kinds.length];

	/**
	 * Creates the tab and shows the values. They are shown again whenever
	 * they change.
	 * 
	 * @param tabs the tab folder of the main window
	 */
	public EnumerationListWindow(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText(Messages.getString("GUIText.EnumerationListWindowText"));
		Composite composite = new Composite(tabs, SWT.NONE);
		tabItem.setControl(composite);
		// One equal-width grid column per kind, so the groups sit side by side in the order of
		// kinds.
		composite.setLayout(new GridLayout(kinds.length, true));
		for (int i = 0; i < kinds.length; i++)
			createGroup(composite, i);

		// Reloads all four lists whenever AbstractTable reports a change to enumerations.
		final DBTableChangedListener listener =
			new DBTableChangedListener(DBTableChangedListener.TYPE_ENUMERATION) {
				public void dBTableChanged() {
					update();
				}
			};
		AbstractTable.addDBTableChangedListener(listener);
		// AbstractTable holds the listener statically. Removing it on dispose keeps update from
		// being called on disposed List widgets.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				AbstractTable.removeDBTableChangedListener(listener);
			}
		});
		// Initial fill; after this, reloads come only from the listener.
		update();
	}

	/**
	 * Creates the list of one kind with its buttons.
	 * 
	 * @param parent the composite of the tab
	 * @param index the index of the kind in kinds
	 */
	private void createGroup(Composite parent, final int index) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString(kindTexts[index]));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		group.setLayout(new GridLayout(2, true));
		// SINGLE selection, so getSelection()[0] in the change button is the one chosen value.
		lists[index] = new List(group, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData listGridData = new GridData(GridData.FILL_BOTH);
		// Spans both button columns, so the list sits above the new and change buttons.
		listGridData.horizontalSpan = 2;
		lists[index].setLayoutData(listGridData);

		Button newButton = new Button(group, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				edit(index, null);
			}
		});
		Button changeButton = new Button(group, SWT.PUSH);
		changeButton.setText(Messages.getString("GUIText.ChangeButtonText"));
		changeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With nothing selected, the change button does nothing.
				if (lists[index].getSelectionCount() > 0)
					edit(index, lists[index].getSelection()[0]);
			}
		});
	}

	/**
	 * Lets the user enter a value in the dialog and stores it.
	 * 
	 * @param index the index of the kind in kinds
	 * @param oldValue the value to change, <code>null</code> for a new value
	 */
	private void edit(int index, String oldValue) {
		EnumDlg dialog = new EnumDlg(lists[index].getShell(), oldValue);
		// Cancelling the dialog stores nothing.
		if (dialog.open() == Window.OK)
			store(kinds[index], oldValue, dialog.getNewValue());
	}

	/**
	 * Stores a value. Empty values are not stored.
	 * 
	 * @param kind the kind of the value
	 * @param oldValue the value to change, <code>null</code> for a new value
	 * @param newValue the value to store
	 */
	protected void store(int kind, String oldValue, String newValue) {
		// An empty entry is ignored, both for a new value and when renaming an old one.
		if (newValue.length() == 0)
			return;
		try {
			// A null oldValue means the new button was used, so the value is inserted rather than
			// renamed.
			if (oldValue == null)
				Enumeration.insertValue(kind, newValue);
			else
				Enumeration.changeValue(kind, oldValue, newValue);
		} catch (SQLException e) {
			// The failure is only printed and the user gets no message.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored values.
	 */
	public void update() {
		// Each kind is loaded in its own try, so a failure on one kind leaves the other lists
		// updated.
		for (int i = 0; i < kinds.length; i++) {
			try {
				// setItems replaces the whole content, which also drops the current selection.
				lists[i].setItems(Enumeration.getValues(kinds[i]).toArray(new String[0]));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
