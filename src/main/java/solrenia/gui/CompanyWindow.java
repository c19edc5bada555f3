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

import solrenia.gui.list.CompanyListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.ItemListener;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Company;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.util.Utility;

/**
 * FormWindow to display and enter company data.<br>
 * Contains tables to manage the assigned employees and where the company is
 * booked in.
 * 
 * @see solrenia.gui.util.AssociationTabControl
 */
public class CompanyWindow {
	/**
	 * Marks the input as changed and appends '*' to the shell-text.
	 */
	class InputChangedListener implements ModifyListener, SelectionListener,
			CalendarControl.SWTCalendarListener, ItemListener {
		private void inputChanged() {
			// settingInput filters out fills done by setInput. The inputChanged check appends the
			// '*' only on the first change. setInput later rewrites the title and resets the flag,
			// which removes the star again.
			if (!settingInput && !inputChanged) {
				inputChanged = true;
				shell.setText(shell.getText() + '*');
			}
		}

		public void modifyText(ModifyEvent e) {
			inputChanged();
		}

		public void widgetSelected(SelectionEvent e) {
			inputChanged();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			inputChanged();
		}

		public void dateChanged(CalendarControl.SWTCalendarEvent event) {
			inputChanged();
		}

		public void itemChanged() {
			inputChanged();
		}
	}

	/**
	 * <code>true</code> while setInput() fills the components, so these
	 * changes are not counted as user input.
	 */
	private boolean settingInput = false;

	/**
	 * True when the shown data has not been written. A new entry starts out as changed, so the
	 * first save cannot be skipped.
	 */
	private boolean inputChanged;

	/**
	 * True while this window holds the lock for input in Company.lockedIds and its inputs are
	 * enabled.
	 */
	private boolean inputEditingEnabled;

	private InputChangedListener inputChangedListener = new InputChangedListener();

	/**
	 * Actual company data, <code>null</code>, if we're creating a new one.
	 */
	private Company input;

	/**
	 * Shell for all of the GUI components.
	 */
	private Shell shell;

	/**
	 * Height of the title bar passed to the calendar controls; never assigned,
	 * so it stays 0.
	 */
	private int titleBarHeight;

	private final Label numberLabel;

	// Input-Components
	private final Text numberText;

	private final Text shortNameText;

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

	private final Combo cpSalutationCombo;

	private final Combo cpTitleCombo;

	private final Text cpFirstNameText;

	private final Text cpNameText;

	private final Text cpPhoneText;

	private final Text cpMobileText;

	private final Text cpFaxText;

	private final Text cpEmailText;

	private final Text cpDepartmentText;

	private final Text cpTaskText;

	private final CalendarControl customerSinceCalendar;

	private final CalendarControl cpBirthDayCalendar;

	private final Text turnoverText;

	private final Text shortMessageText;

	private final Text memoText;

	// AssociationTabs
	private AssociationTabControl employeeControl;

	private AssociationTabControl bookingsControl;

	// Buttons
	private final Button okButton;

	private final Button applyButton;

	private final Button newButton;

	private final Button abortButton;

	private final Button prevButton;

	private final Button nextButton;

	/**
	 * Creates a new CompanyWindow. Sets the specified parent, adds a close
	 * listener which asks to save changes and unlocks the edited company,
	 * generates the GridLayout, and renders the components to the window.
	 * 
	 * @param parent
	 *            the parent shell
	 * 
	 * @see Shell Shell
	 * @see Listener Listener
	 */
	private CompanyWindow(Shell parent)
	{
		// The close listener below handles both the close box and the shell.close() calls made by
		// the buttons.
		shell = new Shell(parent, SWT.CLOSE);
		
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				if (inputChanged) {
					// close window if confirmClose() == true
					if (confirmClose()) {
						// The lock is released only if this window took it. A read-only window
						// must leave alone the lock held by the window that is editing the
						// company.
						if (inputEditingEnabled && input != null) {
							// The id is boxed so that, if lockedIds is a List, remove takes the
							// value and not an index.
							Company.lockedIds.remove(new Integer(input.getId()));
						}
					} else {

						// Abort, or a "yes" whose save fails validation, keeps the shell open, and
						// the lock stays held.
						event.doit = false;
					}
				} else {
					// close window
					if (input != null && inputEditingEnabled) {
						Company.lockedIds.remove(new Integer(input.getId()));
					}
				}
			}
		});

		shell.setLayout(new GridLayout(1, false));
		shell.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		shell.setSize(700, 630);
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "CompanyWindow");

		final GridData mgd1 = new GridData();
		mgd1.horizontalAlignment = GridData.FILL;
		mgd1.verticalAlignment = GridData.BEGINNING; 
        mgd1.grabExcessHorizontalSpace = true;
        final Group mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mgd1);
		mainForm.setLayout(new GridLayout(2, false));
        
        // The ShowtextTabs
		final TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");
		GridData tgd = new GridData();
		tgd.horizontalAlignment = GridData.FILL;
		tgd.verticalAlignment = GridData.BEGINNING;
        tgd.grabExcessHorizontalSpace = true;
        tabs.setLayoutData(tgd);

        // create the left column
        final Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		GridData lcgd = new GridData();
		lcgd.widthHint = 370;
		lcgd.horizontalAlignment = GridData.FILL;
		lcgd.grabExcessHorizontalSpace = true;
		lcgd.verticalAlignment = GridData.BEGINNING;
		leftColumn.setLayoutData(lcgd);
		
		// create the right column
		final Composite rightColumn = new Composite(mainForm, SWT.NONE);
		rightColumn.setLayout(new GridLayout(1, false));
		final GridData rightColumnGridData = new GridData();
		rightColumnGridData.horizontalAlignment = GridData.FILL;
		rightColumnGridData.verticalAlignment = GridData.BEGINNING;
		rightColumnGridData.grabExcessHorizontalSpace = true;
		rightColumn.setLayoutData(rightColumnGridData);
				
		// createNumberField
		final Composite idComp = new Composite(leftColumn, SWT.NONE);
		idComp.setLayout(new GridLayout(2, false));
		numberLabel = new Label(idComp, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText"));
		numberText = new Text(idComp, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		// numberText is read-only but still reports changes. Its text changes only in setInput and
		// after an insert.
		numberText.addModifyListener(inputChangedListener);
		
		Label shortNameLabel = new Label(idComp, SWT.READ_ONLY);
		shortNameLabel.setText(Messages.getString("GUIText.CompanyShortName"));
		shortNameText = new Text(idComp, SWT.SINGLE | SWT.BORDER);
		shortNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortNameText");
		shortNameText.setBackground(Utility.LIGHT_YELLOW);
		// The yellow background and checkEmptyListener mark mandatory fields. checkInput enforces
		// the same five: short name, salutation, name, contact salutation and contact name.
		shortNameText.addFocusListener(Utility.checkEmptyListener);
		Utility.setLength(shortNameText, 10);
		shortNameText.addModifyListener(inputChangedListener);
		
		// create company name field
		Group companyNameField = new Group(leftColumn, SWT.NONE);
		companyNameField.setText(Messages.getString("GUIText.NameFieldText"));
		companyNameField.setLayout(new GridLayout(2, false));
		GridData nameFieldGridData = new GridData();
		nameFieldGridData.horizontalAlignment = GridData.FILL;
		nameFieldGridData.grabExcessHorizontalSpace = true;
		companyNameField.setLayoutData(nameFieldGridData);
		
		// create contact field
		Group contactField = new Group(rightColumn, SWT.NONE);
		contactField.setText(Messages.getString("GUIText.ContactFieldText"));
		contactField.setLayout(new GridLayout(2, false));
		final GridData contactFieldGridData = new GridData();
		contactFieldGridData.horizontalAlignment = GridData.FILL;
		contactFieldGridData.grabExcessHorizontalSpace = true;
		contactField.setLayoutData(contactFieldGridData);
		
		// contact person tab
		final TabItem contactPersonTab = new TabItem(tabs, SWT.NONE);
		contactPersonTab.setText(Messages.getString("GUIText.ContactPersonText"));

		final Composite contactPersonTabComposite = new Composite(tabs, SWT.NONE);

		contactPersonTab.setControl(contactPersonTabComposite);
		contactPersonTabComposite.setLayout(new GridLayout(2, false));
		final GridData contactPersonTabGridData = new GridData();
		contactPersonTabGridData.verticalAlignment = GridData.BEGINNING;
		contactPersonTabGridData.horizontalAlignment = GridData.FILL;
		contactPersonTabGridData.grabExcessHorizontalSpace = true;
		contactPersonTabComposite.setLayoutData(contactPersonTabGridData);
		
		// create the left column
		final Composite cpLeftColumn = new Composite(contactPersonTabComposite, SWT.NONE);
		cpLeftColumn.setLayout(new GridLayout(1, false));
		final GridData cpLeftColumnGridData = new GridData();
		cpLeftColumnGridData.widthHint = 360;
		cpLeftColumnGridData.verticalAlignment = GridData.BEGINNING;
		cpLeftColumn.setLayoutData(cpLeftColumnGridData);
		
		// create the right column
		final Composite cpRightColumn = new Composite(contactPersonTabComposite, SWT.NONE);
		cpRightColumn.setLayout(new GridLayout(1, false));
		final GridData cpRightColumnGridData = new GridData();
		cpRightColumnGridData.horizontalAlignment = GridData.FILL;
		cpRightColumnGridData.grabExcessHorizontalSpace = true;
		cpRightColumn.setLayoutData(cpRightColumnGridData);
		
		// contact person name field
		Group cpNameField = new Group(cpLeftColumn, SWT.NONE);
		cpNameField.setText(Messages.getString("GUIText.NameFieldText"));
		cpNameField.setLayout(new GridLayout(2, false));
		final GridData contactNameFieldGridData = new GridData();
		contactNameFieldGridData.horizontalAlignment = GridData.FILL;
		contactNameFieldGridData.grabExcessHorizontalSpace = true;
		cpNameField.setLayoutData(contactNameFieldGridData);
		
		// create contact field
		Group cpContactField = new Group(cpRightColumn, SWT.NONE);
		cpContactField.setText(Messages.getString("GUIText.ContactPersonContactText"));
		cpContactField.setLayout(new GridLayout(2, false));
		final GridData cpContactFieldGridData = new GridData();
		cpContactFieldGridData.horizontalAlignment = GridData.FILL;
		cpContactFieldGridData.grabExcessHorizontalSpace = true;
		cpContactField.setLayoutData(cpContactFieldGridData);
		
		// composite for the additional company components
		Composite additionalComponents = new Composite(rightColumn, SWT.NONE);
		additionalComponents.setLayout(new GridLayout(2, false));
		
		// composite for the additional contact person components
		Composite cpAdditionalComponents = new Composite(cpRightColumn, SWT.NONE);
		cpAdditionalComponents.setLayout(new GridLayout(2, false));
		
		//create salutation field
		Label salutationLabel = new Label(companyNameField, SWT.READ_ONLY);
		Utility.alignRight(salutationLabel);
		salutationLabel.setText(Messages.getString("GUIText.SalutationText"));
		
		// create a additional composite
		Composite nameRowCompletion = new Composite(companyNameField, SWT.NONE);
		// rcgl is shared by the salutation, city and country rows, so changing it changes all
		// three.
		final GridLayout rcgl = new GridLayout(3, false);
		rcgl.marginWidth = 0; // disable left and right indent of the new grid
		rcgl.marginHeight = 0; // disable upper and lower indent of the new grid			
		nameRowCompletion.setLayout(rcgl);
		salutationCombo = new Combo(nameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		salutationCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "SalutationCombo");
		Enumeration.addSalutationEnums(salutationCombo);
		salutationCombo.setBackground(Utility.LIGHT_YELLOW);
		salutationCombo.addFocusListener(Utility.checkEmptyListener);
		salutationCombo.setTextLimit(13);
		final GridData scgd = new GridData();
		scgd.widthHint = 80;
		salutationCombo.setLayoutData(scgd);
		salutationCombo.setToolTipText(Messages.getString("GUIText.SalutationToolTip"));
		salutationCombo.addModifyListener(inputChangedListener);

		 // create label to use with the title of the company
		Label titleLabel = new Label(nameRowCompletion, SWT.READ_ONLY);
		titleLabel.setText(Messages.getString("GUIText.TitelText")); //$NON-NLS-1$
		titleCombo = new Combo(nameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		titleCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "TitleCombo");
		Enumeration.addTitleEnums(titleCombo);
		Utility.setLength(titleCombo, 13);
		titleCombo.setToolTipText(Messages.getString("GUIText.TitelToolTip")); //$NON-NLS-1$
		titleCombo.addModifyListener(inputChangedListener);

		//First Name of the company
		Label firstNameLabel = new Label(companyNameField, SWT.READ_ONLY);
		firstNameLabel.setText(Messages.getString("GUIText.FirstNameText"));
		Utility.alignRight(firstNameLabel);
		firstNameText = new Text(companyNameField, SWT.SINGLE | SWT.BORDER
				| SWT.CHECK);
		firstNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstNameText");
		Utility.setLength(firstNameText, 30);
		firstNameText.setToolTipText(Messages.getString("GUIText.FirstNameToolTip"));
		firstNameText.addModifyListener(inputChangedListener);
		
		//name of the company
		Label nameLabel = new Label(companyNameField, SWT.READ_ONLY);
		nameLabel.setText(Messages.getString("GUIText.LastNameText"));
		Utility.alignRight(nameLabel);
		nameText = new Text(companyNameField, SWT.SINGLE | SWT.BORDER);
		nameText.setData("ATOSJ_COMPONENT_NAME_KEY", "NameText");
		Utility.setLength(nameText, 30);
		nameText.setToolTipText(Messages.getString("GUIText.LastNameToolTip"));
		nameText.setBackground(Utility.LIGHT_YELLOW);
		nameText.addFocusListener(Utility.checkEmptyListener);
		nameText.addModifyListener(inputChangedListener);
		
		// create address field
		Group addressField = new Group(leftColumn, SWT.NONE);
		addressField.setText(Messages.getString("GUIText.AdressFieldText"));
		addressField.setLayout(new GridLayout(2, false));
		final GridData addressFieldGridData = new GridData();
		addressFieldGridData.horizontalAlignment = GridData.FILL;
		addressFieldGridData.grabExcessHorizontalSpace = true;
		addressField.setLayoutData(addressFieldGridData);
		
		// street of the company
		Label streetLabel = new Label(addressField, SWT.READ_ONLY);
		streetLabel.setText(Messages.getString("GUIText.StreetText"));
		Utility.alignRight(streetLabel);
		streetText = new Text(addressField, SWT.SINGLE | SWT.BORDER);
		streetText.setData("ATOSJ_COMPONENT_NAME_KEY", "StreetText");
		Utility.setLength(streetText, 50);
		streetText.setToolTipText(Messages.getString("GUIText.StreetToolTip"));
		streetText.addModifyListener(inputChangedListener);
		
		// create zip code field
		Label cityLabel = new Label(addressField, SWT.READ_ONLY);
		cityLabel.setText(Messages.getString("GUIText.CityZipCodeText"));
		Utility.alignRight(cityLabel);
		Composite cityRowCompletion = new Composite(addressField, SWT.NONE);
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
		
		// create country field
		Label countryLabel = new Label(addressField, SWT.READ_ONLY);
		countryLabel.setText(Messages.getString("GUIText.CountryText"));
		Utility.alignRight(countryLabel);
		Composite countryRowCompletion =new Composite(addressField, SWT.NONE);
		countryRowCompletion.setLayout(rcgl);
		countryCombo = new Combo(countryRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		countryCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CountryCombo");
		Enumeration.addCountryEnums(countryCombo);
		Utility.setLength(countryCombo, 13);
		countryCombo.addModifyListener(inputChangedListener);
		countryCombo.setToolTipText(Messages.getString("GUIText.CountryToolTip"));
		
		// create country annex field
		Label annexLabel = new Label(countryRowCompletion, SWT.READ_ONLY);
		annexLabel.setText(Messages.getString("GUIText.AnnexText"));
		annexCombo = new Combo(countryRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		annexCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "AnnexCombo");
		Enumeration.addAnnexEnums(annexCombo);
		Utility.setLength(annexCombo, 13);
		annexCombo.setToolTipText(Messages.getString("GUIText.AnnexToolTip"));
		annexCombo.addModifyListener(inputChangedListener);
		
		// create phone field
		Label phoneLabel = new Label(contactField, SWT.READ_ONLY);
		phoneLabel.setText(Messages.getString("GUIText.PhoneText"));
		Utility.alignRight(phoneLabel);
		phoneText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		phoneText.setData("ATOSJ_COMPONENT_NAME_KEY", "PhoneText");
		Utility.setLength(phoneText, 20);
		phoneText.setToolTipText(Messages.getString("GUIText.PhoneToolTip"));
		phoneText.addModifyListener(inputChangedListener);
		
		// create mobile field
		Label mobileLabel = new Label(contactField, SWT.READ_ONLY);
		mobileLabel.setText(Messages.getString("GUIText.MobileText"));
		Utility.alignRight(mobileLabel);
		mobileText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		mobileText.setData("ATOSJ_COMPONENT_NAME_KEY", "MobileText");
		Utility.setLength(mobileText, 20);
		mobileText.setToolTipText(Messages.getString("GUIText.MobileToolTip"));
		mobileText.addModifyListener(inputChangedListener);
				
		// create fax field
		Label faxLabel = new Label(contactField, SWT.READ_ONLY);
		faxLabel.setText(Messages.getString("GUIText.FaxText"));
		Utility.alignRight(faxLabel);
		faxText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		faxText.setData("ATOSJ_COMPONENT_NAME_KEY", "FaxText");
		Utility.setLength(faxText, 20);
		faxText.setToolTipText(Messages.getString("GUIText.FaxToolTip"));
		faxText.addModifyListener(inputChangedListener);
		
		// create email field
		Label emailLabel = new Label(contactField, SWT.READ_ONLY);
		emailLabel.setText(Messages.getString("GUIText.EmailText"));
		Utility.alignRight(emailLabel);
		emailText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		emailText.setData("ATOSJ_COMPONENT_NAME_KEY", "EmailText");
		Utility.setLength(emailText, 256, 25);//max 256 
		emailText.setToolTipText(Messages.getString("GUIText.EmailToolTip"));
		emailText.addModifyListener(inputChangedListener);
				
		// store properties from additional components in a new composite
		// turnover of the company
		final Label turnoverLabel = new Label(additionalComponents, SWT.NONE);
		turnoverLabel.setText(Messages.getString("GUIText.TurnOverText"));
		Utility.alignRight(turnoverLabel);
		turnoverText = new Text(additionalComponents, SWT.SINGLE | SWT.BORDER);
		turnoverText.setData("ATOSJ_COMPONENT_NAME_KEY", "TurnoverText");
		Utility.setLength(turnoverText, 10);
		turnoverText.addModifyListener(inputChangedListener);
		// The focus listener gives early feedback only. checkInput repeats the turnover test
		// before any save.
		turnoverText.addFocusListener(Utility.checkCorrectFloatListener);
		turnoverText.setToolTipText(Messages.getString("GUIText.TurnOverToolTip"));
				
		// CustomerSince
		Label customerSinceLabel = new Label(additionalComponents, SWT.READ_ONLY);
		customerSinceLabel.setText(Messages.getString("GUIText.CustomerSinceText"));
		Utility.alignRight(customerSinceLabel);
		customerSinceCalendar = new CalendarControl(additionalComponents, titleBarHeight);
		customerSinceCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "CustomerSinceCalendar");
		customerSinceCalendar.addSWTCalendarlistener(inputChangedListener);
		customerSinceCalendar.setToolTipText(Messages.getString("GUIText.CustomerSinceToolTip"));
		
		//create salutation field
		Label cpSalutationLabel = new Label(cpNameField, SWT.READ_ONLY);
		Utility.alignRight(cpSalutationLabel);
		cpSalutationLabel.setText(Messages.getString("GUIText.SalutationText"));
		
		// create a second additional composite
		Composite contactNameRowCompletion = new Composite(cpNameField, SWT.NONE);
		GridLayout cnrcgl = new GridLayout(3, false);
		cnrcgl.marginWidth = 0;
		cnrcgl.marginHeight = 0;
		contactNameRowCompletion.setLayout(cnrcgl);
		cpSalutationCombo = new Combo(contactNameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		cpSalutationCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CpSalutationCombo");
		Enumeration.addSalutationEnums(cpSalutationCombo);
		cpSalutationCombo.setBackground(Utility.LIGHT_YELLOW);
		cpSalutationCombo.addFocusListener(Utility.checkEmptyListener);
		cpSalutationCombo.setTextLimit(13);
		final GridData cscgd = new GridData();
		cscgd.widthHint = 80;
		cpSalutationCombo.setLayoutData(cscgd);
		cpSalutationCombo.setToolTipText(Messages.getString("GUIText.SalutationToolTip"));
		cpSalutationCombo.addModifyListener(inputChangedListener);

		 // create label to use with the Title of the companyPerson
		final Label cpTitleLabel = new Label(contactNameRowCompletion, SWT.READ_ONLY);
		cpTitleLabel.setText(Messages.getString("GUIText.TitelText")); //$NON-NLS-1$
		cpTitleCombo = new Combo(contactNameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		cpTitleCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "CpTitleCombo");
		Enumeration.addTitleEnums(cpTitleCombo);
		Utility.setLength(cpTitleCombo, 13);
		cpTitleCombo.setToolTipText(Messages.getString("GUIText.TitelToolTip")); //$NON-NLS-1$
		cpTitleCombo.addModifyListener(inputChangedListener);		
		
		//First Name of the companyPerson
		Label cpFirstNameLabel = new Label(cpNameField, SWT.READ_ONLY);
		cpFirstNameLabel.setText(Messages.getString("GUIText.FirstNameText"));
		Utility.alignRight(cpFirstNameLabel);
		cpFirstNameText = new Text(cpNameField, SWT.SINGLE | SWT.BORDER
				| SWT.CHECK);
		cpFirstNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpFirstNameText");
		Utility.setLength(cpFirstNameText, 30);
		cpFirstNameText.setToolTipText(Messages.getString("GUIText.FirstNameToolTip"));
		cpFirstNameText.addModifyListener(inputChangedListener);
		
		//name of the companyPerson
		Label cpNameLabel = new Label(cpNameField, SWT.READ_ONLY);
		cpNameLabel.setText(Messages.getString("GUIText.LastNameText"));
		Utility.alignRight(cpNameLabel);
		cpNameText = new Text(cpNameField, SWT.SINGLE | SWT.BORDER);
		cpNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpNameText");
		Utility.setLength(cpNameText, 30);
		cpNameText.setToolTipText(Messages.getString("GUIText.LastNameToolTip"));
		cpNameText.setBackground(Utility.LIGHT_YELLOW);
		cpNameText.addFocusListener(Utility.checkEmptyListener);
		cpNameText.addModifyListener(inputChangedListener);
		
		// create phone field
		Label cpPhoneLabel = new Label(cpContactField, SWT.READ_ONLY);
		cpPhoneLabel.setText(Messages.getString("GUIText.PhoneText"));
		Utility.alignRight(cpPhoneLabel);
		cpPhoneText = new Text(cpContactField, SWT.SINGLE | SWT.BORDER);
		cpPhoneText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpPhoneText");
		Utility.setLength(cpPhoneText, 20);
		cpPhoneText.setToolTipText(Messages.getString("GUIText.PhoneToolTip"));
		cpPhoneText.addModifyListener(inputChangedListener);
		
		// create mobile field
		Label cpMobileLabel = new Label(cpContactField, SWT.READ_ONLY);
		cpMobileLabel.setText(Messages.getString("GUIText.MobileText"));
		Utility.alignRight(cpMobileLabel);
		cpMobileText = new Text(cpContactField, SWT.SINGLE | SWT.BORDER);
		cpMobileText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpMobileText");
		Utility.setLength(cpMobileText, 20);
		cpMobileText.setToolTipText(Messages.getString("GUIText.MobileToolTip"));
		cpMobileText.addModifyListener(inputChangedListener);
				
		// create fax field
		Label cpFaxLabel = new Label(cpContactField, SWT.READ_ONLY);
		cpFaxLabel.setText(Messages.getString("GUIText.FaxText"));
		Utility.alignRight(cpFaxLabel);
		cpFaxText = new Text(cpContactField, SWT.SINGLE | SWT.BORDER);
		cpFaxText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpFaxText");
		Utility.setLength(cpFaxText, 20);
		cpFaxText.setToolTipText(Messages.getString("GUIText.FaxToolTip"));
		cpFaxText.addModifyListener(inputChangedListener);
		
		// create email field
		Label cpEmailLabel = new Label(cpContactField, SWT.READ_ONLY);
		cpEmailLabel.setText(Messages.getString("GUIText.EmailText"));
		Utility.alignRight(cpEmailLabel);
		cpEmailText = new Text(cpContactField, SWT.SINGLE | SWT.BORDER);
		cpEmailText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpEmailText");
		Utility.setLength(cpEmailText, 256, 25);//max 256 
		cpEmailText.setToolTipText(Messages.getString("GUIText.EmailToolTip"));
		cpEmailText.addModifyListener(inputChangedListener);
		
		// store properties from cpAdditional components in a new composite		
		// department of the person
		final Label cpDepartmentLabel = new Label(cpAdditionalComponents, SWT.READ_ONLY);
		cpDepartmentLabel.setText(Messages.getString("GUIText.DepartmentText"));
		Utility.alignRight(cpDepartmentLabel);
		cpDepartmentText = new Text(cpAdditionalComponents, SWT.SINGLE | SWT.BORDER);
		cpDepartmentText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpDepartmentText");
		Utility.setLength(cpDepartmentText, 30);
		cpDepartmentText.addModifyListener(inputChangedListener);
		cpDepartmentText.setToolTipText(Messages.getString("GUIText.DepartmentToolTip"));
				
		final Label cpBirthDayLabel = new Label(cpAdditionalComponents, SWT.READ_ONLY);
		cpBirthDayLabel.setText(Messages.getString("GUIText.BirthdayText"));
		Utility.alignRight(cpBirthDayLabel);
		cpBirthDayCalendar = new CalendarControl(cpAdditionalComponents, titleBarHeight);
		cpBirthDayCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "CpBirthDayCalendar");
		cpBirthDayCalendar.addSWTCalendarlistener(inputChangedListener);
		cpBirthDayCalendar.setToolTipText(Messages.getString("GUIText.BirthdayToolTip"));
		
		final Label cpTaskLabel = new Label(cpAdditionalComponents, SWT.READ_ONLY);
		cpTaskLabel.setText(Messages.getString("GUIText.TaskText"));
		Utility.alignRight(cpTaskLabel);
		cpTaskText = new Text(cpAdditionalComponents, SWT.SINGLE | SWT.BORDER);
		cpTaskText.setData("ATOSJ_COMPONENT_NAME_KEY", "CpTaskText");
		Utility.setLength(cpTaskText, 30);
		cpTaskText.addModifyListener(inputChangedListener);
		cpTaskText.setToolTipText(Messages.getString("GUIText.TaskToolTip"));
		
		// note
		shortMessageText = Utility.createTextTab(tabs,
				Messages.getString("GUIText.ShortMessageText"), null, 200);
		shortMessageText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortMessageText");
		shortMessageText.addModifyListener(inputChangedListener);

		memoText = Utility.createTextTab(tabs,
				Messages.getString("GUIText.MemoText"), null, 200);
		memoText.setData("ATOSJ_COMPONENT_NAME_KEY", "MemoText");
		memoText.addModifyListener(inputChangedListener);

		// Employees
		final TabItem employeeItem = new TabItem(tabs, SWT.NONE);
		employeeItem.setText(Messages.getString("GUIText.EmployeeText"));
		employeeControl = new AssociationTabControl(tabs, 1, shell);
		employeeControl.addItemListener(inputChangedListener);
		employeeControl.setData("ATOSJ_COMPONENT_NAME_KEY", "EmployeeControl");
		employeeItem.setControl(employeeControl);

		// bookings
		final TabItem bokingsItem = new TabItem(tabs, SWT.NONE);
		bokingsItem.setText(Messages.getString("GUIText.CompanyBookingText"));
		bookingsControl = new AssociationTabControl(tabs, 3, shell);
		bookingsControl.addItemListener(inputChangedListener);
		bookingsControl.setData("ATOSJ_COMPONENT_NAME_KEY", "BookingsControl");
		bokingsItem.setControl(bookingsControl);

		// Buttons
		final Composite buttons = new Composite(shell, shell.getStyle());
		// The grid has seven columns, and the six buttons below fill a single row.
		buttons.setLayout(new GridLayout(7, false));
		
		// OK-Button
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText"));
		okButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		// Apply-Button
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText"));
		applyButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		// New-Button
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		// Abort-Button
		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText"));
		abortButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		// for setting the buttons next to the ok and apply button
		final GridData arrowButtonGridData = new GridData();
		arrowButtonGridData.verticalAlignment = GridData.FILL;
		arrowButtonGridData.grabExcessVerticalSpace = true;
		arrowButtonGridData.widthHint = 23;
		
		// Prev-Button
		prevButton = new Button(buttons, SWT.ARROW | SWT.LEFT);
		prevButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Previous"); //$NON-NLS-1$
		prevButton.setLayoutData(arrowButtonGridData);
		
		// Next-Button
		nextButton = new Button(buttons, SWT.ARROW | SWT.RIGHT);
		nextButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Next"); //$NON-NLS-1$
		nextButton.setLayoutData(arrowButtonGridData);
	}

	/**
	 * Creates a new CompanyWindow. Create the components of the
	 * CompanyWindow and adds the assigned ButtonListener. Displays this
	 * CompanyWindow with the passed company data.
	 * 
	 * @param parent
	 *            the parent shell
	 * @param input
	 *            the actual input, <code>null</code> the actual input will be a
	 *            new one
	 * @param caller
	 *            the calling component, <code>null</code> if there is none
	 */
	public CompanyWindow(Shell parent, Company input,
			ForeignKeyConstraintSelector caller) {
		// The private constructor must build every widget first, because the listeners and
		// setInput below reference them.
		this(parent);

		// Set all the Buttons Listeners.
		createButtonListener(caller);
		// The input is filled before open(), so the window appears already populated and, where
		// possible, locked.
		setInput(input);
		// open this window
		shell.open();
	}
		
	/**
	 * Sets the input <code>input</code> to this window and sets the fields in
	 * the components of this window, to the according attributes of
	 * <code>input</code>. Sets all input-components to unmodified and enables
	 * them unless the company is already being edited elsewhere.
	 */
	private void setInput(Company company) {
		// Input is getting set, so don't register these changes as user input
		settingInput = true;

		// remove lock of the old input if the editing was enabled
		if (input != null && inputEditingEnabled) {
			// The old lock is released before the new company is checked. Reloading the same
			// company after a save therefore finds no lock of its own, so editing stays enabled
			// instead of the window turning read-only.
			Company.lockedIds.remove(new Integer(input.getId()));
		}

		// fill input components
		if (company != null) {
			numberLabel.setEnabled(true);
			numberText.setText(new Integer(company.getId()).toString());
			shortNameText.setFocus();
			// Null attributes are shown as empty text, so every field is overwritten and nothing
			// from the previous company remains.
			if (company.getShortName() != null)
				shortNameText.setText(company.getShortName());
			else
				shortNameText.setText("");
			if (company.getSalutation() != null)
				salutationCombo.setText(company.getSalutation());
			else
				salutationCombo.setText("");
			if (company.getTitle() != null)
				titleCombo.setText(company.getTitle());
			else
				titleCombo.setText("");
			if (company.getFirstname() != null)
				firstNameText.setText(company.getFirstname());
			else
				firstNameText.setText("");
			if (company.getName() != null)
				nameText.setText(company.getName());
			else
				nameText.setText("");
			if (company.getStreet() != null)
				streetText.setText(company.getStreet());
			else
				streetText.setText("");
			if (company.getZipCode() != null)
				zipCodeText.setText(company.getZipCode());
			else
				zipCodeText.setText("");
			if (company.getCity() != null)
				cityText.setText(company.getCity());
			else
				cityText.setText("");
			if (company.getCountry() != null)
				countryCombo.setText(company.getCountry());
			else
				countryCombo.setText("");
			if (company.getAnnex() != null)
				annexCombo.setText(company.getAnnex());
			else
				annexCombo.setText("");
			if (company.getPhone() != null)
				phoneText.setText(company.getPhone());
			else
				phoneText.setText("");
			if (company.getMobile() != null)
				mobileText.setText(company.getMobile());
			else
				mobileText.setText("");
			if (company.getFax() != null)
				faxText.setText(company.getFax());
			else
				faxText.setText("");
			if (company.getEmail() != null)
				emailText.setText(company.getEmail());
			else
				emailText.setText("");
			if (company.getCpSalutation() != null)
				cpSalutationCombo.setText(company.getCpSalutation());
			else
				cpSalutationCombo.setText("");
			if (company.getCpTitle() != null)
				cpTitleCombo.setText(company.getCpTitle());
			else
				cpTitleCombo.setText("");
			if (company.getCpFirstname() != null)
				cpFirstNameText.setText(company.getCpFirstname());
			else
				cpFirstNameText.setText("");
			if (company.getCpName() != null)
				cpNameText.setText(company.getCpName());
			else
				cpNameText.setText("");
			if (company.getCpPhone() != null)
				cpPhoneText.setText(company.getCpPhone());
			else
				cpPhoneText.setText("");
			if (company.getCpMobile() != null)
				cpMobileText.setText(company.getCpMobile());
			else
				cpMobileText.setText("");
			if (company.getCpFax() != null)
				cpFaxText.setText(company.getCpFax());
			else
				cpFaxText.setText("");
			if (company.getCpEmail() != null)
				cpEmailText.setText(company.getCpEmail());
			else
				cpEmailText.setText("");
			if (company.getCpSalutation() != null)
				cpSalutationCombo.setText(company.getCpSalutation());
			else
				cpSalutationCombo.setText("");
			if (company.getCpDepartment() != null)
				cpDepartmentText.setText(company.getCpDepartment());
			else
				cpDepartmentText.setText("");
			if (company.getCpTask() != null)
				cpTaskText.setText(company.getCpTask());
			else
				cpTaskText.setText("");
			// Dates are passed on as they are, null included. The new-entry branch below passes
			// null explicitly.
			customerSinceCalendar.setDate(company.getCustomerSince());
			cpBirthDayCalendar.setDate(company.getCpBirthDay());
			if (company.getTurnover() != null)
				turnoverText.setText(Utility.createFloatText(company.getTurnover()));
			else
				turnoverText.setText("");
			if (company.getShortInfo() != null)
				shortMessageText.setText(company.getShortInfo());
			else
				shortMessageText.setText("");
			if (company.getNotices() != null)
				memoText.setText(company.getNotices());
			else
				memoText.setText("");
			try {
				employeeControl.setInput(company.getId());
				bookingsControl.setInput(company.getId());
			} catch (SQLException SQLE) {
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogLoadFailedText"), SQLE);
			}
		}
		else
		{
			// The number label is disabled for a new entry, which has no id until it is inserted.
			numberLabel.setEnabled(false);
			shortNameText.setFocus();
			shortNameText.setText("");
			numberText.setText("");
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
			cpSalutationCombo.setText("");
			cpTitleCombo.setText("");
			cpFirstNameText.setText("");
			cpNameText.setText("");
			cpPhoneText.setText("");
			cpMobileText.setText("");
			cpFaxText.setText("");
			cpEmailText.setText("");
			cpDepartmentText.setText("");
			cpTaskText.setText("");
			customerSinceCalendar.setDate(null);
			cpBirthDayCalendar.setDate(null);
			turnoverText.setText("");
			shortMessageText.setText("");
			memoText.setText("");
			try {
				// Without a company, both tabs are given id 0.
				employeeControl.setInput(0);
				bookingsControl.setInput(0);
			} catch (SQLException SQLE) {
			}
		}

		boolean alreadyEditing;
		if (company != null) {
			// A company already in lockedIds is being edited in another window. This window then
			// shows it with every input disabled and takes no lock of its own, so closing it later
			// releases nothing.
			alreadyEditing = Company.lockedIds.contains(new Integer(company
					.getId()));
			setInputComponentsEnabled(!alreadyEditing);

			// lock the new input if nobody else is editing it
			if (!alreadyEditing)
				Company.lockedIds.add(new Integer(company.getId()));
		} else
			setInputComponentsEnabled(true);

		// input is replaced only here, after the lock handling above, because that step still
		// needs the previous company's id.
		this.input = company;

		// a new input counts as changed, an existing one as unchanged
		inputChanged = (company == null) ? true : false;

		/* prev/next are only available for an existing input. */
		prevButton.setEnabled(input != null);
		nextButton.setEnabled(input != null);

		String shellText;
		if (input == null)
			shellText = Messages.getString("GUIText.NewItemWindowTitleText");
		else
			shellText = input.getId() + ", " + input.getSalutation() + ", "
					+ input.getName() + ", ";
		// For company 42 the title is "42, <salutation>, <name>, " followed by the window title
		// text. A new entry gets the new-item text, the title text and a '*'.
		shellText += Messages.getString("GUIText.CompanyWindowTitleText");
		if (input == null)
			shellText += "*";
		shell.setText(shellText);

		// This is cleared only at the end, so every setText and enable call above is ignored by
		// the change listener.
		settingInput = false;
	}

	/**
	 * Sets the 'enabled'-status of the input-components and buttons in this
	 * window to <code>enabled</code> and stores it in
	 * <code>inputEditingEnabled</code>.
	 * 
	 * @param enabled
	 *            the new 'enabled'-status for the input-componentes
	 */
	private void setInputComponentsEnabled(boolean enabled) {
		numberText.setEnabled(enabled);
		shortNameText.setEnabled(enabled);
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
		cpSalutationCombo.setEnabled(enabled);
		cpTitleCombo.setEnabled(enabled);
		cpFirstNameText.setEnabled(enabled);
		cpNameText.setEnabled(enabled);
		cpPhoneText.setEnabled(enabled);
		cpMobileText.setEnabled(enabled);
		cpFaxText.setEnabled(enabled);
		cpEmailText.setEnabled(enabled);
		cpDepartmentText.setEnabled(enabled);
		cpBirthDayCalendar.setEnabled(enabled);
		cpTaskText.setEnabled(enabled);
		turnoverText.setEnabled(enabled);
		customerSinceCalendar.setEnabled(enabled);
		shortMessageText.setEnabled(enabled);
		memoText.setEnabled(enabled);
		employeeControl.setEnabled(enabled);
		bookingsControl.setEnabled(enabled);

		// The buttons follow the same flag, so a read-only window cannot save, create or abort. It
		// can still be closed through the shell's close box.
		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);

		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);

		// The close listener and setInput read this flag to decide whether this window holds the
		// lock on input.
		inputEditingEnabled = enabled;
	}

	/**
	 * Creates all the ButtonListeners and add them to the Buttons.
	 * 
	 * @see Button Button
	 * @see Listener Listener
	 */
	private void createButtonListener(final ForeignKeyConstraintSelector caller) {
		// With a caller, OK and apply also report the saved id back to it. Without one, they only
		// save.
		if (caller == null) {
			// okButton
			okButton.addListener(SWT.Selection, new Listener() {

				// The window closes only after a successful save. Failed validation leaves it open
				// with the entered data.
				public void handleEvent(Event event) {
					// set data by pressing onSave(), close this window if the
					// saving was successfully.
					if (onSave())
						shell.close();
				}
			});
			// applyButton
			applyButton.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {
					// set data by pressing onSave()
					onSave();
				}
			});
		} else {
			// okButton
			okButton.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {
					// set data by pressing onSave(), close this window if the
					// saving was successfully, and set this input as selected
					// entry for the caller
					if (onSave()) {
						// input is never null here. A new entry always counts as changed, so a
						// true result from onSave means commitInputToDB ran and assigned input.
						caller.setSelectedId(input.getId());
						shell.close();
					}
				}
			});
			applyButton.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event event) {
					// set data by pressing onSave(), and set this input as
					// selected entry for the caller
					if (onSave()) {
						// Apply keeps the window open; the caller is given the id on each
						// successful save.
						caller.setSelectedId(input.getId());
					}
				}
			});
		}

		// newButton: clicked if 'new' was pressed (remove current selection and
		// allow to add a new one)
		newButton.addListener(SWT.Selection, new Listener() {

			// The current entry is saved first. If validation fails, the form keeps its data
			// instead of being cleared. An unchanged entry skips the save and is cleared at once.
			public void handleEvent(Event event) {
				// reset input to create new
				if (onSave())
					setInput(null);
			}
		});
		
		// abortButton: clicked if 'abort' was pressed (close dialogs)
		abortButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// This goes through the shell's close listener, so unsaved changes are still
				// offered for saving and the lock is released there.
				shell.close();
			}
		});

		// prevButton
		prevButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// set the CompanyWindow to the previous company after asking if
				// the actual company should be saved in the persistent storage
				// (if changes happened).
				if (inputChanged) {
					// With unsaved changes, "yes" saves and moves only if the save succeeds, "no"
					// discards the changes and moves, and abort stays. The result of getPrevious
					// goes straight into setInput, so a null result switches the window to a blank
					// new entry.
					if (confirmClose())
						setInput(Company.getPrevious(input.getId()));
				} else
					setInput(Company.getPrevious(input.getId()));
			}
		});

		// nextButton
		nextButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// set the CompanyWindow to the next company after asking if
				// the actual company should be saved in the persistent storage
				// (if changes happened).
				if (inputChanged) {
					// The same rules as the previous button apply. A null result from getNext also
					// shows a blank new entry.
					if (confirmClose())
						setInput(Company.getNext(input.getId()));
				} else
					setInput(Company.getNext(input.getId()));
			}
		});
	}

	// Checks all the input of the GUI for validity
	protected boolean checkInput() {
		// test input
		boolean inputOK = true;
		// All failed checks are collected into one message and shown in a single dialog. Text is
		// trimmed first, so a field holding only spaces counts as empty.
		String errorMessage = "";

		if (shortNameText.getText().trim().length() == 0) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldShortNameText");
			inputOK = false;
		}
		
		if (salutationCombo.getText().trim().length() == 0) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldSalutationText");
			inputOK = false;
		}

		if (nameText.getText().trim().length() == 0) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldLastNameText");
			inputOK = false;
		}

		if (cpSalutationCombo.getText().trim().length() == 0) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldCpSalutationText");
			inputOK = false;
		}

		if (cpNameText.getText().trim().length() == 0) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldLastNameText");
			inputOK = false;
		}
		
		// Turnover must pass Utility.isCorrectFloat before commitInputToDB converts it with
		// Utility.parseFloat.
		if (!Utility.isCorrectFloat(turnoverText.getText())) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatTurnOverText");
			inputOK = false;
		}
		
		if (!inputOK)
			MessageDialog
					.openInformation(
							shell,
							Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"),
							errorMessage);
		// A false result makes onSave skip the commit and leave the entered data in place.
		return inputOK;
	}

	/**
	 * Updates the data in the persistent storage with the actual data of this
	 * window. If no data exists in the persistent storage, new ones are
	 * created. Commits all the data the Tabs processing.
	 * 
	 * @return <code>true</code>, if all was stored, otherwise <code>false</code>
	 *         after telling the user
	 * @see AssociationTabControl
	 */
	protected boolean commitInputToDB() {
		// create a new company or update the existing one
		if (input == null) {
			// A new company is built with id 0 and both timestamps set to the current time. The
			// number shown afterwards is the id returned by insertIntoDB.
			Company newInput = new Company(0, shortNameText.getText(),
					salutationCombo.getText(),
					titleCombo.getText(),
					firstNameText.getText(), nameText.getText(),
					streetText.getText(), zipCodeText.getText(),
					cityText.getText(), countryCombo.getText(), annexCombo
							.getText(), phoneText.getText(), mobileText
							.getText(), faxText.getText(), emailText.getText(),
					cpSalutationCombo.getText(), cpTitleCombo.getText(),
					cpFirstNameText.getText(), cpNameText.getText(), cpPhoneText
							.getText(), cpMobileText.getText(), cpFaxText
							.getText(), cpEmailText.getText(),cpDepartmentText.getText(), 
							cpBirthDayCalendar.getDate(), cpTaskText.getText(), shortMessageText.getText(),
							memoText.getText(), Utility.parseFloat(turnoverText.getText()),
							customerSinceCalendar.getDate(), 
							new Timestamp(System.currentTimeMillis()),
							new Timestamp(System.currentTimeMillis()));
			
			// input is set before the insert so that the association commits and the reload in
			// onSave work on the new object. A failed insert leaves the entry new.
			input = newInput;

			try {
				int id = input.insertIntoDB(); // Insert the new entry to the
												// database
				numberText.setText(new Integer(id).toString());
			} catch (SQLException e) {
				e.printStackTrace();
				input = null;
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		} else {
			// Only the form fields are copied back. Neither timestamp is set on this path.
			input.setShortName(shortNameText.getText());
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
			input.setCpSalutation(cpSalutationCombo.getText());
			input.setCpTitle(cpTitleCombo.getText());
			input.setCpFirstname(cpFirstNameText.getText());
			input.setCpName(cpNameText.getText());
			input.setCpPhone(cpPhoneText.getText());
			input.setCpMobile(cpMobileText.getText());
			input.setCpFax(cpFaxText.getText());
			input.setCpEmail(cpEmailText.getText());
			input.setCpDepartment(cpDepartmentText.getText());
			input.setCpBirthDay(cpBirthDayCalendar.getDate());
			input.setCpTask(cpTaskText.getText());
			input.setShortInfo(shortMessageText.getText());
			input.setNotices(memoText.getText());
			input.setTurnover(Utility.parseFloat(turnoverText.getText()));
			input.setCustomerSince(customerSinceCalendar.getDate());
			
			try {
				input.updateDB(); // write the changes to the database
			} catch (SQLException e) {
				e.printStackTrace();
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}
		// The association tabs are committed after the company row, keyed by its id. Each tab has
		// its own try block, so an exception in one does not skip the other.
		boolean stored = true;
		try {
			employeeControl.commitIntoDB(input.getId());
		} catch (SQLException e) {

			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}
		try {
			bookingsControl.commitIntoDB(input.getId());
		} catch (SQLException e) {

			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}
		// The list window is refreshed last so that it reflects both the company and the
		// association changes.
		CompanyListWindow.instance.update();
		return stored;
	}

	/**
	 * Shows a message dialog and asks to save unsaved changes if the input in
	 * this window was modified. Commits this changes if the responded answer is
	 * affirmation.
	 * 
	 * @return <code>true</code>, if the processing was successfully or there is
	 *         no need to save the data, otherwise <code>false</code>
	 */
	private boolean confirmClose() {
		// open dialog to ask for saving changes
		MessageDialog dlg;

		if (input == null)
			dlg = new MessageDialog(
					shell,
					Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"),
					null,
					Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"),
					MessageDialog.QUESTION, new String[] {
							Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText") },
					0);
		else
			dlg = new MessageDialog(
					shell,
					Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"),
					null,
					Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"),
					MessageDialog.QUESTION, new String[] {
							Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText") },
					0);

		// close window, if '#YES_LABEL' or '#NO_LABEL' was pressed
		switch (dlg.open()) {
		// The indices follow the button array: 0 is yes, 1 is no, 2 is abort. "Yes" returns the
		// save result, so failed validation stops the caller from closing or moving on.
		case 0:
			// yes selected
			return onSave();
		case 1:
			// no selected
			return true;
		case 2:
			// abort selected
			return false;
		}

		// Any other return value, such as closing the dialog without pressing a button, is treated
		// like "no".
		return true;

	}

	private boolean onSave() {
		// An unchanged existing entry needs no validation and no write. A new entry never returns
		// here, because setInput marks it as changed.
		if (!inputChanged)
			return true;

		// A failed write leaves the window changed, with the entered data in place.
		if (checkInput() && commitInputToDB()) {
			// setInput(input) then reloads the form. It shows the stored values and id, resets the
			// changed flag and title, and releases and re-takes the lock for the saved id.
			// reload the saved input
			setInput(input);
			return true;
		} else {

			return false;
		}

	}

}

/* vim: set et sw=4 ts=4: */
