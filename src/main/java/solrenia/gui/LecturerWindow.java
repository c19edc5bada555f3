/*
 * Shows one lecturer record in an SWT window where it can be viewed, edited, saved, started anew
 * or paged to the previous or next record. The private constructor builds the form and wires the
 * buttons through createButtonListener. setInput copies a Lecturer into the widgets, or blanks
 * them for a new one. Each input widget reports to one InputChangedListener, which sets a dirty
 * flag and appends "*" to the title; onSave runs checkInput and then commitInputToDB, and reloads
 * the saved record through setInput. The static Lecturer.lockedIds set is shared by all windows of
 * this class: an id is added when a window takes a record for editing and removed when it moves on
 * or closes, and a record already in the set is shown with its inputs disabled.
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

import solrenia.gui.list.LecturerListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ItemListener;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.Enumeration;
import solrenia.sql.tables.Lecturer;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

/**
 * Venster voor de gegevens van een docent
 */
public class LecturerWindow {

	/**
	 * De input voor de window
	 */
	private Lecturer input;

	/**
	 * One instance is registered on every input widget of the form, and its five callbacks all
	 * lead to inputChanged, so text, combo, calendar and association-tab edits all mark the form
	 * dirty in the same way.
	 */
	class InputChangedListener implements ModifyListener, CalendarControl.SWTCalendarListener, SelectionListener,
			ItemListener {
		/**
		 * Marks the form dirty on the first user edit only. The !inputChanged test means the "*"
		 * is appended once: the first keystroke turns the title "X" into "X*", and later
		 * keystrokes leave it as it is.
		 */
		private void inputChanged() {
			// settingInput is true while setInput fills the widgets, so the modify events fired by
			// its own setText calls are ignored and loading a record does not count as an edit.
			if (!settingInput && !inputChanged) {
				inputChanged = true;
				// The "*" is removed only when setInput rebuilds the whole title, which happens
				// after a successful save or when the window moves to another record.
				shell.setText(shell.getText() + "*");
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
	 * Geeft aan of een andere input wordt ingesteld
	 */
	private boolean settingInput = false;

	/**
	 * Geeft aan of de invoer is verandert
	 */
	private boolean inputChanged;

	/**
	 * Geeft aan of de editor functionaliteiten beschikbaar zijn
	 */
	private boolean inputEditingEnabled;

	/**
	 * Luisterklasse voor het bijhouden van de (on)veranderde berichten
	 */
	private InputChangedListener inputChangedListener = new InputChangedListener();

	/**
	 * Het window onderdeel
	 */
	private Shell shell;

	/**
	 * De grootte van de titelbalk van het venster
	 */
	private int titleBarHeight;

	/**
	 * Het label voor het veld met het ID nummer van de docent
	 */
	private final Label numberLabel;

	/**
	 * Het tekstvlak voor de het ID nummer van de docent
	 */
	private final Text numberText;

	/**
	 * De combobox voor de aanhef van de docent
	 */
	private final Combo salutationCombo;

	/**
	 * De combobox voor de titel van de docent
	 */
	private final Combo titleCombo;

	/**
	 * Het tekstvlak voor de voornaam van de docent
	 */
	private final Text firstNameText;

	/**
	 * Het tekstvlak voor de achternaam van de docent
	 */
	private final Text nameText;

	/**
	 * Het tekstvlak voor de straat van het adres waar de docent woont
	 */
	private final Text streetText;

	/**
	 * Het tekstvlak voor de postcode van het adres waar de docent woont
	 */
	private final Text zipCodeText;

	/**
	 * Het tekstvlak voor de plaats van het adres waar de docent woont
	 */
	private final Text cityText;

	/**
	 * De combobox voor het land van het adres waar de docent woont
	 */
	private final Combo countryCombo;

	/**
	 * De combobox voor de toevoeging van het adres waar de docent woont
	 */
	private final Combo annexCombo;

	/**
	 * Het tekstvlak voor het telefoonnummer van de docent
	 */
	private final Text phoneText;

	/**
	 * Het tekstvlak voor het mobiele telefoonnummer van de docent
	 */
	private final Text mobileText;

	/**
	 * Het tekstvlak voor het fax nummer van de docent
	 */
	private final Text faxText;

	/**
	 * Het tekstvlak voor het email adres van de docent
	 */
	private final Text emailText;

	/**
	 * Het kalendervlak voor de geboortedatum van de docent
	 */
	private final CalendarControl birthDayCalendar;

	/**
	 * Het kalendervlak voor de datum van het eerste contact met de docent
	 */
	private final CalendarControl firstContactCalendar;

	/**
	 * Het tekstvlak voor de biografie van de docent
	 */
	private final Text bioText;

	/**
	 * Het tekstvlak voor de dagelijkse vergoeding van de docent
	 */
	private final Text dailyFeeText;

	/**
	 * Het tekstvlak voor de uurlijke vergoeding van de docent
	 */
	private final Text hourlyFeeText;

	/**
	 * Het tekstvlak voor de korte informatie over de docent
	 */
	private final Text shortMessageText;

	/**
	 * Het tekstvlak voor de interne mededelingen van de docent
	 */
	private final Text memoText;

	/**
	 * De tabel met opdrachtgevers van de docent
	 */
	private AssociationTabControl supervisorControl;

	/**
	 * De tabel met instructies van de docent
	 */
	private AssociationTabControl instructorControl;

	/**
	 * De tabel met uitvoeringen van de docent
	 */
	private AssociationTabControl conductControl;

	/**
	 * De knop voor het opslaan en sluiten van het venster
	 */
	private final Button okButton;

	/**
	 * De knop voor het opslaan van de wijzigingen
	 */
	private final Button applyButton;

	/**
	 * De knop voor het opslaan en daarna invoeren van een nieuwe docent
	 */
	private final Button newButton;

	/**
	 * De knop voor het sluiten van het venster
	 */
	private final Button abortButton;

	/**
	 * De knop voor het bladeren naar vorige docent
	 */
	private final Button prevButton;

	/**
	 * De knop voor het bladeren naar de volgende docent
	 */
	private final Button nextButton;

	/**
	 * De knop voor adresetiketten; toont alleen een melding dat dit niet geïmplementeerd is
	 */
	private final Button addressLabelButton;

	/**
	 * Maakt een nieuwe LecturerWindow aan.
	 * 
	 * @param parent
	 *            de ouder van het component
	 * @param caller
	 *            het component dat het venster heeft geopend
	 */
	private LecturerWindow(Shell parent, final AssociationTabControl caller) {
		// shell.close() from the OK and abort buttons and a click on the close box all raise
		// SWT.Close, so the listener added next is where a close is vetoed or the record lock is
		// released.
		shell = new Shell(parent, SWT.CLOSE);

		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// With unsaved edits the user is asked through confirmClose. A true answer (the
				// record was saved or the edits were discarded) lets the close go ahead and frees
				// the lock, and a false answer keeps the window open.
				if (inputChanged) {
					if (confirmClose()) {
						// The lock is released only when this window took it, which
						// inputEditingEnabled records. A read-only window showing a record that
						// another window holds must not remove that window's id from lockedIds.
						if (inputEditingEnabled && input != null) {
							Lecturer.lockedIds.remove(new Integer(input.getId()));
						}
					} else {
						// Setting doit to false cancels the SWT close, so the window stays open
						// with its edits intact.
						event.doit = false;
					}
				} else {
					// Without edits the window closes without asking, and the lock is released
					// under the same ownership rule as above.
					if (input != null && inputEditingEnabled) {
						Lecturer.lockedIds.remove(new Integer(input.getId()));
					}
				}
			}
		});

		// The shell stacks three rows in one column: the form group, the tab folder and the button
		// bar.
		GridLayout shellgl = new GridLayout(1, false);
		shell.setLayout(shellgl);

		// mgd lets mainForm take the spare height. The tab folder below has a height hint of 130
		// and does not grab vertical space, so extra height on a larger shell goes to the form.
		shell.setSize(730, 550);
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "LecturerWindow");

		GridData mgd = new GridData();
		mgd.horizontalAlignment = GridData.FILL;
		mgd.verticalAlignment = GridData.FILL;
		mgd.grabExcessHorizontalSpace = true;
		mgd.grabExcessVerticalSpace = true;

		Group mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mgd);
		// Two columns: the left one holds the number, name and address, and the right one holds
		// the contact data, dates and fees.
		mainForm.setLayout(new GridLayout(2, false));

		TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");

		GridData tgd = new GridData();
		tgd.heightHint = 130;
		tgd.horizontalAlignment = GridData.FILL;
		tgd.grabExcessHorizontalSpace = true;
		tabs.setLayoutData(tgd);

		Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));

		GridData lcgd = new GridData();
		// The left column asks for 380 pixels. Both columns grab spare horizontal space, so the
		// right one takes what is left of the shell width.
		lcgd.widthHint = 380;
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

		Composite numberComp = new Composite(leftColumn, SWT.NONE);
		GridLayout numGridLayout = new GridLayout(2, false);
		// Zero spacing and margins keep the number row tight above the name group.
		numGridLayout.verticalSpacing = 0;
		numGridLayout.marginTop = 0;
		numGridLayout.marginBottom = 0;
		numberComp.setLayout(numGridLayout);

		numberLabel = new Label(numberComp, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText"));
		numberLabel.setAlignment(SWT.RIGHT);

		GridData numberLabelGridData = new GridData();
		// A width hint on one label sets the minimum width of its grid column, so the number label
		// lines up with the narrow field beside it.
		numberLabelGridData.widthHint = 58;
		numberLabel.setLayoutData(numberLabelGridData);

		// Read-only because the id comes from the database. Its modify listener fires when
		// commitInputToDB writes the new id. At that point inputChanged is already true, so no
		// second "*" is added.
		numberText = new Text(numberComp, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		numberText.addModifyListener(inputChangedListener);
		numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip"));

		Group nameField = new Group(leftColumn, SWT.NONE);
		nameField.setText(Messages.getString("GUIText.NameFieldText"));

		GridLayout nameGridLayout = new GridLayout(2, false);
		nameGridLayout.marginTop = 0;
		nameField.setLayout(nameGridLayout);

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
		// This 55-pixel hint sets the width of the first column of nameField, and the first-name
		// and last-name labels below share that column. streetLabel does the same for the address
		// group.
		salutationLabelGridData.widthHint = 55;
		salutationLabel.setLayoutData(salutationLabelGridData);

		Composite nameRowCompletion = new Composite(nameField, SWT.NONE);

		// This three-column layout with zero margins is reused for the name, city and country
		// rows, so their controls sit flush with the single fields. The city row has only two
		// children, so its third column stays empty.
		GridLayout rcgl = new GridLayout(3, false);
		rcgl.marginWidth = 0;
		rcgl.marginHeight = 0;
		nameRowCompletion.setLayout(rcgl);

		salutationCombo = new Combo(nameRowCompletion, SWT.DROP_DOWN | SWT.BORDER);
		Enumeration.addSalutationEnums(salutationCombo);
		salutationCombo.setData("ATOSJ_COMPONENT_NAME_KEY", "SalutationCombo");
		// The light-yellow background marks salutation and last name, the two fields that
		// checkInput requires to be non-empty.
		salutationCombo.setBackground(Utility.LIGHT_YELLOW);
		salutationCombo.addFocusListener(Utility.checkEmptyListener);
		// The salutation length is capped through setTextLimit. The other combos go through
		// Utility.setLength instead.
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
		firstNameLabel.setText(Messages.getString("GUIText.FirstNameText"));
		Utility.alignRight(firstNameLabel);

		firstNameText = new Text(nameField, SWT.SINGLE | SWT.TITLE | SWT.BORDER);
		firstNameText.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstNameText");
		Utility.setLength(firstNameText, 30);
		firstNameText.setToolTipText(Messages.getString("GUIText.FirstNameToolTip"));
		firstNameText.addModifyListener(inputChangedListener);

		Label nameLabel = new Label(nameField, SWT.READ_ONLY);
		nameLabel.setText(Messages.getString("GUIText.LastNameText"));
		Utility.alignRight(nameLabel);

		nameText = new Text(nameField, SWT.SINGLE | SWT.BORDER);
		nameText.setData("ATOSJ_COMPONENT_NAME_KEY", "NameText");
		Utility.setLength(nameText, 30);
		nameText.setToolTipText(Messages.getString("GUIText.LastNameToolTip"));
		// The second required field, marked and watched on focus in the same way as the salutation
		// combo.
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
		phoneLabel.setText(Messages.getString("GUIText.PhoneText"));
		phoneLabel.setAlignment(SWT.RIGHT);

		GridData phoneLabelGridData = new GridData();
		phoneLabelGridData.widthHint = 100;
		phoneLabel.setLayoutData(phoneLabelGridData);

		phoneText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		phoneText.setData("ATOSJ_COMPONENT_NAME_KEY", "PhoneText");
		Utility.setLength(phoneText, 20);
		phoneText.setToolTipText(Messages.getString("GUIText.PhoneToolTip"));
		phoneText.addModifyListener(inputChangedListener);

		Label mobileLabel = new Label(contactField, SWT.READ_ONLY);
		mobileLabel.setText(Messages.getString("GUIText.MobileText"));
		Utility.alignRight(mobileLabel);

		mobileText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		mobileText.setData("ATOSJ_COMPONENT_NAME_KEY", "MobileText");
		Utility.setLength(mobileText, 20);
		mobileText.setToolTipText(Messages.getString("GUIText.MobileToolTip"));
		mobileText.addModifyListener(inputChangedListener);

		Label faxLabel = new Label(contactField, SWT.READ_ONLY);
		faxLabel.setText(Messages.getString("GUIText.FaxText"));
		Utility.alignRight(faxLabel);

		faxText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		faxText.setData("ATOSJ_COMPONENT_NAME_KEY", "FaxText");
		Utility.setLength(faxText, 20);
		faxText.setToolTipText(Messages.getString("GUIText.FaxToolTip"));
		faxText.addModifyListener(inputChangedListener);

		Label emailLabel = new Label(contactField, SWT.READ_ONLY);
		emailLabel.setText(Messages.getString("GUIText.EmailText"));
		Utility.alignRight(emailLabel);

		emailText = new Text(contactField, SWT.SINGLE | SWT.BORDER);
		emailText.setData("ATOSJ_COMPONENT_NAME_KEY", "EmailText");
		// The email field gets an extra argument to Utility.setLength, unlike the other text
		// fields.
		Utility.setLength(emailText, 256, 20);
		emailText.setToolTipText(Messages.getString("GUIText.EmailToolTip"));
		emailText.addModifyListener(inputChangedListener);

		Composite additionalComponents = new Composite(rightColumn, SWT.NONE);
		additionalComponents.setLayout(new GridLayout(2, false));

		Label birthDayLabel = new Label(additionalComponents, SWT.READ_ONLY);
		birthDayLabel.setText(Messages.getString("GUIText.BirthdayText"));
		birthDayLabel.setAlignment(SWT.RIGHT);

		GridData birthDayLabelGridData = new GridData();
		// The 103-pixel hint widens the first column of this grid so the date labels line up with
		// the contact labels above.
		birthDayLabelGridData.widthHint = 103;
		birthDayLabel.setLayoutData(birthDayLabelGridData);

		birthDayCalendar = new CalendarControl(additionalComponents, titleBarHeight);
		birthDayCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "BirthDayCalendar");
		birthDayCalendar.addSWTCalendarlistener(inputChangedListener);
		birthDayCalendar.setToolTipText(Messages.getString("GUIText.BirthdayToolTip"));

		Label firstContactLabel = new Label(additionalComponents, SWT.READ_ONLY);
		firstContactLabel.setText(Messages.getString("GUIText.FirstContactText"));
		Utility.alignRight(firstContactLabel);

		firstContactCalendar = new CalendarControl(additionalComponents, titleBarHeight);
		firstContactCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "FirstContactCalendar");
		firstContactCalendar.addSWTCalendarlistener(inputChangedListener);
		firstContactCalendar.setToolTipText(Messages.getString("GUIText.FirstContactToolTip"));

		Group feeGroup = new Group(rightColumn, SWT.NONE);
		feeGroup.setText(Messages.getString("GUIText.LecturerFeeFieldText"));
		feeGroup.setLayout(new GridLayout(2, false));

		GridData feeGroupGridData = new GridData();
		feeGroupGridData.horizontalAlignment = GridData.FILL;
		feeGroupGridData.grabExcessHorizontalSpace = true;
		feeGroup.setLayoutData(feeGroupGridData);

		Label dailyFeeLabel = new Label(feeGroup, SWT.NONE);
		dailyFeeLabel.setText(Messages.getString("GUIText.LecturerDailyFeeText"));
		Utility.alignRight(dailyFeeLabel);

		dailyFeeText = new Text(feeGroup, SWT.SINGLE | SWT.BORDER);
		dailyFeeText.setData("ATOSJ_COMPONENT_NAME_KEY", "DailyFeeText");
		Utility.setLength(dailyFeeText, 10);
		dailyFeeText.addModifyListener(inputChangedListener);
		// The fee fields are checked when they lose focus. checkInput tests them again with
		// Utility.isCorrectFloat before any save, so a value that is still invalid blocks the
		// save.
		dailyFeeText.addFocusListener(Utility.checkCorrectFloatListener);
		dailyFeeText.setToolTipText(Messages.getString("GUIText.LecturerDailyFeeToolTip"));

		Label hourlyFeeLabel = new Label(feeGroup, SWT.NONE);
		hourlyFeeLabel.setText(Messages.getString("GUIText.LecturerHourlyFeeText"));
		Utility.alignRight(hourlyFeeLabel);

		hourlyFeeText = new Text(feeGroup, SWT.SINGLE | SWT.BORDER);
		hourlyFeeText.setData("ATOSJ_COMPONENT_NAME_KEY", "HourlyFeeText");
		Utility.setLength(hourlyFeeText, 10);
		hourlyFeeText.addModifyListener(inputChangedListener);
		hourlyFeeText.addFocusListener(Utility.checkCorrectFloatListener);
		hourlyFeeText.setToolTipText(Messages.getString("GUIText.LecturerHourlyFeeToolTip"));

		// Tabs appear in the order they are created: the biography, short info and memo text tabs
		// first, then the three association tabs.
		bioText = Utility.createTextTab(tabs, Messages.getString("GUIText.LecturerBiographyText"),
				null, 400);
		bioText.setData("ATOSJ_COMPONENT_NAME_KEY", "BioText");
		bioText.addModifyListener(inputChangedListener);

		shortMessageText = Utility.createTextTab(tabs, Messages.getString("GUIText.ShortMessageText"),
				null, 200);
		shortMessageText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortMessageText");
		shortMessageText.addModifyListener(inputChangedListener);

		memoText = Utility.createTextTab(tabs, Messages.getString("GUIText.MemoText"), null, 200);
		memoText.setData("ATOSJ_COMPONENT_NAME_KEY", "MemoText");
		memoText.addModifyListener(inputChangedListener);

		TabItem supervisorItem = new TabItem(tabs, SWT.NONE);
		supervisorItem.setText(Messages.getString("GUIText.SupervisorText"));
		// The association controls get the shell as well. Their item listener marks the form dirty
		// when the associations change, and they are filled in setInput and written in
		// commitInputToDB.
		supervisorControl = new AssociationTabControl(tabs, 4,
				shell);
		supervisorControl.addItemListener(inputChangedListener);
		supervisorControl.setData("ATOSJ_COMPONENT_NAME_KEY", "SupervisorControl");

		supervisorItem.setControl(supervisorControl);

		TabItem instructorItem = new TabItem(tabs, SWT.NONE);
		instructorItem.setText(Messages.getString("GUIText.InstructorText"));
		instructorControl = new AssociationTabControl(tabs, 5,
				shell);
		instructorControl.addItemListener(inputChangedListener);
		instructorControl.setData("ATOSJ_COMPONENT_NAME_KEY", "InstructorControl");

		instructorItem.setControl(instructorControl);

		TabItem conductItem = new TabItem(tabs, SWT.NONE);
		conductItem.setText(Messages.getString("GUIText.ConductText"));
		conductControl = new AssociationTabControl(tabs, 6,
				shell);
		conductControl.addItemListener(inputChangedListener);
		conductControl.setData("ATOSJ_COMPONENT_NAME_KEY", "ConductControl");
		conductItem.setControl(conductControl);

		Composite buttons = new Composite(shell, shell.getStyle());
		// Seven grid columns for the seven buttons that follow, so the whole bar stays on one row.
		buttons.setLayout(new GridLayout(7, false));

		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText"));
		okButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText"));
		applyButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText"));
		abortButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// One GridData is shared by both arrow buttons, which gives them the same 23-pixel width
		// and the full row height.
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
		// setInputComponentsEnabled does not touch this button, so it stays clickable even when
		// the record is shown read-only.
		addressLabelButton.setEnabled(true);
		addressLabelButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// This runs last because the listeners refer to the button fields assigned above.
		createButtonListener(buttons, caller);
	}

	/**
	 * Builds the widgets, then loads the record, then opens the window. Calling setInput before
	 * open means the window first appears already filled and with its lock state decided. A null
	 * input opens an empty form for a new lecturer.
	 */
	public LecturerWindow(Shell parent, Lecturer input, AssociationTabControl caller) {
		this(parent, caller);

		setInput(input);
		shell.open();
	}

	/**
	 * Loads a lecturer into the form, or clears it for a new one when the argument is null, and
	 * resets the lock, the dirty flag, the title and the navigation buttons to match.
	 */
	private void setInput(Lecturer lecturer) {
		int id = 0;
		// Stays true for the whole method and is reset at its end, so none of the setText calls
		// below mark the form dirty.
		settingInput = true;

		// Frees the lock on the record being left, only when this window held it. This is the same
		// rule the close listener uses.
		if (input != null && inputEditingEnabled) {
			Lecturer.lockedIds.remove(new Integer(input.getId()));
		}

		if (lecturer != null) {
			salutationCombo.setFocus();

			id = lecturer.getId();
			// Shows the id in the read-only number field. Only the label is re-enabled here,
			// because setInputComponentsEnabled below decides whether the field itself is enabled.
			numberText.setText(new Integer(id).toString());
			numberLabel.setEnabled(true);
			// Each getter/setText pair in this branch shows a null field as an empty string, so no
			// earlier record's text is left in a widget.
			if (lecturer.getSalutation() != null) {
				salutationCombo.setText(lecturer.getSalutation());
			} else {
				salutationCombo.setText("");
			}

			if (lecturer.getTitle() != null) {
				titleCombo.setText(lecturer.getTitle());
			} else {
				titleCombo.setText("");
			}

			if (lecturer.getFirstname() != null) {
				firstNameText.setText(lecturer.getFirstname());
			} else {
				firstNameText.setText("");
			}

			if (lecturer.getName() != null) {
				nameText.setText(lecturer.getName());
			} else {
				nameText.setText("");
			}

			if (lecturer.getStreet() != null) {
				streetText.setText(lecturer.getStreet());
			} else {
				streetText.setText("");
			}

			if (lecturer.getZipCode() != null) {
				zipCodeText.setText(lecturer.getZipCode());
			} else {
				zipCodeText.setText("");
			}

			if (lecturer.getCity() != null) {
				cityText.setText(lecturer.getCity());
			} else {
				cityText.setText("");
			}

			if (lecturer.getCountry() != null) {
				countryCombo.setText(lecturer.getCountry());
			} else {
				countryCombo.setText("");
			}

			if (lecturer.getAnnex() != null) {
				annexCombo.setText(lecturer.getAnnex());
			} else {
				annexCombo.setText("");
			}

			if (lecturer.getPhone() != null) {
				phoneText.setText(lecturer.getPhone());
			} else {
				phoneText.setText("");
			}

			if (lecturer.getMobile() != null) {
				mobileText.setText(lecturer.getMobile());
			} else {
				mobileText.setText("");
			}

			if (lecturer.getFax() != null) {
				faxText.setText(lecturer.getFax());
			} else {
				faxText.setText("");
			}

			if (lecturer.getEmail() != null) {
				emailText.setText(lecturer.getEmail());
			} else {
				emailText.setText("");
			}

			// The dates go to the calendars unchanged, null included. The new-record branch passes
			// null in the same way.
			birthDayCalendar.setDate(lecturer.getBirthday());
			firstContactCalendar.setDate(lecturer.getFirstContact());

			if (lecturer.getBio() != null) {
				bioText.setText(lecturer.getBio());
			} else {
				bioText.setText("");
			}

			if (lecturer.getDailyFee() != null) {
				// The fees are turned into text with Utility.createFloatText. checkInput and
				// commitInputToDB read them back with isCorrectFloat and parseFloat.
				dailyFeeText.setText(Utility.createFloatText(lecturer.getDailyFee()));
			} else {
				dailyFeeText.setText("");
			}

			if (lecturer.getHourlyFee() != null) {
				hourlyFeeText.setText(Utility.createFloatText(lecturer.getHourlyFee()));
			} else {
				hourlyFeeText.setText("");
			}

			if (lecturer.getShortinfo() != null) {
				shortMessageText.setText(lecturer.getShortinfo());
			} else {
				shortMessageText.setText("");
			}

			if (lecturer.getNotices() != null) {
				memoText.setText(lecturer.getNotices());
			} else {
				memoText.setText("");
			}

			// The association tabs load by lecturer id. A SQL failure is reported, and the rest of
			// setInput still runs, so the record is still shown, locked and titled.
			try {
				supervisorControl.setInput(lecturer.getId());
				instructorControl.setInput(lecturer.getId());
				conductControl.setInput(lecturer.getId());
			} catch (SQLException e) {
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogLoadFailedText"), e);
			}
		} else {
			// New-record branch: every field is blanked, and the number label and field are
			// disabled because no id exists yet.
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
			bioText.setText("");
			dailyFeeText.setText("");
			hourlyFeeText.setText("");
			shortMessageText.setText("");
			memoText.setText("");

			try {
				// No stored id exists yet, so 0 is passed. This matches the id 0 that
				// commitInputToDB gives a new Lecturer before its insert.
				supervisorControl.setInput(0);
				instructorControl.setInput(0);
				conductControl.setInput(0);
			} catch (SQLException e) {
			}
		}

		if (lecturer != null) {
			// Lock check. When window A has id 7 open, 7 is in lockedIds, and window B loading 7
			// finds it and disables all its inputs. When A closes and removes 7, B stays read-only
			// until it loads a record again.
			boolean alreadyEditing = Lecturer.lockedIds.contains(new Integer(lecturer.getId()));

			setInputComponentsEnabled(!alreadyEditing);

			if (!alreadyEditing) {
				Lecturer.lockedIds.add(new Integer(lecturer.getId()));
			}
		} else {
			// A new record has no id to lock, so it is always editable.
			setInputComponentsEnabled(true);
		}

		// input is replaced only after the lock handling, so the release at the start of this
		// method still saw the previous record.
		input = lecturer;
		// A new record starts dirty, so closing it or pressing New asks or validates. A loaded
		// record starts clean.
		inputChanged = (input == null) ? true : false;
		// This comes after setInputComponentsEnabled, so the arrows stay enabled for any loaded
		// record, even a read-only one, and are disabled for a new record. That is why the arrow
		// listeners can call input.getId() without a null check.
		prevButton.setEnabled(input != null);
		nextButton.setEnabled(input != null);

		String shellText;
		if (input == null) {
			shellText = Messages.getString("GUIText.NewItemWindowTitleText");
		} else {
			// The title is built as "<id>, <salutation>, <name>, " followed by the localized
			// window title.
			shellText = input.getId() + ", " + input.getSalutation() + ", " + input.getName() + ", ";
		}

		shellText += Messages.getString("GUIText.LecturerWindowTitleText");

		if (input == null) {
			// The trailing "*" matches the dirty flag set for a new record, so the !inputChanged
			// guard in InputChangedListener will not add a second one.
			shellText += "*";
		}

		shell.setText(shellText);

		settingInput = false;
	}

	/**
	 * Turns every editable widget and the six edit and navigation buttons on or off. It stores the
	 * state in inputEditingEnabled, which tells the lock-release code whether this window holds
	 * the lock.
	 */
	private void setInputComponentsEnabled(boolean enabled) {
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
		bioText.setEnabled(enabled);
		dailyFeeText.setEnabled(enabled);
		hourlyFeeText.setEnabled(enabled);
		shortMessageText.setEnabled(enabled);
		memoText.setEnabled(enabled);
		supervisorControl.setEnabled(enabled);
		instructorControl.setEnabled(enabled);
		conductControl.setEnabled(enabled);

		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);

		inputEditingEnabled = enabled;
	}

	private void createButtonListener(Composite buttons, final AssociationTabControl caller) {
		// Without a caller, OK and Apply only save. With a caller, they also pass the saved
		// lecturer to caller.addSelectedIds as a one-element array after each successful save.
		if (caller == null) {
			okButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// OK closes only after a successful save. The close then goes through the
					// Close listener, which finds inputChanged false after the save's setInput
					// call and closes without asking.
					if (onSave()) {
						shell.close();
					}
				}
			});

			applyButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					onSave();
				}
			});
		} else {
			okButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (onSave()) {
						// After onSave, input is the stored record that setInput reloaded, so the
						// caller receives the saved object, which for a new lecturer is the one
						// just inserted.
						caller.addSelectedIds(new SimpleIDKey[] { input }, false);
						shell.close();
					}
				}
			});

			applyButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (onSave()) {
						caller.addSelectedIds(new SimpleIDKey[] { input }, false);
					}
				}
			});
		}

		newButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Saves the current record first and, only on success, blanks the form. On a
				// fresh, untouched new form the dirty flag is already true, so checkInput runs and
				// fails on the empty salutation and last name, and the form stays as it is.
				if (onSave()) {
					setInput(null);
				}
			}
		});

		abortButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Closing goes through the Close listener, which asks about unsaved edits, so
				// Abort does not drop changes without a prompt.
				shell.close();
			}
		});

		prevButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// With edits, confirmClose decides the move. Saving or discarding moves on, and
				// Cancel (or a failed save) keeps the current record. If the lookup yields null,
				// setInput treats it as a new, empty record.
				if (inputChanged) {
					if (confirmClose()) {
						setInput(Lecturer.getPrevious(input.getId()));
					}
				} else {
					setInput(Lecturer.getPrevious(input.getId()));
				}
			}
		});

		nextButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (inputChanged) {
					if (confirmClose()) {
						setInput(Lecturer.getNext(input.getId()));
					}
				} else {
					setInput(Lecturer.getNext(input.getId()));
				}
			}
		});

		addressLabelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only shows an informational dialog. No address data is read or written.
				MessageDialog.openInformation(
					shell,
					Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
					Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
			}
		});
	}

	/**
	 * Runs all four checks even after one fails and joins their messages into one dialog. For
	 * example, an empty salutation and an invalid daily fee give two messages and a false result,
	 * and commitInputToDB is then never reached.
	 */
	protected boolean checkInput() {
		boolean inputOK = true;
		String errorMessage = "";

		// The test is for the exact empty string, so a salutation made only of spaces passes.
		if (salutationCombo.getText().equals("")) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldSalutationText");
			inputOK = false;
		}

		if (nameText.getText().equals("")) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldLastNameText");
			inputOK = false;
		}

		if (!Utility.isCorrectFloat(dailyFeeText.getText())) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatDailyFee");
			inputOK = false;
		}

		if (!Utility.isCorrectFloat(hourlyFeeText.getText())) {
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatHourlyFee");
			inputOK = false;
		}

		if (!inputOK) {
			MessageDialog
				.openInformation(shell,
					Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"),
					errorMessage);
		}

		return inputOK;
	}

	/**
	 * Writes the form to the database: it inserts when there is no input yet and updates
	 * otherwise. The association tabs are committed last because they need input.getId() of the
	 * stored lecturer.
	 * 
	 * @return true if all was stored, false after telling the user of a failure
	 */
	protected boolean commitInputToDB() {
		if (input == null) {
			// The new Lecturer gets id 0 and the current time for both timestamps. The fee text is
			// converted with Utility.parseFloat, which checkInput has already validated.
			Lecturer newInput = new Lecturer(0, salutationCombo.getText(), titleCombo.getText(),
					firstNameText.getText(), nameText.getText(), streetText.getText(),
					zipCodeText.getText(), cityText.getText(), countryCombo.getText(),
					annexCombo.getText(), phoneText.getText(), mobileText.getText(),
					faxText.getText(), emailText.getText(), birthDayCalendar.getDate(),
					firstContactCalendar.getDate(), bioText.getText(), Utility.parseFloat(dailyFeeText.getText()),
					Utility.parseFloat(hourlyFeeText.getText()), shortMessageText.getText(),
					memoText.getText(), new Timestamp(System.currentTimeMillis()), new Timestamp(System
							.currentTimeMillis()));
			// input is set before the insert, so a later save of this window takes the update
			// branch. A failed insert leaves the record new.
			input = newInput;

			try {
				int id = input.insertIntoDB();
				// Shows the id returned by the insert. The association commits below rely on
				// input.getId() of the stored record.
				numberText.setText(new Integer(id).toString());
			} catch (SQLException e) {
				e.printStackTrace();
				// Resetting input makes the next save take the insert branch again with a freshly
				// built Lecturer.
				input = null;
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		} else {
			// Copies every field into the existing object before updateDB. If updateDB throws, the
			// object already holds the edited values, and onSave returns false without calling
			// setInput, so the form stays dirty and the next save tries the update again.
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
			input.setBio(bioText.getText());
			input.setDailyFee(Utility.parseFloat(dailyFeeText.getText()));
			input.setHourlyFee(Utility.parseFloat(hourlyFeeText.getText()));
			input.setShortinfo(shortMessageText.getText());
			input.setNotices(memoText.getText());

			try {
				input.updateDB();
			} catch (SQLException e) {
				e.printStackTrace();
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}

		// These run only after the insert or update succeeded. Each tab is tried even when an
		// earlier one failed.
		boolean stored = true;
		try {
			conductControl.commitIntoDB(input.getId());
		} catch (SQLException e) {
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}

		try {
			instructorControl.commitIntoDB(input.getId());
		} catch (SQLException e) {
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}

		try {
			supervisorControl.commitIntoDB(input.getId());
		} catch (SQLException e) {
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}

		// The list window is refreshed after any successful insert or update, even when an
		// association tab failed. LecturerListWindow.instance must be set by this point.
		LecturerListWindow.instance.update();
		// false when any tab failed. The lecturer row itself is already stored, but the form stays
		// dirty, so a retry takes the update branch and commits the tabs again.
		return stored;
	}

	private boolean confirmClose() {
		MessageDialog dlg;

		// Both dialogs have the same three buttons in the same order and differ only in their
		// texts, one for a new record and one for changes to an existing record. Button 0 is the
		// default.
		if (input == null) {
			dlg = new MessageDialog(shell,
					Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"), null,
					Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"), MessageDialog.QUESTION,
					new String[] { Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText") }, 0);
		} else {
			dlg = new MessageDialog(shell, Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"), null,
					Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"), MessageDialog.QUESTION,
					new String[] { Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
							Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText") }, 0);
		}

		// Button indexes follow the array order above: 0 saves (and stays if the save fails), 1
		// discards and 2 cancels.
		switch (dlg.open()) {
		case 0:
			// A save that fails validation or the write returns false here, so the close or page
			// change waits until the user fixes the form or discards.
			return onSave();
		case 1:
			return true;
		case 2:
			return false;
		default:
			// Dialog closed some other way, so just close
			return true;
		}
	}

	/**
	 * Returns true when the record may be left, because nothing changed or it was saved. Returns
	 * false when validation or the write failed. It writes nothing if there are no changes.
	 */
	private boolean onSave() {
		// A dirty flag that is still false means no widget event arrived since the last setInput,
		// so there is nothing to write.
		if (!inputChanged) {
			return true;
		}

		if (checkInput() && commitInputToDB()) {
			// Reloading the saved record clears the dirty flag and the "*", reloads the
			// association tabs, and lets the window release and retake the lock for the same id.
			// For a record that was new, this is the first time its id enters lockedIds, because
			// nothing was locked while input was null.
			setInput(input);

			return true;
		}

		return false;
	}
}
