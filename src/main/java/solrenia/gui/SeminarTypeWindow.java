/*
 * Edits one seminar type record in an SWT window. A public constructor builds the form, wires the
 * buttons for the given caller, loads a record (or null for a new one) through setInput and opens
 * the shell. setInput fills every field while settingInput mutes the shared change listener, and
 * it claims the record's id in SeminarType.lockedIds; a second window on an id already claimed
 * shows the record with all inputs disabled. Edits set inputChanged and add a star to the title.
 * Saving runs checkInput, then commitInputToDB for the record and both association tabs, and then
 * reloads through setInput. Closing, abort and navigation ask through confirmClose while changes
 * are pending, and closing gives the id claim back.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.list.SeminarTypeListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.ItemListener;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.SeminarType;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

public class SeminarTypeWindow
{
	/**
	 * The record shown, or null while a new record is being entered. commitInputToDB replaces null
	 * with the inserted object, and the caller callbacks and arrow buttons read its id.
	 */
	private SeminarType			input;
	
	/**
	 * One shared instance is attached to every text field and to both association tabs, so each
	 * kind of event it can receive ends in inputChanged().
	 */
	class InputChangedListener
		implements
			ModifyListener,
			SelectionListener,
			CalendarControl.SWTCalendarListener,
			ItemListener
	{
		/**
		 * Marks the window dirty once: the title gets a single trailing star because the flag is
		 * tested first. Changes made while setInput fills the form (settingInput true) are
		 * ignored, so loading a record never counts as an edit.
		 */
		private void inputChanged()
		{
			if (!settingInput && !inputChanged)
			{
				inputChanged = true;
				shell.setText(shell.getText() + "*");
			}
		}
		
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

		public void itemChanged()
		{
			inputChanged();
		}
	}
	
	/**
	 * True only while setInput runs, so that its setText calls do not mark the form dirty.
	 */
	private boolean						settingInput		= false;
	/**
	 * Dirty flag read by the close handler, the arrow buttons and onSave. setInput sets it to
	 * false for a loaded record and to true for a new one, so a blank form always counts as
	 * unsaved.
	 */
	private boolean						inputChanged;
	/**
	 * True when this window holds the claim on input's id in SeminarType.lockedIds and may
	 * therefore release it. It is false for a read-only view of a record that another window
	 * already claimed.
	 */
	private boolean						inputEditingEnabled;
	private InputChangedListener		inputChangedListener	= new InputChangedListener();
	
	private Shell						shell;
	
	private final Label					numberLabel;
	private final Text					numberText;
	private final Text					shortTitleText;
	private final Text					titleText;
	private final Text					objectiveText;
	private final Text					methodologyText;
	private final Text					topicText;
	private final Text					routineText;
	private final Text					durationText;
	private final Text					documentsText;
	private final Text					audienceText;
	private final Text					requirementsText;
	private final Text					chargeText;
	private final Text					maxEntrantsText;
	private final Text					minEntrantsText;
	
	/**
	 * Both tab controls load their rows in setInput and write them in commitInputToDB, keyed by
	 * the record's id. setInput passes 0 when there is no record.
	 */
	private AssociationTabControl		presentationControl;
	private AssociationTabControl		lecturerControl;
	
	private final Button				okButton;
	private final Button				applyButton;
	private final Button				newButton;
	private final Button				abortButton;
	private final Button				prevButton;
	private final Button				nextButton;
	
	/**
	 * Builds every widget but loads no data and wires no buttons. The public constructors add
	 * those steps, so this constructor must run first.
	 */
	private SeminarTypeWindow(Shell parent)
	{
		/*set up shell*/
		shell = new Shell(parent, SWT.CLOSE);
		// Runs for the window's close box and for shell.close() from the OK and abort buttons.
		// With pending changes the user decides through confirmClose, and a refusal sets doit to
		// false so the window stays open. Whenever the window is allowed to close, the id claim is
		// released only if this window took it, so a read-only view never frees another window's
		// claim.
		shell.addListener(SWT.Close, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
					{
						if (inputEditingEnabled && input != null)
						{
							SeminarType.lockedIds.remove(new Integer(input.getId()));
						}
					}
					else
					{
						event.doit = false;
					}
				}
				else
				{
					if (input != null && inputEditingEnabled)
					{
						SeminarType.lockedIds.remove(new Integer(input.getId()));
					}
				}
			}
		});
		// The shell stacks three rows in one column: the two-column form group, the tab folder
		// with a 130 pixel height hint, and the button row.
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(550, 730);
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "SeminarTypeWindow");
		
		/*main composite*/
		GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = GridData.FILL;
		mainGridData.verticalAlignment = GridData.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		mainGridData.grabExcessVerticalSpace = true;
		Composite mainForm = new Group(shell, SWT.NONE);
		mainForm.setLayoutData(mainGridData);
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.marginHeight = 0;
		mainForm.setLayout(mainLayout);
		
		/*tab folder for presentations and lecturers*/
		TabFolder tabs = new TabFolder(shell, SWT.FLAT);
		tabs.setData("ATOSJ_COMPONENT_NAME_KEY", "Tabs");
		GridData tabsGridData = new GridData();
		tabsGridData.heightHint = 130;
		tabsGridData.horizontalAlignment = SWT.FILL;
		tabsGridData.grabExcessHorizontalSpace = true;
		tabs.setLayoutData(tabsGridData);
		
		// The left column holds id, short title, title, objective, methodology and topic. The
		// right column holds routine, duration, documents, audience, requirements and the charge
		// and entrant fields. Both columns align to the top so the unequal column heights do not
		// center.
		Composite leftColumn = new Composite(mainForm, SWT.NONE);
		leftColumn.setLayout(new GridLayout(1, false));
		GridData leftColumnGridData = new GridData();
		leftColumnGridData.horizontalAlignment = SWT.FILL;
		leftColumnGridData.grabExcessHorizontalSpace = true;
		leftColumnGridData.verticalAlignment = SWT.BEGINNING;
		leftColumn.setLayoutData(leftColumnGridData);
		
		Composite rightColumn = new Composite(mainForm, SWT.NONE);
		rightColumn.setLayout(new GridLayout(1, false));
		GridData rightColumnGridData = new GridData();
		rightColumnGridData.horizontalAlignment = SWT.FILL;
		rightColumnGridData.grabExcessHorizontalSpace = true;
		rightColumnGridData.verticalAlignment = SWT.BEGINNING;
		rightColumn.setLayoutData(rightColumnGridData);
		
		/*composite for id items*/
		Composite idComposite = new Composite(leftColumn, SWT.NONE);
		idComposite.setLayout(new GridLayout(2, false));

		/*
		 * id item
		 */
		numberLabel = new Label(idComposite, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText")); //$NON-NLS-1$
		// Read-only display of the id. It is disabled and emptied for a new record, and
		// commitInputToDB writes the id returned by the insert here.
		numberText = new Text(idComposite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
		numberText.addModifyListener(inputChangedListener);
		numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip")); //$NON-NLS-1$
		
		/*
		 * shortTitle item
		 */
		Label shortTitleLabel = new Label(idComposite, SWT.READ_ONLY);
		shortTitleLabel.setText(Messages.getString("GUIText.ShortTitleText")); //$NON-NLS-1$
		shortTitleText = new Text(idComposite, SWT.SINGLE | SWT.BORDER);
		shortTitleText.setData("ATOSJ_COMPONENT_NAME_KEY", "ShortTitleText");
		shortTitleText.addModifyListener(inputChangedListener);
		// Short title is the one field that checkInput rejects when empty, and it alone gets the
		// yellow background and Utility's empty-check focus listener.
		shortTitleText.setBackground(Utility.LIGHT_YELLOW);
		shortTitleText.addFocusListener(Utility.checkEmptyListener);
		shortTitleText.setToolTipText(Messages.getString("GUIText.ShortTitleToolTip")); //$NON-NLS-1$
		Utility.setLength(shortTitleText, 10);
		
		/*
		 * title item
		 */
		Label titleLabel = new Label(leftColumn, SWT.READ_ONLY);
		titleLabel.setText(Messages.getString("GUIText.TitelText")); //$NON-NLS-1$
		titleText = new Text(leftColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		titleText.setData("ATOSJ_COMPONENT_NAME_KEY", "TitleText");
		titleText.addModifyListener(inputChangedListener);
		// One GridData of 220 by 60 pixels is handed to every multi-line field below, so all of
		// them share that size hint.
		GridData textGridData = new GridData();
		textGridData.widthHint = 220;
		textGridData.heightHint = 60;
		titleText.setLayoutData(textGridData);
		// Text limits cap typed input: 50 characters here, 400 for objective, methodology and
		// topic, and 200 for routine, documents, audience and requirements.
		titleText.setTextLimit(50);
		titleText.setToolTipText(Messages.getString("GUIText.TitleToolTip")); //$NON-NLS-1$
		
		/*
		 * objective item
		 */
		Label objectiveLabel = new Label(leftColumn, SWT.READ_ONLY);
		objectiveLabel.setText(Messages.getString("GUIText.ObjectiveText")); //$NON-NLS-1$
		objectiveText = new Text(leftColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		objectiveText.setData("ATOSJ_COMPONENT_NAME_KEY", "ObjectiveText");
		objectiveText.addModifyListener(inputChangedListener);
		objectiveText.setLayoutData(textGridData);
		objectiveText.setTextLimit(400);
		objectiveText.setToolTipText(Messages.getString("GUIText.ObjectiveToolTip")); //$NON-NLS-1$
		
		/*
		 * methodology item
		 */
		Label methodologyLabel = new Label(leftColumn, SWT.READ_ONLY);
		methodologyLabel.setText(Messages.getString("GUIText.MethodologyText")); //$NON-NLS-1$
		methodologyText = new Text(leftColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		methodologyText.setData("ATOSJ_COMPONENT_NAME_KEY", "MethodologyText");
		methodologyText.addModifyListener(inputChangedListener);
		methodologyText.setLayoutData(textGridData);
		methodologyText.setTextLimit(400);
		methodologyText.setToolTipText(Messages.getString("GUIText.MethodologyToolTip")); //$NON-NLS-1$
		
		/*
		 * topic item
		 */
		Label topicLabel = new Label(leftColumn, SWT.READ_ONLY);
		topicLabel.setText(Messages.getString("GUIText.TopicText")); //$NON-NLS-1$
		topicText = new Text(leftColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		topicText.setData("ATOSJ_COMPONENT_NAME_KEY", "TopicText");
		topicText.addModifyListener(inputChangedListener);
		topicText.setLayoutData(textGridData);
		topicText.setTextLimit(400);
		topicText.setToolTipText(Messages.getString("GUIText.TopicToolTip")); //$NON-NLS-1$
		
		/*
		 * routine item
		 */
		Label routineLabel = new Label(rightColumn, SWT.READ_ONLY);
		routineLabel.setText(Messages.getString("GUIText.RoutineText")); //$NON-NLS-1$
		routineText = new Text(rightColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		routineText.setData("ATOSJ_COMPONENT_NAME_KEY", "RoutineText");
		routineText.addModifyListener(inputChangedListener);
		routineText.setLayoutData(textGridData);
		routineText.setTextLimit(200);
		routineText.setToolTipText(Messages.getString("GUIText.RoutineToolTip")); //$NON-NLS-1$
		
		/*
		 * durationComposite items
		 */
		Composite durationComp = new Composite(rightColumn, SWT.NONE);
		durationComp.setLayout(new GridLayout(2, false));
		
		/*
		 * duration item
		 */
		Label durationLabel = new Label(durationComp, SWT.READ_ONLY);
		durationLabel.setText(Messages.getString("GUIText.DurationText")); //$NON-NLS-1$
		durationText = new Text(durationComp, SWT.SINGLE | SWT.BORDER);
		durationText.setData("ATOSJ_COMPONENT_NAME_KEY", "DurationText");
		Utility.setLength(durationText, 10);
		durationText.addModifyListener(inputChangedListener);
		// checkInput tests this field and the other numeric fields again with
		// Utility.isCorrectInteger or isCorrectFloat at save time, apart from this focus listener.
		durationText.addFocusListener(Utility.checkCorrectIntListener);
		durationText.setToolTipText(Messages.getString("GUIText.DurationToolTip")); //$NON-NLS-1$
		
		/*
		 * documents item
		 */
		Label documentsLabel = new Label(rightColumn, SWT.READ_ONLY);
		documentsLabel.setText(Messages.getString("GUIText.DocumentsText")); //$NON-NLS-1$
		documentsText = new Text(rightColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		documentsText.setData("ATOSJ_COMPONENT_NAME_KEY", "DocumentsText");
		documentsText.addModifyListener(inputChangedListener);
		documentsText.setLayoutData(textGridData);
		documentsText.setTextLimit(200);
		documentsText.setToolTipText(Messages.getString("GUIText.DocumentsToolTip")); //$NON-NLS-1$
		
		/*
		 * audience item
		 */
		Label audienceLabel = new Label(rightColumn, SWT.READ_ONLY);
		audienceLabel.setText(Messages.getString("GUIText.AudienceText")); //$NON-NLS-1$
		audienceText = new Text(rightColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		audienceText.setData("ATOSJ_COMPONENT_NAME_KEY", "AudienceText");
		audienceText.addModifyListener(inputChangedListener);
		audienceText.setLayoutData(textGridData);
		audienceText.setTextLimit(200);
		audienceText.setToolTipText(Messages.getString("GUIText.AudienceToolTip")); //$NON-NLS-1$
		
		/*
		 * requirements item
		 */
		Label requirementsLabel = new Label(rightColumn, SWT.READ_ONLY);
		requirementsLabel.setText(Messages.getString("GUIText.RequirementsText")); //$NON-NLS-1$
		requirementsText = new Text(rightColumn, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		requirementsText.setData("ATOSJ_COMPONENT_NAME_KEY", "RequirementsText");
		requirementsText.addModifyListener(inputChangedListener);
		requirementsText.setLayoutData(textGridData);
		requirementsText.setTextLimit(200);
		requirementsText.setToolTipText(Messages.getString("GUIText.RequirementsToolTip")); //$NON-NLS-1$
		
		/*
		 * composite for additional properties
		 */
		Composite additionalComponents = new Composite(rightColumn, SWT.NONE);
		additionalComponents.setLayout(new GridLayout(2, false));
		
		/*
		 * charge item
		 */
		Label chargeLabel = new Label(additionalComponents, SWT.READ_ONLY);
		chargeLabel.setText(Messages.getString("GUIText.ChargeText")); //$NON-NLS-1$
		// Right-aligned labels in the two-column grid line up charge, maximum and minimum entrants
		// with their fields.
		Utility.alignRight(chargeLabel);
		chargeText = new Text(additionalComponents, SWT.SINGLE | SWT.BORDER);
		chargeText.setData("ATOSJ_COMPONENT_NAME_KEY", "ChargeText");
		Utility.setLength(chargeText, 10);
		chargeText.addModifyListener(inputChangedListener);
		chargeText.addFocusListener(Utility.checkCorrectFloatListener);
		chargeText.setToolTipText(Messages.getString("GUIText.ChargeToolTip")); //$NON-NLS-1$
		
		/*
		 * maxEntrants item
		 */
		Label maxEntrantsLabel = new Label(additionalComponents, SWT.READ_ONLY);
		maxEntrantsLabel.setText(Messages.getString("GUIText.MaxEntrantsText")); //$NON-NLS-1$
		Utility.alignRight(maxEntrantsLabel);
		maxEntrantsText = new Text(additionalComponents, SWT.SINGLE | SWT.BORDER);
		maxEntrantsText.setData("ATOSJ_COMPONENT_NAME_KEY", "MaxEntrantsText");
		Utility.setLength(maxEntrantsText, 10);
		maxEntrantsText.addModifyListener(inputChangedListener);
		maxEntrantsText.addFocusListener(Utility.checkCorrectIntListener);
		maxEntrantsText.setToolTipText(Messages.getString("GUIText.MaxEntrantsToolTip")); //$NON-NLS-1$
		
		/*
		 * minEntrants item
		 */
		Label minEntrantsLabel = new Label(additionalComponents, SWT.READ_ONLY);
		minEntrantsLabel.setText(Messages.getString("GUIText.MinEntrantsText")); //$NON-NLS-1$
		Utility.alignRight(minEntrantsLabel);
		minEntrantsText = new Text(additionalComponents, SWT.SINGLE | SWT.BORDER);
		minEntrantsText.setData("ATOSJ_COMPONENT_NAME_KEY", "MinEntrantsText");
		Utility.setLength(minEntrantsText, 10);
		minEntrantsText.addModifyListener(inputChangedListener);
		minEntrantsText.addFocusListener(Utility.checkCorrectIntListener);
		minEntrantsText.setToolTipText(Messages.getString("GUIText.MinEntrantsToolTip")); //$NON-NLS-1$
		
		/*
		 * presentation item
		 */
		TabItem presentationItem = new TabItem(tabs, SWT.NONE);
		presentationItem.setText(Messages.getString("GUIText.PresentationsControlText")); //$NON-NLS-1$
		// Each tab control reports edits through the shared listener's itemChanged, so adding or
		// removing an associated row also marks the window dirty.
		presentationControl = new AssociationTabControl(tabs, 10, shell);
		presentationControl.addItemListener(inputChangedListener);
		presentationControl.setData("ATOSJ_COMPONENT_NAME_KEY", "PresentationControl");
		presentationItem.setControl(presentationControl);
		
		/*
		 * lecturer item
		 */
		TabItem lecturerItem = new TabItem(tabs, SWT.NONE);
		lecturerItem.setText(Messages.getString("GUIText.LecturersControlText")); //$NON-NLS-1$
		lecturerControl = new AssociationTabControl(tabs, 11, shell);
		lecturerControl.addItemListener(inputChangedListener);
		lecturerControl.setData("ATOSJ_COMPONENT_NAME_KEY", "LecturerControl");
		lecturerItem.setControl(lecturerControl);
		
		/*
		 * composite for buttons
		 */
		Composite buttons = new Composite(shell, shell.getStyle());
		// Seven grid columns let the four push buttons and the two arrows sit in a single row.
		buttons.setLayout(new GridLayout(7, false));
		
		/*
		 * okButton
		 */
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText")); //$NON-NLS-1$
		okButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		/*
		 * applyButton
		 */
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText")); //$NON-NLS-1$
		applyButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		/*
		 * newButton
		 */
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText")); //$NON-NLS-1$
		newButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		/*
		 * abortButton
		 */
		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText")); //$NON-NLS-1$
		abortButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		/*
		 * buttons for input navigation
		 */
		GridData arrowButtonGridData = new GridData();
		arrowButtonGridData.verticalAlignment = GridData.FILL;
		arrowButtonGridData.grabExcessVerticalSpace = true;
		// The arrow buttons get a fixed width of 23 pixels and fill the row's height.
		arrowButtonGridData.widthHint = 23;
		
		prevButton = new Button(buttons, SWT.ARROW | SWT.LEFT);
		prevButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Previous");
		prevButton.setLayoutData(arrowButtonGridData);
		
		nextButton = new Button(buttons, SWT.ARROW | SWT.RIGHT);
		nextButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Next");
		nextButton.setLayoutData(arrowButtonGridData);
	}
	
	/**
	 * Opens the editor for an association tab, which gets the record after OK or apply saves.
	 * setInput must follow the private constructor because it writes the widgets that constructor
	 * creates, and it runs before open so the window first appears filled and titled.
	 */
	public SeminarTypeWindow(Shell parent, SeminarType input, AssociationTabControl caller)
	{
		this(parent);
		createButtonListener(caller);
		setInput(input);
		shell.open();
	}
	
	/**
	 * Same sequence for a foreign-key selector caller, which gets the record's id after OK or
	 * apply saves.
	 */
	public SeminarTypeWindow(Shell parent, SeminarType input, ForeignKeyConstraintSelector caller)
	{
		this(parent);
		createButtonListener(caller);
		setInput(input);
		shell.open();
	}
	
	/**
	 * Swaps the shown record. It releases this window's claim on the old id and fills or clears
	 * every field. It then claims the new id, or turns read-only if another window holds it. Last
	 * it sets the dirty flag, the arrows and the title. Passing the current input again, as onSave
	 * does, reloads it and clears the dirty flag.
	 */
	private void setInput(SeminarType seminarType)
	{
		settingInput = true;
		
		// The claim is released first, so reloading the same record finds its id free and claims
		// it again instead of seeing its own claim and turning read-only.
		if (input != null && inputEditingEnabled)
		{
			SeminarType.lockedIds.remove(new Integer(input.getId()));
		}
		
		if (seminarType != null)
		{
			numberLabel.setEnabled(true);
			numberText.setEnabled(true);
			shortTitleText.setFocus();
			// The id is always shown, and each nullable property below becomes an empty string so
			// no field keeps text from the record shown before.
			numberText.setText(new Integer(seminarType.getId()).toString());
			
			/*input*/
			if (seminarType.getShortTitle() != null)
			{
				shortTitleText.setText(seminarType.getShortTitle());
			}
			else
			{
				shortTitleText.setText("");
			}
			
			if (seminarType.getTitle() != null)
			{
				titleText.setText(seminarType.getTitle());
			}
			else
			{
				titleText.setText("");
			}
			
			if (seminarType.getObjective() != null)
			{
				objectiveText.setText(seminarType.getObjective());
			}
			else
			{
				objectiveText.setText("");
			}
			
			if (seminarType.getMethodology() != null)
			{
				methodologyText.setText(seminarType.getMethodology());
			}
			else
			{
				methodologyText.setText("");
			}
			
			if (seminarType.getTopic() != null)
			{
				topicText.setText(seminarType.getTopic());
			}
			else
			{
				topicText.setText("");
			}
			
			if (seminarType.getRoutine() != null)
			{
				routineText.setText(seminarType.getRoutine());
			}
			else
			{
				routineText.setText("");
			}
			
			if (seminarType.getDuration() != null)
			{
				durationText.setText(seminarType.getDuration().toString());
			}
			else
			{
				durationText.setText("");
			}
			
			if (seminarType.getDocuments() != null)
			{
				documentsText.setText(seminarType.getDocuments());
			}
			else
			{
				documentsText.setText("");
			}
			
			if (seminarType.getAudience() != null)
			{
				audienceText.setText(seminarType.getAudience());
			}
			else
			{
				audienceText.setText("");
			}
			
			if (seminarType.getRequirements() != null)
			{
				requirementsText.setText(seminarType.getRequirements());
			}
			else
			{
				requirementsText.setText("");
			}
			
			if (seminarType.getCharge() != null)
			{
				// Charge is formatted by Utility.createFloatText, while the integer fields use
				// toString.
				chargeText.setText(Utility.createFloatText(seminarType.getCharge()));
			}
			else
			{
				chargeText.setText("");
			}
			
			if (seminarType.getMaxEntrants() != null)
			{
				maxEntrantsText.setText(seminarType.getMaxEntrants().toString());
			}
			else
			{
				maxEntrantsText.setText("");
			}
			
			if (seminarType.getMinEntrants() != null)
			{
				minEntrantsText.setText(seminarType.getMinEntrants().toString());
			}
			else
			{
				minEntrantsText.setText("");
			}
			
			// A failure to load associations is told, and the text fields stay filled with the
			// item's values.
			try
			{
				presentationControl.setInput(seminarType.getId());
				lecturerControl.setInput(seminarType.getId());
			}
			catch (SQLException e)
			{
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogLoadFailedText"), e);
			}
		}
		else
		{
			/*input*/
			shortTitleText.setFocus();
			// A new record has no id yet, so the number field is disabled and empty.
			numberLabel.setEnabled(false);
			numberText.setEnabled(false);
			numberText.setText("");
			shortTitleText.setText("");
			titleText.setText("");
			objectiveText.setText("");
			methodologyText.setText("");
			topicText.setText("");
			routineText.setText("");
			durationText.setText("");
			documentsText.setText("");
			audienceText.setText("");
			requirementsText.setText("");
			chargeText.setText("");
			maxEntrantsText.setText("");
			minEntrantsText.setText("");
			
			try
			{
				// Both tabs are reset with id 0. A database error here is dropped without a
				// message, unlike in the load branch above.
				presentationControl.setInput(0);
				lecturerControl.setInput(0);
			}
			catch (SQLException e)
			{
			}
		}
		
		if (seminarType != null)
		{
			// If another window already holds this id, every input and button is disabled;
			// otherwise this window claims the id. Example: when record 7 is opened twice, the
			// second window finds 7 in lockedIds and opens disabled.
			boolean alreadyEditing = SeminarType.lockedIds.contains(new Integer(seminarType.getId()));
			setInputComponentsEnabled(!alreadyEditing);
			if (!alreadyEditing)
			{
				SeminarType.lockedIds.add(new Integer(seminarType.getId()));
			}
		}
		else
		{
			// A new record has no id to claim, so it is always editable.
			setInputComponentsEnabled(true);
		}
		
		input = seminarType;
		// Set after the field writes, so it overrides anything the listeners saw during the fill:
		// false for a loaded record, true for a new one.
		inputChanged = seminarType == null;
		
		// Runs after setInputComponentsEnabled and overrides it for the arrows. A new record can
		// never navigate, while a read-only view of a claimed record still can.
		prevButton.setEnabled(input != null);
		nextButton.setEnabled(input != null);
		
		// The title is the id, or the new-item text, followed by the window title text. For
		// example, record 12 gives "12" plus that text, and a new record also gets the star
		// because it starts dirty.
		String shellText;
		if (input == null)
		{
			shellText = Messages.getString("GUIText.NewItemWindowTitleText"); //$NON-NLS-1$
		}
		else
		{
			shellText = Integer.toString(input.getId());
		}
		shellText = shellText + Messages.getString("GUIText.SeminarTypeWindowTitleText"); //$NON-NLS-1$
		if (input == null)
		{
			shellText = shellText + "*";
		}
		shell.setText(shellText);
		
		// Cleared last, so only edits made after the load count as changes.
		settingInput = false;
	}
	
	/**
	 * Toggles every field, both tabs and all six buttons together, and stores the result in
	 * inputEditingEnabled, which decides whether this window may later release the id claim.
	 */
	private void setInputComponentsEnabled(boolean enabled)
	{
		numberText.setEnabled(enabled);
		shortTitleText.setEnabled(enabled);
		titleText.setEnabled(enabled);		
		objectiveText.setEnabled(enabled);
		methodologyText.setEnabled(enabled);
		topicText.setEnabled(enabled);
		routineText.setEnabled(enabled);
		durationText.setEnabled(enabled);
		documentsText.setEnabled(enabled);
		audienceText.setEnabled(enabled);
		requirementsText.setEnabled(enabled);
		chargeText.setEnabled(enabled);
		maxEntrantsText.setEnabled(enabled);
		minEntrantsText.setEnabled(enabled);

		presentationControl.setEnabled(enabled);
		lecturerControl.setEnabled(enabled);

		okButton.setEnabled(enabled);
		applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		
		inputEditingEnabled = enabled;
	}
	
	/**
	 * Wires the buttons for an association-tab caller. With no caller, OK and apply only save.
	 * With a caller, a successful save also passes the record to it, and OK then closes the
	 * window. A failed save leaves the window and the typed values in place.
	 */
	private void createButtonListener(AssociationTabControl caller)
	{
		if (caller == null)
		{
			okButton.addListener(SWT.Selection, new Listener()
			{ 
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						shell.close();
					}
				}
			});
			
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
			okButton.addListener(SWT.Selection, new Listener()
			{ 			
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						// input is read after onSave, so for a new record it is the object that
						// commitInputToDB inserted, not null.
						caller.addSelectedIds(new SimpleIDKey[]{input}, false);
						shell.close();
					}
				}
			});
			
			applyButton.addListener(SWT.Selection, new Listener()
			{ 			
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						caller.addSelectedIds(new SimpleIDKey[]{input}, false);
					}
				}
			});
		}
		
		// onSave returns true when nothing changed, so New on an unchanged record goes straight to
		// a blank form; after a failed save the form is kept.
		newButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				if (onSave())
				{
					setInput(null);
				}
			}
		});
		
		abortButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				// Closing goes through the SWT.Close listener, so abort still asks before dropping
				// pending changes.
				shell.close();
			}
		});
		
		prevButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				// With pending changes, moving on needs confirmClose to save or discard, and
				// choosing abort keeps the current record. input is non-null here because setInput
				// disables both arrows for a new record.
				if (inputChanged)
				{
					if (confirmClose())
					{
						setInput(SeminarType.getPrevious(input.getId()));
					}
				}
				else
				{
					setInput(SeminarType.getPrevious(input.getId()));
				}
			}
		});
		
		nextButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
					{
						setInput(SeminarType.getNext(input.getId()));
					}
				}
				else
				{
					setInput(SeminarType.getNext(input.getId()));
				}
			}
		});
	}

	/**
	 * Same wiring as the overload above, except that a successful save hands the record's id to
	 * the selector through setSelectedId.
	 */
	private void createButtonListener(ForeignKeyConstraintSelector caller)
	{
		if (caller == null)
		{
			okButton.addListener(SWT.Selection, new Listener()
			{ 
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						shell.close();
					}
				}
			});
			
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
			okButton.addListener(SWT.Selection, new Listener()
			{ 			
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						caller.setSelectedId(input.getId());
						shell.close();
					}
				}
			});
			
			applyButton.addListener(SWT.Selection, new Listener()
			{ 			
				public void handleEvent(Event event)
				{
					if (onSave())
					{
						caller.setSelectedId(input.getId());
					}
				}
			});
		}
		
		newButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				if (onSave())
				{
					setInput(null);
				}
			}
		});
		
		abortButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				shell.close();
			}
		});
		
		prevButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
					{
						setInput(SeminarType.getPrevious(input.getId()));
					}
				}
				else
				{
					setInput(SeminarType.getPrevious(input.getId()));
				}
			}
		});
		
		nextButton.addListener(SWT.Selection, new Listener()
		{ 			
			public void handleEvent(Event event)
			{
				if (inputChanged)
				{
					if (confirmClose())
					{
						setInput(SeminarType.getNext(input.getId()));
					}
				}
				else
				{
					setInput(SeminarType.getNext(input.getId()));
				}
			}
		});
	}
	
	/**
	 * Collects every failed rule into one message and shows it in a single dialog, so the user
	 * sees all problems together. It returns false if any rule failed.
	 */
	protected boolean checkInput()
	{
		boolean inputOK = true;
		String errorMessage = "";

		if (shortTitleText.getText().equals(""))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldShortTitleText"); //$NON-NLS-1$
			inputOK = false;
		}

		if (!Utility.isCorrectInteger(durationText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectNumberDuration"); //$NON-NLS-1$
			inputOK = false;
		}

		if (!Utility.isCorrectFloat(chargeText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatCharge"); //$NON-NLS-1$
			inputOK = false;
		}
		
		if (!Utility.isCorrectInteger(minEntrantsText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectNumberMinEntrants"); //$NON-NLS-1$
			inputOK = false;
		}
		
		if (!Utility.isCorrectInteger(maxEntrantsText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectNumberMaxEntrants"); //$NON-NLS-1$
			inputOK = false;
		}
		
		// The minimum-over-maximum rule applies only when both fields pass the integer check and
		// parse to non-null values. For example, min 20 and max 10 fail because 20 > 10, while a
		// field that parses to null skips this rule.
		if (Utility.isCorrectInteger(maxEntrantsText.getText())
			&& Utility.isCorrectInteger(minEntrantsText.getText())
			&& (Utility.parseInteger(maxEntrantsText.getText()) != null)
			&& (Utility.parseInteger(minEntrantsText.getText()) != null)
			&& (Utility.parseInteger(minEntrantsText.getText()).intValue() > Utility.parseInteger(maxEntrantsText.getText()).intValue()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMaxEntrantsLessThanMinEntrants"); //$NON-NLS-1$
			inputOK = false;
		}

		if (!inputOK)
		{
			MessageDialog.openInformation(shell, Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"), errorMessage); //$NON-NLS-1$
		}

		return inputOK;
	}
	
	/**
	 * @return true if all was stored, false after telling the user of a failure
	 */
	protected boolean commitInputToDB()
	{
		// A null input means a new record: it is built from the fields with id 0 and two
		// timestamps of the current time, then inserted. Otherwise the existing object's
		// properties are overwritten from the fields and the record is updated.
		if (input == null)
		{
			/*create new*/
			SeminarType newInput = new SeminarType(
				0,
				shortTitleText.getText(),
				titleText.getText(),
				objectiveText.getText(),
				methodologyText.getText(),
				topicText.getText(),
				routineText.getText(),
				Utility.parseInteger(durationText.getText()),
				documentsText.getText(),
				audienceText.getText(),
				requirementsText.getText(),
				Utility.parseFloat(chargeText.getText()),
				Utility.parseInteger(maxEntrantsText.getText()),
				Utility.parseInteger(minEntrantsText.getText()),
				new Timestamp(System.currentTimeMillis()),
				new Timestamp(System.currentTimeMillis()));
			
			// input is set before the insert, so the association controls below and the caller
			// callbacks see the new object. Its id comes from insertIntoDB rather than the 0
			// passed in. A failed insert leaves the item new.
			input = newInput;
			try
			{
				int id = input.insertIntoDB();
				// This setText fires the shared listener, but a new record is already dirty, so
				// the title gets no second star. onSave's reload then clears the flag.
				numberText.setText(new Integer(id).toString());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				input = null;
				Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
				return false;
			}
		}
		else
		{
			/*change input*/
			input.setShortTitle(shortTitleText.getText());
			input.setTitle(titleText.getText());
			input.setObjective(objectiveText.getText());
			input.setMethodology(methodologyText.getText());
			input.setTopic(topicText.getText());
			input.setRoutine(routineText.getText());
			input.setDuration(Utility.parseInteger(durationText.getText()));
			input.setDocuments(documentsText.getText());
			input.setAudience(audienceText.getText());
			input.setRequirements(requirementsText.getText());
			input.setCharge(Utility.parseFloat(chargeText.getText()));
			input.setMaxEntrants(Utility.parseInteger(maxEntrantsText.getText()));
			input.setMinEntrants(Utility.parseInteger(minEntrantsText.getText()));
	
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

		// Both tab commits run even if the first fails, and each shows its own error. False is
		// returned if either one failed, so OK keeps the window open. For a new record, input
		// already holds the inserted object at that point, so the next save updates instead of
		// inserting again.
		boolean stored = true;
		try
		{
			presentationControl.commitIntoDB(input.getId());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}
		
		try
		{
			lecturerControl.commitIntoDB(input.getId());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e);
			stored = false;
		}

		// Reached only after the record itself was stored, because insert and update failures
		// return earlier. The list window is refreshed even when a tab commit failed.
		SeminarTypeListWindow.instance.update();
		return stored;
	}
	
	/**
	 * Asks whether to save pending changes, worded for either a new or an existing record. Button
	 * 0 saves and returns onSave's result, button 1 discards and returns true, and button 2
	 * returns false. Any other return value also counts as true. Callers close or navigate only on
	 * true.
	 */
	private boolean confirmClose()
	{
		MessageDialog dlg;
		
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
		
		switch(dlg.open())
		{
		case 0:
			return onSave();
		case 1:
			return true;
		case 2:
			return false;
		}
		
		return true;
	}

	/**
	 * Saves only when something changed. A valid, stored form is reloaded with setInput(input),
	 * which clears the dirty flag and the star, and for a new record claims the new id. It returns
	 * false when validation or storage failed, and the form keeps what was typed.
	 */
	private boolean onSave()
	{
		if (!inputChanged)
		{
			return true;
		}
		
		if (checkInput() && commitInputToDB())
		{
			setInput(input);
			return true;
		}
		
		return false;
	}
}
