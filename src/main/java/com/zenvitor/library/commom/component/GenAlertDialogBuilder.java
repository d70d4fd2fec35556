/*
 * Builds a share-target list dialog and runs the chosen share: Sina or Tencent Weibo, SMS or
 * e-mail. The last constructor does all the setup. It checks whether WeChat is installed, picks
 * the item labels, creates the AlertDialog and shows it through HardWare.showListDialog. A tapped
 * row closes the dialog and passes its position to the ItemHandler. For a Weibo share, a saved
 * token that has not expired opens WeiboSendActivity; otherwise the share goes through a web-view
 * OAuth page. The share text, the subject and the screenshot flag are stored once by the
 * constructor and read by every share method.
 */
package com.zenvitor.library.commom.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.GenWebViewActivity;
import com.evdeto.WeiboSendActivity;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenScreenShots;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GenAlertDialogBuilder extends AlertDialog.Builder{
	private final static String TAG = "MbAlertDialogBuilder";
	// Default item handling: the item positions depend on whether the WeChat entries are shown
	private ItemHandler handler = new ItemHandler() {
		@Override
		public void itemOnClick(GenAlertDialogBuilder builder, int which) {
			// With WeChat installed, positions 2 and 3 are the WeChat rows and fall to default, so
			// tapping them does nothing here; SMS and mail move to 4 and 5.
			if(isWXAppInstalled){
				switch (which) {
				case 0:
					sinaWeiboShare();
					break;
				case 1:
					qqWeiboShare();
					break;
				case 4:
					smsShare();
					break;
				case 5:
					mailShare();
					break;
				default:
					break;
				}
			}else{
				switch (which) {
				case 0:
					sinaWeiboShare();
					break;
				case 1:
					qqWeiboShare();
					break;
				case 2:
					smsShare();
					break;
				case 3:
					mailShare();
					break;
				default:
					break;
				}
			}
		}
	};
	private Activity context;
	/**
	 * Used when WeChat is installed; the positions in this array must line up with the switch in
	 * the default handler.
	 */
	private CharSequence[] chooseitems = {"新浪微博分享","腾讯微博分享","微信好友","微信朋友圈","短信分享","邮件分享"};
	private CharSequence[] chooseitems2 = {"新浪微博分享","腾讯微博分享","短信分享","邮件分享"};
	private List<String> list = new ArrayList<String>();
	private AdapterView.OnItemClickListener listener;
	private AlertDialog mDialog;
	
	private String str_share_content = null;
	private String str_subject = null;
	/**
	 * When true, every share path attaches the current screenshot instead of a caller-supplied
	 * image path.
	 */
	private boolean isScreenShot = false;
	private boolean isWXAppInstalled = false;
	
	/**
	 * Convenience constructors fill the missing arguments with null or false and end in the
	 * seven-argument constructor, which does all the work.
	 */
	public GenAlertDialogBuilder(final Activity context,String share,String subject) {
		this(context,null, share,subject);
	}
	
	public GenAlertDialogBuilder(final Activity context,CharSequence[] chooseitemlist,String share,String subject) {
		this(context,chooseitemlist,null, share,subject);
		
	}
	
	public GenAlertDialogBuilder(final Activity context,CharSequence[] chooseitemlist,String title,String share,String subject) {
		this(context,chooseitemlist, title,null,share,subject,false);
	}
	
	public GenAlertDialogBuilder(final Activity context,CharSequence[] chooseitemlist,String title,String share,String subject,boolean isScreenShot) {
		this(context,chooseitemlist, title,null,share,subject,isScreenShot);
		
	}
	
	public GenAlertDialogBuilder(final Activity context,CharSequence[] chooseitemlist,String title,String message,String share,String subject,boolean isScreenShot) {
		super(context);
		// Read once at construction, so the item set and the position mapping stay fixed for this
		// builder's lifetime even if WeChat is installed later.
		this.isWXAppInstalled = WXShare.getInstance(context).isWXAppInstalled();
		this.context = context;
		if(GenConstant.DEBUG){
			Log.e(TAG,"用户是否安装了微信："+this.isWXAppInstalled);
		}
		// The order matters: the WeChat check narrows the defaults first, then a caller list
		// replaces them completely.
		if (isWXAppInstalled == false) {
			chooseitems = chooseitems2;
		}
		if(chooseitemlist != null){
			chooseitems = chooseitemlist;
		}
		str_share_content = share;
		str_subject = subject;
		this.isScreenShot = isScreenShot;
		// Each item is cast to String, so a caller-supplied list must hold String instances or the
		// cast throws ClassCastException.
		for(int i=0;i<chooseitems.length;i++){
			list.add((String)chooseitems[i]);
		}
		// The dialog is created before showing, so the click listener can dismiss this exact
		// instance and getDialog returns the dialog that is on screen.
		final AlertDialog b = create();
		setDialog(b);
		listener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				b.dismiss();
				// Passes the raw list position, so a handler set through setHandler must use the
				// same order as the items shown.
				handler.itemOnClick(GenAlertDialogBuilder.this,position);
			}
		};
		
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				// Besides closing the dialog, this notifies the app through HardWare that the
				// share dialog went away.
				HardWare.getInstance(context).sendMessage(MessageConstant.MainMessage.DismissMbAlertDialog);
			}
		});

		HardWare.showListDialog(b, title,list, listener,null,null,null,null);
	}
	
	
	
	public interface ItemHandler{
		public void itemOnClick(GenAlertDialogBuilder v,int id);
	}
	
	/**
	 * Replaces the position mapping; setting it after the dialog is shown still takes effect,
	 * because the listener reads the field on each click.
	 */
	public void setHandler(ItemHandler handler) {
		this.handler = handler;
	}
	
	public void setDialog(AlertDialog dialog){
		this.mDialog = dialog;
	}
	
	public AlertDialog getDialog(){
		return this.mDialog;
	}
	
	public void sinaWeiboShare(){
		sinaWeiboShare(null);
	}
	
	/**
	 * A null info makes the send screen fall back to the stored share text and to no image.
	 */
	public void sinaWeiboShare(ShareInfo info){
		SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", 0);
		String sina_access_token = sina_sharedPre.getString("sina_access_token", "");
		String sina_expires_in = sina_sharedPre.getString("sina_expires_in", "0");
		long sina_time_old = sina_sharedPre.getLong("sina_time_old", 0L);
		long sina_time_now = System.currentTimeMillis();
		boolean sina_flag = false;
		try {
			// expires_in is in seconds and time_old in milliseconds. With expires_in "3600" and
			// time_old 1,000,000, the token counts as valid until now reaches 4,600,000. If
			// parsing fails, the flag stays false and the user is sent to authorize again.
			if((sina_time_now)<(Long.parseLong(sina_expires_in)*1000+sina_time_old)){
				sina_flag = true;
			}else{
				sina_flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(GenConstant.DEBUG){
			if(GenConstant.DEBUG){
				Log.e(TAG,"sina_time_old:"+sina_time_old+"--sina_time_now:"+sina_time_now+"--sina_expires_in:"+sina_expires_in);
			}
		}
		
		if(GenConstant.DEBUG){
			if(GenConstant.DEBUG){
				Log.e(TAG,"access_token:"+(Validator.isEffective(sina_access_token) ? "***" : "")+";expires_in:"+sina_expires_in+"flag:"+sina_flag);
			}
		}
		// Both a non-empty token and an unexpired time are needed; failing either one routes to
		// the OAuth web page with the same info.
		if(Validator.isEffective(sina_access_token) && sina_flag){
			startWeiboSendActivity("sina",info);
		}else{
			sina_authroized(info);
		}
		
	}
	
	public void qqWeiboShare(){
		qqWeiboShare(null);
	}
	
	/**
	 * Works the same way as sinaWeiboShare, but reads its token, expiry and save time from the
	 * tencent_token_info preferences.
	 */
	public void qqWeiboShare(ShareInfo info){
		SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info", 0);
		String tencent_access_token = tencent_sharedPre.getString("tencent_access_token", "");
		String tencent_expires_in = tencent_sharedPre.getString("tencent_expires_in", "0");
		long tencent_time_old = tencent_sharedPre.getLong("tencent_time_old", 0L);
		long tencent_time_now = System.currentTimeMillis();
		boolean tencent_flag = false;
		try {
			if((tencent_time_now)<(Long.parseLong(tencent_expires_in)*1000+tencent_time_old)){
				tencent_flag = true;
			}else{
				tencent_flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(GenConstant.DEBUG){
			if(GenConstant.DEBUG){
				Log.e(TAG,"tencent_time_old:"+tencent_time_old+"--tencent_time_now:"+tencent_time_now+"--tencent_expires_in:"+tencent_expires_in);
			}
		}
		
		if(GenConstant.DEBUG){
			if(GenConstant.DEBUG){
				Log.e(TAG,"access_token:"+(Validator.isEffective(tencent_access_token) ? "***" : "")+";expires_in:"+tencent_expires_in+"flag:"+tencent_flag);
			}
		}
		
		if(Validator.isEffective(tencent_access_token) && tencent_flag){
			startWeiboSendActivity("tencent",info);
		}else{
			tencent_authroized(info);
		}
	}
	
	public void smsShare(){
		try {
			// Opens the messaging app with the share text prefilled; a failure to start it is
			// silently ignored.
			Intent intent = new Intent(Intent.ACTION_VIEW);  
		    intent.setType("vnd.android-dir/mms-sms");  
		    intent.putExtra("sms_body",str_share_content);
		    context.startActivity(intent);  
		} catch (Exception e) {
		}
		  
	}
	
	public void mailShare(){
		mailShare(null);
	}
	
	public void mailShare(String imgPath){
		try {
			// With no attachment, ACTION_SENDTO with a mailto URI keeps the chooser limited to
			// e-mail apps.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			if(isScreenShot){
				// An attachment needs ACTION_SEND. The screenshot is attached only if
				// GenScreenShots.detailPath is set; otherwise the mail goes out as text only.
				intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				if(GenScreenShots.detailPath != null){
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GenScreenShots.detailPath)));
					intent.setType("application/octet-stream");
				}
			}else{
				// imgPath is used only when the screenshot flag is off; with the flag on, it is
				// ignored.
				if(Validator.isEffective(imgPath)){
					intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
					intent.setType("application/octet-stream");
				}
			}
			intent.putExtra(Intent.EXTRA_TEXT, str_share_content);
			if(Validator.isEffective(str_subject)){
				intent.putExtra(Intent.EXTRA_SUBJECT, str_subject);
			}
            context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			HardWare.getInstance(context).sendMessage(MessageConstant.MainMessage.DismissMbAlertDialog);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			HardWare.showDialog(builder.create(), "提示", "请先创建电子邮件帐户后再使用！","确定",null,null, null);
		}
		
	}
	
	public void sina_authroized(ShareInfo info){
		startWebViewActivity(makeWebViewActivityIntent(info),"https://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_CLIENT_ID&response_type=code&redirect_uri=https://api.weibo.com/oauth2/default.html&display=mobile",str_share_content,"sina");
	}
	
	public void tencent_authroized(ShareInfo info){
		startWebViewActivity(makeWebViewActivityIntent(info),"https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID&response_type=code&redirect_uri=http://www.redirect.example",str_share_content,"tencent");
	}
	
	/**
	 * Screenshot mode takes priority over info: when isScreenShot is set, the image path from info
	 * is never added.
	 */
	private Intent makeWebViewActivityIntent(ShareInfo info){
		Intent intent = new Intent(context,GenWebViewActivity.class);
		if(isScreenShot){
			intent.putExtra("isScreenShot",true);
		}else if(info != null){
			intent.putExtra("imgPath", info.getImageFilePath());
		}
		return intent;
	}
	
	/**
	 * The web-view activity receives the platform name and the share text as extras, along with
	 * the authorization URL.
	 */
	private void startWebViewActivity(Intent intent,String webview_url,String share_content,String weibo_platform){
		intent.putExtra("webview_url", webview_url);
		intent.putExtra("share_content", share_content);
		intent.putExtra("weibo_platform", weibo_platform);
		context.startActivity(intent);
	}
	
	public void startWeiboSendActivity(String platform,ShareInfo info){
		Intent intent = new Intent();
		intent.putExtra("weibo_platform", platform);
		// Text from info wins over the stored share text whenever info is non-null.
		intent.putExtra("share_content", info != null ? info.getContent() : str_share_content);
		if(isScreenShot){
			intent.putExtra("isScreenShot",true);
		}else{
			if(info != null && Validator.isEffective(info.getImageFilePath())){
				intent.putExtra("imgPath",info.getImageFilePath());
			}
		}
		intent.setClass(context, WeiboSendActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Affects only shares started after the call, since every share method reads the field when it
	 * runs.
	 */
	public void setShareContent(String content){
		this.str_share_content = content;
	}
}
