/*
 * Full-screen viewer that pages through the images passed as the parcelable list "images",
 * starting at "cur_pos". A GenGallery backed by GenListAdapter shows them. ImageChanged messages
 * on the handler refresh views through ImagesNotifyer and redraw the adapter. Selecting an item
 * updates the "n/size" counter and the optional description. Tapping an item toggles the title
 * bar. The button is shown only with "has_save"; it saves the current image to the media store on
 * a worker thread and reports the result back through the handler as a toast.
 */
package com.evdeto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenGallery;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ShowBigImageActivity extends BaseFragmentActivity {
	/**
	 * The activity itself, kept so the listeners and handler can reach it.
	 */
	private Context context = this;

	private GenGallery gallery;
	private TextView tvBack;
	private TextView tvNum;

	private RelativeLayout rLTitle;
	private int size = 0;
	int curPos = 0;
	private boolean showTitle = true;

	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private GenListAdapter adapter;
	private List<ImageAble> list_pics;
	private List<String> list_descriptions;
	private TextView btn_share;
	private int backgroundColor;
	/**
	 * Set to 85 in getInfo when descriptions are enabled. It is passed to the adapter, so it must
	 * be final before the adapter is built.
	 */
	private int holderType = 84;
	private TextView tv_description;
	private boolean showDescripition;
	private boolean mHasSave;
	private String mKey;
	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.showbigimage);
		mKey = "" + hashCode();

		imagesnotifyer = new ImagesNotifyer();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						adapter.notifyDataSetChanged();
						break;
					case MessageConstant.MsgFromThread:
						HardWare.ToastShort(context, (String) msg.obj);
						break;
					case SaveSuccess:
						HardWare.ToastShort(context, "图片成功保存到相册!");
						break;
					case SaveFail:
						HardWare.ToastShort(context, "图片保存失败!");
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// getInfo must run first: findViews needs backgroundColor and mHasSave, and the adapter
		// needs holderType and list_pics.
		getInfo();
		this.findViews();
		this.setListeners();
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		adapter = new GenListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, holderType, false, this);
		
		// Each image is set to normal scale type before the list is handed to the adapter.
		if(list_pics != null && list_pics.size() > 0){
			for (ImageAble item : list_pics) {
				item.setScaleType(Constant.ScaleType.Normal);
			}
		}
		adapter.setData(list_pics);
		gallery.setAdapter(adapter);
		// Starts the gallery on the item from "cur_pos" instead of the first one.
		gallery.setSelection(curPos);
		adapter.notifyDataSetChanged();
		
	}

	private String TAG = "ShowBigImageActivity";

	private void findViews() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvNum = (TextView) findViewById(R.id.tv_num);
		rLTitle = (RelativeLayout) this.findViewById(R.id.rL_title);
		gallery = (GenGallery) findViewById(R.id.gengallery);
		// backgroundColor holds a color resource id, defaulting to R.color.color_11, and is
		// resolved to a color here.
		gallery.setBackgroundColor(this.getResources().getColor(
				backgroundColor));
		tv_description = (TextView) findViewById(R.id.tv_description);
		btn_share = (TextView) findViewById(R.id.btn_share);

		// The button stays hidden unless "has_save" was given. In that case it becomes a plain
		// "save" text button with no background or icons.
		btn_share.setVisibility(View.GONE);
		if (mHasSave) {
			btn_share.setBackgroundResource(R.color.color_transparent);
			btn_share.setCompoundDrawables(null, null, null, null);
			btn_share.setText(getString(R.string.save));
			btn_share.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				curPos = position;
				// position is 0-based, so the third of five images shows "3/5".
				tvNum.setText(String.valueOf(position + 1) + "/" + size);
				showDescripition(list_descriptions, curPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Each tap flips the title bar between hidden and shown.
				if (showTitle) {
					rLTitle.setVisibility(View.GONE);
					showTitle = false;
				} else {
					rLTitle.setVisibility(View.VISIBLE);
					showTitle = true;
				}
			}
		});
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mHasSave) {
					// Saving runs on a new thread, so inserting into the media store and copying
					// the file stay off the UI thread.
					new Thread(new savePicsRunnable()).start();
				} else {
					ShareInfo ai = new ShareInfo();
					ai.setType(1);
					String imgPath = list_pics.get(curPos).getImageFilePath();
					ai.setLocalImagePath(imgPath, 2001, true);
					HardWare.showShareDialog(context, handler, ai, 0, null);
				}
			}
		});
	}
	private class savePicsRunnable implements Runnable {
		private final int pos = curPos;

		public void run() {
			// pos holds curPos from when the runnable was created on the UI thread.
			String imgPath = list_pics.get(pos).getImageFilePath();
			if (Validator.isEffective(imgPath)) {
				try {
					// insertImage adds the file to the media store and returns a URI string, which
					// is URL-decoded here.
					String url = DataConverter.urlDecode(MediaStore.Images.Media.insertImage(getContentResolver(), imgPath, "", ""));
					if (GenConstant.DEBUG) {
						Log.d(TAG, "savePicsRunnable imgPath : " + imgPath
								+ " url : " + url);
					}
					//将当前url拷贝到cache目录下
					FileManager.copyFile(FileManager.getExCacheRoot() + url,
							imgPath);
					// Results go back through the handler so the toast is shown on the UI thread.
					HardWare.sendMessage(handler, SaveSuccess);
				} catch (Exception e) {
					e.printStackTrace();
					HardWare.sendMessage(handler, SaveFail);
				}
			}else {
				// An image with no usable file path is reported as a failed save.
				HardWare.sendMessage(handler, SaveFail);
			}
		}
	}

	private void getInfo() {
		intent = getIntent();
		list_pics = 	intent.getParcelableArrayListExtra("images");;
		backgroundColor = intent.getIntExtra("backgroundcolor",R.color.color_11);
		// The other extras are read only when there are images. Otherwise size stays 0 and
		// mHasSave stays false.
		if (list_pics != null && list_pics.size() > 0) {
			curPos = intent.getIntExtra("cur_pos", 0);
			list_descriptions = intent.getStringArrayListExtra("descriptions");
			showDescripition = intent.getBooleanExtra("needshowdescription",
					false);
			if (list_pics != null) {
				size = list_pics.size();
			}
			if (this.showDescripition) {
				holderType = 85;
				showDescripition(list_descriptions, 0);
			}
			mHasSave = intent.getBooleanExtra("has_save", false);
		} else {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "getInfo size is null list_pics : " + list_pics);
			}
		}

	}

	/**
	 * Text is set only for a non-empty entry; otherwise the previous description stays on screen.
	 */
	private void showDescripition(List<String> list, int position) {
		// the description view is not bound yet while the intent is read
		if (list != null && tv_description != null)
			if (Validator.isEffective(list.get(position))) {
				tv_description.setText((list.get(position)));
			}
	}

	@Override
	protected void onResume() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Message codes the handler turns into success and failure toasts.
	 */
	private final int SaveSuccess = 100;
	private final int SaveFail = 101;
}
