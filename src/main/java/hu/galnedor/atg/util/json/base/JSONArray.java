/*
 * Holds parsed values in a list that the parser fills directly.
 */
package hu.galnedor.atg.util.json.base;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered sequence of values, as read by JSONObject's parser.
 */
public class JSONArray {

	/**
	 * Package-private, so JSONObject's parser can add to it; there is no public add.
	 */
	final List<Object> list = new ArrayList<Object>();

	public int length() {
		return list.size();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		// A negative or too-large index is treated like a value that is not an object, and throws
		// JSONException rather than IndexOutOfBoundsException.
		Object value = index >= 0 && index < list.size() ? list.get(index) : null;
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		JSONObject.write(sb, list);
		return sb.toString();
	}
}
