/*
 * Main screen of the client: a five-page swipeable torrent list fed by a background refresh timer,
 * plus menus and dialogs that open other screens or queue background operations. The timer
 * delivers each refreshed list through mainActivityhandler, which calls refreshedByTimer. That
 * method stores the list in lastTorrentList, pushes it to every page layout that already exists,
 * and then offers any URL or file shared into the app. Page fragments register their layouts back
 * on the activity in onCreateView, so a refresh reaches only pages that have been built. Dialogs
 * use the managed showDialog API: onCreateDialog builds each one and caches it, and
 * onPrepareDialog refills the list-style ones with GeneralMenuItem entries whose labels the click
 * handlers match exactly. onResume registers with the refresh thread and onDestroy deregisters.
 */
package hu.galnedor.atg.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.activity.detail.TorrentDetailActivity;
import hu.galnedor.atg.activity.download.DownloadActivity;
import hu.galnedor.atg.activity.fileupload.FileUploadActivity;
import hu.galnedor.atg.activity.filter.FilterActivity;
import hu.galnedor.atg.activity.init.InitActivity;
import hu.galnedor.atg.activity.preference.ATGPreferenceActivity;
import hu.galnedor.atg.activity.rss.RssActivity;
import hu.galnedor.atg.activity.sessionstat.SessionStatisticActivity;
import hu.galnedor.atg.activity.threads.ThreadsActivity;
import hu.galnedor.atg.threads.BackgroundTaskThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.FileUtil;
import hu.galnedor.atg.util.FilterConditionStore;
import hu.galnedor.atg.util.GeneralMenuItem;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.SessionStatStore;
import hu.galnedor.atg.util.StatisticStore;
import hu.galnedor.atg.util.json.SessionStat;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.compare.TorrentGetComparator;
import hu.galnedor.atg.util.pref.RssConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends ATGBaseActivity implements DialogInterface.OnClickListener {

	/**
	 * Page count for MyAdapter. It must match the positions ArrayListFragment.onCreateView handles
	 * (0 to 4), because any other position gets a null view.
	 */
	private static final int NUM_ITEMS = 5;

	/**
	 * Each list page's fragment sets one of these on its activity in onCreateView, and
	 * refreshTorrentList updates every one that is not null.
	 */
	public TorrentListLayout torrentListLayoutAll;
	/**
	 * Page positions that fill these: active is 1, downloading 2, seeding 3, paused 4, and "all"
	 * is 0. This order differs from the order of the fields.
	 */
	public TorrentListLayout torrentListLayoutDownloading;
	public TorrentListLayout torrentListLayoutPaused; 
	public TorrentListLayout torrentListLayoutActive;
	public TorrentListLayout torrentListLayoutSeeding;

	/**
	 * The adapter creates page fragments lazily, which is why the layout fields above can still be
	 * null during a refresh.
	 */
	private MyAdapter mAdapter;
	private ViewPager mPager;

	/**
	 * The latest list from the refresh timer, replaced by reference on each refresh. It starts
	 * empty, so Start all and Pause all do nothing until the first refresh arrives. Background
	 * operations and newly created page layouts are given this same list.
	 */
	public ArrayList<TorrentGet> lastTorrentList = new ArrayList<TorrentGet>();

	/**
	 * A URL or subject shared into the app, kept until refreshedByTimer offers it and then
	 * cleared.
	 */
	private CharSequence sentUrl;
	private CharSequence sentSubject;
	/**
	 * A shared file path or content URI string. It is cleared once offered, while sentFilePath
	 * keeps the value for the upload confirmation's Yes button.
	 */
	private CharSequence sentFile;
	private CharSequence sentFilePath;

	/**
	 * Handler for messages.
	 */
	public final Handler mainActivityhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AtgL.d("atg", "In MainActivity messageHandler");
			// Sent when a send operation finishes, and closes the progress dialog opened under
			// DIALOG_ID_SENDING.
			if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_SENDING_DONE){
				
				MainActivity.this.dismissDialog(Constants.DIALOG_ID_SENDING);
				
			} else if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {
				AtgL.d("atg", "In MainActivity messageHandler - "+Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
				ArrayList<TorrentGet> torrentList = (ArrayList<TorrentGet>) msg.getData()
					.getSerializable(Constants.MESSAGE_TORRENT_LIST);
				MainActivity.this.checkBackgroundOpError();
				MainActivity.this.refreshedByTimer(torrentList);
				// Checked after every timer refresh, so the no-internet dialog comes back while
				// the device stays offline.
				ConnectivityManager cm = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
				if( (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().isConnectedOrConnecting() == false)){
					MainActivity.this.showDialog(Constants.DIALOG_ID_NO_INTERNET);
				}
			} 
		}
	};
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		trackPageView("/PAGE_VIEW_MAIN");

		setContentView(R.layout.torrent_list);

		// The pager asks MyAdapter for fragments. Every page-change callback except onPageSelected
		// is left empty, and that one keeps currentPage in step for moveLeft and moveRight.
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int pos) {
				MainActivity.this.setCurrentPage(pos);
			}

			public void onPageScrollStateChanged(int pos) {
			}});
		// Without a current server config, the activity hands over to InitActivity and finishes.
		// The shared-intent handling and speed-label setup below are then skipped, so no received
		// URL or file is kept.
		if (PreferenceUtil.getCurrentTransmissionConfig(this) == null){
			Intent newIntentSettings = new Intent(
					this.getApplicationContext(), InitActivity.class);
			startActivityForResult(newIntentSettings, 0);
			AtgL.d("Redirected to INIT");
			finish();
		} else {

			initAdView();

			if (getIntent() != null && getIntent().getExtras() != null){
				// EXTRA_TEXT is taken as a possible URL, and EXTRA_STREAM as a possible file.
				sentUrl = getIntent().getExtras().getCharSequence("android.intent.extra.TEXT");
				Uri stream = (Uri) getIntent().getExtras().get("android.intent.extra.STREAM");
				// A content-scheme stream has no file path: it is kept whole and read through the
				// content resolver.
				sentFile = stream == null ? null : ContentResolver.SCHEME_CONTENT.equals(stream.getScheme()) ? stream.toString() : stream.getPath();
				// A shared path that resolves inside the app's own data directory is dropped, as
				// is any path whose canonical form can't be computed.
				if (isInsideAppDataDir(sentFile)) {
					sentFile = null;
				}
				this.setSentFilePath(sentFile);
				AtgL.d("atg", "received URL : "+sentUrl);
				// The subject is read only when a URL came with it. It is passed along as an RSS
				// name hint.
				if (sentUrl != null){
					sentSubject = getIntent().getExtras().getCharSequence("android.intent.extra.SUBJECT");
				}
			}

			TextView uploadSpeed = (TextView) this.findViewById(R.id.AlluploadSpeed);
			TextView uploadSpeedLabel = (TextView) this.findViewById(R.id.AlluploadSpeedLabel);
			TextView downloadSpeed = (TextView) this.findViewById(R.id.AlldownloadSpeed);
			TextView downloadSpeedLabel = (TextView) this.findViewById(R.id.AlldownloadSpeedLabel);

			// Tapping the upload speed or its label pages left, and tapping the download speed or
			// its label pages right.
			uploadSpeed.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					MainActivity.this.moveLeft();
				}});

			uploadSpeedLabel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					MainActivity.this.moveLeft();
				}});

			downloadSpeed.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					MainActivity.this.moveRight();
				}});

			downloadSpeedLabel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					MainActivity.this.moveRight();
				}});

		}

		// Runs whether or not the activity was just redirected to InitActivity above.
		ConnectivityManager cm = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
		if( (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().isConnectedOrConnecting() == false)){
			this.showDialog(Constants.DIALOG_ID_NO_INTERNET);
		}
	}

	/**
	 * Refreshes the list and offers the received URL or file, if any.
	 * @param torrentList
	 */
	public synchronized void refreshedByTimer(ArrayList<TorrentGet> torrentList){
		AtgL.d("atg", "refresh request from RefreshTimerThread");
		
		if (torrentList != null)
			this.refreshTorrentList(torrentList);

		
		if (sentUrl != null) {
			trackEvent("RECEIVED", "URL", "SENT_URL", 1);
			Bundle bundle = new Bundle();
			bundle.putCharSequence("sentUrl", sentUrl);
			bundle.putCharSequence("sentSubject", sentSubject);
			sentSubject = null;
			sentUrl = null;
			this.showDialog(Constants.DIALOG_ID_UPLOAD_QUESTION, bundle);
		}
		else if (sentFile != null) {
			trackEvent("RECEIVED", "FILE", "SENT_FILE", 1);
			Bundle bundle = new Bundle();
			bundle.putCharSequence("sentFile", sentFile);
			sentFile = null;
			this.showDialog(Constants.DIALOG_ID_UPLOAD_QUESTION_FILE, bundle);
		}
	}

	/**
	 * True when the canonical form of path equals the app data directory or lies beneath it, which
	 * catches "..", symlinks and similar routes into that directory. For example, with a data
	 * directory of /data/data/app, "/data/data/app/../app/x" resolves inside it. An IOException
	 * counts as inside, so the caller drops the path.
	 */
	private boolean isInsideAppDataDir(CharSequence path) {
		if (path == null) {
			return false;
		}
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path.toString()).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * The shared file's bytes: a content-scheme stream through the content resolver, anything
	 * else from its path. As with FileUtil, a failed read is logged and leaves what was read.
	 */
	private byte[] getSentFileContent(String sent) {
		// Matches the string form that onCreate keeps for content-scheme streams. Plain paths go
		// to FileUtil.
		if (!sent.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
			return FileUtil.getFileContent(sent);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			InputStream input = getContentResolver().openInputStream(Uri.parse(sent));
			try {
				// Copies in 8 KB chunks until read returns -1. The stream is closed in the finally
				// block even when a read fails.
				byte[] buf = new byte[8192];
				int n;
				while ((n = input.read(buf)) != -1) {
					baos.write(buf, 0, n);
				}
			} finally {
				input.close();
			}
		} catch (IOException e) {
			AtgL.e("atg", "error reading shared stream :", e);
		}
		return baos.toByteArray();
	}

	/**
	 * Asks for the page before currentPage. Any exception from the pager is logged and dropped,
	 * and the page stays as it was.
	 */
	public void moveLeft(){
		try{
			mPager.setCurrentItem(getCurrentPage() - 1);
		} catch (Exception e){
			AtgL.e("atg", "onItemClick ", e);	
		}
	}

	public void moveRight(){
		try{
			mPager.setCurrentItem(getCurrentPage() + 1);
		} catch (Exception e){
			AtgL.e("atg", "onItemClick ", e);	
		}
	}

	/**
	 * The torrent is passed to the detail screen as a serializable extra under "torrentGet".
	 */
	public void openDetail(TorrentGet torrentGet){

		Bundle bundle = new Bundle();
		bundle.putSerializable("torrentGet", torrentGet);

		Intent newIntent = new Intent(this.getApplicationContext(),
				TorrentDetailActivity.class);
		newIntent.putExtras(bundle);
		startActivityForResult(newIntent, 0);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Every branch returns true, including ids not handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.openSettings:
			Intent newIntentSettings = new Intent(
					this.getApplicationContext(), ATGPreferenceActivity.class);
			startActivityForResult(newIntentSettings, 0);
			break;

		case R.id.openRss:
			// built anew on each request, so it lists the configs as they are now
			this.removeDialog(Constants.DIALOG_ID_RSS_OPEN_SELECT);
			this.showDialog(Constants.DIALOG_ID_RSS_OPEN_SELECT);
			break;

		case R.id.search:
			this.onSearchRequested();
			break;

		case R.id.sessionStat:
			Intent newIntentStat = new Intent(
					this.getApplicationContext(), SessionStatisticActivity.class);
			startActivityForResult(newIntentStat, 0);
			break;

		case R.id.downloads:
			// With no recorded downloads, an info dialog is shown in place of an empty
			// DownloadActivity.
			if (DownloadStateStore.getInstance().getDownloadStates().size() == 0){
				this.showDialog(Constants.DIALOG_ID_EMPTY_DOWNLOAD_LIST);
			} else {
				Intent newIntentDownload = new Intent(
						this.getApplicationContext(), DownloadActivity.class);
				startActivityForResult(newIntentDownload, 0);
			}
			break;


		// Both bulk operations run on lastTorrentList and are skipped while it is empty.
		case R.id.startAll:
			if (this.lastTorrentList.size() != 0){
				this.startBackgroundOperation(Constants.THREAD_START_ALL);
			}
			break;

		case R.id.pauseAll:
			if (this.lastTorrentList.size() != 0){
				this.startBackgroundOperation(Constants.THREAD_PAUSE_ALL);
			}
			break;

		case R.id.uploadTorrent:
			this.showDialog(Constants.DIALOG_ID_UPLOAD_TORRENT);
			break;

		case R.id.setFilter:
			Intent newIntentFilter = new Intent(
					this.getApplicationContext(), FilterActivity.class);
			startActivityForResult(newIntentFilter, 0);
			break;

		// The menu shows tempSpeedIsOn while alternative speed is enabled (see
		// onPrepareOptionsMenu), so choosing it switches that mode off, and tempSpeedIsOff
		// switches it on.
		case R.id.tempSpeedIsOn:
			this.startBackgroundOperation(Constants.THREAD_TEMP_SET_OFF);
			break;

		case R.id.tempSpeedIsOff:
			this.startBackgroundOperation(Constants.THREAD_TEMP_SET_ON);
			break;
		
		case R.id.checkTorrentFolder:
			Intent newIntentCheckTorrentFolder = new Intent(
					this.getApplicationContext(), FileUploadActivity.class);
			startActivityForResult(newIntentCheckTorrentFolder, 0);
			break;

		case R.id.backgroundThreads:
			Intent newIntentThread = new Intent(
					this.getApplicationContext(), ThreadsActivity.class);
			startActivityForResult(newIntentThread, 0);
			break;
		}
		return true;
	}


	@Override
	protected Dialog onCreateDialog(int id, final Bundle bundle) {
		Dialog dialog = null;

		if (id == Constants.DIALOG_ID_UPLOAD_QUESTION) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_received_url));

			String[] itemsContexMenu = new String[0];
			builder.setItems(itemsContexMenu, new DialogInterface.OnClickListener() {

				@SuppressWarnings( "unchecked" )
				public void onClick(DialogInterface dialog, int item) {
					// The entry comes back from the adapter set in onPrepareDialog and carries the
					// bundle from the showDialog call. The label checks below must equal the
					// labels added there.
					final GeneralMenuItem<Bundle> listItem = (GeneralMenuItem<Bundle>) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);

					MainActivity.this.dismissDialog(Constants.DIALOG_ID_UPLOAD_QUESTION);

					if (listItem.getLabel().equals("RSS feed URL")) {
						Bundle bundleToPass = new Bundle();
						bundleToPass.putBoolean("newRSS", true);
						// The preference screen gets the URL and, when no subject arrived, an
						// empty subject, along with a flag that asks it to create a new RSS
						// config.
						bundleToPass.putString("sentUrl", listItem.getValue().getCharSequence("sentUrl").toString());
						if (listItem.getValue().getCharSequence("sentSubject") != null){
							bundleToPass.putString("sentSubject", listItem.getValue().getCharSequence("sentSubject").toString());
						} else {
							bundleToPass.putString("sentSubject", "");
						}

						Intent newIntentSettings = new Intent(
								MainActivity.this.getApplicationContext(), ATGPreferenceActivity.class);
						newIntentSettings.putExtras(bundleToPass);

						startActivityForResult(newIntentSettings, 0);
					}

					if (listItem.getLabel().equals("Magnet link/ Torrent URL")) {

						// The URL goes to startUpload as its second argument with the first left
						// null, together with the configured connection timeout and the current
						// server config.
						MainActivity.this.startUpload(null, listItem.getValue().getCharSequence("sentUrl").toString(), false, null, null, PreferenceUtil.getConnectionTimeout(MainActivity.this.getApplicationContext()), PreferenceUtil.getCurrentTransmissionConfig(MainActivity.this.getApplicationContext()));
					}
				}
			});

			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_UPLOAD_QUESTION_FILE) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_info));
			// Not cancelable, so only Yes or No closes it.
			builder.setMessage(getString(R.string.message_do_you_want_upload))
			.setCancelable(false).setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Reads sentFilePath, which keeps the value after sentFile is cleared. The
					// cast holds because onCreate stores a String in it.
					MainActivity.this.startUpload(getSentFileContent((String)getSentFilePath()), null, false, null, null, PreferenceUtil.getConnectionTimeout(MainActivity.this.getApplicationContext()), PreferenceUtil.getCurrentTransmissionConfig(MainActivity.this.getApplicationContext()));
				}
			})
			.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();
				}
			});

			dialog = builder.create();
		} else  if (id == Constants.DIALOG_ID_TORRENT_LIST_ITEM_DIALOG){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_torrent_item_operation));

			String[] itemsContexMenu = new String[0];
			// Clicks go to this activity's onClick, which acts on the entries onPrepareDialog adds
			// for the selected torrent.
			builder.setItems(itemsContexMenu, this);

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id, bundle);
		}

		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {

		if (id == Constants.DIALOG_ID_UPLOAD_QUESTION) {

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.select_dialog_item);

			// Each entry carries the whole share bundle, so the click handler can read sentUrl and
			// sentSubject back out of it.
			adapter.add(new GeneralMenuItem<Bundle>("RSS feed URL", bundle));
			adapter.add(new GeneralMenuItem<Bundle>("Magnet link/ Torrent URL", bundle));

			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(adapter);

		} else if (id == Constants.DIALOG_ID_TORRENT_LIST_ITEM_DIALOG){
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.select_dialog_item);

			TorrentGet tg = (TorrentGet)bundle.getSerializable("torrentGet");

			// A torrent being checked gets only the remove and detail entries. Otherwise
			// downloading and seeding torrents get Stop, paused ones get Start, and all of them
			// get Recheck. For example, a seeding torrent shows Stop, Recheck, Remove, Remove and
			// delete, Go to detail.
			if (tg.getStatus().longValue() != Constants.getStatusCheckingValue()){
				if (tg.getStatus().longValue() == Constants.getStatusDownloadingValue())
					adapter.add(new GeneralMenuItem<TorrentGet>("Stop torrent", tg));

				if (tg.getStatus().longValue() == Constants.getStatusPausedValue())
					adapter.add(new GeneralMenuItem<TorrentGet>("Start torrent", tg));

				if (tg.getStatus().longValue() == Constants.getStatusSeedingValue())
					adapter.add(new GeneralMenuItem<TorrentGet>("Stop torrent", tg));

				adapter.add(new GeneralMenuItem<TorrentGet>("Recheck torrent", tg));
			}

			// These labels must match the strings compared in onClick, or the choice does nothing.
			adapter.add(new GeneralMenuItem<TorrentGet>("Remove torrent", tg));
			adapter.add(new GeneralMenuItem<TorrentGet>("Remove and delete torrent", tg));


			adapter.add(new GeneralMenuItem<TorrentGet>("Go to detail", tg));

			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(adapter);

		}
		super.onPrepareDialog(id, dialog, bundle);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == Constants.DIALOG_ID_RSS_OPEN_VIEW) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this
					.getString(R.string.message_downloading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		} else if (id == Constants.DIALOG_ID_RSS_OPEN_SELECT) {
			List<RssConfig> configs = PreferenceUtil
					.getRssConfigs(this);
			// When the menu item is visible, there is at least one config (see
			// onPrepareOptionsMenu), so get(0) below has an element.
			if (configs.size() > 1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.title_rss_config));
				ArrayList<GeneralMenuItem<RssConfig>> list = new ArrayList<GeneralMenuItem<RssConfig>>();

				for (int pos = 0; pos < configs.size(); pos++) {
					list.add(new GeneralMenuItem<RssConfig>(configs.get(pos).getName(), configs.get(pos)));
				}

				// GeneralMenuItem is used as a CharSequence here, so the list converts straight
				// into dialog items. On click the item is read back from the adapter to recover
				// its RssConfig.
				CharSequence[] items = list.toArray(new CharSequence[list.size()]);
				builder.setItems(items,
						new DialogInterface.OnClickListener() {

					@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int item) {

						final GeneralMenuItem<RssConfig> listItem = (GeneralMenuItem<RssConfig>) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
						MainActivity.this.openRss(listItem.getValue());
						MainActivity.this.dismissDialog(Constants.DIALOG_ID_RSS_OPEN_SELECT);
					}
				});

				dialog = builder.create();
			} else {
				// a single config is opened directly, without a dialog
				this.openRss(configs.get(0));
				dialog = super.onCreateDialog(id);
			}
		} else if (id == Constants.DIALOG_ID_CREDITS_OPEN_VIEW) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this
					.getString(R.string.message_reading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		} else if (id == Constants.DIALOG_ID_SENDING) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this
					.getString(R.string.message_sending));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		} else if (id == Constants.DIALOG_ID_MISSING_TR_CLIENT_CONFIG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_configuration_error));
			builder.setMessage(this.getString(R.string.message_missing_active_server));

			dialog = builder.create();

		} else if (id == Constants.DIALOG_ID_EMPTY_DOWNLOAD_LIST) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_info));
			builder.setMessage(this.getString(R.string.message_dowload_list_empty));

			dialog = builder.create();

		} else if (id == Constants.DIALOG_ID_UPLOAD_TORRENT) {
			// setDialogId records this id through the base activity method before the dialog is
			// built.
			setDialogId(id);

			// custom dialog
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.input_dialog);
			dialog.setTitle(this.getString(R.string.title_torrent_url));
			final EditText et = (EditText) dialog.findViewById(R.id.inputValue);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

			final Button uploadButton = (Button) dialog.findViewById(R.id.okButton);
			final Button cancelButton = (Button) dialog.findViewById(R.id.deleteButton);
			// Only the upload button is used, so the second button is hidden.
			cancelButton.setVisibility(View.GONE);

			uploadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					MainActivity.this.dismissDialog(Constants.DIALOG_ID_UPLOAD_TORRENT);
					// The dialog is dismissed first, then whatever text was typed is uploaded as a
					// URL with the current timeout and server config.
					MainActivity.this.startUpload(null, et.getText().toString(), false, null, null, PreferenceUtil.getConnectionTimeout(MainActivity.this.getApplicationContext()), PreferenceUtil.getCurrentTransmissionConfig(MainActivity.this.getApplicationContext()));

				}
			});
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// The cached input dialog would otherwise still show the previous URL, so its text is
		// cleared on each showing.
		if (id == Constants.DIALOG_ID_UPLOAD_TORRENT) {
			EditText et = (EditText)dialog.findViewById(R.id.inputValue);
			et.setText("");
		} 

		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Each known type starts a BackgroundTaskThread over lastTorrentList that reports to
	 * mainActivityhandler, then shows a toast. Any other type does nothing.
	 */
	private void startBackgroundOperation(int type){
		if (type == Constants.THREAD_START_ALL){

			new BackgroundTaskThread(Constants.THREAD_START_ALL, this.mainActivityhandler, this, this.lastTorrentList);

			Toast toast = Toast.makeText(this, getString(R.string.toast_will_be_started), 2000);
			toast.show();
		} else  if (type == Constants.THREAD_PAUSE_ALL){
			new BackgroundTaskThread(Constants.THREAD_PAUSE_ALL, this.mainActivityhandler, this, this.lastTorrentList);

			Toast toast = Toast.makeText(this, getString(R.string.toast_will_be_paused), 2000);
			toast.show();
		} else  if (type == Constants.THREAD_TEMP_SET_OFF){
			new BackgroundTaskThread(Constants.THREAD_TEMP_SET_OFF, this.mainActivityhandler, this, this.lastTorrentList);

			Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
		} else  if (type == Constants.THREAD_TEMP_SET_ON){
			new BackgroundTaskThread(Constants.THREAD_TEMP_SET_ON, this.mainActivityhandler, this, this.lastTorrentList);

			Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
			toast.show();
		}
	}

	/**
	 * The chosen config travels to RssActivity as the serializable extra "rssConfig".
	 */
	public void openRss(RssConfig rssConfig) {

		Bundle bundle = new Bundle();

		bundle.putSerializable("rssConfig", rssConfig);

		Intent newIntent = new Intent(this.getApplicationContext(),
				RssActivity.class);

		newIntent.putExtras(bundle);

		startActivityForResult(newIntent, 0);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		List<RssConfig> configs = PreferenceUtil
				.getRssConfigs(this);
		if (configs == null || configs.size() == 0){
			menu.findItem(R.id.openRss).setVisible(false);
		} else {
			menu.findItem(R.id.openRss).setVisible(true);
		}
		try{
			// Without a stored session statistic both alternative-speed items are hidden.
			// Otherwise exactly one of them is visible, chosen by the mode's current state. Any
			// exception here is dropped, and the menu is still shown.
			SessionStat sstat = SessionStatStore.getInstance().getLasStat();

			if (sstat != null){
				if (sstat.getAltSpeedEnabled() != null && sstat.getAltSpeedEnabled()){
					menu.findItem(R.id.tempSpeedIsOff).setVisible(false);
					menu.findItem(R.id.tempSpeedIsOn).setVisible(true);
				} else {
					menu.findItem(R.id.tempSpeedIsOff).setVisible(true);
					menu.findItem(R.id.tempSpeedIsOn).setVisible(false);
				}
			} else {
				menu.findItem(R.id.tempSpeedIsOff).setVisible(false);
				menu.findItem(R.id.tempSpeedIsOn).setVisible(false);
			}
		} catch (Exception e){
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressWarnings("unchecked")
	public void refreshTorrentList(ArrayList<TorrentGet> torrentListNew) {
		AtgL.d("atg", "refreshing torrent list : "+torrentListNew.size());
		
		this.lastTorrentList = torrentListNew;
		if (torrentListLayoutAll != null)
			torrentListLayoutAll.refresh(torrentListNew);
		if (torrentListLayoutDownloading != null)
			torrentListLayoutDownloading.refresh(torrentListNew);
		if (torrentListLayoutPaused != null)
			torrentListLayoutPaused.refresh(torrentListNew);
		if (torrentListLayoutSeeding != null)
			torrentListLayoutSeeding.refresh(torrentListNew);
		if (torrentListLayoutActive != null) {
			torrentListLayoutActive.refresh(torrentListNew);
		}

		TextView uploadSpeed = (TextView) this.findViewById(R.id.AlluploadSpeed);
		TextView downloadSpeed = (TextView) this.findViewById(R.id.AlldownloadSpeed);

		// The speed captions come from the last values stored in the shared StatisticStore, not
		// from torrentListNew, followed by "/sec".
		uploadSpeed.setText(StatisticStore.getInstance().getCommulativeStatistic().getUploadSpeeds().getLastFormattedStoredValue()+"/sec");
		downloadSpeed.setText(StatisticStore.getInstance().getCommulativeStatistic().getDownloadSpeeds().getLastFormattedStoredValue()+"/sec");

		// The filter row is visible only while FilterConditionStore reports an active filter.
		if (FilterConditionStore.getInstance().isFiltered()){
			this.findViewById(R.id.FilterRow).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.FilterRow).setVisibility(View.GONE);
		}
	}

	public  List<TorrentGet> getLastTorrentList(){
		return this.lastTorrentList;
	}

	/**
	 * A state-saving pager adapter. getItem makes a new ArrayListFragment for the position, and
	 * the fragment's onCreateView picks that page's layout.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			AtgL.d("atg", ">>>>>>>>>>>>>>>>> getItem "+position);
			return ArrayListFragment.newInstance(position);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			AtgL.d("atg", ">>>>>>>>>>>>>>>>> instantiateItem "+position);
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			AtgL.d("atg", ">>>>>>>>>>>>>>>>> destroyItem "+position);
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Parcelable saveState() {
			return super.saveState();
			
		}
		
		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classloader) {
			super.restoreState(parcelable, classloader);
		}
		
		  
	}
	
	@SuppressWarnings("unchecked")
	public void onClick(DialogInterface dialog, int item) {

		if (dialog instanceof AlertDialog 
				&& (((AlertDialog) dialog).getListView().getAdapter().getCount() > 0)
				&& (((AlertDialog) dialog).getListView().getAdapter().getItem(item) instanceof GeneralMenuItem<?>)) {
			final GeneralMenuItem<TorrentGet> listItem = (GeneralMenuItem<TorrentGet>) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);

			ArrayList<Long> list = new ArrayList<Long>();

			// Every action except Go to detail sends a one-element id list to a
			// BackgroundTaskThread built without the handler. For example, "Recheck torrent" on
			// the torrent with id 7 gives the list [7] and THREAD_VERIFY.
			if ("Go to detail".equals(listItem.getLabel())) {
				this.openDetail(listItem.getValue());
			} else if ("Stop torrent".equals(listItem.getLabel())) {
				list.add(listItem.getValue().getId());

				new BackgroundTaskThread(Constants.THREAD_STOP, this, list);
				Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
				toast.show();

			} else if ("Start torrent".equals(listItem.getLabel())) {
				list.add(listItem.getValue().getId());

				new BackgroundTaskThread(Constants.THREAD_START, this, list);
				Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
				toast.show();

			} else if ("Remove torrent".equals(listItem.getLabel())) {
				list.add(listItem.getValue().getId());

				new BackgroundTaskThread(Constants.THREAD_REMOVE, this, list);
				Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
				toast.show();

			} else if ("Recheck torrent".equals(listItem.getLabel())) {
				list.add(listItem.getValue().getId());

				new BackgroundTaskThread(Constants.THREAD_VERIFY, this, list);
				Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
				toast.show();

			} else if ("Remove and delete torrent".equals(listItem.getLabel())) {
				list.add(listItem.getValue().getId());

				new BackgroundTaskThread(Constants.THREAD_REMOVE_AND_DELETE, this, list);
				Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
				toast.show();

			}

			// Dismissed for any GeneralMenuItem choice, whether or not a label matched.
			dialog.dismiss();
		}
	}

	public static class ArrayListFragment extends Fragment {
		/**
		 * The page position this fragment shows, read from its arguments in onCreate.
		 */
		int mNum;

		/**
		 * Create a new instance, providing "num" as an argument.
		 */
		static ArrayListFragment newInstance(int num) {
			ArrayListFragment f = new ArrayListFragment();

			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// With no arguments the fragment falls back to position 1, the active page.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * Creates the torrent list layout of the page selected by the
		 * instance number.
		 */
		@Override
		public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {


			AtgL.d(">>>>>>>>> Creating new layout View");

			// Each page stores its layout on the hosting MainActivity so that later refreshes
			// reach it, and starts from the activity's lastTorrentList. The cast requires
			// MainActivity as the host. A position outside 0 to 4 returns null.
			TorrentListLayout ret = null;

			if (mNum == 0) {
				ret = new TorrentListLayout(getActivity(), getString(R.string.head_all), ((MainActivity)super.getActivity()).getLastTorrentList());
				((MainActivity)super.getActivity()).torrentListLayoutAll = ret;
			} else if (mNum == 1) {
				ret = new TorrentListLayout(getActivity(), getString(R.string.head_active), ((MainActivity)super.getActivity()).getLastTorrentList());
				((MainActivity)super.getActivity()).torrentListLayoutActive = ret;
			} else if (mNum == 2) {
				ret = new TorrentListLayout(getActivity(), getString(R.string.head_downloading), ((MainActivity)super.getActivity()).getLastTorrentList());
				((MainActivity)super.getActivity()).torrentListLayoutDownloading = ret;
			} else if (mNum == 3) {
				ret = new TorrentListLayout(getActivity(), getString(R.string.head_seeding), ((MainActivity)super.getActivity()).getLastTorrentList());
				((MainActivity)super.getActivity()).torrentListLayoutSeeding = ret;
			} else if (mNum == 4) {
				ret = new TorrentListLayout(getActivity(), getString(R.string.head_paused), ((MainActivity)super.getActivity()).getLastTorrentList());
				((MainActivity)super.getActivity()).torrentListLayoutPaused = ret;
			}

			return ret;
		}

		/**
		 * This is called when the Fragment's Activity is ready to go, after
		 * its content view has been installed; it is called both after
		 * the initial fragment creation and after the fragment is re-attached
		 * to a new activity.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}


	/**
	 * Holds the last position reported by onPageSelected, which is 0 until the user changes page.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public CharSequence getSentFilePath() {
		return sentFilePath;
	}

	public void setSentFilePath(CharSequence sentFilePath) {
		this.sentFilePath = sentFilePath;
	}

	/**
	 * Written only through setCurrentPage, from the page-change listener.
	 */
	private int currentPage;

	@Override
	protected void onResume() {
		super.onResume();

		// Sorts lastTorrentList in place by the order saved under PREF_KEY_LIST_ORDER_BY, by name
		// when that is unset. A sort failure is logged and the refresh below still runs.
		try{
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			Collections.sort(this.lastTorrentList, new TorrentGetComparator(sharedPrefs.getString("PREF_KEY_LIST_ORDER_BY", "ORDER_BY_NAME")));
		} catch (Throwable e){
			AtgL.e("Failed to sort torrents", e);
		}
		// Redraws the pages at once and offers any shared URL or file without waiting for the next
		// timer tick.
		this.refreshedByTimer(this.lastTorrentList);

		// Registers with the refresh thread so timer results reach mainActivityhandler. onDestroy
		// deregisters it again.
		this.getRefreshTorrentListThread(this).register(MainActivity.this, this.mainActivityhandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.getRefreshTorrentListThread(this).deregister(this);
		AtgL.d("Main activtiy destoryed was invoked");
	}
}
