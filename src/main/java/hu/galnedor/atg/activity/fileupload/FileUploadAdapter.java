/*
 * Feeds a list view with UplopadListItem entries. The count and items come straight from the list
 * handed to the constructor, and each row is a fresh FileUploadAdapterView built from the context
 * and one entry.
 */
package hu.galnedor.atg.activity.fileupload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the .torrent files of the torrent folder: one row view for each item of the caller's own list.
 */
public class FileUploadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<UplopadListItem> paths;

	public FileUploadAdapter(Context context, List<UplopadListItem> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int pos) {
		return paths.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, not tied to a file path.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new FileUploadAdapterView(context, paths.get(pos));
	}

}
