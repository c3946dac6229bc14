/*
 * Base preference screen that locks the screen orientation from the boolean
 * PREF_KEY_LANDSCAPE_MODE in the default SharedPreferences. It uses landscape when the value is
 * true and portrait otherwise.
 */
package hu.galnedor.atg.activity.preference;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class ATGBasePreference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key reads as false, so a fresh install stays in portrait.
        boolean landscape = prefs.getBoolean("PREF_KEY_LANDSCAPE_MODE", false);
        Log.d("atg", "PREF_KEY_LANDSCAPE_MODE " + landscape);

        // The orientation is set on each creation after super.onCreate, so a changed preference
        // takes effect the next time the screen is created.
        if (!landscape) {
            // Set to portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Set to landscape mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }
}
