/*
 * Reads the "credits" double from the launch extras and shows it through a CreditsLayout.
 */
package hu.galnedor.atg.activity.credits;

import android.app.Activity;
import android.os.Bundle;

public class CreditsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Double credits = getIntent().getExtras().getDouble("credits");

		setContentView(new CreditsLayout(this, credits));
	}
}
