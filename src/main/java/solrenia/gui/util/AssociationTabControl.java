/*
 * Shows, in a table with Add, Remove and New buttons, the records tied to one owner record and
 * keeps the changes in memory until the owner is saved. setInput loads the tied records, either by
 * a foreign key on the record or through a key-pair table, and clears the pending changes;
 * addSelectedIds and removeSelectedIds edit the shown list and keep two pending sets, added and
 * removed, that never hold the same record; commitIntoDB then writes each pending record by
 * setting or clearing the foreign key or by inserting or removing a pair. The integer type picks
 * the tables, columns, provider and windows in every step, and any type other than 1 to 6 and 10
 * is treated as type 11.
 */
package solrenia.gui.util;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import solrenia.gui.AssociateWindow;
import solrenia.gui.ClientBookingWindow;
import solrenia.gui.ClientWindow;
import solrenia.gui.CompanyInternalPresentationWindow;
import solrenia.gui.LecturerWindow;
import solrenia.gui.PublicPresentationWindow;
import solrenia.gui.SeminarTypeWindow;
import solrenia.gui.list.ClientBookingListWindow;
import solrenia.gui.list.ClientListWindow;
import solrenia.gui.list.CompanyInternalPresentationListWindow;
import solrenia.gui.list.ListWindow;
import solrenia.gui.list.PublicPresentationListWindow;
import solrenia.gui.provider.AssociateTableProvider;
import solrenia.gui.provider.ClientBookingTableProvider;
import solrenia.gui.provider.ClientTableProvider;
import solrenia.gui.provider.CompanyInternalPresentationTableProvider;
import solrenia.gui.provider.LecturerTableProvider;
import solrenia.gui.provider.PresentationTableProvider;
import solrenia.gui.provider.SeminarTypeTableProvider;
import solrenia.sql.tables.Associate;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.tables.CompanyBooking;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.tables.Conduct;
import solrenia.sql.tables.Instructor;
import solrenia.sql.tables.Lecturer;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.tables.Supervisor;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.KeyPair;
import solrenia.sql.util.Utility;

/**
 * Tab listing the records tied to the record of a window (its owner). The user adds
 * existing records, removes them and creates new ones; commitIntoDB writes these changes.<br>
 * Types: 1 company -> employees (Client.employerId), 2 client -> client bookings
 * (ClientBooking.clientId), 3 company -> company bookings (CompanyBooking), 4 lecturer ->
 * supervisors (Supervisor), 5 lecturer -> seminar types (Instructor), 6 lecturer ->
 * presentations (Conduct), 10 seminar type -> presentations (Presentation.seminarTypeId),
 * 11 seminar type -> lecturers (Instructor).
 */
public class AssociationTabControl extends Composite
{
	/**
	 * Association number chosen at construction; every switch below keys on it.
	 */
	private final int type;
	private final Shell shell;
	/**
	 * Columns and provider fit the listed record type, and the selection dialog reuses both.
	 */
	private final Vector<DBColumn> columns;
	private final ITableLabelProvider provider;
	private final TableViewer viewer;
	private final Button addButton;
	private final Button removeButton;
	private final Button newButton;
	/**
	 * The records shown, and those added and removed since setInput.
	 */
	private DistinctVector<SimpleIDKey> records = new DistinctVector<SimpleIDKey>();
	/**
	 * Records added since setInput that commitIntoDB must tie; a record is never in this set and
	 * removedRecords at once.
	 */
	private DistinctVector<SimpleIDKey> addedRecords = new DistinctVector<SimpleIDKey>();
	/**
	 * Records removed since setInput that commitIntoDB must untie.
	 */
	private DistinctVector<SimpleIDKey> removedRecords = new DistinctVector<SimpleIDKey>();
	/**
	 * Told after each user change of the list, not after setInput loads.
	 */
	private DistinctVector<ItemListener> itemListeners = new DistinctVector<ItemListener>();

	/**
	 * Creates the control.
	 * @param parent Composite to add this control to.
	 * @param type The association, see the class description.
	 * @param shell Shell of the window, parent of the selection dialog.
	 */
	public AssociationTabControl(Composite parent, int type, Shell shell)
	{
		super(parent, SWT.NONE);
		this.type = type;
		this.shell = shell;
		// Type 11 and any unknown type show lecturers.
		switch (type)
		{
			case 1: columns = Client.getColumns(); provider = new ClientTableProvider(); break;
			case 2: columns = ClientBooking.getColumns(); provider = new ClientBookingTableProvider(); break;
			case 3: columns = CompanyInternalPresentation.getColumns(); provider = new CompanyInternalPresentationTableProvider(); break;
			case 4: columns = Associate.getColumns(); provider = new AssociateTableProvider(); break;
			case 5: columns = SeminarType.getColumns(); provider = new SeminarTypeTableProvider(); break;
			// presentations of both kinds; the first 16 columns are the same
			case 6: case 10: columns = Presentation.getColumns(); provider = new PresentationTableProvider(); break;
			default: columns = Lecturer.getColumns(); provider = new LecturerTableProvider();
		}
		setLayout(new GridLayout(1, false));
		viewer = ListWindow.createTableViewer(this, columns, provider);
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// The viewer holds the records vector itself, so every later change to it shows after
		// viewer.refresh().
		viewer.setInput(records);
		viewer.addDoubleClickListener(new IDoubleClickListener() {public void doubleClick(DoubleClickEvent event) {
			// Only the first selected row is opened, even when several are selected.
			open(((IStructuredSelection) event.getSelection()).getFirstElement());
		}});

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(3, false));
		addButton = new Button(buttons, SWT.PUSH);
		addButton.setText(Messages.getString("GUIText.AddButtonText"));
		removeButton = new Button(buttons, SWT.PUSH);
		removeButton.setText(Messages.getString("GUIText.RemoveButtonText"));
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));

		addButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			try
			{
				// The dialog offers every record of the table, read on each click; a failing query
				// only prints its trace and adds nothing.
				SelectionDlg dlg = new SelectionDlg(shell, columns, provider, getAllRecords());
				// Records picked there count as user changes (stored false), so they become
				// pending additions.
				if (dlg.open() == Window.OK) addSelectedIds(dlg.getSelection(), false);
			}
			catch (SQLException e) {e.printStackTrace();}
		}});
		removeButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			// All selected rows are cast to SimpleIDKey and removed at once.
			removeSelectedIds((SimpleIDKey[]) Utility.castArray(((IStructuredSelection) viewer.getSelection()).toArray(), SimpleIDKey.class));
		}});
		// A null record makes the opened window create a new record.
		newButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {open(null);}});
	}

	/**
	 * Opens a record in its window, with this control as caller where the window takes one.
	 * @param record The record, null for a new one.
	 */
	private void open(Object record)
	{
		Shell parent = getTopShell(shell);
		switch (type)
		{
			case 1: new ClientWindow(parent, (Client) record, this); break;
			case 2: new ClientBookingWindow(parent, (ClientBooking) record, this); break;
			case 3: new CompanyInternalPresentationWindow(parent, (CompanyInternalPresentation) record, this); break;
			// the associate window takes no caller: a new associate is added by the user
			case 4: new AssociateWindow(parent, (Associate) record); break;
			case 5: new SeminarTypeWindow(parent, (SeminarType) record, this); break;
			case 6: case 10:
				// Presentation tabs hold both kinds, so the record's class picks the window; a
				// null record from New is no CompanyInternalPresentation and opens a new public
				// presentation.
				if (record instanceof CompanyInternalPresentation) new CompanyInternalPresentationWindow(parent, (CompanyInternalPresentation) record, this);
				else new PublicPresentationWindow(parent, (PublicPresentation) record, this);
				break;
			// Type 11 and any unknown type open the lecturer window.
			default: new LecturerWindow(parent, (Lecturer) record, this);
		}
	}

	/**
	 * The windows opened from a tab or a selector are children of the topmost shell (the main
	 * window), so they live on by themselves when the window of the tab or selector closes.
	 * @param shell The shell of the tab's or selector's window.
	 * @return The topmost shell above it, or itself.
	 */
	static Shell getTopShell(Shell shell)
	{
		while (shell.getParent() != null) shell = shell.getParent().getShell();
		return shell;
	}

	/**
	 * @return All records of the table the user can add from.
	 * @throws SQLException An SQL exception happened.
	 */
	private Vector<? extends SimpleIDKey> getAllRecords() throws SQLException
	{
		switch (type)
		{
			case 1: return Client.getVectorFromDB(null, null);
			case 2: return ClientBooking.getVectorFromDB(null, null);
			case 3: return CompanyInternalPresentation.getVectorFromDB(null, null);
			case 4: return Associate.getVectorFromDB(null, null);
			case 5: return SeminarType.getVectorFromDB(null, null);
			case 6: case 10:
				// Presentations come from two tables: public ones first, then company-internal
				// ones, in one vector.
				Vector<SimpleIDKey> presentations = new Vector<SimpleIDKey>(PublicPresentation.getVectorFromDB(null, null));
				presentations.addAll(CompanyInternalPresentation.getVectorFromDB(null, null));
				return presentations;
			default: return Lecturer.getVectorFromDB(null, null);
		}
	}

	/**
	 * Loads the records tied to an owner; forgets the changes not committed.
	 * @param ownerId The id of the owner, 0 for a new one (no records).
	 * @throws SQLException An SQL exception happened.
	 */
	public void setInput(int ownerId) throws SQLException
	{
		// Clearing the pending sets discards every uncommitted change made for the previous owner.
		records.clear();
		addedRecords.clear();
		removedRecords.clear();
		Vector<SimpleIDKey> tied = new Vector<SimpleIDKey>();
		Vector<Integer> pairedIds = new Vector<Integer>();
		// A new owner (id 0) has nothing tied yet, so the list just empties.
		if (ownerId != 0)
		{
			switch (type)
			{
				// Types 1, 2 and 10 find records by their foreign key; the others read pairs and
				// keep the ids of the partner side.
				case 1: tied.addAll(Client.getClientsOfCompany(ownerId)); break;
				case 2: tied.addAll(ClientBooking.getBookingsOfClient(ownerId)); break;
				case 3: for (KeyPair pair : CompanyBooking.getPairsOfKey1(ownerId)) pairedIds.add(pair.getKey2()); break;
				// Supervisors and the lecturers of a seminar type hold the owner as second key, so
				// the first key is the partner; the other pair types are the reverse.
				case 4: for (KeyPair pair : Supervisor.getPairsOfKey2(ownerId)) pairedIds.add(pair.getKey1()); break;
				case 5: for (KeyPair pair : Instructor.getPairsOfKey1(ownerId)) pairedIds.add(pair.getKey2()); break;
				case 6: for (KeyPair pair : Conduct.getPairsOfKey1(ownerId)) pairedIds.add(pair.getKey2()); break;
				case 10: tied.addAll(Presentation.getPresentationsOfSeminarType(ownerId)); break;
				default: for (KeyPair pair : Instructor.getPairsOfKey2(ownerId)) pairedIds.add(pair.getKey1());
			}
		}
		// a paired record that has been deleted meanwhile is left out
		if (!pairedIds.isEmpty())
			for (SimpleIDKey record : getAllRecords())
				if (pairedIds.contains(record.getId())) tied.add(record);
		// Loaded records pass as stored: they fill the list without becoming pending additions or
		// firing the item listeners, and the same call refreshes the viewer.
		addSelectedIds(tied.toArray(new SimpleIDKey[0]), true);
	}

	/**
	 * Adds records to the list and tells the item listeners, if any was not in it.
	 * @param keys The records.
	 * @param stored True if the records are tied to the owner in the database already (as
	 * setInput loads them): then they are not written by commitIntoDB and no change is told.
	 */
	public void addSelectedIds(SimpleIDKey[] keys, boolean stored)
	{
		// a window opened from here that is saved after this tab's window closed ties nothing
		if (isDisposed()) return;
		boolean changed = false;
		for (SimpleIDKey key : keys)
		{
			// Only a record that records.add reports as new counts, so a duplicate pick from the
			// dialog changes nothing.
			if (records.add(key) && !stored)
			{
				// a record removed since setInput is only taken back
				if (!removedRecords.remove(key)) addedRecords.add(key);
				changed = true;
			}
		}
		// The viewer is refreshed even when nothing changed; listeners are told only on a real
		// change.
		viewer.refresh();
		if (changed) fireItemChanged();
	}

	/**
	 * Removes records from the list and tells the item listeners, if any was in it.
	 * @param keys The records.
	 */
	void removeSelectedIds(SimpleIDKey[] keys)
	{
		boolean changed = false;
		for (SimpleIDKey key : keys)
		{
			// Example: add record 5, then remove it: 5 leaves addedRecords and nothing reaches
			// removedRecords, so commitIntoDB writes nothing for it.
			if (records.remove(key))
			{
				// a record added since setInput is only dropped again
				if (!addedRecords.remove(key)) removedRecords.add(key);
				changed = true;
			}
		}
		viewer.refresh();
		if (changed) fireItemChanged();
	}

	/**
	 * Writes the records added and removed since setInput: the pairs are inserted or
	 * removed, the foreign key of the records is set to the owner or cleared (0).
	 * @param ownerId The id of the owner.
	 * @throws SQLException An SQL exception happened.
	 */
	public void commitIntoDB(int ownerId) throws SQLException
	{
		// Removals are written before additions, one record at a time, so an SQLException stops
		// the loop with the earlier writes already issued.
		for (SimpleIDKey key : removedRecords) commit(ownerId, key.getId(), false);
		for (SimpleIDKey key : addedRecords) commit(ownerId, key.getId(), true);
		// the lists of the records written here show them anew, as after a save in their windows
		if (type == 1) ClientListWindow.instance.update();
		if (type == 2) ClientBookingListWindow.instance.update();
		if (type == 10)
		{
			PublicPresentationListWindow.instance.update();
			CompanyInternalPresentationListWindow.instance.update();
		}
	}

	/**
	 * Ties a record to the owner or unties it.
	 * @param ownerId The id of the owner.
	 * @param id The id of the record.
	 * @param tie True to tie, false to untie.
	 * @throws SQLException An SQL exception happened.
	 */
	private void commit(int ownerId, int id, boolean tie) throws SQLException
	{
		// Untying writes 0 as the foreign key, e.g. a client removed from company 12 gets employer
		// id 0.
		int foreignKey = tie ? ownerId : 0;
		// the owner is the first key of the pair, except for the supervisors (associate,
		// lecturer) and the lecturers of a seminar type (lecturer, seminar type)
		KeyPair pair = (type == 4 || type == 11) ? new KeyPair(id, ownerId) : new KeyPair(ownerId, id);
		try
		{
			switch (type)
			{
				// Foreign-key types reload the record by id, change the key and update it.
				case 1:
					Client client = Client.getClient(id);
					client.setEmployerId(foreignKey);
					client.updateDB();
					break;
				case 2:
					ClientBooking booking = ClientBooking.getClientBooking(id);
					booking.setClientId(foreignKey);
					booking.updateDB();
					break;
				case 10:
					Presentation presentation = Presentation.getPresentation(id);
					presentation.setSeminarTypeId(foreignKey);
					presentation.updateDB();
					break;
				case 3: if (tie) CompanyBooking.insertIntoDB(pair); else CompanyBooking.removeFromDB(Arrays.asList(pair)); break;
				case 4: if (tie) Supervisor.insertIntoDB(pair); else Supervisor.removeFromDB(Arrays.asList(pair)); break;
				case 6: if (tie) Conduct.insertIntoDB(pair); else Conduct.removeFromDB(Arrays.asList(pair)); break;
				// Types 5 and 11 share the Instructor table, both with the lecturer first and the
				// seminar type second.
				default: if (tie) Instructor.insertIntoDB(pair); else Instructor.removeFromDB(Arrays.asList(pair));
			}
		}
		// a client, booking or presentation deleted meanwhile is skipped, as setInput leaves it out
		catch (NoSuchElementException e) {}
	}

	/**
	 * @param listener A listener told each time records are added or removed.
	 */
	public void addItemListener(ItemListener listener)
	{
		itemListeners.add(listener);
	}

	private void fireItemChanged()
	{
		// Called after the viewer refresh, so a listener already sees the new list.
		for (ItemListener listener : itemListeners) listener.itemChanged();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The buttons are disabled themselves so they also look disabled, which disabling the
		// composite alone does not do.
		addButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
	}

	/**
	 * Sets data on this composite. For the atosJ component name key, derived names
	 * are also set on all contained widgets.
	 * @param key Key of the data
	 * @param value Related value for the given key
	 */
	public void setData(String key, String value)
	{
		super.setData(key, value);
		// Example: value "Clients" names the table "Clients_Table" and the buttons
		// "Clients_AddButton", "Clients_RemoveButton" and "Clients_NewButton"; any other key is
		// set on this composite only.
		if (key.equals("ATOSJ_COMPONENT_NAME_KEY"))
		{
			viewer.getTable().setData(key, value + "_Table");
			addButton.setData(key, value + "_AddButton");
			removeButton.setData(key, value + "_RemoveButton");
			newButton.setData(key, value + "_NewButton");
		}
	}
}
