/*
 * Edit window for public presentations, built on PresentationWindow. The two constructors differ
 * only in which caller gets the saved record: an AssociationTabControl or a
 * ForeignKeyConstraintSelector is passed, and the other is null. Each sets the input and then
 * opens the shell. The overrides give PresentationWindow the table's previous and next lookups by
 * id, a blank record for new input, and the refresh of the main window's public presentation list.
 */
package solrenia.gui;

import java.sql.Timestamp;

import org.eclipse.swt.widgets.Shell;

import solrenia.gui.list.PublicPresentationListWindow;
import solrenia.gui.util.AssociationTabControl;
import solrenia.gui.util.ForeignKeyConstraintSelector;
import solrenia.sql.tables.PublicPresentation;

/**
 * Edit window for one public presentation, the kind clients book, or for a new one while input is
 * null.
 */
public class PublicPresentationWindow extends PresentationWindow<PublicPresentation>
{
	/**
	 * Opens the window; ok and apply add the saved presentation to the caller, if any.
	 */
	public PublicPresentationWindow(Shell parent, PublicPresentation input, AssociationTabControl caller)
	{
		// The ForeignKeyConstraintSelector slot is null, so only the AssociationTabControl can
		// receive the saved presentation.
		super(parent, "PublicPresentationWindow", "GUIText.PublicPresentationWindowTitleText", //$NON-NLS-1$
			caller, null);
		setInput(input);
		shell.open();
	}
	
	/**
	 * Same as the other constructor, except that ok and apply report the id to a
	 * ForeignKeyConstraintSelector.
	 */
	public PublicPresentationWindow(Shell parent, PublicPresentation input, ForeignKeyConstraintSelector caller)
	{
		// The AssociationTabControl slot is null, the mirror of the first constructor.
		super(parent, "PublicPresentationWindow", "GUIText.PublicPresentationWindowTitleText", //$NON-NLS-1$
			null, caller);
		setInput(input);
		shell.open();
	}
	
	/**
	 * Delegates to the table class, which looks up the neighbour of the record with this id.
	 */
	protected PublicPresentation getPrevious(int id)
	{
		return PublicPresentation.getPrevious(id);
	}
	
	protected PublicPresentation getNext(int id)
	{
		return PublicPresentation.getNext(id);
	}
	
	protected PublicPresentation createInput()
	{
		// A blank record has id 0 and null fields. The one boolean field is false, and both
		// timestamps are set to the moment of creation.
		return new PublicPresentation(0, 0, null, null, null, null, null, null, null, null, null,
			null, null, false, null, null,
			new Timestamp(System.currentTimeMillis()),
			new Timestamp(System.currentTimeMillis()));
	}
	
	protected void updateList()
	{
		// Needs PublicPresentationListWindow to have been constructed, since instance is assigned
		// only in its constructor.
		PublicPresentationListWindow.instance.update();
	}
}
