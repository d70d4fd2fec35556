/*
 * Copies the image at filePath into the directory from FileManager.getRootImagesPath under a
 * timestamp name. It then asks the media scanner to index the copy and posts a result text to the
 * Handler.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.evdeto.R;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;

/*
 *保存图片到图片目录并通知媒体库扫描 
 */
public class SavePictureRunnable implements Runnable {
	public static final String TAG = "SavePictureRunnable";
	Context mContext;
	String filePath = "";
	Handler handler;
	MediaScannerConnection msc = null;

	public SavePictureRunnable(Context context, Handler Invoker,
			String filepath) {
		this.mContext = context;
		this.filePath = filepath;
		handler = Invoker;
	}

	@Override
	public void run() {
		// When Validator.isEffective rejects the path, nothing is copied and no message is posted.
		if (Validator.isEffective(filePath)) {
			try {
				// Names have one-second resolution, so two saves within the same second target the
				// same file name.
				String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".jpg";
				String savefile = FileManager.getRootImagesPath() + fileName;
				if (GenConstant.DEBUG)
					Log.d(TAG, "savePicsRunnable from filePath : " + filePath
							+ "file name : " + fileName + "dest filename"
							+ savefile + "dri:"
							+ FileManager.getRootImagesPath());
				FileManager.copyFile(savefile, filePath);
				// Kept in a field because the callbacks call it: scanning starts only once the
				// connection is up, and the connection is closed after the scan completes.
				msc = new MediaScannerConnection(mContext,
						new MediaScannerConnection.MediaScannerConnectionClient() {
							@Override
							public void onMediaScannerConnected() {
								msc.scanFile(savefile, "image/jpeg");
							}

							@Override
							public void onScanCompleted(String path, Uri uri) {
								msc.disconnect();
							}
						});
				msc.connect();
				String tips = HardWare.getString(this.mContext,
						R.string.saveimage);
				// The success text is posted right after connect returns, before the scan
				// finishes; a null Handler just skips the message.
				if (handler != null)
					HardWare.sendMessage(handler, MessageConstant.MsgFromThread, tips);
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null)
					HardWare.sendMessage(handler, MessageConstant.MsgFromThread, mContext
							.getResources().getString(R.string.fail));
			}
		}
	}
}
