/*
 * Builds one row of the file list from file_row, showing the file's name, total size and completed
 * bytes. It tags itself with the File so click handlers can read it back.
 */
package hu.galnedor.atg.activity.detail.files;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.json.File;

public class FilesAdapterView extends LinearLayout {

	@SuppressWarnings("unused")
	private FilesActivity activity;
	
    public FilesAdapterView(FilesActivity activity, File file) {
        super( activity );

        this.setOrientation( VERTICAL );
		this.setTag(file);

		this.activity = activity;
		
		View v = inflate(activity, R.layout.file_row, null);
		TextView t = (TextView) v.findViewById(R.id.fileName);
		t.setText(file.getName());	
		
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.fileProgressbar);
		progressBar.setContentDescription(file.getName());
		// Percent complete, truncated to an int: 750 of 1000 bytes gives 0.75*100 = 75. A zero
		// length with nothing completed gives NaN, which the cast turns into 0.
		progressBar.setProgress((int)((file.getBytesCompleted().doubleValue()/file.getLength().doubleValue())*100));
		
		TextView fileLength = (TextView) v.findViewById(R.id.fileLength);
		fileLength.setText(GeneralUtil.getSize(new Double(file.getLength())));

		TextView fileCompleted = (TextView) v.findViewById(R.id.fileCompleted);
		fileCompleted.setText(GeneralUtil.getSize(file.getBytesCompleted()));

		
        
        addView(v);
		
		
    }
	
	
}
