/*
 * Receives callbacks from the WeChat SDK. onCreate passes the launching intent through WXShare's
 * handleIntent with this activity as handler, which leads to onReq for requests coming from WeChat
 * or onResp for the outcome of a share. A share result is forwarded as a ShareMessage through
 * HardWare, shown as a toast, and then the activity closes. A get-message request opens
 * MainActivity instead. getExtInfo and getTargetIntent turn an extInfo string of colon-separated
 * pairs into an intent whose target class and string extras come from those pairs.
 */
package com.evdeto.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evdeto.MainActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GenConstant.DEBUG)
			Log.d(TAG, "onCreate");
		// 交给微信SDK处理传入的Intent
		WXShare.getInstance(this).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		if (GenConstant.DEBUG)
			Log.e(TAG, "点击分享内容响应-req.getType()："+req.getType());
		// 处理相关事件
		switch (req.getType()) {
		case 3: // COMMAND_GETMESSAGE_FROM_WX
			if (GenConstant.DEBUG)
				Log.e(TAG, "触发COMMAND_GETMESSAGE_FROM_WX");
			goToGetMsg();
			break;
		case 4: // COMMAND_SHOWMESSAGE_FROM_WX
			if (GenConstant.DEBUG){
				Log.e(TAG, "触发COMMAND_SHOWMESSAGE_FROM_WX");
				Log.e(TAG, "req:"+req.toString());
				Log.e(TAG, "transaction:"+req.transaction);
			}
			// A show-message request is only logged in debug builds; nothing is opened and the
			// activity stays.
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onResp : " + resp.errCode);
		String result;
		// Each known SDK error code maps to its own toast text; any other code falls to the
		// unknown-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "微信分享成功";
			break;
		case BaseResp.ErrCode.ERR_COMM:
			result = "一般错误";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享被拒绝";
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = "不支持分享";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			result = "分享失败";
			break;
		default:
			result = "未知错误";
			break;
		}
		// 25: 微信分享结果消息
		HardWare.getInstance(this).sendMessage(MessageConstant.ShareMessage,resp.errCode,-1,resp);
		// No content view is ever set, so the activity closes right after the result has been
		// reported.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();

	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Closing here keeps this callback activity off the back stack under MainActivity.
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// The cast requires the media object to be a WXAppExtendObject; any other type throws
		// ClassCastException.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		if (GenConstant.DEBUG){
			Log.e(TAG,"wxMsg.title:"+wxMsg.title);
			Log.e(TAG,"wxMsg.description:"+wxMsg.description);
			Log.e(TAG,"obj.extInfo:"+obj.extInfo);
			Log.e(TAG,"obj.filePath:"+obj.filePath);
		}
		ArrayList<String[]> myArrayList = getExtInfo(obj.extInfo);
		Intent myIntent = getTargetIntent(myArrayList);

		startActivity(myIntent);
		finish();
	}

	/**
	 * 判断应用是否安装
	 *
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static boolean isInstalledApp(String packageName, Context context) {
		boolean isInstalled = false;
		PackageManager pm = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// Linear scan with a case-insensitive name match; no match, including an empty package
		// list, returns false.
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo pi = pinfo.get(i);
			if (pi.packageName.equalsIgnoreCase(packageName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	/**
	 * 拿到分享内容extInfo中的内容，按逗号和冒号拆分
	 *
	 * @param getStr
	 * @return
	 */
	public ArrayList<String[]> getExtInfo(String getStr) {
		ArrayList<String[]> myArrayList = new ArrayList<String[]>();
		// Null or empty input yields an empty list.
		if (getStr == null || "".equals(getStr)) {

		} else {
			if (getStr.contains(",")) { // 为多级

				// For "a:b,c:d" the pieces are "a:b" and "c:d", giving the arrays ["a","b"] and
				// ["c","d"].
				String[] myArr = getStr.split(",");
				int len = myArr.length;
				Log.e(TAG,"len>> "+len);
				for (int i = 0; i < len; i++) {

					if (getStr.contains(":") && getStr.length() > 3){
						String[] myArr2 = myArr[i].split(":");
						myArrayList.add(myArr2);
					}else {
						Log.e(TAG,"数据格式不正确");
						return myArrayList;
					}
				}
			} else { // 无逗号
				Log.e(TAG,"无逗号");
				// Input without a comma is one pair, e.g. "id:7" gives ["id","7"]; input of three
				// characters or fewer is rejected.
				if (getStr.contains(":") && getStr.length() > 3){
					String[] array = getStr.split(":");
					myArrayList.add(array);
				}else {
					Log.e(TAG,"数据格式不正确");
				}

			}
		}
		return myArrayList;
	}

	/**
	 * 根据提供后的arrayList，来构建Intent，这是跳转至自己APP功能的关键
	 *
	 * @param arrayList
	 * @return
	 */
	public Intent getTargetIntent(ArrayList<String[]> arrayList) {
		// With a null or empty list this bare intent is returned, with no target class set.
		Intent intent = new Intent();
		if (arrayList != null) {
			int len = arrayList.size();
			Log.e(TAG,"解析后长度： "+len);
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Log.e(TAG,"获取值："+arrayList.get(i)[0]+"- "+arrayList.get(i)[1]);
					// The first pair names the target class; every later pair becomes a string
					// extra. Each array must have at least two elements.
					if (i == 0) {
						try {
							// The last four characters of the value are dropped, so "a.Bxxxx"
							// gives the class name "a.B".
							String className = arrayList.get(i)[1].substring(0,arrayList.get(i)[1].length() - 4);
							Log.e(TAG,"跳转目标类名："+className);
							intent.setClass(this,Class.forName(className));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// A pair such as ["id","7"] adds the extra "id" with the value "7".
						intent.putExtra(arrayList.get(i)[0], arrayList.get(i)[1]);
					}
				}
			}
		}
		return intent;

	}
}
