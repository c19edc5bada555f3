/*
 * Pairs a presentation id and a billing date with the charge of that presentation's seminar type.
 * The charge is looked up once, in the constructor, so the getters never touch the database.
 */
package solrenia.gui.util;

import java.sql.SQLException;
import java.util.Date;
import java.util.NoSuchElementException;

import solrenia.sql.tables.PublicPresentation;
import solrenia.sql.tables.SeminarType;

/**
 * One billed booking of a client, as shown by the DelayedPaymentViewerControl.
 */
public class DelayedPaymentItem
{
	private int presentationId;
	private Date billed;
	/**
	 * The charge of the presentation's seminar type.
	 */
	private Float charge;

	/**
	 * Two reads run in a row: first the public presentation, then its seminar type. An
	 * SQLException from either one passes to the caller, while a missing row leaves the charge
	 * null.
	 */
	public DelayedPaymentItem (int presentationId, Date billed) throws SQLException
	{
		this.presentationId = presentationId;
		this.billed = billed;
		// a presentation or seminar type deleted meanwhile leaves the charge unknown
		try { charge = SeminarType.getSeminarType (PublicPresentation.getPublicPresentation (presentationId).getSeminarTypeId ()).getCharge (); }
		catch (NoSuchElementException e) { charge = null; }
	}

	public int getPresentationId () { return presentationId; }

	public Date getBilled () { return billed; }

	public Float getCharge () { return charge; }
}
