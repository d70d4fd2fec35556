/*
 * Shows the user's album as a paged three-column image grid, uploads pictures chosen through an
 * embedded add-picture fragment, and deletes entries after a confirm dialog. Fetch, upload and
 * delete are each sent as a MapCache request to the application handler with mHandler as the
 * callback, and their results come back in onSearchFinised, told apart by data type. Upload
 * results are counted until they reach the number of picked images plus retries; at that point the
 * counters reset and page "1" is reloaded. mColseDialog tells the base class whether to close its
 * progress dialog: it is cleared when an upload starts and set when a list page or a successful
 * delete returns.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ImageAlbumSheetAgent;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ImageAlbumInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumGridActivity extends GenListActivity {

	/**
	 * Passed unchanged as needVerify in every fetch, upload and delete request this class sends.
	 */
	protected boolean mNeedVerify;
	/**
	 * Created in inflateOtherView; if it is still null when setListener runs, neither the
	 * title-bar button nor the upload callback does anything with it.
	 */
	GenAddPictureFragment mAddFragment;
	private int uploadImageTotalNum = 0; // 上传图片的总数
	private int currentUploadIndex = 0; // 上传图片当前序号
	private int retryUploadNum = 0; // retried uploads still counted toward the current reload

	@Override
	public int getListType() {
		return 1;
	}

	@Override
	public int getHolderType() {
		return 45;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 15;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 15;
	}

	@Override
	public int getGridColumnNum() {
		return 3;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The title bar's right button opens the fragment's picture-choice dialog.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mAddFragment)
					mAddFragment.showSelecetedDialog();

			}
		});
		if (null != mAddFragment) {
			mAddFragment
					.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {
						@Override
						public boolean onAddPicture(ImageAble pic, int totalNumber) {
							hideFailView();
							// Keeps the progress dialog open until the upload results and the
							// reload come back.
							mColseDialog = false;
							uploadImageTotalNum = totalNumber;
							ImageAlbumInfo album = new ImageAlbumInfo();
							album.setLocalImagePath(pic.getImageFilePath(), 2002, true);
							// 标记为上传中
							album.setState(ImageAlbumInfo.ImageAlbumState.Waitting);
							// The new item is not put into the adapter here; it appears only after
							// the page-1 reload that follows the last upload result.
							addImageAlbum(album, mNeedVerify);
							return true;
						}
					});
		}
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView) {
		// Mounts the add-picture fragment into general_fl_other; a commit exception is only
		// printed, which leaves mAddFragment set but possibly not attached.
		FragmentTransaction fragTrans = getSupportFragmentManager()
				.beginTransaction();
		mAddFragment = new GenAddPictureFragment();
		fragTrans.add(R.id.general_fl_other, mAddFragment);
		try {
			fragTrans.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hides the given root view and returns null, so no extra view is added beyond the
		// fragment.
		rootView.setVisibility(View.GONE);
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object result) {
		// The item's upload state decides between opening the preview and retrying the upload.
		ImageAlbumInfo info = (ImageAlbumInfo) result;
		switch (info.getState()) {
		case ImageAlbumInfo.ImageAlbumState.Uploaded:
		case ImageAlbumInfo.ImageAlbumState.Waitting:
			// The preview receives the whole adapter list, with each item cast to ImageAble, and
			// starts at the clicked position; an empty list opens nothing.
			List<Object> bigImages = mListAdapter.getData();
			if (null != bigImages && bigImages.size() > 0) {
				List<ImageAble> images = new ArrayList<ImageAble>();
				for (int i = 0; i < bigImages.size(); i++) {
					ImageAble image = (ImageAble)bigImages.get(i);
					images.add(image);
				}
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// The raw ArrayList cast lets the list pass as a Parcelable array list, so each
				// item must be Parcelable at run time.
				intent.putParcelableArrayListExtra("images", (ArrayList)images);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
			break;
		case ImageAlbumInfo.ImageAlbumState.UnUpload:
		case ImageAlbumInfo.ImageAlbumState.Fail:
			// 重新上传
			info.setState(ImageAlbumInfo.ImageAlbumState.Waitting);
			mListAdapter.notifyDataSetChanged();
			// Counting the retry keeps the reload check in step; for example, 3 picked with 1
			// retried means the reload comes after 4 results.
			retryUploadNum ++;
			addImageAlbum(info, mNeedVerify);
			break;
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object result) {
		return false;
	}

	@Override
	public void getList(String page) {
		getImageAlbum(page, mNeedVerify);
	}

	@Override
	public void onListItemOperate(int action, final int position, final Object result) {
		// Only action 4 opens the delete confirmation; other actions are ignored.
		if (4 == action) {
			GenTextDialog dialog = new GenTextDialog(mContext) {
				@Override
				public boolean onClickFirstBtn() {
					ImageAlbumInfo info = (ImageAlbumInfo) result;
					// Items with a server id are deleted through a request; items without one are
					// removed locally by position and no request is sent.
					if (Validator.isEffective(info.getId())) {
						delImageAlbum(info, mNeedVerify);
					} else {
						mListAdapter.getData().remove(position);
						mListAdapter.notifyDataSetChanged();
					}
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr(getString(R.string.alert));
			dialog.setMessage(getString(R.string.delete_commit));
			dialog.setButtonVisiable(0, 0, 8);
			dialog.setFirstText(getString(R.string.sure));
			dialog.setSecoundText(getString(R.string.cancel));
		}
	}

	@Override
	public void onListOtherCallback(int operation, int arg1, int arg2,
			Object extraData) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		setCheckItem(true);
		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetImageAlbum == dataType) {
			// For list results, the result is a key string that DataProvider resolves to the sheet
			// agent holding the current page.
			ImageAlbumSheetAgent imageAlbum = DataProvider.getInstance(mContext).getImageAlbum((String)result);
			showContents((ListPageAble<?>)imageAlbum.getCurData(), imageAlbum.hasError());
			mListAdapter.notifyDataSetChanged();
			mColseDialog = true;
		}else if(Constant.DataType.DelImageAlbum == dataType) {
			BaseInfo baseInfo = (BaseInfo)result;
			// On error code "0", the returned object is removed from the adapter data by
			// List.remove(Object), so a row disappears only if it equals that object; the toast is
			// shown on success and on failure.
			if("0".equals(baseInfo.getErrCode())){
				mColseDialog = true;
				List<?> imageAlbumInfoList=mListAdapter.getData();
				imageAlbumInfoList.remove(baseInfo);
				mListAdapter.notifyDataSetChanged();
			}
			HardWare.ToastShortAndJump(mContext, baseInfo);
		}else if(Constant.DataType.AddImageAlbum==dataType){
			ImageAlbumInfo albumInfo=(ImageAlbumInfo)result;
			// Every upload result advances the counter, whether it succeeded or failed.
			currentUploadIndex ++;
			if("0".equals(albumInfo.getErrCode())){
				albumInfo.setState(ImageAlbumInfo.ImageAlbumState.Uploaded);
			}else{
				albumInfo.setState(ImageAlbumInfo.ImageAlbumState.Fail);
			}
			if (GenConstant.DEBUG)
				Log.d(TAG, "onSearchFinised currentUploadIndex = " + currentUploadIndex + "  uploadImageTotalNum = " + uploadImageTotalNum);
			// 全部上传完成后刷新第一页
			if (currentUploadIndex == uploadImageTotalNum + retryUploadNum) {
				currentUploadIndex = 0;
				uploadImageTotalNum = 0;
				retryUploadNum = 0;
				getList("1");
			}
		}
	}
	
	/**
	 * Returned by closeDialog; when false, the base class is told not to close its dialog for a
	 * message.
	 */
	private boolean mColseDialog = false;

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_album));
		tb_titlebar.setRightOperation(getString(R.string.add_picture));
	}

	@Override
	protected boolean showDialog(Message what) {
		// Returns true for every message, so the closing decision rests only on closeDialog.
		return true;
	}

	@Override
	protected boolean closeDialog(Message what) {
		return mColseDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取图片
	 * 
	 * @param page
	 * @param needVerify
	 */
	private void getImageAlbum(String page, boolean needVerify) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getImageAlbum start");
		MapCache map_arg = new MapCache();
		// The key joins mKey, "@" and a per-request number; the upload key also appends
		// imginfo.toString(), so each upload's key carries its item's string form.
		map_arg.put("MapKey", mKey + "@"
				+ 1023);
		map_arg.put("DataType", Constant.DataType.GetImageAlbum);
		map_arg.put("page", page);
		map_arg.put("needVerify", needVerify);
		map_arg.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map_arg);
	}

	/**
	 * 上传图片
	 * 
	 * @param imginfo
	 * @param needVerify
	 */
	private void addImageAlbum(ImageAlbumInfo imginfo, boolean needVerify) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "addImageAlbum start");
		MapCache map_arg = new MapCache();
		map_arg.put("MapKey", mKey + "@"
				+ 1024 + imginfo.toString());
		map_arg.put("DataType", Constant.DataType.AddImageAlbum);
		map_arg.put("imginfo", imginfo);
		map_arg.put("needVerify", needVerify);
		map_arg.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map_arg);
	}

	/**
	 * 删除图片
	 * 
	 * @param imginfo
	 * @param needVerify
	 */
	private void delImageAlbum(ImageAlbumInfo imginfo, boolean needVerify) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "delImageAlbum start");
		MapCache map_arg = new MapCache();
		map_arg.put("MapKey", mKey + "@"
				+ 1025);
		map_arg.put("DataType", Constant.DataType.DelImageAlbum);
		map_arg.put("imginfo", imginfo);
		map_arg.put("needVerify", needVerify);
		map_arg.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map_arg);
	}
}
