/*
 * Builds the session settings screen. It inflates a list layout, then on a worker thread asks the
 * configured server for its session statistics. It maps 48 fields of the reply into preference
 * entries, each with a name, value, type and description, and hands the finished list to a
 * SessionSettingsAdapter on the UI thread. A click or long press on a row opens that row's edit
 * area, and SessionSettingsAdapterView sends single changes back to the server. The worker fills
 * the list completely before posting, so the adapter never sees it half built on the success path.
 */
package hu.galnedor.atg.activity.sessionstat.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.TransmissionPreference;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SessionStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Session settings layout
 *
 */
public class SessionSettingsLayout extends LinearLayout implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	
	/**
	 * Stays null until the fetch succeeds; it is looked up only inside the posted runnable.
	 */
	private ListView listView = null;

	/**
	 * Created once, after the fetch; when the fetch fails no adapter is ever made and the list
	 * stays empty.
	 */
	private SessionSettingsAdapter adapter = null;
	
	/**
	 * Written only by the loading thread and first read by the adapter on the UI thread after the
	 * post. Its order is the display order and the source of each row's position and id.
	 */
	private List<TransmissionPreference> preferences = new ArrayList<TransmissionPreference>();

	/**
	 * The platform forbids network calls on the UI thread, so the session settings are fetched on
	 * a thread of their own and the list is filled back on the UI thread.
	 */
	public SessionSettingsLayout(Context context) {
		super(context);
		
		// Must happen before the loader can post back, because the list view is later found among
		// these inflated children.
		addView(inflate(getContext(), R.layout.preference_list, null));

		new Thread() {
			@Override
			public void run() {
				// Runs once per layout; a new layout triggers a new fetch, and nothing here
				// refetches or refreshes an existing one.
				loadPreferences();
			}
		}.start();
	}

	/**
	 * Fetches the session settings from the configured server, off the UI thread, and builds one
	 * preference entry per field, in display order.
	 */
	private void loadPreferences() {
		try {
			// Only the "arguments" object of the reply is deserialized. If the request, that
			// lookup or the deserialize throws, nothing is added and control goes straight to the
			// catch.
			SessionStat stat = SessionStat.jsonDeserialize(
				HttpUtil.callTransmission(
						JSONUtil.getSessionStatRequest(1), 
						PreferenceUtil.getCurrentTransmissionConfig(getContext())).getJSONObject("arguments"));
			
			// Each entry's type constant is later passed to getSetSessionStatRequest when the row
			// is saved, so it decides how the typed text is sent. For example, "seedRatioLimit" is
			// the only PREFERENCE_DOUBLE entry; the other numeric settings use PREFERENCE_NUMBER.
			preferences.add(new TransmissionPreference("alt-speed-down",stat.getAltSpeedDown(),TransmissionPreference.PREFERENCE_NUMBER,"max global download speed (KBps)"));
			preferences.add(new TransmissionPreference("alt-speed-enabled",stat.getAltSpeedEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means use the alt speeds"));
			preferences.add(new TransmissionPreference("alt-speed-time-begin",stat.getAltSpeedTimeBegin(),TransmissionPreference.PREFERENCE_NUMBER,"when to turn on alt speeds (units: minutes after midnight)"));
			preferences.add(new TransmissionPreference("alt-speed-time-enabled",stat.getAltSpeedTimeEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means the scheduled on/off times are used"));
			preferences.add(new TransmissionPreference("alt-speed-time-end",stat.getAltSpeedTimeEnd(),TransmissionPreference.PREFERENCE_NUMBER,"when to turn off alt speeds (units: same)"));
			preferences.add(new TransmissionPreference("alt-speed-time-day",stat.getAltSpeedTimeDay(),TransmissionPreference.PREFERENCE_NUMBER,"what day(s) to turn on alt speeds (look at tr_sched_day)"));
			preferences.add(new TransmissionPreference("alt-speed-up",stat.getAltSpeedUp(),TransmissionPreference.PREFERENCE_NUMBER,"max global upload speed (KBps)"));
			preferences.add(new TransmissionPreference("blocklist-url",stat.getBlocklistUrl(),TransmissionPreference.PREFERENCE_STRING,"location of the blocklist to use for 'blocklist-update'"));
			preferences.add(new TransmissionPreference("blocklist-enabled",stat.getBlocklistEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means enabled"));
			// Some entries, such as this one, pass a trailing false argument that the others leave
			// out. The row view opens its edit area only when isEditable() is true, so whatever
			// the constructor derives from that argument decides whether this row can be changed
			// here.
			preferences.add(new TransmissionPreference("blocklist-size",stat.getBlocklistSize(),TransmissionPreference.PREFERENCE_NUMBER,"number of rules in the blocklist",false));
			preferences.add(new TransmissionPreference("cache-size-mb",stat.getCacheSizeMb(),TransmissionPreference.PREFERENCE_NUMBER,"maximum size of the disk cache (MB)"));
			preferences.add(new TransmissionPreference("config-dir",stat.getConfigDir(),TransmissionPreference.PREFERENCE_STRING,"location of transmission's configuration directory",false));
			preferences.add(new TransmissionPreference("download-dir",stat.getDownloadDir(),TransmissionPreference.PREFERENCE_STRING,"default path to download torrents"));
			preferences.add(new TransmissionPreference("download-dir-free-space",stat.getDownloadDirFreeSpace(),TransmissionPreference.PREFERENCE_NUMBER,"number of free bytes available in download-dir, or -1 if it can't be calculated",false));
			preferences.add(new TransmissionPreference("download-queue-size",stat.getDownloadQueueSize(),TransmissionPreference.PREFERENCE_NUMBER,"max number of torrents to download at once (see download-queue-enabled)"));
			preferences.add(new TransmissionPreference("download-queue-enabled",stat.getDownloadQueueEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"if true, limit how many torrents can be downloaded at once"));
			preferences.add(new TransmissionPreference("dht-enabled",stat.getDhtEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means allow dht in public torrents"));
			// The description lists the accepted words, but the value is sent as plain text, so
			// nothing in this screen stops a different word from being saved.
			preferences.add(new TransmissionPreference("encryption",stat.getEncryption(),TransmissionPreference.PREFERENCE_STRING,"'required', 'preferred', 'tolerated'"));
			preferences.add(new TransmissionPreference("idle-seeding-limit",stat.getIdleSeedingLimit(),TransmissionPreference.PREFERENCE_NUMBER,"torrents we're seeding will be stopped if they're idle for this long"));
			preferences.add(new TransmissionPreference("idle-seeding-limit-enabled",stat.getIdleSeedingLimitEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true if the seeding inactivity limit is honored by default"));
			preferences.add(new TransmissionPreference("incomplete-dir",stat.getIncompleteDir(),TransmissionPreference.PREFERENCE_STRING,"path for incomplete torrents, when enabled"));
			preferences.add(new TransmissionPreference("incomplete-dir-enabled",stat.getIncompleteDirEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means keep torrents in incomplete-dir until done"));
			preferences.add(new TransmissionPreference("lpd-enabled",stat.getLpdEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means allow Local Peer Discovery in public torrents"));
			preferences.add(new TransmissionPreference("peer-limit-global",stat.getPeerLimitGlobal(),TransmissionPreference.PREFERENCE_NUMBER,"maximum global number of peers"));
			preferences.add(new TransmissionPreference("peer-limit-per-torrent",stat.getPeerLimitPerTorrent(),TransmissionPreference.PREFERENCE_NUMBER,"maximum global number of peers"));
			preferences.add(new TransmissionPreference("pex-enabled",stat.getPexEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means allow pex in public torrents"));
			preferences.add(new TransmissionPreference("peer-port",stat.getPeerPort(),TransmissionPreference.PREFERENCE_NUMBER,"port number"));
			preferences.add(new TransmissionPreference("peer-port-random-on-start",stat.getPeerPortRandomOnStart(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means pick a random peer port on launch"));
			preferences.add(new TransmissionPreference("port-forwarding-enabled",stat.getPortForwardingEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means enabled"));
			preferences.add(new TransmissionPreference("queue-stalled-enabled",stat.getQueueStalledEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"whether or not to consider idle torrents as stalled"));
			preferences.add(new TransmissionPreference("queue-stalled-minutes",stat.getQueueStalledMinutes(),TransmissionPreference.PREFERENCE_NUMBER,"torrents that are idle for N minuets aren't counted toward seed-queue-size or download-queue-size"));
			preferences.add(new TransmissionPreference("rename-partial-files",stat.getRenamePartialFiles(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means append '.part' to incomplete files"));
			preferences.add(new TransmissionPreference("rpc-version",stat.getRpcVersion(),TransmissionPreference.PREFERENCE_NUMBER,"the current RPC API version",false));
			preferences.add(new TransmissionPreference("rpc-version-minimum",stat.getRpcVersionMinimum(),TransmissionPreference.PREFERENCE_NUMBER,"the minimum RPC API version supported",false));
			preferences.add(new TransmissionPreference("script-torrent-done-filename",stat.getScriptTorrentDoneFilename(),TransmissionPreference.PREFERENCE_STRING,"filename of the script to run"));
			preferences.add(new TransmissionPreference("script-torrent-done-enabled",stat.getScriptTorrentDoneEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN," whether or not to call the 'done' script"));
			// Both this name and "seedRatioLimited" are camel case, unlike the hyphenated names
			// around them. The name is sent as the key on save, so it must match the server's own
			// spelling exactly.
			preferences.add(new TransmissionPreference("seedRatioLimit",stat.getSeedRatioLimit(),TransmissionPreference.PREFERENCE_DOUBLE,"the default seed ratio for torrents to use"));
			preferences.add(new TransmissionPreference("seedRatioLimited",stat.getSeedRatioLimited(),TransmissionPreference.PREFERENCE_BOOLEAN,"true if seedRatioLimit is honored by default"));
			preferences.add(new TransmissionPreference("seed-queue-size",stat.getSeedQueueSize(),TransmissionPreference.PREFERENCE_NUMBER,"max number of torrents to uploaded at once (see seed-queue-enabled)"));
			preferences.add(new TransmissionPreference("seed-queue-enabled",stat.getSeedQueueEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"if true, limit how many torrents can be uploaded at once"));
			preferences.add(new TransmissionPreference("speed-limit-down",stat.getSpeedLimitDown(),TransmissionPreference.PREFERENCE_NUMBER,"max global download speed (KBps)"));
			preferences.add(new TransmissionPreference("speed-limit-down-enabled",stat.getSpeedLimitDownEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means enabled"));
			preferences.add(new TransmissionPreference("speed-limit-up",stat.getSpeedLimitUp(),TransmissionPreference.PREFERENCE_NUMBER,"max global upload speed (KBps)"));
			preferences.add(new TransmissionPreference("speed-limit-up-enabled",stat.getSpeedLimitUpEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means enabled"));
			preferences.add(new TransmissionPreference("start-added-torrents",stat.getStartAddedTorrents(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means added torrents will be started right away"));
			preferences.add(new TransmissionPreference("trash-original-torrent-files",stat.getTrashOriginalTorrentFiles(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means the .torrent file of added torrents will be deleted"));
			preferences.add(new TransmissionPreference("utp-enabled",stat.getUtpEnabled(),TransmissionPreference.PREFERENCE_BOOLEAN,"true means allow utp"));
			// The last of the 48 entries, so the version string is the bottom row of the list.
			preferences.add(new TransmissionPreference("version",stat.getVersion(),TransmissionPreference.PREFERENCE_STRING,"long version string '$version ($revision)'",false));
			
			// The list view and adapter are touched only in this runnable, because the loader runs
			// on a worker thread and views may only be changed on the UI thread.
			post(new Runnable() {
				public void run() {
					adapter = new SessionSettingsAdapter(getContext(), preferences);

					// Found on this layout only because the inflated content was added in the
					// constructor. If it were looked up before addView, this would be null.
					listView =(ListView) findViewById(R.id.PreferenceSettingList);
					// Setting the adapter here, with the list already complete, means getCount
					// sees all 48 entries from the first layout pass.
					listView.setAdapter(adapter);
					// Both listeners are set together, so a click and a long press both open the
					// row's edit area.
					listView.setOnItemLongClickListener(SessionSettingsLayout.this);
					listView.setOnItemClickListener(SessionSettingsLayout.this);
				}
			});
		} catch (Exception e) {

			// Any failure lands here, whether network, missing "arguments" or a failed
			// deserialize. It leaves the preferences list partly filled and never handed to an
			// adapter, and says so.
			AtgL.e("error ", e);
			// The toast is posted for the same reason as the success path: a worker thread cannot
			// show it directly.
			post(new Runnable() {
				public void run() {
					Toast.makeText(getContext(), R.string.toast_failed_to_get_session_stat, Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * The cast holds because the adapter's getView always returns a SessionSettingsAdapterView.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		AtgL.i("atg","SessionSettingsLayout item onItemLongClick ");
		
		((SessionSettingsAdapterView) view).setVisibleEditArea();
		
		// Returning false reports the long press as not consumed by this listener.
		return false;
	}

	/**
	 * Does the same as a long press, so a single tap is enough to open an editable row's edit
	 * area.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		((SessionSettingsAdapterView) view).setVisibleEditArea();
	}

}
