/*
 * Feeds a list view with torrent files. The count and items come straight from the list handed to
 * the constructor, and each row is a fresh FilesAdapterView built from the owning FilesActivity
 * and one File.
 */
package hu.galnedor.atg.activity.detail.files;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.json.File;

import java.util.List;

/**
 * Shows the files of a torrent: one row view for each item of the caller's own list.
 */
public class FilesAdapter extends BaseAdapter {

	private FilesActivity context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<File> files;

	public FilesAdapter(FilesActivity context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int pos) {
		return files.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, so the same File gets another id once the list is reordered or
		// shrinks.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new FilesAdapterView(context, files.get(pos));
	}

}
