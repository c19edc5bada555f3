/*
 * A dialog with a single text field for entering a new enumeration item or changing an existing
 * one. A null starting value marks the new-item case, which decides the window title and leaves
 * the field empty. The field's text is captured in buttonPressed before the dialog closes. Callers
 * therefore read it through getNewValue after the dialog returns, together with the OK or CANCEL
 * return code.
 */
package solrenia.gui.provider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import solrenia.gui.util.Messages;
import solrenia.sql.util.Utility;

/**
 * Dialog for editing an enumeration item
 */
public class EnumDlg extends Dialog
{
	private boolean newDialog;
	private Text editor;
	private String newValue, oldValue;

	public EnumDlg(Shell parentShell, String puValue)
	{
		super(parentShell);
		// Null means a new item is being created; it also keeps createDialogArea from passing null
		// to setText.
		newDialog = (puValue == null);
		oldValue = puValue;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("GUIText.OkButtonText"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("GUIText.AbortButtonText"), false);
	}
	
	@Override
	protected void buttonPressed(int pnButtonId)
	{
		// The text is read before either branch closes the dialog, because the Text widget is
		// disposed on close. It is stored on cancel as well, so callers must check the return code
		// before using getNewValue.
		newValue=editor.getText ();
		switch (pnButtonId)
		{
			case IDialogConstants.OK_ID: okPressed(); break;
			case IDialogConstants.CANCEL_ID: cancelPressed(); break;
		}
	}
	
	@Override
	protected void okPressed() { this.setReturnCode(OK); this.close(); }
	
	@Override
	protected void cancelPressed() { this.setReturnCode(CANCEL); this.close(); }

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite comp =  new Composite(parent, SWT.NONE);
		Label label;
		GridData gridData = new GridData(GridData.FILL_BOTH);

		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout mainGridLayout = new GridLayout(1, false);
		comp.setLayout(mainGridLayout);
		
		Group group = new Group(comp, SWT.NONE);
		group.setLayoutData(gridData);
		group.setLayout(new GridLayout(2, false));
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("GUIText.EnumerationEditWindowText"));
		
		editor = new Text(group, SWT.BORDER);
		if (!newDialog) editor.setText(oldValue);
		Utility.setLength (editor, 13);
		
		applyDialogFont(comp);
		return comp;
	}

	public String getNewValue () { return newValue; }

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		// The fixed size fits the one label and the field, whose width is set through
		// Utility.setLength.
		shell.setSize(240, 130);
		
		shell.setText(newDialog?Messages.getString("GUIText.EnumerationEditWindowNewItemText"):
				Messages.getString("GUIText.EnumerationEditWindowChangeItemText"));
	}
}
