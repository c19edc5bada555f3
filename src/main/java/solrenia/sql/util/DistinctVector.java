package solrenia.sql.util;

import java.util.Collection;
import java.util.Vector;

/**
 * 
 * A subclass of Vector which allows only distinct entries to be added.
 *
 * 
 */
public class DistinctVector<E> extends Vector<E> {

	
	public DistinctVector(){
		super();
	}
	
	/*  (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public synchronized boolean add(E elem) {
		// Duplicates are detected with equals through a linear contains scan. An element that is
		// already present is not added, and false is returned.
		if (!this.contains(elem)){
			return super.add(elem);
		}
		return false;
	}

	public DistinctVector(Collection<? extends E> values){
		super(values);
	}
}
