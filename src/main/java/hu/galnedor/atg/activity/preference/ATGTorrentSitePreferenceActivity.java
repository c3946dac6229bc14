/*
 * Builds the settings page for one torrent site, where each of the five text settings is stored in
 * the default shared preferences under a key made from the "prefix" extra plus a fixed name, so
 * each site keeps its own values. onCreate loads the XML screen, creates the five text fields in
 * code, shows each stored value as the field's title and its description as the summary, and
 * registers this activity as their change listener. onPreferenceChange then keeps the titles in
 * step with edits, masking the password unless the show-password setting is on.
 */
package hu.galnedor.atg.activity.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;

public class ATGTorrentSitePreferenceActivity extends ATGBasePreference implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private EditTextPreference shortName;
    private EditTextPreference summary;
    private EditTextPreference serverUrl;
    private EditTextPreference serverUserName;
    private EditTextPreference serverPassword;
    private String prefix;

    /*
     * (non-Javadoc)
     * 
     * @see hu.galnedor.atg.activity.preference.ATGBasePreference#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with a "prefix" string; without extras this
        // throws, and a missing string makes every key start with "null".
        prefix = this.getIntent().getExtras().getString("prefix");
        AtgL.d("atg", "ATGTorrentSitePreferenceActivity initialized with prefix : " + prefix);
        addPreferencesFromResource(R.xml.torrent_site_preference);
        // The XML resource must contain a PreferenceScreen with this key, or the cast or the later
        // addPreference calls fail.
        PreferenceScreen serverConfiguration = (PreferenceScreen) findPreference("torrentSiteConfigForPref");

        shortName = new EditTextPreference(this);
        summary = new EditTextPreference(this);
        serverUrl = new EditTextPreference(this);
        serverUserName = new EditTextPreference(this);
        serverPassword = new EditTextPreference(this);

        // With a prefix of "site1" this key becomes "site1PREF_KEY_TORRENT_SITE_SHORT_NAME"; the
        // title is read from that same key so it shows what is already saved.
        shortName.setKey(prefix + "PREF_KEY_TORRENT_SITE_SHORT_NAME");
        shortName.setTitle(getValueForConfig(prefix + "PREF_KEY_TORRENT_SITE_SHORT_NAME"));
        shortName.setSummary(getString(R.string.summary_torrent_site_sname));
        shortName.setOnPreferenceChangeListener(this);

        summary.setKey(prefix + "PREF_KEY_TORRENT_SITE_SUMMARY");
        summary.setTitle(getValueForConfig(prefix + "PREF_KEY_TORRENT_SITE_SUMMARY"));
        summary.setSummary(getString(R.string.summary_torrent_site_lname));
        summary.setOnPreferenceChangeListener(this);

        serverUrl.setKey(prefix + "PREF_KEY_TORRENT_SITE_SERVER_URL");
        serverUrl.setTitle(getValueForConfig(prefix + "PREF_KEY_TORRENT_SITE_SERVER_URL"));
        serverUrl.setSummary(getString(R.string.summary_torrent_site_url));
        serverUrl.setOnPreferenceChangeListener(this);

        serverUserName.setKey(prefix + "PREF_KEY_TORRENT_SITE_USER_NAME");
        serverUserName.setTitle(getValueForConfig(prefix + "PREF_KEY_TORRENT_SITE_USER_NAME"));
        serverUserName.setSummary(getString(R.string.summary_torrent_site_uname));
        serverUserName.setOnPreferenceChangeListener(this);

        serverPassword.setKey(prefix + "PREF_KEY_TORRENT_SITE_PASSWORD");
        serverPassword.setTitle(getValueForConfigAsPassword(prefix + "PREF_KEY_TORRENT_SITE_PASSWORD"));
        serverPassword.setSummary(getString(R.string.summary_torrent_site_passw));
        serverPassword.setOnPreferenceChangeListener(this);
        
        // Fields appear on the screen in the order they are added here.
        serverConfiguration.addPreference(shortName);
        serverConfiguration.addPreference(summary);
        serverConfiguration.addPreference(serverUrl);
        serverConfiguration.addPreference(serverUserName);
        serverConfiguration.addPreference(serverPassword);

    }

    /**
     * Returns the stored password as "******" unless nothing is stored or the show-password
     * setting is on; a stored "abc" with that setting off yields the six stars, while an unset key
     * yields the not-set text unchanged.
     */
    private CharSequence getValueForConfigAsPassword(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String value = getValueForConfig(key).toString();
        if(!getString(R.string.general_not_set).equals(value) && !sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
            value = "******";
        }
        return value;
    }

    /**
     * Falls back to the general not-set text when the key has never been saved.
     */
    private CharSequence getValueForConfig(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPrefs.getString(key, getString(R.string.general_not_set));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference
     * .Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast assumes the clicked preference is a checkbox; its checked state decides whether
        // user name and password can be edited and selected.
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
        // Returning false does not mark the click as handled.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Any other field's title simply becomes the typed value; returning true lets the
        // preference framework save the new value under the field's key.
        if(pref.equals(serverPassword)) {
            // the new value is the password itself, so it is masked here instead of being looked up
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            pref.setTitle(sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false) ? (String) newValue : "******");
        } else {
            pref.setTitle((String) newValue);
        }
        return true;
    }
}
