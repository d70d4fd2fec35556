/*
 * Shows the cover screen for the paper whose id arrives as the "ppid" intent extra. It loads the
 * cover data, then shows the intro, title, like count, statistics and button states, and handles
 * like, favorite, share and start-paper actions. Each request packs a MapCache with a "MapKey" of
 * this instance's hashCode plus a tag, a "DataType" and this activity's handler as "Callback",
 * then posts it to the application handler. Replies come back to mHandler as SearchFinished, and
 * the handler tells them apart by arg1. pcoverinfo, hasacclaim and the two refresh flags are
 * shared between the handler, the click listeners and the lifecycle callbacks. onCreate must call
 * findViews before setListeners and getData.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.PaperCoverInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ExamCoverActivity extends Activity {
	/**
	 * Used only as the tag for debug-mode log lines.
	 */
	private String TAG = ExamCoverActivity.class.getSimpleName();
	private Context mContext = this;
	private TextView mTv_tip,mTv_title,mTv_num,
	mTv_highestscore_key,mTv_highestscore_value,
	mTv_highestschalarship_key,mTv_highestschalarship_value,
	mTv_number_dopaper_key,mTv_number_dopaper_value,
	mTv_share,mTv_start_dopaper,tv_collect;
	private LinearLayout mLL_like,mLL_detail,ll_back;
	private GenImageView mImg_like,mImg_paper_class,mImg_rcmd_class,mImg_one_to_one,
	mImg_preview_paper,mImg_prview_answer,mImg_correct,mImg_goto_comment,mImg_collect;
	/**
	 * Index-aligned with the server's btnstatus list and the two drawable arrays in showContent,
	 * so the order set in findViews decides which status and icon each button gets.
	 */
	private List<View> buttons;
	private Handler mHandler;
	private ProgressDialog pd_dialog;
	/**
	 * Prefix for every request's MapKey, built from this instance's hashCode, so keys are per
	 * instance.
	 */
	private String mKey;
	private ImagesNotifyer imagesNotifyer;
	String ppid;
	/**
	 * Latest cover reply, null until the first successful 1409 reply; the start and one-to-one
	 * buttons return early while it is null.
	 */
	PaperCoverInfo pcoverinfo;
	/**
	 * Local like state: showContent sets it from the server, and each successful like reply flips
	 * it.
	 */
	boolean hasacclaim = false;//是否已赞
	/**
	 * Set when the user leaves for the do-paper or correction screen, so that the next onResume
	 * reloads the cover once.
	 */
	boolean needGetNewData = false;
	/**
	 * True only between onResume and onPause, so broadcast refreshes reload the cover only while
	 * this screen is in front.
	 */
	boolean needRefreshData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exam_cover_activity);
		// Must run before getData and the listeners, because it sets mKey and ppid.
		getIntentData();

		buttons = new ArrayList<View>();
		imagesNotifyer = new ImagesNotifyer();
		needGetNewData = false;
		
		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare.getString(mContext,R.string.waiting_));
		// Cancelling is allowed only by the back key, not by outside touches, and cancelling
		// finishes the whole screen rather than leaving a blank cover.
		pd_dialog.setCancelable(true); 
		pd_dialog.setCanceledOnTouchOutside(false);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// close the current activity
				finish();
			}
		});

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Any exception during handling, such as a failed cast or a null field, is
				// swallowed, so that message is just dropped.
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						Intent intent;
						// Cover reply: errCode "0" renders, "200" opens login, "202" opens point
						// purchase with the reply's point parsed as a double, and any other code
						// goes to ToastShortAndJump; the branches below follow the same pattern.
						if(1409 == msg.arg1){
							pcoverinfo = (PaperCoverInfo) msg.obj;
							if (pcoverinfo.getErrCode().equals("0")) {
								showContent(pcoverinfo);
							}else if("200".equals(pcoverinfo.getErrCode())){//提示登录
								intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if("202".equals(pcoverinfo.getErrCode())){//提示充值
								intent = new Intent(mContext,BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(pcoverinfo.getPoint()));
								mContext.startActivity(intent);
							}else{
								HardWare.ToastShortAndJump(mContext, pcoverinfo);
							}
						}else if(1396 == msg.arg1){//点赞
							BaseInfo info = (BaseInfo) msg.obj;
							if (info.getErrCode().equals("0")) {
								String result = (String) info.getResult();
								// The result string is the new total like count and is parsed to
								// an int for display.
								updateLikeNum(DataConverter.parseInt(result));
								// The icon follows the flipped local state rather than a server
								// flag, so hasacclaim must match the server before each tap.
								hasacclaim = !hasacclaim;
								if(hasacclaim){
									mImg_like.setBackgroundResource(R.drawable.icon_zan_sel);
								}else{
									mImg_like.setBackgroundResource(R.drawable.icon_zan);
								}
								// Tells other registered handlers that an acclaim changed.
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateAcclaim, 0, null);
							}else if("200".equals(info.getErrCode())){//提示登录
								intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if("202".equals(info.getErrCode())){//提示充值
								intent = new Intent(mContext,BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							}else{
								HardWare.ToastShortAndJump(mContext, info);
							}
						}else if(1212 == msg.arg1){//收藏
							CategoryInfo info = (CategoryInfo) msg.obj;
							if ("0".equals(info.getErrCode())) {
								// isIsfav still holds the state from before this request, so false
								// means a favorite was just added and the server's name and intro
								// are shown in a one-button dialog; a removal only toasts.
								if(pcoverinfo.getPaper().isIsfav() == false){
									GenIntroDialog dialog = new GenIntroDialog(
											mContext, R.style.Dialog_Fullscreen,
											Gravity.CENTER, null) {
										public boolean onClickFirstBtn() {
											return true;
										}
									};
									dialog.show();
									dialog.setTitleStr(Html.fromHtml(info.getName()));
									dialog.setMessage(Html.fromHtml(info.getIntro()));
									dialog.setButtonVisiable(View.VISIBLE,View.GONE,View.GONE);
									dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
								}else{
									HardWare.ToastShortAndJump(mContext, info);
								}
								// The flip happens after the dialog-or-toast decision above, which
								// depends on the old value, so this block must stay after it.
								if(pcoverinfo != null && pcoverinfo.getPaper() != null){
									PaperInfo temPaper = pcoverinfo.getPaper();
									temPaper.setIsfav(!temPaper.isIsfav());
									if(temPaper.isIsfav()){
										tv_collect.setText(HardWare.getString(mContext, R.string.cancel_collect));
									}else{
										tv_collect.setText(HardWare.getString(mContext, R.string.collect));
									}
								}
							}else if("200".equals(info.getErrCode())){//提示登录
								intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if("202".equals(info.getErrCode())){//提示充值
								intent = new Intent(mContext,BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							}else{
								HardWare.ToastShortAndJump(mContext, info);
							}
						}else if(1251 == msg.arg1){//分享
							ShareInfo info = (ShareInfo) msg.obj;
							if (info.getErrCode().equals("0")) {
								HardWare.showShareDialog(mContext, null, info, 0, null);
							}else if("200".equals(info.getErrCode())){//提示登录
								intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if("202".equals(info.getErrCode())){//提示充值
								intent = new Intent(mContext,BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							}else{
								HardWare.ToastShortAndJump(mContext, info);
							}
						}else if(1415 == msg.arg1){//开始做试卷
							PaperStartInfo info = (PaperStartInfo) msg.obj;
							if (info.getErrCode().equals("0")) {
								// The do-paper screen gets ppid, the attempt id upid from the
								// reply and goserial; needGetNewData makes the cover reload when
								// the user returns.
								intent = new Intent(mContext, ExamStudentDoPaperActivity.class);
								intent.putExtra("ppid", ppid);
								intent.putExtra("upid", info.getUpid());
								intent.putExtra("ispaper", true);
								intent.putExtra("goserial",info.getGoserial());
								startActivity(intent);
								needGetNewData = true;
							}else if("200".equals(info.getErrCode())){//提示登录
								intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if("202".equals(info.getErrCode())){//提示充值
								intent = new Intent(mContext,BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							}else{
								HardWare.ToastShortAndJump(mContext, info);
							}
						}
						break;
					case MessageConstant.ImageChanged:
						// obj is the key an ImageListener sent, which is the cover's toString
						// value, and it tells the notifier which views to update.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// Skips show when already visible, so overlapping requests do not stack
						// dialogs.
						if (pd_dialog != null && !pd_dialog.isShowing()) {
							pd_dialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd_dialog != null) {
							pd_dialog.dismiss();
						}
						break;
					case MessageConstant.NotifyDataSetChanged:
						// Reloads only for arg1 10005 and only while resumed; broadcasts received
						// in the background are ignored.
						if(10005 == msg.arg1 && needRefreshData){
							getData();
						}
						break;
					default:
						break;
					} 
				} catch (Exception e) {
				}
			}
		};
		findViews();
		setListeners();
		getData();
		// Registered under hashCode; onDestroy unregisters with the same id.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
	}

	private void getIntentData(){
		mKey = hashCode() + "";
		ppid = getIntent().getStringExtra("ppid");
		
	}
	
	private void showContent(PaperCoverInfo pcoverinfo){
		// A null cover leaves the screen as it was.
		if(pcoverinfo == null){
			return;
		}
		//显示文字
		if(Validator.isEffective(pcoverinfo.getIntro())){
			mTv_tip.setText(pcoverinfo.getIntro());
			mTv_tip.setVisibility(View.VISIBLE);
		}else{
			mTv_tip.setVisibility(View.GONE);
		}
		//加载图片
		String pic = pcoverinfo.toString();
		pcoverinfo.LoadBitmap(new ImageListener(mHandler, pic));
		
		//显示试卷标题以及点赞数量
		PaperInfo paperinfo = pcoverinfo.getPaper();
		// With no paper object, the title, like count and favorite label keep their earlier
		// values.
		if(paperinfo != null){
			if(Validator.isEffective(paperinfo.getName())){
				mTv_title.setText(paperinfo.getName());
				mTv_title.setVisibility(View.VISIBLE);
			}else{
				mTv_title.setVisibility(View.GONE);
			}
			int likenum = paperinfo.getAcclaim();
			updateLikeNum(likenum);
			//显示是否已经被收藏
			if(paperinfo.isIsfav()){
				tv_collect.setText(HardWare.getString(mContext, R.string.cancel_collect));
			}else{
				tv_collect.setText(HardWare.getString(mContext, R.string.collect));
			}
		}
		//显示三个统计
		List<CategoryInfo> categorys = pcoverinfo.getDetaillist();
		// Items of type 1 each become a key/value row in mLL_detail, which is cleared first so
		// reloads do not duplicate rows. The other items, in order, fill the three fixed slots.
		// For example, types [1,2,1,3,4,5] give two rows, and the slots get the second, fourth and
		// fifth items; the sixth is ignored.
		if(categorys != null){
			List<CategoryInfo> lastthree = new ArrayList<CategoryInfo>();
			mLL_detail.removeAllViews();
			for (CategoryInfo categoryInfo : categorys) {
				if(categoryInfo.getType() == 1){
					View lay_item = LayoutInflater.from(mContext).inflate(R.layout.exam_cover_detail_item, null);
					TextView tv_key = (TextView) lay_item.findViewById(R.id.tv_key);
					TextView tv_value = (TextView) lay_item.findViewById(R.id.tv_value);
					tv_key.setText(categoryInfo.getName());
					tv_value.setText(categoryInfo.getValue());
					mLL_detail.addView(lay_item);
				}else{
					lastthree.add(categoryInfo);
				}
			}
			// With fewer than three non-row items, the remaining slots keep their previous text.
			if(lastthree.size() > 0){
				mTv_highestscore_key.setText(lastthree.get(0).getName());
				mTv_highestscore_value.setText(lastthree.get(0).getValue());
			}
			if(lastthree.size() > 1){
				mTv_highestschalarship_key.setText(lastthree.get(1).getName());
				mTv_highestschalarship_value.setText(lastthree.get(1).getValue());
			}
			if(lastthree.size() > 2){
				mTv_number_dopaper_key.setText(lastthree.get(2).getName());
				mTv_number_dopaper_value.setText(lastthree.get(2).getValue());
			}
		}
		//显示按钮状态
		List<CategoryInfo> btnstatus = pcoverinfo.getBtnstatus();
		if(btnstatus != null){
			// drawabler holds the enabled icons and drawablee the disabled ones, both indexed like
			// buttons. The loop stops at the shortest of btnstatus, buttons and drawabler, so
			// buttons past the end of btnstatus keep their state, which starts disabled.
			int[] drawabler ={R.drawable.icon_jiang,R.drawable.icon_jian,R.drawable.icon_1v1,R.drawable.icon_lan,
					R.drawable.icon_jie,R.drawable.icon_gai,R.drawable.icon_woyaopinglun,R.drawable.icon_shoucang1};
			int[] drawablee ={R.drawable.icon_jiang_dis,R.drawable.icon_jian_dis,R.drawable.icon_1v1,R.drawable.icon_lan,
					R.drawable.icon_jie_dis,R.drawable.icon_gai_dis,R.drawable.icon_woyaopinglun,R.drawable.icon_shoucang1};
			for(int i = 0; i < btnstatus.size() && i < buttons.size() && i < drawabler.length; i++){
				View img_btn = buttons.get(i);
				boolean status = btnstatus.get(i).isSel();
				img_btn.setEnabled(status);
				if(status){
					img_btn.setBackgroundResource(drawabler[i]);
				}else{
					img_btn.setBackgroundResource(drawablee[i]);
				}
			}
		}
		// The like state is reset from the server on every render; with no paper it becomes false.
		hasacclaim = paperinfo != null && paperinfo.isHasacclaim();
		if(hasacclaim){
			mImg_like.setBackgroundResource(R.drawable.icon_zan_sel);
		}else{
			mImg_like.setBackgroundResource(R.drawable.icon_zan);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		needRefreshData = true;
		// Cleared before reloading, so a single return triggers one getData.
		if(needGetNewData){
			needGetNewData = false;
			getData();
		}
	}
	
	/**
	 * 将试卷点赞数量显示到界面上
	 * @param likenum
	 */
	private void updateLikeNum(int likenum){
		// Counts of 10000 and up are cut down by integer division: 25000 shows "2万" and 19999
		// shows "1万". 9999 shows as is, and zero or a negative count shows the word "赞".
		if(likenum > 0){
			if(likenum >= 10000){//如果数量大于等于10000
				likenum /= 10000;
				mTv_num.setText(likenum + "万");
			}else{
				mTv_num.setText(likenum + "");
			}
		}else{
			mTv_num.setText("赞");
		}
	}
	
	private void findViews(){
		mTv_tip = (TextView) findViewById(R.id.tv_tip);
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mLL_like = (LinearLayout) findViewById(R.id.lL_like);
		mImg_like = (GenImageView) findViewById(R.id.img_like);
		mTv_num = (TextView) findViewById(R.id.tv_num);
		mLL_detail = (LinearLayout) findViewById(R.id.lL_detail);
		mTv_highestscore_key = (TextView) findViewById(R.id.tv_highestscore_key);
		mTv_highestscore_value = (TextView) findViewById(R.id.tv_highestscore_value);
		mTv_highestschalarship_key = (TextView) findViewById(R.id.tv_highestschalarship_key);
		mTv_highestschalarship_value = (TextView) findViewById(R.id.tv_highestschalarship_value);
		mTv_number_dopaper_key = (TextView) findViewById(R.id.tv_number_dopaper_key);
		mTv_number_dopaper_value = (TextView) findViewById(R.id.tv_number_dopaper_value);
		mImg_paper_class = (GenImageView) findViewById(R.id.img_paper_class);
		mImg_rcmd_class = (GenImageView) findViewById(R.id.img_rcmd_class);
		mImg_one_to_one = (GenImageView) findViewById(R.id.img_one_to_one);
		mImg_preview_paper = (GenImageView) findViewById(R.id.img_preview_paper);
		mImg_prview_answer = (GenImageView) findViewById(R.id.img_prview_answer);
		mImg_correct = (GenImageView) findViewById(R.id.img_correct);
		mImg_goto_comment = (GenImageView) findViewById(R.id.img_goto_comment);
		mTv_share = (TextView) findViewById(R.id.tv_share);
		mImg_collect = (GenImageView) findViewById(R.id.img_collect);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		mTv_start_dopaper = (TextView) findViewById(R.id.tv_start_dopaper);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// These adds set the index order that showContent matches against btnstatus.
		buttons.add(mImg_paper_class);
		buttons.add(mImg_rcmd_class);
		buttons.add(mImg_one_to_one);
		buttons.add(mImg_preview_paper);
		buttons.add(mImg_prview_answer);
		buttons.add(mImg_correct);
		buttons.add(mImg_goto_comment);
		buttons.add(mImg_collect);
		// Every action button stays disabled until a cover reply enables it through btnstatus.
		for(View view : buttons){
			view.setEnabled(false);
		}
	}
	
	private void setListeners(){
		mLL_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLikeNum();
			}
		});
		mImg_paper_class.setOnClickListener(new OnClickListener() {//试卷班级
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamClassListActivity.class);
				intent.putExtra("id", ppid);
				// The same list screen opens with datatype 1413 here and 1414 for the
				// recommended-class button.
				intent.putExtra("datatype", 1413);
				startActivity(intent);
			}
		});
		mImg_rcmd_class.setOnClickListener(new OnClickListener() {//推荐班级
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamClassListActivity.class);
				intent.putExtra("id", ppid);
				intent.putExtra("datatype", 1414);
				startActivity(intent);
			}
		});
		mImg_one_to_one.setOnClickListener(new OnClickListener() {//一对一辅导
			@Override
			public void onClick(View v) {
				// Needs a loaded cover for grid, coid and the paper name; a guest is sent to login
				// instead.
				if(pcoverinfo == null || pcoverinfo.getPaper() == null){
					return;
				}
				if (!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				 }else{
					 Intent intent = new Intent(mContext, OTOMainFragmentActivity.class);
					 intent.putExtra("grid", pcoverinfo.getGrid());
					 intent.putExtra("coid", pcoverinfo.getCoid());
					 intent.putExtra("ppid", ppid);//试卷id
					 intent.putExtra("ppname", pcoverinfo.getPaper().getName());//试卷名称
					 intent.putExtra("fromexampaper", true);
					 startActivity(intent);
				 }
			}
		});
		mImg_preview_paper.setOnClickListener(new OnClickListener() {//预览试卷
			
			@Override
			public void onClick(View v) {
				String url = RemoteServer.getPaperPreviewUrl(mContext,ppid,0);
				Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", HardWare.getString(mContext, R.string.preview_paper));
				startActivity(intent);
			}
		});
		mImg_prview_answer.setOnClickListener(new OnClickListener() {//预览答案
			
			@Override
			public void onClick(View v) {
				String url = RemoteServer.getPaperSolveUrl(mContext,ppid);
				Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", HardWare.getString(mContext, R.string.preview_answer));
				startActivity(intent);
			}
		});
		mImg_correct.setOnClickListener(new OnClickListener() {//批改
			@Override
			public void onClick(View v) {
				if (!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				 }else{
					 // A non-empty hasupid other than "0" marks an existing attempt, which is
					 // required for correction; otherwise a toast says the paper has not been
					 // done.
					 String upid = pcoverinfo.getHasupid();
					 if(Validator.isEffective(upid) && !"0".equals(upid)){
						 Intent intent = new Intent(mContext, ExamApplyCorrectListActivity.class);
						 intent.putExtra("id", ppid);
						 intent.putExtra("upid", upid);
						 intent.putExtra("second", pcoverinfo.getLastsecond());
						 intent.putExtra("datatype", 1418);
						 startActivity(intent);
						 needGetNewData = true;
					 }else{
						 HardWare.ToastShort(mContext, R.string.toast_not_do_paper);
					 }
				 }
			}
		});
		mImg_goto_comment.setOnClickListener(new OnClickListener() {//我要评论
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamCommentListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("id", ppid);
				startActivity(intent);
			}
		});
		mTv_share.setOnClickListener(new OnClickListener() {//分享
			@Override
			public void onClick(View v) {
				commitShare();
			}
		});
		mImg_collect.setOnClickListener(new OnClickListener() {//收藏
			@Override
			public void onClick(View v) {
				if (!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				 }else{
					// Removing a favorite needs confirmation, while adding does not. Both paths
					// send the same saveFavorite(4, ppid) request, and the reply handler uses
					// isIsfav to tell add from remove.
					if(pcoverinfo.getPaper().isIsfav()){
						GenIntroDialog dialog = new GenIntroDialog(
								mContext, R.style.Dialog_Fullscreen,
								Gravity.CENTER, null) {
							public boolean onClickFirstBtn() {
								saveFavorite(4, ppid);
								return true;
							}
							public boolean onClickSecondBtn() {								
								return true;
							}
						};
						dialog.show();
						dialog.setTitleStr("您要取消收藏吗？");
						dialog.setButtonVisiable(View.VISIBLE,View.VISIBLE,View.GONE);
						dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
						dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));	 			
					}else{
						saveFavorite(4,ppid);//收藏试卷
					}
				 }
			}
		});
		mTv_start_dopaper.setOnClickListener(new OnClickListener() {//开始做试卷
			@Override
			public void onClick(View v) {
				if(pcoverinfo == null){
					return;
				}
				String upid = pcoverinfo.getHasupid();
				// With an existing attempt, the first dialog button continues with type "2" and
				// the second restarts with type "1"; with no attempt, type "1" starts fresh.
				if(Validator.isEffective(upid) && !"0".equals(upid)){
					GenIntroDialog dialog = new GenIntroDialog(
							mContext, R.style.Dialog_Fullscreen,
							Gravity.CENTER, null) {
						public boolean onClickFirstBtn() {//继续做试卷
							ExamPaperStart("2");
							return true;
						}
						public boolean onClickSecondBtn() {//重新做试卷
							ExamPaperStart("1");
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.dopaper_tip));
					dialog.setButtonVisiable(View.VISIBLE,View.VISIBLE,View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.continue_dopaper));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.restart_dopaper));
					dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				}else{
					//第一次开始做试卷
					ExamPaperStart("1");
				}
			}
		});
		ll_back.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 获取封面信息
	 */
	private void getData() {
		// Reply arrives on mHandler as the 1409 cover result, which showContent renders.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetUserList start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1409);
		mapCache.put("DataType", Constant.DataType.ExamCover);
		mapCache.put("Callback", mHandler);
		mapCache.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapCache);
	}

	/**
	 * 收藏试卷
	 */
	private void saveFavorite(int column,String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "saveFavorite start");
		}
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1212);
		mapCache.put("DataType", Constant.DataType.SaveFavorite);
		mapCache.put("column", column);
		mapCache.put("coid", coid);
		mapCache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * 试卷分享
	 */
	private void commitShare() {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + "CommitShare");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", Constant.DataType.GetShareIndex);
		// The "paper.cover" column and the paper id tell the share service what to build the share
		// content for.
		mapCache.put("column", "paper.cover");
		mapCache.put("id", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * 点赞
	 */
	private void clickLikeNum() {
		// The same request is sent on every tap; the reply's count and the local flip of
		// hasacclaim decide what is shown.
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1396);
		mapCache.put("DataType", Constant.DataType.PaperAcclaim);
		mapCache.put("Callback", mHandler);
		mapCache.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapCache);
	}
	
	/**开始做试卷
	 * @param type 1：从头做试卷,2：继续做试卷
	 */
	private void ExamPaperStart(String type) {
		// The reply's upid and goserial are passed to the do-paper screen in the 1415 branch.
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@" + 1415);
		mapCache.put("DataType", Constant.DataType.ExamPaperStart);
		mapCache.put("Callback", mHandler);
		mapCache.put("ppid", ppid);
		mapCache.put("type", type);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * Turns the image loader's callback into an ImageChanged message on the UI handler, carrying
	 * the key given at construction; a null key sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener{
		Handler invoker;
		String key;
		ImageListener(Handler Invoker, String mapKey){
			key = mapKey;
			invoker = Invoker;
		}
		@Override
		public void OnImageUpdate() {
			if(key != null){
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}		
	}
	
		
	@Override
	protected void onPause() {
		super.onPause();
		// Stops broadcast refreshes while this screen is not in front.
		needRefreshData = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode id as the registration in onCreate, so the handler stops getting
		// messages after the screen is gone.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

}
