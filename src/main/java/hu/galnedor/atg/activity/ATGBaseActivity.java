/*
 * Base activity for the app's screens: it locks the screen orientation from the
 * "PREF_KEY_LANDSCAPE_MODE" preference in onCreate, onConfigurationChanged and onResume, and
 * tracks whether the screen is in the foreground. It places or hides the banner ad when a layout
 * is set, forwards search intents to SearchActivity, and builds the shared error and alert
 * dialogs. It also uploads torrents to Transmission on a background ATGThread, recording the
 * outcome in an ATGThreadVO held by ATGThreadStore. checkBackgroundOpError later reads that store
 * to show or hide the error footer. A single static refresh thread is shared by all subclasses.
 */
package hu.galnedor.atg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.activity.preference.ATGPreferenceActivity;
import hu.galnedor.atg.activity.search.SearchActivity;
import hu.galnedor.atg.threads.RefreshTorrentListThread;
import hu.galnedor.atg.util.ATGThread;
import hu.galnedor.atg.util.ATGThreadStore;
import hu.galnedor.atg.util.ATGThreadVO;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.LiveChecker;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.pref.TransmissionConfig;

import hu.galnedor.atg.util.json.base.JSONObject;

import java.net.SocketTimeoutException;
import java.util.Date;

public abstract class ATGBaseActivity extends FragmentActivity {

	/**
	 * True from onStart/onResume until onPause, onStop or onDestroy; isActive exposes it so
	 * callers can tell whether the screen is in the foreground.
	 */
	private boolean active = false;

	private static long lastErrorInc = 0;

	private View currentLayout;
	/**
	 * The id last passed to onCreateDialog.
	 */
	private int dialogId;

	/**
	 * Static, so one refresh thread is shared by every instance and subclass;
	 * getRefreshTorrentListThread creates and replaces it.
	 */
	private static RefreshTorrentListThread refreshTorrentListThread;

	/**
	 * Empty body, so calls have no effect unless a subclass overrides it.
	 */
	public void trackPageView(String pageView) {

	}

	public void trackEvent(String category, String action, String label, int value) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without a saved preference the default is false, so the screen stays in portrait.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean landscape = sp.getBoolean("PREF_KEY_LANDSCAPE_MODE", false);
		Log.d("atg", "PREF_KEY_LANDSCAPE_MODE" + " " + landscape);
		if (!landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * Only MainActivity gets a banner, inserted at index 0 of R.id.addArea so it sits above the
	 * area's other children. Every other subclass has that area hidden. Nothing happens when the
	 * current layout has no addArea.
	 */
	public void initAdView() {
		Log.d("atg", "AdMob init start time : " + System.currentTimeMillis());

		if (this instanceof MainActivity) {
			Log.d("atg", "in initAd 1.0");
			final ATGBaseActivity activity = this;
			// The ad view is built and added inside runOnUiThread; any exception there is logged,
			// not thrown.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						Log.d("atg", "in initAd 1.1");
						LinearLayout addArea = (LinearLayout) findViewById(R.id.addArea);
						if (addArea != null) {
							Log.d("atg", "in initAd 1.2");
							AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
							AdRequest adr = new AdRequest();

							adView.loadAd(adr);
							addArea.addView(adView, 0);
						}
					} catch (Exception e) {
						Log.e("atg", "Failed to add add", e);
					}
				}
			});
		} else {

			Log.d("atg", "in initAd 2.0");
			LinearLayout addArea = (LinearLayout) findViewById(R.id.addArea);
			if (addArea != null) {
				Log.d("atg", "in initAd 2.1");
				addArea.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AtgL.d(">>>>>>>>>>>>>>>>yy onNewIntent");
		handleIntent(intent);
	}

	/**
	 * Only ACTION_SEARCH is handled: its query is forwarded in a "query" extra to SearchActivity
	 * with request code 0, and any other action is ignored.
	 */
	protected void handleIntent(Intent intent) {

		AtgL.d(">>>>>>>>>>>>>>>>yy handleIntent");
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			AtgL.d(">>>>>>>>>>>>>>>>yy handleIntent 2");
			String query = intent.getStringExtra(SearchManager.QUERY);
			Bundle bundle = new Bundle();
			bundle.putString("query", query);

			Intent newIntent = new Intent(getApplicationContext(), SearchActivity.class);
			newIntent.putExtras(bundle);
			startActivityForResult(newIntent, 0);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean landscape = sp.getBoolean("PREF_KEY_LANDSCAPE_MODE", false);
		if (!landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public View getCurrentLayout() {
		return currentLayout;
	}

	/**
	 * setContentView must come before initAdView, because initAdView looks up R.id.addArea in the
	 * new content.
	 */
	public void setCurrentLayout(View currentLayout) {

		this.currentLayout = currentLayout;
		setContentView(currentLayout);
		initAdView();
	}

	/**
	 * Either torrent holds the file bytes, or it is null and torrentUrl is used instead. The toast
	 * shows at once and the work runs on an ATGThread, so this returns immediately. The result is
	 * recorded only through the ATGThreadVO registered in ATGThreadStore.
	 */
	public void startUpload(final byte[] torrent, final String torrentUrl, final boolean needsAuth,
			final String userName, final String password, final int timeout, final TransmissionConfig tc) {

		AtgL.i("atg", "in startUpload : ");

		Toast toast = Toast.makeText(this, getString(R.string.toast_op_will_be_executed), 2000);
		toast.show();
		new ATGThread(getString(R.string.backround_opp_upload_torrent)) {

			@Override
			public void run() {
				double start = System.currentTimeMillis();
				ATGThreadVO avo = new ATGThreadVO(getBoType(), ATGThreadVO.STATE_PROCESSING);
				// The VO is registered in the processing state before any network call, so a
				// failure still leaves an entry in the store.
				ATGThreadStore.getInstance().addATGThreadVO(avo);

				try {

					byte[] toPass = torrent;

					if (torrent == null) {
						// A magnet link is sent to Transmission as a URL request; toPass stays
						// null, so the byte upload below is skipped.
						if (torrentUrl.toLowerCase().trim().startsWith("magnet")) {
							HttpUtil.callTransmission(JSONUtil.getUploadUrlRequest(1, torrentUrl), tc);
						} else {
							// Other URLs are fetched here with the given credentials and timeout,
							// and the bytes are uploaded below.
							toPass = HttpUtil.getUrlContentByteArr(torrentUrl, needsAuth, userName, password, timeout);
						}
					}

					if (toPass != null) {
						JSONObject transRes = HttpUtil.callTransmission(JSONUtil.getUploadRequest(1, toPass), tc);
						JSONObject arg = transRes.getJSONObject("arguments");
						JSONObject addTor = arg.getJSONObject("torrent-added");
						// A response without "torrent-added" counts as an unknown error; an
						// exception from these lookups reaches the general catch and gets the same
						// message.
						if (addTor == null) {

							avo.setErrorMessage(getApplicationContext().getString(R.string.error_background_unknown));
						}
					}

				} catch (HttpCommunicationException e) {
					AtgL.e("atg", "", e);

					// A 403 response gets its own message; every other HTTP failure shares the
					// general communication message.
					if (e.getResponseCode() == 403) {

						avo.setErrorMessage(getApplicationContext().getString(
								R.string.error_background_http_communication_403));
					} else {
						avo.setErrorMessage(getApplicationContext()
								.getString(R.string.error_background_http_communication));
					}
				} catch (SocketTimeoutException e) {
					AtgL.e("atg", "", e);

					avo.setErrorMessage(getApplicationContext().getString(R.string.error_background_timout));
				} catch (Exception e) {

					AtgL.d("atg", "unknown error", e);
					avo.setErrorMessage(getApplicationContext().getString(R.string.error_background_unknown));
				}
				double end = System.currentTimeMillis();
				avo.setEnd(new Date());

				// The state depends only on whether an error message was set: FINISHED if none,
				// FAILED otherwise.
				if (avo.getErrorMessage() == null) {
					avo.setState(ATGThreadVO.STATE_FINISHED);
				} else {

					avo.setState(ATGThreadVO.STATE_FAILED);
				}

				// Milliseconds are turned into seconds, e.g. start 1000 and end 3500 give 2.5.
				avo.setExecutionTime((end - start) / 1000);
			}
		}.start();

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Records the id of the most recently created dialog; the error button below keeps its own.
		setDialogId(id);
		// error dialogs: unknown, communication, 403, timeout, wrong server response, url upload
		if (id == Constants.DIALOG_ID_ERROR_UNKNOWN || id == Constants.DIALOG_ID_ERROR_HTTP
				|| id == Constants.DIALOG_ID_ERROR_HTTP_403
				|| id == Constants.DIALOG_ID_ERROR_HTTP_TIMEOUT
				|| id == Constants.DIALOG_ID_ERROR_JSON
				|| id == Constants.DIALOG_ID_ERROR_UPLOAD_FAILED) {
			dialog = new Dialog(this);

			dialog.setContentView(R.layout.error_dialog);
			dialog.setTitle(getString(R.string.title_error));

			TextView shortMessage = (TextView) dialog.findViewById(R.id.errorShortMessage);
			TextView longMessage = (TextView) dialog.findViewById(R.id.errorLongMessage);

			Button errorButton = (Button) dialog.findViewById(R.id.errorButton);
			// The click handler reads the id passed to this onCreateDialog call, not the dialogId
			// field.
			errorButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					try {
						// Dismissed first, so the dialog is closed before the settings screen
						// opens; exceptions from either step are dropped.
						dismissDialog(id);

						// open the settings unless the error was a url upload or wrong server response
						if (id != Constants.DIALOG_ID_ERROR_UPLOAD_FAILED
								&& id != Constants.DIALOG_ID_ERROR_JSON) {
							Bundle bundle = new Bundle();
							bundle.putString("error", "error");

							Intent newIntentSettings = new Intent(getApplicationContext(),
									ATGPreferenceActivity.class);
							newIntentSettings.putExtras(bundle);
							startActivityForResult(newIntentSettings, 0);
						}
					} catch (Exception e) {
					}
				}
			});

			// The texts are set once when the dialog is created, since the framework reuses a
			// created dialog for the same id.
			if (id == Constants.DIALOG_ID_ERROR_UNKNOWN) {
				shortMessage.setText(getString(R.string.unknown_error));
				longMessage.setText(getString(R.string.check_internet_con));
			} else if (id == Constants.DIALOG_ID_ERROR_JSON) {

				shortMessage.setText(getString(R.string.wrong_server_response));
				longMessage.setText(getString(R.string.try_again));
			} else if (id == Constants.DIALOG_ID_ERROR_UPLOAD_FAILED) {
				shortMessage.setText(getString(R.string.torrent_url_upload_failed));
				longMessage.setText(getString(R.string.check_torrent_url));
			} else if (id == Constants.DIALOG_ID_ERROR_HTTP) {
				shortMessage.setText(getString(R.string.communication_error));
				longMessage.setText(getString(R.string.check_internet_con));
			} else if (id == Constants.DIALOG_ID_ERROR_HTTP_403) {
				shortMessage.setText(getString(R.string.communication_error));
				longMessage.setText(getString(R.string.not_allowed_403));
			} else if (id == Constants.DIALOG_ID_ERROR_HTTP_TIMEOUT) {
				shortMessage.setText(getString(R.string.http_request_timeout));
				longMessage.setText(getString(R.string.check_internet_con_incr));
			}

		} else if (id == Constants.DIALOG_ID_NO_INTERNET) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_no_internet_connection));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Pressing Ok closes the whole activity, not just the dialog.
					finish();
				}
			});

			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_SEARCH_FAILED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_search_operation_failed));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			dialog = builder.create();
		} else {
			// Ids not listed here fall through to the superclass.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void checkBackgroundOpError() {

		// The footer is shown while ATGThreadStore reports an error line and hidden otherwise;
		// layouts without R.id.ErrorFooter are left untouched.
		if (findViewById(R.id.ErrorFooter) != null && ATGThreadStore.getInstance().showErrorLine()) {

			findViewById(R.id.ErrorFooter).setVisibility(View.VISIBLE);

		} else if (findViewById(R.id.ErrorFooter) != null) {

			findViewById(R.id.ErrorFooter).setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	protected void onStart() {
		active = true;
		super.onStart();
	}

	@Override
	protected void onResume() {

		// The orientation is applied again on every resume, so a preference changed on another
		// screen takes effect when this one returns.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean landscape = sp.getBoolean("PREF_KEY_LANDSCAPE_MODE", false);
		if (!landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		active = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null network info means there is no active network; the no-internet dialog's Ok
		// finishes the activity.
		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			// no internet connection dialog
			showDialog(Constants.DIALOG_ID_NO_INTERNET);
		}

		super.onResume();
		// Set after super.onResume and cleared in onPause, so LiveChecker reports alive only while
		// a screen is resumed.
		LiveChecker.setAlive(true);
	}

	@Override
	protected void onPause() {
		active = false;
		super.onPause();
		LiveChecker.setAlive(false);
	}

	@Override
	protected void onStop() {
		active = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * A thread is created when none exists or the current one reports isAlive() false, and
	 * otherwise the existing one is returned. The creating context only supplies the thread's
	 * name.
	 */
	public static RefreshTorrentListThread getRefreshTorrentListThread(Context context) {

		if (refreshTorrentListThread == null || !refreshTorrentListThread.isAlive()) {
			refreshTorrentListThread = new RefreshTorrentListThread(
					context.getString(R.string.backround_opp_main_list_handler));
		}

		return refreshTorrentListThread;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	/**
	 * Opens the app's market details page through an ACTION_VIEW intent; startActivity throws
	 * ActivityNotFoundException if no installed app handles the market scheme.
	 */
	public void openMarketDetail() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.atg"));
		startActivity(intent);
	}
}
