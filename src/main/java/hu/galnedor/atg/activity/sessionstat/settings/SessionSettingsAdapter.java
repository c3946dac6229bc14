/*
 * Backs the settings list with one row per preference, in list order, and uses the position as the
 * row id. Each call to getView builds a new SessionSettingsAdapterView for the preference at that
 * position. The list is held by reference, so getCount and getItem read whatever it holds when
 * they are called.
 */
package hu.galnedor.atg.activity.sessionstat.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.TransmissionPreference;

import java.util.List;

/**
 * Adapter for a ListView containing SessionSettingsAdapterViews,
 * one for each transmission preference.
 */
public class SessionSettingsAdapter extends BaseAdapter {

	private Context context;
	private List<TransmissionPreference> preferences;

	public SessionSettingsAdapter(Context context,List<TransmissionPreference> preferences) {
		this.context = context;
		this.setPreferences(preferences);
	}


	public void setPreferences(List<TransmissionPreference> preferences) {
		this.preferences = preferences;	
	}


	@Override
	public int getCount() {
		return preferences.size();
	}

	@Override
	public Object getItem(int pos) {
		return preferences.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		return new SessionSettingsAdapterView(context, preferences.get(pos));
	}

}
