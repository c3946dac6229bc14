/*
 * Covers the first-run setup screen. Host and port are typed in, the test button checks them
 * against a real daemon, and the answer dialog decides what is saved and where OK leads. One
 * daemon, started before the whole class and stopped after it, serves every test; the field test
 * does not use it.
 */
package hu.galnedor.atg.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	/**
	 * Shared by all tests of the class, so stopping or reconfiguring it in one test would break
	 * the others.
	 */
	private static TransmissionDaemon daemon;

	@BeforeClass
	public static void startDaemon() throws Exception {
		daemon = new TransmissionDaemon();
	}

	@AfterClass
	public static void stopDaemon() throws Exception {
		daemon.stop();
	}

	/**
	 * Builds a fresh InitActivity, points it at the loopback address and the given port, and
	 * presses the test button. The caller then waits for the dialog that the check produces.
	 */
	private InitActivity test(int port) throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		((EditText) init.findViewById(R.id.InitHost)).setText("127.0.0.1");
		((EditText) init.findViewById(R.id.InitPort)).setText(String.valueOf(port));
		init.findViewById(R.id.InitTestButton).performClick();
		return init;
	}

	@Test
	public void rightSettingsSaveTheConfigAndOkOpensTheList() throws Exception {
		InitActivity init = test(daemon.port);
		AlertDialog dialog = TransmissionDaemon.awaitAlertDialog();

		assertEquals(init.getString(R.string.message_config_saved), shadowOf(dialog).getMessage().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(init);
		// A successful check stores the server as config 0, marked active, with the RPC path
		// filled in although none was typed.
		assertTrue(prefs.getBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", false));
		assertEquals(String.valueOf(daemon.port), prefs.getString("sconf_0_PREF_KEY_SERVER_SERVER_PORT", null));
		assertEquals("/transmission/rpc", prefs.getString("sconf_0_PREF_KEY_SERVER_PATH", null));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the OK click queued before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPortShowsTheErrorAndSavesNothing() throws Exception {
		// A port from freePort instead of the daemon's, so the check is aimed away from the
		// running server.
		InitActivity init = test(TransmissionDaemon.freePort());
		AlertDialog dialog = TransmissionDaemon.awaitAlertDialog();

		assertEquals(init.getString(R.string.message_something_still), shadowOf(dialog).getMessage().toString());
		// A failed check writes no preference at all, not even part of the server keys.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(init).getAll().isEmpty());
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void fieldsStartAsTheLayoutGivesAndAuthenticationEnablesTheLogin() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		EditText password = (EditText) init.findViewById(R.id.InitPassword);

		// 9091 is the value the port field starts with.
		assertEquals("9091", ((EditText) init.findViewById(R.id.InitPort)).getText().toString());
		// Password and username start disabled; the authentication checkbox enables both.
		assertFalse(password.isEnabled());
		init.findViewById(R.id.InitNeedsAuth).performClick();
		assertTrue(password.isEnabled());
		assertTrue(init.findViewById(R.id.InitUsername).isEnabled());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The show-password click takes away the masking transformation.
		init.findViewById(R.id.InitShowPassword).performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// None of these clicks opens a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
