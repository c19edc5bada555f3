/*
 * A composite that lists, for one client, the presentations billed to that client as debitor, with
 * their billed date, in a three-column table. setInput loads the client's bookings, keeps those
 * whose debitor id equals the given id and hands them to the viewer as DelayedPaymentItem rows.
 * Listeners registered for client-booking and seminar-type changes call update, which reloads with
 * the last id. Closing the parent shell unregisters these listeners.
 */
package solrenia.gui.util;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import solrenia.gui.provider.DelayedPaymentItemTableProvider;
import solrenia.sql.tables.AbstractTable;
import solrenia.sql.tables.ClientBooking;
import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DistinctVector;
import solrenia.sql.util.Utility;

/**
 * For viewing the delayed payments of a client.
 */
public class DelayedPaymentViewerControl extends org.eclipse.swt.widgets.Composite
{
	//columns shown in the table
	private Vector<DBColumn> columns;
	/**
	 * Client id from the last setInput call, reused by update; 0 stands for no client and yields
	 * an empty table.
	 */
	private int referencedFK;
	private TableViewer mainTableViewer;
	private DistinctVector<DBTableChangedListener> updateListeners;
  
	public DelayedPaymentViewerControl(Composite parent, Shell parentShell)
	{
		super(parent, SWT.NONE);
		FormLayout mainLayout = new FormLayout();
		this.setLayout(mainLayout);
		
		mainTableViewer = new TableViewer(this, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		mainTableViewer.getTable().setLayoutData(Utility.getFormData(parent, 2, 100, 0, 0, 0, 100, 0));
		mainTableViewer.setContentProvider(new ArrayContentProvider());
		mainTableViewer.setLabelProvider (new DelayedPaymentItemTableProvider ());

		Vector<DBColumn> tmp;
		tmp = ClientBooking.getColumns();
		columns = new Vector<DBColumn>();
		// Reuses ClientBooking's column descriptions at positions 6 and 3, which the booking table
		// provider shows as presentation id and billed date; the charge column is defined only
		// here.
		columns.add(tmp.get(6));//PresentationFK
		columns.add(tmp.get(3));//BilledDate
		columns.add(new DBColumn("charge", Messages.getString("GUIText.DelayedPaymentViewerControlChargeColumnText"), Float.class));
		
		Table mainTable = mainTableViewer.getTable();
		TableColumn tc[] = new TableColumn[columns.size()];
		mainTable.setHeaderVisible(true);
		for (int i = 0; i < tc.length; i++)
		{
			tc[i] = new TableColumn(mainTable, SWT.LEFT);
		    tc[i].setWidth (110);
		    tc[i].setText(columns.get(i).getPublicColumnName());
		}
		
		updateListeners = new DistinctVector<DBTableChangedListener>();
		addUpdateListener (DBTableChangedListener.TYPE_CLIENTBOOKING);
		addUpdateListener (DBTableChangedListener.TYPE_SEMINARTYPE);
		
		// Without this removal, the listeners registered with AbstractTable would keep calling
		// update on this control after its shell is closed.
		parentShell.addListener(SWT.Close, new Listener ()
		{
			public void handleEvent (Event e)
			{
				for (int i = 0; i < updateListeners.size (); i++)
					AbstractTable.removeDBTableChangedListener (updateListeners.elementAt (i));
			}
		});
	}
	
	public void setInput (int pnReferencedFK) throws SQLException
	{
		this.referencedFK = pnReferencedFK;
		
		//collect the bookings billed to the client
		DistinctVector<DelayedPaymentItem> input = new DistinctVector<DelayedPaymentItem>();
		ClientBooking tmpClientBooking=null;
		
		if (referencedFK != 0)
		{
			try { DistinctVector<ClientBooking> bookings;
				  bookings=ClientBooking.getBookingsOfClient(referencedFK);
				  for (int i=0;i<bookings.size();i++)
				  {
					tmpClientBooking=bookings.elementAt(i);
					// Only bookings the client pays for are listed; a booking of this client that
					// another debitor pays is skipped.
					if (tmpClientBooking.getDebitorId ()==referencedFK)
						input.add(new DelayedPaymentItem(tmpClientBooking.getPresentationId(),tmpClientBooking.getBilled()));
				  }
				  
				//Handover the data to the table
				mainTableViewer.setInput(input);
			} catch (SQLException e)
			{
				//Let the viewer display nothing
				mainTableViewer.setInput(null);
				// The viewer is cleared first so that no stale rows remain, and then the error is
				// passed on to the caller.
				throw e;
			}
		}
		else mainTableViewer.setInput(new DistinctVector<DelayedPaymentItem>());
	}
	
	//listen for any changes of the given low level table
	private void addUpdateListener (int pnType)
	{
		updateListeners.add (new DBTableChangedListener (pnType)
		{
			@Override
			public void dBTableChanged () { update (); }
		});
		// Each listener is also kept in updateListeners so that the shell's close handler can
		// unregister it.
		AbstractTable.addDBTableChangedListener (updateListeners.lastElement ());
	}
	
	//update with last used input
	public void update () { try { setInput (referencedFK); } catch (SQLException ex) { ex.printStackTrace (); } }
}
