/*
 * Double-valued history of fixed length. clear fills it with storeSize zeros, and getStoredValues
 * returns a scaled copy.
 */
package hu.galnedor.atg.util;

import java.util.ArrayList;
import java.util.List;

public class ValueStoreDouble extends ValueStoreType<Double> {	
	
	public ValueStoreDouble(int storeSize) {
		super(storeSize);
	}

	@Override
	public synchronized List<Double> getStoredValues(long divisor) {
		List<Double> clonedList = new ArrayList<Double>(storeSize);
		for (Double act : values) {
			// Floating-point division: a divisor of 2 turns 3.0 into 1.5, while a divisor of 0
			// gives Infinity, or NaN for a stored 0.0.
			clonedList.add(new Double(act/divisor));
		}
		return clonedList;
	}	
	
	@Override
	public String getLastFormattedStoredValue() {
		return GeneralUtil.getSize(values.get(0));
	}	
	
	public synchronized void clear() {
		values.clear();
		for (int pos = 0; pos < storeSize; pos++) {
			values.add(0.0);
		}		
	}
}
