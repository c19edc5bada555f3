package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.ClientBooking;
import solrenia.sql.util.Utility;

/**
 * This Class provides all TableContents of the client bookings table on the main window.
 */
public class ClientBookingTableProvider implements ITableLabelProvider {
	  //DATA METHODS ----------------------------------------------------------------------
	  /**
	   * Provides the text of the given column in the table for the main viewer.
	   * @param puElement object of DB line in the SQL table
	   * @return text of the client booking in column number pnIdx
	   */
	  public String getColumnText(Object puElement, int pnIdx)
	  {
		// Any element that is not a ClientBooking fails here with a ClassCastException.
		ClientBooking lClientBooking;
		lClientBooking = (ClientBooking)puElement;

		// Column order must match the table header: 0 id, 1-5 booking dates, 6-8 referenced ids, 9
		// substitute description, 10-11 creation and modification timestamps.
		switch (pnIdx)
		{
			case 0:
				return new Integer(lClientBooking.getId ()).toString ();
			case 1:
				// Unset dates return null instead of being passed to the formatter, so the cell
				// stays blank.
				if (lClientBooking.getEnrolled () != null)
					return Utility.dateOnlyFormatter.format(lClientBooking.getEnrolled());
				return null;
			case 2:
				if (lClientBooking.getConfirmed() != null)
					return Utility.dateOnlyFormatter.format(lClientBooking.getConfirmed());
				return null;
			case 3:
				if (lClientBooking.getBilled() != null)
					return Utility.dateOnlyFormatter.format(lClientBooking.getBilled());
				return null;
			case 4:
				if (lClientBooking.getSignedOff() != null)
					return Utility.dateOnlyFormatter.format(lClientBooking.getSignedOff());
				return null;
			case 5:
				if (lClientBooking.getMessaged() != null)
					return Utility.dateOnlyFormatter.format(lClientBooking.getMessaged());
				return null;
			case 6:
				// Referenced ids are plain numbers, so an unset id of 0 shows as "0", not as a
				// blank.
				return new Integer (lClientBooking.getPresentationId ()).toString ();
			case 7:
				return new Integer (lClientBooking.getClientId ()).toString ();
			case 8:
				return new Integer (lClientBooking.getDebitorId ()).toString ();
			case 9:
				return lClientBooking.getSubstituteDescription ();
			case 10:
				if (lClientBooking.getCreationDate () != null)
					return Utility.dateAndTimeFormatter.format (lClientBooking.getCreationDate ());
				return null;
			case 11:
				if (lClientBooking.getModificationDate () != null)
					return Utility.dateAndTimeFormatter.format (lClientBooking.getModificationDate ());
				return null;
			// Any index above 11 gives an empty cell.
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
	public boolean isLabelProperty(Object arg0, String arg1) 
	{
	  return false;
    }
	public void removeListener(ILabelProviderListener arg0) {}
}
