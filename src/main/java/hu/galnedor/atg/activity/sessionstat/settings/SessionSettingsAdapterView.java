/*
 * Shows one session setting as a row with its name, current value and description, plus an edit
 * box with save and cancel buttons that the list reveals for editable settings. Saving sends the
 * typed text to the configured server from a worker thread. On success it updates both the
 * preference object and the shown value on the UI thread; on failure it shows a toast instead.
 * Either button hides the edit area at once, before any reply arrives.
 */
package hu.galnedor.atg.activity.sessionstat.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.TransmissionPreference;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.base.JSONObject;

public class SessionSettingsAdapterView extends LinearLayout implements	View.OnClickListener {

	private TextView name;
	private TextView value;
	private TextView comment;

	private EditText newValue;
	private Button saveButton;
	private Button cancelButton;

	public double maxSize = 0;
	public double currentSize = 0;

	private TransmissionPreference preference;
	
	/**
	 * Copied from the preference once, at construction; setVisibleEditArea checks this copy, so a
	 * later change to the preference's flag would not reach an existing row.
	 */
	private boolean editable;

	/**
	 * Constructor.
	 * @param context Context
	 * @param preference transmission preference
	 */
	public SessionSettingsAdapterView(Context context, TransmissionPreference preference) {

		super(context);
		this.preference = preference;
		this.setOrientation(LinearLayout.VERTICAL);
		// Tagging the row with its preference lets code holding only the view find the setting
		// behind it.
		this.setTag(preference);

		View v = inflate(context, R.layout.preference_row, null);

		this.name = (TextView) v.findViewById(R.id.preference_setting_name);
		this.name.setText(preference.getName());

		this.value = (TextView) v.findViewById(R.id.preference_setting_value);
		// A null value shows as empty text here and in the edit box below, so saving such a row
		// without typing sends an empty string.
		this.value.setText(preference.getValue() != null ? preference.getValue().toString() : "");
		
		this.comment = (TextView) v.findViewById(R.id.preference_setting_comment);
		this.comment.setText(preference.getDescription() != null ? preference.getDescription().toString() : "");
		
		this.newValue = (EditText) v.findViewById(R.id.newPreferenceValue);
		this.newValue.setText(preference.getValue() != null ? preference.getValue().toString() : "");
		
		this.saveButton = (Button)v.findViewById(R.id.savePreferenceButton);
		this.saveButton.setOnClickListener(this);
		
		this.cancelButton = (Button)v.findViewById(R.id.cancelPreferenceButton);
		this.cancelButton.setOnClickListener(this);
		
		this.editable = preference.isEditable();
		this.addView(v);

	}

	/**
	 * Does nothing for rows whose setting is not editable, so clicking them leaves the edit area
	 * hidden.
	 */
	public void setVisibleEditArea() {
		if(editable){
			this.newValue.setVisibility(VISIBLE);
			this.saveButton.setVisibility(VISIBLE);
			this.cancelButton.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(this.saveButton)){
			// Read on the UI thread before the worker starts, because views may only be touched
			// from the UI thread.
			final String typed = this.newValue.getText().toString();
			// The platform forbids network calls on the UI thread, so the value is sent from a
			// thread of its own; the row shows the outcome back on the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {
						// The preference name is sent as the key and the typed text as a value of
						// the preference's type.
						JSONObject o = JSONUtil.getSetSessionStatRequest(1, preference.getName(), typed, preference.getType());
						HttpUtil.callTransmission(o, PreferenceUtil.getCurrentTransmissionConfig(getContext()));
						// Reached only when callTransmission returns without throwing; the reply
						// itself is not inspected, so any non-throwing reply counts as a
						// successful save.
						post(new Runnable() {
							public void run() {
								preference.setValue(typed);
								value.setText(typed);
							}
						});
					} catch (Exception e) {
						AtgL.e("Failed to save setting", e);
						post(new Runnable() {
							public void run() {
								Toast.makeText(getContext(), R.string.error_background_http_communication, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}.start();
		}
		
		// Runs for both buttons: Cancel just hides the edit area and leaves the shown value
		// unchanged, and Save hides it while the request is still in flight.
		this.newValue.setVisibility(GONE);
		this.saveButton.setVisibility(GONE);
		this.cancelButton.setVisibility(GONE);
	}

}
