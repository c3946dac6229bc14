/*
 * Reads app settings from the default SharedPreferences and turns them into timeouts in
 * milliseconds and into Transmission and RSS configuration objects. Several configurations live
 * side by side, each under its own key prefix: the text up to and including the second underscore.
 * getActivePrefix scans every stored key for one that ends with a given active flag and reads as
 * true. The two getCurrent methods then read each field under that prefix. getRssConfigs instead
 * builds one RssConfig for every stored RSS short name, active or not.
 */
package hu.galnedor.atg.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hu.galnedor.atg.util.pref.RssConfig;
import hu.galnedor.atg.util.pref.ServerConfig;
import hu.galnedor.atg.util.pref.TransmissionConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferenceUtil {
	/**
	 * The setting holds whole seconds as a string, and the result is in milliseconds. A stored
	 * "10" gives 10000. A missing key falls back to "3" and gives 3000, and text that fails to
	 * parse is logged and leaves 3, so also 3000.
	 */
	public static int getRefreshTime(Context context) {
		int ret = 3;
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			String refreshTimeS = sharedPrefs.getString("PREF_KEY_REFRESH_TIME", "3");			
			try {
				ret = Integer.parseInt(refreshTimeS);				
			} catch (Exception e){
				AtgL.e("atg", "error", e);
			}
		} catch (Exception e) {
			AtgL.e("atg", "error", e);
		}
		return ret*1000;
	}
	
	/**
	 * Here the multiplication by 1000 happens inside the try, so ret is already in milliseconds. A
	 * missing key uses "5" and gives 5000, while unparsable text is logged and the starting 3000
	 * is returned.
	 */
	public static int getConnectionTimeout(Context context) {
		int ret = 3000;
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			String connectionTimeoutS = sharedPrefs.getString("PREF_KEY_CONNECTION_TIMEOUT", "5");			
			try {
				ret = Integer.parseInt(connectionTimeoutS)*1000;
			} catch (Exception e){
				AtgL.e("atg", "error", e);
			}
		} catch (Exception e) {
			AtgL.e("atg", "error", e);
		}
		return ret;
	}	
	
	public static TransmissionConfig getCurrentTransmissionConfig(Context context) {
		TransmissionConfig ret = null;
		String activePrefix = getActivePrefix("PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", context);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no configuration flagged active the result stays null, so callers must check for
		// it.
		if (activePrefix != null){
			boolean secure =  sharedPrefs.getBoolean(activePrefix + "PREF_KEY_SERVER_SECURE_SERVER", false);
			ret = new TransmissionConfig(sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_SHORT_NAME", ""), 
					(secure ? "https://" : "http://") + sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_SERVER_HOST", "").trim() + ":" + 
						sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_SERVER_PORT", "").trim() + 
						sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_PATH", "/transmission/rpc").trim(),
					sharedPrefs.getBoolean(activePrefix + "PREF_KEY_SERVER_NEEDS_AUTHENTICATION", false),
					sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_USER_NAME", ""),
					sharedPrefs.getString(activePrefix + "PREF_KEY_SERVER_PASSWORD", ""),
					new ServerConfig(sharedPrefs.getString(activePrefix + "PREF_KEY_SCP_HOST", ""),
							sharedPrefs.getString(activePrefix + "PREF_KEY_SCP_PORT", ""), 
							sharedPrefs.getString(activePrefix + "PREF_KEY_SCP_USER_NAME", ""),
							sharedPrefs.getString(activePrefix + "PREF_KEY_SCP_PASSWORD", "")),
					new ServerConfig(sharedPrefs.getString(activePrefix + "PREF_KEY_FTP_HOST", ""),
							sharedPrefs.getString(activePrefix + "PREF_KEY_FTP_PORT", ""), 
							sharedPrefs.getString(activePrefix + "PREF_KEY_FTP_USER_NAME", ""),
							sharedPrefs.getString(activePrefix + "PREF_KEY_FTP_PASSWORD", "")),
					sharedPrefs.getBoolean(activePrefix + "PREF_KEY_ALLOW_FTP_DOWNLOAD", false),
					sharedPrefs.getBoolean(activePrefix + "PREF_KEY_ALLOW_SFTP_DOWNLOAD", false),
					sharedPrefs.getBoolean(activePrefix + "PREF_KEY_ALLOW_SCP_DOWNLOAD", false)
					);
		}
		return ret;
	}
	
	public static RssConfig getCurrentRssConfig(Context context) {
		RssConfig ret = null;
		String activePrefix = getActivePrefix("PREF_KEY_RSS_ACTIVE_SERVER_CONFIGURATION", context);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (activePrefix != null){
			ret = new RssConfig(sharedPrefs.getString(activePrefix + "PREF_KEY_RSS_SHORT_NAME", ""), 
					sharedPrefs.getString(activePrefix + "PREF_KEY_RSS_SERVER_URL", ""),
					sharedPrefs.getBoolean(activePrefix + "PREF_KEY_RSS_NEEDS_AUTHENTICATION", false),
					sharedPrefs.getString(activePrefix + "PREF_KEY_RSS_USER_NAME", ""),
					sharedPrefs.getString(activePrefix + "PREF_KEY_RSS_PASSWORD", "")
					);
		}
		return ret;
	}	
	
	/**
	 * Returns the prefix of the first key, in the map's iteration order, that ends with postFix
	 * and reads as true, or null if none does. If several configurations are flagged, that
	 * iteration order decides which one wins.
	 */
	private static String getActivePrefix(String postFix, Context context) {
		String ret = null;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> allPreferences = sharedPrefs.getAll();
		Iterator<String> it = allPreferences.keySet().iterator();		
		while (it.hasNext()) {
			String currKey = it.next();
			if (currKey.endsWith(postFix)) {
				try {
					boolean tmpBool = false;
					try {
						tmpBool = sharedPrefs.getBoolean(currKey, false);
					} catch (ClassCastException e){
						// the flag may have been stored as a string
						tmpBool = Boolean.parseBoolean(sharedPrefs.getString(currKey, "false"));
					}
					// On the string path only "true", in any letter case, counts; any other text
					// reads as false.
					if (tmpBool) {
						ret = getPrefix(currKey);						
						break;
					}
				} catch (Exception e){
					// Any other failure on this key is logged at debug level, and the scan goes on
					// to the next key.
					AtgL.d("atg", "", e);
				}
			}
		}
		return ret;
	}
	
	// prefix up to and including the second underscore
	private static String getPrefix(String key) {
		// For "cfg_2_PREF_KEY_RSS_SHORT_NAME" the first underscore is at 3, the second search
		// starts at 4 and finds 5, so the prefix is "cfg_2_". A key with no underscore gives pos
		// -1 and an empty prefix.
		int pos = key.indexOf("_", (key.indexOf("_", 0)+1));
		return key.substring(0, pos+1);
	}
	
	/**
	 * Each key ending with the RSS short name starts one entry, and its other fields are read
	 * under that key's prefix. The list follows the map's iteration order and is empty, not null,
	 * when no such key exists.
	 */
	public static List<RssConfig> getRssConfigs(Context context) {
		List<RssConfig> ret = new ArrayList<RssConfig>();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> allPreferences = sharedPrefs.getAll();
		Iterator<String> it = allPreferences.keySet().iterator();		
		while (it.hasNext()) {
			String currKey = it.next();
			if (currKey.endsWith("PREF_KEY_RSS_SHORT_NAME")) {
				RssConfig config = new RssConfig();
				config.setName(sharedPrefs.getString(currKey, ""));				
				config.setUrl(sharedPrefs.getString(getPrefix(currKey) + "PREF_KEY_RSS_SERVER_URL", ""));
				config.setNeedsAuthentication(sharedPrefs.getBoolean(getPrefix(currKey) + "PREF_KEY_RSS_NEEDS_AUTHENTICATION", false));
				config.setUsername(sharedPrefs.getString(getPrefix(currKey) + "PREF_KEY_RSS_USER_NAME", ""));				
				config.setPassword(sharedPrefs.getString(getPrefix(currKey) + "PREF_KEY_RSS_PASSWORD", ""));				
				ret.add(config);
			}
		}
		return ret;
	}	
}
