/*
 * Turns a client row into table cell text: the client's task, turnover and employer id fill
 * columns 18 to 20, while all other indexes fall through to the person provider.
 */
package solrenia.gui.provider;

import solrenia.sql.tables.Client;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the client table with the elements of a
 * corresponding database line.
 */
public class ClientTableProvider extends PersonTableProvider
{
	/**
	 * This function provides the column data for the client table.
	 * @param puElement Client data line
	 * @return String contents of the next Table column
	 */
	@Override
	public String getColumnText(Object puElement, int pnIdx)
	{
		Client lClient;
		lClient = (Client)puElement;

		// Columns 18 to 20 are the client's own, the others are shared by the person tables.
		switch (pnIdx)
		{
			case 18:
				return lClient.getTask();
			case 19:
				// A missing turnover gives a null cell text instead of passing null to the number
				// formatter.
				if (lClient.getTurnover() != null)
					return Utility.createFloatText(lClient.getTurnover());
				return null;
			case 20:
				// A client untied from its company by the association tab has employer id 0, so it
				// shows 0 here.
				return new StringBuilder().append(lClient.getEmployerId()).toString();
			default: 
				return super.getColumnText(puElement, pnIdx);
		}
	}
}
