/*
 * A Robolectric shadow for every Activity that replaces ShadowActivity's handling of managed
 * dialogs. Each of the four calls is forwarded through a reflector to Activity's real
 * implementation, which follows the full platform path for building and showing dialogs.
 */
package hu.galnedor.atg;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Runs an activity's managed dialogs as Android runs them. Robolectric's own ShadowActivity
 * builds them with onCreateDialog(int) alone and so never reaches onCreateDialog(int, Bundle),
 * where MainActivity builds its dialogs 1025, 1028 and 1029. Set in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	/**
	 * Robolectric injects the activity being shadowed; every method below forwards to it.
	 */
	@RealObject
	private Activity activity;

	@ForType(Activity.class)
	interface ActivityReflector {

		@Direct
		void showDialog(int id);

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	@Implementation
	protected void showDialog(int id) {
		reflector(ActivityReflector.class, activity).showDialog(id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityReflector.class, activity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityReflector.class, activity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityReflector.class, activity).removeDialog(id);
	}
}
