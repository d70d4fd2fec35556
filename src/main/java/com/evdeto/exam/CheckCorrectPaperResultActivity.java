/*
 * Shows a graded exam answer sheet one question at a time, with each question's text, images,
 * score, the student's answer against the correct one, and a shared listening track. onCreate
 * builds the message handler, then runs findViews, setListeners and init in that order, because
 * init and the listeners use the views that findViews looks up. It then asks the application
 * handler for data, through checkErrorSubject when a psid extra was passed and through getData
 * otherwise. The reply comes back to the handler as SearchFinished and is rendered by showContent.
 * The previous and next buttons move goSerial, and showSubjectAnswerInfo redraws the screen for
 * that index.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.download.DownLoadInfo;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenMp3PlayerView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CheckCorrectPaperResultActivity extends BaseFragmentActivity  {	
	
	private String TAG = "CheckCorrectPaperResultActivity";
	private Context mContext = this;
	
	
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	
	/**
	 * Per-instance prefix for every MapKey sent with a data request; init builds it from
	 * hashCode().
	 */
	private String mKey;
	/**
	 * Local path of the paper's mp3, set by loadMp3File and read when the download-finished
	 * message arrives.
	 */
	private String filepath;
	private String title;
	private String jurid;
	private String upcid;
	
	private GenTitleBar tb_titlebar;
	private GenImageTextView gitv_loading_mp3;
	private GenMp3PlayerView player;
	private TextView tv_subject;
	private TextView tv_serial_num;
	private TextView tv_score;
	private GenListView glv_subject;
	private LinearLayout lL_choose_answer;
	private GenImageView giv_correct_result;
	private LinearLayout lL_my_answer;
	private TextView tv_my_answer;
	private TextView tv_correct_answer;
	private GenGridView ggv_photo_answer;
	private LinearLayout lL_bottom;
	private TextView tv_get_score;
	private LinearLayout lL_paper_score;
	private TextView tv_paper_get_score;
	private SmartImageAdjustView giv_correct_answer;
	private LinearLayout lL_right_answer;
	private TextView tv_last_subject;
	private TextView tv_next_subject;
	
	private int goSerial = 0;//记录正在显示哪一题
	
	
	AnswerPaperInfo answerpaperinfo;
	private GenListAdapter subjectImageAdapter;
	private List<CategoryInfo> mSubjectImageList;
	
	List<SmlSubjectAnswertInfo> SmlSubjecAnswertList;
	private int mSubjectType;
	private GenListAdapter photoAnswerAdapter;
	private List<CategoryInfo> photoAnswerList;
	/**
	 * When present, the screen loads through checkErrorSubject instead of getData, both at start
	 * and on retry.
	 */
	private String psid;
	/**
	 * From the "ispaper" extra, default true; when false, init hides both score areas.
	 */
	private boolean isPaperResult = true;
	/**
	 * Shared by all questions because only one mp3 is downloaded per paper; showSubjectAnswerInfo
	 * uses it to pick between the player and the loading view.
	 */
	private boolean loadMp3Success = false;
	private SmlSubjectAnswertInfo curSubjectInfo;
	GenImageTextView failview;
	int screenwidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_check_paper_result);
		
		imagesNotifyer = new ImagesNotifyer();
		// Every asynchronous result reaches the UI through this handler: data replies, image-load
		// notices and the mp3 download completion.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						// Only replies whose arg1 is 1391 or 1495 are handled; these are the
						// numbers getData and checkErrorSubject put into their MapKey. A null
						// payload leaves the screen unchanged.
						if (1391 == msg.arg1 || 1495 == msg.arg1) {
							answerpaperinfo = (AnswerPaperInfo) msg.obj;
							if (answerpaperinfo != null) {
								// Error codes "1" and "205" show the empty-data view with the
								// server message, "0" renders the paper, and any other code shows
								// the network-error view.
								if ("1".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false,R.drawable.bg_zanwuxinxi,answerpaperinfo.getMsg());
								} else if ("0".equals(answerpaperinfo.getErrCode())) {
									hideFailView();
									showContent(answerpaperinfo);
								}  else if ("205".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false,R.drawable.bg_zanwuxinxi,answerpaperinfo.getMsg());
								} else {
									showFailView(false, true, true,R.drawable.bg_wangluoyichang,getString(R.string.NetWorkException));
								}
							}
						}
					}
						break;
					// The message object carries the tag of the image that finished loading; the
					// notifier updates views bound to that tag, and the subject list is refreshed
					// so its rows redraw.
					case MessageConstant.ImageChanged: {
						String tag = (String) msg.obj;
						imagesNotifyer.UpdateView(tag);
						if (subjectImageAdapter != null) {
							subjectImageAdapter.notifyDataSetChanged();
						}
					}
					break;
					// Sent both by the download listener and directly when the file already
					// exists. The player is shown only if loadMp3File set a path first.
					case MessageConstant.DownloadMsg.Finished:{
						if(Validator.isEffective(filepath)){
							loadMp3Success = true;
							player.setVisibility(View.VISIBLE);
							gitv_loading_mp3.setVisibility(View.GONE);
							player.setPath(filepath);
						}
					}
					break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			};
		};
		// findViews must run before setListeners and init, which dereference the views it assigns.
		findViews();
		setListeners();
		init();
		showWaitingView(mContext, R.anim.common_progress);
		if(Validator.isEffective(psid)){
			checkErrorSubject();
		}else{
			getData();
		}
	}
	
	private void init(){
		screenwidth = HardWare.getScreenWidth(mContext);
		// Example: a hashCode of 12345 gives mKey "12345", so getData sends the MapKey
		// "12345@1391".
		mKey = ((Integer) hashCode()).toString();
		
		Intent intent = getIntent();
		jurid = intent.getStringExtra("jurid");
		upcid = intent.getStringExtra("upcid");
		title = intent.getStringExtra("title");
		psid = intent.getStringExtra("psid");
		isPaperResult = intent.getBooleanExtra("ispaper", true);
		
		tb_titlebar.setTitle(title);
		
		if(isPaperResult){
			lL_bottom.setVisibility(View.VISIBLE);
			lL_paper_score.setVisibility(View.VISIBLE);
		}else{
			lL_bottom.setVisibility(View.GONE);
			lL_paper_score.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		player.onResume();
	}
	
	private void findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		gitv_loading_mp3 = (GenImageTextView) findViewById(R.id.gitv_loading_mp3);
		player = (GenMp3PlayerView) findViewById(R.id.player);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_serial_num = (TextView) findViewById(R.id.tv_serial_num);
		tv_score = (TextView) findViewById(R.id.tv_score);
		glv_subject = (GenListView) findViewById(R.id.glv_subject);
		lL_choose_answer = (LinearLayout) findViewById(R.id.lL_choose_answer);
		giv_correct_result = (GenImageView) findViewById(R.id.giv_correct_result);
		lL_my_answer = (LinearLayout) findViewById(R.id.lL_my_answer);
		tv_my_answer = (TextView) findViewById(R.id.tv_my_answer);
		tv_correct_answer = (TextView) findViewById(R.id.tv_correct_answer);
		ggv_photo_answer = (GenGridView) findViewById(R.id.ggv_photo_answer);
		lL_bottom = (LinearLayout) findViewById(R.id.lL_bottom);
		tv_get_score = (TextView) findViewById(R.id.tv_get_score);
		lL_paper_score = (LinearLayout) findViewById(R.id.lL_paper_score);
		tv_paper_get_score = (TextView) findViewById(R.id.tv_paper_get_score);
		giv_correct_answer = (SmartImageAdjustView) findViewById(R.id.giv_correct_answer);
		lL_right_answer = (LinearLayout) findViewById(R.id.lL_right_answer);
		tv_last_subject = (TextView) findViewById(R.id.tv_last_subject);
		tv_next_subject = (TextView) findViewById(R.id.tv_next_subject);
		
		// goSerial starts at 0, so the previous-question button starts disabled.
		if(goSerial == 0){
			tv_last_subject.setEnabled(false);
		}else{
			tv_last_subject.setEnabled(true);
		}
		
		// One adapter for the photo-answer grid is created here and reused for every question;
		// showAnswerArea only swaps its data.
		photoAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext),handler,imagesNotifyer,GenViewHolder.HolderType.AnswerPicItem,true,mContext);
		photoAnswerAdapter.setCheckFalseItem(true);
		ggv_photo_answer.setAdapter(photoAnswerAdapter);
		
		failview = (GenImageTextView) findViewById(R.id.general_itv_failview);
		// Retrying from the failure view repeats the same request choice as onCreate, so a psid
		// given on launch keeps selecting checkErrorSubject.
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWaitingView(mContext, R.anim.common_progress);
				if(Validator.isEffective(psid)){
					checkErrorSubject();
				}else{
					getData();
				}
			}
		});
		
	}
	
	/**
	 * Shows the mp3 loading text with a progress animation. The drawable is started only if it
	 * turned out to be an AnimationDrawable; otherwise it stays a still image. The view is made
	 * non-clickable so a tap does nothing while downloading.
	 */
	private void showLoadingMp3WaitingView() {
		gitv_loading_mp3.setText("正在下载听力语音文件，请稍后...");
		gitv_loading_mp3.setImageResource(R.anim.common_progress);
		gitv_loading_mp3.getImageView().clearAnimation();
		{
			if(gitv_loading_mp3.getImageView()!= null
					&& gitv_loading_mp3.getImageView().getDrawable() != null
					&& gitv_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable)gitv_loading_mp3.getImageView().getDrawable()).start();
			}
		}
		gitv_loading_mp3.setClickable(false);
		gitv_loading_mp3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Renders a successful reply: enables navigation according to goSerial's position in the list,
	 * starts the mp3 download, shows the total score, and draws the current question. A null or
	 * empty question list leaves the screen as it was.
	 */
	private void showContent(AnswerPaperInfo info){
		SmlSubjecAnswertList = info.getSubjectAnswerList();
		if(SmlSubjecAnswertList != null && SmlSubjecAnswertList.size()>0){
			// Example: with 5 questions and goSerial 0, next is enabled and previous is disabled;
			// with a single question, both are disabled.
			if(goSerial == SmlSubjecAnswertList.size()-1){
				tv_next_subject.setEnabled(false);
			}else{
				tv_next_subject.setEnabled(true);
			}
			if(goSerial == 0){
				tv_last_subject.setEnabled(false);
			}else{
				tv_last_subject.setEnabled(true);
			}
			loadMp3File(info.getPaper());
			tv_paper_get_score.setText(info.getTotalScore());
			showSubjectAnswerInfo(goSerial);
		}
	}
	
	/**
	 * goserial must lie within 0 and size minus 1, because it is passed straight to List.get.
	 */
	private void showSubjectAnswerInfo(int goserial){
		if(SmlSubjecAnswertList != null && SmlSubjecAnswertList.size()>0){
			curSubjectInfo = SmlSubjecAnswertList.get(goserial);
			String url = curSubjectInfo.getListeningMp3Url();
			// Three audio states: a question without an mp3 URL pauses and hides everything; once
			// the paper's file is downloaded the player shows; otherwise the loading view shows
			// until the Finished message arrives.
			if(!Validator.isEffective(url)){
				player.onPause();
				gitv_loading_mp3.setVisibility(View.GONE);
				player.setVisibility(View.GONE);
			}else if(loadMp3Success){
				player.setVisibility(View.VISIBLE);
				gitv_loading_mp3.setVisibility(View.GONE);
			}else{
				player.setVisibility(View.GONE);
				gitv_loading_mp3.setVisibility(View.VISIBLE);
			}
			tv_subject.setText(curSubjectInfo.getIntro());
			tv_serial_num.setText(curSubjectInfo.getSerial());
			// Example: a score of "5" is shown as "【5" followed by the localized score word and
			// "】".
			tv_score.setText("【"+curSubjectInfo.getScore()+HardWare.getString(mContext, R.string.score)+"】");
			mSubjectImageList = curSubjectInfo.getSubjectImageList();
			showSubjectList(mSubjectImageList);
			showAnswerArea(curSubjectInfo);
			// The explanation image loads asynchronously, with a placeholder drawable shown until
			// then.
			imagesNotifyer.loadShowImage(handler, curSubjectInfo.getResolveimage(), giv_correct_answer, R.drawable.bg_huanchongtu);
		}else{
			tv_last_subject.setEnabled(false);
			tv_next_subject.setEnabled(false);
		}
	}
	
	/**
	 * Fills the answer area for one question and sets its earned score. Types 1 and 2 show their
	 * answers as letters, type 3 shows them as yes or no, and every other type shows the graded
	 * photo answers in the grid.
	 */
	private void showAnswerArea(SmlSubjectAnswertInfo info){
		mSubjectType = info.getSubjectType();
		tv_get_score.setText(info.getMyscore());
		// 1、2、3 为选择/判断类题目，其余为拍照作答
		if(1 == mSubjectType||
				2 == mSubjectType||3 == mSubjectType){
			List<String> answerList = info.getChooseAnswerList();
			if(answerList != null && answerList.size()>0){
				lL_choose_answer.setVisibility(View.VISIBLE);
				String myanswer ;
				String rightanswer ;
				if(3 != mSubjectType){
					myanswer = convertNumlistToWordString(answerList);
					rightanswer = convertNumlistToWordString(info.getRightAnswerList());
				}else{
					myanswer = convertJudgeResultToWordList(answerList);
					rightanswer = convertJudgeResultToWordList(info.getRightAnswerList());
				}
				// Correctness is judged by comparing the converted strings, not the raw lists.
				// Example: mine ["3","1"] and right ["1","3"] both become "AC", so the tick icon
				// and green styling are used and the correct-answer row is hidden.
				if(myanswer.equals(rightanswer)){
					lL_right_answer.setVisibility(View.INVISIBLE);
					giv_correct_result.setImageResource(R.drawable.icon_duigou_white);
					giv_correct_result.setBackgroundResource(R.drawable.shape_left_r5_c20);
					lL_my_answer.setBackgroundResource(R.drawable.shape_re_r5_cts20);
					tv_my_answer.setText(myanswer);
					tv_my_answer.setTextColor(getResources().getColor(R.color.color_20));
					tv_correct_answer.setText(rightanswer);
				}else{
					// On a mismatch the red cross styling is used and the correct-answer row is
					// made visible beside the student's answer.
					lL_right_answer.setVisibility(View.VISIBLE);
					giv_correct_result.setImageResource(R.drawable.icon_cuowu_white);
					giv_correct_result.setBackgroundResource(R.drawable.shape_left_r5_c16);
					lL_my_answer.setBackgroundResource(R.drawable.shape_re_r5_cts16);
					tv_my_answer.setText(myanswer);
					tv_my_answer.setTextColor(getResources().getColor(R.color.color_16));
					tv_correct_answer.setText(rightanswer);
				}
			}else{
				lL_choose_answer.setVisibility(View.GONE);
			}
			ggv_photo_answer.setVisibility(View.GONE);
		}else{
			lL_choose_answer.setVisibility(View.GONE);
			// Photo answers come from the correct-result list; with none, the grid is hidden
			// rather than left showing the previous question's images.
			photoAnswerList = info.getCorrectResultList();
			if(photoAnswerList != null && photoAnswerList.size()>0){
				photoAnswerAdapter.setData(photoAnswerList);			
				photoAnswerAdapter.notifyDataSetChanged();
				ggv_photo_answer.setVisibility(View.VISIBLE);
			}else{
				ggv_photo_answer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Downloads one mp3 per paper, using the first question's URL and a file name built from the
	 * paper name. If the file is already finished, the Finished message is posted at once;
	 * otherwise the loading view is shown and the download starts. A failed download leaves the
	 * loading view in place.
	 */
	private void loadMp3File(PaperInfo paperinfo)
	{
		if(paperinfo != null && SmlSubjecAnswertList != null && SmlSubjecAnswertList.size()>0)
		{
			SmlSubjectAnswertInfo ssinfo = SmlSubjecAnswertList.get(0);
			String url = ssinfo.getListeningMp3Url();
			if(Validator.isEffective(url)){
				String name = 	paperinfo.getName().replace("/", "_");//名字中的"/"会被当作路径分隔符，替换为"_"
				// The local path is taken before loading starts, so filepath is set by the time
				// either Finished message is handled.
				DownLoadInfo mp3info = new DownLoadInfo(name+".mp3",url,false);
				filepath = mp3info.getFilePath();
				if(GenConstant.DEBUG)Log.d(TAG, "pdfinfo.getFilePath() = "+mp3info.getFilePath()+"  uri = "+url);
				mp3info.setOnLoadCompletionListener(new DownLoadInfo.OnLoadCompletionListener() {
					@Override
					public void onLoadFinished(DownLoadInfo audio) {
						HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
					}

					@Override
					public void onLoadFailure(DownLoadInfo audio) {
					}
				});
				if(mp3info.isFinished()){
					loadMp3Success = true;
					HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
				}else{
					loadMp3Success = false;
					showLoadingMp3WaitingView();
					player.setVisibility(View.GONE);
					mp3info.startload();
				}
				
			}
		}
	}
	
	
	/**
	 * Maps option numbers "1" to "26" onto the letters A to Z. It scans the letters in order, so
	 * the output is alphabetical whatever the input order, duplicates collapse, and other values
	 * are dropped. Example: ["3","1","3","27"] gives "AC". It expects a non-null list, since
	 * contains is called on it directly.
	 */
	private String convertNumlistToWordString(List<String> answerList){
    	String result = "";
    	char word = 'A' ; 
    	String sword;
    	List<String> list = new ArrayList<String>();
        for(int i = 0; i< 26;i++) 
        { 
        	if(i != 0) word += 1; 
        	String serial = new StringBuilder().append(i+1).toString();
        	if(answerList.contains(serial)){
        		sword = String.valueOf(word);
				list.add(sword);
        	}
        } 
        if(list != null && list.size()>0){
        	for(String info : list){
        		result = new StringBuilder().append(result).append(info).toString();
        	}
        	return result;
        }
    	
    	return result;
    }
	
	
	/**
	 * Exactly one entry is required: "1" gives the localized yes, any other single value gives no,
	 * and an empty, null or multi-entry list gives "".
	 */
	private String convertJudgeResultToWordList(List<String> answerList){
		String result = "";
		if(answerList != null && answerList.size() == 1){
			if(answerList.contains("1")){
				result = HardWare.getString(mContext, R.string.yes);
			}else{
				result = HardWare.getString(mContext, R.string.no);
			}
		}
		return result;
	}
	
	/**
	 * The subject-image adapter is created on first use and then reused. It is set on the list
	 * each time with fresh data, and the list is hidden when the question has no images.
	 */
	private void showSubjectList(List<CategoryInfo> subjectImageList){
		if (subjectImageList != null && subjectImageList.size() > 0) {
			glv_subject.setVisibility(View.VISIBLE);
			if (subjectImageAdapter == null) {
				subjectImageAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
						GenViewHolder.HolderType.SubjectImageItem, true, mContext);
			}
			glv_subject.setAdapter(subjectImageAdapter);
			subjectImageAdapter.setData(subjectImageList);
			subjectImageAdapter.notifyDataSetChanged();
		}else{
			glv_subject.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		 tb_titlebar.setLeftOperationClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		 
		 // A tapped photo answer opens alone in the big-image viewer, so its position in that
		 // viewer is 0.
		 ggv_photo_answer.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					CategoryInfo categoryinfo = photoAnswerList.get(position);
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					list.add(categoryinfo);
					Intent intent = new Intent(mContext,ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList)list);
					intent.putExtra("cur_pos", 0);
					startActivity(intent);
				}
				 
			 });
		 
		 tv_last_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLastSubject();
			}
		});
		 tv_next_subject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showNextSubject();
				}
			});
		 
		 // Subject images open as the whole list, starting at the tapped position, so the viewer
		 // can page through them.
		 glv_subject.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList)mSubjectImageList);
					intent.putExtra("cur_pos", position);
					startActivity(intent);
				}
				 
			 });
		
		 // Opens the current question's explanation image; curSubjectInfo is set by
		 // showSubjectAnswerInfo.
		 giv_correct_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<ImageAble> list = new ArrayList<ImageAble>();
				list.add(curSubjectInfo.getResolveimage());
				Intent intent = new Intent(mContext,ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList)list);
				intent.putExtra("cur_pos", 0);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Steps back one question, clamping at 0, and always re-enables next, because moving back
	 * leaves at least one question ahead.
	 */
	private void showLastSubject(){
		goSerial--;
		if(goSerial <0 ){
			goSerial = 0;
		}
		showSubjectAnswerInfo(goSerial);
		if(goSerial == 0){
			tv_last_subject.setEnabled(false);
		}
		tv_next_subject.setEnabled(true);
	}
	
	/**
	 * Steps forward. Reaching the end is detected after the increment: with 3 questions and
	 * goSerial 2, it becomes 3, equals the size, is reset to 2, and a notice dialog is shown
	 * instead of redrawing. The next button is disabled only when that dialog is confirmed. This
	 * method needs SmlSubjecAnswertList to be set.
	 */
	private void showNextSubject(){
		final int size = SmlSubjecAnswertList.size();
		goSerial++;
		tv_last_subject.setEnabled(true);
		if(goSerial == size){
			goSerial = size -1;
			// The player is paused and hidden at the end even though the last question stays on
			// screen.
			if (player != null) {
				player.onPause();
				player.setVisibility(View.GONE);
			}
			final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
					Gravity.CENTER, null);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				
				@Override
				public void onDialogCallback(boolean hasDoing, Object object) {
					tv_next_subject.setEnabled(false);
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setMessage(HardWare.getString(mContext, R.string.no_next_subject));
			dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
			dialog.hideTitle();
		}else{
			showSubjectAnswerInfo(goSerial);
		}
	}
	

	/**
	 * Requests the correction result. The MapCache carries a unique MapKey, the data type, this
	 * activity's handler as the reply target, and the jurid and upcid extras; it is posted to the
	 * application handler as RequireData.
	 */
	private void getData() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetUserList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1391).toString());
		mapArgs.put("DataType", Constant.DataType.GetCorrectResult);
		mapArgs.put("Callback", handler);
		mapArgs.put("jurid", jurid);
		mapArgs.put("upcid", upcid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Same request shape as getData, but with a different data type, the number 1495 in its
	 * MapKey, and psid added.
	 */
	private void checkErrorSubject(){
		if (GenConstant.DEBUG)
			Log.d(TAG, "checkErrorSubject start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1495).toString());
		mapArgs.put("DataType", Constant.DataType.CheckErrorSubject);
		mapArgs.put("Callback", handler);
		mapArgs.put("jurid", jurid);
		mapArgs.put("upcid", upcid);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		player.onPause();
	}
	
	/**
	 * Releases the paper data, clears pending image bindings, and destroys the player once the
	 * activity ends.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (answerpaperinfo != null) {
			answerpaperinfo.Release();
		}
		if (imagesNotifyer != null){
			imagesNotifyer.Clear();
		}
		if(player != null){
			player.onDestroy();
		}
	}
	
	
	/**
	 * Forwards an image-update callback to the handler as an ImageChanged message carrying this
	 * listener's tag, which the handler passes to imagesNotifyer.UpdateView. A null tag sends
	 * nothing.
	 */
	class ImageListener implements OnImageUpdateListener {
		String tag;
		Handler handler;

		ImageListener(Handler Invoker, String mapKey) {
			this.tag = mapKey;
			this.handler = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			if (tag != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
			}
		}
	}
	
}
