/*
 * Full-screen camera capture screen. init embeds a CameraPreview in the preview frame, keeps the
 * screen on, hides the flash toggle on devices without a flash, and positions four rule-of-thirds
 * guide lines. A shutter tap calls takePic, and the captured bitmap comes back through
 * onOtherCallback. There it is saved as a timestamp-named JPEG under the images root, and the path
 * is handed to PhotoCutActivity. The flash toggle keeps mFlashLight, the icon and the preview in
 * step.
 */
package com.evdeto.question;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.CameraPreview;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.VeDate;

public class PhotoSearchAnswerActivity extends GenFragmentActivity {

	private ImageView iv_close;
	private ImageView iv_pic;
	private ImageView iv_flash;

	private FrameLayout fl_preview;
	private ImageView iv_hline1;
	private ImageView iv_hline2;
	private ImageView iv_vline1;
	private ImageView iv_vline2;

	/**
	 * Requested flash state. Each tap flips it and pushes it to mPreview, and onPause sets it back
	 * to false.
	 */
	private boolean mFlashLight;
	/**
	 * Created in init and added to fl_preview; the shutter and flash listeners call into it when
	 * tapped.
	 */
	private CameraPreview mPreview;

	@Override
	protected int getLayoutResID() {
		return R.layout.photo_search_answer;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		fl_preview = (FrameLayout) findViewById(R.id.fl_preview);
		iv_hline1 = (ImageView) findViewById(R.id.iv_hline1);
		iv_hline2 = (ImageView) findViewById(R.id.iv_hline2);
		iv_vline1 = (ImageView) findViewById(R.id.iv_vline1);
		iv_vline2 = (ImageView) findViewById(R.id.iv_vline2);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_flash = (ImageView) findViewById(R.id.iv_flash);
		return null;
	}

	@Override
	protected void setListener() {
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// takePic does not return the picture; the bitmap is handled later in
					// onOtherCallback. If the call throws, the trace is printed and the early
					// return leaves the shutter enabled so the user can tap again.
					mPreview.takePic();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The shutter is disabled after the first tap so no second capture starts. It is
				// enabled again in onResume or when saving the picture fails.
				iv_pic.setEnabled(false);
			}
		});

		iv_flash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flip first, then pick the icon from the new value. For example, starting from
				// false, a tap sets true, shows the "kai" icon and sends true to the preview.
				mFlashLight = !mFlashLight;
				int imgId = R.drawable.icon_shanguang_guan;
				if (mFlashLight) {
					imgId = R.drawable.icon_shanguang_kai;
				}
				// setBackground only exists from API 16 (JELLY_BEAN), so older devices go through
				// setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					iv_flash.setBackground(getResources().getDrawable(imgId));
				} else {
					iv_flash.setBackgroundDrawable(getResources().getDrawable(
							imgId));
				}
				mPreview.setFlashLight(mFlashLight);
			}
		});
	}

	@Override
	protected void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mPreview = new CameraPreview(mContext);
		mPreview.setFocusable(true);
		fl_preview.addView(mPreview);

		// Without a flash the toggle can never be tapped, so mFlashLight stays false.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			iv_flash.setVisibility(View.GONE);
		}

		int width = HardWare.getScreenWidth(mContext);
		int height = HardWare.getScreenHeight(mContext);
		FrameLayout.LayoutParams paramsh1 = (FrameLayout.LayoutParams) iv_hline1
				.getLayoutParams();
		// Horizontal guide lines are offset by thirds of the screen height and vertical ones by
		// thirds of the width. For example, 1080x1920 gives top margins of 640 and 1280 and left
		// margins of 360 and 720. Integer division truncates.
		paramsh1.setMargins(0, height / 3, 0, 0);

		FrameLayout.LayoutParams paramsh2 = (FrameLayout.LayoutParams) iv_hline2
				.getLayoutParams();
		// Multiplying before dividing keeps precision. With a height of 1001, 1001*2/3 gives 667,
		// whereas 1001/3*2 would give 666.
		paramsh2.setMargins(0, height * 2 / 3, 0, 0);

		FrameLayout.LayoutParams paramsv1 = (FrameLayout.LayoutParams) iv_vline1
				.getLayoutParams();
		paramsv1.setMargins(width / 3, 0, 0, 0);

		FrameLayout.LayoutParams paramsv2 = (FrameLayout.LayoutParams) iv_vline2
				.getLayoutParams();
		paramsv2.setMargins(width * 2 / 3, 0, 0, 0);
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
	protected void onSearchFinised(int dataType, int arg2, Object result) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a successful save the shutter is left disabled while PhotoCutActivity is shown.
		// Returning to this screen runs onResume, which enables it again.
		iv_pic.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The icon is reset to "off" on every pause; mFlashLight is reset with it.
			iv_flash.setBackground(getResources().getDrawable(
					R.drawable.icon_shanguang_guan));
		} else {
			iv_flash.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_shanguang_guan));
		}
		mFlashLight = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// 113: picture taken by the camera preview
		if (MessageConstant.GeneratePic == what && result != null) {
			// The path is the images root plus the current yyyyMMddHHmmss time and ".jpg", for
			// example root + "20xxMMddHHmmss.jpg".
			String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".jpg";
			String filePath = FileManager.getRootImagesPath() + fileName;
			// The bitmap is written at quality 100. A false return sends control to the retry
			// branch below.
			boolean bSave = ImagesManager.SaveBitmap((Bitmap) result, filePath, 100);
			if (!bSave) {
				// On failure the shutter is enabled again so another picture can be taken.
				iv_pic.setEnabled(true);
				HardWare.ToastShort(mContext, "生成照片失败，请重试！");
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, PhotoCutActivity.class);
				// PhotoCutActivity reads the saved file location from the "mPhotoPath" extra.
				intent.putExtra("mPhotoPath", filePath);
				startActivity(intent);
			}
		}
	}

}
