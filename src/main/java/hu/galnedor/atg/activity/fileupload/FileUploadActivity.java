/*
 * Lists the .torrent files in a folder on external storage and lets the user upload or delete one
 * of them. onCreate builds the list with getFilePaths and hands it to FileUploadLayout. If the
 * list is empty, or reading the folder throws, it shows a dialog whose OK button ends the
 * activity. A row tap reaches the operation dialog with the file's path in a Bundle,
 * onPrepareDialog stores that path in operationPath, and the chosen action passes it to
 * startBackgroundOperation. After a successful delete the folder is read again and the layout is
 * refreshed in place.
 */
package hu.galnedor.atg.activity.fileupload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.threads.BackgroundTaskThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileUploadActivity extends ATGBaseActivity {

	/**
	 * After a delete this field is replaced by a fresh list, whose items refresh copies into the
	 * list the layout was built with.
	 */
	private List<UplopadListItem> paths;

	/**
	 * Path of the file the operation dialog acts on, copied from the "uploadFilePath" bundle entry
	 * each time that dialog is about to be shown.
	 */
	private String operationPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from reading the folder leads to the read-error dialog, whose OK finishes
		// the activity, so no layout is set in that case.
		try {
			paths = getFilePaths();
			// An empty folder shows the no-torrent dialog, which also finishes the activity when
			// confirmed.
			if (paths == null || paths.size() == 0) {
				showDialog(Constants.DIALOG_ID_FILEUPLOAD_NO_TORRENT);
			} else {
				setCurrentLayout(new FileUploadLayout(this, paths));
			}
		} catch (Exception ex) {
			showDialog(Constants.DIALOG_ID_FILEUPLOAD_READ_ERROR);
		}
	}

	/**
	 * Reads the folder name from preferences (default "download"), joins it to the external
	 * storage root and keeps the names that TorrentFilter accepts. Each item gets the bare name
	 * and the full path, e.g. folder "download" and file "a.torrent" give the path root +
	 * "/download/a.torrent".
	 */
	private List<UplopadListItem> getFilePaths() throws Exception {
		List<UplopadListItem> paths = new ArrayList<UplopadListItem>();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		String folder = p.getString("PREF_KEY_TORRENT_FOLDER", "download");
		String fullFolderPath = Environment.getExternalStorageDirectory() +  "/" + folder;
		File dir = new File(fullFolderPath);
		// File.list returns null when the path is not a directory or cannot be read; the loop is
		// then skipped and the empty list is returned.
		String[] pathsArray = dir.list(new TorrentFilter());
		if (pathsArray != null) {
			for (int i = 0; i < pathsArray.length; i++) {
				AtgL.d("path :" + fullFolderPath + "/" +pathsArray[i]);
				paths.add(new UplopadListItem(pathsArray[i], fullFolderPath + "/" + pathsArray[i]));
			}
			return paths;
		}
		return paths;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle boundle) {
		Dialog dialog;
		if (id == Constants.DIALOG_ID_FILEUPLOAD_NO_TORRENT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
			String folder = p.getString("PREF_KEY_TORRENT_FOLDER", "download");
			// Guards against a null value stored under the key, so the message replacement gets a
			// non-null folder name.
			folder = (folder == null ? "" : folder);
			// The "%F%" placeholder in the message text is replaced by the folder name, e.g.
			// "download".
			String msg = getString(R.string.file_upload_empty_message).replace("%F%", folder);
			builder.setTitle(getString(R.string.file_upload_empty_title));
			builder.setMessage(msg);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissDialog(Constants.DIALOG_ID_FILEUPLOAD_NO_TORRENT);
					finish();
				}
			});
			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_FILEUPLOAD_DELETE_ERROR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String msg = getString(R.string.file_delete_error);
			builder.setTitle(getString(R.string.file_upload_empty_title));
			builder.setMessage(msg);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissDialog(Constants.DIALOG_ID_FILEUPLOAD_DELETE_ERROR);
				}
			});
			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_FILEUPLOAD_READ_ERROR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
			String folder = p.getString("PREF_KEY_TORRENT_FOLDER", "download");
			folder = (folder == null ? "" : folder);
			String msg = getString(R.string.file_upload_error).replace("%F%", folder);
			builder.setTitle(getString(R.string.file_upload_empty_title));
			builder.setMessage(msg);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissDialog(Constants.DIALOG_ID_FILEUPLOAD_READ_ERROR);
					finish();
				}
			});
			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_FILEUPLOAD_OPERATION) {
			// These labels are also the values compared in onClick below, so renaming one means
			// changing its comparison too.
			final String[] items = { "Upload torrent", "Delete file" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.file_upload_operation));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The label is read back from the dialog's adapter at the tapped position;
					// both branches act on operationPath as set by onPrepareDialog.
					String listItem = (String) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
					if ("Upload torrent".equals(listItem)) {
						startBackgroundOperation(Constants.THREAD_UPLOAD, operationPath);
						AtgL.d("File path : " + operationPath);
					} else if ("Delete file".equals(listItem)) {
						startBackgroundOperation(Constants.THREAD_DELETE_FILE, operationPath);
						AtgL.d("File path : " + operationPath);
					}
				}
			});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id, boundle);
		}
		return dialog;
	}

	/**
	 * An upload hands the path to BackgroundTaskThread and shows a toast. Any other operation
	 * value deletes the file directly on the calling thread and then reloads the list.
	 */
	private void startBackgroundOperation(int operation, String path) {
		if (operation == Constants.THREAD_UPLOAD) {
			new BackgroundTaskThread(operation, this, path);
			Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
		} else {
			// delete file
			boolean res = false;
			try{
				File file = new File(path);
				// A file that could not be removed shows the delete error, as an exception does.
				res = file.delete();
				if (!res) {
					showDialog(Constants.DIALOG_ID_FILEUPLOAD_DELETE_ERROR);
				}
			} catch (Exception ex) {
				showDialog(Constants.DIALOG_ID_FILEUPLOAD_DELETE_ERROR);
			}
			// Only a successful delete rereads the folder; if no files are left, the no-torrent
			// dialog ends the activity, otherwise the current layout shows the new list.
			if(res) {
				try {
					paths = getFilePaths();
					if (paths == null || paths.size() == 0) {
						showDialog(Constants.DIALOG_ID_FILEUPLOAD_NO_TORRENT);
					} else {
						((FileUploadLayout) getCurrentLayout()).refresh(paths);
					}
				} catch (Exception ex) {
					showDialog(Constants.DIALOG_ID_FILEUPLOAD_READ_ERROR);
				}
			}
		}

	}

	/**
	 * Runs before each showing, even for a reused dialog, so operationPath always holds the path
	 * from the most recent showDialog(id, bundle) call.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		if (id == Constants.DIALOG_ID_FILEUPLOAD_OPERATION) {
			operationPath = bundle.getString("uploadFilePath");
		}
	}

	/**
	 * Accepts names ending in ".torrent", ignoring case and surrounding whitespace, e.g.
	 * "Movie.TORRENT " passes; a null name is rejected.
	 */
	class TorrentFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name != null ? name.toLowerCase().trim().endsWith(".torrent") : false);
		}
	}

}
