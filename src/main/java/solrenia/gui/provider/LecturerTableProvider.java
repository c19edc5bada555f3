/*
 * Turns a lecturer row into table cell text: the biography and the daily and hourly fees fill
 * columns 18 to 20, the fees written by the shared number formatter, while all other indexes are
 * handled by the person provider.
 */
package solrenia.gui.provider;

import solrenia.sql.tables.Lecturer;
import solrenia.sql.util.Utility;

/**
 * This class provides the columns of the lecturer table with the elements of a
 * corresponding database line.
 */
public class LecturerTableProvider extends PersonTableProvider
{
	/**
	 * This function provides the column data for the lecturer table.
	 * @param puElement Lecturer data line
	 * @return String contents of the next Table column
	 */
	@Override
	public String getColumnText(Object puElement, int pnIdx)
	{
		Lecturer lLecturer;
		lLecturer = (Lecturer)puElement;

		// Columns 18 to 20 are the lecturer's own, the others are shared by the person tables.
		switch (pnIdx)
		{
			case 18:
				return lLecturer.getBio();
			case 19:
				// Each fee is optional; a missing one yields null rather than reaching the
				// formatter.
				if (lLecturer.getDailyFee() != null)
					return Utility.createFloatText(lLecturer.getDailyFee());
				return null;
			case 20:
				if (lLecturer.getHourlyFee() != null)
					return Utility.createFloatText(lLecturer.getHourlyFee());
				return null;
			default: 
				return super.getColumnText(puElement, pnIdx);
		}
	}
}
