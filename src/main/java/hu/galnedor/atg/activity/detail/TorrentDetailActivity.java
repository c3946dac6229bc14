/*
 * Shows one torrent's details and lets the user act on it. The torrent arrives serialized in the
 * intent extras and is kept in torrentGet. It is replaced whenever the refresh thread registered
 * in onResume posts a timer message to detailActivityhandler, which then has TorrentDetailLayout
 * redraw from getTorrentGet. Menu actions open dialogs, start FilesActivity, or hand the torrent's
 * id to a BackgroundTaskThread. onPrepareOptionsMenu shows, hides or disables items according to
 * the torrent's current status and completion.
 */
package hu.galnedor.atg.activity.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseDownloadActivity;
import hu.galnedor.atg.activity.detail.files.FilesActivity;
import hu.galnedor.atg.threads.BackgroundTaskThread;
import hu.galnedor.atg.threads.RefreshTorrentGetThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.ArrayList;
import java.util.Properties;

public class TorrentDetailActivity extends ATGBaseDownloadActivity {

	/**
	 * A new thread is made in every onResume and deregistered in onPause, so only the resumed
	 * activity receives refreshes.
	 */
	private RefreshTorrentGetThread refreshTorrentGetThread = null;

	/**
	 * The current snapshot, read by the layout and the menu and replaced on each timer message.
	 */
	private TorrentGet torrentGet;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		trackPageView("/PAGE_VIEW_DETAIL");

		// This must be set before the layout is built, because the TorrentDetailLayout constructor
		// calls refresh, which reads getTorrentGet.
		torrentGet = (TorrentGet) (getIntent().getExtras()).getSerializable("torrentGet");

		// A failure while building the layout is only logged, and the activity continues without
		// its detail layout.
		try {
			setCurrentLayout(new TorrentDetailLayout(this));
		} catch (Exception e) {
			AtgL.e("atg", "", e);
		}

	}

	/**
	 * The cast relies on the current layout being the TorrentDetailLayout set in onCreate.
	 */
	public void refreshedByTimer() {
		AtgL.d("atg", "refresh STAT request from RefreshTimerThread");

		((TorrentDetailLayout) getCurrentLayout()).refresh();
	}

	public final Handler detailActivityhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			AtgL.d("atg", "In MainActivity messageHandler");

			// Only timer refresh messages are handled, and any other type is ignored. The new
			// snapshot is stored before the error check and the redraw, so the layout reads fresh
			// data.
			if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {

				torrentGet = (TorrentGet) (msg.getData().getSerializable(
						Constants.MESSAGE_TORRENT_GET));

				checkBackgroundOpError();

				refreshedByTimer();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Bundle bundle = null;

		// A list with one element is used because BackgroundTaskThread takes a list of ids even
		// for a single torrent.
		ArrayList<Long> idAsList = new ArrayList<Long>();

		switch (item.getItemId()) {

		case R.id.detailDownload:

			// A torrent that is already being downloaded gets a notice instead of the download
			// type dialog.
			if (DownloadStateStore.getInstance().isAlreadyDownloading(torrentGet)) {
				showDialog(Constants.DIALOG_ID_ALREADY_ON_DOWNLOAD_LIST);
				break;
			}

			// nothing's downloading yet
			bundle = new Bundle();
			bundle.putSerializable("torrentGet", torrentGet);

			// Both dialogs receive the torrent in the bundle. The choice depends only on whether a
			// download protocol is configured.
			if (hasDownloadProtocolConfig()) {
				showDialog(Constants.DIALOG_ID_DOWNLOAD_TYPE, bundle);
			} else {
				showDialog(Constants.DIALOG_ID_DOWNLOAD_TYPE_ERROR, bundle);
			}

			break;

		case R.id.detailShowFiles:
			bundle = new Bundle();
			bundle.putSerializable("torrentGet", torrentGet);
			Intent newIntentFile = new Intent(getApplicationContext(), FilesActivity.class);
			newIntentFile.putExtras(bundle);
			// Request code 0, and no result handling for it appears in this class.
			startActivityForResult(newIntentFile, 0);
			break;
		case R.id.detailStart:

			idAsList.add(torrentGet.getId());

			// Building the thread with the operation type, this activity and the ids is the whole
			// call. The toast only says that the operation will be carried out.
			new BackgroundTaskThread(Constants.THREAD_START, this, idAsList);
			Toast toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
			break;

		case R.id.detailStop:

			idAsList.add(torrentGet.getId());

			new BackgroundTaskThread(Constants.THREAD_STOP, this, idAsList);
			toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
			break;

		case R.id.detailRemove:

			idAsList.add(torrentGet.getId());

			new BackgroundTaskThread(Constants.THREAD_REMOVE, this, idAsList);
			toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
			// Remove, verify and remove-and-delete close the detail screen after queuing, while
			// start and stop keep it open.
			finish();
			break;

		case R.id.detailVerify:

			idAsList.add(torrentGet.getId());

			new BackgroundTaskThread(Constants.THREAD_VERIFY, this, idAsList);
			toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
			finish();
			break;

		case R.id.detailRemoveAndDelete:
			idAsList.add(torrentGet.getId());

			new BackgroundTaskThread(Constants.THREAD_REMOVE_AND_DELETE, this, idAsList);
			toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
			finish();
			break;

		case R.id.detailSetPriority:

			// An empty bundle is enough because the priority dialog built in onCreateDialog needs
			// no arguments.
			showDialog(Constants.DIALOG_ID_SET_PRIORITY, new Bundle());
			break;

		}

		// True is returned for every item, including ids that match no case.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_fordetail, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (torrentGet != null) {
			// While checking, start, stop and verify are all hidden. Otherwise stop shows for
			// downloading or seeding, start shows for other states, and verify hides only while
			// downloading.
			if (torrentGet.getStatus() == Constants.getStatusCheckingValue()) {
				menu.findItem(R.id.detailStart).setVisible(false);
				menu.findItem(R.id.detailStop).setVisible(false);
				menu.findItem(R.id.detailVerify).setVisible(false);
			} else {

				if ((torrentGet.getStatus() == Constants.getStatusDownloadingValue()) || torrentGet.getStatus() == Constants.getStatusSeedingValue()) {
					menu.findItem(R.id.detailStart).setVisible(false);
					menu.findItem(R.id.detailStop).setVisible(true);
				} else {
					menu.findItem(R.id.detailStart).setVisible(true);
					menu.findItem(R.id.detailStop).setVisible(false);
				}

				if (torrentGet.getStatus() == Constants.getStatusDownloadingValue()) {
					menu.findItem(R.id.detailVerify).setVisible(false);
				} else {
					menu.findItem(R.id.detailVerify).setVisible(true);
				}

				try {
					// Download appears only when the valid bytes equal the total size, for example
					// 500 of 500 but not 499 of 500. It is enabled only with a non-empty file
					// list.
					if (torrentGet.getHaveValid().longValue() == torrentGet.getTotalSize().longValue()) {
						if (torrentGet.getFiles() == null || torrentGet.getFiles().size() == 0) {
							menu.findItem(R.id.detailDownload).setVisible(true);
							menu.findItem(R.id.detailDownload).setEnabled(false);
						} else {
							menu.findItem(R.id.detailDownload).setVisible(true);
							menu.findItem(R.id.detailDownload).setEnabled(true);
						}
					} else {
						menu.findItem(R.id.detailDownload).setVisible(false);
					}
				} catch (Exception e) {
					AtgL.e("mi van", e);
					menu.findItem(R.id.detailDownload).setVisible(false);
				}


			}

			// Show files depends only on the file list, whatever the status.
			if (torrentGet.getFiles() == null || torrentGet.getFiles().size() == 0) {
				menu.findItem(R.id.detailShowFiles).setEnabled(false);
			} else {
				menu.findItem(R.id.detailShowFiles).setEnabled(true);
			}


		} else {
			// Without a torrent, the operations group is hidden and download and show files are
			// disabled.
			menu.findItem(R.id.detailOperation).setVisible(false);
			menu.findItem(R.id.detailDownload).setEnabled(false);
			menu.findItem(R.id.detailShowFiles).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = null;
		if (id == Constants.DIALOG_ID_SET_PRIORITY) {

			// The click handler compares these labels as strings. The values -1, 0 and 1 sent for
			// them map back in TorrentDetailLayout as below zero low, zero normal, above zero
			// high.
			final String items[] = { "Low", "Normal", "High" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_set_priority));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					String listItem = (String) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);

					if ("Low".equals(listItem)) {
						callSetPriorityInBackground(-1);
					} else if ("Normal".equals(listItem)) {
						callSetPriorityInBackground(0);
					} else if ("High".equals(listItem)) {
						callSetPriorityInBackground(1);
					}

				}
			});
			result = builder.create();
		} else {
			result = super.onCreateDialog(id, args);
		}
		return result;
	}

	/**
	 * The id and level go into a Properties object under the keys ID and VALUE for the
	 * THREAD_SET_PRIORITY task.
	 */
	public void callSetPriorityInBackground(long level) {

		Properties prop = new Properties();
		prop.put("ID", torrentGet.getId());
		prop.put("VALUE", level);
		new BackgroundTaskThread(Constants.THREAD_SET_PRIORITY, this, prop);
		Toast toast = Toast.makeText(TorrentDetailActivity.this, getString(R.string.toast_op_will_be_executed), 2000);
		toast.show();

	}

	public TorrentGet getTorrentGet() {
		return torrentGet;
	}

	public void setTorrentGet(TorrentGet torrentGet) {
		this.torrentGet = torrentGet;
	}

	@Override
	protected void onResume() {

		// This reads torrentGet's id, so it relies on the snapshot from the intent extras being
		// present.
		refreshTorrentGetThread = new RefreshTorrentGetThread(getString(R.string.backround_opp_detail_handler), torrentGet.getId());
		refreshTorrentGetThread.register(this, detailActivityhandler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Deregistering stops timer messages from reaching the handler while the activity is
		// paused.
		refreshTorrentGetThread.deregister(this);
		super.onPause();
	}
}
