package hu.galnedor.atg.util.json.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JSONObjectTest {

	@Test
	public void missingKeyAndOtherTypeThrow() throws Exception {
		JSONObject job = new JSONObject("{\"a\":\"1\",\"n\":null,\"o\":{}}");
		String[] failing = { "missing", "a", "n" };
		for (String key : failing) {
			try {
				job.getLong(key);
				fail("getLong(" + key + ") should throw");
			} catch (JSONException e) {
			}
		}
		try {
			job.getJSONArray("o");
			fail("an object is not an array");
		} catch (JSONException e) {
		}
		try {
			job.getJSONObject("o").getString("x");
			fail("an empty object has no key");
		} catch (JSONException e) {
		}
	}

	@Test
	public void malformedTextIsRejected() {
		String[] texts = { "", "[1]", "{\"a\":1", "{\"a\" 1}", "{\"a\":1,}", "{\"a\":tru}", "{\"a\":\"x}",
				"{\"a\":[1 2]}", "{a:1}", "{\"a\":1} x", "<html>Unauthorized</html>" };
		for (String text : texts) {
			try {
				new JSONObject(text);
				fail("accepted: " + text);
			} catch (JSONException e) {
			}
		}
	}

	@Test
	public void textIsWrittenBackEscaped() throws Exception {
		String text = "{\"s\":\"a\\\"b\\\\c\\nd\\u0001\",\"t\":true,\"d\":-1.5e3,\"l\":[1,{\"x\":null},[]]}";
		JSONObject job = new JSONObject(text);
		assertEquals(Double.valueOf(-1500), job.getDouble("d"));
		assertEquals("{\"s\":\"a\\\"b\\\\c\\nd\\u0001\",\"t\":true,\"d\":-1500.0,\"l\":[1,{\"x\":null},[]]}", job.toString());
	}
}
