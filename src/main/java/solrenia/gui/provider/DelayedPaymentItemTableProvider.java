/*
 * Supplies the cell texts for a JFace table of delayed payments: each row element is a
 * DelayedPaymentItem whose presentation id, billed date and charge fill columns 0 to 2. Missing
 * dates and charges, and any other column index, give null, meaning no text. The listener,
 * disposal and image methods are empty because the provider holds no state.
 */
package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.gui.util.DelayedPaymentItem;
import solrenia.sql.util.Utility;

/**
 * This Class provides all TableContents of the delayed payments table of a client.
 */
public class DelayedPaymentItemTableProvider implements ITableLabelProvider {
	  //DATA METHODS ----------------------------------------------------------------------
	  /**
	   * Provides the text of the given column in the table for the delayed payments viewer.
	   * @param puElement a DelayedPaymentItem
	   * @return text of the item in column number pnIdx
	   */
	  public String getColumnText(Object puElement, int pnIdx)
	  {
		DelayedPaymentItem lItem;
		lItem = (DelayedPaymentItem)puElement;

		// Column order must match the table header: 0 presentation, 1 billed date, 2 charge.
		switch (pnIdx)
		{
			case 0:
				// The primitive presentation id is boxed only to get its decimal text, e.g. 42
				// becomes "42".
				return new Integer (lItem.getPresentationId ()).toString ();
			case 1:
				// An unbilled item has no date; checking first keeps null away from the formatter,
				// and the same holds for a missing charge.
				if (lItem.getBilled () != null)
					return Utility.dateOnlyFormatter.format(lItem.getBilled ());
				return null;
			case 2:
				if (lItem.getCharge () != null)
					return Utility.createFloatText (lItem.getCharge ());
				return null;
			default:
				return null;
		}
	  }

	/**
	 * This table shows no icons.
	 */
	public Image getColumnImage(Object arg0, int arg1) 
	{
      return null;
	}
	public void addListener(ILabelProviderListener arg0) {}
	public void dispose() {}
	/**
	 * Returning false tells the viewer that no property change alters a label, so a changed item
	 * is redrawn only by a refresh.
	 */
	public boolean isLabelProperty(Object arg0, String arg1) 
	{
	  return false;
    }
	public void removeListener(ILabelProviderListener arg0) {}
}
