package com.evdeto.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvitor.library.util.GenConstant;

import java.io.ByteArrayOutputStream;

/**
 * Sharing to WeChat: a picture or a web page link, to one chat or to the timeline (friend
 * circle). One instance for the app, registered with the app id; answers come back through
 * WXEntryActivity, which hands its intent to handleIntent().
 */
public class WXShare {
	private static final String TAG = "WXShare";

	// Same id as AppRegister registers
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	// Thumbnails: longest side in pixels, and the most bytes WeChat takes
	private static final int THUMB_SIZE = 150;
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	private static WXShare instance;

	private final IWXAPI api;

	private WXShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static synchronized WXShare getInstance(Context context) {
		if (instance == null) {
			instance = new WXShare(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * Hands a WeChat answer or request to the handler; false when the intent carries none.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return api.handleIntent(intent, handler);
	}

	/**
	 * Shares a picture. Returns false when there is no picture or WeChat does not take it.
	 */
	public boolean shareImgMessage(boolean toTimeline, BitmapDrawable drawable) {
		Bitmap bmp = drawable == null ? null : drawable.getBitmap();
		if (bmp == null) {
			if (GenConstant.DEBUG)
				Log.e(TAG, "shareImgMessage: no picture");
			return false;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
		msg.thumbData = makeThumb(bmp);
		return send("img", msg, toTimeline);
	}

	/**
	 * Shares a web page link with its title, description and thumbnail (may be null).
	 */
	public boolean shareWebPage(boolean toTimeline, String url, String title, String description, BitmapDrawable thumb) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = description;
		Bitmap bmp = thumb == null ? null : thumb.getBitmap();
		if (bmp != null) {
			msg.thumbData = makeThumb(bmp);
		}
		return send("webpage", msg, toTimeline);
	}

	private boolean send(String type, WXMediaMessage msg, boolean toTimeline) {
		// Registers again in case WeChat was installed after start
		api.registerApp(APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		boolean sent = api.sendReq(req);
		if (GenConstant.DEBUG)
			Log.d(TAG, "share " + type + " timeline : " + toTimeline + " sent : " + sent);
		return sent;
	}

	/**
	 * Scales the picture to at most THUMB_SIZE on its longest side and compresses it as JPEG,
	 * lowering the quality until it fits THUMB_MAX_BYTES.
	 */
	private static byte[] makeThumb(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(1, Math.max(w, h)));
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		byte[] data = null;
		for (int quality = 90; quality >= 10; quality -= 20) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			if (data.length <= THUMB_MAX_BYTES) {
				break;
			}
		}
		if (thumb != bmp) {
			thumb.recycle();
		}
		return data;
	}
}
