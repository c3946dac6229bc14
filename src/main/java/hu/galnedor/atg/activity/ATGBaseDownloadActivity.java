/*
 * Adds the download flow to the base activity. The DIALOG_ID_DOWNLOAD_TYPE dialog is created with
 * an empty list, and onPrepareDialog fills it each time with the protocols the current
 * Transmission config allows. Each entry carries the caller's bundle, which holds a "torrentGet"
 * and a "single" flag. Picking an entry dismisses the dialog and calls startDownload, which builds
 * a DownloadRequest from that protocol's server settings, passes it to a download thread and opens
 * DownloadActivity. The remaining dialogs are plain alerts, and unknown ids go to the base class.
 */
package hu.galnedor.atg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.download.DownloadActivity;
import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.activity.download.thread.FtpDownloadThread;
import hu.galnedor.atg.activity.download.thread.ScpDownloadThread;
import hu.galnedor.atg.activity.download.thread.SftpDownloadThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.GeneralMenuItem;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.pref.TransmissionConfig;

public abstract class ATGBaseDownloadActivity extends ATGBaseActivity {

	/**
	 * Reads the message type from the message's data bundle; the timer-refresh branch is empty and
	 * other types are ignored, so messages currently change nothing.
	 */
	public final Handler baseRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle dataBundle = msg.getData();
			int type = dataBundle.getInt(Constants.HANDLER_MESSAGE_TYPE);

			if (type == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The single-argument form only handles the file-not-completed alert, whose Ok button just
		// closes it.
		Dialog dialog = null;

		// file is not complete yet
		if (id == Constants.DIALOG_ID_DOWNLOAD_FILE_NOT_COMPLETED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_file_is_not_compl));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		// download protocol chooser; items are filled in onPrepareDialog
		if (id == Constants.DIALOG_ID_DOWNLOAD_TYPE) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_download_type));

			// The list starts empty and is given its adapter in onPrepareDialog, which runs on
			// every show, so the choices follow the current config.
			builder.setItems(new CharSequence[] {}, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {

					// Items are GeneralMenuItem objects placed in onPrepareDialog; their Bundle
					// value holds the "torrentGet" and "single" entries.
					GeneralMenuItem<Bundle> listItem = (GeneralMenuItem<Bundle>) ((AlertDialog) dialog).getListView()
							.getAdapter().getItem(item);

					TorrentGet torrentGet = (TorrentGet) listItem.getValue().getSerializable("torrentGet");

					dismissDialog(Constants.DIALOG_ID_DOWNLOAD_TYPE);
					// Protocols are matched by exact label text, so these strings must stay
					// identical to the labels added in onPrepareDialog.
					if (listItem.getLabel().equals("Download with SCP")) {
						startDownload(torrentGet, "SCP",
								listItem.getValue().getBoolean("single"));
					}
					if (listItem.getLabel().equals("Download with SFTP")) {
						startDownload(torrentGet, "SFTP",
								listItem.getValue().getBoolean("single"));
					} else if (listItem.getLabel().equals("Download with FTP")) {
						startDownload(torrentGet, "FTP",
								listItem.getValue().getBoolean("single"));
					}

				}
			});

			dialog = builder.create();

		} else if (id == Constants.DIALOG_ID_DOWNLOAD_TYPE_ERROR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_allow_at_leat_one_protocol));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_ALREADY_ON_DOWNLOAD_LIST) {
			AtgL.d("atg", "In DIALOG_ID_ALREADY_ON_DOWNLOAD_LIST dialog create");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_already_downloading));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			dialog = builder.create();
		} else {

			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		// Entries are added in the order FTP, SFTP, SCP, only for protocols the config allows, and
		// each shares the same bundle. With none allowed the list is empty.
		if (id == Constants.DIALOG_ID_DOWNLOAD_TYPE) {
			TransmissionConfig tc = PreferenceUtil.getCurrentTransmissionConfig(this);

			ArrayAdapter<CharSequence> items = new ArrayAdapter<CharSequence>(this,
					android.R.layout.select_dialog_item);

			if (tc.isFtpDownloadAllowed()) {
				items.add(new GeneralMenuItem<Bundle>("Download with FTP", bundle));
			}
			if (tc.isSftpDownloadAllowed()) {
				items.add(new GeneralMenuItem<Bundle>("Download with SFTP", bundle));
			}
			if (tc.isScpDownloadAllowed()) {
				items.add(new GeneralMenuItem<Bundle>("Download with SCP", bundle));
			}

			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(items);
		}
	}

	/**
	 * True when at least one of FTP, SFTP or SCP download is allowed in the current config.
	 */
	public boolean hasDownloadProtocolConfig() {
		boolean ret = false;

		TransmissionConfig tc = PreferenceUtil.getCurrentTransmissionConfig(this);
		if (tc.isFtpDownloadAllowed() || tc.isSftpDownloadAllowed() || tc.isScpDownloadAllowed()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Builds a DownloadRequest from the current config's host, port and credentials, the
	 * "PREF_KEY_DOWNLOAD_FOLDER" preference (default "download") and the app's known hosts file.
	 * It hands the request to the matching download thread and then opens DownloadActivity. A null
	 * or empty type does nothing, while any other unmatched type still opens DownloadActivity.
	 */
	public void startDownload(final TorrentGet torrentGet, final String type, final boolean single) {

		AtgL.d("atg", "in startDownload ");

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// the SSH servers' keys, trusted on first use, stay in the app's own storage
		String knownHosts = new java.io.File(getFilesDir(), "known_hosts").getPath();

		if (type != null && type.length() != 0) {

			if ("SCP".equals(type)) {
				// SCP takes host, port and credentials from the config's SCP settings.
				DownloadRequest dr = new DownloadRequest(torrentGet,
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getHost(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getPort(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getUsername(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getPassword(),
						type, single ? "single" : null, sharedPrefs.getString("PREF_KEY_DOWNLOAD_FOLDER",
								"download"), knownHosts);

				new ScpDownloadThread(dr);
			} else if ("SFTP".equals(
					type)) {
				// SFTP builds its request from the same SCP settings as the SCP branch.
				DownloadRequest dr = new DownloadRequest(torrentGet,
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getHost(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getPort(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getUsername(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getScpConfig().getPassword(),
						type, single ? "single" : null, sharedPrefs.getString("PREF_KEY_DOWNLOAD_FOLDER",
								"download"), knownHosts);

				new SftpDownloadThread(dr);
			} else if ("FTP".equals(
					type)) {
				// FTP uses the separate FTP settings; like every branch, it still passes the
				// known-hosts path. A true single is passed as the string "single", otherwise
				// null.
				DownloadRequest dr = new DownloadRequest(torrentGet,
						PreferenceUtil.getCurrentTransmissionConfig(this).getFtpConfig().getHost(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getFtpConfig().getPort(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getFtpConfig().getUsername(),
						PreferenceUtil.getCurrentTransmissionConfig(this).getFtpConfig().getPassword(),
						type, single ? "single" : null, sharedPrefs.getString("PREF_KEY_DOWNLOAD_FOLDER",
								"download"), knownHosts);

				new FtpDownloadThread(dr);
			}

			//start downloadActivity
			Intent newIntentDownload = new Intent(getApplicationContext(), DownloadActivity.class);
			// Reached for any non-empty type, even one that matched no branch above.
			startActivityForResult(newIntentDownload, 0);
		}
	}
}
