/*
 * Checks the column texts of the company-internal presentation table provider: the shared
 * presentation columns first, then package price and max entrants at 16 and 17, just before the
 * two timestamps at 18 and 19.
 */
package solrenia.gui.provider;

import static org.junit.Assert.*;

import java.sql.Timestamp;

import org.junit.Test;

import solrenia.gui.util.Messages;
import solrenia.sql.tables.CompanyInternalPresentation;
import solrenia.sql.util.Utility;

public class CompanyInternalPresentationTableProviderTest {

	@Test
	public void showsItsTwoColumnsBeforeTheDates() {
		Timestamp created = new Timestamp(0);
		CompanyInternalPresentation presentation = new CompanyInternalPresentation(3, 1, null, null, null,
				null, "", "", "", "Bonn", "", "", "", true, "", "", 1200.5f, 12, created, null);
		CompanyInternalPresentationTableProvider provider = new CompanyInternalPresentationTableProvider();
		assertEquals("Bonn", provider.getColumnText(presentation, 9));
		assertEquals(Messages.getString("ProviderText.PresentationTableProviderIsCanceledText"),
				provider.getColumnText(presentation, 13));
		assertEquals(Utility.createFloatText(1200.5f), provider.getColumnText(presentation, 16));
		assertEquals("12", provider.getColumnText(presentation, 17));
		assertEquals(Utility.dateAndTimeFormatter.format(created), provider.getColumnText(presentation, 18));
		// A null timestamp gives null rather than an empty string.
		assertNull(provider.getColumnText(presentation, 19));
	}
}
