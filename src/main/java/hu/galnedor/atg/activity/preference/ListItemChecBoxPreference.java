/*
 * Adds to a plain CheckBoxPreference only a prefix string fixed at construction, read back through
 * getPrefix.
 */
package hu.galnedor.atg.activity.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;

/**
 * A server configuration in the settings list, ticked when it is the active one; carries the
 * prefix of the config's keys.
 */
public class ListItemChecBoxPreference extends CheckBoxPreference {

	private String prefix;

	public ListItemChecBoxPreference(Context context, String prefix) {
		super(context);
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
