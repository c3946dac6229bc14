/*
 * Edits one RSS configuration whose keys all start with the "prefix" extra, such as "rconf_101_".
 * When launched with "newRSS" it first stores the shared subject and URL as the short name and
 * server URL. It then builds the short name, URL, authentication checkbox, user name and password
 * preferences in code, keyed under the prefix so that edits persist for that configuration only.
 * Titles show stored values, with the password masked unless PREF_KEY_SHOW_PASSWORD is set. The
 * checkbox decides whether the user name and password fields are enabled.
 */
package hu.galnedor.atg.activity.preference;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputType;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.LiveChecker;

import java.util.Iterator;
import java.util.Map;

/**
 * The click listener serves the authentication checkbox; the change listener serves the text
 * fields.
 */
public class ATGRssPreferenceActivity extends ATGBasePreference implements
		OnPreferenceClickListener, OnPreferenceChangeListener {

	private EditTextPreference shortName;

	private EditTextPreference serverUrl;

	private CheckBoxPreference needsAuthentication;

	private EditTextPreference serverUserName;

	private EditTextPreference serverPassword;

	/**
	 * Read once from the intent extras and used as the start of every key built below.
	 */
	private String prefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		prefix = bundle
				.getString("prefix");

		// This seeding runs before the preferences are built, so the getValueForConfig calls below
		// already show the received subject and URL as titles.
		if (bundle.getBoolean("newRSS")) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(ATGRssPreferenceActivity.this);
			String receivedUrl = bundle
					.getString("sentUrl");
			String receivedShortName = bundle
					.getString("sentSubject");
			Editor edit = sharedPrefs.edit();

			AtgL.d("atg", "received url : " + receivedUrl);
			AtgL.d("atg", "received subjcet : "
					+ receivedShortName);

			edit.putString(prefix + "PREF_KEY_RSS_SHORT_NAME",
					receivedShortName);
			edit.putString(prefix + "PREF_KEY_RSS_SERVER_URL",
					receivedUrl);
			edit.commit();
		}

		AtgL.d("atg",
				"ATGRssPreferenceActivity initialized with prefix : " + prefix);

		addPreferencesFromResource(R.xml.rss_preference);
		// The prefix-keyed preferences built below are all added to this category.
		PreferenceCategory rssConfiguration = (PreferenceCategory) findPreference("rssConfigForPref");

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ATGRssPreferenceActivity.this);

		// These are created in code rather than in the XML resource because their keys depend on
		// the runtime prefix.
		shortName = new EditTextPreference(this);
		serverUrl = new EditTextPreference(this);
		needsAuthentication = new CheckBoxPreference(this);
		serverUserName = new EditTextPreference(this);
		serverPassword = new EditTextPreference(this);

		shortName.getEditText().setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverUrl.getEditText().setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverUserName.getEditText().setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverPassword.getEditText().setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// setKey makes the preference save under this configuration's own key; the title shows the
		// current stored value or the not-set text.
		shortName.setKey(prefix + "PREF_KEY_RSS_SHORT_NAME");
		shortName.setTitle(getValueForConfig(prefix
				+ "PREF_KEY_RSS_SHORT_NAME"));
		shortName.setSummary(getString(R.string.summary_rss_short_name));
		shortName.setOnPreferenceChangeListener(this);

		serverUrl.setKey(prefix + "PREF_KEY_RSS_SERVER_URL");
		serverUrl
				.setTitle(getValueForConfig(prefix
						+ "PREF_KEY_RSS_SERVER_URL"));
		serverUrl.setSummary(getString(R.string.summary_server_url));
		serverUrl.setOnPreferenceChangeListener(this);

		needsAuthentication.setKey(prefix
				+ "PREF_KEY_RSS_NEEDS_AUTHENTICATION");
		needsAuthentication
				.setTitle(getString(R.string.title_needs_authentication));
		needsAuthentication
				.setSummary(getString(R.string.summary_checked_if_needs_auth));
		needsAuthentication
				.setChecked(getBooelanValueForConfig(prefix
						+ "PREF_KEY_RSS_NEEDS_AUTHENTICATION"));
		needsAuthentication.setOnPreferenceClickListener(this);

		serverUserName.setKey(prefix + "PREF_KEY_RSS_USER_NAME");
		serverUserName.setTitle(getValueForConfig(prefix
				+ "PREF_KEY_RSS_USER_NAME"));
		serverUserName.setSummary(getString(R.string.summary_username_for_auth));
		serverUserName.setOnPreferenceChangeListener(this);

		serverPassword.setKey(prefix + "PREF_KEY_RSS_PASSWORD");
		serverPassword.setTitle(getValueForConfigAsPassword(prefix
				+ "PREF_KEY_RSS_PASSWORD"));
		serverPassword.setSummary(getString(R.string.summary_password_for_auth));
		serverPassword.setOnPreferenceChangeListener(this);

		// Unless the global show-password setting is on, the password field uses a masked text
		// input type.
		if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
			serverPassword.getEditText().setInputType(
					InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
							| InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			serverPassword.getEditText().setInputType(
					InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		rssConfiguration.addPreference(shortName);
		rssConfiguration.addPreference(serverUrl);
		rssConfiguration.addPreference(needsAuthentication);
		rssConfiguration.addPreference(serverUserName);
		rssConfiguration.addPreference(serverPassword);
		// the user name and password follow the stored checkbox from the start, not only after a click
		onPreferenceClick(needsAuthentication);
	}

	/**
	 * Returns the stored string, or the localized not-set text when the key has no value.
	 */
	private CharSequence getValueForConfig(String key) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ATGRssPreferenceActivity.this);
		return sharedPrefs.getString(key,
				getString(R.string.general_not_set));
	}

	/**
	 * For a checkbox whose key ends with the active-flag suffix and is being turned on, every
	 * stored active flag is first set to false. The framework then saves true for this key after
	 * the listener returns true, so at most one configuration stays active.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		if(pref instanceof CheckBoxPreference){
			AtgL.d("atg", "checkbox value chaneged " + pref.getKey());
			
			if (pref.getKey().endsWith("PREF_KEY_RSS_ACTIVE_SERVER_CONFIGURATION")
					&& (Boolean)newValue) {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				Map<String, ?> allPreferences = sharedPrefs.getAll();
				Iterator<String> it = allPreferences.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					if (key.endsWith("PREF_KEY_RSS_ACTIVE_SERVER_CONFIGURATION")) {
						Editor edit = sharedPrefs.edit();
						edit.putBoolean(key, false);
						edit.commit();
					}
				}

				return true;
			}
			
		}else if(pref instanceof EditTextPreference){
			// After any text field changes, the password title is re-masked when passwords are
			// hidden. Editing the password itself therefore shows "******" rather than the typed
			// value.
			pref.setTitle((String) newValue);
			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"PREF_KEY_SHOW_PASSWORD", false)) {
				serverPassword.setTitle("******");
			}
		}
		return true;
	}

	private Boolean getBooelanValueForConfig(String key) {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				key, false);
	}

	/**
	 * Masks only a real value: when nothing is stored, the not-set text is returned unmasked even
	 * when passwords are hidden.
	 */
	private CharSequence getValueForConfigAsPassword(String key) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(ATGRssPreferenceActivity.this);
		String value = getValueForConfig(key).toString();
		if (!getString(R.string.general_not_set).equals(value)
				&& !sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD",
						false)) {
			value = "******";
		}
		return value;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// By the time the click listener runs, the checkbox has already toggled, so isChecked
		// gives the new state. Returning false leaves the click unconsumed.
		if (((CheckBoxPreference) preference).isChecked()) {
			serverUserName.setEnabled(true);
			serverUserName.setSelectable(true);
			serverPassword.setEnabled(true);
			serverPassword.setSelectable(true);
		} else {
			serverUserName.setEnabled(false);
			serverUserName.setSelectable(false);
			serverPassword.setEnabled(false);
			serverPassword.setSelectable(false);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors the main settings screen: LiveChecker is alive while this editor is resumed and
		// cleared on pause.
		LiveChecker.setAlive(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LiveChecker.setAlive(false);
	}
}
