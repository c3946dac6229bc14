/*
 * Runs the main settings screen, where the user manages several server and RSS configurations
 * stored side by side in the default SharedPreferences. Each configuration's keys share a prefix
 * such as "sconf_100_" or "rconf_101_", built from a persisted id counter. On every resume the two
 * list categories are cleared and rebuilt by scanning all stored keys for short-name entries.
 * Tapping an entry, choosing an add entry in the menu, or launching with the "init" or "newRSS"
 * extras opens the server or RSS editor activity with that prefix. Delete dialogs list the stored
 * short names and remove every key carrying the chosen prefix.
 */
package hu.galnedor.atg.activity.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.GeneralMenuItem;
import hu.galnedor.atg.util.LiveChecker;
import hu.galnedor.atg.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements DialogInterface.OnClickListener so that item taps in both delete dialogs come to the
 * same onClick.
 */
public class ATGPreferenceActivity extends ATGBasePreference implements
		DialogInterface.OnClickListener {

	/**
	 * Set in onCreate when the launching intent carries an "error" string extra; onResume clears
	 * it once and only logs.
	 */
	private boolean errorCall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findPreference lookups below depend on this resource having been inflated first.
		addPreferencesFromResource(R.xml.preference);

		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ATGPreferenceActivity.this);

		EditTextPreference torrentFolder = (EditTextPreference) findPreference("PREF_KEY_TORRENT_FOLDER");
		// The title shows the stored folder, or "download" when nothing is stored yet. The
		// listener copies each new value into the title and returns true so the value is still
		// persisted.
		torrentFolder.setTitle(sharedPrefs.getString("PREF_KEY_TORRENT_FOLDER", "download"));
		torrentFolder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setTitle((String) newValue);
				return true;
			}
		});
		torrentFolder.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		EditTextPreference downloadFolder = (EditTextPreference) findPreference("PREF_KEY_DOWNLOAD_FOLDER");
		downloadFolder.setTitle(sharedPrefs.getString("PREF_KEY_DOWNLOAD_FOLDER", "download"));
		downloadFolder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setTitle((String) newValue);
				return true;
			}
		});
		downloadFolder.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        EditTextPreference tempUp = (EditTextPreference) findPreference("PREF_KEY_TEMPORARY_UP_V2");
        tempUp.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        EditTextPreference tempDown = (EditTextPreference) findPreference("PREF_KEY_TEMPORARY_DOWN_V2");
        tempDown.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        CheckBoxPreference landscapePref =
            (CheckBoxPreference) findPreference("PREF_KEY_LANDSCAPE_MODE");
        // The orientation changes as soon as the box is toggled. The listener returns true even if
        // setRequestedOrientation throws, so the checkbox value is saved regardless of the
        // exception.
        landscapePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object value) {
                try {
                    if (!((Boolean)value)) {
                        ATGPreferenceActivity.this.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    else {
                        ATGPreferenceActivity.this.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                catch (Exception e) {
                    Log.e("atg", "Failed to set landscape mode", e);
                }
                return true;
            }
        });

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString(
						"error") != null) {
			errorCall = true;
		}

		// With "init", the server editor opens at once with a freshly allocated prefix. The id is
		// consumed from the counter even if the user backs out without saving anything.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(
						"init")) {
			Bundle bundleToPass = new Bundle();
			bundleToPass.putBoolean("init", true);
			bundleToPass.putString(
					"prefix",
					getNextServerConfigPrefix());

			Intent newIntentSettings = new Intent(getApplicationContext(),
					ATGServerPreferenceActivity.class);
			newIntentSettings.putExtras(bundleToPass);

			this.startActivityForResult(newIntentSettings, 0);
		}

		// With "newRSS", the shared URL and subject are passed on so the RSS editor can store them
		// under the new prefix. This check is independent of "init", so both editors can be
		// started if both extras are set.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(
						"newRSS")) {
			Bundle bundleToPass = new Bundle();
			bundleToPass.putBoolean("newRSS",
					true);
			bundleToPass.putString(
					"prefix",
					getNextRssConfigPrefix());
			bundleToPass.putString("sentUrl", getIntent()
					.getExtras().getString("sentUrl"));
			bundleToPass.putString("sentSubject",
					getIntent()
							.getExtras()
							.getString("sentSubject"));

			Intent newIntentSettings = new Intent(getApplicationContext(),
					ATGRssPreferenceActivity.class);
			newIntentSettings.putExtras(bundleToPass);

			this.startActivityForResult(newIntentSettings, 0);
		}
		// When PreferenceUtil reports no current transmission config, a dialog tells the user one
		// is missing.
		if (PreferenceUtil
				.getCurrentTransmissionConfig(ATGPreferenceActivity.this) == null) {
			showDialog(Constants.DIALOG_ID_MISSING_TR_CLIENT_CONFIG);
		} else{
			AtgL.d("atg", ">>>>>>>> has config");
		}

	}

	@Override
	protected void onResume() {
		// Rebuilding here, rather than only in onCreate, makes the lists reflect edits and
		// deletions made in the editor activities after returning from them.
		setConfigurations();
		if (errorCall) {
			errorCall = false;
			AtgL.d("atg", "Error request to preference");
		}
		super.onResume();
		// LiveChecker is marked alive while this screen is resumed and cleared again in onPause.
		LiveChecker.setAlive(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		LiveChecker.setAlive(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_forpref, menu);
		return true;
	}

	/**
	 * The add entries allocate a new prefix and open the matching editor, and the delete entries
	 * open the prepared list dialogs. True is returned for every id, including unknown ones.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bundle = new Bundle();
		switch (item.getItemId()) {
		case R.id.addNewServerConfig:
			bundle.putString("prefix",
					getNextServerConfigPrefix());
			Intent newIntent = new Intent(getApplicationContext(),
					ATGServerPreferenceActivity.class);
			newIntent.putExtras(bundle);
			this.startActivityForResult(newIntent, 0);
			break;
		case R.id.deleteServerConfig:
			showDialog(Constants.DIALOG_ID_SERVER_CONFIG_DELETE);
			break;
		case R.id.addNewRssConfig:
			bundle.putString("prefix",
					getNextRssConfigPrefix());
			Intent newIntent2 = new Intent(getApplicationContext(),
					ATGRssPreferenceActivity.class);
			newIntent2.putExtras(bundle);
			this.startActivityForResult(newIntent2, 0);
			break;
		case R.id.deleteRssConfig:
			showDialog(Constants.DIALOG_ID_RSS_CONFIG_DELETE);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both delete dialogs are created with an empty item array so that AlertDialog builds a
		// list view. The real rows are attached in onPrepareDialog, which runs on every showing,
		// while creation happens only once per managed dialog.
		Dialog dialog;
		if (id == Constants.DIALOG_ID_SERVER_CONFIG_DELETE) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_delete_config));
			builder.setItems(new String[0], this);
			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_RSS_CONFIG_DELETE) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_delete_rss));
			builder.setItems(new String[0], this);
			dialog = builder.create();
		} else if (id == Constants.DIALOG_ID_MISSING_TR_CLIENT_CONFIG) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
                    getString(R.string.title_configuration_error));
            builder.setMessage(
                    getString(R.string.message_missing_trans_client_config));
			builder.setItems(new String[0], this);
			// The positive button's listener is empty, so the button only closes the dialog.
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
					}
				});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Scans every stored key. For each key ending in the short-name suffix it adds a row whose
		// text is the stored name and whose value is the prefix, e.g.
		// "sconf_100_PREF_KEY_SERVER_SHORT_NAME" gives prefix "sconf_100_". Rows appear in
		// whatever order the map iterates.
		if (id == Constants.DIALOG_ID_SERVER_CONFIG_DELETE) {

			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Map<String, ?> allPreferences = sharedPrefs.getAll();
			Iterator<String> it = allPreferences.keySet().iterator();
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.select_dialog_item);
			while (it.hasNext()) {
				String key = it.next();
				if (key.endsWith("PREF_KEY_SERVER_SHORT_NAME")) {
					String prefix = getPrefix(key);
					GeneralMenuItem<String> item = new GeneralMenuItem<String>(
							sharedPrefs.getString(prefix
									+ "PREF_KEY_SERVER_SHORT_NAME",
									getString(R.string.general_not_set)),
							prefix);
					adapter.add(item);
				}

			}
			AlertDialog alert = (AlertDialog) dialog;
			// A new adapter is set on each showing, so configurations added or deleted since the
			// last showing are reflected.
			alert.getListView().setAdapter(adapter);
		} else if (id == Constants.DIALOG_ID_RSS_CONFIG_DELETE) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Map<String, ?> allPreferences = sharedPrefs.getAll();
			Iterator<String> it = allPreferences.keySet().iterator();
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.select_dialog_item);
			while (it.hasNext()) {
				String key = it.next();

				if (key.endsWith("PREF_KEY_RSS_SHORT_NAME")) {
					String prefix = getPrefix(key);
					GeneralMenuItem<String> item = new GeneralMenuItem<String>(
							sharedPrefs.getString(prefix
									+ "PREF_KEY_RSS_SHORT_NAME",
									getString(R.string.general_not_set)),
							prefix);
					adapter.add(item);
				}
			}
			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(adapter);
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The tapped index is resolved against the adapter attached in onPrepareDialog. Both
		// delete dialogs share this path because the prefix alone decides which configuration's
		// keys are removed.
		GeneralMenuItem<String> listItem = (GeneralMenuItem<String>) ((AlertDialog) dialog)
				.getListView().getAdapter().getItem(item);
		deleteServerConfigByPrefix(listItem.getValue());
		dialog.dismiss();
	}

	/**
	 * Clears both categories and rebuilds them from the current stored keys. The rows are first
	 * collected into lists and only then added.
	 */
	private void setConfigurations() {
		AtgL.d("atg", "in set configurations");
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		PreferenceCategory serverConfiguration = (PreferenceCategory) findPreference("serverConfigurations");
		serverConfiguration.removeAll();
		List<ListItemChecBoxPreference> scList = new ArrayList<ListItemChecBoxPreference>();
		Map<String, ?> allPreferences = sharedPrefs.getAll();
		Iterator<String> it = allPreferences.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			AtgL.d("atg", "key : " + key);
			if (isServerConfigShortName(key)) {
				AtgL.d("atg", " shortname found");
				String prefix = getPrefix(key);
				final ListItemChecBoxPreference item = new ListItemChecBoxPreference(
						this, prefix);
				// The summary comes from the prefix's summary key and is null when that key is
				// absent. The checkbox state mirrors the stored active flag, defaulting to false.
				item.setTitle((String) allPreferences.get(key));
				item.setSummary((String) allPreferences.get(prefix
						+ "PREF_KEY_SERVER_SUMMARY"));
				item.setChecked(sharedPrefs.getBoolean(prefix
						+ "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", false));
				// A change opens the server editor for this prefix. Returning false rejects the
				// toggle, so the checkbox is not saved here and only reflects the active flag on
				// the next rebuild.
				item.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"prefix",
								((ListItemChecBoxPreference) preference)
										.getPrefix());
						Intent newIntent = new Intent(
								getApplicationContext(),
								ATGServerPreferenceActivity.class);
						newIntent.putExtras(bundle);
						startActivityForResult(newIntent, 0);
						return false;
					}
				});
				// Returning true marks the click as handled; this listener itself does nothing
				// else.
				item.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						return true;
					}
				});

				scList.add(item);
			}
		}
		for (ListItemChecBoxPreference curr : scList) {
			serverConfiguration.addPreference(curr);
		}

		PreferenceCategory rssConfiguration = (PreferenceCategory) findPreference("rssConfigurations");
		rssConfiguration.removeAll();
		List<ListItemPreference> rsList = new ArrayList<ListItemPreference>();
		it = allPreferences.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			AtgL.d("atg", "key : " + key);
			if (isRssConfigShortName(key)) {
				AtgL.d("atg", " shortname found");
				String prefix = getPrefix(key);
				final ListItemPreference item = new ListItemPreference(this,
						prefix);
				item.setTitle((String) allPreferences.get(key));
				item.setSummary((String) allPreferences.get(prefix
						+ "PREF_KEY_RSS_SUMMARY"));
				item.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"prefix",
								((ListItemChecBoxPreference) preference)
										.getPrefix());

						Intent newIntent = new Intent(
								getApplicationContext(),
								ATGRssPreferenceActivity.class);
						newIntent.putExtras(bundle);
						startActivityForResult(newIntent, 0);
						return false;
					}
				});
				// Tapping an RSS row opens the RSS editor with that row's prefix and reports the
				// click as handled.
				item.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"prefix",
								((ListItemPreference) preference).getPrefix());

						Intent newIntent = new Intent(
								getApplicationContext(),
								ATGRssPreferenceActivity.class);
						newIntent.putExtras(bundle);
						startActivityForResult(newIntent, 0);
						return true;
					}
				});
				rsList.add(item);
			}
		}
		for (ListItemPreference curr : rsList) {
			rssConfiguration.addPreference(curr);
		}
	}

	/**
	 * Removes every stored key that starts with the prefix in a single commit, then rebuilds the
	 * lists. The trailing underscore keeps "sconf_100_" from matching keys of "sconf_1000_". A
	 * null prefix does nothing.
	 */
	private void deleteServerConfigByPrefix(String prefix) {
		if (prefix != null) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Map<String, ?> allPreferences = sharedPrefs.getAll();
			Iterator<String> it = allPreferences.keySet().iterator();
			Editor edit = sharedPrefs.edit();
			while (it.hasNext()) {

				String key = it.next();
				if (key.startsWith(prefix)) {
					edit.remove(key);
				}
			}
			edit.commit();
			setConfigurations();
		}
	}

	// The prefix is everything up to and including the second underscore, e.g. "sconf_100_".
	private static String getPrefix(String key) {
		// When the key has fewer than two underscores, pos is -1 and an empty string is returned.
		int pos = key
				.indexOf("_", key.indexOf("_", 0) + 1);
		return key.substring(0, pos + 1);
	}

	/**
	 * Requires the "sconf" start and the short-name text anywhere in the key, not necessarily at
	 * its end.
	 */
	private static boolean isServerConfigShortName(String key) {
		return key.startsWith("sconf")
				&& key.contains("PREF_KEY_SERVER_SHORT_NAME");
	}

	private static boolean isTorrentSiteConfigShortName(String key) {
		return key.startsWith("tsconf")
				&& key.contains("PREF_KEY_TORRENT_SITE_SHORT_NAME");
	}

	private static boolean isRssConfigShortName(String key) {
		return key.startsWith("rconf")
				&& key.contains("PREF_KEY_RSS_SHORT_NAME");
	}

	/**
	 * Every call advances the persisted counter, even if the returned prefix is never used.
	 */
	private String getNextServerConfigPrefix() {
		return "sconf_" + getNextId() + "_";
	}

	private String getNextTorrentSiteConfigPrefix() {
		return "tsconf_" + getNextId() + "_";
	}

	private String getNextRssConfigPrefix() {
		return "rconf_" + getNextId() + "_";
	}

	// Persistent id sequence for configuration prefixes, starting at 100.
	private long getNextId() {
		// A stored -1, or no stored value, yields 100; otherwise the stored id plus one. The new
		// value is committed synchronously, so the next call already sees it, e.g. 100, 101, 102.
		long id = PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"ATG_CONFIG_ID_SEQ", -1);
		if (id == -1) {
			id = 100;
		} else {
			id = 1 + id;
		}
		Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();
		editor.putLong("ATG_CONFIG_ID_SEQ", id);
		editor.commit();
		return id;
	}

}
