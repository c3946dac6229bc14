/*
 * Holds a file name and path as given; nothing checks that one matches the other or that the file
 * exists.
 */
package hu.galnedor.atg.activity.fileupload;

/**
 * A .torrent file of the torrent folder: its name and its full path.
 */
public class UplopadListItem {

	private String fileName;
	private String filePath;

	public UplopadListItem(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}
}
