/*
 * Builds one list row: it inflates upload_row, shows the item's file name and keeps the item as
 * the view's tag, which FileUploadLayout.onItemClick casts back to UplopadListItem.
 */
package hu.galnedor.atg.activity.fileupload;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;

public class FileUploadAdapterView extends LinearLayout {

	private TextView name;
	public double maxSize = 0.0;
	public double currentSize = 0.0;

	public FileUploadAdapterView(Context context, UplopadListItem item) {
		super(context);
		this.setOrientation(VERTICAL);
		this.setTag(item);
		View v = this.inflate(context, R.layout.upload_row, null);
		name = (TextView) v.findViewById(R.id.uploadFileName);
		name.setText(item.getFileName());
		this.addView(v);
	}

}
