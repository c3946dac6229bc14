/*
 * Holds an Android Context and returns a fixed JSON string with one "Uploads" series of [x, y]
 * pairs, in the same shape as GeneralUtil.getJSONObject output wrapped in braces.
 */
package hu.galnedor.atg.util;

import android.content.Context;

public class JavaScriptInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	public String getUploadValues() {
		return "{"
				+ "\"Uploads\": { \"data\": [[1988, 10], [1989, 20], [1990, 10], [1991, 30], [1992, 40]]}"
				+ "}";
	}
}
