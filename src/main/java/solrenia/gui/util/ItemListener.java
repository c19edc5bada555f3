/*
 * Declares a single callback for controls whose list of items has changed.
 */
package solrenia.gui.util;

/**
 * Listener being informed that the items of a control have been changed.
 */
public interface ItemListener
{
	public void itemChanged ();
}
