package solrenia.gui.util;

/**
 * Base class for listeners being informed that tables
 * have been changed.
 */
public abstract class DBTableChangedListener
{
	/**
	 * A listener's table is known only by this number, so the codes must stay distinct and keep
	 * their values.
	 */
	public final static int TYPE_ABSTRACTTABLE = 0;
	public final static int TYPE_ASSOCIATE = 1;
	public final static int TYPE_BOOKING = 2;
	public final static int TYPE_CLIENT = 3; //Client
	public final static int TYPE_CLIENTBOOKING = 4; //ClientBooking
	public final static int TYPE_COMPANY = 5; //Company
	public final static int TYPE_COMPANYBOOKING = 6; //CompanyBooking
	public final static int TYPE_COMPANYINTERNALPRESENTATION = 7; //CompanyInternalPresentation
	public final static int TYPE_CONDUCT = 8;
	public final static int TYPE_ENUMERATION = 9;
	public final static int TYPE_INSTRUCTOR = 10;
	public final static int TYPE_LECTURER = 11;
	public final static int TYPE_PERSON = 12; //Person
	public final static int TYPE_PRESENTATION = 13; //Presentation
	public final static int TYPE_PUBLICPRESENTATION = 14; //PublicPresentation
	public final static int TYPE_SEMINARTYPE = 15; //SeminarType
	public final static int TYPE_SUPERVISOR = 16; //Supervisor
	
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private int type;
	
	/**
	 * Final, so a subclass cannot report a table other than the one it was built for.
	 */
	public final int getType () { return type; }

	/**
	 * constructor with initialization to listen to a table of the given type
	 * @param pnType type of table to listen to
	 */
	public DBTableChangedListener (int pnType) { type = pnType; }

	/**
	 * will be called when the table has been changed
	 */
	public abstract void dBTableChanged ();
}
