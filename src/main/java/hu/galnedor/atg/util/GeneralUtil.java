/*
 * Formats values for display: byte counts as readable sizes, epoch milliseconds as dates, text
 * padded or cut to a fixed width, and statistic series as JSON fragments.
 */
package hu.galnedor.atg.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GeneralUtil {

	/**
	 * Up to 1024 bytes the raw double prints, e.g. "512.0B". Larger values are scaled into the
	 * first unit where the scaled amount is at most 1024 and rounded to two decimals, so 1536
	 * becomes 1.5 and prints "1.5KB". Values beyond 1024 TB give "?".
	 */
	public static String getSize(Double value) {
		return value / 1024 <= 1 ? value + "B" 
				: value / 1024 / 1024 <= 1 ? Math.round((value / 1024) * 100)
						/ (double) 100 + "KB" 
						: value / 1024 / 1024 / 1024 <= 1 ? Math
								.round((value / 1024 / 1024) * 100) / (double) 100
								+ "MB" 
								: value / 1024 / 1024 / 1024 / 1024 <= 1 ? Math
										.round((value / 1024 / 1024 / 1024) * 100)
										/ (double) 100 + "GB" 
										: value / 1024 / 1024 / 1024 / 1024
												/ 1024 <= 1 ? Math
												.round((value / 1024 / 1024
														/ 1024 / 1024) * 100)
												/ (double) 100 + "TB" : "?";
	}

	public static String getSize(Long value) {
		return getSize(Double.valueOf(value));
	}

	public static CharSequence getDate(Long dateCreated) {
		String s = "-";
		if (dateCreated != null) {
			Date date = new Date(dateCreated);
			SimpleDateFormat sd = new SimpleDateFormat("dd. MMM yyyy");
			s = sd.format(date);
		}
		return s;
	}

	/**
	 * Longer text keeps its first length - 5 characters plus " ... ", so a 12-character text at
	 * length 10 gives 5 characters and the marker, 10 in all. Shorter text is right-padded with
	 * spaces.
	 */
	public static String getFixLengthString(String text, int length) {
		StringBuffer ret = new StringBuffer(text);

		if (text.length() > length) {

			ret = new StringBuffer();
			ret.append(text.substring(0, length - 5)).append(" ... ");
		} else if (text.length() < length) {

			ret = new StringBuffer();
			ret.append(String.format("%-" + length + "s", text));
		}
		return ret.toString();
	}

	/**
	 * Emits a "key": { "data": [...] } fragment, without outer braces, of STORE_SIZE [x, y] pairs
	 * with the values read in reverse, so three values [a, b, c] yield [[0,c],[1,b],[2,a]]. values
	 * needs at least STORE_SIZE entries, and any entry that is not a Long is cast to Double.
	 */
	public static String getJSONObject(String dataSetkey, List values) {
		StringBuffer ret = new StringBuffer();
		ret.append("\"" + dataSetkey + "\": { \"data\": [");
		for (int i = 0; i < StatisticStore.STORE_SIZE; i++) {
			ret.append("[");
			Object act = values.get(StatisticStore.STORE_SIZE - i - 1);
			if (act instanceof Long) {
				ret.append(i).append(",").append(((Long) act).longValue());
			} else {
				ret.append(i).append(",").append(((Double) act).doubleValue());
			}
			ret.append("]");
			if (i < StatisticStore.STORE_SIZE - 1)
				ret.append(",");
		}

		ret.append("]}");
		return ret.toString();
	}

	/**
	 * Text that does not parse as a long gives an empty string.
	 */
	public static String getSize(String textValue) {
		String ret = "";
		try {
			long val = Long.parseLong(textValue);
			ret = getSize(val);
		} catch (Exception e) {
		}
		return ret;
	}

}
