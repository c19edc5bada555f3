/*
 * Shows one associate record in an SWT form window and lets the user edit, save, create and step
 * through records, while keeping two windows from editing the same record at once. The public
 * constructor builds the widgets, loads a record or an empty form through setInput, and opens the
 * shell. Every editable widget reports to one shared listener that sets the inputChanged flag and
 * appends an asterisk to the title, except while setInput itself is filling the fields. Saving
 * runs checkInput, then commitInputToDB, then setInput again to reset the flag. Ids being edited
 * are kept in the shared Associate.lockedIds set: setInput adds them, and they are removed when
 * the owning window moves to another record or closes.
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
import org.eclipse.swt.widgets.Text;

import solrenia.gui.list.AssociateListWindow;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Associate;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.util.Utility;

/**
 * Instances come only from the public two-argument constructor, because the one-argument
 * constructor is private and builds widgets without loading any data.
 */
public class AssociateWindow
{

	/**
	 * Record currently shown; null means the form holds a new entry that has not been inserted
	 * yet. Besides commitInputToDB, which onSave always follows with setInput, it is assigned only
	 * in setInput. setInput also moves the lock and resets the change flag, so the lock set and
	 * the title stay in step with this field.
	 */
	private Associate input;

	/**
	 * True while setInput writes into the widgets. Those writes fire modify and selection events,
	 * and this flag keeps them from marking the form as changed.
	 */
	private boolean settingInput = false;

	/**
	 * Set by the first user edit. setInput sets it to true for a new entry and clears it for a
	 * loaded one. onSave returns early when it is false, and the close, previous and next paths
	 * ask for confirmation only when it is true.
	 */
	private boolean inputChanged; // if something in input changed

	/**
	 * True when this window holds the lock on the id of input. It is false when another window
	 * already had that id locked. In that case this window must not remove the id from
	 * Associate.lockedIds when it leaves, or the other window would lose its lock.
	 */
	private boolean inputEditingEnabled;
	
	/**
	 * One listener type covers text modifications, button selections and calendar date changes, so
	 * every editable widget can share the single instance declared below.
	 */
	class InputChangedListener implements ModifyListener,
			SelectionListener, CalendarControl.SWTCalendarListener
	{

		/**
		 * Marks the form dirty only once. The check on inputChanged keeps repeated edits from
		 * appending more asterisks: three keystrokes still leave a single trailing asterisk on the
		 * title.
		 */
		private void inputChanged()
		{
			if (!settingInput)
			{
				if (!inputChanged)
				{
					inputChanged = true;
					shell.setText(shell.getText() + "*");
				}
			}
		}

		/**
		 * Each callback only forwards to inputChanged; the event contents are not read.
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
	 * Shared instance, registered in the constructor on every editable widget.
	 */
	private InputChangedListener inputChangedListener = new InputChangedListener();

	private Shell shell;
	private int titleBarHeight;
	// Swt components
	private final Label numberLabel;
	private final Text numberText;
	private final Combo salutationCombo;
	private final Combo titleCombo;
	private final Text firstNameText;
	private final Text nameText;
	private final Text streetText;
	private final Text zipCodeText;
	private final Text cityText;
	private final Combo countryCombo;
	private final Combo annexCombo;
	private final Text phoneText;
	private final Text mobileText;
	private final Text faxText;
	private final Text emailText;
	private final CalendarControl birthDayCalendar;
	private final CalendarControl firstContactCalendar;
	/**
	 * Four radio buttons. Array index plus one is the stored entitlement value, from 1 to 4, and 0
	 * means none is selected.
	 */
	private final Button[] entitlementButtons;
	private final Text passwordText;
	private final Text jobText;
	private final Text shortMessageText;
	private final Text memoText;
	private final Button okButton, applyButton, newButton, abortButton;
	private final Button prevButton, nextButton;
	private final Button addressLabelButton;

	/**
	 * AssociateWindow constructor
	 * 
	 * @param parent
	 *            window's parent
	 */
	private AssociateWindow(Shell parent)
	{
		// The shell has only the SWT.CLOSE style and a fixed size of 850 by 560. Its single-column
		// grid stacks the main form group, the tab folder and the button row in the order they are
		// created.
		shell = new Shell(parent, SWT.CLOSE);
		shell.setSize(850, 560);
		shell.setLayout(new GridLayout(1, false));
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "AssociateWindow");

		// Close handler, reached from the window's close box and from shell.close() in the ok and
		// abort buttons. When there are unsaved changes it asks confirmClose, and a false answer
		// sets event.doit to false, which cancels the close.
		shell.addListener(SWT.Close, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
					{
						// The id is released only after the user agreed to close, and only when
						// this window owns the lock.
						if (inputEditingEnabled && input != null)
							Associate.lockedIds.remove(new Integer(input
									.getId()));
					} else
						event.doit = false;
				} else
				{
					// An unchanged form closes without asking but still releases the lock if this
					// window owns it.
					if (input != null && inputEditingEnabled)
						Associate.lockedIds.remove(new Integer(input.getId()));
				}
			}
		});

		// The main form fills the shell and takes all extra space in both directions, so the tab
		// folder and button row keep their preferred heights.
		GridData mgd = new GridData();
		mgd.horizontalAlignment = GridData.FILL;
		mgd.verticalAlignment = GridData.FILL;
		mgd.grabExcessHorizontalSpace = true;
		mgd.grabExcessVerticalSpace = true;

		Group mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mgd);
		// Two columns: leftColumn holds the number, name and address; rightColumn holds the
		// contact data and the remaining fields.
		mainForm.setLayout(new GridLayout(2, false));

		TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");
		GridData tgd = new GridData();

		// The tab folder gets a fixed height hint of 130 pixels and stretches only horizontally.
		tgd.heightHint = 130;
		tgd.horizontalAlignment = GridData.FILL;
		tgd.grabExcessHorizontalSpace = true;
		tabs.setLayoutData(tgd);

		Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		GridData lcgd = new GridData();
		// The left column asks for 410 pixels of width and aligns to the top, so it does not
		// stretch vertically when the right column is taller.
		lcgd.widthHint = 410;
		lcgd.horizontalAlignment = GridData.FILL;
		lcgd.grabExcessHorizontalSpace = true;
		lcgd.verticalAlignment = GridData.BEGINNING;
		leftColumn.setLayoutData(lcgd);

		Composite rightColumn = new Composite(mainForm, SWT.NONE);
		rightColumn.setLayout(new GridLayout(1, false));
		GridData rightColumnGridData = new GridData();
		rightColumnGridData.horizontalAlignment = GridData.FILL;
		rightColumnGridData.grabExcessHorizontalSpace = true;
		rightColumn.setLayoutData(rightColumnGridData);
		
		// Number row. Its read-only text is filled by setInput with the record id and by
		// commitInputToDB with the id returned from the insert.
		Composite numberComp = new Composite(leftColumn, SWT.NONE);
	    numberComp.setLayout(new GridLayout(2, false));
	    
	    numberLabel = new Label(numberComp, SWT.READ_ONLY);
        numberLabel.setText(Messages.getString("GUIText.NumberText"));
        numberLabel.setAlignment(SWT.RIGHT);
        GridData numberLabelGridData = new GridData();
	    numberLabelGridData.widthHint = 58;
	    numberLabel.setLayoutData(numberLabelGridData);

        numberText = new Text(numberComp, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		numberText.addModifyListener(inputChangedListener);
		numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip"));
		
		Group nameField = new Group(leftColumn, SWT.NONE);
		nameField.setText(Messages.getString("GUIText.NameFieldText"));
		nameField.setLayout(new GridLayout(2, false));
		
		GridData nameFieldGridData = new GridData();
	    nameFieldGridData.horizontalAlignment = GridData.FILL;
	    nameFieldGridData.grabExcessHorizontalSpace = true;
	    nameField.setLayoutData(nameFieldGridData);
	    
	    Group contactField = new Group(rightColumn, SWT.NONE);
	    contactField.setText(Messages.getString("GUIText.ContactFieldText"));
	    GridLayout contactGridLayout = new GridLayout(2, false);
	    contactGridLayout.marginHeight = 11;
	    contactField.setLayout(contactGridLayout);
	    
	    
	    GridData contactFieldGridData = new GridData();
	    contactFieldGridData.horizontalAlignment = GridData.FILL;
	    contactFieldGridData.grabExcessHorizontalSpace = true;
	    contactField.setLayoutData(contactFieldGridData);

		Label salutationLabel = new Label(nameField, SWT.READ_ONLY);
		salutationLabel.setText(Messages.getString("GUIText.SalutationText"));
		salutationLabel.setAlignment(SWT.RIGHT);
		GridData salutationLabelGridData = new GridData();
		// A width hint of 55 matches the street label below, so the first columns of the name and
		// address groups line up.
		salutationLabelGridData.widthHint = 55;
		salutationLabel.setLayoutData(salutationLabelGridData);
		
		Composite nameRowCompletion = new Composite(nameField, SWT.NONE);
		// Zero-margin three-column layout shared by the name row, the city row and the country
		// row, so the widgets inside those rows line up with the other fields of their group.
		GridLayout rcgl = new GridLayout(3, false);
		rcgl.marginWidth = 0;
		rcgl.marginHeight = 0;
		nameRowCompletion.setLayout(rcgl);

		salutationCombo = new Combo(nameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		   salutationCombo.setData("ATOSJ_COMPONENT_NAME_KEY","SalutationCombo");
		   Enumeration.addSalutationEnums(salutationCombo);
		   // Salutation and last name get a light yellow background and the
		   // Utility.checkEmptyListener focus listener. They are two of the three inputs
		   // checkInput requires; the third is the entitlement.
		   salutationCombo.setBackground(Utility.LIGHT_YELLOW);
		   salutationCombo.addFocusListener(Utility.checkEmptyListener);
		   // No more than 13 characters can be typed into the salutation.
		   salutationCombo.setTextLimit(13);
		   GridData scgd = new GridData();
		   scgd.widthHint = 80;
		   salutationCombo.setLayoutData(scgd);
		   salutationCombo.setToolTipText(Messages.getString("GUIText.SalutationToolTip"));
		   salutationCombo.addModifyListener(inputChangedListener);

		
		Label titleLabel = new Label(nameRowCompletion, SWT.READ_ONLY);
		titleLabel.setText(Messages.getString("GUIText.TitelText"));

		titleCombo = new Combo(nameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		titleCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "TitleCombo");
		Enumeration.addTitleEnums(titleCombo);
		Utility.setLength(titleCombo, 13);
		titleCombo.setToolTipText(Messages.getString("GUIText.TitelToolTip"));
		titleCombo.addModifyListener(inputChangedListener);

		Label firstNameLabel = new Label(nameField, SWT.READ_ONLY);
		firstNameLabel.setText(Messages.getString("GUIText.FirstNameText")); //$NON-NLS-1$
		Utility.alignRight(firstNameLabel);

		firstNameText = new Text(nameField, SWT.BORDER | SWT.SINGLE | SWT.CHECK);
		firstNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstNameText");
		Utility.setLength(firstNameText, 30);
		firstNameText.setToolTipText(Messages.getString("GUIText.FirstNameToolTip"));
		firstNameText.addModifyListener(inputChangedListener);

		Label nameLabel = new Label(nameField, SWT.READ_ONLY);
		nameLabel.setText(Messages.getString("GUIText.LastNameText")); //$NON-NLS-1$
		Utility.alignRight(nameLabel);

		nameText = new Text(nameField, SWT.SINGLE | SWT.BORDER);
		nameText.setData("ATOSJ_COMPONENT_NAME_KEY", "NameText");
		Utility.setLength(nameText, 30);
		nameText.setToolTipText(Messages.getString("GUIText.LastNameToolTip"));
		nameText.setBackground(Utility.LIGHT_YELLOW);
		nameText.addFocusListener(Utility.checkEmptyListener);
		nameText.addModifyListener(inputChangedListener);

		Group addressField = new Group(leftColumn, SWT.NONE);
		addressField.setText(Messages.getString("GUIText.AdressFieldText"));
		addressField.setLayout(new GridLayout(2, false));
		GridData addressFieldGridData = new GridData();
		addressFieldGridData.horizontalAlignment = GridData.FILL;
		addressFieldGridData.grabExcessHorizontalSpace = true;
		addressField.setLayoutData(addressFieldGridData);

		Label streetLabel = new Label(addressField, SWT.READ_ONLY);
		streetLabel.setText(Messages.getString("GUIText.StreetText"));
		streetLabel.setAlignment(SWT.RIGHT);
		GridData streetLabelGridData = new GridData();
		streetLabelGridData.widthHint = 55;
		streetLabel.setLayoutData(streetLabelGridData);

		streetText = new Text(addressField, SWT.SINGLE | SWT.BORDER);
		streetText.setData("ATOSJ_COMPONENT_NAME_KEY", "StreetText");
		Utility.setLength(streetText, 50);
		streetText.setToolTipText(Messages.getString("GUIText.StreetToolTip"));
		streetText.addModifyListener(inputChangedListener);

		Label cityLabel = new Label(addressField, SWT.READ_ONLY);
		cityLabel.setText(Messages.getString("GUIText.CityZipCodeText"));
		Utility.alignRight(cityLabel);

		Composite cityRowCompletion = new Composite(addressField, SWT.NONE);
		// Reuses rcgl, the same zero-margin layout instance as the name row.
		cityRowCompletion.setLayout(rcgl);

		zipCodeText = new Text(cityRowCompletion, SWT.SINGLE | SWT.BORDER);
		zipCodeText.setData("ATOSJ_COMPONENT_NAME_KEY", "ZipCodeText");
		Utility.setLength(zipCodeText, 5);
		zipCodeText.setToolTipText(Messages.getString("GUIText.ZipCodeToolTip"));
		zipCodeText.addModifyListener(inputChangedListener);

		cityText = new Text(cityRowCompletion, SWT.SINGLE | SWT.BORDER);
		cityText.setData("ATOSJ_COMPONENT_NAME_KEY", "CityText");
		Utility.setLength(cityText, 30);
		cityText.setToolTipText(Messages.getString("GUIText.CityToolTip"));
		cityText.addModifyListener(inputChangedListener);

		Label countryLabel = new Label(addressField, SWT.READ_ONLY);
		countryLabel.setText(Messages.getString("GUIText.CountryText"));
		Utility.alignRight(countryLabel);

		Composite countryRowCompletion = new Composite(addressField, SWT.NONE);
		countryRowCompletion.setLayout(rcgl);

		countryCombo = new Combo(countryRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		countryCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CountryCombo");
		Enumeration.addCountryEnums(countryCombo);
		Utility.setLength(countryCombo, 13);
		countryCombo.addModifyListener(inputChangedListener);
		countryCombo.setToolTipText(Messages.getString("GUIText.CountryToolTip"));

		Label annexLabel = new Label(countryRowCompletion, SWT.READ_ONLY);
		annexLabel.setText(Messages.getString("GUIText.AnnexText"));

		annexCombo = new Combo(countryRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		annexCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "AnnexCombo");
		Enumeration.addAnnexEnums(annexCombo);
		Utility.setLength(annexCombo, 13);
		annexCombo.setToolTipText(Messages.getString("GUIText.AnnexToolTip"));
		annexCombo.addModifyListener(inputChangedListener);

		Label phoneLabel = new Label(contactField, SWT.READ_ONLY);
		phoneLabel.setText(Messages.getString("GUIText.PhoneText")); //$NON-NLS-1$
		phoneLabel.setAlignment(SWT.RIGHT);
	    GridData phoneLabelGridData = new GridData();
	    // Width hints of 97 here and 100 on the birthday label set the first column of the contact
	    // group and of the composite below it.
	    phoneLabelGridData.widthHint = 97;
	    phoneLabel.setLayoutData(phoneLabelGridData);

		phoneText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		phoneText.setData("ATOSJ_COMPONENT_NAME_KEY", "PhoneText");
		Utility.setLength(phoneText, 20);
		phoneText.setToolTipText(Messages.getString("GUIText.PhoneToolTip"));
		phoneText.addModifyListener(inputChangedListener);

		Label mobileLabel = new Label(contactField, SWT.READ_ONLY);
		mobileLabel.setText(Messages.getString("GUIText.MobileText")); //$NON-NLS-1$
		Utility.alignRight(mobileLabel);

		mobileText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		mobileText.setData("ATOSJ_COMPONENT_NAME_KEY", "MobileText");
		Utility.setLength(mobileText, 20);
		mobileText.setToolTipText(Messages.getString("GUIText.MobileToolTip"));
		mobileText.addModifyListener(inputChangedListener);

		Label faxLabel = new Label(contactField, SWT.READ_ONLY);
		faxLabel.setText(Messages.getString("GUIText.FaxText")); //$NON-NLS-1$
		Utility.alignRight(faxLabel);

		faxText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		faxText.setData("ATOSJ_COMPONENT_NAME_KEY", "FaxText");
		Utility.setLength(faxText, 20);
		faxText.setToolTipText(Messages.getString("GUIText.FaxToolTip"));
		faxText.addModifyListener(inputChangedListener);

		Label emailLabel = new Label(contactField, SWT.READ_ONLY);
		emailLabel.setText(Messages.getString("GUIText.EmailText")); //$NON-NLS-1$
		Utility.alignRight(emailLabel);

		emailText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		emailText.setData("ATOSJ_COMPONENT_NAME_KEY", "EmailText");
		Utility.setLength(emailText, 256, 20);
		emailText.setToolTipText(Messages.getString("GUIText.EmailToolTip"));
		emailText.addModifyListener(inputChangedListener);

		Composite additionalComponentsComp = new Composite(rightColumn, SWT.NONE);
		additionalComponentsComp.setLayout(new GridLayout(2, false));

		Label birthDayLabel = new Label(additionalComponentsComp, SWT.READ_ONLY);
		birthDayLabel.setText(Messages.getString("GUIText.BirthdayText")); //$NON-NLS-1$
		birthDayLabel.setAlignment(SWT.RIGHT);
		GridData birthDayLabelGridData = new GridData();
	    birthDayLabelGridData.widthHint = 100;
	    birthDayLabel.setLayoutData(birthDayLabelGridData);

		// Calendar changes reach the dirty flag through addSWTCalendarlistener rather than through
		// a modify listener.
		birthDayCalendar = new CalendarControl(additionalComponentsComp,
				titleBarHeight);
		birthDayCalendar.setData("ATOSJ_COMPONENT_NAME_KEY",
				"BirthDayCalendar");
		birthDayCalendar.addSWTCalendarlistener(inputChangedListener);
		birthDayCalendar.setToolTipText(Messages.getString("GUIText.BirthdayToolTip"));

		Label firstContactLabel = new Label(additionalComponentsComp,
				SWT.READ_ONLY);
		firstContactLabel.setText(Messages.getString("GUIText.FirstContactText")); //$NON-NLS-1$
		Utility.alignRight(firstContactLabel);

		firstContactCalendar = new CalendarControl(additionalComponentsComp,
				titleBarHeight);
		firstContactCalendar.setData("ATOSJ_COMPONENT_NAME_KEY",
				"FirstContactCalendar");
		firstContactCalendar.addSWTCalendarlistener(inputChangedListener);
		firstContactCalendar.setToolTipText(Messages.getString("GUIText.FirstContactToolTip"));

		Label authorizationLabel = new Label(additionalComponentsComp,
				SWT.READ_ONLY);
		authorizationLabel.setToolTipText(Messages.getString("GUIText.AuthorizationToolTip"));
		Utility.alignRight(authorizationLabel);
		authorizationLabel.setText(Messages.getString("GUIText.AuthorizationText")); //$NON-NLS-1$

		Composite entitlementGroup = new Composite(additionalComponentsComp,
				SWT.NONE);

		// Two columns lay the four radio buttons out as a 2 by 2 grid.
		entitlementGroup.setLayout(new GridLayout(2, false));

		// All four radios share one parent, so SWT keeps at most one of them selected.
		entitlementButtons = new Button[4];
		for (int i = 0; i < entitlementButtons.length; i++)
			entitlementButtons[i] = new Button(entitlementGroup,
					SWT.RADIO);

		// Button order fixes the stored value: index 0 is entitlement 1, up to index 3 for
		// entitlement 4. Reordering these buttons changes the meaning of values already stored.
		entitlementButtons[0].setText(Messages.getString("GUIText.EntitlementButtonsSeminarAdministratorText")); //$NON-NLS-1$
		entitlementButtons[0].addSelectionListener(inputChangedListener);
		entitlementButtons[1].setText(Messages.getString("GUIText.EntitlementButtonsCustomerAdministratorText")); //$NON-NLS-1$
		entitlementButtons[1].addSelectionListener(inputChangedListener);
		entitlementButtons[2].setText(Messages.getString("GUIText.EntitlementButtonsPresentatioOrganizerText")); //$NON-NLS-1$
		entitlementButtons[2].addSelectionListener(inputChangedListener);
		entitlementButtons[3].setText(Messages.getString("GUIText.EntitlementButtonsAdministratorText")); //$NON-NLS-1$
		entitlementButtons[3].addSelectionListener(inputChangedListener);

		Label passwordLabel = new Label(additionalComponentsComp,
				SWT.READ_ONLY);
		Utility.alignRight(passwordLabel);
		passwordLabel.setText(Messages.getString("GUIText.PasswordText")); //$NON-NLS-1$

		passwordText = new Text(additionalComponentsComp, SWT.SINGLE
				| SWT.BORDER);
		passwordText.setData("ATOSJ_COMPONENT_NAME_KEY",
				"PasswordText");
		Utility
				.setLength(passwordText, 6);
		passwordText.setToolTipText(Messages.getString("GUIText.PasswordToolTip"));
		passwordText.addModifyListener(inputChangedListener);

		Label jobLabel = new Label(additionalComponentsComp, SWT.READ_ONLY);
		Utility.alignRight(jobLabel);
		jobLabel.setText(Messages.getString("GUIText.JobText")); //$NON-NLS-1$

		jobText = new Text(additionalComponentsComp, SWT.SINGLE | SWT.BORDER);
		jobText.setData("ATOSJ_COMPONENT_NAME_KEY", "JobText");
		Utility
				.setLength(jobText, 30);
		jobText.setToolTipText(Messages.getString("GUIText.JobToolTip"));
		jobText.addModifyListener(inputChangedListener);

		// These two texts sit on tabs instead of in the columns. Utility.createTextTab returns the
		// text widgets, which are wired to the shared listener like the others.
		shortMessageText = Utility.createTextTab(tabs, Messages.getString("GUIText.ShortMessageText"), null, 200);
		shortMessageText.setData("ATOSJ_COMPONENT_NAME_KEY","ShortMessageText");
		shortMessageText.addModifyListener(inputChangedListener);

		memoText = Utility.createTextTab(tabs, Messages.getString("GUIText.MemoText"), null, 200);
		memoText.setData("ATOSJ_COMPONENT_NAME_KEY", "MemoText");
		memoText.addModifyListener(inputChangedListener);
		
		// The button row reuses the shell's style bits. Its seven columns hold the four push
		// buttons, the two arrows and the address button, in creation order.
		Composite buttons = new Composite(shell, shell.getStyle());
		buttons.setLayout(new GridLayout(7, false));

		okButton = new Button(buttons, SWT.PUSH);
		   okButton.setText(Messages.getString("GUIText.OkButtonText"));
		   okButton .setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		   applyButton = new Button(buttons, SWT.PUSH);
		   applyButton .setText(Messages.getString("GUIText.ApplyButtonText"));
		   applyButton .setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		   newButton = new Button(buttons, SWT.PUSH);
		   newButton .setText(Messages.getString("GUIText.NewButtonText"));
		   newButton .setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		   abortButton = new Button(buttons, SWT.PUSH);
		   abortButton .setText(Messages.getString("GUIText.AbortButtonText"));
		   abortButton .setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// One GridData object is shared by both arrow buttons: 23 pixels wide and filling the row
		// height.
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

		addressLabelButton = new Button(buttons, SWT.PUSH);
		addressLabelButton.setText(Messages.getString("GUIText.AddressButtonText"));
		addressLabelButton.setEnabled(true);
		addressLabelButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Listeners are attached last, after every final button field has been assigned.
		createButtonListener();
	}

	/**
	 * Creates the window, shows the given entry and opens it.
	 * 
	 * @param parent
	 * @param input
	 */
	public AssociateWindow(Shell parent, Associate input)
	{
		// Build, then load, then open. setInput needs the widgets to exist, and opening after
		// loading means the window first appears with its data and title already set.
		this(parent);
		setInput(input);
		shell.open();
	}

	/**
	 * Set this window's data from input.<br>
	 * If input param is null sets for a new entry in list.<br>
	 * input param can be null (for new entry), don't set it directly, but call
	 * this method!
	 * 
	 * @param associate
	 */
	private void setInput(Associate associate)
	{
		// Set before any widget write, because each setText below fires a modify event that would
		// otherwise mark the form dirty. The step after it releases the lock on the record being
		// left, but only if this window held it: stepping from id 7 to id 8 frees 7 before 8 is
		// locked.
		settingInput = true; // don't check changes, while this method is
		// running!
		if (input != null && inputEditingEnabled)
			Associate.lockedIds.remove(new Integer(input.getId()));

		if (associate == null) // set empty fields if input is null
		{
			// New entry: there is no id yet, so the number row is disabled, and every field, both
			// dates and all radios are cleared.
			numberLabel.setEnabled(false);
			numberText.setEnabled(false);
			numberText.setText("");

			salutationCombo.setFocus();
			salutationCombo.setText("");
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
			for (int i = 0; i < entitlementButtons.length; i++)
				entitlementButtons[i].setSelection(false);
			passwordText.setText("");
			jobText.setText("");
			shortMessageText.setText("");
			memoText.setText("");
		} else
		// set data (input != null)
		{
			salutationCombo.setFocus();
			numberLabel.setEnabled(true);
			numberText.setEnabled(true);
			// Loaded entry: each string getter that returns null is mapped to an empty string,
			// since SWT's setText rejects null.
			numberText.setText(new Integer(associate.getId()).toString());
			if (associate.getSalutation() != null)
				salutationCombo.setText(associate.getSalutation());
			else
				salutationCombo.setText("");
			if (associate.getTitle() != null)
				titleCombo.setText(associate.getTitle());
			else
				titleCombo.setText("");
			if (associate.getFirstname() != null)
				firstNameText.setText(associate.getFirstname());
			else
				firstNameText.setText("");

			if (associate.getName() != null)
				nameText.setText(associate.getName());
			else
				nameText.setText("");
			if (associate.getStreet() != null)
				streetText.setText(associate.getStreet());
			else
				streetText.setText("");
			if (associate.getZipCode() != null)
				zipCodeText.setText(associate.getZipCode());
			else
				zipCodeText.setText("");
			if (associate.getCity() != null)
				cityText.setText(associate.getCity());
			else
				cityText.setText("");
			if (associate.getCountry() != null)
				countryCombo.setText(associate.getCountry());
			else
				countryCombo.setText("");
			if (associate.getAnnex() != null)
				annexCombo.setText(associate.getAnnex());
			else
				annexCombo.setText("");
			if (associate.getPhone() != null)
				phoneText.setText(associate.getPhone());
			else
				phoneText.setText("");
			if (associate.getMobile() != null)
				mobileText.setText(associate.getMobile());
			else
				mobileText.setText("");
			if (associate.getFax() != null)
				faxText.setText(associate.getFax());
			else
				faxText.setText("");
			if (associate.getEmail() != null)
				emailText.setText(associate.getEmail());
			else
				emailText.setText("");

			
			// Dates are passed on unchanged, null included; the new-entry branch above also passes
			// null to clear them.
			birthDayCalendar.setDate(associate.getBirthday());
			firstContactCalendar
					.setDate(associate.getFirstContact());

			// Entitlement n selects the radio at index n-1. For example, 3 selects
			// entitlementButtons[2] and deselects the others. A stored 0 skips the loop.
			if (associate.getEntitlement() != 0)
				for (int i = 0; i < entitlementButtons.length; i++)
					entitlementButtons[i]
							.setSelection((associate.getEntitlement() - 1) == i);
			if (associate.getPassword() != null)
				passwordText.setText(associate.getPassword());
			else
				passwordText.setText("");
			if (associate.getOccupation() != null)
				jobText.setText(associate.getOccupation());
			else
				jobText.setText("");
			if (associate.getShortinfo() != null)
				shortMessageText.setText(associate.getShortinfo());
			else
				shortMessageText.setText("");
			if (associate.getNotices() != null)
				memoText.setText(associate.getNotices());
			else
				memoText.setText("");
		}

		// lock entry, if another window is editing the same entry
		if (associate != null)
		{
			// Lock check. If another window already holds this id, every input widget and action
			// button is disabled and inputEditingEnabled becomes false; otherwise this window adds
			// the id and owns the lock. A new entry has no id, so it is always editable.
			boolean alreadyEditing = Associate.lockedIds
					.contains(new Integer(associate.getId()));
			setInputComponentsEnabled(!alreadyEditing);
			if (!alreadyEditing)
				Associate.lockedIds.add(new Integer(associate.getId()));
		} else
			setInputComponentsEnabled(true);

		this.input = associate;
		inputChanged = associate == null; // a new entry counts as changed
		// and marks the shellText
		prevButton.setEnabled(this.input != null);
		nextButton.setEnabled(this.input != null);

		// set shellText
		String shellText;
		// For a loaded record the title joins the id, salutation, name and the text of the
		// selected entitlement radio with commas. For example, id 42 with entitlement 2 gives "42,
		// ", the salutation, ", ", the name, ", " and the label of entitlementButtons[1], followed
		// by the appended window title text.
		if (this.input == null)
			shellText = Messages.getString("GUIText.NewItemWindowTitleText");
		else
			shellText = this.input.getId()
					+ ", "
					+ this.input.getSalutation()
					+ ", "
					+ this.input.getName()
					+ ", "
					+ (this.input.getEntitlement() != 0 ? entitlementButtons[this.input.getEntitlement() - 1]
							.getText() : "");
		shellText += Messages.getString("GUIText.AssociateWindowTitleText");
		// A new entry starts with the asterisk here, because inputChanged is already true and the
		// listener, blocked by settingInput, cannot add it.
		if (this.input == null)
			shellText += "*";
		shell.setText(shellText);

		// Cleared last, after all widget writes, so that later user edits are tracked again.
		settingInput = false; // ready setting data, now check for changes again
	}

	/**
	 * Enable or disable the input components and buttons (except the number
	 * label and the address button)<br>
	 * Used for disabling processing of an entry, when it's already opened by
	 * another window.
	 * 
	 * @param enabled
	 */
	private void setInputComponentsEnabled(boolean enabled)
	{
		// Enables or disables every input widget and the six action buttons together; numberLabel
		// and addressLabelButton are left untouched.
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
		for (int i = 0; i < entitlementButtons.length; i++)
			entitlementButtons[i].setEnabled(enabled);
		passwordText.setEnabled(enabled);
		jobText.setEnabled(enabled);
		shortMessageText.setEnabled(enabled);
		memoText.setEnabled(enabled);

		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);

		// Records whether this window owns the lock; the close handler and setInput read it before
		// removing the id from Associate.lockedIds.
		inputEditingEnabled = enabled;
	}

	/**
	 * Returns the set entitlement value. If none is set, returns 0.
	 * 
	 * @return the entitlement
	 */
	private int getEntitlementValue()
	{
		// Scans all radios and keeps the last selected index plus one. With SWT radio grouping at
		// most one is selected: index 1 selected returns 2, and none selected returns 0.
		int val = 0;
		for (int i = 0; i < entitlementButtons.length; i++)
			if (entitlementButtons[i].getSelection())
				val = i+1;

		return val;
	}

	/**
	 * Checks entered data. If data are incomplete a message dialog is
	 * shown for indicating.
	 * 
	 * @return true if entered data are ok
	 */
	protected boolean checkInput()
	{
		// All three mandatory checks run even after one fails, so their messages are concatenated
		// into one dialog. An empty last name with no entitlement shows both texts together.
		boolean inputOK = true;
		String errorMessage = ""; //$NON-NLS-1$

		   if(salutationCombo.getText().equals(""))
		   {
		    errorMessage+=Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldSalutationText");
		    inputOK=false;
		   }

		   if(nameText.getText().equals(""))
		   {
		    errorMessage+=Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldLastNameText");
		    inputOK=false;
		   }
		   
		   if(getEntitlementValue()==0)
		   {
		    errorMessage+=Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldEntitlementText");
		    inputOK=false;
		   }
		
		// The dialog is only informational; the caller decides what to do with the false result.
		if( !inputOK )
		{
			MessageDialog.openInformation(shell,Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"), errorMessage);
		}
		
		return inputOK;
	}

	/**
	 * Create the listener which is attached to the Buttons of the
	 * AssociateWindow.
	 * <ul>
	 * <li>Save
	 * <li>Apply
	 * <li>New
	 * <li>Abort
	 * <li>Previous
	 * <li>Next
	 * <li>Address
	 */
	private void createButtonListener()
	{
		// Ok saves, then closes only if the save succeeded. A successful save clears inputChanged
		// through setInput, so the close handler just releases the lock without asking again.
		okButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (onSave())
					shell.close();
			}
		});

		// Apply saves and keeps the window open; a failed check or write leaves the form dirty.
		applyButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				onSave();
			}
		});

		// New saves any pending changes, then clears the form for a new entry. If saving fails,
		// the current form stays.
		newButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (onSave())
					setInput(null);
			}
		});

		// Abort goes through the close handler, which asks whether to save when the form is dirty.
		abortButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				shell.close();
			}
		});

		// Previous and next ask confirmClose only when the form is dirty. Choosing not to save
		// loads the neighbouring record and drops the edits. Both read input.getId(), which is why
		// setInput disables the arrows for a new entry.
		prevButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
						setInput(Associate.getPrevious(input.getId()));
				} else
					setInput(Associate.getPrevious(input.getId()));
			}
		});

		nextButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
						setInput(Associate.getNext(input.getId()));
				} else
					setInput(Associate.getNext(input.getId()));
			}
		});

		// The address button only shows an information dialog with two texts from Messages.
		addressLabelButton.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				MessageDialog.openInformation(shell, Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
						Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
			}
		});
	}

	/**
	 * save values of components to DB
	 * 
	 * @return true if stored, false after telling the user of a failure
	 */
	protected boolean commitInputToDB()
	{		
		// A null input means the window holds a new entry. It is inserted, and the window keeps
		// the new object as its input, so later saves update it instead of inserting again. A
		// failed insert leaves the entry new.
		if (input == null) // insert new entry into DB
		{
			// Insert path: the entitlement and all widget values go into a new Associate with id 0
			// and two timestamps taken from the current time.
			int entitlement = getEntitlementValue();
			
			Associate newInput = new Associate(0, salutationCombo.getText(),
					titleCombo.getText(), firstNameText.getText(), nameText
							.getText(), streetText.getText(), zipCodeText
							.getText(), cityText.getText(), countryCombo
							.getText(), annexCombo.getText(), phoneText
							.getText(), mobileText.getText(), faxText.getText(),
					emailText.getText(), birthDayCalendar.getDate(),
					firstContactCalendar
							.getDate(), entitlement,
					passwordText.getText(), jobText.getText(),
					shortMessageText.getText(), memoText
							.getText(),
					new Timestamp(System.currentTimeMillis()),
					new Timestamp(System.currentTimeMillis()));
			// input is assigned before the insert so that the catch block can reset it.
			input = newInput;
			try
			{
				// insertIntoDB returns the new id, which appears in the number field at once.
				// onSave then calls setInput, which locks that id and rebuilds the title.
				int id = input.insertIntoDB();
				numberText.setText(new Integer(id).toString());
			} catch (SQLException e)
			{
				e.printStackTrace();
				input = null;
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		} else
		// update existing entry in DB
		{
			// Update path: every widget value is written into the existing object before updateDB,
			// so the object already carries the edits when the write fails and false is returned.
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
			input.setFirstContact(firstContactCalendar
					.getDate());
			input.setEntitlement(getEntitlementValue());
			input.setPassword(passwordText.getText());
			input.setOccupation(jobText.getText());
			input.setShortinfo(shortMessageText.getText());
			input.setNotices(memoText.getText());

			try
			{
				input.updateDB();
			} catch (SQLException e)
			{
				e.printStackTrace();
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}
		// After either successful write the list window refreshes through its static instance.
		// This line is not reached on failure, because both catch blocks return.
		AssociateListWindow.instance.update();
		return true;
	}

	/**
	 * Ask user for confirmation to close this window.<br>
	 * Returns false if the user aborts or if saving fails.
	 * 
	 * @return if user really wants to close
	 */
	private boolean confirmClose()
	{
		MessageDialog dlg;

		// The two dialog variants differ only in their texts: one is for a new entry that was
		// never stored, the other for changes to a stored record. Both put yes, no and abort at
		// indices 0, 1 and 2, with 0 as the default.
		if (input == null) // if new entry was not stored
			dlg = new MessageDialog(shell,
					Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"),
					null,
					Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"),
					MessageDialog.QUESTION,
					new String[] {
							Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText") }, 0);
		else
			dlg = new MessageDialog(
					shell,
					Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"),
					null,
					Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"),
					MessageDialog.QUESTION,
					new String[] {
							Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText") }, 0);
		// open() returns the index of the pressed button; any other value falls through the switch
		// to the final return true.
		switch (dlg.open())
		{
		case 0: // yes, save
			// The answer "yes" returns the result of onSave, so a failed mandatory-field check or
			// write keeps the window open instead of discarding the edits.
			return onSave();
		// No returns true without saving, so the caller carries on and the edits are lost.
		case 1: // no, don't save
			return true;
		case 2: // abort
			return false;
		}
		return true;

	}

	/**
	 * Save changes (if present)
	 * 
	 * @return returns true, if proceeding is OK
	 */
	private boolean onSave()
	{
		// An unchanged form has nothing to write, so callers continue as if it were saved. Ok, new
		// and the arrows therefore reach the database only for a changed form.
		if (!inputChanged) // if nothing has changed return
			return true;

		// checkInput runs first and short-circuits the write; commitInputToDB shows its own error
		// dialog when it fails.
		if (checkInput() && commitInputToDB()) // if input ok and saved to DB reopen this entry
		{
			// Reloading the same record clears inputChanged and removes the asterisk from the
			// title. For a newly inserted entry it also takes the lock on the new id.
			setInput(input);
			return true;
		}

		return false;
	}
}
