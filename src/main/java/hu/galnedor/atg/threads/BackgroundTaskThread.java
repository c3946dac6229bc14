/*
 * Runs one user-triggered job on its own thread against the Transmission server, an RSS feed or
 * torrent search sites, and records the job's progress in the shared ATGThreadStore. A numeric
 * type picks both the label shown for the job and the routine that run calls. The untyped prop
 * field carries that routine's input, so caller and type must agree on its runtime class. Each
 * routine reports failure only by setting an error message on the job's ATGThreadVO, which run
 * then turns into a failed or finished state. Jobs that return data post it as a Bundle through
 * the Handler.
 */
package hu.galnedor.atg.threads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.rss.RssUtil;
import hu.galnedor.atg.util.ATGThread;
import hu.galnedor.atg.util.ATGThreadStore;
import hu.galnedor.atg.util.ATGThreadVO;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.FileUtil;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SearchResult;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.pref.RssConfig;
import hu.galnedor.atg.util.search.ExtraTorrentSearchResultParser;
import hu.galnedor.atg.util.search.KickAssSearchResultParser;
import hu.galnedor.atg.util.search.PirateBaySearchResultParser;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class BackgroundTaskThread extends ATGThread {

	/**
	 * Input whose class depends on type: a List of Long torrent ids for start, stop, verify and
	 * remove jobs, a TorrentGet list for start-all and pause-all, Properties for priority, a path
	 * String for upload and file delete, a query String for search, an RssConfig for RSS and a
	 * single Long id for torrent-get.
	 */
	private Serializable prop;
	private Activity activity;
	/**
	 * Set only by the four-argument constructor; the RSS, search and torrent-get routines post to
	 * it, so those types need that constructor.
	 */
	private Handler handler;
	private int type;

	/**
	 * The thread starts itself as the last step, after every field is assigned, so run always sees
	 * them set; this form leaves handler null.
	 */
	public BackgroundTaskThread(int type, Activity activity, Serializable prop) {
		// The label is computed by a static method because it is an argument to super, where
		// instance fields cannot yet be used.
		super(getBoType(type, activity));
		this.type = type;
		this.activity = activity;
		this.prop = prop;
		start();
	}

	public BackgroundTaskThread(int type, Handler handler, Activity activity, Serializable prop) {
		super(getBoType(type, activity));
		this.handler = handler;
		this.type = type;
		this.activity = activity;
		this.prop = prop;
		start();
	}

	/**
	 * Maps a type code to its localized job label; any code not listed here yields the empty
	 * string.
	 */
	private static String getBoType(int type, Activity activity) {
		String ret = "";
		if (type == Constants.THREAD_RSS) {
			ret = activity.getString(R.string.backround_opp_rss_search);
		} else if (type == Constants.THREAD_SEARCH) {
			ret = activity.getString(R.string.backround_opp_torrent_search);
		} else if (type == Constants.THREAD_START_ALL) {
			ret = activity.getString(R.string.backround_opp_start_all);
		} else if (type == Constants.THREAD_PAUSE_ALL) {
			ret = activity.getString(R.string.backround_opp_pause_all);
		} else if (type == Constants.THREAD_TEMP_SET_ON) {
			ret = activity.getString(R.string.backround_opp_temporary_speed_on);
		} else if (type == Constants.THREAD_TEMP_SET_OFF) {
			ret = activity.getString(R.string.backround_opp_temporary_speed_off);
		} else if (type == Constants.THREAD_START) {
			ret = activity.getString(R.string.backround_opp_start_torrent);
		} else if (type == Constants.THREAD_STOP) {
			ret = activity.getString(R.string.backround_opp_stop_torrent);
		} else if (type == Constants.THREAD_TORRENT_GET) {
			ret = activity.getString(R.string.backround_opp_torrent_get);
		} else if (type == Constants.THREAD_REMOVE) {
			ret = activity.getString(R.string.backround_opp_remove_torrent);
		} else if (type == Constants.THREAD_REMOVE_AND_DELETE) {
			ret = activity.getString(R.string.backround_opp_remove_and_delete);
		} else if (type == Constants.THREAD_VERIFY) {
			ret = activity.getString(R.string.backround_opp_verify_torrent);
		} else if (type == Constants.THREAD_UPLOAD) {
			ret = activity.getString(R.string.backround_opp_torrent_upload);
		} else if (type == Constants.THREAD_DELETE_FILE) {
			ret = activity.getString(R.string.backround_opp_file_delete);
		} else if (type == Constants.THREAD_SET_PRIORITY) {
			ret = activity.getString(R.string.backround_opp_set_priority);
		}
		return ret;
	}

	@Override
	public void run() {
		AtgL.i("atg", "in GeneratingDialogThread");
		// Kept as a double so the division below gives fractional seconds.
		double start = System.currentTimeMillis();
		ATGThreadVO avo = new ATGThreadVO(getBoType(), ATGThreadVO.STATE_PROCESSING);
		// The job is added to the store before any work, so it is listed as processing while its
		// routine runs.
		ATGThreadStore.getInstance().addATGThreadVO(avo);
		// A type with no branch here runs nothing and still ends as finished, since no error
		// message gets set.
		if (type == Constants.THREAD_RSS) {
			processThreadRss(avo);
		} else if (type == Constants.THREAD_SEARCH) {
			processThreadSearch(avo);
		} else if (type == Constants.THREAD_START_ALL) {
			processStartAll(avo);
		} else if (type == Constants.THREAD_PAUSE_ALL) {
			processPauseAll(avo);
		} else if (type == Constants.THREAD_TEMP_SET_ON) {
			processSetTempOn(avo);
		} else if (type == Constants.THREAD_TEMP_SET_OFF) {
			processSetTempOff(avo);
		} else if (type == Constants.THREAD_START) {
			processStart(avo);
		} else if (type == Constants.THREAD_STOP) {
			processStop(avo);
		} else if (type == Constants.THREAD_VERIFY) {
			processVerify(avo);
		} else if (type == Constants.THREAD_REMOVE) {
			processRemove(avo);
		} else if (type == Constants.THREAD_REMOVE_AND_DELETE) {
			processRemoveAndDelete(avo);
		} else if (type == Constants.THREAD_TORRENT_GET) {
			processTorrentGet(avo);
		} else if (type == Constants.THREAD_UPLOAD) {
			processTorrentUpload(avo);
		} else if (type == Constants.THREAD_DELETE_FILE) {
			processTorrentFileDelete(avo);
		} else if (type == Constants.THREAD_SET_PRIORITY) {
			processSetPriority(avo);
		}
		double end = System.currentTimeMillis();
		avo.setEnd(new Date());
		// An error message set by any routine is the only signal of failure; routines never throw
		// out of here.
		if (avo.getErrorMessage() == null) {
			avo.setState(ATGThreadVO.STATE_FINISHED);
		} else {
			avo.setState(ATGThreadVO.STATE_FAILED);
		}
		// For example, start 1000 and end 3500 milliseconds give 2.5 seconds.
		avo.setExecutionTime((end - start) / 1000);
	}

	private void processSetPriority(ATGThreadVO avo) {
		// prop must be Properties whose ID and VALUE entries are Long; a value of another class
		// fails its cast inside the try and ends as the unknown-error message.
		Properties pr = (Properties) prop;
		try {
			HttpUtil.setPrioirity((Long) pr.get("ID"), (Long) pr.get("VALUE"),
					PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			// Each failure class maps to its own message; SocketTimeoutException has to be caught
			// before Exception or the compiler rejects the unreachable catch.
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processTorrentFileDelete(ATGThreadVO avo) {
		try {
			// prop is a path String; only a SecurityException or another thrown exception marks
			// the job failed here.
			File file = new File((String) prop);
			file.delete();
		} catch (SecurityException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_security));
		} catch (Exception e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processTorrentUpload(ATGThreadVO avo) {
		try {
			// The whole torrent file is read into memory and sent in a single upload request.
			byte[] torrent = FileUtil.getFileContent((String) prop);
			// A reply whose arguments hold no torrent-added object is counted as an unknown
			// failure.
			if (HttpUtil.callTransmission(JSONUtil.getUploadRequest(1, torrent),
					PreferenceUtil.getCurrentTransmissionConfig(activity)).getJSONObject("arguments")
					.getJSONObject("torrent-added") == null) {
				avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
			}
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processRemove(ATGThreadVO avo) {
		// prop is the list of torrent ids sent in one remove call.
		List<Long> pr = (List<Long>) prop;
		try {
			HttpUtil.removeTorrents(pr, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processVerify(ATGThreadVO avo) {
		// prop is the list of torrent ids to verify in one call.
		List<Long> pr = (List<Long>) prop;
		try {
			HttpUtil.verifyTorrents(pr, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processRemoveAndDelete(ATGThreadVO avo) {
		// prop is the list of torrent ids; the server removes the torrents and deletes their data.
		List<Long> pr = (List<Long>) prop;
		try {
			HttpUtil.removeAndDeleteTorrents(pr, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processStart(ATGThreadVO avo) {
		// prop is the list of torrent ids to start in one call.
		List<Long> pr = (List<Long>) prop;
		try {
			HttpUtil.startTorrents(pr, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processStop(ATGThreadVO avo) {
		// prop is the list of torrent ids to stop in one call.
		List<Long> pr = (List<Long>) prop;
		try {
			HttpUtil.stopTorrents(pr, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	public void processThreadRss(ATGThreadVO avo) {

		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		try {
			// The message type is put before the download, so it is present even when the download
			// fails.
			data.putInt(Constants.HANDLER_MESSAGE_TYPE, Constants.MESSAGE_RSS_DOWNLOAD);
			data.putSerializable(Constants.HANDLER_RSS_LIST, RssUtil.getRssItems((RssConfig) prop));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
		// The message is sent whether or not the download succeeded; after a failure the bundle
		// has the type but no RSS list, so the receiver must cope with a missing list.
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void processTorrentGet(ATGThreadVO avo) {

		try {
			// Unlike RSS, this message is sent only on success; on failure the handler gets
			// nothing.
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			// prop is the single torrent id to fetch.
			TorrentGet tg = HttpUtil.getTorrentGet((Long) prop, activity);

			data.putString(Constants.HANDLER_MESSAGE_TYPE, Constants.MESSAGE_TORRENT_GET);
			data.putSerializable(Constants.HANDLER_TORRENT_GET, tg);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	public void processThreadSearch(ATGThreadVO avo) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();

		// Results from the three sites are appended in this order: PirateBay, then KickAss, then
		// ExtraTorrent.
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		try {
			// Each site has its own try, so a failing site is logged and skipped while the others
			// still run.
			list.addAll(new PirateBaySearchResultParser().getSearchResult((String) prop,
					PreferenceUtil.getConnectionTimeout(activity)));
			
		} catch (Exception e) {
			AtgL.e("atg", "", e);
		}
		AtgL.d("atg", "size after piratebay: " + list.size());
		try {
			list.addAll(new KickAssSearchResultParser().getSearchResult((String) prop,
					PreferenceUtil.getConnectionTimeout(activity)));
		} catch (Exception e) {
			AtgL.e("atg", "", e);
		}
		AtgL.d("atg", "size after kisckass: " + list.size());

		try {
			list.addAll(new ExtraTorrentSearchResultParser().getSearchResult((String) prop,
					PreferenceUtil.getConnectionTimeout(activity)));
		} catch (Exception e) {
			AtgL.e("atg", "", e);
		}
		AtgL.d("atg", "size after extra: " + list.size());

		// avo never gets an error message in this routine, so the job always ends as finished and
		// the handler always gets the list, empty if every site failed.
		data.putInt(Constants.HANDLER_MESSAGE_TYPE, Constants.MESSAGE_SEARCH);
		data.putSerializable(Constants.HANDLER_SEARCH, list);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@SuppressWarnings("unchecked")
	private void processStartAll(ATGThreadVO avo) {
		try {
			ArrayList<TorrentGet> list = (ArrayList<TorrentGet>) prop;
			ArrayList<Long> ids = new ArrayList<Long>();
			// Collects ids of torrents that are neither downloading nor seeding; with statuses
			// downloading, stopped and seeding, only the stopped one's id is sent.
			for (TorrentGet tg : list) {
				if (tg.getStatus().longValue() == Constants.getStatusDownloadingValue()
						|| tg.getStatus().longValue() == Constants.getStatusSeedingValue()) {
					// already running, nothing to start
					continue;
				}
				ids.add(tg.getId());
			}
			// The start call is made even when no id was collected.
			HttpUtil.startTorrents(ids, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	@SuppressWarnings("unchecked")
	private void processPauseAll(ATGThreadVO avo) {
		ArrayList<TorrentGet> list = (ArrayList<TorrentGet>) prop;
		ArrayList<Long> ids = new ArrayList<Long>();
		// The inverse of start-all: only downloading or seeding torrents are collected for
		// stopping.
		for (TorrentGet tg : list) {
			if (tg.getStatus().longValue() == Constants.getStatusDownloadingValue()
					|| tg.getStatus().longValue() == Constants.getStatusSeedingValue()) {
				ids.add(tg.getId());
			}
		}
		try {
			HttpUtil.stopTorrents(ids, PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processSetTempOn(ATGThreadVO avo) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Both limits are stored as strings defaulting to "100"; a non-numeric value makes
		// Integer.valueOf throw below and ends as the unknown-error message.
		String up = sharedPrefs.getString("PREF_KEY_TEMPORARY_UP_V2", "100");
		String down = sharedPrefs.getString("PREF_KEY_TEMPORARY_DOWN_V2", "100");
		try {
			HttpUtil.setAlternateSpeed(PreferenceUtil.getCurrentTransmissionConfig(activity), Integer.valueOf(up),
					Integer.valueOf(down));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

	private void processSetTempOff(ATGThreadVO avo) {
		try {
			// Needs no input; prop is ignored.
			HttpUtil.setAlternateSpeedOff(PreferenceUtil.getCurrentTransmissionConfig(activity));
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			avo.setErrorMessage(activity.getString(R.string.error_background_unknown));
		}
	}

}
