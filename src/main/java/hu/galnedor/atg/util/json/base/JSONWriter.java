/*
 * Keeps the Writer that receives text and a one-character mode, which a new instance sets to 'i'.
 */
package hu.galnedor.atg.util.json.base;

import java.io.Writer;

/**
 * Base of JSONStringer: holds the writer that receives the text and the mode, where 'd' means
 * the text is done.
 */
public class JSONWriter {

	protected char mode;

	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
