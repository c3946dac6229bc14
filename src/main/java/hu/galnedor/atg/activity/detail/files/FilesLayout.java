/*
 * Lists a torrent's files and lets a long press start downloading one finished file. The files
 * list is shared with the FilesAdapter, so refreshes refill that list in place and notify the
 * adapter instead of replacing it. A long press wraps the pressed file in a one-file TorrentGet
 * and decides which dialog the FilesActivity shows. A short press only toasts the file name.
 */
package hu.galnedor.atg.activity.detail.files;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.json.File;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.ArrayList;
import java.util.List;

public class FilesLayout extends LinearLayout implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{

	private ListView listView = null;
	private FilesAdapter adapter = null;
	private List<File> files = new ArrayList<File>();
	
	public FilesLayout(FilesActivity context, List<File> list) {
		super(context);
		// A null list is replaced by an empty one, so setFileItems can always clear and refill it.
		this.files = list == null ? new ArrayList<File>() : list;
		addView(inflate(getContext(), R.layout.file_list, null));
		this.adapter = new FilesAdapter(context, this.files);
		this.listView = (ListView)findViewById(R.id.FileList);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setOnItemClickListener(this);
	}
	
	
	public void setFileItems(List<File> newFiles){
		AtgL.d("atg", "setFileItems called : ");
		// A null refresh is ignored and the rows already shown stay.
		if ( newFiles != null){
			files.clear();
			files.addAll(newFiles);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		AtgL.i("atg", "File List selected file :  "
				+ ((File) view.getTag()).getName());
		File file = (File) view.getTag();
		TorrentGet torrentGet = getTorrentGetForDownload(((FilesActivity)getContext()).getTorrentGet(), (File) view.getTag());
		// Checks run in order. A download already listed for this file comes first. Next the file
		// must be complete, with bytes completed equal to length (e.g. 1000 of 1000). Only then
		// does the download type dialog get the bundle, or an error dialog shows when no download
		// protocol is configured.
		if (DownloadStateStore.getInstance().isAlreadyDownloading(torrentGet)){
			((FilesActivity)getContext()).showDialog(Constants.DIALOG_ID_ALREADY_ON_DOWNLOAD_LIST);
		}else if (file.getBytesCompleted().longValue() == file.getLength().longValue()){// download only whole file
			Bundle bundle = new Bundle();
			bundle.putSerializable("torrentGet", torrentGet);
			bundle.putBoolean("single", true);
			if (((FilesActivity)getContext()).hasDownloadProtocolConfig()){
				((FilesActivity)getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_TYPE, bundle);
			}else{
				((FilesActivity)getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_TYPE_ERROR);
			}
		}else{
			((FilesActivity)getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_FILE_NOT_COMPLETED);
		}
		// The long press is consumed, so the click's toast does not follow it.
		return true;
	}


	/**
	 * Copies only the download directory and name from the torrent and carries the one pressed
	 * file, so the download covers just that file.
	 */
	private TorrentGet getTorrentGetForDownload(TorrentGet torrentGet, File _file) {
		TorrentGet torrentGetDownload = new TorrentGet();
		ArrayList<File> files = new ArrayList<File>();
		files.add(_file);
		torrentGetDownload.setDownloadDir(torrentGet.getDownloadDir());
		torrentGetDownload.setName(torrentGet.getName());
		torrentGetDownload.setFiles(files);
		return torrentGetDownload;
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Toast t = Toast.makeText(getContext(), ((File) view.getTag()).getName(), 2000);
		t.show();
	}
}
