/*
 * Turns any person row (client, associate or lecturer) into the cell texts of the columns those
 * tables share: ids and address fields go out as stored, dates through the shared date formatters,
 * and each missing date as null. The client, associate and lecturer providers override
 * getColumnText for 18 to 20 and call this one for the rest, so changing an index here moves that
 * column in all three tables. The listener, disposal and image methods do nothing, since the
 * provider keeps no state.
 */
package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.Person;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns that the client, associate and lecturer tables
 * share (0 to 17, 21 and 22) with the elements of a corresponding database line.
 */
public class PersonTableProvider implements ITableLabelProvider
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
	 * This function provides the column data shared by the person tables.
	 * @param puElement Client, associate or lecturer data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		Person lPerson;
		// The cast fails with a ClassCastException for an element that is no Person; the
		// subclasses pass their elements on unchanged.
		lPerson = (Person)puElement;

		switch (pnIdx)
		{
			case 0:
				// Appending the id to an empty builder yields its text, e.g. id 7 gives "7".
				return new StringBuilder().append(lPerson.getId()).toString();
			case 1:
				return lPerson.getSalutation();
			case 2:
				return lPerson.getTitle();
			case 3:
				return lPerson.getFirstname();
			case 4:
				return lPerson.getName();
			case 5:
				return lPerson.getStreet();
			case 6:
				return lPerson.getZipCode();
			case 7:
				return lPerson.getCity();
			case 8:
				return lPerson.getCountry();
			case 9:
				return lPerson.getAnnex();
			case 10:
				return lPerson.getPhone();
			case 11:
				return lPerson.getMobile();
			case 12:
				return lPerson.getFax();
			case 13:
				return lPerson.getEmail();
			case 14:
				// Birthday and first contact are optional: a null date gives null text, any other
				// is written as a date without time.
				if (lPerson.getBirthday() != null)
					return Utility.dateOnlyFormatter.format(lPerson.getBirthday());
				return null;
			case 15:
				if (lPerson.getFirstContact() != null)
					return Utility.dateOnlyFormatter.format(lPerson.getFirstContact());
				return null;
			case 16:
				return lPerson.getShortinfo();
			case 17:
				return lPerson.getNotices();
			// Columns 18 to 20 are skipped here and fall to the default; index 21 resumes the
			// shared columns with the timestamps.
			case 21:
				// Creation and modification are written with date and time, unlike the day-only
				// dates above.
				if (lPerson.getCreationDate() != null)
					return Utility.dateAndTimeFormatter.format(lPerson.getCreationDate());
				return null;
			case 22:
				if (lPerson.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format(lPerson.getModificationDate());
				return null;
			default: 
				// Indexes 18 to 20 end here when no subclass handles them, as do unknown ones,
				// giving no text.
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
