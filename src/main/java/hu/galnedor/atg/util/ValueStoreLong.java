/*
 * Long-valued history of fixed length. clear fills it with storeSize zeros, and getStoredValues
 * returns a copy with each value divided.
 */
package hu.galnedor.atg.util;

import java.util.ArrayList;
import java.util.List;

public class ValueStoreLong extends ValueStoreType<Long> {	
	
	public ValueStoreLong(int storeSize) {
		super(storeSize);
	}

	@Override
	public synchronized List<Long> getStoredValues(long divisor) {
		List<Long> clonedList = new ArrayList<Long>(storeSize);
		for (Long act : values) {
			// Integer division truncates: 1536 divided by 1024 gives 1, and a divisor of 0 throws
			// ArithmeticException.
			clonedList.add(new Long(act/divisor));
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
			values.add(0l);
		}		
	}
}
