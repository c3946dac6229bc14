package hu.galnedor.atg.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hu.galnedor.atg.util.json.base.JSONObject;

import org.junit.Test;

public class TorrentGetTest {

	@Test
	public void listAnswerFillsWhatItHoldsAndLeavesAbsentKeysNull() throws Exception {
		JSONObject answer = new JSONObject("{\"arguments\":{\"torrents\":[{\"id\":4,\"name\":\"deb \\u00e9.iso\","
				+ "\"status\":6,\"uploadRatio\":2,\"recheckProgress\":0.25,\"totalSize\":1024,"
				+ "\"trackers\":[{\"announce\":\"http://t/a\",\"scrape\":\"http://t/s\"}]}]},\"result\":\"success\"}");
		TorrentGet tg = TorrentGet.jsonDeserialize(answer.getJSONObject("arguments").getJSONArray("torrents").getJSONObject(0));

		assertEquals(Long.valueOf(4), tg.getId());
		assertEquals("deb \u00e9.iso", tg.getName());
		assertEquals(Long.valueOf(6), tg.getStatus());
		assertEquals(Double.valueOf(2), tg.getUploadRatio());
		assertEquals(Double.valueOf(0.25), tg.getRecheckProgress());
		assertEquals("http://t/s", tg.getTrackers().get(0).getScrape());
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
		assertEquals(0, tg.getPeers().size());
	}
}
