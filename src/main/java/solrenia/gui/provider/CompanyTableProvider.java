package solrenia.gui.provider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import solrenia.sql.tables.Company;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the comany table with the elements of a
 * corresponding database line.
 */
public class CompanyTableProvider implements ITableLabelProvider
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
	 * This function provides the column data for the company table.
	 * @param puElement Company data line
	 * @return String contents of the next Table column
	 */
	public String getColumnText(Object puElement, int pnIdx)
	{
		Company lCompany;
		// Any element that is not a Company fails here with a ClassCastException.
		lCompany = (Company)puElement;

		// Column order must match the table header: 0 id, 1-14 company and address data, 15-25
		// contact person fields, 26-27 free texts, 28 turnover, 29-31 dates.
		switch (pnIdx)
		{
			case 0: 
				// Appending the int gives its decimal text, e.g. 42 becomes "42".
				return new StringBuilder().append(lCompany.getId()).toString();
			case 1:
				return lCompany.getShortName();
			case 2:
				return lCompany.getSalutation();
			case 3:
				return lCompany.getTitle();
			case 4:
				return lCompany.getFirstname();
			case 5:
				return lCompany.getName();
			case 6:
				return lCompany.getStreet();
			case 7:
				return lCompany.getZipCode();
			case 8:
				return lCompany.getCity();
			case 9:
				return lCompany.getCountry();
			case 10:
				return lCompany.getAnnex();
			case 11:
				return lCompany.getPhone();
			case 12:
				return lCompany.getMobile();
			case 13: 
				return lCompany.getFax();
			case 14:
				return lCompany.getEmail();
			case 15: 
				return lCompany.getCpSalutation();
			case 16: 
				return lCompany.getCpTitle();
			case 17: 
				return lCompany.getCpFirstname();
			case 18: 
				return lCompany.getCpName();
			case 19: 
				return lCompany.getCpPhone();
			case 20: 
				return lCompany.getCpMobile();
			case 21: 
				return lCompany.getCpFax();
			case 22: 
				return lCompany.getCpEmail();
			case 23: 
				return lCompany.getCpDepartment();
			case 24: 
				// An unset birthday returns null instead of being formatted, leaving the cell
				// blank.
				if (lCompany.getCpBirthDay () != null)
					return Utility.dateOnlyFormatter.format (lCompany.getCpBirthDay());
				return null;
			case 25: 
				return lCompany.getCpTask();
			case 26: 
				return lCompany.getShortInfo();
			case 27: 
				return lCompany.getNotices();
			case 28:
				// Turnover goes through the shared float formatting, but only when it is set.
				if (lCompany.getTurnover () != null) return
					Utility.createFloatText (lCompany.getTurnover ());
				return null;
			case 29: 
				if (lCompany.getCustomerSince() != null)
					return Utility.dateOnlyFormatter.format (lCompany.getCustomerSince());
				return null;
			case 30: 
				// Creation and modification show date and time; all other dates show only the
				// date.
				if (lCompany.getCreationDate () != null)
					return Utility.dateAndTimeFormatter.format (lCompany.getCreationDate());
				return null;
			case 31: 
				if (lCompany.getModificationDate() != null)
					return Utility.dateAndTimeFormatter.format (lCompany.getModificationDate());
				return null;
			// Any index above 31 gives an empty cell.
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
