/*
 * Robolectric tests of the session statistics screen and the session settings screen, each run
 * against a daemon started before the test and stopped after it. The screen field holds whichever
 * activity controller is open, so @After can close it before stopping the daemon. tap opens the
 * settings list and clicks the row of one named setting, save types a value into that row and
 * presses save, and session reads the session arguments straight from the daemon over RPC so a
 * test can check what was stored. One test points the port preference at a server that holds each
 * request, to show that loading and saving never wait on the test thread.
 */
package hu.galnedor.atg.activity.sessionstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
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
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.activity.sessionstat.settings.SessionSettingsActivity;
import hu.galnedor.atg.activity.sessionstat.settings.SessionSettingsAdapterView;
import hu.galnedor.atg.activity.sessionstat.settings.SessionSettingsLayout;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.TransmissionPreference;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The session statistics and the session settings against a real daemon.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStatisticTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private TransmissionDaemon daemon;
	private ActivityController<?> screen;

	@Before
	public void startDaemon() throws Exception {
		daemon = new TransmissionDaemon();
		daemon.saveConfig(context);
	}

	@After
	public void stopDaemon() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		daemon.stop();
	}

	/**
	 * Throws if the id is not found under parent or the view is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void totalsOfTheListRefreshAndTheMenuToTheSettings() throws Exception {
		// The two torrents differ only in the flag; the test below expects one of them to be
		// seeding and the other paused.
		daemon.addTorrent("seeding.bin", false);
		daemon.addTorrent("stopped.bin", true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.sessionStat);
		ActivityController<SessionStatisticActivity> statistic = Robolectric.buildActivity(SessionStatisticActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		screen = statistic;
		final SessionStatisticActivity activity = statistic.get();
		// The counters are filled in asynchronously, so the test waits until both read 1 before
		// checking the others.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(activity.getCurrentLayout(), R.id.statsiticSeedingTorrentsId))
						&& "1".equals(text(activity.getCurrentLayout(), R.id.statsiticPausedTorrentsId));
			}
		});
		assertEquals("0", text(activity.getCurrentLayout(), R.id.statsiticDownloadingTorrentsId));
		// The expected text has no space between the number and the unit.
		assertEquals("0.0B/sec", text(activity.getCurrentLayout(), R.id.statsiticDownloadSpeedId));
		// MainActivity is closed here because only the statistics screen is kept in screen for
		// @After.
		main.pause().stop().destroy();

		// MenuBuilder is an internal Android class, so it is built by reflection with its Context
		// constructor to give onCreateOptionsMenu a real menu to fill.
		Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder").getConstructor(Context.class).newInstance(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		// The first of the two menu items is expected to open the settings screen.
		shadowOf(activity).clickMenuItem(menu.getItem(0).getItemId());
		assertEquals(SessionSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The row of a setting, its edit area opened as a tap opens it.
	 */
	private SessionSettingsAdapterView tap(String name) throws Exception {
		// Stored in screen right away so @After closes it even when the setting is not found.
		ActivityController<SessionSettingsActivity> settings = Robolectric.buildActivity(SessionSettingsActivity.class).setup();
		screen = settings;
		final ListView rows = (ListView) settings.get().findViewById(R.id.PreferenceSettingList);
		// The adapter is only set once the settings have been loaded, so rows are read after it
		// appears.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each adapter item is a TransmissionPreference, matched by its name; the first match
			// wins.
			if (name.equals(((TransmissionPreference) rows.getAdapter().getItem(i)).getName())) {
				// getView with a null convertView builds a fresh row, and onItemClick on that row
				// opens its edit area, which is what the callers then work on.
				SessionSettingsAdapterView row = (SessionSettingsAdapterView) rows.getAdapter().getView(i, null, rows);
				((SessionSettingsLayout) settings.get().getCurrentLayout()).onItemClick(rows, row, i, i);
				return row;
			}
		}
		// Fails the test when the daemon did not report a setting of that name.
		throw new AssertionError(name + " is not listed");
	}

	private void save(String name, String value) throws Exception {
		SessionSettingsAdapterView row = tap(name);
		((EditText) row.findViewById(R.id.newPreferenceValue)).setText(value);
		// After save, the edit field is expected to be hidden again.
		row.findViewById(R.id.savePreferenceButton).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.newPreferenceValue).getVisibility());
		// Each save closes its own settings screen, so the next tap starts from a freshly loaded
		// list.
		screen.pause().stop().destroy();
		screen = null;
	}

	private JSONObject session() throws Exception {
		// A new session request with tag 1 goes to the current config each time, so every call
		// reads the daemon's present state.
		return HttpUtil.callTransmission(JSONUtil.getSessionStatRequest(1), PreferenceUtil.getCurrentTransmissionConfig(context))
				.getJSONObject("arguments");
	}

	@Test
	public void savedTextAndNumberSettingsReachTheDaemon() throws Exception {
		// A folder inside the daemon's own directory.
		final String folder = new File(daemon.dir, "elsewhere").getPath();
		save("download-dir", folder);
		save("speed-limit-down", "77");
		// The daemon may apply the saves after the clicks return, so the test waits until both
		// values read back.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return session().getLong("speed-limit-down") == 77 && folder.equals(session().getString("download-dir"));
			}
		});
		assertEquals(folder, session().getString("download-dir"));
		assertEquals(Long.valueOf(77), session().getLong("speed-limit-down"));
	}

	@Test
	public void loadingAndSavingLeaveTheUIThreadFree() throws Exception {
		// Tapped before the port changes, so the list is loaded from the real daemon.
		SessionSettingsAdapterView row = tap("speed-limit-down");
		final CountDownLatch release = new CountDownLatch(1);
		// Each request waits up to ten seconds for the latch and then gets 500 with no body, so
		// any request sent to this server holds the calling thread for that long.
		HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		held.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		held.start();
		try {
			// From here the overwritten port preference points at the held server, so the save
			// below and the second screen's loading wait on it.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("sconf_0_PREF_KEY_SERVER_SERVER_PORT", String.valueOf(held.getAddress().getPort())).commit();
			long start = System.currentTimeMillis();
			((EditText) row.findViewById(R.id.newPreferenceValue)).setText("77");
			row.findViewById(R.id.savePreferenceButton).performClick();
			// A second settings screen is created and closed while the save is still held, so its
			// loading must not block either.
			Robolectric.buildActivity(SessionSettingsActivity.class).setup().pause().stop().destroy();
			// 3000 ms is well under the ten second hold, so a save or load run on the test thread
			// would fail this bound.
			assertTrue(System.currentTimeMillis() - start < 3000);
		} finally {
			// Releasing the latch first lets the held handler threads finish before the server
			// stops.
			release.countDown();
			held.stop(0);
		}
	}

	@Test
	public void aReadOnlyEntryOpensNoEditArea() throws Exception {
		// The row for version is expected to keep both the edit field and the save button hidden
		// after the click.
		SessionSettingsAdapterView row = tap("version");
		assertEquals(View.GONE, row.findViewById(R.id.newPreferenceValue).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.savePreferenceButton).getVisibility());
	}
}
