/*
 * Surface view that shows a live camera preview and takes photos. The surface holder callbacks
 * drive the camera's life: surfaceCreated opens the camera and binds it to the surface.
 * surfaceChanged restarts the preview, applies picture size and orientation, and starts autofocus,
 * and surfaceDestroyed stops and releases the camera. A touch restarts autofocus, takePic delivers
 * the shot as a Bitmap message, and setFlashLight switches the flash using a mode read from
 * configuration.
 */
package com.zenvitor.library.commom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.communication.MessageConstant;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";
	private SurfaceHolder mHolder;
	// Static, so all instances share one open camera. It is null whenever no camera is open, and
	// surfaceDestroyed or a failure resets it to null.
	private static Camera mCamera;
	private Context context;

	public CameraPreview(Context context) {
		super(context);
		this.context = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push-buffer surfaces are needed for camera preview on older Android releases; newer
		// releases ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		try {
			// The camera is opened only if none is held, so a repeated surfaceCreated reuses the
			// existing camera. If opening or binding fails, a toast says the camera is busy or
			// lacks permission, and a half-opened camera is released so a later attempt can open
			// it again.
			if (mCamera == null) {
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			HardWare.ToastShort(context, "相机被占用或无拍照权限，请检查后重试！");
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			e.printStackTrace();
		}
	}

	public Camera.AutoFocusCallback autoFocusCallBack = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// On a successful focus, any pending one-shot preview callback is cleared; a failed
			// focus changes nothing.
			if (success) {
				mCamera.setOneShotPreviewCallback(null);
			}

		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.i(TAG, "surfaceChanged");
		if (mHolder.getSurface() == null) {
			return;
		}
		try {
			if (mCamera != null) {
				// The preview is stopped before the holder is rebound, and it is restarted before
				// autofocus because the camera autofocuses only while the preview runs. Any
				// failure releases the shared camera and leaves it null.
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
				setCameraParameters();
				mCamera.autoFocus(autoFocusCallBack);
			}

		} catch (Exception e) {
			mCamera.release();
			mCamera = null;
			e.printStackTrace();
		}

	}

	private void setCameraParameters() {
		try {
			Parameters parameters = mCamera.getParameters();
			int screenWidth = HardWare.getScreenWidth(context);
			int screenHeight = HardWare.getScreenHeight(context);
			
			Log.i(TAG, "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
			
			// Picture size is chosen by screen height. For example, a height of 1920 gives
			// 1600x1200. A size the camera does not support is skipped. If setParameters throws, it is
			// caught and none of these parameters take effect.
			if (screenHeight <= 854) {
				setPictureSizeIfSupported(parameters, 800, 600);
			} else if (screenHeight > 854 && screenHeight <= 1280) {
				setPictureSizeIfSupported(parameters, 1280, 720);
			} else if (screenHeight > 1280 && screenHeight <= 1920) {
				setPictureSizeIfSupported(parameters, 1600, 1200);
			} else if (screenHeight > 1920) {
				setPictureSizeIfSupported(parameters, 2048, 1536);
			}
			
		    // These loops only log the supported picture and preview sizes; they change no
		    // parameters.
		    List<Size> pic1Size = parameters.getSupportedPictureSizes();
		    for(Size size : pic1Size){
		    	Log.i(TAG, "手机拍照分辨率, width = " + size.width + ", height = " + size.height);
		    }	
		    
			List<Size> preSize = parameters.getSupportedPreviewSizes();
			for (Size size : preSize) {
				Log.i(TAG, "手机预览分辨率, width = " + size.width + ", height = " + size.height);
			}
			
			// The "orientation" parameter follows the screen configuration, and anything other
			// than landscape is treated as portrait.
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 如果是竖屏
				parameters.set("orientation", "portrait");
			} else
				parameters.set("orientation", "landscape");
			
			mCamera.setParameters(parameters);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setPictureSizeIfSupported(Parameters parameters, int width, int height) {
		List<Size> sizes = parameters.getSupportedPictureSizes();
		// When the camera reports no size list, the requested size is set without checking.
		// Otherwise it is set only on an exact width and height match, and with no match the
		// current size stays.
		if (sizes == null) {
			parameters.setPictureSize(width, height);
			return;
		}
		for (Size size : sizes) {
			if (size.width == width && size.height == height) {
				parameters.setPictureSize(width, height);
				return;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// A touch restarts focusing: the running autofocus is cancelled, the focus mode is
			// forced to auto, and autofocus starts again. Errors, including having no open camera,
			// are swallowed, and the event still goes to the SurfaceView's own handling.
			mCamera.cancelAutoFocus();
			Parameters parameters = mCamera.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(parameters);
			mCamera.autoFocus(autoFocusCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}

	public PictureCallback pic = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// The picture bytes are decoded into a Bitmap and passed on as a GeneratePic
				// message; a decode error is only printed.
				Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
				HardWare.getInstance(context).sendMessage(MessageConstant.GeneratePic, mBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void takePic() {
		Log.i(TAG, "takePic");
		// Needs an open camera, so it must run after surfaceCreated succeeds and before
		// surfaceDestroyed; the photo arrives later in pic.
		mCamera.takePicture(null, null, pic);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setFlashLight(boolean onOff) {
		// set camera torch mode to imitade flash light
		/**
		 * flash mode from configuration
		 * 1:torch
		 * 2:on
		 * 3:auto
		 * 4:red-eye
		 * 5:hardware service via reflection
		 * 6:"flash-value" parameter
		 * other:off
		 */
		try {
			String flash_mode = GenConfigure.getCamFlashMode(context);
			// Mode "5" skips the camera parameters and calls setFlashlightEnabled on the system
			// "hardware" service through reflection. Mode "6" writes flash-value 1 for on and 2
			// for off. For other modes, turning on applies the matching flash mode and an unknown
			// mode selects off; turning off always selects FLASH_MODE_OFF. Any error, including a
			// null mode, is caught and logged only when DEBUG is set.
			if (flash_mode.equals("5")) {
				Class<?> sm = Class.forName("android.os.ServiceManager");
				Object hwBinder = sm.getMethod("getService", String.class).invoke(null, "hardware");
				Class<?> hwsstub = Class.forName("android.os.IHardwareService$Stub");
				Method asInterface = hwsstub.getMethod("asInterface", IBinder.class);
				Object svc = asInterface.invoke(null, (IBinder)hwBinder);
				Class proxy = svc.getClass();
				Method setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled", boolean.class);
				setFlashlightEnabled.invoke(svc, onOff?true:false);
			}else if(flash_mode.equals("6")) {
				Parameters parameters = mCamera.getParameters();
		        if(onOff) {
		            parameters.set("flash-value", 1);
		        } else {
		        	parameters.set("flash-value", 2);
		        }
		        mCamera.setParameters(parameters);
			} else {
				Parameters parameters = mCamera.getParameters();
				if (onOff) {
		            if (flash_mode.equals("1")) {
		            	parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
		            } else if (flash_mode.equals("2")) {
		    			parameters.setFlashMode(Parameters.FLASH_MODE_ON);
		            } else if (flash_mode.equals("3")) {
		            	parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
		            } else if(flash_mode.equals("4")) {
		            	parameters.setFlashMode(Parameters.FLASH_MODE_RED_EYE);
		            } else {
		            	parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		            }
				} else {
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				}
				mCamera.setParameters(parameters);
			}
		}catch(Exception e) {
			if (GenConstant.DEBUG) Log.e(TAG,"turnOnOffFlash, Exception occur:"+e.toString());
		}
	}

}
