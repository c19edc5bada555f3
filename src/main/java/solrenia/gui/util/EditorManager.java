package solrenia.gui.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Set of IDs which editors has opened during this session
 */
public class EditorManager
{
	/**
	 * Being a set, adding an id twice keeps one entry, and a single remove clears it.
	 */
	private Set<Integer> ids;
	
	public EditorManager ()
	{
		super ();
		ids = new HashSet<Integer> ();
	}
	
	public void addEditingId (int pnId) { ids.add (new Integer (pnId)); }
	
	public void removeEditingId (int pnId) { ids.remove (new Integer (pnId)); }
	
	/**
	 * True only between addEditingId and removeEditingId for that id.
	 */
	public boolean isEditing (int pnId) { return ids.contains (new Integer (pnId)); }
}
