/*
 * Supplies the cell text for the company-internal presentation table. It inserts two columns of
 * its own, package price at 16 and maximum entrants at 17, into the inherited presentation column
 * layout, and leaves those cells empty when the value is null.
 */
package solrenia.gui.provider;

import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.util.Utility;

public class CompanyInternalPresentationTableProvider extends PresentationTableProvider
{

    /**
     * Gives the entries for the corresponding column in the Presentation Table
     */
    @Override
    public String getColumnText(Object puElement, int pnIdx)
    {

	CompanyInternalPresentation lCompanyInternalPresentation = (CompanyInternalPresentation)puElement;

	switch (pnIdx)
	{
	    case 16:
		if (lCompanyInternalPresentation.getPackagePrice () != null)
		    return Utility.createFloatText (lCompanyInternalPresentation.getPackagePrice ());
		break;
	    case 17:
		if (lCompanyInternalPresentation.getMaxEntrants() != null)
		    return lCompanyInternalPresentation.getMaxEntrants().toString ();
		break;
	    default:
		if (pnIdx < 16)
		    return super.getColumnText (puElement, pnIdx);
		// Later columns are shifted back past the two inserted ones; for example, column 18 asks
		// the superclass for its column 16.
		return super.getColumnText (puElement, pnIdx - 2);
	}
	return null;
    }
}
