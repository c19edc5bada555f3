/*
 * Turns a presentation row into the 18 cell texts of a presentation table: dates and times go
 * through the shared day, time and timestamp formatters, place fields are passed as stored, and
 * the canceled flag becomes a localized word. Both public and company-internal presentations are
 * shown with it, since each is cast to Presentation. Missing values and unknown indexes give null;
 * the listener, disposal and image methods do nothing, as the provider keeps no state.
 */
package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.gui.util.Messages;
import solrenia.sql.tables.Presentation;
import solrenia.sql.util.Utility;

/**
 * This Class provides all TableContents of the presentation tables on the main window.
 */
public class PresentationTableProvider implements ITableLabelProvider {
	  //DATA METHODS ----------------------------------------------------------------------
	  /**
	   * Provides the text of the given column in the table for the main viewer.
	   * @param puElement object of DB line in the SQL table
	   * @return text of the presentation in column number pnIdx
	   */
	  public String getColumnText(Object puElement, int pnIdx)
	  {
		Presentation lPresentation;
		lPresentation = (Presentation)puElement;

		// Column order must match Presentation.getColumns(): 0 id, 1 seminar type, 2-5 dates and
		// times, 6-12 place, 13 canceled, 14-15 free texts, 16-17 creation and modification.
		switch (pnIdx)
		{
			case 0:
				// The id and seminar type id are primitives, boxed only for their decimal text.
				return new Integer (lPresentation.getId ()).toString ();
			case 1:
				// Only the number of the seminar type is shown, not its title.
				return new Integer (lPresentation.getSeminarTypeId ()).toString ();
			case 2:
				if (lPresentation.getBeginDate () != null)
					return Utility.dateOnlyFormatter.format (lPresentation.getBeginDate ());
				return null;
			case 3:
				if (lPresentation.getEndDate () != null)
					return Utility.dateOnlyFormatter.format (lPresentation.getEndDate ());
				return null;
			case 4:
				// Begin and end times use the time-only formatter, so a time value shows no date
				// part.
				if (lPresentation.getBeginTime () != null)
					return Utility.timeOnlyFormatter.format (lPresentation.getBeginTime ());
				return null;
			case 5:
				if (lPresentation.getEndTime () != null)
					return Utility.timeOnlyFormatter.format (lPresentation.getEndTime ());
				return null;
			case 6:
				return lPresentation.getLocation ();
			case 7:
				return lPresentation.getStreet ();
			case 8:
				return lPresentation.getZipCode ();
			case 9:
				return lPresentation.getCity ();
			case 10:
				return lPresentation.getCountry ();
			case 11:
				return lPresentation.getAnnex ();
			case 12:
				return lPresentation.getRoom ();
			case 13:
				// A canceled presentation shows the localized canceled text; any other shows
				// nothing, so the column marks only the cancellations.
				if (lPresentation.isCanceled ())
					return Messages.getString ("ProviderText.PresentationTableProviderIsCanceledText");
				return null;
			case 14:
				return lPresentation.getShortinfo ();
			case 15:
				return lPresentation.getNotices ();
			case 16:
				// Timestamps keep date and time, unlike the day-only begin and end dates.
				if (lPresentation.getCreationDate () != null)
					return Utility.dateAndTimeFormatter.format (lPresentation.getCreationDate ());
				return null;
			case 17:
				if (lPresentation.getModificationDate () != null)
					return Utility.dateAndTimeFormatter.format (lPresentation.getModificationDate ());
				return null;
			default:
				// Any index past 17 has no column and gives no text.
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
