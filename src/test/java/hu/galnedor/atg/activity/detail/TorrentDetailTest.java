/*
 * All tests share one daemon and one pair of download servers, started once per class with two
 * seeding torrents. One is the folder pair, holding a short text file and 70000 zero bytes; the
 * other is the single file lost.txt. Before each test the daemon and the download servers are
 * written into preferences. Activities are made through build, so closeActivities can end them
 * afterwards. Downloads are checked through the DownloadStateStore singleton, whose entries
 * outlive a test, and by comparing bytes on external storage with the daemon's files.
 */
package hu.galnedor.atg.activity.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.galnedor.atg.DownloadServers;
import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.detail.files.FilesActivity;
import hu.galnedor.atg.activity.detail.files.FilesLayout;
import hu.galnedor.atg.activity.download.DownloadActivity;
import hu.galnedor.atg.activity.download.DownloadLayout;
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.activity.main.TorrentListLayout;
import hu.galnedor.atg.util.DownloadState;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.TorrentGet;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The torrent detail, its files and the downloads to the phone, against a real daemon and real
 * SSH and FTP servers.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentDetailTest {

	private static TransmissionDaemon daemon;
	private static DownloadServers servers;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Controllers in reverse order of start, newest first.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServers() throws Exception {
		daemon = new TransmissionDaemon();
		File pair = new File(daemon.downloadDir, "pair");
		pair.mkdirs();
		Files.write(new File(pair, "a.txt").toPath(), "first file\n".getBytes("UTF-8"));
		// 70000 bytes give the 68.36KB expected in the files test: 70000 / 1024 = 68.359.
		Files.write(new File(pair, "b.txt").toPath(), new byte[70000]);
		daemon.addTorrent("pair", false);
		daemon.addTorrent("lost.txt", false);
		// The daemon's dir holds the SSH host key file. The servers serve files by absolute path,
		// so they reach the daemon's download dir.
		servers = new DownloadServers(daemon.dir);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.stop();
		daemon.stop();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : started) {
			// pause, stop and destroy run in the order Android uses to end an activity; the newest
			// activity goes first.
			controller.pause().stop().destroy();
		}
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Inserted at the front so teardown ends the last-opened activity first.
		started.add(0, controller);
		return controller.get();
	}

	@Before
	public void saveConfig() {
		daemon.saveConfig(context);
		servers.saveDownloadConfig(context);
	}

	/**
	 * The torrent as the detail's refresh fetches it, once the daemon has verified it.
	 */
	private TorrentGet fetch(final String name) throws Exception {
		final TorrentGet[] found = new TorrentGet[1];
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (TorrentGet tg : HttpUtil.getTorrentList(context)) {
					// Status 6 is Transmission RPC's seeding state, reached after verification, so
					// the full fetch sees finished data.
					if (name.equals(tg.getName()) && tg.getStatus() == 6) {
						// The list gives summary entries; the fetch by id returns the full torrent
						// the detail expects. If several entries match, the last one wins.
						found[0] = HttpUtil.getTorrentGet(tg.getId(), context);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if a different activity was started; with no started intent, getComponent
		// is called on null and throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return build(type, intent);
	}

	private TorrentDetailActivity detail(String name) throws Exception {
		Intent intent = new Intent(context, TorrentDetailActivity.class).putExtra("torrentGet", fetch(name));
		return build(TorrentDetailActivity.class, intent);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static DownloadState awaitDownload(final String fileName, final int status) throws Exception {
		final DownloadState[] found = new DownloadState[1];
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (DownloadState ds : DownloadStateStore.getInstance().getDownloadStates()) {
					// Both name and status must match, so an entry of the same name in another
					// state does not end the wait.
					if (fileName.equals(ds.getFileName()) && ds.getStatus() == status) {
						found[0] = ds;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private void assertDownloaded(String path) throws Exception {
		// Compares the daemon's source file with the copy under external storage's download dir;
		// pair/b.txt, for example, must be the same 70000 zero bytes.
		assertArrayEquals(Files.readAllBytes(new File(daemon.downloadDir, path).toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/" + path).toPath()));
	}

	@Test
	public void detailOfASeedingTorrentFromItsRowAndPriorityHigh() throws Exception {
		final TorrentGet pair = fetch("pair");
		MainActivity main = build(MainActivity.class, null);
		// Waits until both torrents, pair and lost.txt, are in the all-torrents list before
		// clicking a row.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.torrentListLayoutAll.getTorrentList().size() == 2;
			}
		});
		TorrentListLayout page = main.torrentListLayoutAll;
		ListView rows = (ListView) page.findViewById(R.id.TorrentList);
		// Clicks row 1, which the test expects to be pair; the click should start the detail
		// activity.
		page.onItemClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);
		final TorrentDetailActivity detail = next(main, TorrentDetailActivity.class);
		// The detail loads files in a later refresh, so the test waits for getFiles to be non-null
		// before reading the layout.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getTorrentGet() != null && detail.getTorrentGet().getFiles() != null;
			}
		});

		View screen = detail.getCurrentLayout();
		assertEquals("pair", text(screen, R.id.detailName));
		assertEquals("Seeding", text(screen, R.id.detailState));
		assertEquals("2", text(screen, R.id.detailNumberOfFiles));
		assertEquals("normal", text(screen, R.id.detailPriority));
		// Builds the platform's internal MenuBuilder by reflection to get a real Menu. Calling
		// create and then prepare follows Android's order, so the visibility rules of
		// onPrepareOptionsMenu apply.
		Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder").getConstructor(Context.class).newInstance(detail);
		detail.onCreateOptionsMenu(menu);
		detail.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.detailDownload).isVisible() && menu.findItem(R.id.detailDownload).isEnabled());

		// Choosing High should reach the daemon; the poll waits for bandwidthPriority 1, the RPC
		// value for high.
		shadowOf(detail).clickMenuItem(R.id.detailSetPriority);
		TransmissionDaemon.choose("High");
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return HttpUtil.getTorrentGet(pair.getId(), context).getBandwidthPriority() == 1;
			}
		});
	}

	@Test
	public void filesOfATwoFileTorrent() throws Exception {
		TorrentDetailActivity detail = detail("pair");
		shadowOf(detail).clickMenuItem(R.id.detailShowFiles);
		FilesActivity files = next(detail, FilesActivity.class);

		ListView rows = (ListView) files.findViewById(R.id.FileList);
		// One row per file. Row 1 is b.txt, whose completed size equals its length because the
		// torrent is seeding.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("pair/b.txt", text(row, R.id.fileName));
		assertEquals("68.36KB", text(row, R.id.fileLength));
		// A short click on a row shows that file's path in a toast.
		assertEquals("68.36KB", text(row, R.id.fileCompleted));
		((FilesLayout) files.getCurrentLayout()).onItemClick(rows, row, 1, 1);
		assertEquals("pair/b.txt", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wholeTorrentBySCP() throws Exception {
		TorrentDetailActivity detail = detail("pair");
		shadowOf(detail).clickMenuItem(R.id.detailDownload);
		TransmissionDaemon.choose("Download with SCP");
		// Only the start of DownloadActivity is checked here; the download runs in the background
		// and is awaited through the store.
		next(detail, DownloadActivity.class);

		// The whole torrent is tracked under its name, pair, and both files must arrive byte for
		// byte.
		awaitDownload("pair", DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END);
		assertDownloaded("pair/a.txt");
		assertDownloaded("pair/b.txt");
		// the server's key, trusted on first use, is kept for the next connection
		assertTrue(new File(context.getFilesDir(), "known_hosts").length() > 0);
	}

	private FilesActivity longPressFile(int position, String protocol) throws Exception {
		TorrentDetailActivity detail = detail("pair");
		shadowOf(detail).clickMenuItem(R.id.detailShowFiles);
		FilesActivity files = next(detail, FilesActivity.class);
		ListView rows = (ListView) files.findViewById(R.id.FileList);
		((FilesLayout) files.getCurrentLayout()).onItemLongClick(rows, rows.getAdapter().getView(position, null, rows), position, position);
		// A long press on a file row offers the protocols, and choose picks the one named.
		TransmissionDaemon.choose(protocol);
		return files;
	}

	@Test
	public void singleFileBySFTPAndByFTP() throws Exception {
		FilesActivity files = longPressFile(0, "Download with SFTP");
		awaitDownload("pair/a.txt", DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END);
		assertDownloaded("pair/a.txt");
		// A second long press on a.txt, which is now in the store, brings up the
		// already-downloading alert instead of the protocol list.
		ListView rows = (ListView) files.findViewById(R.id.FileList);
		((FilesLayout) files.getCurrentLayout()).onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals(files.getString(R.string.message_already_downloading),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		longPressFile(1, "Download with FTP");
		awaitDownload("pair/b.txt", DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END);
		assertDownloaded("pair/b.txt");
	}

	private static void clearDownloads() {
		for (DownloadState ds : DownloadStateStore.getInstance().getDownloadStates()) {
			DownloadStateStore.getInstance().remove(ds);
		}
	}

	@Test
	public void aChangedHostKeyIsRefusedBySCPAndSFTP() throws Exception {
		// Earlier tests leave entries for the same names; clearing the store makes awaitDownload
		// see only this test's results.
		clearDownloads();
		File knownHosts = new File(context.getFilesDir(), "known_hosts");
		// known_hosts now holds a key of the right type with different bytes, so both SSH
		// protocols must refuse the server.
		servers.saveOtherHostKey(knownHosts);
		longPressFile(0, "Download with SCP");
		longPressFile(1, "Download with SFTP");
		try {
			for (String name : new String[] { "pair/a.txt", "pair/b.txt" }) {
				String error = awaitDownload(name, DownloadState.DOWNLOAD_STATUS_FAILED_END).getErrorMessage();
				assertTrue(error, error.contains("HostKey has been changed"));
			}
		} finally {
			// Deleted even on failure, so later tests start without a stored key and trust the
			// server on first use.
			knownHosts.delete();
		}
	}

	@Test
	public void aFileTheServerLacksFailsBySCPWithTheServersMessage() throws Exception {
		clearDownloads();
		// Waits until lost.txt seeds before its file is removed, so the detail gets a verified
		// torrent.
		fetch("lost.txt");
		File data = new File(daemon.downloadDir, "lost.txt");
		byte[] bytes = Files.readAllBytes(data.toPath());
		// The daemon still lists the torrent, but the server has no file behind it, so SCP reports
		// the server's missing-file error.
		data.delete();
		try {
			TorrentDetailActivity detail = detail("lost.txt");
			shadowOf(detail).clickMenuItem(R.id.detailDownload);
			TransmissionDaemon.choose("Download with SCP");
			String error = awaitDownload("lost.txt", DownloadState.DOWNLOAD_STATUS_FAILED_END).getErrorMessage();
			assertTrue(error, error.toLowerCase().contains("no such file"));
		} finally {
			// Writes the bytes back so later tests find lost.txt intact.
			Files.write(data.toPath(), bytes);
		}
	}

	@Test
	public void aFileTheServerLacksFailsAndRestartFailedFetchesIt() throws Exception {
		clearDownloads();
		TorrentGet lost = fetch("lost.txt");
		File data = new File(daemon.downloadDir, "lost.txt");
		byte[] bytes = Files.readAllBytes(data.toPath());
		data.delete();
		TorrentDetailActivity detail = detail("lost.txt");
		shadowOf(detail).clickMenuItem(R.id.detailDownload);
		TransmissionDaemon.choose("Download with SFTP");
		DownloadActivity downloads = next(detail, DownloadActivity.class);
		awaitDownload("lost.txt", DownloadState.DOWNLOAD_STATUS_FAILED_END);

		DownloadLayout layout = (DownloadLayout) downloads.getCurrentLayout();
		// Refreshes the list directly instead of waiting for the activity's timer.
		downloads.refreshedByTimer();
		ListView rows = (ListView) layout.findViewById(R.id.DownloadList);
		int position = 0;
		// Scans for the lost.txt row with no bound, so an absent entry ends with the adapter's
		// index error.
		while (!"lost.txt".equals(((DownloadState) rows.getAdapter().getItem(position)).getFileName())) {
			position++;
		}
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals("Failed", text(row, R.id.downloadState));
		// The error names the remote path: the torrent's download dir plus /lost.txt.
		assertTrue(text(row, R.id.downloadError).contains(lost.getDownloadDir() + "/lost.txt"));

		// The file is restored before the restart, so the second attempt can succeed.
		Files.write(data.toPath(), bytes);
		layout.onItemLongClick(rows, row, position, position);
		// Restarting the failed entries must reuse the same store entry until it ends successfully
		// with the right bytes.
		TransmissionDaemon.choose("Restart failed(s)");
		awaitDownload("lost.txt", DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END);
		assertDownloaded("lost.txt");
	}
}
