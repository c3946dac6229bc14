/*
 * Thin wrappers over android.util.Log that log only when NEEDS_LOG is true; with it false here,
 * every call does nothing. Overloads without a tag use "atg".
 */
package hu.galnedor.atg.util;

import android.util.Log;

public class AtgL {

	private static boolean NEEDS_LOG = false;
	public static void d(String tag, String msg) {
		if (NEEDS_LOG) 
			Log.d(tag, msg);
	}
	
	public static void d(String tag, String msg, Throwable t) {
		if (NEEDS_LOG) 
			Log.d(tag, msg, t);
	}
	
	public static void e(String tag, String msg, Throwable t) {
		if (NEEDS_LOG) 
			Log.e(tag, msg, t);
	}
	
	public static void d(String msg) {
		if (NEEDS_LOG) 
			Log.d("atg", msg);
	}
	
	public static void e(String msg,Throwable t) {
		if (NEEDS_LOG) 
			Log.e("atg", msg, t);
	}
	
	/**
	 * functionName is not used; the message goes out at info level under the "atg" tag.
	 */
	public static void i(String functionName, String string) {
		if (NEEDS_LOG) 
			Log.i("atg", string);
		
	}
}
