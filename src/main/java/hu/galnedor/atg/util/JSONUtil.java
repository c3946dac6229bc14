/*
 * Builds request bodies for the torrent daemon's JSON RPC without sending them. Each method
 * returns an object with the caller's "tag", a "method" name such as torrent-get, torrent-set,
 * torrent-add or session-set, and, where needed, an "arguments" object. setFilePrioritySetRequest
 * also edits the three priority lists it obtains from StatisticStore before putting them into the
 * request.
 */
package hu.galnedor.atg.util;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.util.Arrays;
import java.util.List;

public class JSONUtil {
	/**
	 * Unlike getFileRequest it sets no "ids", so only the field list from
	 * Constants.GET_LIST_ATTRIBUTES shapes the request.
	 */
	public static JSONObject getFileListRequest(int tag) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("fields", Constants.GET_LIST_ATTRIBUTES);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-get");

		return ret;
	}

	/**
	 * Wraps the single id in a one-element list because "ids" is sent as an array.
	 */
	public static JSONObject getFileRequest(int tag, Long id)
			throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("fields", Constants.GET_ATTRIBUTES);
		arguents.put("ids", Arrays.asList(new Long[] { id }));
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-get");
		return ret;
	}

	/**
	 * "delete-local-data" is added only for torrent-remove, as the string "true" or "false"; for
	 * other methods deleteLocal is ignored and only the ids go out.
	 */
	public static JSONObject getFileStateChangeRequest(int tag, String method,
			List<Long> ids, boolean deleteLocal) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("ids", ids);

		if ("torrent-remove".equals(method) && deleteLocal) {
			arguents.put("delete-local-data", "true");
		} else if ("torrent-remove".equals(method) && !deleteLocal) {
			arguents.put("delete-local-data", "false");
		}

		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", method);
		return ret;
	}

	/**
	 * The torrent file bytes go in "metainfo" as Base64 text from XStream's encoder, since JSON
	 * cannot carry raw bytes.
	 */
	public static JSONObject getUploadRequest(int tag, byte[] torrentFileContent)
			throws JSONException, Exception {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();

		arguents.put("metainfo",  new Base64Encoder().encode(torrentFileContent));
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-add");

		return ret;
	}

	/**
	 * Uses the same torrent-add method as getUploadRequest, but passes a location under "filename"
	 * instead of file content.
	 */
	public static JSONObject getUploadUrlRequest(int tag, String url)
			throws JSONException, Exception {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();

		arguents.put("filename", url);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-add");

		return ret;
	}

	public static JSONObject getSetDownloadSpeedRequest(int tag, int value,
			boolean enabled) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("speed-limit-down", value);
		arguents.put("speed-limit-down-enabled", enabled);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "session-set");

		return ret;
	}

	public static JSONObject getSetUploadSpeedRequest(int tag, int value,
			boolean enabled) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("speed-limit-up", value);
		arguents.put("speed-limit-up-enabled", enabled);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "session-set");

		return ret;
	}

	/**
	 * Sets both alternative limits and switches the alternative mode on in one session-set;
	 * getSetAlternateDisable only switches the mode off and leaves the limits unchanged.
	 */
	public static JSONObject getSetAlternateSpeedRequest(int tag,
			int upLimit, int downLimit) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("alt-speed-down", downLimit);
		arguents.put("alt-speed-up", upLimit);
		arguents.put("alt-speed-enabled",  true);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "session-set");
		return ret;
	}

	public static JSONObject getSetAlternateDisable(int tag)
			throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("alt-speed-enabled", false);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "session-set");
		return ret;
	}

	/**
	 * Carries no arguments; the method here is session-stats, while getSessionStatRequest below
	 * sends session-get.
	 */
	public static JSONObject getSessionInfoRequest(int tag)
			throws JSONException {
		JSONObject ret = new JSONObject();

		ret.put("tag", tag);
		ret.put("method", "session-stats");

		return ret;
	}

	public static JSONObject getSessionStatRequest(int tag)
			throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put("tag", tag);
		ret.put("method", "session-get");
		return ret;
	}

	public static JSONObject getSetSessionStatRequest(int tag, String parName,
			String parValue, int type) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		// The value is sent as its TransmissionPreference type says: the daemon ignores a string
		// where it wants a number or a boolean. A number that does not parse throws.
		arguents.put(parName, type == TransmissionPreference.PREFERENCE_NUMBER ? (Object) Long.valueOf(parValue.trim())
				: type == TransmissionPreference.PREFERENCE_DOUBLE ? (Object) Double.valueOf(parValue.trim())
				: type == TransmissionPreference.PREFERENCE_BOOLEAN ? (Object) Boolean.valueOf(parValue.trim()) : parValue);
		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "session-set");
		return ret;
	}

	public static JSONObject setPrioritySetRequest(int tag, List idList,
			Long priority, boolean strategy) throws JSONException {

		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("ids", idList);
		arguents.put("bandwidthPriority", priority);

		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-set");
		return ret;
	}

	/**
	 * A negative priority files the id under low, zero under normal and a positive one under high,
	 * removing it from the other two lists, and then all three lists are sent. For example, id 7
	 * with priority 1 is added to the high list and removed from low and normal. Because id is a
	 * Long, remove(Object) is chosen and removes by value, not by index.
	 */
	public static JSONObject setFilePrioritySetRequest(int tag, Long id,
			Long priority, boolean strategy) throws JSONException {
		List<Long> lp = StatisticStore.getInstance().getLowPriorityTorrents();
		List<Long> np = StatisticStore.getInstance()
				.getNormalPriorityTorrents();
		List<Long> hp = StatisticStore.getInstance().getHighPriorityTorrents();
		if (priority < 0) {
			lp.add(id);
			np.remove(id);
			hp.remove(id);
		} else if (priority == 0) {
			lp.remove(id);
			np.add(id);
			hp.remove(id);
		} else {
			lp.remove(id);
			np.remove(id);
			hp.add(id);
		}
		JSONObject ret = new JSONObject();
		JSONObject arguents = new JSONObject();
		arguents.put("priority-low", lp);
		arguents.put("priority-normal", np);
		arguents.put("priority-high", hp);

		ret.put("arguments", arguents);
		ret.put("tag", tag);
		ret.put("method", "torrent-set");
		return ret;
	}

}
