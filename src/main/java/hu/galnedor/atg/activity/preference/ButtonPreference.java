/*
 * A plain preference that draws itself with the button layout resource instead of the default
 * preference layout.
 */
package hu.galnedor.atg.activity.preference;

import android.content.Context;
import android.preference.Preference;

import hu.galnedor.atg.R;

public class ButtonPreference extends Preference {

    public ButtonPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_button);
    } 
    
}
