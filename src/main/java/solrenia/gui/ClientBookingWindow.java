/*
 * Shows one client booking in an SWT window where it can be viewed, created or edited, and writes
 * it to the database through ClientBooking. setInput loads a booking, or blanks the widgets for a
 * new one, takes an edit lock in ClientBooking.lockedIds when no other window holds it, and clears
 * the dirty flag; widget listeners later set that flag and add "*" to the title. Saving runs
 * onSave, then checkInput, then commitInputToDB, and afterwards calls setInput(input) again to
 * reset the title and flag. Closing, previous and next go through confirmClose whenever there are
 * unsaved changes, and the lock is released only by a window that holds it.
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
import org.eclipse.swt.widgets.Text;

import solrenia.gui.list.ClientBookingListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.CalendarControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.tables.SimpleIDKey;
import solrenia.sql.util.Utility;

/**
 * All state lives in instance fields that the anonymous listeners from createButtonListener and
 * the shell's close listener read and change, so the window lives exactly as long as its shell.
 */
public class ClientBookingWindow {

	/**
	 * The booking currently shown; null means new-booking mode, which makes commitInputToDB insert
	 * instead of update and keeps the arrow buttons disabled.
	 */
	private ClientBooking input;
	/**
	 * A single instance is shared by every editable widget, so a text, selection or calendar event
	 * from any of them marks the same window dirty.
	 */
	class InputChangedListener implements ModifyListener, SelectionListener, CalendarControl.SWTCalendarListener {
		private void inputChanged()
		{
			// setInput fills the widgets from code, which fires these same events; without this
			// guard, loading a booking would mark it as changed.
			if (settingInput) return;
			// Only the first change after a load adds the star, so the title becomes "12 - 4,
			// 7...*" and never gains a second "*".
			if (inputChanged) return;
			inputChanged = true;
			shell.setText(shell.getText() + "*");
		}
		public void modifyText(ModifyEvent e) {inputChanged();}
		public void widgetSelected(SelectionEvent e) {inputChanged();}
		public void widgetDefaultSelected(SelectionEvent e) {inputChanged();}
		public void dateChanged(CalendarControl.SWTCalendarEvent event) {inputChanged();}
	}
	/**
	 * True only while setInput runs, so widget events fired by loading are ignored.
	 */
	private boolean settingInput = false;
	/**
	 * Dirty flag; setInput also sets it for new bookings, so close, previous and next always ask
	 * before throwing away a new entry.
	 */
	private boolean inputChanged;
	/**
	 * True when this window may edit: it either holds the lock for the shown id or shows a new
	 * booking. Every lockedIds.remove checks it, so a read-only window never frees a lock that
	 * another window holds.
	 */
	private boolean inputEditingEnabled;
	private InputChangedListener inputChangedListener = new InputChangedListener();
	private Shell shell;
	private int titleBarHeight;

	private final Label numberLabel;
	private final Text numberText;
	private final CalendarControl enrolledCalendar;
	private final CalendarControl confirmedCalendar;
	private final CalendarControl billedCalendar;
	private final CalendarControl signedOffCalendar;
	private final CalendarControl messagedCalendar;
	private final ForeignKeyConstraintSelector clientSelector;
	private final ForeignKeyConstraintSelector debitorSelector;
	private final ForeignKeyConstraintSelector presentationSelector;
	private final ForeignKeyConstraintSelector substituteSelector;

	private final Button okButton;
	private final Button applyButton;
	private final Button newButton;
	private final Button abortButton;
	private final Button prevButton;
	private final Button nextButton;
	private final Button messageButton;
	private final Button billButton;
	private final Button repaymentButton;
	private final Button paymentBehaviorButton;

	/**
	 * Creates the window and all its widgets.
	 * @param parent Shell from where the constructor was called
	 * @param caller AssociationTabControl to add saved bookings to, or null
	 */
	private ClientBookingWindow(Shell parent, final AssociationTabControl caller)
	{
		// The Close listener below decides whether a close request really closes the shell.
		shell = new Shell(parent, SWT.CLOSE);
		shell.addListener(SWT.Close, new Listener() {public void handleEvent(Event event) {
			// With unsaved changes, confirmClose can save, discard or cancel. In both branches
			// that let the shell close, the lock is released only if an input exists and this
			// window was allowed to edit it.
			if (inputChanged)
			{
				if (confirmClose())
				{
					// If the user chose to save a new booking, onSave has already re-run setInput
					// on the inserted booking, which locked its id, so this removal frees that
					// lock.
					if (inputEditingEnabled && input != null) ClientBooking.lockedIds.remove(new Integer(input.getId()));
				}
				// ignore the close, keep the window:
				else
				{
					// Setting doit to false cancels the close, so the window stays open with its
					// edits in place, for example when the user cancels or a save fails its check.
					event.doit = false;
				}
			}
			else
			{
				// A clean close still has to free the lock, or the booking would stay read-only in
				// every later window.
				if (input != null && inputEditingEnabled) ClientBooking.lockedIds.remove(new Integer(input.getId()));
			}
		}});
		// One column, so the three groups and the two button rows stack from top to bottom in the
		// order they are created.
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(410, 470);
		// Tags the shell with a name under this key; several widgets below get the same key with
		// their own names.
		shell.setData("ATOSJ_COMPONENT_NAME_KEY", "ClientBookingWindow");
		
		GridData mgd = new GridData();
		mgd.horizontalAlignment = SWT.FILL;
		mgd.verticalAlignment = SWT.FILL;
		mgd.grabExcessHorizontalSpace = true;
		mgd.grabExcessVerticalSpace = true;

		// create the layout "blocks" :
		
		Group numberField = new Group(shell, SWT.NONE);
		numberField.setLayout(new GridLayout(1, false));
		GridData numberFieldGridData = new GridData();
		numberFieldGridData.horizontalAlignment = GridData.CENTER;
		numberFieldGridData.grabExcessHorizontalSpace = true;
		numberFieldGridData.grabExcessVerticalSpace = true;
		numberField.setLayoutData(numberFieldGridData);

		Group dateField = new Group(shell, SWT.NONE);
		// Two columns put each label to the left of its calendar, one date per row.
		dateField.setLayout(new GridLayout(2, false));
		GridData dateFieldGridData = new GridData();
		dateFieldGridData.horizontalAlignment = GridData.CENTER;
		dateFieldGridData.grabExcessHorizontalSpace = true;
        dateField.setLayoutData(dateFieldGridData);
		
		Group connectionField = new Group(shell, SWT.NONE);
		// Same label-then-control pairing as the dates, with the selectors filling the width.
		connectionField.setLayout(new GridLayout(2, false));
		GridData connectionFieldGridData = new GridData();
		connectionFieldGridData.horizontalAlignment = SWT.FILL;
		connectionFieldGridData.grabExcessHorizontalSpace = true;
        connectionField.setLayoutData(connectionFieldGridData);

		//number fields:		
		numberLabel = new Label(numberField, SWT.READ_ONLY);
		numberLabel.setText(Messages.getString("GUIText.NumberText"));
		// Read-only: the number comes only from the loaded booking's id and stays blank for a new
		// one.
		numberText = new Text(numberField, SWT.BORDER|SWT.SINGLE|SWT.READ_ONLY);
		numberText.setData("ATOSJ_COMPONENT_NAME_KEY", "NumberText");
		Utility.setLength(numberText, 10);
        // The field can't be typed in, but setInput writes to it; the settingInput guard keeps
        // those writes from counting as changes.
        numberText.addModifyListener(inputChangedListener);
        numberText.setToolTipText(Messages.getString("GUIText.NumberToolTip"));
        
        //date fields:
		Label enrolledLabel = new Label(dateField, SWT.READ_ONLY);
		enrolledLabel.setText(Messages.getString("GUIText.EnrolledText"));
		Utility.alignRight(enrolledLabel);
		enrolledCalendar = new CalendarControl(dateField, titleBarHeight);
		enrolledCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "EnrolledCalendar");
		enrolledCalendar.addSWTCalendarlistener(inputChangedListener);
		Label confirmedLabel = new Label(dateField, SWT.READ_ONLY);
		confirmedLabel.setText(Messages.getString("GUIText.ConfirmedText"));
		Utility.alignRight(confirmedLabel);
		confirmedCalendar = new CalendarControl(dateField, titleBarHeight);
		confirmedCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "ConfirmedCalendar");
		confirmedCalendar.addSWTCalendarlistener(inputChangedListener);
		Label billedLabel = new Label(dateField, SWT.READ_ONLY);
		billedLabel.setText(Messages.getString("GUIText.BilledText"));
		Utility.alignRight(billedLabel);
		billedCalendar = new CalendarControl(dateField, titleBarHeight);
		billedCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "BilledCalendar");
		billedCalendar.addSWTCalendarlistener(inputChangedListener);
		Label signedOffLabel = new Label(dateField, SWT.READ_ONLY);
		signedOffLabel.setText(Messages.getString("GUIText.SignedOffText"));
		Utility.alignRight(signedOffLabel);
		signedOffCalendar = new CalendarControl(dateField, titleBarHeight);
		signedOffCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "SignedOffCalendar");
		signedOffCalendar.addSWTCalendarlistener(inputChangedListener);
		Label messagedLabel = new Label(dateField, SWT.READ_ONLY);
		messagedLabel.setText(Messages.getString("GUIText.MessagedText"));
		Utility.alignRight(messagedLabel);
		messagedCalendar = new CalendarControl(dateField, titleBarHeight);
		messagedCalendar.setData("ATOSJ_COMPONENT_NAME_KEY", "MessagedCalendar");
		messagedCalendar.addSWTCalendarlistener(inputChangedListener);
		
		// connection selector fields:
		Label clientLabel = new Label(connectionField, SWT.NONE);
		clientLabel.setText(Messages.getString("GUIText.ParticipantText"));
		Utility.alignRight(clientLabel);
		clientSelector = new ForeignKeyConstraintSelector(connectionField, 2);
		clientSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "ClientSelector");
		// Every selector reports to the shared listener, so changing any foreign key marks the
		// booking as changed.
		clientSelector.addModifyListener(inputChangedListener);
		Label debitorLabel = new Label(connectionField, SWT.NONE);
		debitorLabel.setText(Messages.getString("GUIText.DebitorText"));
		Utility.alignRight(debitorLabel);
		debitorSelector = new ForeignKeyConstraintSelector(connectionField, 2);
		debitorSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "DebitorSelector");
		debitorSelector.addModifyListener(inputChangedListener);
		Label presentationLabel = new Label(connectionField, SWT.NONE);
		presentationLabel.setText(Messages.getString("GUIText.PublicPresentationText"));
		Utility.alignRight(presentationLabel);
		presentationSelector = new ForeignKeyConstraintSelector(connectionField, 5);
		presentationSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "PresentationSelector");
		presentationSelector.addModifyListener(inputChangedListener);
		Label substituteLabel = new Label(connectionField, SWT.NONE);
		substituteLabel.setText(Messages.getString("GUIText.SubstituteText"));
		Utility.alignRight(substituteLabel);
		substituteSelector = new ForeignKeyConstraintSelector(connectionField, 2);
		substituteSelector.setData("ATOSJ_COMPONENT_NAME_KEY", "SubstituteSelector");
		substituteSelector.addModifyListener(inputChangedListener);
		
		// new buttons:
		Composite newButtons = new Composite(shell, shell.getStyle());
		GridLayout newButtonsLayout = new GridLayout(7, false);
		newButtonsLayout.marginBottom = 5;
		newButtons.setLayout(newButtonsLayout);
		GridData newButtonsLayoutData = new GridData();
		newButtonsLayoutData.horizontalAlignment = GridData.CENTER;
		newButtons.setLayoutData(newButtonsLayoutData);
		messageButton = new Button(newButtons, SWT.PUSH);
		messageButton.setText(Messages.getString("GUIText.MessageButtonText"));
		messageButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		billButton = new Button(newButtons, SWT.PUSH);
		billButton.setText(Messages.getString("GUIText.BillButtonText"));
		billButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		repaymentButton = new Button(newButtons, SWT.PUSH);
		repaymentButton.setText(Messages.getString("GUIText.RepaymentButtonText"));
		repaymentButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		paymentBehaviorButton = new Button(newButtons, SWT.PUSH);
		paymentBehaviorButton.setText(Messages.getString("GUIText.PaymentBehaviorButtonText"));
		paymentBehaviorButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		
		// buttons:
		Composite buttons = new Composite(shell, shell.getStyle());
		// This row holds the four push buttons and then the two arrow buttons, so six controls sit
		// in one row.
		GridLayout buttonsLayout = new GridLayout(7, false);
		buttons.setLayout(buttonsLayout);
		GridData buttonsLayoutData = new GridData();
		buttonsLayoutData.horizontalAlignment = GridData.CENTER;
		buttons.setLayoutData(buttonsLayoutData);
		okButton = new Button(buttons, SWT.PUSH);
		okButton.setText(Messages.getString("GUIText.OkButtonText"));
		okButton.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.getString("GUIText.ApplyButtonText"));
		applyButton.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
		newButton = new Button(buttons, SWT.PUSH);
		newButton.setText(Messages.getString("GUIText.NewButtonText"));
		newButton.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
		abortButton = new Button(buttons, SWT.PUSH);
		abortButton.setText(Messages.getString("GUIText.AbortButtonText"));
		abortButton.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));
		
		// previous / next buttons:
		GridData arrowButtonGridData = new GridData();
		arrowButtonGridData.verticalAlignment = GridData.FILL;
		arrowButtonGridData.grabExcessVerticalSpace = true;
		// Both arrows share this GridData: each is 23 pixels wide and fills the row's height.
		arrowButtonGridData.widthHint = 23;
		prevButton = new Button(buttons, SWT.ARROW | SWT.LEFT); // style arrow buttons
		prevButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Previous");
		prevButton.setLayoutData(arrowButtonGridData);
		nextButton = new Button(buttons, SWT.ARROW | SWT.RIGHT); // style arrow buttons
		nextButton.setData("ATOSJ_COMPONENT_NAME_KEY", "Next");
		nextButton.setLayoutData(arrowButtonGridData);
		
		// Listeners are added last because their handlers use the button and widget fields, and
		// all of them are assigned by this point.
		createButtonListener(buttons, caller);
	}
	/**
	 * Constructor, used for starting with a specific booking.
	 * @param parent Shell from where the constructor was called
	 * @param input the booking to start with, or null for a new one
	 * @param caller AssociationTabControl to add saved bookings to, or null
	 */
	public ClientBookingWindow(Shell parent, ClientBooking input, AssociationTabControl caller) {
		// Order matters: the widgets must exist before setInput fills them, and the shell opens
		// only after the data, title and lock state are set.
		this(parent, caller);
		setInput(input);
		shell.open();
	}

	
	/**
	 * Sets a booking, using null as argument, creates a new one
	 * @param booking which booking to start with
	 */
	private void setInput(ClientBooking booking)
	{
		// Stays true until the end of this method, so none of the widget writes below set the
		// dirty flag.
		settingInput = true;
		// make sure everything from the current (when in not-new-mode) input has been saved:
		enrolledCalendar.setFocus();
		// Frees the lock on the previously shown booking before switching. When the same booking
		// is reloaded after a save, this removal lets the check below lock it again.
		if (input != null && inputEditingEnabled) ClientBooking.lockedIds.remove(new Integer(input.getId()));
		// update shown data:
		if (booking != null)
		{
			numberLabel.setEnabled(true);
			numberText.setText(Integer.toString(booking.getId()));
			enrolledCalendar.setDate(booking.getEnrolled());
			confirmedCalendar.setDate(booking.getConfirmed());
			billedCalendar.setDate(booking.getBilled());
			signedOffCalendar.setDate(booking.getSignedOff());
			messagedCalendar.setDate(booking.getMessaged());
			// Selectors are set to stored ids; a new booking uses 0, which checkInput reads as
			// "nothing selected".
			clientSelector.setSelectedId(booking.getClientId());
			debitorSelector.setSelectedId(booking.getDebitorId());
			presentationSelector.setSelectedId(booking.getPresentationId());
			substituteSelector.setSelectedId(booking.getSubstituteId());
		}
		else
		{
			numberLabel.setEnabled(false);
			numberText.setText("");
			enrolledCalendar.setDate(null);
			confirmedCalendar.setDate(null);
			billedCalendar.setDate(null);
			signedOffCalendar.setDate(null);
			messagedCalendar.setDate(null);
			clientSelector.setSelectedId(0);
			debitorSelector.setSelectedId(0);
			presentationSelector.setSelectedId(0);
			substituteSelector.setSelectedId(0);
		}
		// given item is already being edited, read-only, try to acquire exclusive editing rights:
		if (booking != null)
		{
			// If another window already holds this id, this window goes read-only. Example: window
			// A edits booking 12; window B then opens 12, finds it in lockedIds and disables its
			// editing controls; A frees 12 when it closes or moves to another booking.
			boolean alreadyEditing = ClientBooking.lockedIds.contains(new Integer(booking.getId()));
			setInputComponentsEnabled(!alreadyEditing);
			if (!alreadyEditing) ClientBooking.lockedIds.add(new Integer(booking.getId()));
		}
		else
		{
			// A new booking has no id yet, so no lock is taken, but editing is enabled.
			setInputComponentsEnabled(true);
		}
		// remember active booking:
		input = booking;
		// data is unchanged now:
		inputChanged = input == null; //prevents leaving without asking in case the person cares about "new" but then decides to use the "previous" button
		// new data can't go "previous" or "next":
		prevButton.setEnabled(input != null);
		// These lines run after setInputComponentsEnabled, so the arrows depend only on whether a
		// booking is shown: a read-only window can still move to other bookings, and a new booking
		// cannot.
		nextButton.setEnabled(input != null);
		// update window title:
		String shellText;
		// Example: booking 12 with client 4 and presentation 7 gives "12 - 4, 7" followed by the
		// window-title text; a new booking gets the new-item text, the window-title text and "*".
		if (input == null)
		{
			shellText = Messages.getString("GUIText.NewItemWindowTitleText");
		}
		else
		{
			shellText = input.getId() + " - "
						+ input.getClientId() + ", "
						+ input.getPresentationId();
		}
		shellText += Messages.getString("GUIText.ClientBookingWindowTitleText");
		// A new booking is already marked dirty, so the star is added here; the listener will not
		// add a second one.
		if (input == null) shellText += "*";
		shell.setText(shellText);
		settingInput = false;
	}

	/**
	 * Enable/disable all gui-components for editing the booking-details.
     * @param enabled Enable (true), disable (false)
     */
    private void setInputComponentsEnabled(boolean enabled)
    {
    	enrolledCalendar.setEnabled(enabled);
    	confirmedCalendar.setEnabled(enabled);
    	billedCalendar.setEnabled(enabled);
    	signedOffCalendar.setEnabled(enabled);
    	messagedCalendar.setEnabled(enabled);
    	clientSelector.setEnabled(enabled);
    	debitorSelector.setEnabled(enabled);
    	presentationSelector.setEnabled(enabled);
    	substituteSelector.setEnabled(enabled);
    	// The action buttons are switched too, so a read-only window can't save, start a new
    	// booking or use the abort button; the shell's own close box still works.
    	okButton.setEnabled(enabled);
    	applyButton.setEnabled(enabled);
		newButton.setEnabled(enabled);
		abortButton.setEnabled(enabled);
    	prevButton.setEnabled(enabled);
    	// The prev and next states set here are replaced by setInput right after, which enables
    	// them whenever a booking is shown.
    	nextButton.setEnabled(enabled);
		// remember if we can edit, so we don't try to unlock without having our lock
    	inputEditingEnabled = enabled;
    }

	/**
	 * Creates the event-handling for all the buttons.
	 * @param caller AssociationTabControl to add saved bookings to, or null
	 */
	private void createButtonListener(Composite buttons, final AssociationTabControl caller)
	{
		// With a caller, each successful OK or Apply also passes the saved booking to
		// caller.addSelectedIds as a one-element array, with false as the second argument.
		if (caller == null)
		{
			okButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
				// onSave also returns true when nothing changed, so OK closes without writing. The
				// close listener then finds no changes and frees the lock.
				if (onSave()) shell.close();
			}});
			applyButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {onSave();}});
		}
		else
		{
			okButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
				if (onSave())
				{
					// After onSave, input is the saved booking, including the object just built
					// and inserted for a new entry, so the caller receives the stored booking.
					caller.addSelectedIds(new SimpleIDKey[] {input}, false);
					shell.close();
				}
			}});
			applyButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
				if (onSave()) caller.addSelectedIds(new SimpleIDKey[] {input}, false);
			}});
		}

		newButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			// Unsaved changes are saved first; if the check or the write fails, the current
			// booking stays and the window is not cleared.
			if (onSave()) setInput(null);
		}});
		
		// Closing through the shell fires the Close listener, so unsaved changes still bring up
		// the save prompt.
		abortButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {shell.close();}});

		prevButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			// The arrows are enabled only while a booking is shown, so input is not null here.
			// With unsaved changes the user must save or discard first, and cancel keeps the
			// current booking. getPrevious's result goes straight to setInput, so a null result
			// would switch the window to new-booking mode.
			if (inputChanged) {if (confirmClose()) setInput(ClientBooking.getPrevious(input.getId()));}
			else setInput(ClientBooking.getPrevious(input.getId()));
		}});
		nextButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			// Mirrors the previous button and uses getNext; a read-only window has no changes and
			// moves directly.
			if (inputChanged) {if (confirmClose()) setInput(ClientBooking.getNext(input.getId()));}
			else setInput(ClientBooking.getNext(input.getId()));
		}});
		
		messageButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			MessageDialog.openInformation(shell,
					Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
					Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
		}});

		billButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			MessageDialog.openInformation(shell,
					Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
					Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
		}});
		
		repaymentButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			MessageDialog.openInformation(shell,
					Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
					Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
		}});
		
		paymentBehaviorButton.addListener(SWT.Selection, new Listener() {public void handleEvent(Event event) {
			MessageDialog.openInformation(shell,
					Messages.getString("GUIText.NotImplementedMessageDialogWindowTitle"),
					Messages.getString("GUIText.NotImplementedMessageDialogHintText"));
		}});
	}

	/**
	 * check whether all input is the way it should be.
	 * @return true if all good for saving, false else, and shows error messages
	 */
	protected boolean checkInput()
	{
		// All failures are collected into one dialog; with both the client and the presentation
		// unset, both messages appear together. The debitor and the substitute may stay at 0.
		boolean inputOK = true;
		String errorMessage = "";
		if (clientSelector.getSelectedId() == 0)
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldClientText");
			inputOK = false;
		}
		if (presentationSelector.getSelectedId() == 0)
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogMandatoryAssociationPublicPresentationText");
			inputOK = false;
		}

		if (!inputOK)
		{
			MessageDialog.openInformation(shell,
					                      Messages.getString("GUIText.ErrorMessageDialogMandatoryFieldWindowTitle"),
					                      errorMessage);
		}
		return inputOK;
	}

	/**
	 * @return true if stored, false after telling the user of a failure
	 */
	protected boolean commitInputToDB()
	{
		// A null input means a new booking is built and inserted. Otherwise the shown booking
		// object is updated and written back. A failed insert leaves the booking new.
		if (input == null)
		{
			//create new booking and add to table:
			try
			{
				// Built from the widget values with id 0; the two trailing timestamps each take
				// the current time from a separate call.
				ClientBooking newInput = new ClientBooking(0,
						enrolledCalendar.getDate(),
						confirmedCalendar.getDate(),
						billedCalendar.getDate(),
						signedOffCalendar.getDate(),
						messagedCalendar.getDate(),
						presentationSelector.getSelectedId(),
						clientSelector.getSelectedId(),
						debitorSelector.getSelectedId(),
						substituteSelector.getSelectedId(),
						new Timestamp(System.currentTimeMillis()),
						new Timestamp(System.currentTimeMillis()));
				// Assigned before the insert so that, on success, input is already the stored
				// object that onSave reloads and the caller receives.
				input = newInput;
				input.insertIntoDB();
			}
			catch (SQLException e) {e.printStackTrace(); input = null; Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e); return false;}
		}
		else
		{
			// modify existing booking and update it in the DB:
			input.setEnrolled(enrolledCalendar.getDate());
			// The shown booking object itself is changed field by field, so other code holding
			// this object sees the new values.
			input.setConfirmed(confirmedCalendar.getDate());
			input.setBilled(billedCalendar.getDate());
			input.setSignedOff(signedOffCalendar.getDate());
			input.setMessaged(messagedCalendar.getDate());
			input.setPresentationId(presentationSelector.getSelectedId());
			input.setClientId(clientSelector.getSelectedId());
			input.setDebitorId(debitorSelector.getSelectedId());
			input.setSubstituteId(substituteSelector.getSelectedId());
			try
			{
				input.updateDB();
			}
			catch (SQLException e) {e.printStackTrace(); Utility.showSQLError(shell, Messages.getString("GUIText.ErrorMessageDialogSaveFailedText"), e); return false;}
		}
		// refresh the booking list:
		ClientBookingListWindow.instance.update();
		return true;
	}

	/**
	 * Asks whether input needs to be saved and/or whether the new item should be saved .
	 * @return true if saved or not, false if window is to stay open (user decided to abort)
	 */
	private boolean confirmClose()
	{
		// new item: ask whether to save it
		MessageDialog dlg;
		// Both dialogs have the same three buttons in the same order, and the last argument makes
		// index 0, save, the default.
		if (input == null)
		{
			dlg = new MessageDialog(shell,
									Messages.getString("GUIText.SaveNewItemMessageDialogWindowTitle"),
									null,
									Messages.getString("GUIText.SaveNewItemMessageDialogQuestionText"),
									MessageDialog.QUESTION, 
									new String[] {Messages.getString("GUIText.SaveNewItemMessageDialogYesButtonText"),
												  Messages.getString("GUIText.SaveNewItemMessageDialogNoButtonText"),
												  Messages.getString("GUIText.SaveNewItemMessageDialogAbortButtonText")},
									0);
		}
		// existing item: ask whether to save the changes
		else
		{
			dlg = new MessageDialog(shell,
									Messages.getString("GUIText.SaveChangesMessageDialogWindowTitle"),
									null,
									Messages.getString("GUIText.SaveChangesMessageDialogQuestionText"),
									MessageDialog.QUESTION, 
									new String[] {Messages.getString("GUIText.SaveChangesMessageDialogYesButtonText"),
												  Messages.getString("GUIText.SaveChangesMessageDialogNoButtonText"),
												  Messages.getString("GUIText.SaveChangesMessageDialogAbortButtonText")},
									0);
		}
		// Return values follow the button arrays above: 0 save, 1 discard, 2 abort. Saving can
		// still fail the input check or the write, which keeps the window open.
		switch (dlg.open())
		{
			case 0: return onSave();
			case 1: return true;
			case 2: return false;
		}
		// Any other value returned by open is treated like discard.
		return true;
	}


	/**
	 * Handle input when saving.
	 * @return true if everything checked and saved, else false
	 */
	private boolean onSave()
	{
		// Nothing to write counts as success, so OK, Apply, New and the save choice in
		// confirmClose go on without a database call.
		if (!inputChanged) return true;
		// The && skips the write when the check fails, so no incomplete booking is stored.
		boolean everythingOK = checkInput() && commitInputToDB();
		if (everythingOK)
		{
			// Reloading the same booking clears the dirty flag, rebuilds the title without the
			// star, and frees and retakes the lock. For a new booking it also leaves new-booking
			// mode, so the number appears and the arrows become enabled.
			setInput(input);//to change back the window-title again
		}
		return everythingOK;
	}
}
