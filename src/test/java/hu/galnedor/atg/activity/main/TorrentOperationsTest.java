/*
 * Each test saves a fresh daemon config, opens MainActivity with an optional intent, acts through
 * the UI, and then waits on two views of the result. One is the daemon's torrent list fetched
 * directly over RPC; the other is the list the activity last read. Both are compared as
 * "name:status" strings. After every test the activity is torn down first, then the daemon.
 */
package hu.galnedor.atg.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.filter.FilterActivity;
import hu.galnedor.atg.activity.threads.ThreadsActivity;
import hu.galnedor.atg.util.ATGThreadStore;
import hu.galnedor.atg.util.ATGThreadVO;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.SessionStatStore;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.TorrentGet;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list's operations, each through MainActivity's own menu, dialogs and BackgroundTaskThread
 * against a real daemon.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentOperationsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A new daemon for each test, with its config saved before any activity opens.
	 */
	private TransmissionDaemon daemon;
	/**
	 * Set by open. It stays null in a test that never opens the activity, which the teardown
	 * checks for.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startDaemon() throws Exception {
		daemon = new TransmissionDaemon();
		daemon.saveConfig(context);
	}

	@After
	public void stopDaemon() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		daemon.stop();
	}

	/**
	 * Builds and sets up MainActivity with the given intent, which is null for a plain start. It
	 * keeps both the controller and the activity for the helpers and the teardown.
	 */
	private void open(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
	}

	/**
	 * Waits until the daemon's torrents, as the app reads them, give the expected text.
	 */
	private void awaitDaemon(final String expected) throws Exception {
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return expected.equals(describe(HttpUtil.getTorrentList(context)));
			}
		});
	}

	/**
	 * The same wait as awaitDaemon, but over the list MainActivity last loaded, so it shows what
	 * the app itself has seen.
	 */
	private void awaitList(final String expected) throws Exception {
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(describe(main.getLastTorrentList()));
			}
		});
	}

	/**
	 * Turns torrents into name:status pairs joined by spaces, e.g. "a.bin:6 b.bin:6". An empty
	 * list gives "", which is how a wait for no torrents is written.
	 */
	private static String describe(List<TorrentGet> torrents) {
		StringBuilder sb = new StringBuilder();
		for (TorrentGet tg : torrents) {
			sb.append(tg.getName()).append(':').append(tg.getStatus()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Long-presses the first row of the All page, with the row built through the adapter, and then
	 * picks the labelled operation from the menu that follows.
	 */
	private void longPressAndChoose(String label) {
		TorrentListLayout page = main.torrentListLayoutAll;
		ListView list = (ListView) page.findViewById(R.id.TorrentList);
		page.onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		TransmissionDaemon.choose(label);
	}

	/**
	 * Opens the upload dialog from the menu and checks that the input takes plain text, so that a
	 * URL or magnet link fits. It then types the entry and confirms it.
	 */
	private void enterInUploadDialog(String url) {
		shadowOf(main).clickMenuItem(R.id.uploadTorrent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.inputValue);
		// Masking with TYPE_MASK_CLASS drops the variation and flag bits, so only the input class
		// is compared.
		assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
		input.setText(url);
		dialog.findViewById(R.id.okButton).performClick();
	}

	@Test
	public void longPressStopsThenRemovesAndDeletes() throws Exception {
		daemon.addTorrent("a.bin", false);
		open(null);
		// a.bin shows status 6 in the app before the stop. The stop must turn that into 0, first
		// on the daemon and then in the app's list, before the removal is chosen from the menu.
		awaitList("a.bin:6");

		longPressAndChoose("Stop torrent");
		awaitDaemon("a.bin:0");
		awaitList("a.bin:0");
		longPressAndChoose("Remove and delete torrent");
		awaitDaemon("");
		// Remove and delete also takes the data file out of the daemon's download folder.
		assertFalse(new File(daemon.downloadDir, "a.bin").exists());
	}

	@Test
	public void startAllAfterPauseAll() throws Exception {
		daemon.addTorrent("a.bin", false);
		daemon.addTorrent("b.bin", false);
		open(null);
		awaitList("a.bin:6 b.bin:6");

		// Pause all and then start all must move both torrents together, and back to the status
		// they had at the start.
		shadowOf(main).clickMenuItem(R.id.pauseAll);
		awaitDaemon("a.bin:0 b.bin:0");
		awaitList("a.bin:0 b.bin:0");
		shadowOf(main).clickMenuItem(R.id.startAll);
		awaitDaemon("a.bin:6 b.bin:6");
	}

	/**
	 * Reads alt-speed-enabled straight from the daemon's session answer rather than from the app's
	 * own state.
	 */
	private boolean altSpeedOnDaemon() throws Exception {
		return HttpUtil.callTransmission(JSONUtil.getSessionStatRequest(1), PreferenceUtil.getCurrentTransmissionConfig(context))
				.getJSONObject("arguments").getBoolean("alt-speed-enabled");
	}

	/**
	 * Polls a freshly built menu through onCreateOptionsMenu and onPrepareOptionsMenu until the
	 * item visible is shown and the item hidden is not. Because the menu is rebuilt on every poll,
	 * the result follows the latest state the activity prepares from.
	 */
	private void awaitMenuItem(final int visible, final int hidden) throws Exception {
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The platform's own menu, which takes the submenu of the rarer items.
				Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder").getConstructor(Context.class)
						.newInstance(main);
				main.onCreateOptionsMenu(menu);
				main.onPrepareOptionsMenu(menu);
				return menu.findItem(visible).isVisible() && !menu.findItem(hidden).isVisible();
			}
		});
	}

	@Test
	public void temporarySpeedOnThenOff() throws Exception {
		// The temporary upload limit saved before opening must reach the daemon as alt-speed-up
		// once the temporary speed is turned on.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_KEY_TEMPORARY_UP_V2", "55").commit();
		open(null);
		// The menu first offers to turn the temporary speed on; once it is on, the two items swap.
		awaitMenuItem(R.id.tempSpeedIsOff, R.id.tempSpeedIsOn);

		shadowOf(main).clickMenuItem(R.id.tempSpeedIsOff);
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return altSpeedOnDaemon();
			}
		});
		assertEquals(Long.valueOf(55), HttpUtil.callTransmission(JSONUtil.getSessionStatRequest(1),
				PreferenceUtil.getCurrentTransmissionConfig(context)).getJSONObject("arguments").getLong("alt-speed-up"));
		awaitMenuItem(R.id.tempSpeedIsOn, R.id.tempSpeedIsOff);
		shadowOf(main).clickMenuItem(R.id.tempSpeedIsOn);
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !altSpeedOnDaemon();
			}
		});
		// By the end, the session stat store holds a stat.
		assertFalse(SessionStatStore.getInstance().getLasStat() == null);
	}

	@Test
	public void uploadByUrlAndByMagnetLink() throws Exception {
		final byte[] torrent = Files.readAllBytes(daemon.makeTorrent("served.bin").toPath());
		// Port 0 lets the system pick a free port, which the URL below reads back from the bound
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/served.torrent", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Answers with status 200 and the exact length of the torrent bytes, then writes
				// them.
				exchange.sendResponseHeaders(200, torrent.length);
				OutputStream out = exchange.getResponseBody();
				out.write(torrent);
				out.close();
			}
		});
		server.start();
		try {
			open(null);
			enterInUploadDialog("http://127.0.0.1:" + server.getAddress().getPort() + "/served.torrent");
			awaitDaemon("served.bin:6");
			enterInUploadDialog("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=magnet.bin");
			// The magnet link's dn value becomes the torrent name, and that torrent's status
			// differs from the served file's.
			awaitDaemon("magnet.bin:4 served.bin:6");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sharedTorrentFileIsAddedAfterYes() throws Exception {
		File torrent = daemon.makeTorrent("shared.bin");
		// Shares a torrent file the way another app would; MainActivity asks before it uploads.
		open(new Intent(Intent.ACTION_SEND).setType("application/x-bittorrent")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(torrent)));
		AlertDialog dialog = TransmissionDaemon.awaitAlertDialog();

		assertEquals(main.getString(R.string.message_do_you_want_upload), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitDaemon("shared.bin:6");
	}

	@Test
	public void sharedContentStreamIsAddedAfterYes() throws Exception {
		Uri stream = Uri.parse("content://downloads/all_downloads/7");
		// Registers the torrent bytes with Robolectric's content resolver, so the content Uri
		// opens as a stream with no file path behind it.
		shadowOf(context.getContentResolver()).registerInputStream(stream, new FileInputStream(daemon.makeTorrent("streamed.bin")));
		open(new Intent(Intent.ACTION_SEND).setType("application/x-bittorrent").putExtra(Intent.EXTRA_STREAM, stream));
		TransmissionDaemon.awaitAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitDaemon("streamed.bin:6");
	}

	/**
	 * Opens FilterActivity with the intent MainActivity started from its menu. A null name presses
	 * delete; any other name is typed and confirmed. Either way the filter screen must finish
	 * itself.
	 */
	private void filter(String name) {
		shadowOf(main).clickMenuItem(R.id.setFilter);
		ActivityController<FilterActivity> filterController = Robolectric.buildActivity(FilterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		FilterActivity filter = filterController.get();
		if (name == null) {
			filter.findViewById(R.id.FilterDeleteButton).performClick();
		} else {
			((EditText) filter.findViewById(R.id.nameFilter)).setText(name);
			filter.findViewById(R.id.FilterOkButton).performClick();
		}
		assertTrue(filter.isFinishing());
		filterController.pause().stop().destroy();
	}

	/**
	 * Waits until the names on the All page, joined by spaces, equal names.
	 */
	private void awaitAllPage(final String names) throws Exception {
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder sb = new StringBuilder();
				for (TorrentGet tg : main.torrentListLayoutAll.getTorrentList()) {
					sb.append(tg.getName()).append(' ');
				}
				return names.equals(sb.toString().trim());
			}
		});
	}

	@Test
	public void filterLeavesTheMatchingTorrentAndDeleteClearsIt() throws Exception {
		// An empty tracker filter still asks for a tracker, so these torrents have one.
		daemon.addTorrent("alpha.bin", true, "-t", "http://127.0.0.1:1/announce");
		daemon.addTorrent("beta.bin", true, "-t", "http://127.0.0.1:1/announce");
		open(null);
		awaitAllPage("alpha.bin beta.bin");

		filter("alp");
		awaitAllPage("alpha.bin");
		// An active filter shows the filter row; clearing the filter hides that row again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.FilterRow).getVisibility());
		filter(null);
		awaitAllPage("alpha.bin beta.bin");
		assertEquals(View.GONE, main.findViewById(R.id.FilterRow).getVisibility());
	}

	@Test
	public void failedOperationShowsOnTheThreadsScreenAndRaisesTheFooter() throws Exception {
		open(null);
		// The daemon is stopped after the activity opens, so the upload request cannot succeed.
		daemon.stop();
		// Taken before the click, so only threads started by this upload or later pass the start
		// check. Threads the store already held are left out.
		final long clicked = System.currentTimeMillis();
		enterInUploadDialog("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567");
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				boolean uploadEnded = false;
				for (ATGThreadVO vo : ATGThreadStore.getInstance().getAtgThreads()) {
					uploadEnded |= vo.getStart().getTime() >= clicked && vo.getEnd() != null;
				}
				// The wait ends only when an ended upload thread and the visible error footer are
				// both present.
				return uploadEnded && main.findViewById(R.id.ErrorFooter).getVisibility() == View.VISIBLE;
			}
		});

		shadowOf(main).clickMenuItem(R.id.backgroundThreads);
		ActivityController<ThreadsActivity> threadsController = Robolectric.buildActivity(ThreadsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ThreadsActivity threads = threadsController.get();
		ListView rows = (ListView) threads.findViewById(R.id.ATGThreadList);
		// Finds the upload's row by its type text, checks that it reads Failed with its error
		// message table shown, and tears the threads screen down. If no row matches, the test
		// fails.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (main.getString(R.string.backround_opp_upload_torrent).equals(((TextView) row.findViewById(R.id.threadsType)).getText().toString())) {
				assertEquals("Failed", ((TextView) row.findViewById(R.id.threadsState)).getText().toString());
				assertEquals(View.VISIBLE, row.findViewById(R.id.ATGThreadErrorMsgTable).getVisibility());
				threadsController.pause().stop().destroy();
				return;
			}
		}
		fail("the upload is not listed");
	}
}
