/*
 * Builds one list row for a torrent file. The row shows the name cut to a fixed length of 30, uses
 * the full name as the progress bar's description, and sets the bar to the completed percentage.
 * The entry is kept as the row's tag so code holding the view can get the file back.
 */
package hu.galnedor.atg.activity.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.json.File;

public class TorrentFilePartListAdapterView extends LinearLayout {

	public TorrentFilePartListAdapterView(Context context, File listEntry) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setTag(listEntry);

		View v = inflate(context, R.layout.torrent_file_row, null);

		TextView name = (TextView) v.findViewById(R.id.FilePartName);

		name.setText(GeneralUtil.getFixLengthString(listEntry.getName(), 30));

		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressbarFileStatus);
		progressBar.setContentDescription(listEntry.getName());

		// The percentage is completed bytes divided by length, times 100, truncated to an int. For
		// example, 750 of 1000 bytes gives 75.
		progressBar.setProgress((int) (((double) listEntry.getBytesCompleted() / (double) listEntry.getLength()) * 100));
		addView(v);

	}
}
