package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.Client;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the client table with the elements of a
 * corresponding database line.
 */
public class ClientTableProvider implements ITableLabelProvider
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
	 * This function provides the column data for the client table.
	 * @param puElement Client data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		Client lClient;
		lClient = (Client)puElement;

		switch (pnIdx)
		{
			case 0:
				return new StringBuilder().append(lClient.getId()).toString();
			case 1:
				return lClient.getSalutation();
			case 2:
				return lClient.getTitle();
			case 3:
				return lClient.getFirstname();
			case 4:
				return lClient.getName();
			case 5:
				return lClient.getStreet();
			case 6:
				return lClient.getZipCode();
			case 7:
				return lClient.getCity();
			case 8:
				return lClient.getCountry();
			case 9:
				return lClient.getAnnex();
			case 10:
				return lClient.getPhone();
			case 11:
				return lClient.getMobile();
			case 12:
				return lClient.getFax();
			case 13:
				return lClient.getEmail();
			case 14:
				if (lClient.getBirthday() != null)
					return Utility.dateOnlyFormatter.format(lClient.getBirthday());
				return null;
			case 15:
				if (lClient.getFirstContact() != null)
					return Utility.dateOnlyFormatter.format(lClient.getFirstContact());
				return null;
			case 16:
				return lClient.getShortinfo();
			case 17:
				return lClient.getNotices();
			case 18:
				return lClient.getTask();
			case 19:
				if (lClient.getTurnover() != null)
					return Utility.createFloatText(lClient.getTurnover());
				return null;
			case 20:
				return new StringBuilder().append(lClient.getEmployerId()).toString();
			case 21:
				if (lClient.getCreationDate() != null)
					return Utility.dateAndTimeFormatter.format(lClient.getCreationDate());
				return null;
			case 22:
				if (lClient.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format(lClient.getModificationDate());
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
