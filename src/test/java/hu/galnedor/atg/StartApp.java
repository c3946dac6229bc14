/*
 * A single Robolectric test used as a launcher rather than a check: it asserts nothing. It can
 * write a server config first, then builds the launcher activity. It pumps the main looper in a
 * time-limited loop and switches to any activity the front one starts. Only the last front
 * activity and the latest dialog are reported, on standard output and as a PNG.
 */
package hu.galnedor.atg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does (README: "Start the app"): launches the manifest's
 * LAUNCHER activity, follows each activity that is started, runs the main looper for a few
 * seconds, then prints the activity in front and the texts of its visible views, and saves the
 * screen to target/start.png. With -Datg.server=HOST:PORT that daemon is first saved as the
 * active server config, as first-run setup would save it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String server = System.getProperty("atg.server");
		if (server != null) {
			context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
					.putBoolean("sconf_0_PREF_KEY_SERVER_ACTIVE_SERVER_CONFIGURATION", true)
					.putString("sconf_0_PREF_KEY_SERVER_SHORT_NAME", server)
					.putString("sconf_0_PREF_KEY_SERVER_SERVER_HOST", server.substring(0, server.lastIndexOf(':')))
					.putString("sconf_0_PREF_KEY_SERVER_SERVER_PORT", server.substring(server.lastIndexOf(':') + 1))
					.commit();
		}
		Activity front = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// atg.seconds defaults to 8; for example, -Datg.seconds=20 runs the loop for 20000 ms.
		long end = System.currentTimeMillis() + Long.getLong("atg.seconds", 8) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Each pass takes at most one started intent. Launching it replaces front, so later
			// passes and the final printout look at the newest activity.
			Intent next = shadowOf(front).getNextStartedActivity();
			if (next != null) {
				front = launch(next);
			}
			// The 50 ms pause lets the app's background threads post to the main looper before the
			// next idle.
			Thread.sleep(50);
		}
		System.out.println("In front: " + front.getClass().getName());
		print(front.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		// Catches everything, so a zero-size decor view (createBitmap rejects a width of 0) or a
		// missing target dir only costs the picture.
		try {
			View root = front.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen saved to target/start.png");
		} catch (Throwable e) {
			System.out.println("No screen picture: " + e);
		}
	}

	private static Activity launch(Intent intent) throws Exception {
		// Loads the class named by the intent's component, so an intent without a component fails
		// here. setup() takes the activity through create, start and resume and makes it visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view, String indent) {
		// Hidden views and all their children are skipped. Every level prints with the same
		// indent, so the output is a flat list.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
