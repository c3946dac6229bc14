/*
 * Drives the torrent-folder upload screen against a live TransmissionDaemon. A folder under
 * external storage is filled with torrent files and one other file, the screen is reached from
 * MainActivity's menu, and rows are tapped to upload or delete. The private helpers find a row by
 * its file name and replay a tap together with the choice that follows it. The second test needs
 * no daemon, only a folder preference that names no existing folder.
 */
package hu.galnedor.atg.activity.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileUploadActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Scans the adapter from position 0 for the row whose file name equals name. There is no bound
	 * check, so the name must be in the list.
	 */
	private static int row(ListView rows, String name) {
		int position = 0;
		while (!name.equals(((UplopadListItem) rows.getAdapter().getItem(position)).getFileName())) {
			position++;
		}
		return position;
	}

	/**
	 * Calls the layout's onItemClick directly with a freshly built row view, passing the position
	 * as the id too. It then answers the option list that the tap brings up, by its label.
	 */
	private static void tap(FileUploadActivity activity, String name, String choice) {
		ListView rows = (ListView) activity.findViewById(R.id.UploadList);
		int position = row(rows, name);
		((FileUploadLayout) activity.getCurrentLayout()).onItemClick(rows, rows.getAdapter().getView(position, null, rows), position, position);
		TransmissionDaemon.choose(choice);
	}

	@Test
	public void folderWithTwoTorrentsOneUploadedOneDeleted() throws Exception {
		TransmissionDaemon daemon = new TransmissionDaemon();
		try {
			daemon.saveConfig(context);
			// The folder preference holds a bare name, which the test resolves under external
			// storage just below.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_KEY_TORRENT_FOLDER", "torrents").commit();
			File folder = new File(Environment.getExternalStorageDirectory(), "torrents");
			folder.mkdirs();
			Files.copy(daemon.makeTorrent("one.bin").toPath(), new File(folder, "one.torrent").toPath());
			Files.copy(daemon.makeTorrent("two.bin").toPath(), new File(folder, "two.TORRENT").toPath());
			Files.write(new File(folder, "notes.txt").toPath(), new byte[1]);
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(main.get()).clickMenuItem(R.id.checkTorrentFolder);
			FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class,
					shadowOf(main.get()).getNextStartedActivity()).setup().get();
			ListView rows = (ListView) activity.findViewById(R.id.UploadList);
			// Three files give two rows: notes.txt is left out, while two.TORRENT counts despite
			// its upper-case extension.
			assertEquals(2, rows.getAdapter().getCount());

			tap(activity, "one.torrent", "Upload torrent");
			TransmissionDaemon.awaitTorrent(context, "one.bin");
			tap(activity, "two.TORRENT", "Delete file");
			assertFalse(new File(folder, "two.TORRENT").exists());
			// The same ListView drops to one row, so the delete also refreshes the list that is
			// already shown.
			assertEquals(1, rows.getAdapter().getCount());
			main.pause().stop().destroy();
		} finally {
			daemon.stop();
		}
	}

	@Test
	public void aMissingFolderShowsItsDialog() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_KEY_TORRENT_FOLDER", "nowhere").commit();
		FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class).setup().get();
		assertEquals(activity.getString(R.string.file_upload_empty_message).replace("%F%", "nowhere"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
