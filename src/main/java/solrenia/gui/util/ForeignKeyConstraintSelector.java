/*
 * Shows a one-line description of the record that a foreign key id points to, with buttons to pick
 * another record in a SelectionDlg, clear the id to 0, or open the record in its edit window. The
 * int type given to the constructor steers every switch: it chooses the table for lookups, the
 * dialog's columns and records, and the window class. Every change of the id goes through
 * setSelectedId, which rereads the description from the database and then tells the modify
 * listeners. The edit windows get this selector and call setSelectedId themselves. A missing row
 * counts as no record, so a deleted record shows an empty description.
 */
package solrenia.gui.util;

import java.sql.SQLException;
import java.util.NoSuchElementException;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.ClientWindow;
import solrenia.gui.CompanyWindow;
import solrenia.gui.PublicPresentationWindow;
import solrenia.gui.SeminarTypeWindow;
import solrenia.gui.provider.ClientTableProvider;
import solrenia.gui.provider.CompanyTableProvider;
import solrenia.gui.provider.PresentationTableProvider;
import solrenia.gui.provider.SeminarTypeTableProvider;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.Company;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

/**
 * Shows the record of another table that a foreign key refers to, and lets the user
 * pick another one, clear it or open it (or a new one) in its window.<br>
 * Types: 1 company, 2 client, 5 public presentation, 7 seminar type.
 */
public class ForeignKeyConstraintSelector extends Composite
{
	/**
	 * Every switch falls through to its default branch for any value other than 1, 2 and 5. So 7,
	 * and any unknown number, is handled as a seminar type.
	 */
	private final int type;
	/**
	 * The id of the picked record, 0 for none.
	 */
	private int selectedId;
	private final Text descriptionText;
	private final Button selectButton;
	private final Button removeButton;
	private final Button openButton;
	private DistinctVector<ModifyListener> modifyListeners = new DistinctVector<ModifyListener>();

	/**
	 * Creates the control.
	 * @param parent Composite to add this control to.
	 * @param type The table of the picked records: 1 company, 2 client, 5 public presentation, 7 seminar type.
	 */
	public ForeignKeyConstraintSelector(Composite parent, int type)
	{
		super(parent, SWT.NONE);
		this.type = type;
		// Four columns give one cell to each child, so the text and the three buttons sit in one
		// row. Zero margins keep the control no larger than its widgets.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		descriptionText = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		Utility.setLength(descriptionText, Text.LIMIT, 14);
		// short button texts, so that the control fits into the narrow edit windows
		selectButton = new Button(this, SWT.PUSH);
		selectButton.setText(Messages.getString("GUIText.ForeignKeyConstraintSelectorSelectText"));
		selectButton.setToolTipText(Messages.getString("GUIText.ForeignKeyConstraintSelectorSelectToolTip"));
		removeButton = new Button(this, SWT.PUSH);
		removeButton.setText(Messages.getString("GUIText.ForeignKeyConstraintSelectorRemoveText"));
		removeButton.setToolTipText(Messages.getString("GUIText.ForeignKeyConstraintSelectorRemoveToolTip"));
		openButton = new Button(this, SWT.PUSH);
		openButton.setText(Messages.getString("GUIText.OpenButtonText"));
		openButton.setToolTipText(Messages.getString("GUIText.ForeignKeyConstraintSelectorOpenToolTip"));

		selectButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			try
			{
				SelectionDlg dlg;
				// The dialog always loads every record of the table, with no constraints and no
				// sort string. For type 5 it shows presentation columns over public presentation
				// records.
				switch (type)
				{
					case 1: dlg = new SelectionDlg(getShell(), Company.getColumns(), new CompanyTableProvider(), Company.getVectorFromDB(null, null)); break;
					case 2: dlg = new SelectionDlg(getShell(), Client.getColumns(), new ClientTableProvider(), Client.getVectorFromDB(null, null)); break;
					case 5: dlg = new SelectionDlg(getShell(), Presentation.getColumns(), new PresentationTableProvider(), PublicPresentation.getVectorFromDB(null, null)); break;
					default: dlg = new SelectionDlg(getShell(), SeminarType.getColumns(), new SeminarTypeTableProvider(), SeminarType.getVectorFromDB(null, null));
				}
				// the first of the picked records, if any
				if (dlg.open() == Window.OK && dlg.getSelection().length > 0) setSelectedId(dlg.getSelection()[0].getId());
			}
			catch (SQLException e) {e.printStackTrace();}
		}});
		removeButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {setSelectedId(0);}});
		// Opens the picked record, or a new one if none is picked. The window sets its record
		// here when it is saved while this selector's window is open.
		openButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			try
			{
				// A record deleted since it was picked also comes back null, so a new record opens
				// in that case too.
				SimpleIDKey record = getRecord(type, selectedId);
				Shell parent = AssociationTabControl.getTopShell(getShell());
				switch (type)
				{
					case 1: new CompanyWindow(parent, (Company) record, ForeignKeyConstraintSelector.this); break;
					case 2: new ClientWindow(parent, (Client) record, ForeignKeyConstraintSelector.this); break;
					case 5: new PublicPresentationWindow(parent, (PublicPresentation) record, ForeignKeyConstraintSelector.this); break;
					default: new SeminarTypeWindow(parent, (SeminarType) record, ForeignKeyConstraintSelector.this);
				}
			}
			catch (SQLException e) {e.printStackTrace();}
		}});
	}

	/**
	 * @param type The table, as in the constructor.
	 * @param id The id of the record.
	 * @return The record, null for id 0 or a record deleted meanwhile.
	 * @throws SQLException An SQL exception happened.
	 */
	private static SimpleIDKey getRecord(int type, int id) throws SQLException
	{
		// Id 0 returns at once, without a query.
		if (id == 0) return null;
		// A missing row shows up as NoSuchElementException from the lookups and is turned into
		// null here.
		try
		{
			switch (type)
			{
				case 1: return Company.getCompany(id);
				case 2: return Client.getClient(id);
				case 5: return PublicPresentation.getPublicPresentation(id);
				default: return SeminarType.getSeminarType(id);
			}
		}
		catch (NoSuchElementException e) {return null;}
	}

	/**
	 * @param type The table, as in the constructor.
	 * @param id The id of the record.
	 * @return A short description of the record, e.g. "firstname name" of a client, empty for id 0.
	 * @throws SQLException An SQL exception happened.
	 */
	private static String getDescription(int type, int id) throws SQLException
	{
		SimpleIDKey record = getRecord(type, id);
		if (record == null) return "";
		switch (type)
		{
			// A company gives its short name, a comma and a space, then its full name.
			case 1: return ((Company) record).getShortName() + ", " + ((Company) record).getName();
			case 2: return ((Client) record).getFirstname() + " " + ((Client) record).getName();
			case 5:
				// e.g. "12, EXCEL, 01.02.2008": number, seminar type and begin
				PublicPresentation presentation = (PublicPresentation) record;
				// The seminar type text comes from a recursive call with type 7. If the seminar
				// type was deleted, the middle part is empty. If there is no begin date, the text
				// ends in a trailing comma and space.
				return id + ", " + getDescription(7, presentation.getSeminarTypeId()) + ", "
						+ (presentation.getBeginDate() == null ? "" : Utility.dateOnlyFormatter.format(presentation.getBeginDate()));
			default: return ((SeminarType) record).getShortTitle();
		}
	}

	/**
	 * @return The id of the picked record, 0 for none.
	 */
	public int getSelectedId()
	{
		return selectedId;
	}

	/**
	 * Picks a record, shows its description and notifies the modify listeners.
	 * @param id The id of the record, 0 for none.
	 */
	public void setSelectedId(int id)
	{
		// a window opened from here that is saved after this selector's window closed sets nothing
		if (isDisposed()) return;
		// The id is stored before the lookup, so it is kept even if the description fails with an
		// SQLException. The listeners are told in every case, even when the id did not change.
		selectedId = id;
		try
		{
			descriptionText.setText(getDescription(type, id));
		}
		catch (SQLException e) {e.printStackTrace();}
		// The Event's widget makes this selector the source of each ModifyEvent. Every listener
		// gets a new event built from that same Event.
		Event event = new Event();
		event.widget = this;
		for (ModifyListener listener : modifyListeners)
			listener.modifyText(new ModifyEvent(event));
	}

	/**
	 * @param listener A listener told each time a record is picked or cleared.
	 */
	public void addModifyListener(ModifyListener listener)
	{
		modifyListeners.add(listener);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Each button is also disabled on its own, beyond disabling the composite. The description
		// text is left as it is, since it is read-only.
		super.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		openButton.setEnabled(enabled);
	}

	/**
	 * Sets data on this composite. For the atosJ component name key, derived names
	 * are also set on all contained widgets.
	 * @param key Key of the data
	 * @param value Related value for the given key
	 */
	public void setData(String key, String value)
	{
		// This overload takes a String value, so only calls whose value is statically a String
		// reach it. A call with an Object value goes straight to Widget.setData and sets no names
		// on the children. For example, the name "client" gives "client_SelectButton" to the
		// select button.
		super.setData(key, value);
		if (key.equals("ATOSJ_COMPONENT_NAME_KEY"))
		{
			descriptionText.setData(key, value + "_DescriptionText");
			selectButton.setData(key, value + "_SelectButton");
			removeButton.setData(key, value + "_RemoveButton");
			openButton.setData(key, value + "_OpenButton");
		}
	}
}
