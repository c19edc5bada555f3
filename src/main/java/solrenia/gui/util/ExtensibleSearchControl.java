package solrenia.gui.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import solrenia.sql.util.DBColumn;
import solrenia.sql.util.DBConstraint;
import solrenia.sql.util.Utility;

/**
 * This composite is used to create an "extendable search control". It consists
 * of several rows with the first row always being shown. The user can extend the control
 * to show the next row.<br>
 * Every row looks like this:<br>
 * <code>ConjunctionCombo ColumnsCombo ComparatorCombo FilterText ExtendBtn</code><br>
 * Only the first row shows a search hint label in place of the conjunction combo.
 */
public class ExtensibleSearchControl extends Composite {

  /**
   * contains conjunction values to be used inside the conjunctionCombos
   */
  private static final String [] conjunctions = {
    Messages.getString("GUIText.ExtensibleSearchControlAndText"), //$NON-NLS-1$
    Messages.getString("GUIText.ExtensibleSearchControlOrText") //$NON-NLS-1$
  };
  
  /**
   * contains comparators to be used for String comparisons inside the comparatorCombos
   */
  private static final String [] stringComparators = {
    "=",
    "<",
    ">",
    "!=",
    "~"
  };
  
  /**
   * contains comparators to be used for numeric comparisons inside the comparatorCombos
   */
  private static final String [] intComparators = {
    "=",
    "<",
    ">",
    "!="
  };
  
  /**
   * contains comparators to be used for float comparisons inside the comparatorCombos
   */
  private static final String [] floatComparators =  {
    "=",
    "<",
    ">",
    "!="
  };

  /**
   * contains comparators to be used for date comparisons inside the comparatorCombos
   */
  private static final String [] dateComparators = {
    "=",
    "<",
    ">",
    "!="
  };
  
  /**
   * contains comparators to be used for timestamp comparisons inside the
   * comparatorCombos
   */
  private static final String [] timestampComparators = dateComparators;
  
  /**
   * contains comparators to be used for time comparisons inside the
   * comparatorCombos
   */
  private static final String [] timeComparators = dateComparators;
  
  /**
   * contains comparators to be used for boolean comparisons inside the comparatorCombos
   */
  private static final String [] booleanComparators = { "=" };

  /**
   * columns that were possible for querying.
   */
  private Vector<DBColumn> columns = null;
  
  /**
   * Counts the number of additional filter extensions that are currently being shown.
   */
  private int filterExtensionCounter;
  
  /**
   * All the additional filter extension composites. These are simple rows containing
   * combos and text elements.
   */
  private final Composite [] filterExtensions;
  
  /**
   * ToolItems for every row with exception of the last row (since the last row is not
   * extended to another row).
   */
  private final ToolItem [] extenders;
  
  /**
   * conjunction combos for every additional row, such that every row can query and conjunct
   * a boolean expression.
   */
  private final Combo [] conjunctionCombos;
  
  /**
   * combos to determine which column is to be chosen for querying in this row.
   */
  private final Combo [] columnCombos;
  
  /**
   * combos to determine which comparator is to be chosen for querying in this row.
   */
  private final Combo [] comparatorCombos;
  
  /**
   * The text containing the filter expression
   */
  private final Text [] filterTexts;
  
  /**
   * A composite containing all rows; its height determines how many rows are visible
   */
  private Composite window = null;
  
  /**
   * Creates the control.
   * @param parent Composite to add this control to.
   * @param numberExtensions Number of additional rows, always one row is shown plus any additional rows.
   */
  public ExtensibleSearchControl(final Composite parent, final int numberExtensions) {
    super(parent,SWT.NONE);
    window = new Composite(this,SWT.NONE);
    window.setLayout(new FormLayout());
    // filterExtensionCounter still holds its default 0 here, so the height is 26*1-1 = 25 and only
    // the first row shows. Rows sit 26 pixels apart, so two shown extensions give 26*3-1 = 77.
    window.setLayoutData(Utility.getFormData(0,
        0,
        0,
        26*(filterExtensionCounter+1)-1,
        0,
        1,
        100,
        -1));
    /* No filter extensions are shown at the beginning. */
    filterExtensionCounter = 0;
    // Extension arrays have numberExtensions entries. The per-row widget arrays have one more,
    // because index 0 is the always-shown first row. conjunctionCombos[i] sits on row i+1, and
    // extenders[i] sits on row i.
    filterExtensions = new Composite[numberExtensions];
    extenders = new ToolItem[numberExtensions];
    conjunctionCombos = new Combo[numberExtensions];
    columnCombos =  new Combo[numberExtensions+1];
    comparatorCombos =  new Combo[numberExtensions+1];
    filterTexts = new Text[numberExtensions+1];
    this.setLayout(new FormLayout());
    // Create the filter hint
    final Label searchLabel = new Label(window,SWT.READ_ONLY);
    searchLabel.setLayoutData(Utility.getFormData(0,
        6,
        null,
        0,
        0,
        2,
        null,
        0));
    searchLabel.setText(Messages.getString("GUIText.ExtensibleSearchControlText")); //$NON-NLS-1$
    columnCombos[0] = new Combo(window,SWT.DROP_DOWN | SWT.READ_ONLY);
    columnCombos[0].setLayoutData(Utility.getFormData(0,
        3,
        null,
        0,
        searchLabel,
        20,
        searchLabel,
        179));
    comparatorCombos[0] = new Combo(window,SWT.DROP_DOWN | SWT.READ_ONLY);
    comparatorCombos[0].setLayoutData(Utility.getFormData(0,
        3,
        null,
        0,
        columnCombos[0],
        3,
        columnCombos[0],
        167));
    filterTexts[0] = new Text(window,SWT.BORDER | SWT.SINGLE);
    filterTexts[0].setLayoutData(Utility.getFormData(0,
        3,
        0,
        24,
        comparatorCombos[0],
        3,
        comparatorCombos[0],
        167));
    // Create the extender sign
    final ToolBar toolBar =  new ToolBar(window,SWT.FLAT);
    toolBar.setLayoutData(Utility.getFormData(0,
        3,
        null,
        0,
        filterTexts[0],
        1,
        null,
        0));
    extenders[0] = new ToolItem(toolBar,SWT.PUSH);
    /* Show an "open-arrow" for the first filter extension */
    extenders[0].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
    extenders[0].addSelectionListener(new SelectionListener(){
      public void widgetSelected(final SelectionEvent event) {
        // The first extender only toggles between one extension shown and none. Collapsing from
        // any depth sets the counter back to 0, which hides every extension row.
        if (filterExtensionCounter == 0){
          /* If no extension is shown yet, show the first one */
          extenders[0].setImage(Utility.getImage("up.png")); //$NON-NLS-1$
          // extenders[1] only exists when there is a second extension row.
          if (extenders.length > 1) {
            extenders[1].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
          }
          /* we thus have to show one more extension: */
          ++filterExtensionCounter;
        } else {
          /* otherwise, hide all extensions: */
          extenders[0].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
          filterExtensionCounter=0;
        }
        /* Resize to fit the shown rows */
        window.setLayoutData(Utility.getFormData(0,0,0,26*(filterExtensionCounter+1)-1,0,1,100,-1));
        // pack() recomputes the size after the new window height, so the parent sees the grown or
        // shrunk control.
        pack();
      }
      public void widgetDefaultSelected(final SelectionEvent event){
        // Default selection acts like a normal click.
        widgetSelected(event);
      }
    });
    for(int i=0;i<numberExtensions;++i){
      /* create an extension control row: */
      filterExtensions[i] = createFilterExtension(i);
    }
    pack();
  }
  
  /**
   * Creates one filter extension row with all filter extension elements on it.
   * @param number Number of the filter extension row
   * @return The filter extension row as defined by number
   */
  private Composite createFilterExtension(final int number){
    /* Create a base composite */
    final Composite filterExtension = new Composite(window,SWT.NONE);
    filterExtension.setLayout(new FormLayout());
    conjunctionCombos[number] = new Combo(filterExtension,SWT.DROP_DOWN | SWT.READ_ONLY);
    // Each extension row is offset by its row index times the 26 pixel pitch, plus 3. Extension 0
    // starts at 29 and extension 1 at 55. The window height decides whether a row lies inside the
    // visible area.
    conjunctionCombos[number].setLayoutData(Utility.getFormData(0,
        (number+1)*26+3,
        null,
        0,
        0,
        2,
        0,
        46));
    columnCombos[number+1] = new Combo(filterExtension,SWT.DROP_DOWN | SWT.READ_ONLY);
    columnCombos[number+1].setLayoutData(Utility.getFormData(0,
        (number+1)*26+3,
        null,
        0,
        conjunctionCombos[number],
        7,
        conjunctionCombos[number],
        179));
    comparatorCombos[number+1] = new Combo(filterExtension,SWT.DROP_DOWN | SWT.READ_ONLY);
    comparatorCombos[number+1].setLayoutData(Utility.getFormData(0,
        (number+1)*26+3,
        null,
        0,
        columnCombos[number+1],
        3,
        columnCombos[number+1],
        167));
    filterTexts[number+1] = new Text(filterExtension,SWT.BORDER | SWT.SINGLE);
    // The bottom edge is 21 pixels below the top offset, matching the first row's text, which runs
    // from 3 to 24.
    filterTexts[number+1].setLayoutData(Utility.getFormData(0,
        (number+1)*26+3,
        0,
        26*(number+1)+24,
        comparatorCombos[number+1],
        3,
        comparatorCombos[number+1],
        167));
    final ToolBar viewToolBar = new ToolBar(filterExtension,SWT.FLAT);
    viewToolBar.setLayoutData(Utility.getFormData(0,
        (number+1)*26+3,
        null,
        0,
        filterTexts[number+1],
        1,
        null,
        0));
    // The last row gets no extender, since there is no further row for it to reveal.
    if (number<filterExtensions.length-1) {
      /* If  (and only if) there exists another filter extension row, we
       * have to create a toolitem which we can use as a button for the
       * extension */
      extenders[number+1] = new ToolItem(viewToolBar,SWT.PUSH);
      /* the next row is not shown yet, so display an open-arrow */
      extenders[number+1].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
      extenders[number+1].addSelectionListener(new SelectionListener(){
        public void widgetSelected(final SelectionEvent event) {
          // filterExtensionCounter equal to number+1 means this extender's row is the last one
          // shown, so the next row is revealed. A larger value means later rows are open, and they
          // are all hidden by cutting the counter back to this row.
          if (filterExtensionCounter<=number+1){
            /* the next row is not shown yet: show it, so this extender
             * now offers to hide it */
            extenders[number+1].setImage(Utility.getImage("up.png")); //$NON-NLS-1$
            /* the following extender (if any) offers to show its row */
            if (number!=extenders.length-2){
              extenders[number+2].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
            }
            ++filterExtensionCounter;
          } else {
            /* otherwise, the following rows are shown. Hide them and
             * display an open-arrow again */
            extenders[number+1].setImage(Utility.getImage("down.png")); //$NON-NLS-1$
            /* consequently, the highest shown filter extension field number
             * is now ours: */
            filterExtensionCounter=number+1;
          }
          /* Resize to fit the shown rows */
          window.setLayoutData(Utility.getFormData(0,0,0,26*(filterExtensionCounter+1)-1,0,1,100,-1));
          pack();
        }
        public void widgetDefaultSelected(final SelectionEvent event){
          widgetSelected(event);
        }
      });
    }
    return filterExtension;
  }
  
  /**
   * Adds a selection listener for the extenders
   * @param listener A selection listener to be added
   */
  public void addExtensionListener(final SelectionListener listener){
    // filterExtensions and extenders have the same length, so every extender receives the
    // listener.
    for (int i=0;i<filterExtensions.length;++i){
      extenders[i].addSelectionListener(listener);
    }
  }
  
  /**
   * Adds a modify listener for the filter texts
   * @param listener A modify listener to be added
   */
  public void addModifyListener(final ModifyListener listener){
    // The first row's text is included, since filterTexts has numberExtensions+1 entries.
    for (int i=0;i<filterTexts.length;++i){
      filterTexts[i].addModifyListener(listener);
    }
  }
  
  /**
   * @return the query constraints for the shown filter options.
   * @throws Exception if a filter value cannot be parsed.
   */
  public Vector<DBConstraint> getConstraints() throws Exception {
    /* vector retrieved to be used to query the database. */
    final Vector<DBConstraint> constraints = new Vector<DBConstraint>();
    // Only the rows currently shown become constraints, which is filterExtensionCounter+1 rows.
    // Hidden rows are ignored even if they hold text.
    for (int i=0;i<filterExtensionCounter+1;++i) {
      // setColumns must have been called first, because the column lookup walks the columns
      // vector.
      final DBColumn belongingColumn = this.getDBColumn(columnCombos[i].getText());
      final String colName = belongingColumn.getInternalColumnName();
      final int rel = DBConstraint.getRelation(comparatorCombos[i].getText());
      final int conj;
      // The conjunction chosen at the start of row i+1 is stored on the constraint of row i,
      // joining it to the next row. The last shown row has no successor, so it gets CONJ_END. For
      // example, with two extensions shown, rows 0 and 1 take conjunctionCombos[0] and [1], and
      // row 2 takes CONJ_END.
      if (i==filterExtensionCounter)
        conj = DBConstraint.CONJ_END;
      else
        conj = DBConstraint.getConjunction(conjunctionCombos[i].getText());
      // Types are matched by class identity. Timestamp and Time columns therefore never take the
      // Date branch, even though they extend java.util.Date.
      final Class valClass = belongingColumn.getColumnType();
      final String valueString = filterTexts[i].getText();
      final Object value;
      // A value that does not parse for its column type makes the whole call throw, and no partial
      // constraint list is returned.
      if (valClass==Integer.class) {
        value = new Integer(Integer.parseInt(valueString));
      } else if (valClass==Timestamp.class) {
        // Timestamps are read with the date-only formatter, so only a date is entered for them.
        value = new Timestamp(Utility.dateOnlyFormatter.
            parse(valueString).getTime());
      } else if (valClass==Time.class) {
        value = new Time(Utility.timeOnlyFormatter.
            parse(valueString).getTime());
      } else if (valClass==Date.class) {
        value = Utility.dateOnlyFormatter.parse(valueString);
      } else if (valClass==Float.class) {
        value = Utility.parseFloat(valueString);
      } else if (valClass==Boolean.class) {
        // Text equal to the localized message, ignoring case, counts as true. Any other text goes
        // through Boolean's String constructor, which gives true only for "true" in any case.
        if (valueString.equalsIgnoreCase(
            Messages.getString("ProviderText.PresentationTableProviderIsCanceledText"))) {
          value = new Boolean(true);
        } else {
          value = new Boolean(valueString);
        }
      } else {
        // Columns of any other type, String included, are compared with the raw text.
        value = valueString;
      }
      constraints.add(new DBConstraint(colName,rel,value,conj));
    }
    return constraints;
  }
  
  /**
   * Set the columns to be used for querying the data
   * @param columns The columns to be used for querying the data
   */
  public void setColumns(final Vector<DBColumn> columns){
    this.columns = columns;
    final String [] columnStrings = new String[columns.size()];
    for (int i=0;i<columnStrings.length;++i) {
      columnStrings[i] = columns.get(i).getPublicColumnName();
    }
    for (int i=0;i<columnCombos.length;++i){
      // The final copy lets the listener below refer to this row's index.
      final int currentIndex = i;
      // conjunctionCombos has one entry fewer than columnCombos, because the first row shows a
      // label instead of a conjunction.
      if (i<conjunctionCombos.length) {
        conjunctionCombos[i].setItems(conjunctions);
        conjunctionCombos[i].setText(conjunctions[0]);
      }
      columnCombos[i].setItems(columnStrings);
      // getItem(0) requires at least one column, and the first column becomes each row's default.
      columnCombos[i].setText(columnCombos[i].getItem(0));
      columnCombos[i].addModifyListener(new ModifyListener() {
        public void modifyText(final ModifyEvent event) {
          comparatorCombos[currentIndex].
          setItems(getComparatorString(columnCombos[currentIndex].getText()));
          // "=" is first in every comparator list, so it becomes the default after a column
          // change.
          comparatorCombos[currentIndex].setText(comparatorCombos[currentIndex].getItem(0));
        }
      });
      // The comparators are set directly here because the listener was added after setText and
      // does not run for the initial selection.
      comparatorCombos[i].setItems(getComparatorString(columnCombos[i].getText()));
      comparatorCombos[i].setText(comparatorCombos[i].getItem(0));
    }
  }

  /**
   * Get the comparators as possible for the column with name publicColumnName
   * @param publicColumnName The name of the column
   * @return The possible comparators for this column
   */
  private String [] getComparatorString(final String publicColumnName) {
    final DBColumn selectedColumn = getDBColumn(publicColumnName);
    // Any column type not listed here is compared with the raw text, like a String.
    if (selectedColumn.getColumnType()==Integer.class){
      return intComparators;
    } else if (selectedColumn.getColumnType()==String.class) {
      return stringComparators;
    } else if (selectedColumn.getColumnType()==Time.class) {
      return timeComparators;
    } else if (selectedColumn.getColumnType()==Timestamp.class) {
      return timestampComparators;
    }  else if (selectedColumn.getColumnType()==Date.class) {
      return dateComparators;
    } else if (selectedColumn.getColumnType()==Float.class) {
      return floatComparators;
    } else if (selectedColumn.getColumnType()==Boolean.class) {
      return booleanComparators;
    }
    return stringComparators;
  }
  
  /**
   * Get the column with public name publicColumnName
   * @param publicColumnName The name of the column which is to be searched
   * @return The column with name publicColumnName
   */
  private DBColumn getDBColumn(final String publicColumnName) {
    DBColumn selectedColumn;
    final Iterator<DBColumn> it = columns.iterator();
    // This does a linear search where the first column with an equal public name wins. An unknown
    // name or an empty vector runs the iterator past its end and throws NoSuchElementException.
    do {
      selectedColumn = it.next();
    } while (!selectedColumn.getPublicColumnName().equals(publicColumnName));
    return selectedColumn;
  }

  /**
   * Sets data on this composite. For the atosJ component name key, derived names
   * are also set on all contained widgets.
   * @param key Key of the data
   * @param value Related value for the given key
   */
  public void setData(final String key,final String value) {
    super.setData(key, value);
    // Derived names carry the row number as a suffix. For example, the second extension row's text
    // gets value+"_FilterText2".
    if (key.equals("ATOSJ_COMPONENT_NAME_KEY")) {
      columnCombos[0].setData(key,value+"_ColumnCombo"); //$NON-NLS-1$
      comparatorCombos[0].setData(key,value+"_ComparatorCombo"); //$NON-NLS-1$
      filterTexts[0].setData(key,value+"_FilterText"); //$NON-NLS-1$
      // extenders has one entry per extension row, so this loop reaches every row except the
      // first, which was handled above.
      for (int i=0;i<extenders.length;++i){
        conjunctionCombos[i].setData(key,value+"_ConjunctionCombo"+(i+1)); //$NON-NLS-1$
        columnCombos[i+1].setData(key,value+"_ColumnCombo"+(i+1)); //$NON-NLS-1$
        comparatorCombos[i+1].setData(key,value+"_ComparatorCombo"+(i+1)); //$NON-NLS-1$
        filterTexts[i+1].setData(key,value+"_FilterText"+(i+1)); //$NON-NLS-1$
        extenders[i].setData(key,value+"_Extender"+(i+1)); //$NON-NLS-1$
      }
    }
  }

}
