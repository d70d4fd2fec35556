/*
 * Manages an abstract fragment that shows a horizontal strip of picked images next to an add
 * button. Tapping the button makes showSelecetedDialog pick a source from the subclass's
 * getAddPictureType: the camera, the album picker, or an external callback. Camera and album
 * results come back through onActivityResult, which passes each file path to addPicture.
 * addPicture copies or compresses the file into the image cache, wraps it in a CategoryInfo and
 * inserts it into mList unless mCallback claims it. updateUI must be called afterwards to push
 * mList into the adapter, and list clicks reach onOtherCallback as handler messages.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.photoalbum.SmartPhotoDirectoryActivity;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the image source, the maximum count, the list sizes and the click hooks.
 */
public abstract class GenAbstractAddPictureFragment extends GenFragment {

	/**
	 * These values serve both as the mode returned by getAddPictureType and as the type tag stored
	 * on each image. insertBySort orders images Writer, then LoadFile, then MakePhoto.
	 */
	public interface AddPictureType {
		int All = 0;
		int MakePhoto = 1;
		int LoadFile = 2;
		int Writer = 3;
	};

	public interface AddPictureItemOperater extends GenListActivity.GenListItemOperater {
	}

	/**
	 * Returning true means the callback took the image, so addPicture does not put it in mList.
	 */
	public interface OnAddPictureFinished {
		boolean onAddPicture(ImageAble rm, int size);
	}

	/**
	 * showSelecetedDialog calls this for the Writer mode and for any unrecognised mode.
	 */
	public interface OnAddBtnClickCallback {
		public void onAddBtnClick(int addPictureType);
	}

	GenHorizontalScrollListView ghslv_pic;
	Button btn_add;
	GenListAdapter mAdapter;
	/**
	 * Backing list of added images; the adapter only sees its contents after updateUI.
	 */
	List<ImageAble> mList = new ArrayList<ImageAble>();
	OnAddPictureFinished mCallback;
	/**
	 * Maximum width passed to CompressBitmap when storing camera or album images.
	 */
	private int MaxImgWidth;

	View v_root;

	public abstract int getHolderType();

	public abstract int getMaxPicture();

	public abstract boolean onClickItem(int pos, Object cInfo);

	public abstract boolean onClickDeleteItem(int pos, Object cInfo);

	@Override
	protected void getIntentData() {
		Bundle extras = getArguments();
		if (extras != null) {
			// Defaults to 1024 when the arguments lack the key or there are no arguments.
			MaxImgWidth = extras.getInt("MaxImgWidth", 1024);
		} else {
			MaxImgWidth = 1024;
		}
	}

	public void setButton(int imgResId) {
		btn_add.setBackgroundResource(imgResId);
	}

	public void setButtonParams(float widthRatio, float heightRatio) {
		HardWare.setViewLayoutParams(btn_add, widthRatio, heightRatio);
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.general_fragment_addpicture, null);
		v_root = v;
		ghslv_pic = (GenHorizontalScrollListView) v.findViewById(R.id.ghslv_pics);
		// The subclass gives the list height and item spacing in dp; they are converted to pixels
		// here.
		ghslv_pic.getLayoutParams().height = HardWare.dip2px(mContext, getListHeightDp());
		ghslv_pic.setDividerWidth(HardWare.dip2px(mContext, getListHorSpaceDp()));

		btn_add = (Button) v.findViewById(R.id.btn_add);
		// Default button size ratios; setButtonParams can replace them later.
		HardWare.setViewLayoutParams(btn_add, 0.165625, 1.0);
		return v;
	}
	
	public abstract int getListHeightDp();
	
	public abstract int getListHorSpaceDp();

	public abstract int getAddPictureType();

	protected void setListener() {
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelecetedDialog();
			}
		});

		ghslv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are posted to mHandler rather than handled here, so they arrive in
				// onOtherCallback tagged ListItemOperate.
				HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, AddPictureItemOperater.ClickItem, position, mAdapter.getItem(position));
			}
		});

		ghslv_pic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, AddPictureItemOperater.ClickLongItem, position, mAdapter.getItem(position));
				// Returning false leaves the long press unconsumed, so the list may also deliver a
				// normal click.
				return false;
			}
		});
	}

	protected void init() {

	}

	public void setOnAddpicCallback(OnAddPictureFinished callback) {
		mCallback = callback;
	}

	OnAddBtnClickCallback mAddBtnCallback;

	public void setOnAddBtnClickCallback(OnAddBtnClickCallback callback) {
		mAddBtnCallback = callback;
	}

	@Override
	protected void onSearchFinised(int type, int count, Object cInfo) {

	}

	public void setRootViewBackground(int imgResid) {
		v_root.setBackgroundResource(imgResid);
	}

	@Override
	protected void onOtherCallback(int type, int operater, int pos, Object result) {
		// For each operation the subclass hook runs first, and the default action runs only when
		// the hook returns false.
		if (MessageConstant.ListItemOperate == type) {
			if (operater == AddPictureItemOperater.ClickItem) {
				if (!onClickItem(pos, result)) {
					// 默认打开大图浏览
					List<ImageAble> images = getImageList();
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					// The cast holds because getImageList always builds an ArrayList.
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) images);
					intent.putExtra("cur_pos", pos);
					startActivity(intent);
				}
			} else if (AddPictureItemOperater.ClickDelete == operater) {
				if (!onClickDeleteItem(pos, result)) {
					if (GenConstant.DEBUG)
						Log.d(TAG, "onClickDeleteItem size : " + mList.size());
					// A position at or beyond the list size is ignored.
					if (null != mList && mList.size() > pos) {
						mList.remove(pos);
						updateUI();
					}
				}
			} else {
				onListItemOtherOperate(operater, pos, result);
			}

		}
	}

	/**
	 * 子类实现
	 * 
	 * @param type
	 * @param pos
	 * @param result
	 */
	public abstract void onListItemOtherOperate(int type, int pos, Object result);

	public void remove(int postion) {
		if (null != mList) {
			// Out-of-range positions are ignored; valid removals refresh the adapter at once.
			if (postion < mList.size()) {
				mList.remove(postion);
				updateUI();
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG)
			Log.d("soldier", "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode + " data : "
					+ data);
		// Only successful results are handled; a cancelled camera or picker leaves the list
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constant.CommonIntent.MakePhoto:
				try {
					String filePath = "";
					// On one specific device model the photo path is read back from MediaStore
					// through the returned Uri. Elsewhere it is the fixed temp path that
					// showSelecetedDialog gave the camera as EXTRA_OUTPUT.
					if (android.os.Build.MODEL.equals("X10i") && data != null) {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor actualimagecursor = getActivity().managedQuery(mImageCaptureUri, proj, null, null, null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							filePath = actualimagecursor.getString(actual_image_column_index);
						}
					} else {
						filePath = FileManager.getTempImgPath();
					}

					if (GenConstant.DEBUG)
						Log.d(TAG, "onActivityResult filePath : " + filePath);

					File saveFile = new File(filePath);

					// A missing or zero-length file is skipped, so a capture that wrote nothing
					// adds no image.
					if (saveFile.exists() && saveFile.length() != 0) {
						addPicture(filePath, 1, AddPictureType.MakePhoto);
						updateUI();  
					}
				} catch (Exception e) {
					// Any failure while resolving or adding the photo is only logged, and the list
					// is left unchanged.
					e.printStackTrace();
				}
				break;
			case Constant.CommonIntent.LoadPhoto:
				if (Activity.RESULT_OK == resultCode && data != null) {
					ArrayList<String> selectedData = data.getStringArrayListExtra("selectedData");
					if (selectedData != null && selectedData.size() > 0) {
						for (String imgPath : selectedData) {

							// Each image receives the batch size as count, so with three selected
							// paths the callback sees 3 three times.
							addPicture(imgPath, selectedData.size(), AddPictureType.LoadFile);

						}
						// The adapter is refreshed once, after the whole batch has been added.
						updateUI();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 添加图片
	 * @param filePath
	 * @param getphotoWay
	 * 			1:拍照
	 * 			2:相册添加
	 * 			3:AddPictureType.Writer
	 */
	public void addPicture(String filePath, int count, int getphotoWay) {
		// A position of -1 selects sorted insertion by image type.
		addPicture(-1, filePath, count, getphotoWay);
	}
	
	/**
	 * 添加图片
	 * @param pos 插入位置，小于0时按类型排序插入
	 * @param filePath
	 * @param getphotoWay
	 * 			1:拍照
	 * 			2:相册添加
	 * 			3:AddPictureType.Writer
	 */
	public void addPicture(int pos,String filePath, int count, int getphotoWay){
		// The caller must call updateUI afterwards, because this method changes mList and creates
		// the adapter but does not refresh the view.
		if (GenConstant.DEBUG)
			Log.d(TAG, "filePath : " + filePath);
		if (Validator.isEffective(filePath)) {
			String newPath = "";
			// Writer images are moved into the cache directory under a date-time .png name and are
			// not recompressed.
			if (AddPictureType.Writer == getphotoWay) {
				newPath = FileManager.getInRootImagesCachePath() + VeDate.getCurDateTime() + ".png";
				FileManager.moveFile(filePath, newPath);
			} else {

				String fileType = ".jpg";

				try {
					// The extension is taken from the last dot, so "img.jpeg" gives ".jpeg". With
					// no dot, substring(-1) throws and ".jpg" is kept.
					fileType = filePath.substring(filePath.lastIndexOf("."));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (GenConstant.DEBUG)
					Log.d(TAG, "fileType : " + fileType);
				newPath = FileManager.getInRootImagesCachePath() + VeDate.getCurDateTime() + fileType;
				ImageCache.RecyclingBitmapDrawable tmpBmp = ImagesManager.getInstance().ForceLoadBitmap(filePath, 2001);

				// If the bitmap cannot be loaded the method returns early and nothing is added.
				if (null == tmpBmp) {
					if (GenConstant.DEBUG)
						Log.e(TAG, "updateImgByPath :: mBitmap is null");
					return;
				}

				if (GenConstant.DEBUG)
					Log.d(TAG, "newPath : " + newPath);

				File myTipoffImageFile = new File(newPath);

				Bitmap bitmapCompress = null;
				// Only camera photos may be rotated, and only on one device model; there the
				// bitmap is redrawn turned by 90 degrees with filtering.
				if (1 == getphotoWay) {
					Bitmap bitmap = tmpBmp.getBitmap();
					if (bitmap != null) {
						if (android.os.Build.MODEL.equals("GT-I9300I")) {
							Matrix matrix = new Matrix();
							// 设置旋转的角度
							matrix.postRotate(90);
							// 图片的宽
							int w = bitmap.getWidth();
							// 图片的长
							int h = bitmap.getHeight();
							bitmapCompress = Bitmap.createBitmap(tmpBmp.getBitmap(), 0, 0, w, h, matrix, true);
						} else {
							bitmapCompress = bitmap;
						}
					}
				} else {
					bitmapCompress = tmpBmp.getBitmap();
				}
				if (GenConstant.DEBUG)
					Log.d(TAG, "addPicture MaxImgWidth : "+ MaxImgWidth);
				// The compressed bitmap is written to the new cache file, bounded by MaxImgWidth.
				ImagesManager.CompressBitmap(bitmapCompress, myTipoffImageFile, MaxImgWidth);

				newPath = myTipoffImageFile.getPath();
			}

			// The adapter is created on the first add, not in findViews, so the getters below see
			// nothing until an image has been added. A holder type of 0 or less falls back to a
			// fixed default.
			if (null == mAdapter) {
				int type = getHolderType();
				if (type <= 0) {
					type = 2;
				}
				mAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, type, true,
						mContext);
				ghslv_pic.setAdapter(mAdapter);
			}

			if (GenConstant.DEBUG)
				Log.d(TAG, "adapter size before add : " + mAdapter.getCount());

			if (GenConstant.DEBUG)
				Log.d(TAG, "imgs : " + mList);

			if (GenConstant.DEBUG)
				Log.d(TAG, "image size before : " + mList.size());

			CategoryInfo img = new CategoryInfo();
			img.setLocalImagePath(newPath, 2002, true);
			// The source tag decides which group insertBySort puts the image in.
			img.setType(getphotoWay);

			// The image goes into the list when no callback is set or the callback declines it.
			if (null == mCallback || !mCallback.onAddPicture(img, count)) {
				if(pos < 0){//按类型排序插入
					insertBySort(img);
				}else {
					mList.add(pos, img);
				}
				
				if (GenConstant.DEBUG)
					Log.d(TAG, "image size after : " + mList.size());

				
			}

		}
	}
	
	/**
	 * Rebuilds mList grouped as Writer, LoadFile, then MakePhoto, keeping the existing order
	 * inside each group and adding the new image at the end of its group. For example, [C1, F1]
	 * plus W1 becomes [W1, F1, C1]. The casts rely on addPicture adding only CategoryInfo objects.
	 */
	private void insertBySort(CategoryInfo img){
		List<CategoryInfo> wImgs = new ArrayList<CategoryInfo>();
		List<CategoryInfo> fImgs = new ArrayList<CategoryInfo>();
		List<CategoryInfo> cImgs = new ArrayList<CategoryInfo>();
		for(int i = 0; i < mList.size(); i++){
			CategoryInfo imgInfo = (CategoryInfo) mList.get(i);
			switch(imgInfo.getType()){
			case AddPictureType.MakePhoto:
				cImgs.add(imgInfo);
				break;
			case AddPictureType.LoadFile:
				fImgs.add(imgInfo);
				break;
			case AddPictureType.Writer:
				wImgs.add(imgInfo);
				break;
			}
		}
		
		switch(img.getType()){
		case AddPictureType.MakePhoto:
			cImgs.add(img);
			break;
		case AddPictureType.LoadFile:
			fImgs.add(img);
			break;
		case AddPictureType.Writer:
			wImgs.add(img);
			break;
		}
		
		mList.clear();
		mList.addAll(wImgs);
		mList.addAll(fImgs);
		mList.addAll(cImgs);
	}

	/**
	 * Does nothing before the adapter exists. The add button is hidden only when getMaxPicture
	 * returns 0; the current list size is not compared with it.
	 */
	public void updateUI() {
		if (null != mAdapter) {
			mAdapter.setData(mList);
			if (GenConstant.DEBUG)
				Log.d(TAG, "adapter size after add : " + mAdapter.getData().size() + " maxPicture : " + getMaxPicture());
			mAdapter.notifyDataSetChanged();
			if (getMaxPicture() == 0) {
				btn_add.setVisibility(View.GONE);
			} else {
				btn_add.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads the adapter's data rather than mList, so it reflects the list as of the last updateUI.
	 */
	public List<ImageAble> getImageList() {
		List<ImageAble> list = new ArrayList<ImageAble>();
		if (null != mAdapter) {
			List<Object> AdapterList = mAdapter.getData();
			if (null != AdapterList) {
				for (int i = 0; i < AdapterList.size(); i++) {
					list.add((ImageAble) AdapterList.get(i));
				}
			}
		}
		return list;
	}
	
	public ImageAble getImageByPos(int pos){
		// Returns null when there is no adapter yet or pos is at or beyond the adapter count.
		if(null != mAdapter && pos < mAdapter.getCount()){
			return (ImageAble) mAdapter.getItem(pos);
		}else {
			return null;
		}
	}

	/**
	 * Clears nothing while the adapter has not been created.
	 */
	public void releaseImageList() {
		if (null != mAdapter) {
			mList.clear();
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
		}
	}

	public int getImageListSize() {
		return null != mList ? mList.size() : 0;
	}

	public void showSelecetedDialog() {
		// Every source path needs external storage; without it only the alert below is shown.
		if (HardWare.isSDCardAvailable()) {
			switch (getAddPictureType()) {
			case AddPictureType.All:
				List<String> list = new ArrayList<String>();
				list.add(HardWare.getString(mContext, R.string.make_photo));
				list.add(HardWare.getString(mContext, R.string.load_photo));
				ImageSelectionDialog dialog = new ImageSelectionDialog(mContext, R.style.Dialog_Fullscreen, list);
				dialog.show();
				break;
			case AddPictureType.MakePhoto:
				// The old temp file is deleted first, so the existence and length check in
				// onActivityResult cannot pick up a previous capture.
				FileManager.deleteFile(FileManager.getTempImgPath());// 删除临时文件
				String path = FileManager.getTempImgPath();
				if (GenConstant.DEBUG)
					Log.d(TAG, "path : " + path);
				Intent makePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
				makePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				startActivityForResult(makePhoto, Constant.CommonIntent.MakePhoto);
				break;
			case AddPictureType.LoadFile:
				Intent intent = new Intent(mContext, SmartPhotoDirectoryActivity.class);
				// getMaxPicture is passed so the picker can limit how many images are selected.
				intent.putExtra("maxSize", getMaxPicture());
				startActivityForResult(intent, Constant.CommonIntent.LoadPhoto);
				break;
			// Writer falls through to the default branch, which hands the click to
			// mAddBtnCallback.
			case AddPictureType.Writer:

			default:
				if (null != mAddBtnCallback) {
					mAddBtnCallback.onAddBtnClick(getAddPictureType());
				}
				break;
			}
		} else {
			// Shows a one-button alert asking for an SD card.
			GenTextDialog dialog = new GenTextDialog(mContext);
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(HardWare.getString(mContext, R.string.insert_sdcard_please));
			dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			dialog.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
			dialog.setFirstText(HardWare.getString(mContext, R.string.back));
		}
	}

	/**
	 * A two-row chooser used in the All mode: row 0 launches the camera and row 1 the album
	 * picker, matching the order in which showSelecetedDialog built the list.
	 */
	private class ImageSelectionDialog extends AbstractListDialog {

		public ImageSelectionDialog(Context context, int theme, List<?> lstData) {
			super(context, theme, lstData);
			setHolderType(0);
			setShowImg(false);
		}

		@Override
		public boolean onClickFirstBtn() {
			// Returning true from each button handler.
			return true;
		}

		@Override
		public boolean onClickSecondBtn() {
			return true;
		}

		@Override
		public boolean onClickThirdBtn() {
			return true;
		}

		@Override
		protected void setListener() {
			setOnItemCLickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						try {
							FileManager.deleteFile(FileManager.getTempImgPath());// 删除临时文件
							String path = FileManager.getTempImgPath();
							if (GenConstant.DEBUG)
								Log.d(TAG, "path : " + path);
							Intent makePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
							makePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
							GenAbstractAddPictureFragment.this.startActivityForResult(makePhoto, Constant.CommonIntent.MakePhoto);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						try {
							Intent intent = new Intent(mContext, SmartPhotoDirectoryActivity.class);
							intent.putExtra("maxSize", getMaxPicture());
							GenAbstractAddPictureFragment.this.startActivityForResult(intent, Constant.CommonIntent.LoadPhoto);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// The dialog closes after any row is tapped, whether or not the launch
					// succeeded.
					dismiss();
				}
			});
			setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					return false;
				}
			});
		}

		@Override
		protected void init() {
			setTitleStr(mContext.getString(R.string.choose_please));
			setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			setFirstText(mContext.getString(R.string.cancel));
		}
	}
}
