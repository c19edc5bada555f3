/*
 * Edits company internal presentations in the shared presentation form and adds two fields of
 * their own: a package price parsed as a float and a maximum number of entrants parsed as an
 * integer. The constructor first lets the base class build the common form. It then places both
 * fields in additionalComponents and only after that calls setInput and opens the shell, so the
 * fields exist before the base fills them. The base calls the hook methods at fixed points:
 * setAdditionalInput on every load, checkAdditionalInput before a save, commitAdditionalInput
 * while copying the form into the record, and setAdditionalComponentsEnabled when the record is
 * locked by another window.
 */
package solrenia.gui;

import java.sql.Timestamp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.list.CompanyInternalPresentationListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.Messages;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.util.Utility;

/**
 * Edit window for one company internal presentation, the kind companies book as a whole, or for a
 * new one while input is null. It adds the package price and the maximum number of entrants.
 */
public class CompanyInternalPresentationWindow extends PresentationWindow<CompanyInternalPresentation>
{
	private final Text					packagePriceText;
	private final Text					maxEntrantsText;
	
	/**
	 * Opens the window; ok and apply add the saved presentation to the caller, if any.
	 */
	public CompanyInternalPresentationWindow(Shell parent, CompanyInternalPresentation input,
		AssociationTabControl caller)
	{
		// The selector caller is null, so saved presentations are only ever reported to an
		// association tab, never selected in a selector.
		super(parent, "CompanyInternalPresentationWindow", //$NON-NLS-1$
			"GUIText.CompanyInternalPresentationWindowTitleText", //$NON-NLS-1$
			caller, null);
		
		/*
		 * packagePrice item
		 */
		Label packagePriceLabel = new Label(additionalComponents, SWT.READ_ONLY);
		packagePriceLabel.setText(Messages.getString("GUIText.PackagePriceText")); //$NON-NLS-1$
		Utility.alignRight(packagePriceLabel);
		packagePriceText = new Text(additionalComponents, SWT.SINGLE | SWT.BORDER);
		packagePriceText.setData("ATOSJ_COMPONENT_NAME_KEY", "PackagePriceText");
		Utility.setLength(packagePriceText, 10);
		// Both fields register the shared inputChangedListener, so typing here marks the window
		// changed and adds the title star just like a base field does.
		packagePriceText.addModifyListener(inputChangedListener);
		packagePriceText.addFocusListener(Utility.checkCorrectFloatListener);
		packagePriceText.setToolTipText(Messages.getString("GUIText.PackagePriceToolTip")); //$NON-NLS-1$
		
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
		
		// setInput has to follow the creation of both fields because it calls setAdditionalInput,
		// which writes into them. Opening the shell last means the empty form is never shown.
		setInput(input);
		shell.open();
	}
	
	protected CompanyInternalPresentation getPrevious(int id)
	{
		return CompanyInternalPresentation.getPrevious(id);
	}
	
	protected CompanyInternalPresentation getNext(int id)
	{
		return CompanyInternalPresentation.getNext(id);
	}
	
	protected CompanyInternalPresentation createInput()
	{
		// Every form value is null or false here and both timestamps are the current time.
		// commitInputToDB overwrites the form values on this object before it inserts it.
		return new CompanyInternalPresentation(0, 0, null, null, null, null, null, null, null, null,
			null, null, null, false, null, null, null, null,
			new Timestamp(System.currentTimeMillis()),
			new Timestamp(System.currentTimeMillis()));
	}
	
	protected void updateList()
	{
		// This relies on the static instance of the list window being set before any save reaches
		// this call.
		CompanyInternalPresentationListWindow.instance.update();
	}
	
	protected void setAdditionalInput(CompanyInternalPresentation presentation)
	{
		if (presentation != null)
		{
			packagePriceText.setText(Utility.createFloatText(presentation.getPackagePrice()));
			// A null maximum shows as an empty field rather than as the text null.
			maxEntrantsText.setText(presentation.getMaxEntrants() != null ? presentation.getMaxEntrants().toString() : "");
		}
		else
		{
			packagePriceText.setText("");
			maxEntrantsText.setText("");
		}
	}
	
	protected void setAdditionalComponentsEnabled(boolean enabled)
	{
		packagePriceText.setEnabled(enabled);
		maxEntrantsText.setEnabled(enabled);
	}
	
	protected String checkAdditionalInput()
	{
		String errorMessage = "";
		
		// Both messages go into one string so that the base dialog lists every failed field
		// together; an empty result means both fields passed.
		if (!Utility.isCorrectFloat(packagePriceText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectFloatPackagePrice"); //$NON-NLS-1$
		}
		
		if (!Utility.isCorrectInteger(maxEntrantsText.getText()))
		{
			errorMessage += Messages.getString("GUIText.ErrorMessageDialogIncorrectNumberMaxEntrants"); //$NON-NLS-1$
		}
		
		return errorMessage;
	}
	
	protected void commitAdditionalInput(CompanyInternalPresentation presentation)
	{
		// This runs only after checkInput accepted the whole form, checkAdditionalInput included,
		// so both texts passed their format checks.
		presentation.setPackagePrice(Utility.parseFloat(packagePriceText.getText()));
		presentation.setMaxEntrants(Utility.parseInteger(maxEntrantsText.getText()));
	}
}
