/*
 * Adds to a plain Preference only a prefix string fixed at construction, read back through
 * getPrefix.
 */
package hu.galnedor.atg.activity.preference;

import android.content.Context;
import android.preference.Preference;

/**
 * A configuration in the settings list; carries the prefix of the config's keys.
 */
public class ListItemPreference extends Preference {

	private String prefix;

	public ListItemPreference(Context context, String prefix) {
		super(context);
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
