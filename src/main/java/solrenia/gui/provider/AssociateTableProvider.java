/*
 * Turns an associate row into table cell text: the associate's entitlement, password and
 * occupation fill columns 18 to 20, and every other index goes to the person provider, so the
 * shared columns are defined in one place.
 */
package solrenia.gui.provider;

import solrenia.sql.tables.Associate;

/**
 * This class provides the columns of the associate table with the elements of a
 * corresponding database line.
 */
public class AssociateTableProvider extends PersonTableProvider
{
	/**
	 * This function provides the column data for the associate table.
	 * @param puElement Associate data line
	 * @return String contents of the next Table column
	 */
	@Override
	public String getColumnText(Object puElement, int pnIdx)
	{
		Associate lAssociate;
		lAssociate = (Associate)puElement;

		// Columns 18 to 20 are the associate's own, the others are shared by the person tables.
		switch (pnIdx)
		{
			case 18:
				// Appending the entitlement to an empty builder turns it into its text form,
				// whatever its type.
				return new StringBuilder().append(lAssociate.getEntitlement()).toString();
			case 19:
				return lAssociate.getPassword();
			case 20:
				return lAssociate.getOccupation();
			default: 
				return super.getColumnText(puElement, pnIdx);
		}
	}
}
