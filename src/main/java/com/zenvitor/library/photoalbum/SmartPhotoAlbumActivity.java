/*
 * Shows the images of one folder in a grid and returns the chosen file paths to the caller through
 * setResult. The folder path and a maximum selection count arrive in the Intent. A count of 1 or
 * less makes a tap pick one image and finish at once; a larger count lets taps toggle a check mark
 * and a title-bar button return the list. onCreate must call getIntentData before findViews,
 * because the button depends on MaxSize, and init before updateData, because the load fills the
 * list and adapter that init creates. Images are read on the local-image pool and handed to the
 * adapter when the load completes.
 */
package com.zenvitor.library.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evdeto.R;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.manager.AsyncTaskManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.ArrayList;

public class SmartPhotoAlbumActivity extends BaseFragmentActivity {
	private GenTitleBar titleBar;
	private GridView gridView;
	private ProgressBar pBar;
    
	private GenListAdapter listAdapter;
	private Context context = SmartPhotoAlbumActivity.this;
	private Activity activity = SmartPhotoAlbumActivity.this;
	private String TAG = SmartPhotoAlbumActivity.class.getSimpleName();
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	
	
	/**
	 * Images currently shown, in the same order as the grid positions, so onItemClick can look up
	 * the tapped item.
	 */
	private ArrayList<ImageAble> dataList;
	/**
	 * File paths in tap order; the result Intent carries this list under "selectedDataList".
	 */
	private ArrayList<String> selectedDataList;
	
	/**
	 * Read from the "maxSize" extra. A missing extra gives 0, which the code treats like 1: single
	 * choice.
	 */
	private int MaxSize = 0;//是允许多选
	
	private String filePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.general_photoalbum);
		
		getIntentData();
		findViews();
		setListeners();
		init();
		updateData();
		
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		// A missing extra leaves filePath null.
		filePath = intent.getStringExtra("filePath");
		MaxSize = intent.getIntExtra("maxSize", 0);
	}
	
	private void findViews() {
		titleBar = (GenTitleBar) findViewById(R.id.titlebar);
		gridView = (GridView) findViewById(R.id.gridview);
		pBar = (ProgressBar) findViewById(R.id.progressbar);

		titleBar.setCurActivity(activity);
		titleBar.setTitle("选择图片");
		// The finish button exists only in multi-select mode; with nothing chosen it shows a toast
		// and the screen stays open.
		if(MaxSize > 1){
			titleBar.setRightOperation("完成", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int size = selectedDataList.size();
					if(size==0){
						HardWare.ToastShort(context, "请选择图片!");
					}else{
						Intent intent = new Intent();
						intent.putStringArrayListExtra("selectedDataList", selectedDataList);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			});
		}
	}
	
	private void setListeners(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(GenConstant.DEBUG){
					Log.e(TAG, "position: "+position);
				}
				
				// The mark view is taken from the tapped cell, so its icon changes at once without
				// rebinding the grid.
				GenImageView imgMark = (GenImageView) view.findViewById(R.id.img_mark);
				ImageAble imgAble = dataList.get(position);
				
				// 单选
				if(MaxSize <= 1){
					// The first tap adds its path and finishes, so the returned list holds the
					// tapped image.
					imgMark.setImageResource(R.drawable.icon_duoxuan_sel);
					selectedDataList.add(imgAble.getImageFilePath());
					Intent intent = new Intent();
					intent.putStringArrayListExtra("selectedDataList", selectedDataList);
					setResult(RESULT_OK, intent);
					finish();
					
				}else{// 多选
					// The selected state lives on the ImageAble itself, so the holder restores the
					// right icon when the grid recycles this cell.
					if(imgAble.isImageChanged()){
						// 如果被选中了，且再被单击时，则改变状态,去掉对勾.
						imgAble.setImageChanged(false);
						imgMark.setImageResource(R.drawable.icon_duoxuan);
						removeOneData(selectedDataList, imgAble.getImageFilePath());
					}else{// 如果没被选中，且再被单击时，则改变状态，添加对勾.
						// With MaxSize 3 and three paths chosen, a fourth tap shows the toast and
						// changes nothing.
						if(selectedDataList.size() >= MaxSize){
							HardWare.ToastShort(context, "您当前只能选择"+MaxSize+"张图片!");
						}else{
							selectedDataList.add(imgAble.getImageFilePath());
							imgAble.setImageChanged(true);
							imgMark.setImageResource(R.drawable.icon_duoxuan_sel);
						}
					}
				}
			}
		});
		
	}
	
	private void init() {
		dataList = new ArrayList<ImageAble>();
		selectedDataList = new ArrayList<String>();
		
		imagesNotifyer = new ImagesNotifyer();
		// Created on the main thread during onCreate, so messages posted to it by image loading
		// are handled on the UI thread; any exception while handling is discarded.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						// an image has been loaded, refresh the views bound to it
						String tag = (String) msg.obj;
						imagesNotifyer.UpdateView(tag);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// 81: smart photo album item view type
		listAdapter = new GenListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer, GenViewHolder.HolderType.SmartPhotoAlbum,
				true, context);

		listAdapter.setNeedNotify(true);
		listAdapter.setCheckFalseItem(true);
		
		gridView.setAdapter(listAdapter);
		
	}
	
	private void updateData() {
		AsyncTask<Object, Void, ArrayList<ImageAble>> task = new AsyncTask<Object, Void, ArrayList<ImageAble>>() {
			protected void onPreExecute() {
				super.onPreExecute();
				pBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected ArrayList<ImageAble> doInBackground(Object... params) {
				ArrayList<ImageAble> dataList = new ArrayList<ImageAble>();

				dataList = SmartPhotoAlbumManager.getCurChildImgs(filePath);
				return dataList;
			}
			@Override
			protected void onPostExecute(ArrayList<ImageAble> resultList) {
				// 返回结束后更新界面
				// 判断当前Activity是否存活
				if (activity != null && !activity.isFinishing()) {
					pBar.setVisibility(View.GONE);
					// dataList is refilled in place with the same items given to the adapter, so a
					// grid position indexes the same image in both.
					dataList.clear();
					dataList.addAll(resultList);
					listAdapter.setData(resultList);
					listAdapter.notifyDataSetChanged();
				}
			}
		};
		AsyncTaskManager.executeLocalImgAsyncTask(task);
	}
	
	
	/**
	 * Removes only the first equal path; a path that is not in the list leaves it unchanged.
	 */
	private void removeOneData(ArrayList<String> arrayList, String s){
		for(int i=0;i<arrayList.size();i++){
			if(arrayList.get(i).equals(s)){
				arrayList.remove(i);
				break;
			}
		}
	}
}
