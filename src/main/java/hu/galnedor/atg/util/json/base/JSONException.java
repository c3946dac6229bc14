/*
 * Checked exception that carries only a message, so every parse or lookup call must declare it or
 * catch it.
 */
package hu.galnedor.atg.util.json.base;

/**
 * Thrown when a JSON text cannot be parsed, or when a value is missing or of another type.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
