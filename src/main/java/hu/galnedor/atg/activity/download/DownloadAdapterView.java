/*
 * Builds one row of the download list from download_row for a DownloadState. It shows the name,
 * download type, status text, counts of succeeded and failed files, bytes downloaded, a progress
 * bar and the speed. The row is tagged with its DownloadState, which DownloadLayout reads back on
 * clicks. A failed download shows its error message in place of the speed.
 */
package hu.galnedor.atg.activity.download;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.DownloadState;
import hu.galnedor.atg.util.GeneralUtil;

public class DownloadAdapterView extends LinearLayout {
	
	private TextView name;
	private TextView downloadType;
	private TextView downloadState;
	private ProgressBar progressBar;
	private TextView downloadedFiles;
	private TextView downloadFailedFiles;
	private TextView downloadDownloaded;
	private TextView downloadSpeed;
	private TextView downloadError;
	
	public double maxSize = 0;
	public double currentSize = 0;
	
    public DownloadAdapterView(Context context, DownloadState ds) {
        super( context );

        this.setOrientation( VERTICAL );
		this.setTag(ds);
		
		View v = inflate(context, R.layout.download_row, null);

		name = (TextView) v.findViewById(R.id.downloadName);    
		name.setText(ds.getFileName());
		
		downloadType = (TextView) v.findViewById(R.id.downloadType);
		downloadType.setText(ds.getDownloadType());

		progressBar = (ProgressBar) v.findViewById(R.id.downloadProgressbar);
		
		downloadedFiles = (TextView) v.findViewById(R.id.downloadedFiles);
		downloadedFiles.setText(String.valueOf(ds.getSuccessfullFileDownloads().size()));
		
		// Percentage over the whole download, truncated: 250 MB of 1000 MB gives 25.
		progressBar.setProgress((int)((ds.getCommulativeDownloaded().doubleValue()/ds.getCommulativeSize().doubleValue())*100));
		
		
		downloadFailedFiles = (TextView) v.findViewById(R.id.downloadFailedFiles);
		downloadFailedFiles.setText(String.valueOf(ds.getFailedFileDownloads().size()));

		
		downloadState = (TextView) v.findViewById(R.id.downloadState);
		downloadState.setText(ds.getStateAsString());
		
		downloadDownloaded = (TextView) v.findViewById(R.id.downloadDownloaded);
		downloadDownloaded.setText(GeneralUtil.getSize(ds.getCommulativeDownloaded()));
		
		downloadSpeed = (TextView) v.findViewById(R.id.downloadSpeed);
		// Bytes per second shown as KB with two decimals. For example, 100000 B/s is 97.65625 KB;
		// times 100 is 9765.625, which rounds to 9766, and dividing by 100 gives 97.66 KB/sec.
		downloadSpeed.setText( new StringBuilder(String.valueOf(Math.round((ds.getDownloadedBytePerSec()/1024d)*100d)/100d)).
				append(" KB/sec").
				toString());
		
		
		// Only a failed end shows the error block and blanks the speed. Every other status hides
		// the block with GONE, so it takes no space in the row.
		if ( ds.getStatus() == DownloadState.DOWNLOAD_STATUS_FAILED_END){
			v.findViewById(R.id.DownloadErrorMsg).setVisibility(View.VISIBLE);
			downloadSpeed.setText("");
			downloadError = (TextView) v.findViewById(R.id.downloadError);
			downloadError.setText(ds.getErrorMessage());
		}else{
			v.findViewById(R.id.DownloadErrorMsg).setVisibility(View.GONE);
		}
		
        addView(v);
			
	}
		
}
