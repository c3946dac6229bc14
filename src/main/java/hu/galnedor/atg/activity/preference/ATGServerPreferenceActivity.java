/*
 * An Android settings screen for editing one stored server configuration, whose SharedPreferences
 * keys all start with a prefix taken from the launching intent. onCreate builds every widget in
 * code and keys it as prefix plus a constant. It reads the stored values as titles, writing
 * defaults for the two ports and the path, and appends the widgets to a screen loaded from XML.
 * The click listener enables the credential fields when the authentication checkbox is clicked.
 * The change listener deactivates the other configurations when this one is activated and copies
 * server host, user and password into unset FTP/SCP keys. All methods share the default
 * SharedPreferences, and the unprefixed PREF_KEY_SHOW_PASSWORD flag decides whether passwords
 * appear masked.
 */
package hu.galnedor.atg.activity.preference;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.LiveChecker;

import java.util.Map;

public class ATGServerPreferenceActivity extends ATGBasePreference implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	private String prefix;
	private boolean initCall;
	
	private CheckBoxPreference activeConfiguration;
	private CheckBoxPreference allowFtpDownload;
	private CheckBoxPreference allowSftpDownload;
	private CheckBoxPreference allowScpDownload;
	private EditTextPreference shortName;
	private EditTextPreference serverHost;
	private EditTextPreference serverPort;
	private CheckBoxPreference needsAuthentication;
	private CheckBoxPreference secureServer;
	private EditTextPreference serverUserName;
	private EditTextPreference serverPassword;
	private EditTextPreference serverPath;
	
	private EditTextPreference scpHost;
	private EditTextPreference scpPort;
	private EditTextPreference scpUserName;
	private EditTextPreference scpPassword;
	
	private EditTextPreference ftpHost;
	private EditTextPreference ftpPort;
	private EditTextPreference ftpUserName;
	private EditTextPreference ftpPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, because getExtras() is dereferenced directly. The prefix
		// namespaces every per-configuration key, so two screens with different prefixes never
		// touch each other's values.
		this.prefix = bundle.getString("prefix");
		boolean init = bundle.getBoolean("init");
		AtgL.d("atg", "ATGServerPreferenceActivity initialized with prefix : "+ this.prefix);
		addPreferencesFromResource(R.xml.server_preference);
		PreferenceScreen serverConfiguration = (PreferenceScreen) findPreference("serverConfigForPref");
		activeConfiguration = new CheckBoxPreference(this);
		allowFtpDownload = new CheckBoxPreference(this);
		allowSftpDownload = new CheckBoxPreference(this);
		allowScpDownload = new CheckBoxPreference(this);
		shortName = new EditTextPreference(this);
		serverHost = new EditTextPreference(this);
		serverPort = new EditTextPreference(this);
		needsAuthentication = new CheckBoxPreference(this);
		secureServer = new CheckBoxPreference(this);
		serverUserName = new EditTextPreference(this);
		serverPassword = new EditTextPreference(this);
		serverPath = new EditTextPreference(this);
		scpHost = new EditTextPreference(this);
		scpPort = new EditTextPreference(this);
		scpUserName = new EditTextPreference(this);
		scpPassword = new EditTextPreference(this);
		ftpHost = new EditTextPreference(this);
		ftpPort = new EditTextPreference(this);
		ftpUserName = new EditTextPreference(this);
		ftpPassword = new EditTextPreference(this);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		shortName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverHost.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverPort.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		serverUserName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// PREF_KEY_SHOW_PASSWORD is a global flag with no prefix. When it is false, the dialog
		// uses a password-variation text field; when it is true, the password is typed as plain
		// text.
		if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
			serverPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT|
									InputType.TYPE_TEXT_VARIATION_PASSWORD|
									InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			serverPassword.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}		
		serverPath.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		scpHost.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		scpPort.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		scpUserName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
			scpPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT|
									InputType.TYPE_TEXT_VARIATION_PASSWORD|
									InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			scpPassword.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		ftpHost.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ftpPort.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ftpUserName.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ftpPassword.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
			ftpPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT|
									InputType.TYPE_TEXT_VARIATION_PASSWORD|
									InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			ftpPassword.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		
		// These values are written and committed before any widget reads its stored value below,
		// so a freshly initialised configuration opens already checked and named. For example,
		// prefix "2" gives the name "Client 2".
		if (init) {
			SharedPreferences.Editor edit = sharedPrefs.edit();
			edit.putBoolean(this.prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true);
			edit.putString(this.prefix + "PREF_KEY_SERVER_SHORT_NAME", "Client "+this.prefix);
			edit.commit();
			this.initCall = true;
		}
		
		activeConfiguration.setKey(this.prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION");
		activeConfiguration.setSummary(getString(R.string.summary_checked_if_active_conf));
		activeConfiguration.setTitle(getString(R.string.title_active_config));
		activeConfiguration.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION"));
		activeConfiguration.setOnPreferenceChangeListener(this);
		
		
		shortName.setKey(this.prefix + "PREF_KEY_SERVER_SHORT_NAME");
		// Titles show the current stored value and summaries show the help text. Where nothing is
		// stored, getValueForConfig returns the general_not_set string as the title.
		shortName.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SERVER_SHORT_NAME"));
		shortName.setSummary(getString(R.string.summary_name_of_config));
		shortName.setOnPreferenceChangeListener(this);			
		
		serverHost.setKey(this.prefix + "PREF_KEY_SERVER_SERVER_HOST");
		serverHost.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SERVER_SERVER_HOST"));
		serverHost.setSummary(getString(R.string.summary_trans_host));
		serverHost.setOnPreferenceChangeListener(this);			
		
		serverPort.setKey(this.prefix + "PREF_KEY_SERVER_SERVER_PORT");
		serverPort.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SERVER_SERVER_PORT"));
		serverPort.setSummary(getString(R.string.summary_trans_port));
		serverPort.setOnPreferenceChangeListener(this);			
		
		needsAuthentication.setKey(this.prefix + "PREF_KEY_SERVER_NEEDS_AUTHENTICATION");
		needsAuthentication.setTitle(getString(R.string.title_needs_authentication));
		needsAuthentication.setSummary(getString(R.string.summary_checked_if_needs_auth));
		needsAuthentication.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_SERVER_NEEDS_AUTHENTICATION"));
		// This checkbox uses a click listener rather than a change listener. On a click the
		// checkbox toggles itself before the listener runs, so onPreferenceClick sees the new
		// state through isChecked().
		needsAuthentication.setOnPreferenceClickListener(this);
		
		secureServer.setKey(this.prefix + "PREF_KEY_SERVER_SECURE_SERVER");
		secureServer.setTitle(getString(R.string.title_secure_server));
		secureServer.setSummary(getString(R.string.summary_secure_server));
		secureServer.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_SERVER_SECURE_SERVER"));
		// secureServer also goes to onPreferenceClick, which returns false at once for it. Its
		// value is therefore just toggled and persisted by the checkbox itself.
		secureServer.setOnPreferenceClickListener(this);
		
		serverUserName.setKey(this.prefix + "PREF_KEY_SERVER_USER_NAME");
		serverUserName.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SERVER_USER_NAME"));
		serverUserName.setSummary(getString(R.string.summary_username_for_auth));
		serverUserName.setOnPreferenceChangeListener(this);	
		
		serverPassword.setKey(this.prefix + "PREF_KEY_SERVER_PASSWORD");
		// Password titles go through the masking helper, so the stored secret is shown as
		// asterisks unless the show-password flag is on.
		serverPassword.setTitle(getValueForConfigAsPassword(this.prefix + "PREF_KEY_SERVER_PASSWORD"));
		serverPassword.setSummary(getString(R.string.summary_password_for_auth));
		serverPassword.setOnPreferenceChangeListener(this);	
		
		serverPath.setKey(this.prefix  + "PREF_KEY_SERVER_PATH");
		serverPath.setTitle(getValueForConfig(this.prefix  + "PREF_KEY_SERVER_PATH"));
		serverPath.setSummary(getString(R.string.summary_server_path));
		serverPath.setOnPreferenceChangeListener(this);	
		
		allowScpDownload.setKey(this.prefix + "PREF_KEY_ALLOW_SCP_DOWNLOAD");
		allowScpDownload.setTitle(getString(R.string.title_allow_scp));
		allowScpDownload.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_ALLOW_SCP_DOWNLOAD"));
		allowScpDownload.setOnPreferenceChangeListener(this);
		
		allowSftpDownload.setKey(this.prefix + "PREF_KEY_ALLOW_SFTP_DOWNLOAD");
		allowSftpDownload.setTitle(getString(R.string.title_allow_sftp));
		allowSftpDownload.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_ALLOW_SFTP_DOWNLOAD"));
		allowSftpDownload.setOnPreferenceChangeListener(this);
		
		scpHost.setKey(this.prefix + "PREF_KEY_SCP_HOST");
		scpHost.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SCP_HOST"));
		scpHost.setSummary(getString(R.string.summary_scp_host));
		scpHost.setOnPreferenceChangeListener(this);
		
		scpPort.setKey(this.prefix + "PREF_KEY_SCP_PORT");
		scpPort.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SCP_PORT"));
		scpPort.setSummary(getString(R.string.summary_scp_port));
		scpPort.setOnPreferenceChangeListener(this);
		
		scpUserName.setKey(this.prefix + "PREF_KEY_SCP_USER_NAME");
		scpUserName.setTitle(getValueForConfig(this.prefix + "PREF_KEY_SCP_USER_NAME"));
		scpUserName.setSummary(getString(R.string.summary_scp_username));
		scpUserName.setOnPreferenceChangeListener(this);
		
		scpPassword.setKey(this.prefix + "PREF_KEY_SCP_PASSWORD");
		scpPassword.setTitle(getValueForConfigAsPassword(this.prefix + "PREF_KEY_SCP_PASSWORD"));
		scpPassword.setSummary(getString(R.string.summary_scp_passw));
		scpPassword.setOnPreferenceChangeListener(this);
		
		allowFtpDownload.setKey(this.prefix + "PREF_KEY_ALLOW_FTP_DOWNLOAD");
		allowFtpDownload.setTitle(getString(R.string.title_allow_ftp));
		allowFtpDownload.setChecked(getBooelanValueForConfig(this.prefix + "PREF_KEY_ALLOW_FTP_DOWNLOAD"));
		allowFtpDownload.setOnPreferenceChangeListener(this);
		
		ftpHost.setKey(this.prefix + "PREF_KEY_FTP_HOST");
		ftpHost.setTitle(getValueForConfig(this.prefix + "PREF_KEY_FTP_HOST"));
		ftpHost.setSummary(getString(R.string.summary_ftp_host));
		ftpHost.setOnPreferenceChangeListener(this);
		
		ftpPort.setKey(this.prefix + "PREF_KEY_FTP_PORT");
		ftpPort.setTitle(getValueForConfig(this.prefix + "PREF_KEY_FTP_PORT"));
		ftpPort.setSummary(getString(R.string.summary_ftp_port));
		ftpPort.setOnPreferenceChangeListener(this);
		
		ftpUserName.setKey(this.prefix + "PREF_KEY_FTP_USER_NAME");
		ftpUserName.setTitle(getValueForConfig(this.prefix + "PREF_KEY_FTP_USER_NAME"));
		ftpUserName.setSummary(getString(R.string.summary_ftp_username));
		ftpUserName.setOnPreferenceChangeListener(this);
		
		ftpPassword.setKey(this.prefix + "PREF_KEY_FTP_PASSWORD");
		ftpPassword.setTitle(getValueForConfigAsPassword(this.prefix + "PREF_KEY_FTP_PASSWORD"));
		ftpPassword.setSummary(getString(R.string.summary_ftp_passw));
		ftpPassword.setOnPreferenceChangeListener(this);
		
		// The starting enabled state of the credential fields mirrors the stored authentication
		// flag. onPreferenceClick uses the same rule when the flag changes later.
		if (needsAuthentication.isChecked()) {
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
		
		PreferenceCategory serverCategory = new PreferenceCategory(this);
		serverCategory.setTitle(getString(R.string.title_remote_client_params));
		PreferenceCategory generalCategory = new PreferenceCategory(this);
		generalCategory.setTitle(getString(R.string.title_general_params));
		PreferenceCategory scpCategory = new PreferenceCategory(this);
		scpCategory.setTitle(getString(R.string.title_scp_sftp_params));
		PreferenceCategory ftpCategory = new PreferenceCategory(this);
		ftpCategory.setTitle(getString(R.string.title_ftp_params));
		
		// Call order sets the on-screen order. The categories are added as siblings of the fields,
		// not as their parents, so each category only acts as a header above the fields added
		// after it.
		serverConfiguration.addPreference(generalCategory);
		serverConfiguration.addPreference(activeConfiguration);
		serverConfiguration.addPreference(shortName);		
		serverConfiguration.addPreference(serverCategory);
		serverConfiguration.addPreference(serverHost);
		serverConfiguration.addPreference(serverPort);
		serverConfiguration.addPreference(serverPath);
		serverConfiguration.addPreference(secureServer);
		serverConfiguration.addPreference(needsAuthentication);
		serverConfiguration.addPreference(serverUserName);
		serverConfiguration.addPreference(serverPassword);
		serverConfiguration.addPreference(scpCategory);
		serverConfiguration.addPreference(scpHost);
		serverConfiguration.addPreference(scpPort);
		serverConfiguration.addPreference(scpUserName);
		serverConfiguration.addPreference(scpPassword);
		serverConfiguration.addPreference(allowScpDownload);
		serverConfiguration.addPreference(allowSftpDownload);
		serverConfiguration.addPreference(ftpCategory);
		serverConfiguration.addPreference(ftpHost);
		serverConfiguration.addPreference(ftpPort);
		serverConfiguration.addPreference(ftpUserName);
		serverConfiguration.addPreference(ftpPassword);
		serverConfiguration.addPreference(allowFtpDownload);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The LiveChecker flag stays true while this screen is in the foreground; onPause clears
		// it again.
		LiveChecker.setAlive(true);
	}
	
	/**
	 * Returns false for keys that were never stored, so a new configuration starts with every
	 * checkbox unchecked.
	 */
	private Boolean getBooelanValueForConfig(String key) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		return sharedPrefs.getBoolean(key, false);
	}

	/**
	 * The not-set text is returned unchanged, so an empty password field still reads as unset. Any
	 * stored value becomes "******" unless the show-password flag is true.
	 */
	private CharSequence getValueForConfigAsPassword(String key) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String ret = getValueForConfig(key).toString();
		if (!getString(R.string.general_not_set).equals(ret)) {
			if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
				ret = "******";
			}
		}
		return ret;
	}
	
	// Ports and the RPC path get a stored default on first access
	private CharSequence getValueForConfig(String key) {
		// Keys are matched by suffix, so any prefix works. For example, "3PREF_KEY_FTP_PORT" with
		// nothing stored gets "21" committed and returned. Just opening the screen creates the
		// port and path keys. The host, user and password keys are not created here, which lets
		// onPreferenceChange later treat them as null (unset).
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String ret;
		if (key.endsWith("PREF_KEY_FTP_PORT")) {
			ret = sharedPrefs.getString(key, null);
			if (ret == null) {
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.putString(key, "21");
				edit.commit();
				ret = sharedPrefs.getString(key, null);
			}
		} else if (key.endsWith("PREF_KEY_SCP_PORT")) {
			ret = sharedPrefs.getString(key, null);
			if (ret == null) {
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.putString(key, "22");
				edit.commit();
				ret = sharedPrefs.getString(key, null);
			}
		} else if (key.endsWith("PREF_KEY_SERVER_PATH")) {
			ret = sharedPrefs.getString(key, null);
			if (ret == null) {
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.putString(key, "/transmission/rpc");
				edit.commit();
				ret = sharedPrefs.getString(key, null);
			}
		} else {
			// Other keys are only read. The not-set text is a fallback for display and is never
			// written back.
			ret = sharedPrefs.getString(key, getString(R.string.general_not_set));
		}
		return ret;
	}
	
	public boolean onPreferenceClick(Preference preference) {
		// Only the authentication checkbox controls the credential fields
		if (preference != needsAuthentication) {
			return false;
		}
		CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
		// Enabling and making selectable go together, so a disabled credential field can't be
		// opened while authentication is off. The stored username and password are left as they
		// are.
		if (checkboxPref.isChecked()) {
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
		// Returning false leaves the click treated as not handled by this listener.
		return false;
	}
	
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
		// Only the active-configuration checkbox gets special handling. The allow-download
		// checkboxes fall through to the final return true, and the framework then persists their
		// new value.
		if (pref instanceof CheckBoxPreference) {
			 AtgL.d("atg", "checkbox value chaneged " + pref.getKey());
			 if (pref.getKey().endsWith("PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION")) {
				 boolean newVal = (Boolean) newValue;
				 if (newVal) {
					 // Only one configuration may be active: deactivate all others
					 Map<String,?> keys = sharedPrefs.getAll();
					 // The loop also clears this screen's own active key. The method then returns
					 // true, so the framework writes the new true value after the loop, leaving
					 // exactly this configuration active. Every matching key gets its own editor
					 // and commit.
					 for(String key: keys.keySet()) {
						 if (key.endsWith("PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION")) {
							 SharedPreferences.Editor edit = sharedPrefs.edit();
							 edit.putBoolean(key, false);
							 edit.commit();
						 } 
					 }
				 } else {
					 // Unchecking touches no other configuration, so no configuration at all may
					 // end up active.
					 return true;
				 }
			 }
		} else if (pref instanceof EditTextPreference) {
			// The title is set to the raw new value first. For password fields the masking block
			// at the end overwrites it again when the show-password flag is off.
			pref.setTitle((String)newValue);
			// Server values are copied to the SCP/FTP settings while those are still unset
			if (pref.getKey().endsWith("PREF_KEY_SERVER_SERVER_HOST")) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				boolean copied = false;
				// The host is copied only when both the FTP and SCP hosts are still unset. If
				// either one was ever stored, neither is changed. Since getValueForConfig never
				// writes host keys, "unset" here means the user has not edited them.
				if ((sharedPrefs.getString(this.prefix + "PREF_KEY_FTP_HOST", null) == null)
					&& (sharedPrefs.getString(this.prefix + "PREF_KEY_SCP_HOST", null) == null)) {
					editor.putString(this.prefix + "PREF_KEY_FTP_HOST", (String)newValue);
					editor.putString(this.prefix + "PREF_KEY_SCP_HOST", (String)newValue);
					ftpHost.setTitle((String)newValue);
					scpHost.setTitle((String)newValue);
					editor.commit();
					copied = true;
				}
				if (copied) {
					Toast toast = Toast.makeText(this, getString(R.string.toast_config_copied), 2000);
					toast.show();
				}
			} else if (pref.getKey().endsWith("PREF_KEY_SERVER_PASSWORD")) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				boolean toastNeed = false;
				// Unlike the host, the FTP and SCP passwords are checked one at a time. Each unset
				// one is filled, and a single commit writes whichever were added.
				if (sharedPrefs.getString(this.prefix + "PREF_KEY_FTP_PASSWORD", null) == null) {
					editor.putString(this.prefix + "PREF_KEY_FTP_PASSWORD", (String)newValue);
					ftpPassword.setTitle((String)newValue);
					toastNeed = true;
				}
				if (sharedPrefs.getString(this.prefix + "PREF_KEY_SCP_PASSWORD", null) == null) {
					editor.putString(this.prefix + "PREF_KEY_SCP_PASSWORD", (String)newValue);
					scpPassword.setTitle((String)newValue);
					toastNeed = true;
				}
				editor.commit();
				if (toastNeed) {
					Toast toast = Toast.makeText(this, getString(R.string.toast_config_copied), 2000);
					toast.show();
				}
			} else if (pref.getKey().endsWith("PREF_KEY_SERVER_USER_NAME")) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				boolean toastNeed = false;
				// Usernames follow the same rule as passwords: each of the FTP and SCP usernames
				// is filled separately, but only if it is still unset.
				if (sharedPrefs.getString(this.prefix + "PREF_KEY_FTP_USER_NAME", null) == null) {
					editor.putString(this.prefix + "PREF_KEY_FTP_USER_NAME", (String)newValue);
					ftpUserName.setTitle((String)newValue);
					toastNeed = true;
				}
				if (sharedPrefs.getString(this.prefix + "PREF_KEY_SCP_USER_NAME", null) == null) {
					editor.putString(this.prefix + "PREF_KEY_SCP_USER_NAME", (String)newValue);
					scpUserName.setTitle((String)newValue);
					toastNeed = true;
				}
				editor.commit();
				if (toastNeed) {
					Toast toast = Toast.makeText(this, getString(R.string.toast_config_copied), 2000);
					toast.show();
				}
			}
			// After any text edit with the show-password flag off, all three password titles are
			// reset to "******". This covers values that were just copied and titled in plain text
			// above.
			if (!sharedPrefs.getBoolean("PREF_KEY_SHOW_PASSWORD", false)) {
				scpPassword.setTitle("******");
				serverPassword.setTitle("******");
				ftpPassword.setTitle("******");
			}
		}

		// Returning true accepts every change, so the framework persists each new value after this
		// method has done its copying.
		return true;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LiveChecker.setAlive(false);
	}
}
