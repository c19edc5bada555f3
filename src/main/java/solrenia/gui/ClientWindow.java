/*
 * Builds and runs an SWT editor window for one client record at a time. The private constructor
 * lays out the form, and a public constructor then wires the buttons for its caller, fills the
 * form through setInput and opens the shell. Every editable widget reports edits to one shared
 * listener, which sets inputChanged and adds an asterisk to the title; settingInput keeps
 * setInput's own writes from counting as edits. A save runs onSave, then checkInput, then
 * commitInputToDB, and finally setInput again to reload the stored client. The static
 * Client.lockedIds collection acts as an in-process lock: the window that adds a client id may
 * edit that client, any later window on the same id shows it read-only, and the id is removed on
 * close or when the window loads another client.
 */
package solrenia.gui;

import java.sql.SQLException;
import java.sql.Timestamp;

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
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.list.ClientListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.DelayedPaymentViewerControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.ItemListener;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Client;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

/***********************************************************
 * Application window for managing Client objects.<br>
 * 
 ***********************************************************/
public class ClientWindow
{

	/**
	 * One instance of this listener is shared by all text fields, combos, both calendars, the
	 * employer selector and the bookings control. Every callback ends in the same dirty-marking
	 * step, so a new field only has to register this object to take part in unsaved-change
	 * tracking.
	 */
	class InputChangedListener implements ModifyListener, SelectionListener, CalendarControl.SWTCalendarListener,
	        ItemListener
	{
		/**
		 * Marks the window dirty at most once per loaded client. The settingInput check ignores
		 * the modify events raised by setInput's own setText calls, and the inputChanged check
		 * stops a second asterisk, so a title "X" becomes "X*" on the first keystroke and stays
		 * that way. setInput resets the flag and rewrites the title, which drops the asterisk
		 * again.
		 */
		private void inputChanged()
		{
			if(!settingInput && !inputChanged)
			{
				inputChanged = true;
				shell.setText(shell.getText() + "*");
			}
		}

		public void modifyText(ModifyEvent e)
		{
			inputChanged();
		}

		public void widgetSelected(SelectionEvent arg0)
		{
			inputChanged();
		}

		public void widgetDefaultSelected(SelectionEvent arg0)
		{
			inputChanged();
		}

		public void dateChanged(CalendarControl.SWTCalendarEvent event)
		{
			inputChanged();
		}

		public void itemChanged()
		{
			inputChanged();
		}
	}

	// Object for data exchange with the client database
	private Client									input;
	// Flag marking a setInput() call as still in progress
	// Must be disabled at the end of setInput()
	private boolean									settingInput					= false;
	// Flag indicating that the input variable differs from the database entry
	// Can indicate an unsaved changed or an object that was not yet transmitted into
	// the database
	private boolean									inputChanged;
	// Flag indicating whether the currently displayed client object is available for editing
	private boolean									inputEditingEnabled;

	// Listener for detecting input changes
	// Marks the window title with an asterisk on the first change
	private InputChangedListener					inputChangedListener			= new InputChangedListener();

	// This is the main window sized 840x570
	private Shell									shell;
	private int										titleBarHeight;

	// Input elements
	private final Label								numberLabel;
	/**
	 * Shows the client's database id. The field is created read-only and is only written by
	 * setInput and, right after an insert, by commitInputToDB.
	 */
	private final Text								numberText;
	/**
	 * This combo and nameText are the two fields checkInput requires; both get the yellow
	 * background and the empty-check focus listener.
	 */
	private final Combo								salutationCombo;
	private final Combo								titleCombo;
	private final Text								firstNameText;
	private final Text								nameText;
	private final Text								streetText;
	private final Text								zipCodeText;
	private final Text								cityText;
	private final Combo								countryCombo;
	private final Combo								annexCombo;
	private final Text								phoneText;
	private final Text								mobileText;
	private final Text								faxText;
	private final Text								emailText;
	/**
	 * Both calendars are filled from the client's dates in setInput and read back with getDate
	 * when saving; a new client gets null in both.
	 */
	private final CalendarControl					birthDayCalendar;
	private final CalendarControl					firstContactCalendar;
	private final Text								taskText;
	private final Text								turnoverText;
	/**
	 * Holds the employer as a foreign key id; setInput selects 0 for a new client.
	 */
	private final ForeignKeyConstraintSelector		employerSelector;
	/**
	 * The bookings tab is loaded by client id in setInput. Its changes are committed in
	 * commitInputToDB only after the client row is written, because that commit needs the client's
	 * id.
	 */
	private final AssociationTabControl				bookingsControl;
	/**
	 * In this class the delayed payments view is only loaded by client id, never committed, and
	 * setInputComponentsEnabled does not touch it.
	 */
	private final DelayedPaymentViewerControl		delayedPaymentsControl;
	private final Text								shortMessageText;
	private final Text								memoText;

	// Utility buttons
	private final Button							okButton;
	private final Button							applyButton;
	private final Button							newButton;
	private final Button							abortButton;
	/**
	 * The arrow buttons step from the current client's id. setInput disables them whenever no
	 * client is loaded, and the prev and next handlers rely on that when they call input.getId().
	 */
	private final Button							prevButton;
	private final Button							nextButton;
	private final Button							addressLabelButton;
	private final Button							messageButton;

	// Create the shell as a child of the application window
	private ClientWindow(Shell parent)
	{
		// The style asks only for a close box, with no resize, minimize or maximize trim, so the
		// fixed size set below stays as it is.
		shell = new Shell(parent, SWT.CLOSE);

		// Runs for the title bar close box and for every shell.close() issued by Ok and Abort.
		// When there are unsaved changes, the user decides in confirmClose. On every path that
		// lets the window close, the lock on the client id is released, but only if this window
		// took that lock.
		shell.addListener(SWT.Close, new Listener()
		{
			public void handleEvent(Event event)
			{
				if(inputChanged)
				{
					if(confirmClose())
					{
						// inputEditingEnabled is true for a loaded client only when this window
						// added the id to the lock. A read-only window must leave the id alone,
						// since another window still holds it.
						if(inputEditingEnabled && input != null)
						{
							Client.lockedIds.remove(new Integer(input.getId()));
						}
					}
					else
					{
						// Vetoing the close keeps the window open with its edits and its lock.
						// This happens when the user picks Abort in the save question, or when the
						// chosen save fails validation or the database write.
						event.doit = false;
					}
				}
				else
				{
					// With nothing unsaved the window closes without asking, and only the lock is
					// released.
					if(input != null && inputEditingEnabled)
					{
						Client.lockedIds.remove(new Integer(input.getId()));
					}
				}
			}
		});

		// One column, so the form group, the tab folder and the button row stack from top to
		// bottom in the order they are created.
		shell.setLayout(new GridLayout(1, false));
		// set default size
		shell.setSize(840, 570);
		// set ID
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "ClientWindow");

		// ONE TIME DEFINITIONS
		// The two column layout for general client information
		GridData mgd = new GridData();
		mgd.horizontalAlignment = GridData.FILL;
		mgd.verticalAlignment = GridData.FILL;
		mgd.grabExcessHorizontalSpace = true;
		// The form group is the only child that grabs vertical space. Extra height therefore goes
		// to it, while the tab folder keeps its 130 pixel height hint.
		mgd.grabExcessVerticalSpace = true;
		Group mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mgd);
		// Two columns: the left and right column composites created below fill them in that order.
		mainForm.setLayout(new GridLayout(2, false));

		// The tab folder with memo field AND association field
		TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		// Each widget is tagged with a name under the same data key; nothing in this class reads
		// these values back.
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");
		GridData tgd = new GridData();
		tgd.heightHint = 130;
		tgd.horizontalAlignment = GridData.FILL;
		tgd.grabExcessHorizontalSpace = true;
		tabs.setLayoutData(tgd);

		// Left input column and container objects
		Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		GridData lcgd = new GridData();
		lcgd.widthHint = 380;
		lcgd.horizontalAlignment = GridData.FILL;
		lcgd.grabExcessHorizontalSpace = true;
		// Pins the left column to the top of its cell, so a taller right column does not center it
		// vertically. GridData aligns to the center by default.
		lcgd.verticalAlignment = GridData.BEGINNING;
		leftColumn.setLayoutData(lcgd);

		// Right input column and container objects
		Composite rightColumn = new Composite(mainForm, SWT.NONE);
		rightColumn.setLayout(new GridLayout(1, false));
		GridData rightColumnGridData = new GridData();
		rightColumnGridData.horizontalAlignment = GridData.FILL;
		rightColumnGridData.grabExcessHorizontalSpace = true;
		rightColumn.setLayoutData(rightColumnGridData);

		// Local container definitions
		GridLayout gl;

		// Number input field
		Composite numberComp = new Composite(leftColumn, SWT.NONE);
		numberComp.setLayout(new GridLayout(2, false));
		numberLabel = new Label(numberComp, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText"));
		numberLabel.setAlignment(SWT.RIGHT);
		GridData numberLabelGridData = new GridData();
		numberLabelGridData.widthHint = 58;
		numberLabel.setLayoutData(numberLabelGridData);
		numberText = new Text(numberComp, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		// This listener also fires when commitInputToDB writes a new id here outside setInput.
		// inputChanged is already true during a save, so the title does not change.
		numberText.addModifyListener(inputChangedListener);
		numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip"));

		// Name field
		Group nameField = new Group(leftColumn, SWT.NONE);
		nameField.setText(Messages.getString("GUIText.NameFieldText"));
		nameField.setLayout(new GridLayout(2, false));
		GridData nameFieldGridData = new GridData();
		nameFieldGridData.horizontalAlignment = GridData.FILL;
		nameFieldGridData.grabExcessHorizontalSpace = true;
		nameField.setLayoutData(nameFieldGridData);

		// Contact field
		Group contactField = new Group(rightColumn, SWT.NONE);
		contactField.setText(Messages.getString("GUIText.ContactFieldText"));
		gl = new GridLayout(2, false);
		gl.marginHeight = 11;
		contactField.setLayout(gl);
		GridData contactFieldGridData = new GridData();
		contactFieldGridData.horizontalAlignment = GridData.FILL;
		contactFieldGridData.grabExcessHorizontalSpace = true;
		contactField.setLayoutData(contactFieldGridData);

		// Salutation entry
		Label salutationLabel = new Label(nameField, SWT.READ_ONLY);
		salutationLabel.setText(Messages.getString("GUIText.SalutationText"));
		salutationLabel.setAlignment(SWT.RIGHT);
		GridData salutationLabelGridData = new GridData();
		salutationLabelGridData.widthHint = 55;
		salutationLabel.setLayoutData(salutationLabelGridData);
		Composite nameRowCompletion = new Composite(nameField, SWT.NONE);
		// One zero-margin, three-column layout is built here and reused by the name, city and
		// country row composites. Those nested rows then sit flush inside the outer two-column
		// grids.
		GridLayout rcgl = new GridLayout(3, false);
		rcgl.marginWidth = 0;
		rcgl.marginHeight = 0;
		nameRowCompletion.setLayout(rcgl);
		salutationCombo = new Combo(nameRowCompletion, SWT.BORDER | SWT.DROP_DOWN);
		salutationCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "SalutationCombo");
		// Enumeration fills the drop-down with preset salutations. Because the combo is
		// SWT.DROP_DOWN without READ_ONLY, the user can still type any other text.
		Enumeration.addSalutationEnums(salutationCombo);
		salutationCombo.setBackground(Utility.LIGHT_YELLOW);
		salutationCombo.addFocusListener(Utility.checkEmptyListener);
		salutationCombo.setTextLimit(13);
		GridData scgd = new GridData();
		scgd.widthHint = 80;
		salutationCombo.setLayoutData(scgd);
		salutationCombo.setToolTipText(Messages.getString("GUIText.SalutationToolTip"));
		salutationCombo.addModifyListener(inputChangedListener);

		// Title entry
		Label titleLabel = new Label(nameRowCompletion, SWT.READ_ONLY);
		titleLabel.setText(Messages.getString("GUIText.TitelText"));
		titleCombo = new Combo(nameRowCompletion, SWT.BORDER | SWT.DROP_DOWN);
		titleCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "TitleCombo");
		Enumeration.addTitleEnums(titleCombo);
		Utility.setLength(titleCombo, 13);
		titleCombo.setToolTipText(Messages.getString("GUIText.TitelToolTip"));
		titleCombo.addModifyListener(inputChangedListener);

		// First name entry
		Label firstNameLabel = new Label(nameField, SWT.READ_ONLY);
		firstNameLabel.setText(Messages.getString("GUIText.FirstNameText"));
		Utility.alignRight(firstNameLabel);
		firstNameText = new Text(nameField, SWT.BORDER | SWT.SINGLE | SWT.CHECK);
		firstNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstNameText");
		Utility.setLength(firstNameText, 30);
		firstNameText.setToolTipText(Messages.getString("GUIText.FirstNameToolTip"));
		firstNameText.addModifyListener(inputChangedListener);

		// Last name entry
		Label nameLabel = new Label(nameField, SWT.READ_ONLY);
		nameLabel.setText(Messages.getString("GUIText.LastNameText"));
		Utility.alignRight(nameLabel);
		nameText = new Text(nameField, SWT.BORDER | SWT.SINGLE);
		nameText.setData("ATOSJ_COMPONENT_NAME_KEY", "NameText");
		Utility.setLength(nameText, 30);
		nameText.setToolTipText(Messages.getString("GUIText.LastNameToolTip"));
		nameText.setBackground(Utility.LIGHT_YELLOW);
		nameText.addFocusListener(Utility.checkEmptyListener);
		nameText.addModifyListener(inputChangedListener);

		// Address field
		Group addressField = new Group(leftColumn, SWT.NONE);
		addressField.setText(Messages.getString("GUIText.AdressFieldText"));
		addressField.setLayout(new GridLayout(2, false));
		GridData addressFieldGridData = new GridData();
		addressFieldGridData.horizontalAlignment = GridData.FILL;
		addressFieldGridData.grabExcessHorizontalSpace = true;
		addressField.setLayoutData(addressFieldGridData);

		// Street entry
		Label streetLabel = new Label(addressField, SWT.READ_ONLY);
		streetLabel.setText(Messages.getString("GUIText.StreetText"));
		streetLabel.setAlignment(SWT.RIGHT);
		GridData streetLabelGridData = new GridData();
		streetLabelGridData.widthHint = 55;
		streetLabel.setLayoutData(streetLabelGridData);
		streetText = new Text(addressField, SWT.BORDER | SWT.SINGLE);
		streetText.setData("ATOSJ_COMPONENT_NAME_KEY", "StreetText");
		Utility.setLength(streetText, 50);
		streetText.setToolTipText(Messages.getString("GUIText.StreetToolTip"));
		streetText.addModifyListener(inputChangedListener);

		// Zip code entry
		Label cityLabel = new Label(addressField, SWT.READ_ONLY);
		cityLabel.setText(Messages.getString("GUIText.CityZipCodeText"));
		Utility.alignRight(cityLabel);
		Composite cityRowCompletion = new Composite(addressField, SWT.NONE);
		// Reuses the zero-margin row layout from the salutation row, so zip code and city share
		// one cell of the address grid.
		cityRowCompletion.setLayout(rcgl);
		zipCodeText = new Text(cityRowCompletion, SWT.BORDER | SWT.SINGLE);
		zipCodeText.setData("ATOSJ_COMPONENT_NAME_KEY", "ZipCodeText");
		Utility.setLength(zipCodeText, 5);
		zipCodeText.setToolTipText(Messages.getString("GUIText.ZipCodeToolTip"));
		zipCodeText.addModifyListener(inputChangedListener);

		// City entry
		cityText = new Text(cityRowCompletion, SWT.BORDER | SWT.SINGLE);
		cityText.setData("ATOSJ_COMPONENT_NAME_KEY", "CityText");
		Utility.setLength(cityText, 30);
		cityText.setToolTipText(Messages.getString("GUIText.CityToolTip"));
		cityText.addModifyListener(inputChangedListener);

		// Country entry
		Label countryLabel = new Label(addressField, SWT.READ_ONLY);
		countryLabel.setText(Messages.getString("GUIText.CountryText"));
		Utility.alignRight(countryLabel);
		Composite countryRowCompletion = new Composite(addressField, SWT.NONE);
		countryRowCompletion.setLayout(rcgl);
		countryCombo = new Combo(countryRowCompletion, SWT.BORDER | SWT.DROP_DOWN);
		countryCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CountryCombo");
		Enumeration.addCountryEnums(countryCombo);
		Utility.setLength(countryCombo, 13);
		countryCombo.addModifyListener(inputChangedListener);
		countryCombo.setToolTipText(Messages.getString("GUIText.CountryToolTip"));

		// Annex entry
		Label annexLabel = new Label(countryRowCompletion, SWT.READ_ONLY);
		annexLabel.setText(Messages.getString("GUIText.AnnexText"));
		annexCombo = new Combo(countryRowCompletion, SWT.BORDER | SWT.DROP_DOWN);
		annexCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "AnnexCombo");
		Enumeration.addAnnexEnums(annexCombo);
		Utility.setLength(annexCombo, 13);
		annexCombo.setToolTipText(Messages.getString("GUIText.AnnexToolTip"));
		annexCombo.addModifyListener(inputChangedListener);

		// Phone entry
		Label phoneLabel = new Label(contactField, SWT.READ_ONLY);
		phoneLabel.setText(Messages.getString("GUIText.PhoneText"));
		phoneLabel.setAlignment(SWT.RIGHT);
		GridData phoneLabelGridData = new GridData();
		phoneLabelGridData.widthHint = 100;
		phoneLabel.setLayoutData(phoneLabelGridData);
		phoneText = new Text(contactField, SWT.BORDER | SWT.SINGLE);
		phoneText.setData("ATOSJ_COMPONENT_NAME_KEY", "PhoneText");
		Utility.setLength(phoneText, 20);
		phoneText.setToolTipText(Messages.getString("GUIText.PhoneToolTip"));
		phoneText.addModifyListener(inputChangedListener);

		// Mobile phone entry
		Label mobileLabel = new Label(contactField, SWT.READ_ONLY);
		mobileLabel.setText(Messages.getString("GUIText.MobileText"));
		Utility.alignRight(mobileLabel);
		mobileText = new Text(contactField, SWT.BORDER | SWT.SINGLE);
		mobileText.setData("ATOSJ_COMPONENT_NAME_KEY", "MobileText");
		Utility.setLength(mobileText, 20);
		mobileText.setToolTipText(Messages.getString("GUIText.MobileToolTip"));
		mobileText.addModifyListener(inputChangedListener);

		// fax entry
		Label faxLabel = new Label(contactField, SWT.READ_ONLY);
		faxLabel.setText(Messages.getString("GUIText.FaxText"));
		Utility.alignRight(faxLabel);
		faxText = new Text(contactField, SWT.BORDER | SWT.SINGLE);
		faxText.setData("ATOSJ_COMPONENT_NAME_KEY", "FaxText");
		Utility.setLength(faxText, 20);
		faxText.setToolTipText(Messages.getString("GUIText.FaxToolTip"));
		faxText.addModifyListener(inputChangedListener);

		// email entry
		Label emailLabel = new Label(contactField, SWT.READ_ONLY);
		emailLabel.setText(Messages.getString("GUIText.EmailText"));
		Utility.alignRight(emailLabel);
		emailText = new Text(contactField, SWT.BORDER | SWT.SINGLE);
		emailText.setData("ATOSJ_COMPONENT_NAME_KEY", "EmailText");
		Utility.setLength(emailText, 256, 20);
		emailText.setToolTipText(Messages.getString("GUIText.EmailToolTip"));
		emailText.addModifyListener(inputChangedListener);

		// Additional data
		Composite additionalComponents = new Composite(rightColumn, SWT.NONE);
		additionalComponents.setLayout(new GridLayout(2, false));

		// Birth day entry
		Label birthDayLabel = new Label(additionalComponents, SWT.READ_ONLY);
		birthDayLabel.setText(Messages.getString("GUIText.BirthdayText"));
		birthDayLabel.setAlignment(SWT.RIGHT);
		GridData birthDayLabelGridData = new GridData();
		birthDayLabelGridData.widthHint = 103;
		birthDayLabel.setLayoutData(birthDayLabelGridData);
		birthDayCalendar = new CalendarControl(additionalComponents, titleBarHeight);
		birthDayCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "BirthDayCalendar");
		// The calendars are not text widgets, so their changes reach the shared listener through
		// its SWTCalendarListener callback instead of a modify listener.
		birthDayCalendar.addSWTCalendarlistener(inputChangedListener);
		birthDayCalendar.setToolTipText(Messages.getString("GUIText.BirthdayToolTip"));

		// First contact entry
		Label firstContactLabel = new Label(additionalComponents, SWT.READ_ONLY);
		firstContactLabel.setText(Messages.getString("GUIText.FirstContactText"));
		Utility.alignRight(firstContactLabel);
		firstContactCalendar = new CalendarControl(additionalComponents, titleBarHeight);
		firstContactCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstContactCalendar");
		firstContactCalendar.addSWTCalendarlistener(inputChangedListener);
		firstContactCalendar.setToolTipText(Messages.getString("GUIText.FirstContactToolTip"));

		// Task entry
		Label taskLabel = new Label(additionalComponents, SWT.NONE);
		taskLabel.setText(Messages.getString("GUIText.TaskText"));
		Utility.alignRight(taskLabel);
		taskText = new Text(additionalComponents, SWT.BORDER | SWT.SINGLE);
		taskText.setData("ATOSJ_COMPONENT_NAME_KEY", "TaskText");
		Utility.setLength(taskText, 50, 30);
		taskText.addModifyListener(inputChangedListener);
		taskText.setToolTipText(Messages.getString("GUIText.TaskToolTip"));

		// Turnover entry
		Label turnoverLabel = new Label(additionalComponents, SWT.NONE);
		turnoverLabel.setText(Messages.getString("GUIText.TurnOverText"));
		Utility.alignRight(turnoverLabel);
		turnoverText = new Text(additionalComponents, SWT.BORDER | SWT.SINGLE);
		turnoverText.setData("ATOSJ_COMPONENT_NAME_KEY", "TurnoverText");
		Utility.setLength(turnoverText, 10);
		turnoverText.addModifyListener(inputChangedListener);
		// Turnover gets a float-checking focus listener here. Before any save, checkInput also
		// rejects the same text through Utility.isCorrectFloat.
		turnoverText.addFocusListener(Utility.checkCorrectFloatListener);
		turnoverText.setToolTipText(Messages.getString("GUIText.TurnOverToolTip"));

		// Employer entry
		Label employerLabel = new Label(additionalComponents, SWT.NONE);
		employerLabel.setText(Messages.getString("GUIText.EmployerText"));
		Utility.alignRight(employerLabel);
		employerSelector = new ForeignKeyConstraintSelector(additionalComponents, 1);
		employerSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "EmployerSelector");
		// Picking an employer reports through addModifyListener, so it marks the window dirty just
		// as typing does.
		employerSelector.addModifyListener(inputChangedListener);

		// memo and association field
		shortMessageText = Utility.createTextTab(tabs, Messages.getString("GUIText.ShortMessageText"), null, 200);
		shortMessageText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortMessageText");
		shortMessageText.addModifyListener(inputChangedListener);
		memoText = Utility.createTextTab(tabs, Messages.getString("GUIText.MemoText"), null, 200);
		memoText.setData("ATOSJ_COMPONENT_NAME_KEY", "MemoText");
		memoText.addModifyListener(inputChangedListener);
		// Tab items appear in creation order, so the tabs read short message, memo, bookings,
		// delayed payments.
		TabItem bokingsItem = new TabItem(tabs, SWT.NONE);
		bokingsItem.setText(Messages.getString("GUIText.TabBookingsText"));
		// The bookings control also receives the shell and reports edits through addItemListener,
		// which reaches itemChanged in the shared listener.
		bookingsControl = new AssociationTabControl(tabs, 2, shell);
		bookingsControl.addItemListener(inputChangedListener);
		bookingsControl.setData("ATOSJ_COMPONENT_NAME_KEY", "Bookings");
		bokingsItem.setControl(bookingsControl);
		TabItem delayedPaymentsItem = new TabItem(tabs, SWT.NONE);
		delayedPaymentsItem.setText(Messages.getString("GUIText.TabDelayedPaymentsText"));
		delayedPaymentsControl = new DelayedPaymentViewerControl(tabs, shell);
		delayedPaymentsControl.setData("ATOSJ_COMPONENT_NAME_KEY", "Bookings");
		delayedPaymentsItem.setControl(delayedPaymentsControl);

		// Button line
		Composite buttons = new Composite(shell, shell.getStyle());
		// Nine columns, one per child created below: Ok, Apply, New, Abort, the two arrows, the
		// hidden padding button, address label and message.
		buttons.setLayout(new GridLayout(9, false));
		// ok button
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText"));
		okButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// apply button
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText"));
		applyButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// new button
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// abort button
		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText"));
		abortButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// previous and next Buttons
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
		// little padding button
		Button padding = new Button(buttons, SWT.ARROW | SWT.RIGHT);
		// The hidden padding button still occupies its grid cell and grabs the spare width, which
		// pushes the address label and message buttons to the right edge.
		padding.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		padding.setVisible(false);
		// address label button
		addressLabelButton = new Button(buttons, SWT.PUSH);
		addressLabelButton.setText(Messages.getString("GUIText.AddressButtonText"));
		// These two buttons are not handled by setInputComponentsEnabled, so they stay usable in a
		// read-only window.
		addressLabelButton.setEnabled(true);
		addressLabelButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		// message button
		messageButton = new Button(buttons, SWT.PUSH);
		messageButton.setText(Messages.getString("GUIText.MessageButtonText"));
		messageButton.setEnabled(true);

	}

	/**
	 * Creates a client window to manage the given client.<br>
	 * 
	 * @param parent
	 *            Parent shell of the window
	 * @param input
	 *            The client to display, or null for a new client
	 * @param caller
	 *            Association control whose selection gets updated when pressing <b>Ok</b> or <b>Apply</b>
	 */
	public ClientWindow(Shell parent, Client input, AssociationTabControl caller)
	{
		// Order matters here. The private constructor builds every widget that
		// createButtonListener and setInput touch, and the shell opens only after the form is
		// filled and the lock taken.
		this(parent);
		createButtonListener(caller);
		setInput(input);
		shell.open();
	}

	/**
	 * Creates a client window to manage the given client.<br>
	 * 
	 * @param parent
	 *            Parent shell of the window
	 * @param input
	 *            The client to display, or null for a new client
	 * @param caller
	 *            Selector that gets the saved client's id when pressing <b>Ok</b> or <b>Apply</b>
	 */
	public ClientWindow(Shell parent, Client input, ForeignKeyConstraintSelector caller)
	{
		// Same sequence as the other public constructor; only the way the saved client is handed
		// back to the caller differs.
		this(parent);
		createButtonListener(caller);
		setInput(input);
		shell.open();
	}

	/**
	 * Sets the window content with the given client object.<br>
	 * This object is commited back into the database by using the <b>Ok</b> or <b>Apply</b> buttons
	 * 
	 * @param client
	 *            The client to manage in this dialog, or null for a new client.
	 */
	private void setInput(Client client)
	{
		// Raised first, so that every setText and setDate below is ignored by the dirty-marking
		// listener.
		settingInput = true;
		// Releases the lock on the client shown so far before anything else. This also matters
		// when onSave reloads the same client: without the removal, the contains check further
		// down would find this window's own lock and turn the form read-only.
		if(input != null && inputEditingEnabled)
		{
			Client.lockedIds.remove(new Integer(input.getId()));
		}
		if(client != null)
		{
			salutationCombo.setFocus();
			numberLabel.setEnabled(true);
			numberText.setEnabled(true);
			// Shows the id as decimal text, for example 42 becomes "42". Every nullable string
			// property below maps null to an empty field, so no text from the previously shown
			// client remains.
			numberText.setText(new Integer(client.getId()).toString());
			// dropdown name entry
			if(client.getSalutation() != null)
			{
				salutationCombo.setText(client.getSalutation());
			}
			else
			{
				salutationCombo.setText("");
			}
			if(client.getTitle() != null)
			{
				titleCombo.setText(client.getTitle());
			}
			else
			{
				titleCombo.setText("");
			}
			// text name entry
			if(client.getFirstname() != null)
			{
				firstNameText.setText(client.getFirstname());
			}
			else
			{
				firstNameText.setText("");
			}
			if(client.getName() != null)
			{
				nameText.setText(client.getName());
			}
			else
			{
				nameText.setText("");
			}
			// address fields
			if(client.getStreet() != null)
			{
				streetText.setText(client.getStreet());
			}
			else
			{
				streetText.setText("");
			}
			if(client.getZipCode() != null)
			{
				zipCodeText.setText(client.getZipCode());
			}
			else
			{
				zipCodeText.setText("");
			}
			if(client.getCity() != null)
			{
				cityText.setText(client.getCity());
			}
			else
			{
				cityText.setText("");
			}
			if(client.getCountry() != null)
			{
				countryCombo.setText(client.getCountry());
			}
			else
			{
				countryCombo.setText("");
			}
			if(client.getAnnex() != null)
			{
				annexCombo.setText(client.getAnnex());
			}
			else
			{
				annexCombo.setText("");
			}
			// contact fields
			if(client.getPhone() != null)
			{
				phoneText.setText(client.getPhone());
			}
			else
			{
				phoneText.setText("");
			}
			if(client.getMobile() != null)
			{
				mobileText.setText(client.getMobile());
			}
			else
			{
				mobileText.setText("");
			}
			if(client.getFax() != null)
			{
				faxText.setText(client.getFax());
			}
			else
			{
				faxText.setText("");
			}
			if(client.getEmail() != null)
			{
				emailText.setText(client.getEmail());
			}
			else
			{
				emailText.setText("");
			}
			// Dates go to the calendars without a null check; the new-client branch passes null to
			// the same method.
			birthDayCalendar.setDate(client.getBirthday());
			firstContactCalendar.setDate(client.getFirstContact());
			if(client.getTask() != null)
			{
				taskText.setText(client.getTask());
			}
			else
			{
				taskText.setText("");
			}
			if(client.getTurnover() != null)
			{
				// A non-null turnover is formatted by Utility.createFloatText; commitInputToDB
				// reads the text back with Utility.parseFloat.
				turnoverText.setText(Utility.createFloatText(client.getTurnover()));
			}
			else
			{
				turnoverText.setText("");
			}
			employerSelector.setSelectedId(client.getEmployerId());
			// memo and association field
			if(client.getShortinfo() != null)
			{
				shortMessageText.setText(client.getShortinfo());
			}
			else
			{
				shortMessageText.setText("");
			}
			if(client.getNotices() != null)
			{
				memoText.setText(client.getNotices());
			}
			else
			{
				memoText.setText("");
			}
			try
			{
				// Both tab controls load their rows for this client id. If the bookings load
				// throws, the delayed payments load is skipped, an error dialog appears, and the
				// rest of setInput still runs, so the lock and title are set anyway.
				bookingsControl.setInput(client.getId());
				delayedPaymentsControl.setInput(client.getId());
			}
			catch (SQLException e1)
			{
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogLoadFailedText"), e1);
			}

		}
		else
		{
			// A new client has no id yet. The number row is disabled and emptied, and the employer
			// selector and both tab controls get 0 in place of an id.
			numberLabel.setEnabled(false);
			numberText.setEnabled(false);
			numberText.setText("");
			salutationCombo.setText("");
			salutationCombo.setFocus();
			titleCombo.setText("");
			firstNameText.setText("");
			nameText.setText("");
			streetText.setText("");
			zipCodeText.setText("");
			cityText.setText("");
			countryCombo.setText("");
			annexCombo.setText("");
			phoneText.setText("");
			mobileText.setText("");
			faxText.setText("");
			emailText.setText("");
			birthDayCalendar.setDate(null);
			firstContactCalendar.setDate(null);
			taskText.setText("");
			turnoverText.setText("");
			employerSelector.setSelectedId(0);
			shortMessageText.setText("");
			memoText.setText("");
			try
			{
				bookingsControl.setInput(0);
				delayedPaymentsControl.setInput(0);
			}
			catch (SQLException e1)
			{
			}
		}
		if(client != null)
		{
			// The form is read-only when another window already holds this id. A second window on
			// the same client shows the data but cannot edit it and takes no lock, so only the
			// first window's close releases the id.
			boolean alreadyEditing = Client.lockedIds.contains(new Integer(client.getId()));
			setInputComponentsEnabled(!alreadyEditing);
			if(!alreadyEditing)
				Client.lockedIds.add(new Integer(client.getId()));
		}
		else
			setInputComponentsEnabled(true);
		input = client;
		// A new client counts as changed from the start because it is not in the database yet.
		// Closing a fresh, untouched new-client window therefore still opens the save question,
		// and its title ends with an asterisk.
		inputChanged = (client == null) ? true : false;
		// Set next and previous button state
		prevButton.setEnabled((input == null) ? false : true);
		nextButton.setEnabled((input == null) ? false : true);
		// For a loaded client the title is the id, salutation and last name, each followed by a
		// comma and space, then the window title text. For example, id 42, "Mr", "Smith" gives
		// "42, Mr, Smith, " followed by that text. A new client gets the new-item text instead,
		// plus an asterisk that matches inputChanged being true.
		String shellText;
		if(input == null)
			shellText = Messages.getString("GUIText.NewItemWindowTitleText");
		else
			shellText = input.getId() + ", " + input.getSalutation() + ", " + input.getName() + ", ";
		shellText += Messages.getString("GUIText.ClientWindowTitleText");
		if(input == null)
			shellText += "*";
		shell.setText(shellText);
		// Lowered last; any modify event after this point marks the window dirty.
		settingInput = false;
	}

	/**
	 * Turns editing on or off and records the state in inputEditingEnabled. The close handler and
	 * setInput use that flag to tell whether this window holds the client's lock. The delayed
	 * payments, address label and message buttons are not changed here.
	 */
	private void setInputComponentsEnabled(boolean enabled)
	{
		numberText.setEnabled(enabled);
		salutationCombo.setEnabled(enabled);
		titleCombo.setEnabled(enabled);
		firstNameText.setEnabled(enabled);
		nameText.setEnabled(enabled);
		streetText.setEnabled(enabled);
		zipCodeText.setEnabled(enabled);
		cityText.setEnabled(enabled);
		countryCombo.setEnabled(enabled);
		annexCombo.setEnabled(enabled);
		phoneText.setEnabled(enabled);
		mobileText.setEnabled(enabled);
		faxText.setEnabled(enabled);
		emailText.setEnabled(enabled);
		birthDayCalendar.setEnabled(enabled);
		firstContactCalendar.setEnabled(enabled);
		taskText.setEnabled(enabled);
		turnoverText.setEnabled(enabled);
		employerSelector.setEnabled(enabled);
		shortMessageText.setEnabled(enabled);
		memoText.setEnabled(enabled);
		bookingsControl.setEnabled(enabled);
		// Ok, Apply, New and Abort are disabled as well. A read-only window is therefore left
		// through the close box, or through the arrows, which setInput enables again afterwards.
		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		inputEditingEnabled = enabled;
	}

	/**
	 * Wires every button for a window opened from an association control. With a null caller, Ok
	 * and Apply only save. Otherwise, after a successful save, the saved client is added to the
	 * caller's selection through addSelectedIds, and Ok also closes the window. New, Abort, the
	 * arrows, and the address label and message buttons, which only show an information dialog,
	 * behave the same either way.
	 */
	private void createButtonListener(final AssociationTabControl caller)
	{
		if(caller == null)
		{
			// Define Database transfer upon clicking of ok button
			okButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					// onSave returns true without writing when nothing changed, so Ok on an
					// unchanged client just closes the window.
					if(onSave())
					{
						shell.close();
					}
				}
			});
			// Define Database transfer upon clicking of apply button
			applyButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					onSave();
				}
			});
		}
		else
		{
			// Define Database transfer upon clicking of ok button
			okButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if(onSave())
					{
						// input is the saved client here. For a new client, commitInputToDB has
						// already replaced the null input with the object it inserted.
						caller.addSelectedIds(new SimpleIDKey[] { input }, false);
						shell.close();
					}
				}
			});
			// Define Database transfer upon clicking of apply button
			applyButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if(onSave())
					{
						caller.addSelectedIds(new SimpleIDKey[] { input }, false);
					}
				}
			});
		}
		// Define Database transfer upon clicking of new button
		newButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Saves any pending edit first, and clears the form for a new client only if that
				// succeeds. On an untouched new form inputChanged is true, so a second New click
				// runs checkInput and is stopped by the empty salutation and last name.
				if(onSave())
				{
					setInput(null);
				}
			}
		});
		// Abort dialog
		abortButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Closing goes through the close handler, so unsaved edits still raise the save
				// question.
				shell.close();
			}
		});
		// Load previous client
		prevButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// The arrows are only enabled while a client is loaded, so input is not null here.
				// Unsaved edits are offered for saving first; Abort in that dialog, or a failed
				// save, keeps the current client on screen.
				if(inputChanged)
				{
					if(confirmClose())
					{
						// Loads the client returned by Client.getPrevious for the current id.
						// setInput releases the old id's lock and tries to take the new one.
						setInput(Client.getPrevious(input.getId()));
					}
				}
				else
				{
					setInput(Client.getPrevious(input.getId()));
				}
			}
		});
		// Load next client
		nextButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Same rule as the previous arrow, loading the client returned by Client.getNext
				// for the current id.
				if(inputChanged)
				{
					if(confirmClose())
					{
						setInput(Client.getNext(input.getId()));
					}
				}
				else
				{
					setInput(Client.getNext(input.getId()));
				}
			}
		});
		// messageButton
		messageButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				MessageDialog.openInformation(shell,
				        Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
				        Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
			}
		});
		addressLabelButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				MessageDialog.openInformation(shell,
				        Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
				        Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
			}
		});
	}

	/**
	 * Same wiring as the overload for association controls, except for what happens after a
	 * successful Ok or Apply. Here the saved client's id is written into the caller selector with
	 * setSelectedId, so the selector ends up pointing at the client just stored.
	 */
	private void createButtonListener(final ForeignKeyConstraintSelector caller)
	{
		if(caller == null)
		{
			// Define Database transfer upon clicking of ok button
			okButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if(onSave())
					{
						shell.close();
					}
				}
			});
			// Define Database transfer upon clicking of apply button
			applyButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					onSave();
				}
			});
		}
		else
		{
			// Define Database transfer upon clicking of ok button
			okButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if(onSave())
					{
						caller.setSelectedId(input.getId());
						shell.close();
					}
				}
			});
			// Define Database transfer upon clicking of apply button
			applyButton.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if(onSave())
					{
						caller.setSelectedId(input.getId());
					}
				}
			});
		}
		// Define Database transfer upon clicking of new button
		newButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if(onSave())
				{
					setInput(null);
				}
			}
		});
		// Abort dialog
		abortButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				shell.close();
			}
		});
		// Load previous client
		prevButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if(inputChanged)
				{
					if(confirmClose())
					{
						setInput(Client.getPrevious(input.getId()));
					}
				}
				else
				{
					setInput(Client.getPrevious(input.getId()));
				}
			}
		});
		// Load next client
		nextButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if(inputChanged)
				{
					if(confirmClose())
					{
						setInput(Client.getNext(input.getId()));
					}
				}
				else
				{
					setInput(Client.getNext(input.getId()));
				}
			}
		});
	}

	/**
	 * Validation method called before the input gets committed<br>
	 * Database update method is only called when this method returns true<br>
	 * Shows a message dialog listing all problems if the input is invalid<br>
	 * 
	 * @return True if the input object is valid
	 */
	protected boolean checkInput()
	{
		// Collects every failure before showing anything, so one dialog lists all problems. With
		// an empty salutation and an empty last name, both message texts are appended in that
		// order.
		boolean inputOK = true;
		String errorMessage = "";
		// Only the exact empty string counts as missing; the text is compared as it stands.
		if(salutationCombo.getText().equals(""))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldSalutationText");
			inputOK = false;
		}
		if(nameText.getText().equals(""))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldLastNameText");
			inputOK = false;
		}
		// The same turnover text is later handed to Utility.parseFloat in commitInputToDB, so it
		// is checked here before any write.
		if(!Utility.isCorrectFloat(turnoverText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatTurnOverText");
			inputOK = false;
		}
		if(!inputOK)
		{
			// Shown only when at least one check failed. The caller then skips commitInputToDB,
			// and the form keeps its edits.
			MessageDialog.openInformation(shell,
			        Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"), errorMessage);
		}
		return inputOK;
	}

	/**
	 * Transfers the input fields and selects into the Database<br>
	 * Inserts a new client or updates the existing one, commits the bookings
	 * and refreshes the client list window. SQL errors are printed and told.
	 * 
	 * @return True if all was stored
	 */
	protected boolean commitInputToDB()
	{
		// A null input means the form shows a client not yet in the database, so this branch
		// builds a Client from the fields and inserts it.
		if(input == null)
		{
			// The id argument is 0 because the real id is only known once insertIntoDB returns it.
			// Both timestamps are set to the current time.
			Client newInput = new Client(0, salutationCombo.getText(), titleCombo.getText(), firstNameText.getText(),
			        nameText.getText(), streetText.getText(), zipCodeText.getText(), cityText.getText(),
			        countryCombo.getText(), annexCombo.getText(), phoneText.getText(), mobileText.getText(),
			        faxText.getText(), emailText.getText(), birthDayCalendar.getDate(), firstContactCalendar.getDate(),
			        taskText.getText(), Utility.parseFloat(turnoverText.getText()), employerSelector.getSelectedId(),
			        shortMessageText.getText(), memoText.getText(), new Timestamp(System.currentTimeMillis()),
			        new Timestamp(System.currentTimeMillis()));
			// Assigned before the insert. The bookings commit below and the setInput call in
			// onSave both work on this object.
			input = newInput;
			try
			{
				int id = input.insertIntoDB();
				// The id returned by the insert is shown at once, before onSave reloads the whole
				// form.
				numberText.setText(new Integer(id).toString());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				// a failed insert leaves the client new
				input = null;
				// input is already back to null while this dialog is open, so the next save tries
				// an insert again instead of an update.
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}
		else
		{
			// The fields are copied into input before updateDB. If the update fails, the in-memory
			// object already holds the edited values while the row does not; onSave then returns
			// false, and the form keeps the edits.
			input.setSalutation(salutationCombo.getText());
			input.setTitle(titleCombo.getText());
			input.setFirstname(firstNameText.getText());
			input.setName(nameText.getText());
			input.setStreet(streetText.getText());
			input.setZipCode(zipCodeText.getText());
			input.setCity(cityText.getText());
			input.setCountry(countryCombo.getText());
			input.setAnnex(annexCombo.getText());
			input.setPhone(phoneText.getText());
			input.setMobile(mobileText.getText());
			input.setFax(faxText.getText());
			input.setEmail(emailText.getText());
			input.setBirthday(birthDayCalendar.getDate());
			input.setFirstContact(firstContactCalendar.getDate());
			input.setTask(taskText.getText());
			input.setTurnover(Utility.parseFloat(turnoverText.getText()));
			input.setEmployerId(employerSelector.getSelectedId());
			input.setShortinfo(shortMessageText.getText());
			input.setNotices(memoText.getText());
			try
			{
				input.updateDB();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}
		// Bookings are committed only after the client row is written, using its id. A failure
		// here still refreshes the list and returns false, so the form stays dirty even though the
		// client row was saved. For a new client, input is set by then, so the next save takes the
		// update path.
		boolean stored = true;
		try
		{
			bookingsControl.commitIntoDB(input.getId());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}
		// The list window is refreshed after both outcomes of the bookings commit, so it shows the
		// client row written above.
		ClientListWindow.instance.update();
		return stored;
	}

	/**
	 * This method pops up a Confirmation message dialog querying the user if he
	 * wants to save the input data
	 * 
	 * @return True if the pending action may proceed, false if it was aborted
	 *         or saving failed
	 */
	private boolean confirmClose()
	{
		MessageDialog dlg;
		// The wording differs for a new client and for changes to a stored one. Both dialogs offer
		// save, discard and abort buttons, with save as the default at index 0.
		if(input == null)
		{
			dlg = new MessageDialog(shell, Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"), null,
			        Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"), MessageDialog.QUESTION, new String[] {
			                Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
			                Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
			                Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText") }, 0);
		}
		else
		{
			dlg = new MessageDialog(shell, Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"), null,
			        Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"), MessageDialog.QUESTION, new String[] {
			                Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
			                Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
			                Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText") }, 0);
		}
		// The returned button index picks the outcome: 0 saves and proceeds only if onSave
		// succeeds, 1 discards and proceeds, and 2 cancels. Any other value falls through to the
		// final return and proceeds like discard.
		switch (dlg.open())
		{
			case 0:
				// When this returns false, the close handler vetoes the close and the arrow
				// handlers keep the current client.
				return onSave();
			case 1:
				return true;
			case 2:
				return false;
		}
		return true;
	}

	/**
	 * This method manages the user click onto the <b>Ok</b>, <b>Apply</b> or
	 * <b>New</b> button
	 * 
	 * @return True if the input was unchanged or has been validated and
	 *         commited into the database
	 */
	private boolean onSave()
	{
		// ignore already saved inputs
		if(!inputChanged)
		{
			// Returning true here lets Ok close and New clear the form without validating an
			// unchanged client.
			return true;
		}
		// If validation or the write fails, this returns false and leaves the form untouched.
		if(checkInput() && commitInputToDB())
		{
			// Reloads the saved object into the form. This clears inputChanged, removes the
			// asterisk, reloads both tabs from the database and renews this window's lock on the
			// id.
			setInput(input);
			return true;
		}
		else
		{
			return false;
		}
	}


}
