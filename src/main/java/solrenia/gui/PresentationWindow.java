/*
 * Provides the shared edit form for presentations. It builds the shell, the common fields and the
 * buttons, and leaves lookup, creation, list refresh and the fields of each kind to a subclass
 * through abstract and hook methods. Every load goes through setInput, which fills the widgets
 * under the settingInput flag, takes or respects the lock in Presentation.lockedIds and rebuilds
 * the title. Edits flow through one InputChangedListener into the inputChanged flag and a title
 * star. onSave runs checkInput and commitInputToDB and then reloads the saved item. Closing, the
 * arrows and the new button all pass through confirmClose or onSave, so changes are not dropped
 * without asking.
 */
package solrenia.gui;

import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Presentation;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

/**
 * The edit window both kinds of presentation share, for one presentation or for a new one while
 * input is null: its seminar type, dates, times, place, cancellation and notes. A subclass binds
 * it to its table class and adds the fields of its kind to additionalComponents. An id in
 * Presentation.lockedIds, one list for both kinds as their ids are unique, means some window holds
 * editing rights on it; any other window opening that id shows it read-only.
 * 
 * @param <T> the kind of presentation
 */
abstract class PresentationWindow<T extends Presentation>
{
	/**
	 * This is the presentation on show, or null while a new one is being entered. Only setInput
	 * and commitInputToDB assign it.
	 */
	protected T							input;
	
	/**
	 * One listener serves text fields, combos, buttons, the selector and the calendars, so any kind
	 * of edit marks the window dirty the same way.
	 */
	class InputChangedListener
		implements
			ModifyListener,
			SelectionListener,
			CalendarControl.SWTCalendarListener
	{
		private void inputChanged()
		{
			// The star is added only once, on the first real edit. setInput rebuilds the whole
			// title and clears inputChanged, so each save or load starts clean again.
			if (!settingInput && !inputChanged)
			{
				inputChanged = true;
				shell.setText(shell.getText() + "*");
			}
		}
		
		/**
		 * All four callbacks end in inputChanged, so the same rule applies whether the edit came
		 * from typing, a combo, the check box or a calendar.
		 */
		public void modifyText(ModifyEvent e)
		{
			inputChanged();
		}
		
		public void widgetSelected(SelectionEvent e)
		{
			inputChanged();
		}
		
		public void widgetDefaultSelected(SelectionEvent e)
		{
			inputChanged();
		}
		
		public void dateChanged(CalendarControl.SWTCalendarEvent event)
		{
			inputChanged();
		}
	}
	
	/**
	 * True only while setInput runs, so the modify events raised by its own setText calls are not
	 * taken for user edits.
	 */
	private boolean						settingInput		= false;
	/**
	 * This is the dirty flag behind the title star. It is true from the start for a new item and
	 * false after every load or successful save.
	 */
	private boolean						inputChanged;
	/**
	 * True when this window owns the lock on input's id; false while it shows an item that another
	 * window holds.
	 */
	private boolean						inputEditingEnabled;
	/**
	 * One instance is registered on every editable widget, the subclass fields included.
	 */
	protected InputChangedListener		inputChangedListener	= new InputChangedListener();
	
	protected Shell						shell;
	private int							titleBarHeight;
	
	/**
	 * The key of the window title text.
	 */
	private final String				titleKey;
	
	private final Label					numberLabel;
	private final Text					numberText;
	private final ForeignKeyConstraintSelector	seminarTypeSelector;
	private final CalendarControl		beginDateCalendar;
	private final CalendarControl		endDateCalendar;
	private final Text					beginTimeText;
	private final Text					endTimeText;
	private final Button				canceledButton;
	private final Text					locationText;
	private final Text					roomText;
	private final Text					streetText;
	private final Text					zipCodeText;
	private final Text					cityText;
	private final Combo					countryCombo;
	private final Combo					annexCombo;
	private final Text					shortMessageText;
	private final Text					memoText;
	
	/**
	 * Takes the fields a subclass adds, as label and field pairs.
	 */
	protected final Composite			additionalComponents;
	
	private final Button				okButton;
	private final Button				applyButton;
	private final Button				newButton;
	private final Button				abortButton;
	private final Button				prevButton;
	private final Button				nextButton;
	
	/**
	 * Builds the shell and the shared widgets and attaches the button listeners. The subclass then
	 * adds its own fields, calls setInput and opens the shell.
	 * 
	 * @param parent the parent shell
	 * @param name the component name of the shell
	 * @param titleKey the key of the window title text
	 * @param tabCaller AssociationTabControl to add saved presentations to, or null
	 * @param selectorCaller ForeignKeyConstraintSelector to select saved presentations in, or null
	 */
	protected PresentationWindow(Shell parent, String name, String titleKey,
		AssociationTabControl tabCaller, ForeignKeyConstraintSelector selectorCaller)
	{
		this.titleKey = titleKey;
		
		/*set up shell*/
		shell = new Shell(parent, SWT.CLOSE);
		shell.addListener(SWT.Close, new Listener()
		{
			// With unsaved changes the user may save, discard or cancel, and cancelling sets doit
			// to false so the shell stays open. In every case that closes, the lock is given back
			// if this window held it.
			public void handleEvent(Event event)
			{
				if (inputChanged && !confirmClose())
				{
					event.doit = false;
				}
				else if (input != null && inputEditingEnabled)
				{
					// The id is boxed so that the call removes the value itself; with a List, a
					// bare int would select removal by index.
					Presentation.lockedIds.remove(new Integer(input.getId()));
				}
			}
		});
		// The shell has one column, so the field group, the text tabs and the button row stack
		// from top to bottom.
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(700, 600);
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", name);
		
		/*main composite*/
		GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = GridData.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		Composite mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mainGridData);
		// There are two columns. The id row spans both, and below it the left column (dates,
		// times, cancel flag, subclass fields) sits beside the right one (address).
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.marginHeight = 0;
		mainForm.setLayout(mainLayout);
		
		/*tab folder for short info and notices*/
		TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");
		GridData tabsGridData = new GridData();
		tabsGridData.heightHint = 130;
		tabsGridData.horizontalAlignment = SWT.FILL;
		tabsGridData.grabExcessHorizontalSpace = true;
		tabsGridData.verticalAlignment = SWT.FILL;
		tabsGridData.grabExcessVerticalSpace = true;
		tabs.setLayoutData(tabsGridData);
		
		/*composite for id items, above both columns*/
		Composite idComposite = new Composite(mainForm, SWT.NONE);
		idComposite.setLayout(new GridLayout(2, false));
		GridData idGridData = new GridData();
		idGridData.horizontalSpan = 2;
		idComposite.setLayoutData(idGridData);
		
		Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		GridData leftColumnGridData = new GridData();
		leftColumnGridData.verticalAlignment = SWT.BEGINNING;
		leftColumn.setLayoutData(leftColumnGridData);
		
		Composite rightColumn = new Composite(mainForm, SWT.NONE);
		rightColumn.setLayout(new GridLayout(1, false));
		GridData rightColumnGridData = new GridData();
		rightColumnGridData.horizontalAlignment = SWT.FILL;
		rightColumnGridData.grabExcessHorizontalSpace = true;
		rightColumnGridData.verticalAlignment = SWT.BEGINNING;
		rightColumn.setLayoutData(rightColumnGridData);
		
		/*
		 * id item
		 */
		numberLabel = new Label(idComposite, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText")); //$NON-NLS-1$
		Utility.alignRight(numberLabel);
		// The number field is read-only because the id is assigned by the database.
		numberText = new Text(idComposite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		numberText.addModifyListener(inputChangedListener);
		numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip")); //$NON-NLS-1$
		
		/*
		 * seminar type item
		 */
		Label seminarTypeLabel = new Label(idComposite, SWT.READ_ONLY);
		seminarTypeLabel.setText(Messages.getString("GUIText.SeminarTypeText")); //$NON-NLS-1$
		Utility.alignRight(seminarTypeLabel);
		seminarTypeSelector = new ForeignKeyConstraintSelector(idComposite, 7);
		seminarTypeSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "SeminarTypeSelector");
		seminarTypeSelector.addModifyListener(inputChangedListener);
		seminarTypeSelector.setToolTipText(Messages.getString("GUIText.SeminarTypeToolTip")); //$NON-NLS-1$
		
		/*
		 * date and time items
		 */
		Group dateField = new Group(leftColumn, SWT.NONE);
		dateField.setLayout(new GridLayout(2, false));
		
		Label beginDateLabel = new Label(dateField, SWT.READ_ONLY);
		beginDateLabel.setText(Messages.getString("GUIText.BeginDateText")); //$NON-NLS-1$
		Utility.alignRight(beginDateLabel);
		beginDateCalendar = new CalendarControl(dateField, titleBarHeight);
		beginDateCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "BeginDateCalendar");
		beginDateCalendar.addSWTCalendarlistener(inputChangedListener);
		beginDateCalendar.setToolTipText(Messages.getString("GUIText.BeginDateToolTip")); //$NON-NLS-1$
		
		Label endDateLabel = new Label(dateField, SWT.READ_ONLY);
		endDateLabel.setText(Messages.getString("GUIText.EndDateText")); //$NON-NLS-1$
		Utility.alignRight(endDateLabel);
		endDateCalendar = new CalendarControl(dateField, titleBarHeight);
		endDateCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "EndDateCalendar");
		endDateCalendar.addSWTCalendarlistener(inputChangedListener);
		endDateCalendar.setToolTipText(Messages.getString("GUIText.EndDateToolTip")); //$NON-NLS-1$
		
		Label beginTimeLabel = new Label(dateField, SWT.READ_ONLY);
		beginTimeLabel.setText(Messages.getString("GUIText.BeginTimeText")); //$NON-NLS-1$
		Utility.alignRight(beginTimeLabel);
		beginTimeText = new Text(dateField, SWT.SINGLE | SWT.BORDER);
		beginTimeText.setData("ATOSJ_COMPONENT_NAME_KEY", "BeginTimeText");
		Utility.setLength(beginTimeText, 5, 8);
		beginTimeText.addModifyListener(inputChangedListener);
		beginTimeText.setToolTipText(Messages.getString("GUIText.BeginTimeToolTip")); //$NON-NLS-1$
		
		Label endTimeLabel = new Label(dateField, SWT.READ_ONLY);
		endTimeLabel.setText(Messages.getString("GUIText.EndTimeText")); //$NON-NLS-1$
		Utility.alignRight(endTimeLabel);
		endTimeText = new Text(dateField, SWT.SINGLE | SWT.BORDER);
		endTimeText.setData("ATOSJ_COMPONENT_NAME_KEY", "EndTimeText");
		Utility.setLength(endTimeText, 5, 8);
		endTimeText.addModifyListener(inputChangedListener);
		endTimeText.setToolTipText(Messages.getString("GUIText.EndTimeToolTip")); //$NON-NLS-1$
		
		/*
		 * canceled item
		 */
		canceledButton = new Button(leftColumn, SWT.CHECK);
		canceledButton.setText(Messages.getString("GUIText.CanceledText")); //$NON-NLS-1$
		canceledButton.setData("ATOSJ_COMPONENT_NAME_KEY", "CanceledButton");
		canceledButton.addSelectionListener(inputChangedListener);
		canceledButton.setToolTipText(Messages.getString("GUIText.CanceledToolTip")); //$NON-NLS-1$
		
		/*
		 * composite for the fields of a subclass
		 */
		additionalComponents = new Composite(leftColumn, SWT.NONE);
		additionalComponents.setLayout(new GridLayout(2, false));
		
		/*
		 * address items
		 */
		Group addressField = new Group(rightColumn, SWT.NONE);
		addressField.setText(Messages.getString("GUIText.AdressFieldText")); //$NON-NLS-1$
		addressField.setLayout(new GridLayout(2, false));
		GridData addressFieldGridData = new GridData();
		addressFieldGridData.horizontalAlignment = GridData.FILL;
		addressFieldGridData.grabExcessHorizontalSpace = true;
		addressField.setLayoutData(addressFieldGridData);
		
		Label locationLabel = new Label(addressField, SWT.READ_ONLY);
		locationLabel.setText(Messages.getString("GUIText.LocationText")); //$NON-NLS-1$
		Utility.alignRight(locationLabel);
		locationText = new Text(addressField, SWT.SINGLE | SWT.BORDER);
		locationText.setData("ATOSJ_COMPONENT_NAME_KEY", "LocationText");
		Utility.setLength(locationText, 50, 30);
		locationText.addModifyListener(inputChangedListener);
		locationText.setToolTipText(Messages.getString("GUIText.LocationToolTip")); //$NON-NLS-1$
		
		Label roomLabel = new Label(addressField, SWT.READ_ONLY);
		roomLabel.setText(Messages.getString("GUIText.RoomText")); //$NON-NLS-1$
		Utility.alignRight(roomLabel);
		roomText = new Text(addressField, SWT.SINGLE | SWT.BORDER);
		roomText.setData("ATOSJ_COMPONENT_NAME_KEY", "RoomText");
		Utility.setLength(roomText, 30);
		roomText.addModifyListener(inputChangedListener);
		roomText.setToolTipText(Messages.getString("GUIText.RoomToolTip")); //$NON-NLS-1$
		
		Label streetLabel = new Label(addressField, SWT.READ_ONLY);
		streetLabel.setText(Messages.getString("GUIText.StreetText")); //$NON-NLS-1$
		Utility.alignRight(streetLabel);
		streetText = new Text(addressField, SWT.SINGLE | SWT.BORDER);
		streetText.setData("ATOSJ_COMPONENT_NAME_KEY", "StreetText");
		Utility.setLength(streetText, 50, 30);
		streetText.addModifyListener(inputChangedListener);
		streetText.setToolTipText(Messages.getString("GUIText.StreetToolTip")); //$NON-NLS-1$
		
		// zip code and city share one row, as do country and annex
		GridLayout rowLayout = new GridLayout(3, false);
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;
		
		Label cityLabel = new Label(addressField, SWT.READ_ONLY);
		cityLabel.setText(Messages.getString("GUIText.CityZipCodeText")); //$NON-NLS-1$
		Utility.alignRight(cityLabel);
		Composite cityRow = new Composite(addressField, SWT.NONE);
		cityRow.setLayout(rowLayout);
		zipCodeText = new Text(cityRow, SWT.SINGLE | SWT.BORDER);
		zipCodeText.setData("ATOSJ_COMPONENT_NAME_KEY", "ZipCodeText");
		Utility.setLength(zipCodeText, 5);
		zipCodeText.addModifyListener(inputChangedListener);
		zipCodeText.setToolTipText(Messages.getString("GUIText.ZipCodeToolTip")); //$NON-NLS-1$
		cityText = new Text(cityRow, SWT.SINGLE | SWT.BORDER);
		cityText.setData("ATOSJ_COMPONENT_NAME_KEY", "CityText");
		Utility.setLength(cityText, 30, 23);
		cityText.addModifyListener(inputChangedListener);
		cityText.setToolTipText(Messages.getString("GUIText.CityToolTip")); //$NON-NLS-1$
		
		Label countryLabel = new Label(addressField, SWT.READ_ONLY);
		countryLabel.setText(Messages.getString("GUIText.CountryText")); //$NON-NLS-1$
		Utility.alignRight(countryLabel);
		Composite countryRow = new Composite(addressField, SWT.NONE);
		countryRow.setLayout(rowLayout);
		countryCombo = new Combo(countryRow, SWT.DROP_DOWN | SWT.BORDER);
		countryCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CountryCombo");
		// The choices come from the enumeration table. The combo stays editable, so any typed text
		// is also accepted and stored as typed.
		Enumeration.addCountryEnums(countryCombo);
		Utility.setLength(countryCombo, 13);
		countryCombo.addModifyListener(inputChangedListener);
		countryCombo.setToolTipText(Messages.getString("GUIText.CountryToolTip")); //$NON-NLS-1$
		Label annexLabel = new Label(countryRow, SWT.READ_ONLY);
		annexLabel.setText(Messages.getString("GUIText.AnnexText")); //$NON-NLS-1$
		annexCombo = new Combo(countryRow, SWT.DROP_DOWN | SWT.BORDER);
		annexCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "AnnexCombo");
		Enumeration.addAnnexEnums(annexCombo);
		Utility.setLength(annexCombo, 13);
		annexCombo.addModifyListener(inputChangedListener);
		annexCombo.setToolTipText(Messages.getString("GUIText.AnnexToolTip")); //$NON-NLS-1$
		
		/*
		 * text tabs
		 */
		shortMessageText = Utility.createTextTab(tabs,
			Messages.getString("GUIText.ShortMessageText"), null, 200); //$NON-NLS-1$
		shortMessageText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortMessageText");
		shortMessageText.addModifyListener(inputChangedListener);
		
		memoText = Utility.createTextTab(tabs,
			Messages.getString("GUIText.MemoText"), null, 200); //$NON-NLS-1$
		memoText.setData("ATOSJ_COMPONENT_NAME_KEY", "MemoText");
		memoText.addModifyListener(inputChangedListener);
		
		/*
		 * composite for buttons
		 */
		Composite buttons = new Composite(shell, shell.getStyle());
		buttons.setLayout(new GridLayout(7, false));
		
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText")); //$NON-NLS-1$
		applyButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText")); //$NON-NLS-1$
		newButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText")); //$NON-NLS-1$
		abortButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		/*
		 * buttons for input navigation
		 */
		GridData arrowButtonGridData = new GridData();
		arrowButtonGridData.verticalAlignment = GridData.FILL;
		arrowButtonGridData.grabExcessVerticalSpace = true;
		arrowButtonGridData.widthHint = 23;
		
		prevButton = new Button(buttons, SWT.ARROW | SWT.LEFT);
		prevButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Previous");
		prevButton.setLayoutData(arrowButtonGridData);
		
		nextButton = new Button(buttons, SWT.ARROW | SWT.RIGHT);
		nextButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Next");
		nextButton.setLayoutData(arrowButtonGridData);
		
		// The callers are captured here once, and every successful ok or apply reports to them.
		createButtonListener(tabCaller, selectorCaller);
	}
	
	/**
	 * @return the presentation of this kind before the one with the given id, or null
	 */
	protected abstract T getPrevious(int id);
	
	/**
	 * @return the presentation of this kind after the one with the given id, or null
	 */
	protected abstract T getNext(int id);
	
	/**
	 * @return a new presentation of this kind with id 0, which commitInputToDB fills and inserts
	 */
	protected abstract T createInput();
	
	/**
	 * Refreshes the list window of this kind after a save.
	 */
	protected abstract void updateList();
	
	/**
	 * Fills the fields of the subclass, or empties them for a new presentation (null).
	 */
	protected void setAdditionalInput(T presentation)
	{
	}
	
	/**
	 * Enables or disables the subclass fields together with the base ones. It is called from
	 * setInputComponentsEnabled, so an item locked elsewhere shows these fields read-only as well.
	 */
	protected void setAdditionalComponentsEnabled(boolean enabled)
	{
	}
	
	/**
	 * @return the error messages for the fields of the subclass, "" when they are all right
	 */
	protected String checkAdditionalInput()
	{
		return "";
	}
	
	/**
	 * Copies the fields of the subclass into the presentation.
	 */
	protected void commitAdditionalInput(T presentation)
	{
	}
	
	/**
	 * Order matters: the constructor builds the widgets, the subclass adds its own, then setInput
	 * fills them while settingInput is set. Only after that is the shell opened.
	 */
	protected void setInput(T presentation)
	{
		// While this flag is set, the modify events of the fields filled below are ignored.
		settingInput = true;
		
		// Release this window's own lock before the new item's lock is checked, so a reload after
		// a save does not lock this window out.
		if (input != null && inputEditingEnabled)
		{
			Presentation.lockedIds.remove(new Integer(input.getId()));
		}
		
		// The label greys out for a new item, which has no number yet.
		numberLabel.setEnabled(presentation != null);
		if (presentation != null)
		{
			numberText.setText(Integer.toString(presentation.getId()));
			seminarTypeSelector.setSelectedId(presentation.getSeminarTypeId());
			beginDateCalendar.setDate(presentation.getBeginDate());
			endDateCalendar.setDate(presentation.getEndDate());
			beginTimeText.setText(createTimeText(presentation.getBeginTime()));
			endTimeText.setText(createTimeText(presentation.getEndTime()));
			canceledButton.setSelection(presentation.isCanceled());
			// Null texts show as empty fields, so saving such an item writes empty strings back
			// for them. Null times stay null, because parseTime turns an empty field into null.
			locationText.setText(createText(presentation.getLocation()));
			roomText.setText(createText(presentation.getRoom()));
			streetText.setText(createText(presentation.getStreet()));
			zipCodeText.setText(createText(presentation.getZipCode()));
			cityText.setText(createText(presentation.getCity()));
			countryCombo.setText(createText(presentation.getCountry()));
			annexCombo.setText(createText(presentation.getAnnex()));
			shortMessageText.setText(createText(presentation.getShortinfo()));
			memoText.setText(createText(presentation.getNotices()));
		}
		else
		{
			// 0 means no seminar type; checkInput rejects it.
			numberText.setText("");
			seminarTypeSelector.setSelectedId(0);
			beginDateCalendar.setDate(null);
			endDateCalendar.setDate(null);
			beginTimeText.setText("");
			endTimeText.setText("");
			canceledButton.setSelection(false);
			locationText.setText("");
			roomText.setText("");
			streetText.setText("");
			zipCodeText.setText("");
			cityText.setText("");
			countryCombo.setText("");
			annexCombo.setText("");
			shortMessageText.setText("");
			memoText.setText("");
		}
		// This still runs under settingInput, so the setText calls of the subclass are ignored by
		// the listener too.
		setAdditionalInput(presentation);
		
		if (presentation != null)
		{
			// An id already in lockedIds means another window is editing this item, so this window
			// shows it read-only and leaves that lock alone.
			boolean alreadyEditing = Presentation.lockedIds.contains(new Integer(presentation.getId()));
			// Besides enabling the widgets, this records in inputEditingEnabled whether this
			// window now owns the lock. The next setInput and the close listener read that flag.
			setInputComponentsEnabled(!alreadyEditing);
			if (!alreadyEditing)
			{
				// The lock is added only when the id is free, so among these windows at most one
				// holds editing rights on an id at a time.
				Presentation.lockedIds.add(new Integer(presentation.getId()));
			}
		}
		else
		{
			setInputComponentsEnabled(true);
		}
		
		// input is assigned only after the lock work, so the release at the top of this method
		// always refers to the item shown before.
		input = presentation;
		// A new item starts as changed, so onSave really inserts it and closing asks whether to
		// save.
		inputChanged = presentation == null;
		
		// This overrides setInputComponentsEnabled for the arrows: a read-only item can still be
		// browsed, a new one has no id to navigate from.
		prevButton.setEnabled(input != null);
		nextButton.setEnabled(input != null);
		
		String shellText;
		if (input == null)
		{
			shellText = Messages.getString("GUIText.NewItemWindowTitleText"); //$NON-NLS-1$
		}
		else
		{
			// Example: item 42 gives "42, " followed by the title text. A new item instead gets
			// the new-item text, then the title, then a star.
			shellText = input.getId() + ", ";
		}
		shellText = shellText + Messages.getString(titleKey);
		if (input == null)
		{
			shellText = shellText + "*";
		}
		shell.setText(shellText);
		
		// The flag is cleared last, after every setText call, so later edits are registered again.
		settingInput = false;
	}
	
	/**
	 * This also records whether this window owns the item's lock, which the close and reload code
	 * depend on.
	 */
	private void setInputComponentsEnabled(boolean enabled)
	{
		numberText.setEnabled(enabled);
		seminarTypeSelector.setEnabled(enabled);
		beginDateCalendar.setEnabled(enabled);
		endDateCalendar.setEnabled(enabled);
		beginTimeText.setEnabled(enabled);
		endTimeText.setEnabled(enabled);
		canceledButton.setEnabled(enabled);
		locationText.setEnabled(enabled);
		roomText.setEnabled(enabled);
		streetText.setEnabled(enabled);
		zipCodeText.setEnabled(enabled);
		cityText.setEnabled(enabled);
		countryCombo.setEnabled(enabled);
		annexCombo.setEnabled(enabled);
		shortMessageText.setEnabled(enabled);
		memoText.setEnabled(enabled);
		setAdditionalComponentsEnabled(enabled);
		
		// The buttons go off with the fields, so a read-only window offers no save, new or abort.
		// It can still be closed through the shell and browsed with the arrows.
		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		
		inputEditingEnabled = enabled;
	}
	
	private void createButtonListener(final AssociationTabControl tabCaller,
		final ForeignKeyConstraintSelector selectorCaller)
	{
		okButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// onSave reloads the item and clears inputChanged, so the close that follows does
				// not ask again.
				if (onSave())
				{
					reportToCaller(tabCaller, selectorCaller);
					shell.close();
				}
			}
		});
		
		applyButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Each successful apply reports to the caller again, even when nothing had
				// changed, because onSave returns true for an unchanged window.
				if (onSave())
				{
					reportToCaller(tabCaller, selectorCaller);
				}
			}
		});
		
		newButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// The current item is saved first, and the form is cleared only if that worked.
				if (onSave())
				{
					// setInput(null) releases this window's lock on the item just saved before it
					// clears the form.
					setInput(null);
				}
			}
		});
		
		abortButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Closing goes through the Close listener, which asks about unsaved changes and
				// gives back the lock.
				shell.close();
			}
		});
		
		prevButton.addListener(SWT.Selection, new Listener()
		{
			// The arrows are enabled only while input is non-null. With unsaved changes the user
			// may save, discard or cancel first. A null result switches to new-item mode.
			public void handleEvent(Event event)
			{
				if (!inputChanged || confirmClose())
				{
					// If the user chose save and the save failed, confirmClose returns false and
					// the window stays on the current item.
					setInput(getPrevious(input.getId()));
				}
			}
		});
		
		nextButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (!inputChanged || confirmClose())
				{
					setInput(getNext(input.getId()));
				}
			}
		});
	}
	
	/**
	 * After a successful save, an association tab gets the saved item added and a selector gets
	 * its id selected. input is non-null after any successful save.
	 */
	private void reportToCaller(AssociationTabControl tabCaller, ForeignKeyConstraintSelector selectorCaller)
	{
		if (tabCaller != null)
		{
			// The presentation itself is passed, since every Presentation can stand in the
			// SimpleIDKey array.
			tabCaller.addSelectedIds(new SimpleIDKey[]{input}, false);
		}
		if (selectorCaller != null)
		{
			selectorCaller.setSelectedId(input.getId());
		}
	}
	
	/**
	 * All failed rules are collected into one message and shown in a single dialog. Only the
	 * seminar type is mandatory; the times are checked for their format only.
	 */
	protected boolean checkInput()
	{
		boolean inputOK = true;
		String errorMessage = "";
		
		if (seminarTypeSelector.getSelectedId() == 0)
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldSeminarTypeText"); //$NON-NLS-1$
			inputOK = false;
		}
		
		// Example: no seminar type and "ab" as the begin time yield both messages in one dialog
		// and a false result, so nothing is written.
		if (!isCorrectTime(beginTimeText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectTimeBeginTime"); //$NON-NLS-1$
			inputOK = false;
		}
		
		if (!isCorrectTime(endTimeText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectTimeEndTime"); //$NON-NLS-1$
			inputOK = false;
		}
		
		// The subclass contributes messages only; any non-empty result fails the whole check.
		String additionalErrorMessage = checkAdditionalInput();
		if (additionalErrorMessage.length() > 0)
		{
			errorMessage += additionalErrorMessage;
			inputOK = false;
		}
		
		if (!inputOK)
		{
			MessageDialog.openInformation(shell, Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"), errorMessage); //$NON-NLS-1$
		}
		
		return inputOK;
	}
	
	/**
	 * @return true if stored, false after telling the user of a failure
	 */
	protected boolean commitInputToDB()
	{
		// A new item is created empty and then filled like a changed one. input is set before the
		// insert, so the caller callbacks see the new object; a failed insert leaves the item new.
		boolean newInput = input == null;
		if (newInput)
		{
			input = createInput();
		}
		// Every field is copied, not just the changed ones, so an update writes the whole form.
		input.setSeminarTypeId(seminarTypeSelector.getSelectedId());
		input.setBeginDate(beginDateCalendar.getDate());
		input.setEndDate(endDateCalendar.getDate());
		// The times were checked already. An empty field parses to null here.
		input.setBeginTime(parseTime(beginTimeText.getText()));
		input.setEndTime(parseTime(endTimeText.getText()));
		input.setCanceled(canceledButton.getSelection());
		input.setLocation(locationText.getText());
		input.setRoom(roomText.getText());
		input.setStreet(streetText.getText());
		input.setZipCode(zipCodeText.getText());
		input.setCity(cityText.getText());
		input.setCountry(countryCombo.getText());
		input.setAnnex(annexCombo.getText());
		input.setShortinfo(shortMessageText.getText());
		input.setNotices(memoText.getText());
		// Subclass fields are copied last, onto the same object, before the single insert or
		// update.
		commitAdditionalInput(input);
		
		try
		{
			if (newInput)
			{
				// Setting this field fires the modify listener. inputChanged is already true for a
				// new item, so no second star appears.
				numberText.setText(Integer.toString(input.insertIntoDB()));
			}
			else
			{
				input.updateDB();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			if (newInput)
			{
				input = null;
			}
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			return false;
		}
		
		// The list window is refreshed after every save so that it shows the stored values.
		updateList();
		return true;
	}
	
	private boolean confirmClose()
	{
		MessageDialog dlg;
		
		// A new item and a changed item use separate text sets, with save as the default.
		if (input == null)
		{
			dlg = new MessageDialog(
				shell,
				Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"),
				null,
				Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"),
				MessageDialog.QUESTION,
				new String[]{
					Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
					Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
					Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText")},
				0);
		}
		else
		{
			dlg = new MessageDialog(
				shell,
				Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"),
				null,
				Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"),
				MessageDialog.QUESTION,
				new String[]{
					Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
					Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
					Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText")},
				0);
		}
		
		// 0 saves and closes only if the save succeeded, 1 discards, 2 cancels. Any other return
		// code is treated like discard.
		switch(dlg.open())
		{
		case 0:
			// A failed save returns false, which every caller treats like cancel: the shell stays
			// open and the item stays shown.
			return onSave();
		case 2:
			return false;
		}
		
		return true;
	}
	
	private boolean onSave()
	{
		// An unchanged window counts as saved, so ok, apply and new work without touching the
		// database.
		if (!inputChanged)
		{
			return true;
		}
		
		// checkInput runs first and short-circuits, so invalid input never reaches
		// commitInputToDB. It shows its own dialog instead.
		if (checkInput() && commitInputToDB())
		{
			// Reloading the saved item clears the dirty flag and the title star and retakes the
			// lock; a new item gets its id in the title and enabled arrows.
			setInput(input);
			// A true result lets ok close the shell, apply report to the caller and new clear the
			// form.
			return true;
		}
		
		return false;
	}
	
	private static String createText(String text)
	{
		// Null becomes an empty string for the widgets, since SWT text widgets reject a null text.
		return text != null ? text : "";
	}
	
	private static String createTimeText(Time time)
	{
		return time != null ? Utility.timeOnlyFormatter.format(time) : "";
	}
	
	/**
	 * @return the time of a text in the form "HH:mm", or null when the text is empty or no time
	 */
	private static Time parseTime(String timeString)
	{
		try
		{
			// Only ParseException is caught. Parsing an empty text throws it, which is how an
			// empty field becomes null.
			return new Time(Utility.timeOnlyFormatter.parse(timeString).getTime());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
	
	/**
	 * Like Utility.isCorrectInteger, an empty text counts as correct.
	 */
	private static boolean isCorrectTime(String timeString)
	{
		// trim makes a field of spaces count as empty, so it passes here and parseTime then stores
		// null for it.
		return timeString.trim().length() == 0 || parseTime(timeString) != null;
	}
}
