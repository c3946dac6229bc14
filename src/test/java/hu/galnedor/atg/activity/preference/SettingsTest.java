/*
 * Walks the settings screens as a user would. Configs are added from menus, values are entered
 * through each preference's change listener, and the results are read back from the default
 * SharedPreferences. Server configs live under keys prefixed sconf_<n>_ and RSS configs under
 * rconf_<n>_, with new ones taking 100 and then 101. Two tests end by opening MainActivity, to
 * show that a saved setting reaches the torrent list.
 */
package hu.galnedor.atg.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen and the server and RSS config editors, as a user edits them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Every activity built, newest first, so that close destroys them in reverse order of
	 * creation.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	/**
	 * Only the tests that need a server start one; close skips it when it is null.
	 */
	private TransmissionDaemon daemon;

	@After
	public void close() throws Exception {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		if (daemon != null) {
			daemon.stop();
		}
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(0, controller);
		return controller.get();
	}

	/**
	 * Reads the next activity started by from, checks that it is of type, and builds it from that
	 * intent.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return build(type, intent);
	}

	/**
	 * A value entered and confirmed, as the preference's own dialog or click hands it on.
	 */
	@SuppressWarnings("deprecation")
	private static void enter(PreferenceActivity screen, String key, Object value) {
		// Runs the change listener first, as the preference's own UI does, and stores the value
		// only when there is no listener or the listener returns true. Preferences other than
		// edit-text and list ones are cast to CheckBoxPreference, so for those the value must be a
		// Boolean.
		Preference preference = screen.findPreference(key);
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		if (listener == null || listener.onPreferenceChange(preference, value)) {
			if (preference instanceof EditTextPreference) {
				((EditTextPreference) preference).setText((String) value);
			} else if (preference instanceof ListPreference) {
				((ListPreference) preference).setValue((String) value);
			} else {
				((CheckBoxPreference) preference).setChecked((Boolean) value);
			}
		}
	}

	@Test
	public void serverConfigAddedEditedAndMadeActiveIsTheOneTheListReads() throws Exception {
		daemon = new TransmissionDaemon();
		daemon.addTorrent("served.bin", false);
		// Config 0 is active but points at a port from freePort. A list that shows served.bin can
		// therefore only have come through the new config.
		prefs.edit().putBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true)
				.putString("sconf_0_PREF_KEY_SERVER_SHORT_NAME", "old")
				.putString("sconf_0_PREF_KEY_SERVER_SERVER_HOST", "127.0.0.1")
				.putString("sconf_0_PREF_KEY_SERVER_SERVER_PORT", String.valueOf(TransmissionDaemon.freePort())).commit();
		ATGPreferenceActivity settings = build(ATGPreferenceActivity.class, null);
		shadowOf(settings).clickMenuItem(R.id.addNewServerConfig);
		ATGServerPreferenceActivity editor = next(settings, ATGServerPreferenceActivity.class);

		String prefix = "sconf_100_";
		// A new config starts at index 100, with SCP port 22, FTP port 21 and the RPC path already
		// filled in.
		assertEquals("22", prefs.getString(prefix + "PREF_KEY_SCP_PORT", null));
		assertEquals("21", prefs.getString(prefix + "PREF_KEY_FTP_PORT", null));
		assertEquals("/transmission/rpc", prefs.getString(prefix + "PREF_KEY_SERVER_PATH", null));
		enter(editor, prefix + "PREF_KEY_SERVER_SHORT_NAME", "new");
		enter(editor, prefix + "PREF_KEY_SERVER_SERVER_HOST", "127.0.0.1");
		enter(editor, prefix + "PREF_KEY_SERVER_SERVER_PORT", String.valueOf(daemon.port));
		enter(editor, prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true);
		// Entering the server host also copied it into the SCP and FTP host keys.
		assertEquals("127.0.0.1", prefs.getString(prefix + "PREF_KEY_SCP_HOST", null));
		assertEquals("127.0.0.1", prefs.getString(prefix + "PREF_KEY_FTP_HOST", null));
		assertTrue(prefs.getBoolean(prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", false));
		// With a default of true, this passes only if config 0's flag exists and is false:
		// activating the new config switched the old one off.
		assertFalse(prefs.getBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true));
		editor.finish();

		final MainActivity main = build(MainActivity.class, null);
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<TorrentGet> all = main.torrentListLayoutAll.getTorrentList();
				return all.size() == 1 && "served.bin".equals(all.get(0).getName());
			}
		});
	}

	@Test
	public void configDeletedFromItsDialogLosesAllItsKeys() {
		prefs.edit().putBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true)
				.putString("sconf_0_PREF_KEY_SERVER_SHORT_NAME", "kept")
				.putString("sconf_101_PREF_KEY_SERVER_SHORT_NAME", "gone")
				.putString("sconf_101_PREF_KEY_SERVER_SERVER_HOST", "example.org").commit();
		ATGPreferenceActivity settings = build(ATGPreferenceActivity.class, null);
		// Configs 0 and 101 each get an entry in the category.
		assertEquals(2, ((PreferenceCategory) settings.findPreference("serverConfigurations")).getPreferenceCount());

		shadowOf(settings).clickMenuItem(R.id.deleteServerConfig);
		// Picks the config to delete by its short name.
		TransmissionDaemon.choose("gone");
		assertNull(prefs.getString("sconf_101_PREF_KEY_SERVER_SHORT_NAME", null));
		assertNull(prefs.getString("sconf_101_PREF_KEY_SERVER_SERVER_HOST", null));
		assertEquals("kept", prefs.getString("sconf_0_PREF_KEY_SERVER_SHORT_NAME", null));
		// Both sconf_101_ keys are gone and so is its entry, while config 0 keeps its own keys.
		assertEquals(1, ((PreferenceCategory) settings.findPreference("serverConfigurations")).getPreferenceCount());
	}

	@Test
	public void rssConfigAddedFromTheMenuAndOneFromASharedLink() throws Exception {
		prefs.edit().putBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true).commit();
		ATGPreferenceActivity settings = build(ATGPreferenceActivity.class, null);
		shadowOf(settings).clickMenuItem(R.id.addNewRssConfig);
		ATGRssPreferenceActivity editor = next(settings, ATGRssPreferenceActivity.class);
		enter(editor, "rconf_100_PREF_KEY_RSS_SHORT_NAME", "feed");
		enter(editor, "rconf_100_PREF_KEY_RSS_SERVER_URL", "http://127.0.0.1/feed.xml");
		enter(editor, "rconf_100_PREF_KEY_RSS_NEEDS_AUTHENTICATION", true);
		enter(editor, "rconf_100_PREF_KEY_RSS_USER_NAME", "reader");
		assertEquals("http://127.0.0.1/feed.xml", prefs.getString("rconf_100_PREF_KEY_RSS_SERVER_URL", null));
		assertTrue(prefs.getBoolean("rconf_100_PREF_KEY_RSS_NEEDS_AUTHENTICATION", false));
		assertEquals("reader", prefs.getString("rconf_100_PREF_KEY_RSS_USER_NAME", null));

		// A shared plain-text link opens a dialog. Choosing the RSS option leads through the
		// settings screen into a new RSS editor.
		MainActivity main = build(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1/other.xml").putExtra(Intent.EXTRA_SUBJECT, "Other feed"));
		TransmissionDaemon.awaitAlertDialog();
		TransmissionDaemon.choose("RSS feed URL");
		ATGPreferenceActivity shared = next(main, ATGPreferenceActivity.class);
		next(shared, ATGRssPreferenceActivity.class);
		// The shared text becomes the URL and the subject becomes the short name. They land under
		// rconf_101_ because rconf_100_ was already used earlier in this test.
		assertEquals("http://127.0.0.1/other.xml", prefs.getString("rconf_101_PREF_KEY_RSS_SERVER_URL", null));
		assertEquals("Other feed", prefs.getString("rconf_101_PREF_KEY_RSS_SHORT_NAME", null));
	}

	@Test
	public void settingsWithoutAnActiveServerShowTheWarning() {
		// No config is saved in this test, so opening settings raises the missing-client warning.
		ATGPreferenceActivity settings = build(ATGPreferenceActivity.class, null);
		assertEquals(settings.getString(R.string.message_missing_trans_client_config),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void refreshTimeAndOrderChosenInTheSettingsTakeEffectInTheList() throws Exception {
		daemon = new TransmissionDaemon();
		daemon.addTorrent("a-large.bin", false);
		daemon.addTorrent("b.bin", false);
		daemon.saveConfig(context);
		ATGPreferenceActivity settings = build(ATGPreferenceActivity.class, null);
		enter(settings, "PREF_KEY_LIST_ORDER_BY", "ORDER_BY_SIZE");
		// Size order and a refresh time of 1, both set through the settings screen's own
		// listeners.
		enter(settings, "PREF_KEY_REFRESH_TIME", "1");

		final MainActivity main = build(MainActivity.class, null);
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getLastTorrentList().size() == 2;
			}
		});
		// b.bin leads although a-large.bin was added first and sorts first by name, so the size
		// order is in effect.
		assertEquals("b.bin", main.getLastTorrentList().get(0).getName());
		final List<Object> lists = new ArrayList<Object>();
		final long start = System.currentTimeMillis();
		// For 3.5 seconds, records each list the activity holds that is not equal to one already
		// seen. At least three of them show the list was reloaded repeatedly at the chosen refresh
		// time.
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (!lists.contains(main.getLastTorrentList())) {
					lists.add(main.getLastTorrentList());
				}
				return System.currentTimeMillis() - start > 3500;
			}
		});
		assertTrue(lists.size() >= 3);
	}
}
