/*
 * Pins the exact JSON text JSONUtil builds for Transmission RPC requests, so each string also
 * fixes the key order: arguments, then tag, then method. The cases cover id lists, the
 * delete-local-data flag, the fields of a single-torrent request, uploads by bytes and by URL, and
 * how a session-set value is typed according to its preference type.
 */
package hu.galnedor.atg.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class JSONUtilTest {

	@Test
	public void idListGoesOutAsArrayAndOnlyRemoveCarriesDeleteLocalData() throws Exception {
		// A list of ids goes out as a JSON array, and the flag is written as the string "true" or
		// "false", not as a boolean.
		assertEquals("{\"arguments\":{\"ids\":[3,7],\"delete-local-data\":\"true\"},\"tag\":1,\"method\":\"torrent-remove\"}",
				JSONUtil.getFileStateChangeRequest(1, "torrent-remove", Arrays.asList(3L, 7L), true).toString());
		assertEquals("{\"arguments\":{\"ids\":[3],\"delete-local-data\":\"false\"},\"tag\":1,\"method\":\"torrent-remove\"}",
				JSONUtil.getFileStateChangeRequest(1, "torrent-remove", Arrays.asList(3L), false).toString());
		// For torrent-stop the flag is left out even though true is passed.
		assertEquals("{\"arguments\":{\"ids\":[3]},\"tag\":2,\"method\":\"torrent-stop\"}",
				JSONUtil.getFileStateChangeRequest(2, "torrent-stop", Arrays.asList(3L), true).toString());
	}

	@Test
	public void singleTorrentRequestSendsFieldsAndOneIdAsArrays() throws Exception {
		String text = JSONUtil.getFileRequest(1, 42L).toString();
		// The fields array opens with activityDate and addedDate, and a single id is still sent as
		// a one-element array.
		assertEquals(true, text.startsWith("{\"arguments\":{\"fields\":[\"activityDate\",\"addedDate\","));
		assertEquals(true, text.endsWith("\"ids\":[42]},\"tag\":1,\"method\":\"torrent-get\"}"));
	}

	@Test
	public void uploadRequestCarriesTheTorrentAsBase64AndUrlAsFilename() throws Exception {
		// The torrent bytes go out as Base64 under metainfo.
		assertEquals("{\"arguments\":{\"metainfo\":\"ZDR4\"},\"tag\":1,\"method\":\"torrent-add\"}",
				JSONUtil.getUploadRequest(1, "d4x".getBytes("US-ASCII")).toString());
		// A URL goes under filename, with its quote escaped as \" in the JSON text.
		assertEquals("{\"arguments\":{\"filename\":\"magnet:?xt=urn:btih:ab\\\"c\"},\"tag\":1,\"method\":\"torrent-add\"}",
				JSONUtil.getUploadUrlRequest(1, "magnet:?xt=urn:btih:ab\"c").toString());
	}

	@Test
	public void sessionSetSendsTheValueAsItsPreferenceTypeSays() throws Exception {
		// A number value with a leading space still goes out as the number 51413, unquoted.
		assertEquals("{\"arguments\":{\"peer-port\":51413},\"tag\":1,\"method\":\"session-set\"}",
				JSONUtil.getSetSessionStatRequest(1, "peer-port", " 51413", TransmissionPreference.PREFERENCE_NUMBER).toString());
		assertEquals("{\"arguments\":{\"seedRatioLimit\":1.5},\"tag\":1,\"method\":\"session-set\"}",
				JSONUtil.getSetSessionStatRequest(1, "seedRatioLimit", "1.5", TransmissionPreference.PREFERENCE_DOUBLE).toString());
		// A boolean is written without quotes, while the string value below keeps its quotes.
		assertEquals("{\"arguments\":{\"dht-enabled\":true},\"tag\":1,\"method\":\"session-set\"}",
				JSONUtil.getSetSessionStatRequest(1, "dht-enabled", "true", TransmissionPreference.PREFERENCE_BOOLEAN).toString());
		assertEquals("{\"arguments\":{\"encryption\":\"required\"},\"tag\":1,\"method\":\"session-set\"}",
				JSONUtil.getSetSessionStatRequest(1, "encryption", "required", TransmissionPreference.PREFERENCE_STRING).toString());
	}
}
