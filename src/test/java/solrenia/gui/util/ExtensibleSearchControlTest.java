/*
 * Builds an extensible search control, adds a second row through its named widgets and checks the
 * constraints it returns; a second control checks the comparators offered for a Long column. Each
 * widget's name is the control's own name plus a suffix, and widgets of an added row carry a
 * number starting at 1. The local find locates them by these names.
 */
package solrenia.gui.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.Utility;

public class ExtensibleSearchControlTest {

	/** The widget below control named name by setData. */
	private static Widget find(Control control, String name) {
		// Matches the control itself, then a tool bar's named items, where a matching item
		// replaces a matching control; children are searched depth-first only while nothing has
		// been found.
		Widget found = name.equals(control.getData(Utility.ATOSJ_COMPONENT_NAME_KEY)) ? control : null;
		if (control instanceof ToolBar)
			for (ToolItem item : ((ToolBar) control).getItems())
				if (name.equals(item.getData(Utility.ATOSJ_COMPONENT_NAME_KEY)))
					found = item;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (found == null)
					found = find(child, name);
		return found;
	}

	@Test
	public void extendedByOneRowJoinsTwoConstraints() throws Exception {
		Shell shell = new Shell();
		ExtensibleSearchControl search = new ExtensibleSearchControl(shell, 2);
		// Every widget name looked up below starts with this name.
		search.setData(Utility.ATOSJ_COMPONENT_NAME_KEY, "Search");
		Vector<DBColumn> columns = new Vector<DBColumn>();
		columns.add(new DBColumn("name", "Name", String.class));
		columns.add(new DBColumn("turnover", "Umsatz", Float.class));
		search.setColumns(columns);

		((Text) find(search, "Search_FilterText")).setText("Acme");
		// Pressing the extender adds a second row whose widgets carry the suffix 1.
		find(search, "Search_Extender1").notifyListeners(SWT.Selection, new Event());
		((Combo) find(search, "Search_ConjunctionCombo1")).select(1);
		((Combo) find(search, "Search_ColumnCombo1")).select(1);
		((Combo) find(search, "Search_ComparatorCombo1")).select(2);
		((Text) find(search, "Search_FilterText1")).setText("2");

		Vector<DBConstraint> constraints = search.getConstraints();
		assertEquals(2, constraints.size());
		assertEquals("name", constraints.get(0).getColumnName());
		assertEquals("Acme", constraints.get(0).getValue());
		assertEquals(DBConstraint.CONJ_OR, constraints.get(0).getConjunction());
		assertEquals("turnover", constraints.get(1).getColumnName());
		assertEquals(DBConstraint.REL_GREATER, constraints.get(1).getRelation());
		assertEquals(new Float(2), constraints.get(1).getValue());
		// The last constraint closes the chain with CONJ_END.
		assertEquals(DBConstraint.CONJ_END, constraints.get(1).getConjunction());

		// a column of a type without its own comparators is compared like text
		search = new ExtensibleSearchControl(shell, 1);
		search.setData(Utility.ATOSJ_COMPONENT_NAME_KEY, "Other");
		// The Long column is put first, so the new control starts on it, and its comparator combo
		// offers the text comparison at index 4.
		columns.add(0, new DBColumn("id_pk", "Nummer", Long.class));
		search.setColumns(columns);
		assertEquals("~", ((Combo) find(search, "Other_ComparatorCombo")).getItem(4));
		shell.dispose();
	}
}
