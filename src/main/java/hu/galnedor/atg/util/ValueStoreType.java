/*
 * Fixed-length history whose constructor calls the subclass clear to prefill storeSize entries.
 * putValue relies on that prefill: inserting at the front makes storeSize + 1 entries, and
 * removing index storeSize restores the length.
 */
package hu.galnedor.atg.util;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueStoreType<T> {
	protected ArrayList<T> values = new ArrayList<T>();	
	
	protected int storeSize;

	public ValueStoreType(int storeSize) {
		this.storeSize = storeSize;
		clear();
	}
	
	// newest value goes first, the oldest one drops off the end
	public synchronized void putValue (T value) {
		values.add(0, value);
		values.remove(storeSize);
	}
	
	public synchronized List<T> getStoredValues(){
		List<T> clonedList = new ArrayList<T>(storeSize);
		for (T act : values) {
			clonedList.add(act);
		}
		return clonedList;
	}
	
	/**
	 * Subclasses return a copy with each value divided by divisor; the no-argument version copies
	 * the values unchanged.
	 */
	public abstract List<T> getStoredValues(long divisor);
	
	public String getLastStoredValue() {
		return String.valueOf(values.get(0));
	}
	
	public Long getLastStoredValueLong() {
		return (Long)values.get(0);
	}	
	
	public abstract void clear();
	
	public abstract String getLastFormattedStoredValue();
}
