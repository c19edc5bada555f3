package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.Associate;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the associate table with the elements of a
 * corresponding database line.
 */
public class AssociateTableProvider implements ITableLabelProvider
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
	 * This function provides the column data for the associate table.
	 * @param puElement Associate data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		Associate lAssociate;
		lAssociate = (Associate)puElement;

		switch (pnIdx)
		{
			case 0:
				return new StringBuilder().append(lAssociate.getId()).toString();
			case 1:
				return lAssociate.getSalutation();
			case 2:
				return lAssociate.getTitle();
			case 3:
				return lAssociate.getFirstname();
			case 4:
				return lAssociate.getName();
			case 5:
				return lAssociate.getStreet();
			case 6:
				return lAssociate.getZipCode();
			case 7:
				return lAssociate.getCity();
			case 8:
				return lAssociate.getCountry();
			case 9:
				return lAssociate.getAnnex();
			case 10:
				return lAssociate.getPhone();
			case 11:
				return lAssociate.getMobile();
			case 12:
				return lAssociate.getFax();
			case 13:
				return lAssociate.getEmail();
			case 14:
				if (lAssociate.getBirthday() != null)
					return Utility.dateOnlyFormatter.format(lAssociate.getBirthday());
				return null;
			case 15:
				if (lAssociate.getFirstContact() != null)
					return Utility.dateOnlyFormatter.format(lAssociate.getFirstContact());
				return null;
			case 16:
				return lAssociate.getShortinfo();
			case 17:
				return lAssociate.getNotices();
			case 18:
				return new StringBuilder().append(lAssociate.getEntitlement()).toString();
			case 19:
				return lAssociate.getPassword();
			case 20:
				return lAssociate.getOccupation();
			case 21:
				if (lAssociate.getCreationDate() != null)
					return Utility.dateAndTimeFormatter.format(lAssociate.getCreationDate());
				return null;
			case 22:
				if (lAssociate.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format(lAssociate.getModificationDate());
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
