/*
 * Builds one torrent row from a TorrentGet by inflating R.layout.torrent_row, filling its name,
 * progress bar, error table, size, ratio and speed views, and adding that inflated view as the
 * only child of this vertical LinearLayout. The entry is kept as this view's tag. The progress
 * bar's drawable is picked from the error value first, then from connected peers and status.
 */
package hu.galnedor.atg.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.json.TorrentGet;

/*
 * This class is responsible for showing a single torrent row in the main view.
 * 
 */
public class TorrentListAdapterView extends LinearLayout {
    public TorrentListAdapterView(Context context, TorrentGet listEntry, ViewGroup parent) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Storing the entry as the tag lets click handlers that receive a row view get the
        // TorrentGet back with getTag.
        setTag(listEntry);
        View v = inflate(context, R.layout.torrent_row, null);
        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(listEntry.getName());

        Resources res = getResources();
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        progressBar.setContentDescription(listEntry.getName());
        TableLayout error = (TableLayout) v.findViewById(R.id.MainListRowError);
        // An error value of 0 means no error. Any other value shows the error table with the error
        // string and the error drawable, and the status and peer checks below are skipped.
        if (listEntry.getError().longValue() == 0L) {
            // if no peer connected and status is not checking, use the idle
            // colors
            if (listEntry.getPeersConnected() <= 0L
                    && listEntry.getStatus().longValue() != Constants.getStatusCheckingValue()) {
                // if status is paused change to inactive color
                if (listEntry.getStatus().longValue() == Constants.getStatusPausedValue()) {
                    progressBar.setProgressDrawable(res.getDrawable(R.drawable.progress_inactive));
                } else {
                    // Idle torrents that are not paused get the active drawable.
                    progressBar.setProgressDrawable(res.getDrawable(R.drawable.progress_active));
                }
            } else {
                // Torrents with at least one connected peer, or torrents being checked, get the
                // in-progress drawable.
                progressBar.setProgressDrawable(res.getDrawable(R.drawable.progress_inprogress));
            }
            error.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.VISIBLE);
            TextView errorStr = (TextView) v.findViewById(R.id.MainListRowErrorStr);
            errorStr.setText(listEntry.getErrorString());
            progressBar.setProgressDrawable(res.getDrawable(R.drawable.progress_error));
        }

        // Progress is the share of valid bytes in percent, unless the torrent is checking and has
        // a recheck progress; for example, 250 of 1000 bytes gives 25. The int cast truncates, so
        // 33.9 becomes 33.
        if (listEntry.getStatus().longValue() != Constants.getStatusCheckingValue()
                || listEntry.getRecheckProgress() == null) {
            progressBar.setProgress((int) (listEntry.getHaveValid().doubleValue()
                    / listEntry.getTotalSize().doubleValue() * 100.0));
        } else {
            // Recheck progress is a fraction scaled to percent, so 0.4 shows as 40.
            progressBar.setProgress((int) (listEntry.getRecheckProgress().doubleValue() * 100.0));
        }

        TextView totlaSize = (TextView) v.findViewById(R.id.downloadSize);
        // Shows text of the form "X of Y", with both sizes formatted by GeneralUtil.getSize.
        totlaSize.setText(GeneralUtil.getSize(listEntry.getHaveValid()) + " of "
                + GeneralUtil.getSize(listEntry.getTotalSize()));
        TextView uploadRatio = (TextView) v.findViewById(R.id.uploadRatio);
        uploadRatio.setText(String.valueOf(listEntry.getUploadRatio()));

        TextView uploadSpeed = (TextView) v.findViewById(R.id.uploadSpeed);
        // Both rates go through the same size formatter with "/sec" appended.
        uploadSpeed.setText(GeneralUtil.getSize(listEntry.getRateUpload()) + "/sec");
        TextView downloadSpeed = (TextView) v.findViewById(R.id.downloadSpeed);
        downloadSpeed.setText(GeneralUtil.getSize(listEntry.getRateDownload()) + "/sec");
        addView(v);
    }
}
