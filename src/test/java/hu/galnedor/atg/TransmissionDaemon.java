/*
 * Runs transmission-daemon in the foreground in a new temp dir and polls it with
 * transmission-remote until it answers, so the constructor returns with RPC reachable. Torrents
 * are made with transmission-create and added through transmission-remote; every child process is
 * waited for. The static helpers pump Robolectric's main looper in 50 ms steps, so the app's
 * callbacks run while a test waits on the daemon, the store or a dialog.
 */
package hu.galnedor.atg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.TorrentGet;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A real transmission-daemon for a test class, on 127.0.0.1 with its own config and download
 * dirs, and the waits a test needs while the app's threads talk to it.
 */
public class TransmissionDaemon {

	/**
	 * The RPC port that the app and transmission-remote use; the separate peer port is chosen at
	 * start and not kept.
	 */
	public final int port;
	public final File dir;
	public final File downloadDir;
	private final Process process;

	public TransmissionDaemon() throws Exception {
		dir = Files.createTempDirectory("atg-daemon").toFile();
		downloadDir = new File(dir, "dl");
		downloadDir.mkdirs();
		port = freePort();
		process = new ProcessBuilder("transmission-daemon", "-f", "-g", new File(dir, "cfg").getPath(), "-w",
				downloadDir.getPath(), "-p", String.valueOf(port), "-P", String.valueOf(freePort()), "-a", "127.0.0.1",
				"-T", "--no-portmap", "--no-dht", "--no-lpd").redirectErrorStream(true)
				.redirectOutput(new File(dir, "daemon.log")).start();
		// Polls session info up to 100 times at 100 ms intervals, about 10 s. If the daemon never
		// answers, the constructor still returns and later RPC calls fail.
		for (int i = 0; i < 100 && remote("-si") != 0; i++) {
			Thread.sleep(100);
		}
	}

	public static int freePort() throws IOException {
		// Asks the OS for a free port and closes the socket at once, so the caller can bind that
		// port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	/**
	 * Writes a file into the download dir (unless a folder of that name is there) and makes a .torrent of it (options go to
	 * transmission-create, such as "-t" and a tracker URL), without adding it.
	 */
	public File makeTorrent(String name, String... options) throws Exception {
		File data = new File(downloadDir, name);
		// An existing folder is left alone and becomes a multi-file torrent. Otherwise the file is
		// written with the text name plus " data\n"; for lost.txt that is "lost.txt data\n".
		if (!data.isDirectory()) {
			Files.write(data.toPath(), (name + " data\n").getBytes("UTF-8"));
		}
		File torrent = new File(dir, name + ".torrent");
		List<String> command = new ArrayList<String>(Arrays.asList("transmission-create", "-o", torrent.getPath()));
		command.addAll(Arrays.asList(options));
		// The data path goes last, after any caller options, as transmission-create's positional
		// argument.
		command.add(data.getPath());
		run(command.toArray(new String[0]));
		return torrent;
	}

	/**
	 * Adds a torrent whose data lies in the download dir, so it verifies complete and seeds; a
	 * paused one stays stopped.
	 */
	public void addTorrent(String name, boolean paused, String... options) throws Exception {
		File torrent = makeTorrent(name, options);
		// A session setting: torrents added from then on stay stopped.
		remote(paused ? "--start-paused" : "--no-start-paused");
		remote("-a", torrent.getPath());
	}

	/**
	 * Returns the tool's exit code; 0 means the daemon answered, which the constructor relies on
	 * while polling.
	 */
	public int remote(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("transmission-remote", "127.0.0.1:" + port));
		command.addAll(Arrays.asList(args));
		return run(command.toArray(new String[0]));
	}

	private static int run(String... command) throws Exception {
		// Output is thrown away, so the exit code is the only result; waitFor blocks until the
		// child ends.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor();
	}

	/**
	 * Saves the daemon as the active server config, as first-run setup does.
	 */
	public void saveConfig(Context context) {
		// commit, not apply, so the values are on disk before the next activity reads them.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true);
		edit.putString("sconf_0_PREF_KEY_SERVER_SHORT_NAME", "test");
		edit.putString("sconf_0_PREF_KEY_SERVER_SERVER_HOST", "127.0.0.1");
		edit.putString("sconf_0_PREF_KEY_SERVER_SERVER_PORT", String.valueOf(port));
		edit.commit();
	}

	/**
	 * Runs the main looper until the condition holds, for at most 30 seconds.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each idle, so one that already holds returns without
		// pumping. The deadline is checked only after a false result.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Waits until the daemon, as the app reads it, holds a torrent of that name.
	 */
	public static void awaitTorrent(final Context context, final String name) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll is a full RPC round trip through the app's HttpUtil, so it also shows
				// the saved config reaches the daemon. An exception ends the wait at once, because
				// idleUntil does not catch it.
				for (TorrentGet tg : HttpUtil.getTorrentList(context)) {
					if (name.equals(tg.getName())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Clicks the entry of the latest list dialog that reads as the label.
	 */
	public static void choose(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Compares against each item's toString, the text shown in the list, and clicks the
			// first match.
			if (label.equals(items.getItem(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(label + " is not offered");
	}

	/**
	 * The first alert dialog that is not a progress dialog to show up.
	 */
	public static AlertDialog awaitAlertDialog() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is a subclass of AlertDialog, so without this check a progress
				// dialog would end the wait.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		// Reads the latest dialog again after the wait; it is the one the condition saw unless
		// another dialog appeared in between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
