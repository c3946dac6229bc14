/*
 * Gathers the app's shared constants in one class: the torrent client's RPC method names and the
 * field lists it requests, preference keys, dialog and worker codes, menu texts and search address
 * templates. Every member is static and nothing holds per-instance state, so callers read the
 * fields directly. Several fields are not final, so running code can reassign them. The four
 * status getters read TRANSMISSION_VERSION on every call, so whichever value that field holds at
 * call time decides which numbers they return.
 */
package hu.galnedor.atg.util;

import java.util.Arrays;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one, even though every member
 * here is static and needs no instance.
 */
public class Constants {

	/**
	 * RPC method names, one per operation. Each string is used exactly as written, so changing its
	 * spelling changes the request that carries it.
	 */
	public static final String METHOD_SESSION_GET = "session-get";
	public static final String METHOD_SESSION_SET = "session-set";
	public static final String METHOD_TORRENT_GET = "torrent-get";
	public static final String METHOD_TORRENT_STOP = "torrent-stop";
	public static final String METHOD_TORRENT_START = "torrent-start";
	public static final String METHOD_TORRENT_REMOVE = "torrent-remove";
	public static final String METHOD_TORRENT_SET = "torrent-set";
	public static final String METHOD_TORRENT_BLOCKLIST_UPDATE = "blocklist-update";
	public static final String METHOD_TORRENT_PORT_TEST = "port-test";
	public static final String METHOD_TORRENT_SESSION_STATS = "session-stats";
	public static final String METHOD_TORRENT_ADD = "torrent-add";
	/**
	 * METHOD_TORRENT_SESSION_GET and METHOD_TORRENT_SESSION_SET hold the same text as
	 * METHOD_SESSION_GET and METHOD_SESSION_SET, so a request built with either pair carries an
	 * identical method name.
	 */
	public static final String METHOD_TORRENT_SESSION_GET = "session-get";
	public static final String METHOD_TORRENT_SESSION_SET = "session-set";
	public static final String METHOD_TORRENT_REANNOUNCE = "torrent-reannounce";
	public static final String METHOD_TORRENT_SET_LOCATION = "torrent-set-location";
	public static final String METHOD_TORRENT_VERIFY = "torrent-verify";

	public static final String ADMOD_ID = "YOUR_ADMOB_PUBLISHER_ID";

	public static final String TRACKER_ID = "YOUR_ANALYTICS_TRACKING_ID";

	/**
	 * Screen paths. Each one is its constant's name with a leading slash added, so every path
	 * starts with "/" and no two are equal.
	 */
	public static final String PAGE_VIEW_MAIN = "/PAGE_VIEW_MAIN";
	public static final String PAGE_VIEW_RSS = "/PAGE_VIEW_RSS";
	public static final String PAGE_VIEW_DETAIL = "/PAGE_VIEW_DETAIL";
	public static final String PAGE_VIEW_DETAIL_FILE = "/PAGE_VIEW_DETAIL_FILE";
	public static final String PAGE_VIEW_SEARCH = "/PAGE_VIEW_SEARCH";
	public static final String PAGE_VIEW_STATISTIC = "/PAGE_VIEW_STATISTIC";
	public static final String PAGE_VIEW_DOWNLOAD = "/PAGE_VIEW_DOWNLOAD";
	public static final String PAGE_VIEW_MANUAL = "/PAGE_VIEW_MANUAL";

	/**
	 * Unlike most constants here, these handler keys are not final. The same holds for the
	 * MESSAGE_ strings and ints further down. Any class can reassign them, and code that copied an
	 * earlier value would then disagree with later reads.
	 */
	public static String HANDLER_MESSAGE_TYPE = "MESSAGE_TYPE";
	public static String HANDLER_RSS_LIST = "HANDLER_RSS_LIST";
	public static String HANDLER_CREDIT = "HANDLER_CREDIT";
	public static String HANDLER_TORRENT_LIST = "HANDLER_TORRENT_LIST";
	public static String HANDLER_TORRENT_GET = "HANDLER_TORRENT_GET";
	public static String HANDLER_SEARCH = "HANDLER_SEARCH";

	/**
	 * Short key prefixes for three kinds of stored configuration: server, RSS and torrent site.
	 * None of the three is a leading part of another, because "tsconf" does not start with
	 * "sconf". A startsWith test with one prefix therefore never matches keys built from another.
	 */
	public static final String SERVER_CONFIG_PREF_PREFIX = "sconf";
	public static final String RSS_CONFIG_PREF_PREFIX = "rconf";
	public static final String TORRENT_SITE_CONFIG_PREF_PREFIX = "tsconf";
	
	/**
	 * Preference keys whose text equals the constant's own name. Renaming a constant is harmless
	 * as long as its string stays the same. Editing the string instead leaves any value already
	 * saved under the old text unreachable through the new key.
	 */
	public static final String PREF_KEY_REFRESH_TIME = "PREF_KEY_REFRESH_TIME";
	public static final String PREF_KEY_SHOW_PASSWORD = "PREF_KEY_SHOW_PASSWORD";
	public static final String PREF_KEY_CONNECTION_TIMEOUT = "PREF_KEY_CONNECTION_TIMEOUT";
	public static final String PREF_KEY_TORRENT_FOLDER = "PREF_KEY_TORRENT_FOLDER";
	public static final String PREF_KEY_LANDSCAPE_MODE = "PREF_KEY_LANDSCAPE_MODE";

	public static final String PREF_KEY_TEMPORARY_UP_V2 = "PREF_KEY_TEMPORARY_UP_V2";
	public static final String PREF_KEY_TEMPORARY_DOWN_V2 = "PREF_KEY_TEMPORARY_DOWN_V2";

	public static final String PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION = "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION";
	
	/**
	 * Per-server settings. They are plain names shared by every configuration, so separating one
	 * server's values from another's relies on combining them with SERVER_CONFIG_PREF_PREFIX or
	 * similar outside this class.
	 */
	public static final String PREF_KEY_SERVER_SECURE_SERVER = "PREF_KEY_SERVER_SECURE_SERVER";
	public static final String PREF_KEY_SERVER_NEEDS_AUTHENTICATION = "PREF_KEY_SERVER_NEEDS_AUTHENTICATION";
	public static final String PREF_KEY_SERVER_USER_NAME = "PREF_KEY_SERVER_USER_NAME";
	public static final String PREF_KEY_SERVER_PASSWORD = "PREF_KEY_SERVER_PASSWORD";
	public static final String PREF_KEY_SERVER_PATH = "PREF_KEY_SERVER_PATH";
	public static final String PREF_KEY_SERVER_SHORT_NAME = "PREF_KEY_SERVER_SHORT_NAME";
	public static final String PREF_KEY_SERVER_SUMMARY = "PREF_KEY_SERVER_SUMMARY";
	public static final String PREF_KEY_SERVER_SERVER_HOST = "PREF_KEY_SERVER_SERVER_HOST";
	public static final String PREF_KEY_SERVER_SERVER_PORT = "PREF_KEY_SERVER_SERVER_PORT";	

	/**
	 * The RSS group mirrors the server group but has no secure-server, path or port key. The
	 * torrent-site group below has no authentication flag.
	 */
	public static final String PREF_KEY_RSS_ACTIVE_SERVER_CONFIGURATION = "PREF_KEY_RSS_ACTIVE_SERVER_CONFIGURATION";
	public static final String PREF_KEY_RSS_NEEDS_AUTHENTICATION= "PREF_KEY_RSS_NEEDS_AUTHENTICATION";
	public static final String PREF_KEY_RSS_USER_NAME = "PREF_KEY_RSS_USER_NAME";
	public static final String PREF_KEY_RSS_PASSWORD = "PREF_KEY_RSS_PASSWORD";
	public static final String PREF_KEY_RSS_SHORT_NAME = "PREF_KEY_RSS_SHORT_NAME";
	public static final String PREF_KEY_RSS_SUMMARY = "PREF_KEY_RSS_SUMMARY";
	public static final String PREF_KEY_RSS_SERVER_URL = "PREF_KEY_RSS_SERVER_URL";

	public static final String PREF_KEY_TORRENT_SITE_USER_NAME = "PREF_KEY_TORRENT_SITE_USER_NAME";
	public static final String PREF_KEY_TORRENT_SITE_PASSWORD = "PREF_KEY_TORRENT_SITE_PASSWORD";
	public static final String PREF_KEY_TORRENT_SITE_SHORT_NAME = "PREF_KEY_TORRENT_SITE_SHORT_NAME";
	public static final String PREF_KEY_TORRENT_SITE_SUMMARY = "PREF_KEY_TORRENT_SITE_SUMMARY";
	public static final String PREF_KEY_TORRENT_SITE_SERVER_URL = "PREF_KEY_TORRENT_SITE_SERVER_URL";

	/**
	 * Download transfer settings. FTP and SCP each have an allow flag plus host, port, user name
	 * and password keys. SFTP has only its allow flag here, and the download folder key is shared
	 * by all three.
	 */
	public static final String PREF_KEY_ALLOW_FTP_DOWNLOAD = "PREF_KEY_ALLOW_FTP_DOWNLOAD";
	public static final String PREF_KEY_FTP_PORT = "PREF_KEY_FTP_PORT";
	public static final String PREF_KEY_FTP_HOST = "PREF_KEY_FTP_HOST";
	public static final String PREF_KEY_FTP_USER_NAME = "PREF_KEY_FTP_USER_NAME";
	public static final String PREF_KEY_FTP_PASSWORD = "PREF_KEY_FTP_PASSWORD";

	public static final String PREF_KEY_ALLOW_SCP_DOWNLOAD = "PREF_KEY_ALLOW_SCP_DOWNLOAD";
	public static final String PREF_KEY_SCP_PORT = "PREF_KEY_SCP_PORT";
	public static final String PREF_KEY_SCP_HOST = "PREF_KEY_SCP_HOST";
	public static final String PREF_KEY_SCP_USER_NAME = "PREF_KEY_SCP_USER_NAME";
	public static final String PREF_KEY_SCP_PASSWORD = "PREF_KEY_SCP_PASSWORD";
	
	public static final String PREF_KEY_ALLOW_SFTP_DOWNLOAD = "PREF_KEY_ALLOW_SFTP_DOWNLOAD";
	public static final String PREF_KEY_DOWNLOAD_FOLDER = "PREF_KEY_DOWNLOAD_FOLDER";
	

	/**
	 * Dialog IDs. All values in this block are distinct, but they are grouped by topic rather than
	 * by number. For example, 1036 is declared before 1019 and 1018, and the largest is 1048. A
	 * new ID must be checked against the whole list rather than taken as one more than the
	 * previous line.
	 */
	public static final int DIALOG_ID_RSS_OPEN_SELECT = 1000;
	public static final int DIALOG_ID_RSS_OPEN_VIEW = 1001;
	public static final int DIALOG_ID_SENDING = 1002;
	public static final int DIALOG_ID_CREDITS_OPEN_VIEW = 1003;
	public static final int DIALOG_ID_TRANSMISSION_CONFIG = 1004;
	public static final int DIALOG_ID_REFRESH_TIME = 1005;
	public static final int DIALOG_ID_RSS_CONFIG = 1006;
	public static final int DIALOG_ID_SERVER_CONFIG_DELETE = 1007;
	public static final int DIALOG_ID_RSS_CONFIG_DELETE = 1008;
	public static final int DIALOG_ID_MISSING_TR_CLIENT_CONFIG = 1010;
	public static final int DIALOG_ID_TORRENT_SITE_CONFIG_DELETE = 1011;
	
	public static final int DIALOG_ID_FILE_CONTEXT_MENU = 1013;
	public static final int DIALOG_ID_DOWNLOAD_TYPE = 1012;
	public static final int DIALOG_ID_DOWNLOAD_ITEM_CONTEXT_MENU = 1014;
	public static final int DIALOG_ID_ALREADY_ON_DOWNLOAD_LIST = 1015;

	public static final int DIALOG_ID_DOWNLOAD_TYPE_ERROR = 1036; 
	public static final int DIALOG_ID_DOWNLOAD_QUESTION = 1019;
	
	public static final int DIALOG_ID_EMPTY_DOWNLOAD_LIST = 1018;
	
	public static final int DIALOG_ID_ERROR_UNKNOWN = 1020;
	public static final int DIALOG_ID_ERROR_JSON = 1022;
	public static final int DIALOG_ID_ERROR_HTTP = 1023;
	public static final int DIALOG_ID_ERROR_HTTP_TIMEOUT = 1024;
	public static final int DIALOG_ID_ERROR_HTTP_403 = 1032;

	
	public static final int DIALOG_ID_NO_INTERNET = 1037;
	
	
	public static final int DIALOG_ID_UPLOAD_QUESTION = 1025;
	public static final int DIALOG_ID_UPLOAD_TORRENT = 1026;
	
	public static final int DIALOG_ID_ERROR_UPLOAD_FAILED = 1027;

	
	public static final int DIALOG_ID_TORRENT_LIST_ITEM_DIALOG = 1028;
	
	public static final int DIALOG_ID_UPLOAD_QUESTION_FILE = 1029;
	

	public static final int DIALOG_ID_SEARCH_NO_RESULT = 1030;
	public static final int DIALOG_ID_SEARCH_ORDER_Q = 1035;
	
	public static final int DIALOG_ID_FILTER = 1041;
	
	public static final int DIALOG_ID_INIT_SUCCESS = 1039;
	public static final int DIALOG_ID_INIT_FAILED = 1040;

	public static final int DIALOG_ID_SEARCH_FAILED = 1042;
	public static final int DIALOG_ID_FILEUPLOAD_NO_TORRENT = 1043;
	public static final int DIALOG_ID_FILEUPLOAD_READ_ERROR = 1044;
	public static final int DIALOG_ID_FILEUPLOAD_OPERATION = 1045;
	public static final int DIALOG_ID_DOWNLOAD_FILE_NOT_COMPLETED = 1038;
	
	public static final int DIALOG_ID_FILEUPLOAD_DELETE_ERROR = 1046;
	
	public static final int DIALOG_ID_PREFERENCE_SETTINGS_DIALOG = 1047;
	
	public static final int DIALOG_ID_SET_PRIORITY = 1048;
	
	
	
	/**
	 * Literal English texts written into the code rather than loaded from localized resources, so
	 * the device language never changes what they show.
	 */
	public static final String DIALOG_VALUE_TORRENT_REMOVE = "Remove torrent";
	public static final String DIALOG_VALUE_TORRENT_REMOVE_AND_DELETE = "Remove and delete torrent";
	public static final String DIALOG_VALUE_TORRENT_STOP = "Stop torrent";
	public static final String DIALOG_VALUE_TORRENT_START = "Start torrent";
	public static final String DIALOG_VALUE_TORRENT_VERIFY = "Recheck torrent";
	public static final String DIALOG_VALUE_TORRENT_GOTO_DETAIL = "Go to detail";
	public static final String DIALOG_VALUE_DOWNLOAD_RESTART_FAILEDS = "Restart failed(s)";
	public static final String DIALOG_VALUE_DOWNLOAD_STOP = "Stop download";
	public static final String DIALOG_VALUE_DOWNLOAD_RESTART = "Restart";
	public static final String DIALOG_VALUE_DOWNLOAD_REMOVE = "Remove";
	public static final String DIALOG_VALUE_MANUAL = "Manual";
	public static final String DIALOG_VALUE_OPEN_DETAIL = "Open detail";
	public static final String DIALOG_VALUE_START_ALL = "Start All";
	public static final String DIALOG_VALUE_PAUSE_ALL = "Pause All";
	
	/**
	 * The temporary speed limit texts form an on/off pair and match the THREAD_TEMP_SET_ON and
	 * THREAD_TEMP_SET_OFF codes below by topic only. Nothing in this class ties one label to one
	 * code.
	 */
	public static final String DIALOG_VALUE_TEMP_UP = "Temporary speed limit off";
	public static final String DIALOG_VALUE_TEMP_DOWN = "Temporary speed limit on";

	public static final String DIALOG_VALUE_DOWNLOAD_TYPE_SCP = "Download with SCP";
	public static final String DIALOG_VALUE_DOWNLOAD_TYPE_SFTP = "Download with SFTP";
	public static final String DIALOG_VALUE_DOWNLOAD_TYPE_FTP = "Download with FTP";
	
	public static final String DIALOG_VALUE_UPLOAD_TORRENT = "Upload torrent";
	public static final String DIALOG_VALUE_UPLOAD_START = "Upload torrent";
	public static final String DIALOG_VALUE_UPLOAD_DELETE = "Delete file";
	
	/**
	 * Six order choices, written as an ascending and a descending pair for each of age, seeds and
	 * size.
	 */
	public static final String DIALOG_VALUE_ORDER_AGE_A = "Age ascending";
	public static final String DIALOG_VALUE_ORDER_AGE_D = "Age descending";
	public static final String DIALOG_VALUE_ORDER_SEEDS_A = "Seeds ascending";
	public static final String DIALOG_VALUE_ORDER_SEEDS_D = "Seeds descending";
	public static final String DIALOG_VALUE_ORDER_SIZE_A = "Size ascending";
	public static final String DIALOG_VALUE_ORDER_SIZE_D = "Size descending";

	public static final String DIALOG_VALUE_FILTER_CONDITION = "Set filter condition";
	

	public static final String DIALOG_VALUE_DOWNLOAD = "Upload torrent";

	public static final String DIALOG_VALUE_PRIORITY_NORMAL = "Normal";
	public static final String DIALOG_VALUE_PRIORITY_HIGH = "High";
	public static final String DIALOG_VALUE_PRIORITY_LOW = "Low";

	/**
	 * List order keys whose text repeats the constant's name without its LIST_ prefix.
	 */
	public static final String LIST_ORDER_BY_UPLOAD_DATE = "ORDER_BY_UPLOAD_DATE";
	public static final String LIST_ORDER_BY_SIZE = "ORDER_BY_SIZE";
	public static final String LIST_ORDER_BY_NAME = "ORDER_BY_NAME";
	

	public static String MESSAGE_TORRENT_LIST = "MESSAGE_TORRENT_LIST";
	public static String MESSAGE_TORRENT_GET = "MESSAGE_TORRENT_GET";

	/**
	 * The int message codes are 0 to 3, then 5 to 9, with no repeats, and the timer refresh code
	 * of 2000 stands well apart from them. Several of these numbers also appear among the THREAD_
	 * codes below, so an int alone does not show which of the two sets it came from.
	 */
	public static int MESSAGE_RSS_DOWNLOAD = 0;
	public static int MESSAGE_SENDING_DONE = 1;
	public static int MESSAGE_CREDITS = 2;
	public static int MESSAGE_SEARCH = 3;

	public static int MESSAGE_JSON_EXCEPTION = 5;
	public static int MESSAGE_HTTP_COMMUNICATION_EXCEPTION = 6;
	public static int MESSAGE_HTTP_TIMOUT_EXCEPTION = 7;
	public static int MESSAGE_HTTP_TIMEOUT = 8;
	public static int MESSAGE_HTTP_UNKNOWN = 9;

	public static int MESSAGE_TYPE_REFRESH_BY_TIMER = 2000;
	
	/**
	 * Field names for a full torrent request. They mix camelCase with hyphenated spellings such as
	 * peer-limit, so no single naming rule rebuilds them. Arrays.asList returns a fixed-size list
	 * backed by its array: set works, but add or remove throws UnsupportedOperationException. A
	 * caller needing a different length must copy the list first. The field itself is not final,
	 * so it can also be replaced outright.
	 */
	public static List<String> GET_ATTRIBUTES = Arrays.asList("activityDate",
            "addedDate", "announceResponse" ,"announceURL", "bandwidthPriority",
            "comment", "corruptEver", "creator", "dateCreated",
            "desiredAvailable", "doneDate", "downloadDir", "downloadedEver",
            "downloaders", "downloadLimit" ,"downloadLimited", "error", "errorString",
            "eta", "hashString", "haveUnchecked", "haveValid",
            "honorsSessionLimits", "id", "isPrivate", "lastAnnounceTime",
            "lastScrapeTime", "leechers", "leftUntilDone", "manualAnnounceTime",
            "maxConnectedPeers", "name", "nextAnnounceTime", "nextScrapeTime",
            "peer-limit", "peers", "peersConnected", "peersFrom",
            "peersGettingFromUs", "peersKnown", "peersSendingToUs",
            "percentDone", "pieces", "pieceCount", "pieceSize",
            "priorities" ,"rateDownload", "rateUpload", "recheckProgress",
            "scrapeResponse" , "scrapeURL", "seeders", "seedRatioLimit",
            "seedRatioMode", "sizeWhenDone", "startDate", "status", "swarmSpeed",
            "timesCompleted", "trackers", "totalSize", "torrentFile",
            "uploadedEver", "uploadLimit", "uploadLimited", "uploadRatio",
            "wanted", "webseeds", "webseedsSendingToUs", "files", "fileStats");
	
	/**
	 * A shorter field list of twenty names, each also present in GET_ATTRIBUTES. A request made
	 * with it asks for a subset of the fields the full list names. The same fixed-size rule
	 * applies.
	 */
	public static List<String> GET_LIST_ATTRIBUTES = Arrays.asList("name",
            "status", "uploadedEver", "uploadRatio",
            "downloadedEver", "totalSize", "haveValid", "id",
            "rateDownload", "rateUpload", "peersConnected", "peersGettingFromUs",
            "peersKnown", "peersSendingToUs", "error", "errorString",
             "trackers", "recheckProgress", "eta", "bandwidthPriority");
	
	/**
	 * Session setting names. Almost all are hyphenated, but seedRatioLimit and seedRatioLimited
	 * are camelCase. These two must keep that exact form, because converting everything to hyphens
	 * would change those names.
	 */
	public static List<String> GET_SESSION_ATTRIBUTES = Arrays.asList("alt-speed-down",
            "alt-speed-enabled", "alt-speed-time-begin", "alt-speed-time-enabled",
            "alt-speed-time-end", "alt-speed-time-day", "alt-speed-up",
            "blocklist-enabled", "blocklist-size", "dht-enabled",
            "encryption", "download-dir", "peer-limit-global", "peer-limit-per-torrent",
            "pex-enabled", "peer-port", "peer-port-random-on-start", "port-forwarding-enabled",
            "rpc-version", "rpc-version-minimum", "seedRatioLimit", "seedRatioLimited",
            "speed-limit-down", "speed-limit-down-enabled", "speed-limit-up",
            "speed-limit-up-enabled", "version");
	
	/**
	 * Worker action codes. Across this group and the ones below, the eighteen values cover 0
	 * through 17 once each. A new action therefore needs 18 or above to stay distinct from the
	 * existing ones.
	 */
	public static final int THREAD_STOP = 9;
	public static final int THREAD_START = 10;
	public static final int THREAD_REMOVE = 11;
	public static final int THREAD_REMOVE_AND_DELETE = 12;
	public static final int THREAD_UPLOAD = 13;
	public static final int THREAD_TORRENT_GET = 14;
	public static final int THREAD_VERIFY = 15;
	public static final int THREAD_DELETE_FILE = 16;
	
	public static final int THREAD_SET_PRIORITY = 17;
	
	public static final int THREAD_PAUSE_ALL = 6;
	public static final int THREAD_START_ALL = 5;
	
	public static final int THREAD_TEMP_SET_ON = 8;
	public static final int THREAD_TEMP_SET_OFF = 7;
	
	public static final int THREAD_SEARCH = 4;
	
	public static final int THREAD_CREDITS = 3;
	public static final int THREAD_SPEED_UP = 2;
	public static final int THREAD_SLOW_DOWN = 1;
	public static final int THREAD_RSS = 0;
	
	/**
	 * Fixed threshold of 5. Code elsewhere reads it, and this class never compares anything
	 * against it.
	 */
	public static final int MAX_ERRORS_BEFORE_DIALOG = 5;
	
	public static final String ATG_CONFIG_ID_SEQ = "ATG_CONFIG_ID_SEQ";
	
	/**
	 * Search address templates. The three search entries mark with #query# the place where search
	 * text is substituted. TVTORRENT_URL has no such marker and is a bare site root, so
	 * substituting into it changes nothing. These fields are not final and can be replaced while
	 * the program runs.
	 */
	public static String TVTORRENT_URL = "http://www.tvtorrents.com";
	public static String PIRATBAY_URL = "http://thepiratebay.sx/search/#query#/0/99/0";
	public static String KICKASS_URL = "http://kickass.to/usearch/#query#/?rss=1";
	public static String EXTRATORRENT_URL = "http://extratorrent.cc/rss.xml?type=search&search=#query#";
	
	public static String FREEGEOIP_URL = "http://freegeoip.net/json/";
	
	public static String NO_ADS_DEVICES = "00:00:5E:00:53:00";
	
	/**
	 * The version number the status getters compare against 2.4. It starts at 2.0 and is not
	 * final, so it must be assigned before any getter is called if the newer values are wanted.
	 * Each getter reads the current value again on every call instead of caching it.
	 */
	public static double TRANSMISSION_VERSION = 2.0;
	
	
	/**
	 * Returns 0 once TRANSMISSION_VERSION is 2.4 or higher, otherwise 16. With the initial value
	 * of 2.0 this returns 16. After the field is set to 2.4, the same call returns 0.
	 */
	public static int getStatusPausedValue(){
		return TRANSMISSION_VERSION >= 2.4 ? 0 : 16;  
	}
	
	/**
	 * Uses the same 2.4 threshold: 6 from 2.4 upward, 8 below it. For example, 2.3 gives 8 and 2.5
	 * gives 6.
	 */
	public static int getStatusSeedingValue(){
		return TRANSMISSION_VERSION >= 2.4 ? 6 : 8;  
	}

	
	/**
	 * Both branches yield 4, so the result is 4 whatever TRANSMISSION_VERSION holds. Keeping the
	 * same conditional shape as the other getters means only one literal needs editing if the two
	 * cases ever differ.
	 */
	public static int getStatusDownloadingValue(){
		return TRANSMISSION_VERSION >= 2.4 ? 4 : 4;  
	}
	
	/**
	 * Likewise, both branches yield 2, so the result is 2 for any version value.
	 */
	public static int getStatusCheckingValue(){
		return TRANSMISSION_VERSION >= 2.4 ? 2 : 2;  
	}
}
