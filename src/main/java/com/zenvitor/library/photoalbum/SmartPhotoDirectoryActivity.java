/*
 * Loads the folder list off the main thread with an AsyncTask handed to AsyncTaskManager, then
 * fills dataList and gives it to a GenListAdapter whose rows are SmartPhotoDirectoryHolder views.
 * The handler receives ImageChanged messages and passes each message's string to the shared
 * ImagesNotifyer's UpdateView. The album screen's reply is passed on only when it holds at least
 * one path; otherwise this screen stays open so another folder can be tapped. onDestroy clears the
 * notifier and calls tmpRelease on each listed folder.
 */
package com.zenvitor.library.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evdeto.R;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.manager.AsyncTaskManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * First step of picking pictures: lists the folders of the external storage (down to
 * FOLDER_LEVELS below its root) that hold pictures. A tapped folder opens
 * SmartPhotoAlbumActivity with its path and "maxSize"; the paths chosen there come back to this
 * activity's caller under "selectedData" with RESULT_OK.
 */
public class SmartPhotoDirectoryActivity extends BaseFragmentActivity {
	private static final String TAG = "SmartPhotoDirectoryActivity";
	/**
	 * Matched in onActivityResult to tell the album screen's reply apart from any other result.
	 */
	private static final int REQUEST_ALBUM = 2304;
	/** Levels of subfolders searched below the storage root. */
	private static final int FOLDER_LEVELS = 3;

	private GenTitleBar titleBar;
	private ListView listView;
	private ProgressBar pBar;

	private GenListAdapter listAdapter;
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	/**
	 * Both hold this, so the anonymous listener and task below can use them without a qualified
	 * this.
	 */
	private final Activity activity = this;
	private final Context context = this;

	/**
	 * The same list object is given to the adapter on each load, so it is refilled in place rather
	 * than replaced.
	 */
	private ArrayList<SmartPhotoDirectoryInfo> dataList = new ArrayList<SmartPhotoDirectoryInfo>();
	/**
	 * Forwarded unchanged to the album screen; 0 when the caller's intent has no "maxSize".
	 */
	private int maxSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_photodirectory);
		maxSize = getIntent().getIntExtra("maxSize", 0);
		titleBar = (GenTitleBar) findViewById(R.id.titlebar);
		listView = (ListView) findViewById(R.id.listview);
		pBar = (ProgressBar) findViewById(R.id.progressbar);
		titleBar.setCurActivity(activity);
		titleBar.setTitle(getString(R.string.photo_directory_title));

		imagesNotifyer = new ImagesNotifyer();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Other message kinds are ignored; msg.obj is cast to String, and any
					// exception in this block is caught and dropped.
					if (msg.what == MessageConstant.ImageChanged) {
						imagesNotifyer.UpdateView((String) msg.obj);
					}
				} catch (Exception e) {
				}
			}
		};
		// 82: photo directory row
		listAdapter = new GenListAdapter(listView, LayoutInflater.from(context), handler,
				imagesNotifyer, GenViewHolder.HolderType.SmartPhotoDirectory, true, context);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position includes header views, so they are subtracted; a tap on a header,
				// or an index past dataList, returns without opening anything.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= dataList.size()) {
					return;
				}
				Intent intent = new Intent(context, SmartPhotoAlbumActivity.class);
				intent.putExtra("filePath", dataList.get(index).getFilePath());
				intent.putExtra("maxSize", maxSize);
				// Started for a result so onActivityResult can pass the chosen paths back to this
				// screen's caller.
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		// Runs once per creation; until the task ends the list is empty and the progress bar
		// shows.
		updateData();
	}

	/** The folder searched: the external storage root. */
	protected File getRootDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	private void updateData() {
		AsyncTask<Object, Void, ArrayList<SmartPhotoDirectoryInfo>> task = new AsyncTask<Object, Void, ArrayList<SmartPhotoDirectoryInfo>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before the search; onPostExecute hides the bar again.
				pBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected ArrayList<SmartPhotoDirectoryInfo> doInBackground(Object... params) {
				File root = getRootDirectory();
				// A null root or one that is not a directory gives an empty result, so the list
				// shows no rows.
				if (root == null || !root.isDirectory()) {
					return new ArrayList<SmartPhotoDirectoryInfo>();
				}
				// Gathers the root and its subfolders, starting at depth 0 with FOLDER_LEVELS as
				// the limit, then turns that folder list into SmartPhotoDirectoryInfo entries.
				ArrayList<File> folders = SmartPhotoAlbumManager.getSelfAndAllChildFile(root, 0, FOLDER_LEVELS);
				return SmartPhotoAlbumManager.getAllPhotoDirectoryInfo(folders);
			}

			@Override
			protected void onPostExecute(ArrayList<SmartPhotoDirectoryInfo> result) {
				// The search can end after the screen is closing; its views and list are then left
				// untouched.
				if (!activity.isFinishing()) {
					pBar.setVisibility(View.GONE);
					// Cleared first so that a repeated load does not add the same folders twice.
					dataList.clear();
					dataList.addAll(result);
					if (GenConstant.DEBUG) {
						Log.d(TAG, "folders with pictures: " + dataList.size());
					}
					listAdapter.setData(dataList);
					listAdapter.notifyDataSetChanged();
				}
			}
		};
		AsyncTaskManager.executeLocalImgAsyncTask(task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data can be null when the album screen finishes without a result intent.
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
			ArrayList<String> selected = data.getStringArrayListExtra("selectedDataList");
			// An empty or missing selection sets no result and keeps this screen open.
			if (selected != null && selected.size() > 0) {
				Intent result = new Intent();
				// The paths arrive under "selectedDataList" and leave under "selectedData", the
				// key this screen's caller reads.
				result.putStringArrayListExtra("selectedData", selected);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the notifier, then calls tmpRelease on every folder still in dataList.
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		for (SmartPhotoDirectoryInfo info : dataList) {
			info.tmpRelease();
		}
	}
}
