/*
 * Parses text with the nested Parser, which walks the string once with a cursor and builds
 * JSONObject and JSONArray values. The typed getters check each value's class before casting, and
 * write turns the tree back into text recursively.
 */
package hu.galnedor.atg.util.json.base;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered set of name/value pairs. It parses a JSON text and writes itself back with
 * toString. Values are String, Long, Double, Boolean, JSONObject, JSONArray, or null for a JSON
 * null; a Collection put here is written as a JSON array.
 */
public class JSONObject {

	/**
	 * LinkedHashMap keeps insertion order, so toString writes keys in the order they were parsed
	 * or put. A repeated key keeps its first place but takes the last value.
	 */
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	/**
	 * Parses a JSON object text. Anything but one object, or text after it, is a syntax error.
	 */
	public JSONObject(String source) throws JSONException {
		Parser parser = new Parser(source);
		if (parser.nextClean() != '{') {
			throw parser.syntaxError("A JSON object text must begin with '{'");
		}
		parser.readObject(this);
		// nextClean returns 0 only at the end of the text, so any character other than white space
		// after the closing brace is rejected, as in "{}x".
		if (parser.nextClean() != 0) {
			throw parser.syntaxError("Text after the JSON object");
		}
	}

	/**
	 * A null value is stored under its key, so has returns true and toString writes null, but
	 * every typed getter throws for it.
	 */
	public JSONObject put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	public JSONObject put(String key, int value) {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, boolean value) {
		return put(key, Boolean.valueOf(value));
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	/**
	 * Absent keys and wrong types get different messages. containsKey is checked first because
	 * map.get alone returns null in both cases.
	 */
	private Object get(String key, Class<?> type, String typeName) throws JSONException {
		if (!map.containsKey(key)) {
			throw new JSONException("JSONObject[\"" + key + "\"] not found.");
		}
		Object value = map.get(key);
		if (!type.isInstance(value)) {
			throw new JSONException("JSONObject[\"" + key + "\"] is not a " + typeName + ".");
		}
		return value;
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return (JSONObject) get(key, JSONObject.class, "JSONObject");
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		return (JSONArray) get(key, JSONArray.class, "JSONArray");
	}

	public String getString(String key) throws JSONException {
		return (String) get(key, String.class, "string");
	}

	public Boolean getBoolean(String key) throws JSONException {
		return (Boolean) get(key, Boolean.class, "Boolean");
	}

	/**
	 * Any Number passes and longValue truncates, so 2.9 reads as 2; getDouble likewise turns Long
	 * 2 into 2.0.
	 */
	public Long getLong(String key) throws JSONException {
		return Long.valueOf(((Number) get(key, Number.class, "number")).longValue());
	}

	public Double getDouble(String key) throws JSONException {
		return Double.valueOf(((Number) get(key, Number.class, "number")).doubleValue());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, this);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object value) {
		if (value instanceof JSONObject) {
			sb.append('{');
			Iterator<Map.Entry<String, Object>> it = ((JSONObject) value).map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				quote(sb, entry.getKey());
				sb.append(':');
				write(sb, entry.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof JSONArray) {
			write(sb, ((JSONArray) value).list);
		} else if (value instanceof Collection) {
			sb.append('[');
			Iterator<?> it = ((Collection<?>) value).iterator();
			while (it.hasNext()) {
				write(sb, it.next());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else {
			// Number and Boolean write themselves, a missing value is null.
			sb.append(String.valueOf(value));
		}
	}

	/**
	 * Escapes quote and backslash with a backslash and writes newline, return and tab as short
	 * escapes; every other character, non-ASCII included, is copied as is unless it is below
	 * space.
	 */
	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/**
	 * Reads values from a JSON text, one character at a time.
	 */
	private static class Parser {

		private final String text;
		private int pos;

		Parser(String text) {
			this.text = text;
		}

		JSONException syntaxError(String message) {
			return new JSONException(message + " at character " + pos);
		}

		/**
		 * The next character that is not white space, or 0 at the end of the text.
		 */
		char nextClean() {
			while (pos < text.length()) {
				char c = text.charAt(pos++);
				// Every character up to and including space counts as white space, so a NUL in the
				// text is skipped and 0 can only mean the end.
				if (c > ' ') {
					return c;
				}
			}
			return 0;
		}

		/**
		 * Called with the opening brace already consumed. In {"a":1,} the character after the
		 * comma is '}', which fails the key check, so trailing commas are rejected.
		 */
		void readObject(JSONObject object) throws JSONException {
			char c = nextClean();
			if (c == '}') {
				return;
			}
			while (true) {
				if (c != '"') {
					throw syntaxError("Expected a key");
				}
				String key = readString();
				if (nextClean() != ':') {
					throw syntaxError("Expected ':' after a key");
				}
				object.put(key, readValue(nextClean()));
				c = nextClean();
				if (c == '}') {
					return;
				}
				if (c != ',') {
					throw syntaxError("Expected ',' or '}'");
				}
				c = nextClean();
			}
		}

		Object readValue(char c) throws JSONException {
			if (c == '{') {
				JSONObject object = new JSONObject();
				readObject(object);
				return object;
			}
			if (c == '[') {
				JSONArray array = new JSONArray();
				c = nextClean();
				// [] gives an empty array. [1,] fails, because readValue(']') reads the literal
				// "]" and Long.valueOf rejects it.
				if (c == ']') {
					return array;
				}
				while (true) {
					array.list.add(readValue(c));
					c = nextClean();
					if (c == ']') {
						return array;
					}
					if (c != ',') {
						throw syntaxError("Expected ',' or ']'");
					}
					c = nextClean();
				}
			}
			if (c == '"') {
				return readString();
			}
			int start = pos - 1;
			// The literal runs to the next delimiter, quote or white space, or to the end of the
			// text.
			while (pos < text.length() && ",:]}\" \t\r\n".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			// c is 0 only at the end of the text, as in {"a":, which gives an empty literal that
			// then fails as a number.
			String literal = c == 0 ? "" : text.substring(start, pos);
			if ("true".equals(literal)) {
				return Boolean.TRUE;
			} else if ("false".equals(literal)) {
				return Boolean.FALSE;
			} else if ("null".equals(literal)) {
				return null;
			}
			try {
				// A point or exponent gives a Double, anything else a Long: "12" gives 12L and
				// "1e3" gives 1000.0. An integer beyond Long's range, or an unknown word such as
				// "tru", ends as a syntax error.
				if (literal.indexOf('.') >= 0 || literal.indexOf('e') >= 0 || literal.indexOf('E') >= 0) {
					return Double.valueOf(literal);
				}
				return Long.valueOf(literal);
			} catch (NumberFormatException e) {
				throw syntaxError("Unexpected value '" + literal + "'");
			}
		}

		String readString() throws JSONException {
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= text.length()) {
					throw syntaxError("Unterminated string");
				}
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					if (pos >= text.length()) {
						throw syntaxError("Unterminated string");
					}
					c = text.charAt(pos++);
					switch (c) {
					case 'b':
						sb.append('\b');
						break;
					case 'f':
						sb.append('\f');
						break;
					case 'n':
						sb.append('\n');
						break;
					case 'r':
						sb.append('\r');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'u':
						try {
							sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
						} catch (RuntimeException e) {
							throw syntaxError("Illegal escape");
						}
						pos += 4;
						break;
					// Any other escaped character is kept as itself, so \" gives a quote, \\ a
					// backslash and \/ a slash.
					default:
						sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
		}
	}
}
