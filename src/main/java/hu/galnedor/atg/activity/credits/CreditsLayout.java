/*
 * Inflates the credits layout into itself and writes the given value into its one text view, or
 * the localized unknown text when the value is null.
 */
package hu.galnedor.atg.activity.credits;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;

public class CreditsLayout extends LinearLayout {

	Double credits = null;

	public CreditsLayout(Context context, Double credits) {
		super(context);
		this.credits = credits;
		addView(inflate(getContext(), R.layout.credits, null));

		TextView tvTorrentsCredit = (TextView) findViewById(R.id.tvTorrentsCredit);
		tvTorrentsCredit.setText( credits==null? context.getString(R.string.general_unknown):credits.toString());
	}

}
