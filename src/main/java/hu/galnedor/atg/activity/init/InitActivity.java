/*
 * First-run setup screen that collects host, port, path, TLS and login settings and tests them by
 * requesting session statistics from the remote client. The test button shows a progress dialog
 * and starts run on a new Thread. run posts a RESULT flag to handler, which dismisses the dialog,
 * saves the settings through sucess only on success, and shows the success or failure dialog.
 * Confirming success opens MainActivity and finishes this screen.
 */
package hu.galnedor.atg.activity.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SessionStat;
import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.pref.TransmissionConfig;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class InitActivity extends Activity implements Runnable, View.OnClickListener {

	private static final String INIT_NAME = "My first config";
	private EditText initHost;
	private EditText initPort;
	private EditText initPath;
	private EditText initUsername;
	private EditText initPassword;
	private CheckBox initSecureServer;
	private CheckBox initNeedsAuth;
	private CheckBox initShowPassword;
	private Button initTestButton;

	// progress dialog
	private ProgressDialog pd;

	/**
	 * The transformation the password field had before masking; setting it back shows the password
	 * as plain text.
	 */
	private TransformationMethod origTM;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, which lets handleMessage touch the dialogs after run finishes on its worker
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			boolean result = msg.getData().getBoolean("RESULT");
			if (result) {
				sucess();
				showDialog(Constants.DIALOG_ID_INIT_SUCCESS);
			} else {
				showDialog(Constants.DIALOG_ID_INIT_FAILED);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_config);
		initHost = (EditText) findViewById(R.id.InitHost);
		initHost.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		initPort = (EditText) findViewById(R.id.InitPort);
		initPort.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		initPath = (EditText) findViewById(R.id.InitPath);
		initPath.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		initUsername = (EditText) findViewById(R.id.InitUsername);
		initUsername.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		initPassword = (EditText) findViewById(R.id.InitPassword);
		initPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		origTM = initPassword.getTransformationMethod();
		initPassword.setTransformationMethod(new PasswordTransformationMethod());
		initSecureServer = (CheckBox) findViewById(R.id.InitSecureServer);
		initNeedsAuth = (CheckBox) findViewById(R.id.InitNeedsAuth);
		// Unchecking only stops editing of the two fields; run and sucess still read their text
		// whatever the checkbox state.
		initNeedsAuth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) v).isChecked();
				if (isChecked) {
					initUsername.setEnabled(true);
					initPassword.setEnabled(true);
				} else {
					initUsername.setEnabled(false);
					initPassword.setEnabled(false);
				}
			}
		});
		initShowPassword = (CheckBox) findViewById(R.id.InitShowPassword);
		initShowPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) v).isChecked();
				if (isChecked) {
					initPassword.setTransformationMethod(origTM);
				} else {
					initPassword.setTransformationMethod(new PasswordTransformationMethod());
				}
			}
		});
		initTestButton = (Button) findViewById(R.id.InitTestButton);

		initTestButton.setOnClickListener(this);
	}

	/**
	 * Uses the one-argument managed-dialog callback; each dialog is built once per id and then
	 * reused.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == Constants.DIALOG_ID_INIT_FAILED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_error));
			builder.setMessage(getString(R.string.message_something_still));
			// The failure dialog only closes, leaving the entered values in place for another try.
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Dialog dismissed
				}
			});
			dialog = builder.create();
		} else {
			if (id == Constants.DIALOG_ID_INIT_SUCCESS) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.title_configuration));
				builder.setMessage(getString(R.string.message_config_saved));
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opening the main screen and then finishing removes this setup screen
						// from the back stack.
						Intent newIntent = new Intent(getApplicationContext(), MainActivity.class);
						startActivityForResult(newIntent, 0);
						AtgL.d("Configuration is ok!");
						finish();
					}
				});
				dialog = builder.create();
			} else {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Indeterminate and not cancelable, so the user cannot leave it; handler dismisses it once
		// run reports a result.
		pd = ProgressDialog.show(this, "Wait", "Requesting remote client", true, false);
		new Thread(this).start();
	}

	/**
	 * Stores the settings as configuration slot 0 under keys prefixed "sconf_0_" and marks that
	 * slot active. The same host, user name and password are also written to the FTP and SCP keys.
	 * commit writes synchronously. It is called only from handler after a successful test.
	 */
	public void sucess() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String prefix = "sconf_0_";
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putBoolean(prefix + "PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true);
		edit.putString(prefix + "PREF_KEY_SERVER_SHORT_NAME", INIT_NAME);
		edit.putString(prefix + "PREF_KEY_SERVER_SERVER_HOST", initHost.getText().toString());
		edit.putString(prefix + "PREF_KEY_SERVER_SERVER_PORT", initPort.getText().toString());
		edit.putString(prefix + "PREF_KEY_SERVER_PATH", initPath.getText().toString());
		edit.putBoolean(prefix + "PREF_KEY_SERVER_NEEDS_AUTHENTICATION", initNeedsAuth.isChecked());
		edit.putBoolean(prefix + "PREF_KEY_SERVER_SECURE_SERVER", initSecureServer.isChecked());
		edit.putString(prefix + "PREF_KEY_SERVER_USER_NAME", initUsername.getText().toString());
		edit.putString(prefix + "PREF_KEY_SERVER_PASSWORD", initPassword.getText().toString());
		// ftp
		edit.putString(prefix + "PREF_KEY_FTP_HOST", initHost.getText().toString());
		edit.putString(prefix + "PREF_KEY_FTP_USER_NAME", initUsername.getText().toString());
		edit.putString(prefix + "PREF_KEY_FTP_PASSWORD", initPassword.getText().toString());

		// scp
		edit.putString(prefix + "PREF_KEY_SCP_HOST", initHost.getText().toString());
		edit.putString(prefix + "PREF_KEY_SCP_USER_NAME", initUsername.getText().toString());
		edit.putString(prefix + "PREF_KEY_SCP_PASSWORD", initPassword.getText().toString());

		edit.commit();
	}

	@Override
	public void run() {
		AtgL.d("IN ATG init");
		TransmissionConfig tc = new TransmissionConfig("My first config", (initSecureServer.isChecked() ? "https://" : "http://")
				+ initHost.getText().toString() + ":" + initPort.getText().toString() + initPath.getText().toString(), initNeedsAuth.isChecked(),
				initUsername.getText().toString(), initPassword.getText().toString());
		boolean result = false;
		try {
			// The test succeeds only if the call returns a JSON object whose "arguments" entry
			// SessionStat can parse; any exception leaves result false.
			SessionStat st = SessionStat.jsonDeserialize(HttpUtil.callTransmission(JSONUtil.getSessionStatRequest(1), tc).getJSONObject("arguments"));
			AtgL.d("from request " + st.getVersion());
			result = true;
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
		} catch (ConnectTimeoutException e) {
			AtgL.e("atg", "", e);

		} catch (JSONException e) {
			AtgL.e("atg", "", e);
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
		} catch (Exception e) {
			AtgL.e("atg", "", e);
		}

		// The outcome is passed through handler because the dialogs and preference writes must run
		// on the thread that owns the activity's views.
		Message msg = handler.obtainMessage();

		Bundle data = new Bundle();
		data.putBoolean("RESULT", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
