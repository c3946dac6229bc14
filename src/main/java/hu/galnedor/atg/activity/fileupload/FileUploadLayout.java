/*
 * Shows the file list in a ListView backed by a FileUploadAdapter over the given list. A row tap
 * becomes the activity's operation dialog, with the row's file name and path passed in a Bundle.
 * refresh changes the list's contents in place and notifies the adapter.
 */
package hu.galnedor.atg.activity.fileupload;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;

import java.util.List;

public class FileUploadLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	private FileUploadAdapter adapter = null;
	/**
	 * The same list object the constructor received; refresh clears and refills it, so the
	 * caller's list changes as well.
	 */
	private List<UplopadListItem> paths = null;

	public FileUploadLayout(Context context, List<UplopadListItem> paths) {
		super(context);
		this.paths = paths;
		this.addView(this.inflate(this.getContext(), R.layout.upload_list, null));
		adapter = new FileUploadAdapter(getContext(), paths);
		listView = (ListView) this.findViewById(R.id.UploadList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AtgL.i("atg", "isohunt onItemClick ");
		// The item comes from the tapped row's tag; its path under "uploadFilePath" is read by the
		// activity's onPrepareDialog, and getContext must be the FileUploadActivity for the cast
		// below to succeed.
		Bundle bundle = new Bundle();
		bundle.putString("uploadFileName", ((UplopadListItem) view.getTag()).getFileName());
		bundle.putString("uploadFilePath", ((UplopadListItem) view.getTag()).getFilePath());
		((FileUploadActivity) this.getContext()).showDialog(Constants.DIALOG_ID_FILEUPLOAD_OPERATION, bundle);
	}

	public void refresh(List<UplopadListItem> newPaths) {
		// Clears before adding, so the result holds only the new items and no duplicates from the
		// old list.
		this.paths.clear();
		this.paths.addAll(newPaths);
		this.adapter.notifyDataSetChanged();
	}
}
