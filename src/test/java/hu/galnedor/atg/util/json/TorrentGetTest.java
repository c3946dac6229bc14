/*
 * Tests TorrentGet.jsonDeserialize on a torrent-get list entry and on a detail entry, and the null
 * handling of TorrentGetComparator when it sorts by name. Keys missing from the answer must come
 * back as null, while an empty array gives an empty list.
 */
package hu.galnedor.atg.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hu.galnedor.atg.util.json.base.JSONObject;
import hu.galnedor.atg.util.json.compare.TorrentGetComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TorrentGetTest {

	@Test
	public void listAnswerFillsWhatItHoldsAndLeavesAbsentKeysNull() throws Exception {
		// The uploadRatio is the integer 2 here, yet it must be read as a Double.
		JSONObject answer = new JSONObject("{\"arguments\":{\"torrents\":[{\"id\":4,\"name\":\"deb \\u00e9.iso\","
				+ "\"status\":6,\"uploadRatio\":2,\"recheckProgress\":0.25,\"totalSize\":1024,"
				+ "\"trackers\":[{\"announce\":\"http://t/a\",\"scrape\":\"http://t/s\"}]}]},\"result\":\"success\"}");
		// jsonDeserialize takes one element of the torrents array, not the whole answer.
		TorrentGet tg = TorrentGet.jsonDeserialize(answer.getJSONObject("arguments").getJSONArray("torrents").getJSONObject(0));

		assertEquals(Long.valueOf(4), tg.getId());
		assertEquals("deb \u00e9.iso", tg.getName());
		assertEquals(Long.valueOf(6), tg.getStatus());
		assertEquals(Double.valueOf(2), tg.getUploadRatio());
		assertEquals(Double.valueOf(0.25), tg.getRecheckProgress());
		assertEquals("http://t/s", tg.getTrackers().get(0).getScrape());
		// Keys absent from the answer give null, not zero or an empty list.
		assertNull(tg.getPeersKnown());
		assertNull(tg.getFiles());
		assertNull(tg.getErrorString());
	}

	@Test
	public void filesOfADetailAnswerAreRead() throws Exception {
		TorrentGet tg = TorrentGet.jsonDeserialize(new JSONObject(
				"{\"files\":[{\"bytesCompleted\":10,\"length\":20,\"name\":\"d/a.txt\"}],\"peers\":[]}"));
		assertEquals("d/a.txt", tg.getFiles().get(0).getName());
		assertEquals(Long.valueOf(10), tg.getFiles().get(0).getBytesCompleted());
		// An empty peers array gives an empty list, unlike a missing key, which gives null.
		assertEquals(0, tg.getPeers().size());
	}

	private static TorrentGet named(String name) {
		TorrentGet tg = new TorrentGet();
		tg.setName(name);
		return tg;
	}

	@Test
	public void torrentsWithoutTheSortKeySortLast() {
		// named(null) gives a torrent without a name, so it lacks the sort key.
		TorrentGet a = named("a"), b = named("b"), none = named(null), alsoNone = named(null);
		List<TorrentGet> list = new ArrayList<TorrentGet>(Arrays.asList(none, b, alsoNone, a));
		TorrentGetComparator byName = new TorrentGetComparator("ORDER_BY_NAME");
		Collections.sort(list, byName);
		// Torrents without a name sort after the named ones; Collections.sort is stable and the
		// comparator returns 0 for two nulls, so none stays ahead of alsoNone as in the input.
		assertEquals(Arrays.asList(a, b, none, alsoNone), list);
		assertEquals(0, byName.compare(none, alsoNone));
	}
}
