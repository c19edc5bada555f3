/*
 * Turns a seminar type row into the 16 cell texts of the seminar type table: descriptive texts go
 * out as stored, counts and duration as their number text, the charge through the shared number
 * formatter and the timestamps through the date-and-time formatter. Every optional value is
 * checked for null first, so a missing one leaves its cell without text. The listener, disposal
 * and image methods do nothing, as the provider keeps no state.
 */
package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.SeminarType;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the seminar type table with the elements of a
 * corresponding database line.
 */
public class SeminarTypeTableProvider implements ITableLabelProvider
{
	public void addListener(ILabelProviderListener arg0)
	{
		// we do not use Eclipse's listeners in this program
	}

	public void dispose()
	{
		// nothing to dispose
	}

	public Image getColumnImage(Object arg0, int arg1)
	{
		// there are no images in our table
		return null;
	}

	/**
	 * This function provides the column data for the seminar type table.
	 * @param puElement SeminarType data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		SeminarType lSeminarType;
		lSeminarType = (SeminarType)puElement;

		switch (pnIdx)
		{
			case 0:
				// Appending the id to an empty builder gives its decimal text.
				return new StringBuilder().append(lSeminarType.getId()).toString();
			case 1:
				return lSeminarType.getShortTitle();
			case 2:
				return lSeminarType.getTitle();
			case 3:
				return lSeminarType.getObjective();
			case 4:
				return lSeminarType.getMethodology();
			case 5:
				return lSeminarType.getTopic();
			case 6:
				return lSeminarType.getRoutine();
			case 7:
				// Duration is optional; when present its own toString supplies the text, with no
				// formatting.
				if (lSeminarType.getDuration() != null)
					return lSeminarType.getDuration().toString();
				return null;
			case 8:
				return lSeminarType.getDocuments();
			case 9:
				return lSeminarType.getAudience();
			case 10:
				return lSeminarType.getRequirements();
			case 11:
				// The charge goes through the same number formatter as the person fees, so amounts
				// look alike across tables.
				if (lSeminarType.getCharge() != null)
					return Utility.createFloatText(lSeminarType.getCharge());
				return null;
			case 12:
				// Maximum and minimum entrants are optional counts; a missing one shows nothing
				// rather than 0.
				if (lSeminarType.getMaxEntrants() != null)
					return lSeminarType.getMaxEntrants().toString();
				return null;
			case 13:
				if (lSeminarType.getMinEntrants() != null)
					return lSeminarType.getMinEntrants().toString();
				return null;
			case 14:
				// Creation and modification keep date and time.
				if (lSeminarType.getCreationDate() != null)
					return Utility.dateAndTimeFormatter.format(lSeminarType.getCreationDate());
				return null;
			case 15:
				if (lSeminarType.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format(lSeminarType.getModificationDate());
				return null;
			default: 
				// Indexes beyond 15 have no column.
				return null;
		}
	}

	public boolean isLabelProperty(Object arg0, String arg1)
	{
		// we do not have special element label properties
		return false;
	}

	public void removeListener(ILabelProviderListener arg0)
	{
		// we do not use Eclipse's listeners in this program
	}
}
