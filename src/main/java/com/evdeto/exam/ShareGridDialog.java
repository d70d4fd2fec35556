/*
 * Shows a bottom-gravity dialog with a grid of share targets and one cancel button, and carries
 * out the share action the caller then picks. formChooseItem builds the item list, a constructor
 * stores it with the share text, subject and screenshot flag, init loads the list into the grid
 * adapter, and a tapped item closes the dialog and passes its flag to the ItemOnclickCallback. The
 * caller then calls a share method. SMS and mail start system intents. The two weibo paths check a
 * token saved in SharedPreferences and open either an authorization web page or the send screen.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.GenWebViewActivity;
import com.evdeto.R;
import com.evdeto.WeiboSendActivity;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenScreenShots;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：这是一个GridView组件，用来做分享，能处理调用方法的dialog
 */
public class ShareGridDialog extends GenButtonDialog{
	/**
	 * Activity used to start every intent and to read the saved weibo tokens.
	 */
	private Activity context;
	/**
	 * Receives the tapped item; it must be set through setHandler before the user taps the grid,
	 * because the click listener calls it without a check.
	 */
	private ItemOnclickCallback handler;
	/**
	 * Items shown in the grid; a grid position is used directly as an index into this list.
	 */
	private List<ImageAble> mData;
	private GenGridView ggv_share;
	private AdapterView.OnItemClickListener listener;
	/**
	 * Text used for the SMS body, the mail body, the authorization page and the weibo send screen
	 * when no ShareInfo content is given.
	 */
	private String str_share_content = null;
	private String str_subject = null;
	/**
	 * When true, the mail and weibo paths send the screenshot instead of an image file path.
	 */
	private boolean isScreenShot = false;
	
	
	/**
	 * All fields except context are set only when info is non-null; with null info the share text
	 * and subject stay null and the screenshot flag stays false.
	 */
	public ShareGridDialog(Activity context,String title,
			String message,String shareContent, String subject, 
			boolean screenShot ,boolean ishasCollect,List<ImageAble> info) {
		super(context, R.style.Dialog_Fullscreen, Gravity.BOTTOM, info);
		this.context = context;
		if (info!=null) {
			this.mData = info;
			this.str_share_content = shareContent;
			this.str_subject = subject;
			this.isScreenShot = screenShot;
		}
	}

	public ShareGridDialog(Activity context, String share, String subject, 
			boolean ishasCollect,List<ImageAble> info) {
		this(context, null, share, subject, ishasCollect, info);
	}
	
	/**
	 * Fixes the screenshot flag to false; share becomes the stored share content.
	 */
	public ShareGridDialog(Activity context, String title, String share, String subject, 
			boolean ishasCollect,List<ImageAble> info) {
		this(context, title, null, share, subject,false, ishasCollect, info);
	}
	
	public ShareGridDialog(Activity context, String title, String share, String subject, 
			boolean screenShot, boolean ishasCollect,List<ImageAble> info) {
		this(context, title, null, share, subject, screenShot, ishasCollect, info);
	}
	
	/**
	 * Adds items in a fixed order (WeChat friend, WeChat moments, Tencent weibo, collect, mail),
	 * each carrying its ShareMethod value; with only hasWxfriend and hasEmal set, the list is
	 * [friend=1, mail=32] at positions 0 and 1. No Sina item is ever built here.
	 */
	public static List<ImageAble> formChooseItem(Context context, boolean ishasCollect,boolean hasWxfriend, 
			boolean hasWxfreindCircle, boolean hasTencentWeibo, boolean hasEmal) {
		List<ImageAble> list = new ArrayList<ImageAble>();
		if (hasWxfriend) {
			ImageAble weixinfriend=new ImageAble();
			weixinfriend.setToken(context.getString(R.string.weixinfriend));
			weixinfriend.setNotifystatus(ShareMethod.weixinfriend);
			weixinfriend.setDrawableResid(R.drawable.icon_weixin);
			list.add(weixinfriend);
		}
		
		if (hasWxfreindCircle) {
			ImageAble weixinfriend_circle=new ImageAble();
			weixinfriend_circle.setToken(context.getString(R.string.weixinfriendcircle));
			weixinfriend_circle.setNotifystatus(ShareMethod.weixinfriendcilcle);
			weixinfriend_circle.setDrawableResid(R.drawable.icon_pengyouquan);
			list.add(weixinfriend_circle);
		}
		
		if (hasTencentWeibo) {
			ImageAble tecentshare=new ImageAble();
			tecentshare.setToken(context.getString(R.string.tecentshare));
			tecentshare.setNotifystatus(ShareMethod.tecentshare);
			tecentshare.setDrawableResid(R.drawable.icon_tengxun);
			list.add(tecentshare);
		}
		
		if (ishasCollect) {
			ImageAble collect=new ImageAble();
			collect.setToken(context.getString(R.string.collect));
			collect.setNotifystatus(ShareMethod.collect);
			collect.setDrawableResid(R.drawable.icon_shoucang2);
			list.add(collect);
		}
		if (hasEmal) {
			ImageAble mail=new ImageAble();
			mail.setToken(context.getString(R.string.mailshare));
			mail.setNotifystatus(ShareMethod.mail);
			mail.setDrawableResid(R.drawable.icon_youjian);
			list.add(mail);
		}
		return list;
	}
	
	public void setHandler(ItemOnclickCallback handler) {
		this.handler = handler;
	}

	@Override
	public boolean onClickFirstBtn() {
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return false;
	}

	@Override
	public boolean onClickThirdBtn() {
		return false;
	}
	
	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.general_gridview, null);
		ggv_share= (GenGridView) view.findViewById(R.id.general_ggv);
		// Pads the grid by 10 dp, converted to pixels for the device, on every side.
		int dp10=HardWare.dip2px(mContext, 10);
		ggv_share.setPadding(dp10, dp10, dp10, dp10);
		return view;
	}
	
	@Override
	protected void setListener() {
		ggv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the adapter holding the same mData list that init gave it, so the
				// position maps to the right item.
				ImageAble share = mData.get(position);
				// The dialog is dismissed before the callback runs, so the callback can open
				// another screen without this dialog still showing.
				dismiss();
				handler.itemOnClick(ShareGridDialog.this, position,share.getNotifystatus());
			}
		});
	}
	
	@Override
	protected void init() {
		// Hides the title and both divider lines and keeps only the first button, labelled cancel.
		setDialogBackground(R.color.color_2);
		setDialogPading(0, 10, 0, 0);
		tv_title.setVisibility(View.GONE);
		v_title_line.setVisibility(View.GONE);
		v_message_line.setVisibility(View.GONE);
		setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		setFirstText(HardWare.getString(mContext, R.string.cancel));
		setFirstBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		setFirstTextColorResId(R.color.color_11);
		// Reuses the adapter if init runs again; the data is set and refreshed every time.
		GenListAdapter adapter = (GenListAdapter) ggv_share.getAdapter();
		if (adapter==null) {
			adapter = new GenListAdapter(LayoutInflater.from(mContext),
					mHandler, new ImagesNotifyer(),
					GenViewHolder.HolderType.ShareDialogItem, true,mContext);
			ggv_share.setAdapter(adapter);
		}
		adapter.setData(mData);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 类描述：新浪微博分享8
	 */
	public void sinaWeiboShare() {
		sinaWeiboShare(null);
	}
	
	/**
	 * Sends straight to the send screen only if a saved token exists and has not expired;
	 * otherwise it opens authorization, passing info through either way.
	 */
	public void sinaWeiboShare(ShareInfo info) {
		SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", context.MODE_PRIVATE);
		String sina_access_token = sina_sharedPre.getString("sina_access_token", "");
		String sina_expires_in = sina_sharedPre.getString("sina_expires_in", "0");
		long sina_time_old = sina_sharedPre.getLong("sina_time_old", 0);
		long sina_time_now = System.currentTimeMillis();
		boolean sina_flag = false;
		try {
			// expires_in is stored in seconds, so it is scaled to milliseconds; e.g. time_old
			// 1,000,000 and "3600" give validity until 4,600,000 ms. With the defaults (0 and "0")
			// the check fails, and a non-numeric value throws, leaving the flag false; both lead
			// to reauthorization.
			if (sina_time_now < (sina_time_old+Long.parseLong(sina_expires_in)*1000)) {
				sina_flag=true;
			} else {
				sina_flag=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (GenConstant.DEBUG&&GenConstant.DEBUG) {
			Log.e(TAG, "sina_time_old:"+sina_time_old+"--sina_time_now:"+sina_time_now+"--sina_expires_in:"+sina_expires_in);
		}
		if (GenConstant.DEBUG&&GenConstant.DEBUG) {
			Log.e(TAG, "has_access_token:"+Validator.isEffective(sina_access_token)+";expires_in:"+sina_expires_in+"flag:"+sina_flag);
		}
		if (!Validator.isEffective(sina_access_token)||!sina_flag) {
			//重新认证
			sina_authroized(info);
		} else {
			startWeiboSendActivity("sina",info);
		}
	}

	/**
	 * 类描述：腾讯微博分享4
	 */
	public void qqWeiboShare() {
		qqWeiboShare(null);
	}
	/**
	 * Same token check as the Sina path, using the Tencent preferences file and keys.
	 */
	public void qqWeiboShare(ShareInfo info) {
		SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info", context.MODE_PRIVATE);
		String tencent_access_token = tencent_sharedPre.getString("tencent_access_token", "");
		String tencent_expires_in = tencent_sharedPre.getString("tencent_expires_in", "0");
		long tencent_time_old = tencent_sharedPre.getLong("tencent_time_old", 0);
		long tencent_time_now = System.currentTimeMillis();
		boolean tencent_flag = false;
		try {
			if (tencent_time_now < (tencent_time_old+Long.parseLong(tencent_expires_in)*1000)) {
				tencent_flag=true;
			} else {
				tencent_flag=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (GenConstant.DEBUG&&GenConstant.DEBUG) {
			Log.e(TAG, "tencent_time_old:"+tencent_time_old+"--tencent_time_now:"+tencent_time_now+"--tencent_expires_in:"+tencent_expires_in);
		}
		if (GenConstant.DEBUG&&GenConstant.DEBUG) {
			Log.e(TAG, "has_access_token:"+Validator.isEffective(tencent_access_token)+";expires_in:"+tencent_expires_in+"flag:"+tencent_flag);
		}
		if (!Validator.isEffective(tencent_access_token)||!tencent_flag) {
			//重新认证
			tencent_authroized(info);
		} else {
			startWeiboSendActivity("tencent",info);
		}
	}
	
	/**
	 * 类描述：短信分享
	 */
	public void smsShare() {
		// Opens the SMS composer with the share text; any failure, such as no app accepting the
		// intent, is caught and ignored without feedback.
		try {
			Intent intent= new Intent(Intent.ACTION_VIEW);        
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("sms_body", str_share_content);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 类描述：邮件分享32
	 */
	public void mailShare() {
		mailShare(null);
	}
	/**
	 * Chooses the intent in priority order: the screenshot flag wins, then a non-empty imgPath,
	 * else a plain mailto SENDTO with text only.
	 */
	public void mailShare(String imgPath) {
		try {
			Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			if (isScreenShot) {
				intent=new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				// With the screenshot flag set but no stored screenshot path, the SEND intent goes
				// out with no attachment and no type.
				if (GenScreenShots.detailPath!=null) {
					intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(GenScreenShots.detailPath)));
					intent.setType("application/octet-stream");
				}
			}else if(Validator.isEffective(imgPath)){
				intent=new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
				intent.setType("application/octet-stream");
			}
			intent.putExtra(Intent.EXTRA_TEXT, str_share_content);
			// Subject is added only when non-empty; the body is always the stored share text, even
			// if null.
			if (Validator.isEffective(str_subject)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, str_subject);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure to start mail, such as no mail app, sends message 1002 and shows a dialog
			// asking the user to create an email account first.
			e.printStackTrace();
			HardWare.getInstance(context).sendMessage(1002);
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			HardWare.showDialog(b.create(), "提示", "请先创建电子邮件帐户后再使用！",
					"确定", null, null, null);
		}
	}
	
	/**
	 * 类描述：新浪微博授权
	 */
	public void sina_authroized(ShareInfo info){
		// Opens the Sina authorization URL in the web view activity, along with the share text and
		// the "sina" platform tag.
		startWebViewActivity(makeWebViewActivityIntent(info),
				"https://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_CLIENT_ID&response_type=code&redirect_uri=https://api.weibo.com/oauth2/default.html&display=mobile",
				str_share_content, "sina");
	}
	
	/**
	 * 类描述：腾讯微博授权
	 */
	public void tencent_authroized(ShareInfo info){
		// Same as the Sina path, with the Tencent authorization URL and the "tencent" tag.
		startWebViewActivity(makeWebViewActivityIntent(info),
				"https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID&response_type=code&redirect_uri=http://www.redirect.example",
				str_share_content, "tencent");
	}
	
	/**
	 * 类描述：创建微博授权页面Intent
	 */
	private Intent makeWebViewActivityIntent(ShareInfo info){
		// The screenshot flag takes precedence; otherwise the image path from info is added, even
		// if it is empty or null.
		Intent intent=new Intent(context,GenWebViewActivity.class);
		if (isScreenShot) {
			intent.putExtra("isScreenShot", true);
		} else if (info != null) {
			intent.putExtra("imgPath", info.getImageFilePath());
		}
		return intent;
	}
	
	/**
	 * 类描述：启动微博授权窗口
	 */
	private void startWebViewActivity(Intent intent, String webview_url, String share_content, String weibo_platform) {
		// Adds the URL, content and platform tag to the intent built by makeWebViewActivityIntent,
		// then starts it.
		intent.putExtra("webview_url", webview_url);
		intent.putExtra("share_content", share_content);
		intent.putExtra("weibo_platform", weibo_platform);
		context.startActivity(intent);
	}

	/**
	 * 类描述：启动微博发送窗口
	 */
	public void startWeiboSendActivity(String platform,ShareInfo info) {
		Intent intent = new Intent();
		intent.putExtra("weibo_platform", platform);
		// Content from info is used whenever info is given, even if it is null; otherwise the
		// stored share text is used.
		intent.putExtra("share_content", info != null ? info.getContent() : str_share_content);
		if (isScreenShot) {
			intent.putExtra("isScreenShot", true);
		} else if(info != null && Validator.isEffective(info.getImageFilePath())){
			intent.putExtra("imgPath", info.getImageFilePath());
		}
		intent.setClass(context, WeiboSendActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 类描述：设置分享的内容
	 */
	public void setShareContent(String content) {
		// Affects only later share calls; items already shown are unchanged.
		str_share_content = content;
	}
	
	/**
	 * Each value is a distinct power of two; formChooseItem assigns them as item flags, and the
	 * tap callback passes them back as notifystatus.
	 */
	public interface ShareMethod {
		//*****分享标志******//
		public static final int weixinfriend = 1; //微信好友
		public static final int weixinfriendcilcle = 2; //微信朋友圈
		public static final int tecentshare = 4; //腾讯微博
		public static final int sinashare = 8; //新浪微博
		public static final int collect = 16; //收藏
		public static final int mail = 32; //Email
	}
	public interface ItemOnclickCallback{
		public void itemOnClick(ShareGridDialog dialog,int position, int notifystatus);
	}
}
