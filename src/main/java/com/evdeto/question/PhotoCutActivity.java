/*
 * Crops a photo and passes the crop on to answer searching. The photo path arrives in the
 * "mPhotoPath" extra; init hands it to the ClipView and then deletes that file. The done button
 * saves the clipped bitmap as a new JPEG under the images root, sends a GenFamous message and
 * opens AnswerSearchingAndResultActivity with the new file in "imagePath". The back button simply
 * finishes.
 */
package com.evdeto.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.ClipView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

public class PhotoCutActivity extends GenFragmentActivity{
	/**
	 * The activity itself as a Context, used as the source when the result intent is built.
	 */
	private Context context = this;
	private ImageView iv_back;
	private ImageView iv_done;
	private ClipView cv_pic;
	private String mPhotoPath;
	@Override
	protected int getLayoutResID() {
		return R.layout.photo_cut;
	}

	@Override
	protected void getIntentData(Intent data) {
		if (data != null) {
			mPhotoPath = data.getStringExtra("mPhotoPath");
		}
	}

	@Override
	protected View findViews() {
		cv_pic = (ClipView)findViewById(R.id.cv_pic);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_done = (ImageView) findViewById(R.id.iv_done);
		return null;
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		iv_done.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// If getClipImage returns null, the tap does nothing and shows no message.
				Bitmap clipImage = cv_pic.getClipImage();
				if(clipImage != null){
					// The file name is the current time to the second plus ".jpg", and the image
					// is saved at quality 100.
					String photoName = VeDate.getCurTimeyyyyMMddHHmmss() + ".jpg";
					String path = FileManager.getRootImagesPath() + photoName;
					boolean bSave = ImagesManager.SaveBitmap(clipImage, path, 100);
					if (!bSave) {
						HardWare.ToastShort(mContext,"生成照片失败，请重试！");
					} else {
						// This screen stays open after the result activity starts, so going back
						// returns to the crop.
						HardWare.getInstance(mContext).sendMessage(MessageConstant.GenFamous);
						Intent intent = new Intent();
						intent.setClass(context, AnswerSearchingAndResultActivity.class);
						intent.putExtra("imagePath", path);
						startActivity(intent);
					}
				}
			}
			
		});
	}

	@Override
	protected void init() {
		// Keeps the display on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Validator.isEffective(mPhotoPath)) {
			cv_pic.setBmpPath(mPhotoPath);
			// The source photo is deleted right after its path is given to the clip view; only the
			// crop saved on done is kept.
			FileManager.deleteFile(mPhotoPath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

}
