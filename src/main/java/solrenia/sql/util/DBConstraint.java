/*
 * Holds one query condition (a column, a relation code, a compared value and a conjunction code
 * joining it to the next condition). The static getRelation and getConjunction methods turn
 * strings into these int codes.
 */
package solrenia.sql.util;

import solrenia.gui.util.Messages;

public class DBConstraint {

	/**
	 * Relation codes; getRelation returns REL_EQ for any string it does not match, so both "=" and
	 * ">=" give REL_EQ.
	 */
	public static final int REL_EQ = 0;
	public static final int REL_NEQ = 1;
	public static final int REL_LESS = 2;
	public static final int REL_GREATER = 3;
	public static final int REL_LIKE = 4;

	/**
	 * CONJ_END marks the last condition and is returned for any text that matches neither
	 * localized word.
	 */
	public static final int CONJ_END = 0;
	public static final int CONJ_AND = 1;
	public static final int CONJ_OR = 2;

	private String columnName;

	private int relation;

	private Object value;

	private int conjunction;

	public DBConstraint(String columnName, int relation, Object value,
			int conjunction) {
		super();
		this.columnName = columnName;
		this.relation = relation;
		this.value = value;
		this.conjunction = conjunction;
	}

	/**
	 * @return Returns the columnName.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return Returns the conjunction.
	 */
	public int getConjunction() {
		return conjunction;
	}

	/**
	 * @return Returns the relation.
	 */
	public int getRelation() {
		return relation;
	}

	/**
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}

	public static int getRelation(String relationString) {
		// A null relationString throws NullPointerException here.
		if (relationString.equals("<"))
			return REL_LESS;
		else if (relationString.equals(">"))
			return REL_GREATER;
		else if (relationString.equals("~"))
			return REL_LIKE;
		else if (relationString.equals("!="))
			return REL_NEQ;
		else
			return REL_EQ;
	}

	public static int getConjunction(String conjunctionString) {
		// Matches the localized texts, so the input must be the word as shown in the current
		// language.
		if (conjunctionString.equals(Messages
				.getString("DBConstraint.AndConjunction")))
			return CONJ_AND;
		else if (conjunctionString.equals(Messages
				.getString("DBConstraint.OrConjunction")))
			return CONJ_OR;
		else
			return CONJ_END;
	}
}
