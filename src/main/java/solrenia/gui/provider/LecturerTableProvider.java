package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.Lecturer;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the lecturer table with the elements of a
 * corresponding database line.
 */
public class LecturerTableProvider implements ITableLabelProvider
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
	 * This function provides the column data for the lecturer table.
	 * @param puElement Lecturer data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		Lecturer lLecturer;
		lLecturer = (Lecturer)puElement;

		switch (pnIdx)
		{
			case 0:
				return new StringBuilder().append(lLecturer.getId()).toString();
			case 1:
				return lLecturer.getSalutation();
			case 2:
				return lLecturer.getTitle();
			case 3:
				return lLecturer.getFirstname();
			case 4:
				return lLecturer.getName();
			case 5:
				return lLecturer.getStreet();
			case 6:
				return lLecturer.getZipCode();
			case 7:
				return lLecturer.getCity();
			case 8:
				return lLecturer.getCountry();
			case 9:
				return lLecturer.getAnnex();
			case 10:
				return lLecturer.getPhone();
			case 11:
				return lLecturer.getMobile();
			case 12:
				return lLecturer.getFax();
			case 13:
				return lLecturer.getEmail();
			case 14:
				if (lLecturer.getBirthday() != null)
					return Utility.dateOnlyFormatter.format(lLecturer.getBirthday());
				return null;
			case 15:
				if (lLecturer.getFirstContact() != null)
					return Utility.dateOnlyFormatter.format(lLecturer.getFirstContact());
				return null;
			case 16:
				return lLecturer.getShortinfo();
			case 17:
				return lLecturer.getNotices();
			case 18:
				return lLecturer.getBio();
			case 19:
				if (lLecturer.getDailyFee() != null)
					return Utility.createFloatText(lLecturer.getDailyFee());
				return null;
			case 20:
				if (lLecturer.getHourlyFee() != null)
					return Utility.createFloatText(lLecturer.getHourlyFee());
				return null;
			case 21:
				if (lLecturer.getCreationDate() != null)
					return Utility.dateAndTimeFormatter.format(lLecturer.getCreationDate());
				return null;
			case 22:
				if (lLecturer.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format(lLecturer.getModificationDate());
				return null;
			default: 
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
