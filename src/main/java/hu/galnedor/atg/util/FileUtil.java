/*
 * Reads a whole file into memory one byte at a time; on any error it logs and returns the bytes
 * read so far, which is empty if the file could not be opened.
 */
package hu.galnedor.atg.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtil {

	public static byte[] getFileContent(String fileName) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream input = null;
		try {
			input = new FileInputStream(new File(fileName));
			int c;
			while ((c = input.read()) != -1) {
				baos.write(c);
			}
		} catch (Exception e) {
			AtgL.e("atg", "error reading file :", e);
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
		return baos.toByteArray();
	}
}
