/*
 * Runs an exam-answering screen that shows the subjects of a whole paper, or of one subject, one
 * at a time and submits the student's answers. onCreate registers the handler, reads the intent
 * extras and sends a data request, and each server reply comes back to that handler as a
 * SearchFinished message whose arg1 is then matched against request numbers. showContent hands the
 * loaded list to showSubjectAnswerInfo, which fills the answer area for the subject's type. Edits
 * set the has...Changed flags. Moving to another subject commits first when a flag is set, and the
 * submit reply then performs the move.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.download.DownLoadInfo;
import com.evdeto.exam.info.AnswerInfo;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenMp3PlayerView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenCountTimer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state: goSerial is the index of the shown subject and curSubjectInfo its entry.
 * answerList, writingAnswerList and photoAnswerList are the working answers of that subject, which
 * commit() sends and the listeners edit.
 */
public class ExamStudentDoPaperActivity extends BaseFragmentActivity {

	private String TAG = "ExamStudentDoPaperActivity";
	/**
	 * The activity itself, used wherever a Context is needed, including the cast to
	 * BaseFragmentActivity in initPicFragment.
	 */
	private Context mContext = ExamStudentDoPaperActivity.this;
	/**
	 * Prefix of every request MapKey, followed by "@" and a request number or name; for a hash
	 * code of 12345 the paper request key becomes "12345@1394".
	 */
	private String mKey;
	private Handler handler;
	private GenGridView ggv_choose_answer;
	private LinearLayout lL_correct, lL_error;
	private ImageView iv_seleted_correct, iv_seleted_error;
	GenImageTextView failview;
	private GenGridView ggv_photo_answer;
	private GenMp3PlayerView player;
	private GenImageTextView gitv_loading_mp3;

	private TextView tv_add_photo_answer;
	private TextView tv_add_written_answer;
	private List<CategoryInfo> writingAnswerList;
	private List<CategoryInfo> photoAnswerList;
	private LinearLayout lL_choose_answer;
	private GenGridView ggv_written_answer;
	private GenListAdapter writingAnswerAdapter;
	private GenListAdapter photoAnswerAdapter;
	private GenListView glv_subject;
	private RelativeLayout rl_serial;
	private TextView tv_subject, tv_serial_num, tv_total_num, tv_score, tv_time;
	private ImagesNotifyer imagesNotifyer;
	private LinearLayout lL_written_answer;

	private List<AnswerInfo> chooseAnswerList;
	private list_Adapter chooseAnswerAdapter;
	private TextView tv_score_info, tv_subject_class, tv_rcmd_class, tv_apply_correct, tv_subject_comment,
			tv_subject_share, tv_subject_collect, tv_last_subject, tv_next_subject, tv_paper_correct,tv_check_answer;
	/**
	 * Subjects returned by the server. Its size is the total shown as "/N" and the upper bound for
	 * goSerial, and exit() compares it with doneSerialList.
	 */
	List<SmlSubjectAnswertInfo> SmlSubjecAnswertList;
	PaperInfo paperinfo;
	AnswerPaperInfo answerpaperinfo;
	/**
	 * psid is overwritten with the shown subject's id on each showSubjectAnswerInfo, so comment,
	 * share, like, collect and submit all act on the visible subject; ppid is taken from the paper
	 * only when the intent did not supply it.
	 */
	private String psid, ppid, upid;
	/**
	 * Seconds already spent according to the server; startTimer counts on from this value.
	 */
	private long usedTime = 0;
	private int completedNum = 0;
	/**
	 * Decimal-string indices of subjects that hold an answer, without duplicates; its size drives
	 * the completion counter and the exit decision.
	 */
	private List<String> doneSerialList;
	/**
	 * The three change flags decide whether navigating or exiting submits first; they are cleared
	 * only by a submit reply with errCode "0".
	 */
	private boolean hasChooseAnswerChanged = false;
	private boolean hasWritingAnswerChanged = false;
	private boolean hasPhotoAnswerChanged = false;
	/**
	 * Direction of the pending move, read by the submit reply after the request returns.
	 */
	private boolean isToNextSubject = true;
	private SmlSubjectAnswertInfo curSubjectInfo;
	private List<CategoryInfo> mSubjectImageList;
	private GenListAdapter subjectImageAdapter;
	GenAddPictureFragment mAddpicFragment;
	private List<String> answerList;
	private LinearLayout lL_judge_answer;
	private LinearLayout lL_complete;
	private int mSubjectType;
	private GenCountTimer timer;
	private GenTitleBar tb_titlebar;
	private ScrollView scrollview;

	private int goSerial;
	private boolean isLikeClicked = false;
	private TextView tv_complete_num;

	private GcWriteBoardView gwbv_board;
	private boolean isPaper = false;
	/**
	 * Index of the drawing being edited on the write board, or -1 when the next saved drawing
	 * should be appended as a new item.
	 */
	private int mCorrectWritingPositon = -1;
	private String filepath;

	private LinearLayout lL_like;

	private ImageView iv_like;
	private TextView tv_like;
	/**
	 * True once the listening file exists locally; showSubjectAnswerInfo uses it to choose between
	 * the player and the loading view.
	 */
	private boolean loadMp3Success = false;

	/**
	 * Set by commit(); false when the submit happens before exiting or applying for correction, so
	 * the reply does not move to another subject.
	 */
	private boolean needSwitchSubject = true;

	/**
	 * Blocks repeated taps on the apply-correction button until the current attempt finishes or
	 * the 2000 ms delay passes.
	 */
	private boolean applyCanClick = true;

	/**
	 * Set by a HasApplyCorrect message; once set, saving on exit finishes the activity instead of
	 * offering the correction dialog.
	 */
	private boolean hasApplyCorrect = false;

	/**
	 * Order matters: the handler must exist before findViews builds adapters around it, and
	 * listeners are attached in setListeners after the views and the picture fragment exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_do_paper);
		imagesNotifyer = new ImagesNotifyer();
		// All asynchronous results, image updates, delete requests and download notices arrive
		// here on the main thread; an exception while handling one message is caught at the bottom
		// and the message is dropped.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:// 获取数据成功
						// 1394 and 1395 are the numbers used by getPaperData and getSubjectData. A
						// null body leaves the screen unchanged; errCode "1" and "205" show the
						// empty view with the server text, and any other code shows the
						// network-exception view.
						if (1394 == msg.arg1 || 1395 == msg.arg1) {// 试卷或题目详情
							answerpaperinfo = (AnswerPaperInfo) msg.obj;
							if (answerpaperinfo != null) {
								if ("1".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false, R.drawable.bg_zanwuxinxi,
											answerpaperinfo.getMsg());
								} else if ("0".equals(answerpaperinfo.getErrCode())) {
									hideFailView();
									showContent(answerpaperinfo);
								} else if ("205".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false, R.drawable.bg_zanwuxinxi,
											answerpaperinfo.getMsg());
								} else {// 失败
									showFailView(false, true, true, R.drawable.bg_wangluoyichang,
											getString(R.string.NetWorkException));
								}
							}
						} else if (1393 == msg.arg1) {// 答案提交成功
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							if (baseinfo.getErrCode().equals("0")) {
								hasChooseAnswerChanged = false;
								hasWritingAnswerChanged = false;
								hasPhotoAnswerChanged = false;

								// 提交答案成功后跳到下一题
								if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 1) {
									if (needSwitchSubject) {
										if (isToNextSubject) {
											showNextSubject();
										} else {
											showLastSubject();
										}
									}
								} else {
									HardWare.ToastShortAndJump(mContext, baseinfo);
								}
								// Taken from the list of answered subjects, so resubmitting a
								// subject does not count it again.
								completedNum = doneSerialList != null ? doneSerialList.size() : completedNum;
								// For example, 3 answered subjects out of 10 displays "3/10".
								tv_complete_num.setText(new StringBuilder(String.valueOf(completedNum)).append("/")
										.append(SmlSubjecAnswertList.size()).toString());
							} else if ("200".equals(baseinfo.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if ("202".equals(baseinfo.getErrCode())) {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(baseinfo.getPoint()));
								mContext.startActivity(intent);
							} else {
								HardWare.ToastShortAndJump(mContext, baseinfo);
							}
						} else if (1397 == msg.arg1) {// 点过赞
							BaseInfo info = (BaseInfo) msg.obj;
							if (info.getErrCode().equals("0")) {
								String count = (String) info.getResult();
								int num = DataConverter.parseInt(count);
								updateLikeNum(num);
								if (isLikeClicked) {
									isLikeClicked = false;
									iv_like.setImageResource(R.drawable.icon_zan);
									curSubjectInfo.setHasacclaim(false);
								} else {
									isLikeClicked = true;
									iv_like.setImageResource(R.drawable.icon_zan_sel);
									curSubjectInfo.setHasacclaim(true);
								}
							} else if ("200".equals(info.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if ("202".equals(info.getErrCode())) {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							} else {
								HardWare.ToastShortAndJump(mContext, info);
							}
						} else if (1251 == msg.arg1) {// 分享
							ShareInfo info = (ShareInfo) msg.obj;
							if (info.getErrCode().equals("0")) {
								HardWare.showShareDialog(mContext, null, info, 0, null);
							} else if ("200".equals(info.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if ("202".equals(info.getErrCode())) {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(info.getPoint()));
								mContext.startActivity(intent);
							} else {
								HardWare.ToastShortAndJump(mContext, info);
							}
						} else if (1212 == msg.arg1) {// 我的收藏
							final CategoryInfo base = (CategoryInfo) msg.obj;
							if ("0".equals(base.getErrCode())) {
								if (!curSubjectInfo.isIsfav()) {
									GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
											Gravity.CENTER, null) {
										@Override
										public boolean onClickFirstBtn() {
											return true;
										}

									};
									dialog.show();
									dialog.setTitleStr(Html.fromHtml(base.getName()));
									dialog.setMessage(Html.fromHtml(base.getIntro()));
									dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
									dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
								} else {
									HardWare.ToastShortAndJump(mContext, base);
								}

								// The local favorite flag is flipped after the reply, and the
								// button text follows it, so a later showSubjectAnswerInfo shows
								// the new state.
								if (curSubjectInfo != null) {
									curSubjectInfo.setIsfav(!curSubjectInfo.isIsfav());
									if (curSubjectInfo.isIsfav()) {
										tv_subject_collect.setText(HardWare.getString(mContext, R.string.cancel_collect));
									} else {
										tv_subject_collect.setText(HardWare.getString(mContext, R.string.collect));
									}
								}

							} else if ("200".equals(base.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if ("202".equals(base.getErrCode())) {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(base.getPoint()));
								mContext.startActivity(intent);
							} else {
								HardWare.ToastShortAndJump(mContext, base);
							}
						}
						break;
					// The tag names the image that finished loading; both image adapters are
					// refreshed because the image may belong to either grid.
					case MessageConstant.ImageChanged:// 功能：异步加载图片
						String tag = (String) msg.obj;
						imagesNotifyer.UpdateView(tag);
						if (photoAnswerAdapter != null) {
							photoAnswerAdapter.notifyDataSetChanged();
						}
						if (subjectImageAdapter != null) {
							subjectImageAdapter.notifyDataSetChanged();
						}
						break;
					// An arg1 of 4 asks for a delete confirmation. arg2 is the item position, and
					// the item's type picks the list in showDeleteDialog.
					case MessageConstant.ListItemOperate:// 删除图片
						int operateType = msg.arg1;
						if (4 == operateType) {
							int arg2 = msg.arg2;
							CategoryInfo categoryInfo = (CategoryInfo) msg.obj;
							showDeleteDialog(categoryInfo.getType(), arg2);
						}
						break;
					case MessageConstant.HasApplyCorrect:
						hasApplyCorrect = true;
						break;
					// Sent either at once by loadMp3File when the file already exists or by the
					// download listener; the player is shown only when a target path was set.
					case MessageConstant.DownloadMsg.Finished:
						if (Validator.isEffective(filepath)) {
							loadMp3Success = true;
							player.setVisibility(View.VISIBLE);
							gitv_loading_mp3.setVisibility(View.GONE);
							player.setPath(filepath);
						}

						break;
					}
				} catch (Exception e) {
				}
			}
		};

		// init runs after findViews, so the goSerial check in findViews still sees 0; showContent
		// later sets both navigation buttons from the intent's value.
		findViews();
		setListeners();
		init();
		// Registered under this activity's hash code; onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		showWaitingView(mContext, R.anim.common_progress);
		// isPaper, read from the intent in init, selects whether a whole paper or one subject is
		// requested.
		if (isPaper) {
			getPaperData();
		} else {
			getSubjectData();
		}
	}

	int screenwidth;

	/**
	 * Reads the request ids and the starting subject index; goSerial defaults to 0 when the intent
	 * does not carry "goserial".
	 */
	private void init() {
		screenwidth = HardWare.getScreenWidth(mContext);

		mKey = new StringBuilder().append(hashCode()).toString();
		Intent intent = getIntent();
		ppid = intent.getStringExtra("ppid");
		psid = intent.getStringExtra("psid");
		upid = intent.getStringExtra("upid");
		isPaper = intent.getBooleanExtra("ispaper", false);
		goSerial = intent.getIntExtra("goserial", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.onResume();
	}

	/**
	 * Besides finding views, builds the two image adapters, the write board, the picture fragment
	 * and the retry behaviour of the fail view.
	 */
	private void findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.limitTitleBarContentWidth();
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		gitv_loading_mp3 = (GenImageTextView) findViewById(R.id.gitv_loading_mp3);
		player = (GenMp3PlayerView) findViewById(R.id.player);
		tv_subject = (TextView) findViewById(R.id.tv_subject);

		lL_complete = (LinearLayout) findViewById(R.id.lL_complete);
		rl_serial = (RelativeLayout) findViewById(R.id.rl_serial);
		tv_serial_num = (TextView) findViewById(R.id.tv_serial_num);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		// 题目分数
		tv_score = (TextView) findViewById(R.id.tv_score);

		glv_subject = (GenListView) findViewById(R.id.glv_subject);

		lL_written_answer = (LinearLayout) findViewById(R.id.lL_written_answer);
		tv_add_written_answer = (TextView) findViewById(R.id.tv_add_written_answer);
		ggv_written_answer = (GenGridView) findViewById(R.id.ggv_written_answer);

		tv_add_photo_answer = (TextView) findViewById(R.id.tv_add_photo_answer);
		ggv_photo_answer = (GenGridView) findViewById(R.id.ggv_photo_answer);

		lL_choose_answer = (LinearLayout) findViewById(R.id.lL_choose_answer);
		ggv_choose_answer = (GenGridView) findViewById(R.id.ggv_choose_answer);

		lL_judge_answer = (LinearLayout) findViewById(R.id.lL_judge_answer);
		lL_correct = (LinearLayout) findViewById(R.id.lL_correct);
		iv_seleted_correct = (ImageView) findViewById(R.id.iv_seleted_correct);
		lL_error = (LinearLayout) findViewById(R.id.lL_error);
		iv_seleted_error = (ImageView) findViewById(R.id.iv_seleted_error);

		// 完成进度
		tv_complete_num = (TextView) findViewById(R.id.tv_complete_num);
		// 已用时间
		tv_time = (TextView) findViewById(R.id.tv_used_time);

		lL_like = (LinearLayout) findViewById(R.id.lL_like);

		iv_like = (ImageView) findViewById(R.id.iv_like);

		// 多少人点赞
		tv_like = (TextView) findViewById(R.id.tv_like);

		// 题目评分信息提示
		tv_score_info = (TextView) findViewById(R.id.tv_score_info);
		tv_subject_class = (TextView) findViewById(R.id.tv_subject_class);
		tv_rcmd_class = (TextView) findViewById(R.id.tv_rcmd_class);
		tv_apply_correct = (TextView) findViewById(R.id.tv_apply_correct);
		tv_subject_comment = (TextView) findViewById(R.id.tv_subject_comment);
		tv_subject_share = (TextView) findViewById(R.id.tv_subject_share);
		tv_subject_collect = (TextView) findViewById(R.id.tv_subject_collect);
		tv_last_subject = (TextView) findViewById(R.id.tv_last_subject);
		tv_next_subject = (TextView) findViewById(R.id.tv_next_subject);
		tv_paper_correct = (TextView) findViewById(R.id.tv_paper_correct);
		tv_check_answer=(TextView) findViewById(R.id.tv_check_answer);

		if (goSerial == 0) {
			tv_last_subject.setEnabled(false);
		} else {
			tv_last_subject.setEnabled(true);
		}

		// The written and photo grids use the same holder type but separate adapters, so each list
		// is refreshed independently.
		writingAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
				GenViewHolder.HolderType.ExamUploadPicItem, true, mContext);
		writingAnswerAdapter.setCheckFalseItem(true);
		ggv_written_answer.setAdapter(writingAnswerAdapter);

		photoAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
				GenViewHolder.HolderType.ExamUploadPicItem, true, mContext);
		photoAnswerAdapter.setCheckFalseItem(true);
		ggv_photo_answer.setAdapter(photoAnswerAdapter);

		gwbv_board = (GcWriteBoardView) findViewById(R.id.gwbv_board);
		gwbv_board.setPenColor(getResources().getColor(R.color.color_12));
		failview = (GenImageTextView) findViewById(R.id.general_itv_failview);
		initViewsWidth();

		initPicFragment();

		// Retrying from the fail view repeats the request that onCreate sent, with the waiting
		// view shown again.
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext, R.anim.common_progress);
				if (isPaper) {
					getPaperData();
				} else {
					getSubjectData();
				}
			}
		});
	}

	/**
	 * 正在下载听力语音
	 */
	private void showLoadingMp3WaitingView() {
		// The animation is restarted by reassigning the progress drawable and starting it only
		// when it is an AnimationDrawable.
		gitv_loading_mp3.setText("正在下载听力语音文件，请稍后...");
		gitv_loading_mp3.setImageResource(R.anim.common_progress);
		gitv_loading_mp3.getImageView().clearAnimation();
		if (gitv_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) gitv_loading_mp3.getImageView().getDrawable()).start();
		}
		gitv_loading_mp3.setClickable(false);
		gitv_loading_mp3.setVisibility(View.VISIBLE);
	}

	/**
	 * The picture picker fragment goes into fl_addpic with a MaxImgWidth of 896; a failing commit
	 * is printed and the picker is left unattached.
	 */
	private void initPicFragment() {
		FragmentTransaction transaction = ((BaseFragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle bnd = new Bundle();
		bnd.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(bnd);
		transaction.add(R.id.fl_addpic, mAddpicFragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 初始化按钮宽度
	 */
	private void initViewsWidth() {
		// The same ratio pairs are reapplied by showLastSubject and showNextSubject when the
		// bottom row switches between the next and paper-correct buttons.
		HardWare.setViewLayoutParams(tv_subject_class, 0.296875, 0.3157894736842105);
		HardWare.setViewLayoutParams(tv_rcmd_class, 0.28125, 1d / 3d);
		HardWare.setViewLayoutParams(tv_apply_correct, 0.296875, 0.3157894736842105);
		HardWare.setViewLayoutParams(tv_subject_comment, 0.296875, 0.3157894736842105);
		HardWare.setViewLayoutParams(tv_subject_share, 0.28125, 1d / 3d);
		HardWare.setViewLayoutParams(tv_subject_collect, 0.296875, 0.3157894736842105);

		HardWare.setViewLayoutParams(tv_last_subject, 0.28125, 1d / 3d);
		HardWare.setViewLayoutParams(tv_next_subject, 0.28125, 1d / 3d);
		HardWare.setViewLayoutParams(tv_paper_correct, 0.359375, 0.2608695652173913);
		HardWare.setViewLayoutParams(tv_check_answer, 0.28125, 1d / 3d);
	}

	/**
	 * Called only for a reply with errCode "0". With an empty subject list nothing more is shown
	 * and the timer is not started.
	 */
	private void showContent(AnswerPaperInfo info) {
		lL_complete.setVisibility(View.VISIBLE);
		rl_serial.setVisibility(View.VISIBLE);
		paperinfo = info.getPaper();
		if (paperinfo != null) {
			if (!Validator.isEffective(ppid)) {
				ppid = paperinfo.getPpid();
			}
			tb_titlebar.setTitle(paperinfo.getName());
		}

		// The title bar's back action goes through exit(), the same path as the hardware back key.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		SmlSubjecAnswertList = info.getSubjectAnswerList();
		if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
			usedTime = info.getUsedTime();
			completedNum = info.getLastCompletedNum();
			// The listening file is loaded once per load, from the first subject's URL.
			loadMp3File();

			// With 10 subjects and a goSerial of 9 the next button is disabled; a goSerial of 0
			// also disables the previous one.
			if (goSerial == SmlSubjecAnswertList.size() - 1) {
				tv_next_subject.setEnabled(false);
			} else {
				tv_next_subject.setEnabled(true);
			}

			if (goSerial == 0) {
				tv_last_subject.setEnabled(false);
			} else {
				tv_last_subject.setEnabled(true);
			}

			showSubjectAnswerInfo(goSerial);
			startTimer();
			tv_complete_num.setText(new StringBuilder(String.valueOf(completedNum)).append("/")
					.append(SmlSubjecAnswertList.size()).toString());
		}

	}

	/**
	 * An index beyond the list is clamped to the last subject only for this call; with 10
	 * subjects, 12 shows index 9 while the goSerial field keeps 12.
	 */
	private void showSubjectAnswerInfo(int goserial) {
		if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {

			// Resets the scroll position so each new subject starts at the top.
			scrollview.scrollTo(0, 0);
			if (goserial >= SmlSubjecAnswertList.size()) {
				goserial = SmlSubjecAnswertList.size() - 1;
			}
			curSubjectInfo = SmlSubjecAnswertList.get(goserial);

			// Visibility follows the subject's own URL, but the file played is the one loadMp3File
			// fetched for subject 0.
			String url = curSubjectInfo.getListeningMp3Url();
			if (!Validator.isEffective(url)) {
				player.onPause();
				gitv_loading_mp3.setVisibility(View.GONE);
				player.setVisibility(View.GONE);
			} else {
				if (loadMp3Success) {
					player.setVisibility(View.VISIBLE);
					gitv_loading_mp3.setVisibility(View.GONE);
				} else {
					player.setVisibility(View.GONE);
					gitv_loading_mp3.setVisibility(View.VISIBLE);
				}
			}

			// Later requests and screens opened from this subject read psid, so it is updated here
			// before any of them can run.
			psid = curSubjectInfo.getPsid();
			tv_subject.setText(curSubjectInfo.getIntro());
			tv_serial_num.setText(curSubjectInfo.getSerial());
			tv_total_num.setText(new StringBuilder().append("/").append(SmlSubjecAnswertList.size()).toString());
			tv_score.setText(new StringBuilder().append("【").append(curSubjectInfo.getScore())
					.append(HardWare.getString(mContext, R.string.score)).append("】").toString());
			// The like state is restored from the subject entry, which the like reply and
			// updateLikeNum keep current.
			isLikeClicked = curSubjectInfo.isHasacclaim();
			if (isLikeClicked) {
				iv_like.setImageResource(R.drawable.icon_zan_sel);
			} else {
				iv_like.setImageResource(R.drawable.icon_zan);
			}
			int num = curSubjectInfo.getAcclaim();
			updateLikeNum(num);

			mSubjectImageList = curSubjectInfo.getSubjectImageList();
			showSubjectList(mSubjectImageList);
			showAnswerArea(curSubjectInfo);
			// Rescans every subject on each display; addToDoneSubjectList ignores indices already
			// present.
			addLastDoneSerialToList(SmlSubjecAnswertList);
			updateButtonsStatus();
		} else {
			tv_last_subject.setEnabled(false);
			tv_next_subject.setEnabled(false);
		}
	}

	/**
	 * 把上次完成的进度加入到已完成列表中
	 * 
	 * @param SmlSubjecAnswertList2
	 */
	private void addLastDoneSerialToList(List<SmlSubjectAnswertInfo> SmlSubjecAnswertList2) {
		// An index counts as done when any of its three answer lists is non-empty; it is stored as
		// a decimal string, the same form the listeners add with String.valueOf(goSerial), so
		// contains() matches both.
		int size = SmlSubjecAnswertList2.size();
		for (int i = 0; i < size; i++) {
			SmlSubjectAnswertInfo ssinfo = SmlSubjecAnswertList2.get(i);
			List<String> chooseList = ssinfo.getChooseAnswerList();
			if (chooseList != null && chooseList.size() > 0) {
				addToDoneSubjectList(new StringBuilder().append(i).toString());
			}
			List<CategoryInfo> writingList = ssinfo.getWritingAnswerList();
			if (writingList != null && writingList.size() > 0) {
				addToDoneSubjectList(new StringBuilder().append(i).toString());
			}
			List<CategoryInfo> photoList = ssinfo.getPhotoAnswerList();
			if (photoList != null && photoList.size() > 0) {
				addToDoneSubjectList(new StringBuilder().append(i).toString());
			}
		}
	}

	/**
	 * 加载听力MP3记录
	 */
	private void loadMp3File() {
		// The local name is the paper name with "/" replaced by "_", so "Unit 3/Test" becomes
		// "Unit 3_Test.mp3". An existing file sends Finished at once; otherwise the waiting view
		// is shown and the download starts, and a failure leaves the waiting view in place.
		if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
			SmlSubjectAnswertInfo ssinfo = SmlSubjecAnswertList.get(0);
			String url = ssinfo.getListeningMp3Url();
			if (Validator.isEffective(url)) {
				String name = paperinfo.getName().replace("/", "_");
				DownLoadInfo mp3info = new DownLoadInfo(new StringBuilder().append(name).append(".mp3").toString(), url,
						false);
				filepath = mp3info.getFilePath();
				if (GenConstant.DEBUG) {
					Log.d(TAG, "pdfinfo.getFilePath() = " + mp3info.getFilePath() + "  uri = " + url);
				}

				mp3info.setOnLoadCompletionListener(new DownLoadInfo.OnLoadCompletionListener() {

					@Override
					public void onLoadFinished(DownLoadInfo audio) {
						HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
					}

					@Override
					public void onLoadFailure(DownLoadInfo audio) {

					}
				});
				if (GenConstant.DEBUG) {
					Log.d(TAG, "isFinished : " + mp3info.isFinished());
				}
				if (mp3info.isFinished()) {
					loadMp3Success = true;
					HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
				} else {
					loadMp3Success = false;
					showLoadingMp3WaitingView();
					player.setVisibility(View.GONE);
					mp3info.startload();
				}
			}
		}
	}

	/**
	 * Counts of 10000 or more use whole units of 万, so 25000 shows "2万"; zero or less shows "赞".
	 * The count is also stored on the subject so it survives switching away and back.
	 */
	private void updateLikeNum(int num) {
		if (num > 0) {
			if (num >= 10000) {
				tv_like.setText(new StringBuilder(String.valueOf(num / 10000)).append("万").toString());
			} else {
				tv_like.setText("" + num);
			}
			curSubjectInfo.setAcclaim(num);
		} else {
			tv_like.setText("赞");
			curSubjectInfo.setAcclaim(num);
		}
	}

	/**
	 * Types 1 and 2 use the lettered choice grid, type 3 the true/false pair, and any other type
	 * the written and photo image areas. The tip text depends on isUseba, which the check-answer
	 * button sets.
	 */
	private void showAnswerArea(SmlSubjectAnswertInfo ssinfo) {
		int subjectType = ssinfo.getSubjectType();
		mSubjectType = subjectType;
		int count = ssinfo.getCount();
		if (1 == subjectType || 2 == subjectType) {
			// answerList takes the subject's own list, so later edits through answerList change
			// the subject entry directly.
			answerList = ssinfo.getChooseAnswerList();
			lL_written_answer.setVisibility(View.GONE);
			lL_choose_answer.setVisibility(View.VISIBLE);
			lL_judge_answer.setVisibility(View.GONE);
			if (ssinfo.isUseba()) {
				tv_score_info.setText(ssinfo.getBftip());
			} else {
				tv_score_info.setText(ssinfo.getAftip());
			}
			chooseAnswerList = getChooseAnswerListByNumber(count, answerList);

			if (chooseAnswerAdapter == null) {
				chooseAnswerAdapter = new list_Adapter();
			}
			ggv_choose_answer.setAdapter(chooseAnswerAdapter);
			chooseAnswerAdapter.setData(chooseAnswerList);
			chooseAnswerAdapter.notifyDataSetChanged();
			ggv_choose_answer.setVisibility(View.VISIBLE);
		} else if (3 == subjectType) {
			answerList = ssinfo.getChooseAnswerList();
			final List<String> answerlist = answerList;
			lL_written_answer.setVisibility(View.GONE);
			lL_choose_answer.setVisibility(View.GONE);
			lL_judge_answer.setVisibility(View.VISIBLE);
			if (ssinfo.isUseba()) {
				tv_score_info.setText(ssinfo.getBftip());
			} else {
				tv_score_info.setText(ssinfo.getAftip());
			}
			// A list containing "1" marks the first option selected; any other non-empty list
			// marks the second one, and an empty or null list marks neither.
			if (answerlist != null && answerlist.size() > 0) {
				if (answerlist.contains("1")) {
					iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti_sel);
					iv_seleted_error.setImageResource(R.drawable.icon_danxuanti);
				} else {
					iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti);
					iv_seleted_error.setImageResource(R.drawable.icon_danxuanti_sel);
				}
			} else {
				iv_seleted_correct.setImageResource(R.drawable.icon_danxuanti);
				iv_seleted_error.setImageResource(R.drawable.icon_danxuanti);
			}

		} else {
			lL_written_answer.setVisibility(View.VISIBLE);
			lL_choose_answer.setVisibility(View.GONE);
			lL_judge_answer.setVisibility(View.GONE);

			writingAnswerList = ssinfo.getWritingAnswerList();
			// Image-answer subjects always show bftip, whatever isUseba says.
			tv_score_info.setText(ssinfo.getBftip());
			// When a list is empty only its grid is hidden; the adapter keeps its previous data.
			if (writingAnswerList != null && writingAnswerList.size() > 0) {
				writingAnswerAdapter.setData(writingAnswerList);
				writingAnswerAdapter.notifyDataSetChanged();
				ggv_written_answer.setVisibility(View.VISIBLE);
			} else {
				ggv_written_answer.setVisibility(View.GONE);
			}

			photoAnswerList = ssinfo.getPhotoAnswerList();
			if (photoAnswerList != null && photoAnswerList.size() > 0) {
				photoAnswerAdapter.setData(photoAnswerList);
				photoAnswerAdapter.notifyDataSetChanged();
				ggv_photo_answer.setVisibility(View.VISIBLE);
			} else {
				ggv_photo_answer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据选项数量生成选项列表
	 * 
	 * @param count
	 * @param answerlist
	 * @return
	 */
	private List<AnswerInfo> getChooseAnswerListByNumber(int count, List<String> answerlist) {
		// Builds one entry per option lettered from 'A', selecting those whose 1-based number is
		// in the answer list; count 4 with ["2","4"] gives A, B selected, C, D selected. A count
		// of zero or less yields null.
		if (count > 0) {
			List<AnswerInfo> mAnswerList = new ArrayList<AnswerInfo>();
			char word = 'A';
			for (int i = 0; i < count; i++) {
				AnswerInfo answerinfo = new AnswerInfo();
				if (i != 0) {
					word++;
				}
				String serial = String.valueOf(i + 1);
				if (answerlist != null && answerlist.size() > 0) {
					if (answerlist.contains(serial)) {
						answerinfo.setSelected(true);
					} else {
						answerinfo.setSelected(false);
					}
				} else {
					answerinfo.setSelected(false);
				}
				answerinfo.setName(String.valueOf(word));
				mAnswerList.add(answerinfo);
			}
			return mAnswerList;
		}
		return null;
	}

	/**
	 * The subject image adapter is created on first use and reused for later subjects.
	 */
	private void showSubjectList(List<CategoryInfo> subjectImageList) {
		if (subjectImageList != null && subjectImageList.size() > 0) {
			glv_subject.setVisibility(View.VISIBLE);
			if (subjectImageAdapter == null) {
				subjectImageAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
						GenViewHolder.HolderType.SubjectImageItem, true, mContext);
			}
			glv_subject.setAdapter(subjectImageAdapter);
			subjectImageAdapter.setData(subjectImageList);
			subjectImageAdapter.notifyDataSetChanged();
		} else {
			glv_subject.setVisibility(View.GONE);
		}
	}

	/**
	 * A type of 10 removes from the photo list; any other type removes from the written list.
	 * Either sets its change flag, and the grid is hidden once its list becomes empty.
	 */
	private void showDeleteDialog(final int type, final int postion) {
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				if (10 == type) {
					hasPhotoAnswerChanged = true;
					photoAnswerList.remove(postion);
					if (photoAnswerList != null && photoAnswerList.size() > 0) {
						photoAnswerAdapter.setData(photoAnswerList);
						photoAnswerAdapter.notifyDataSetChanged();
						ggv_photo_answer.setVisibility(View.VISIBLE);
					} else {
						ggv_photo_answer.setVisibility(View.GONE);
					}
				} else {
					hasWritingAnswerChanged = true;
					writingAnswerList.remove(postion);
					if (writingAnswerList != null && writingAnswerList.size() > 0) {
						writingAnswerAdapter.setData(writingAnswerList);
						writingAnswerAdapter.notifyDataSetChanged();
						ggv_written_answer.setVisibility(View.VISIBLE);
					} else {
						ggv_written_answer.setVisibility(View.GONE);
					}
				}
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}

		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage("要删除这张图片吗？");
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.delete));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}

	/**
	 * 绑定监听器
	 */
	private void setListeners() {
		// The true/false answer is stored as a new one-element list, "1" for the first option and
		// "2" for the second, replacing any earlier choice.
		lL_correct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curSubjectInfo != null) {
					iv_seleted_correct.setImageResource(R.drawable.icon_danxuan_sel);
					iv_seleted_error.setImageResource(R.drawable.icon_danxuan);

					answerList = new ArrayList<String>();
					answerList.add("1");
					curSubjectInfo.setChooseAnswerList(answerList);
					hasChooseAnswerChanged = true;
					addToDoneSubjectList(String.valueOf(goSerial));
				}
			}
		});

		lL_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curSubjectInfo != null) {
					iv_seleted_correct.setImageResource(R.drawable.icon_danxuan);
					iv_seleted_error.setImageResource(R.drawable.icon_danxuan_sel);

					answerList = new ArrayList<String>();
					answerList.add("2");
					curSubjectInfo.setChooseAnswerList(answerList);
					hasChooseAnswerChanged = true;
					addToDoneSubjectList(String.valueOf(goSerial));
				}
			}
		});

		// The clicked position plus one is the stored answer value, so tapping the third option
		// stores "3".
		ggv_choose_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (chooseAnswerList != null) {
					AnswerInfo answerinfo = chooseAnswerList.get(position);
					String answer = String.valueOf(position + 1);
					if (answerList == null) {
						answerList = new ArrayList<String>();
					}
					// Tapping a selected option removes its value; for type 2, ["1"] then a tap on
					// C gives ["1","3"].
					if (answerinfo.isSelected()) {
						answerList.remove(answer);
						answerinfo.setSelected(false);
					} else {
						// Type 1 allows one choice, so all options are cleared and the list
						// restarted before adding; ["1"] then a tap on C gives ["3"].
						if (1 == mSubjectType) {
							for (AnswerInfo ansinfo : chooseAnswerList) {
								ansinfo.setSelected(false);
							}
							answerList = new ArrayList<String>();
						}
						answerList.add(answer);
						answerinfo.setSelected(true);
					}
					hasChooseAnswerChanged = true;
					addToDoneSubjectList(String.valueOf(goSerial));
					chooseAnswerAdapter.notifyDataSetChanged();
				}
			}
		});

		// At most 24 photos per subject; at 24 a toast replaces the picker.
		tv_add_photo_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoAnswerList != null && (photoAnswerList.size() >= 24)) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext, R.string.add_max_24_pics));
				} else {
					mAddpicFragment.showSelecetedDialog();
				}
			}
		});

		// Each picked image becomes a type 10 thumbnail item, the type showDeleteDialog uses to
		// route deletions to the photo list.
		mAddpicFragment.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {
			@Override
			public boolean onAddPicture(ImageAble imageable, int totalsize) {
				if (imageable != null) {
					if (GenConstant.DEBUG) {
						Log.d(TAG, "path : " + imageable.getImageFilePath());
					}
					hasPhotoAnswerChanged = true;
					addToDoneSubjectList(String.valueOf(goSerial));
					CategoryInfo categoryinfo = new CategoryInfo();
					categoryinfo.setLocalImagePath(imageable.getImageFilePath(), Constant.ScaleType.ThumNail, true);
					categoryinfo.setType(10);
					if (photoAnswerList == null) {
						photoAnswerList = new ArrayList<CategoryInfo>();
					}
					photoAnswerList.add(categoryinfo);
					photoAnswerAdapter.setData(photoAnswerList);
					photoAnswerAdapter.notifyDataSetChanged();
					ggv_photo_answer.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		// Written answers share the 24-image limit; the board is cleared before it opens for a new
		// drawing.
		tv_add_written_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (writingAnswerList != null && (writingAnswerList.size() >= 24)) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext, R.string.add_max_24_pics));
				} else {
					gwbv_board.reset();
					gwbv_board.setVisibility(View.VISIBLE);
				}
			}
		});

		// objArrays[0] is the saved image path, wrapped as a type 4 item.
		gwbv_board.setOnSaveCallback(new OnOperateListener() {
			@Override
			public boolean onSuccess(Object... objArrays) {
				gwbv_board.setVisibility(View.GONE);
				gwbv_board.reset();
				hasWritingAnswerChanged = true;
				addToDoneSubjectList(String.valueOf(goSerial));
				String localpath = (String) objArrays[0];
				CategoryInfo categoryinfo = new CategoryInfo();
				categoryinfo.setLocalImagePath(localpath, Constant.ScaleType.Normal, true);
				categoryinfo.setType(4);
				// Editing an existing drawing replaces it in place: with mCorrectWritingPositon 2
				// the item at index 2 is swapped and the position reset to -1.
				if (mCorrectWritingPositon >= 0) {
					writingAnswerList.remove(mCorrectWritingPositon);
					writingAnswerList.add(mCorrectWritingPositon, categoryinfo);
					mCorrectWritingPositon = -1;
				} else {
					if (writingAnswerList == null) {
						writingAnswerList = new ArrayList<CategoryInfo>();
					}
					writingAnswerList.add(categoryinfo);
				}
				writingAnswerAdapter.setData(writingAnswerList);
				writingAnswerAdapter.notifyDataSetChanged();
				ggv_written_answer.setVisibility(View.VISIBLE);
				return true;
			}

			// Failure and cancel reset the edit position so the next save appends instead of
			// replacing.
			@Override
			public boolean onFail(Object... objArrays) {
				mCorrectWritingPositon = -1;
				return false;
			}

			@Override
			public boolean onCancel(Object... objArrays) {
				mCorrectWritingPositon = -1;
				return true;
			}
		});

		// Opening a drawing remembers its position so the board's save callback replaces it.
		ggv_written_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mCorrectWritingPositon = arg2;
				gwbv_board.setPenColor(getResources().getColor(R.color.color_12));
				CategoryInfo categoryinfo = writingAnswerList.get(arg2);
				categoryinfo.setScaleType(Constant.ScaleType.NormalNoSample);
				gwbv_board.setData(categoryinfo);
				gwbv_board.setVisibility(View.VISIBLE);
			}
		});

		// A photo opens alone in the viewer at position 0, whereas subject images pass the whole
		// list with the tapped position.
		ggv_photo_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CategoryInfo categoryinfo = photoAnswerList.get(arg2);
				List<CategoryInfo> photolist = new ArrayList<CategoryInfo>();
				photolist.add(categoryinfo);
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) photolist);
				intent.putExtra("cur_pos", 0);
				startActivity(intent);
			}

		});

		glv_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mSubjectImageList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});

		tv_subject_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ExamClassListActivity.class);
				intent.putExtra("id", psid);
				intent.putExtra("datatype", 1416);
				startActivity(intent);
			}
		});

		tv_rcmd_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ExamClassListActivity.class);
				intent.putExtra("id", psid);
				intent.putExtra("datatype", 1417);
				startActivity(intent);
			}
		});

		// The flag is cleared first so that further taps are ignored until it is set again on each
		// exit path below.
		tv_apply_correct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (applyCanClick) {
					applyCanClick = false;
					boolean needToast = false;
					// Choice subjects without unsaved edits need a stored non-empty answer; with
					// unsaved edits they pass this check even when the list is empty. Image
					// subjects need at least one written or photo image.
					if (4 != mSubjectType && !hasChooseAnswerChanged) {

						if (answerList != null && answerList.size() > 0) {

						} else {
							needToast = true;
						}

					} else if (4 == mSubjectType) {
						if (writingAnswerList != null && writingAnswerList.size() > 0) {

						} else if (photoAnswerList != null && photoAnswerList.size() > 0) {

						} else {
							needToast = true;
						}
					}

					// A blocked request shows a toast and re-enables the button after 2000 ms.
					if (needToast) {
						HardWare.ToastShort(mContext, "当前题目没有添加答案，不能申请批改！");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								applyCanClick = true;
							}
						}, 2000);
					} else {
						if (!GenConfigure.getIsLogined(mContext)) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
							applyCanClick = true;
						} else {
							// commit(false) sends pending edits without moving to another subject,
							// then the correction list opens with the timer's seconds and "1" for
							// a paper or "2" for a single subject.
							commit(false);
							Intent intent = new Intent(mContext, ExamApplyCorrectListActivity.class);
							intent.putExtra("id", psid);
							intent.putExtra("upid", upid);
							intent.putExtra("second", new StringBuilder(String.valueOf(timer.getTimeCount())).toString());
							if (isPaper) {
								intent.putExtra("from", "1");
							} else {
								intent.putExtra("from", "2");
							}
							intent.putExtra("datatype", 1419);
							startActivity(intent);
							applyCanClick = true;
						}
					}

				}
			}
		});

		tv_subject_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamCommentListActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("id", psid);
				startActivity(intent);

			}
		});

		tv_subject_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitShare();
			}
		});

		// Both paths send the same saveFavorite request, which toggles; removing a favorite asks
		// for confirmation first, and the 1212 reply flips the local flag.
		tv_subject_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curSubjectInfo != null) {
					if (GenConfigure.getIsLogined(mContext)) {
						if (curSubjectInfo.isIsfav()) {
							GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
									Gravity.CENTER, null) {
								@Override
								public boolean onClickFirstBtn() {
									saveFavorite(5, psid);
									return true;
								}

								@Override
								public boolean onClickSecondBtn() {
									return true;
								}

							};
							dialog.show();
							dialog.setTitleStr("您要取消收藏吗？");
							dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
							dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
							dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));

						} else {
							saveFavorite(5, psid);
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		tv_check_answer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(curSubjectInfo!=null){
					// Marking the subject as using its answer makes later displays of it show
					// aftip; the solution page is built from psid.
					curSubjectInfo.setUseba(true);
					tv_score_info.setText(curSubjectInfo.getAftip());
					String url = RemoteServer.getSubjectSolveUrl(mContext, psid);
					Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", HardWare.getString(mContext, R.string.preview_answer));
					startActivity(intent);
				}
			}
			
		});

		lL_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLikeNum();
			}
		});

		tv_last_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sildeToLast();
			}
		});

		tv_next_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidToNext();
			}
		});

		tv_paper_correct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyCorrectPaper();
			}
		});

		// Swipe detection: the raw X at down is the start and each move updates the distance; on
		// release, more than 5 px left goes to the next subject and more than 5 px right to the
		// previous. Down at 300 and up at 280 gives -20, so the next subject. A tap without moves
		// keeps 0 and does nothing.
		tv_subject.setOnTouchListener(new View.OnTouchListener() {
			private float initX;
			private float curXDistance;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();
				float x = event.getRawX();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					curXDistance = 0;
					initX = x;
					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_DOWN x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					curXDistance = x - initX;
					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_MOVE x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (curXDistance < 0) {
						if (x != initX) {// 向左滑动
							if ((Math.abs(curXDistance)) > 5) {
								slidToNext();
							}
						}
					} else if (curXDistance > 0) {
						if (x != initX) {// 向右滑动
							if ((Math.abs(curXDistance)) > 5) {
								sildeToLast();
							}
						}
					}

					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_UP x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				}
				// Returning true consumes every touch on the text, so the gesture is handled here
				// only.
				return true;
			}
		});

		// Same swipe rules as on the subject text, applied to the serial row.
		rl_serial.setOnTouchListener(new View.OnTouchListener() {
			private float initX;
			private float curXDistance;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();
				float x = event.getRawX();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					curXDistance = 0;
					initX = x;
					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_DOWN x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					curXDistance = x - initX;
					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_MOVE x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (curXDistance < 0) {
						if (x != initX) {// 向左滑动
							if ((Math.abs(curXDistance)) > 5) {
								slidToNext();
							}
						}
					} else if (curXDistance > 0) {
						if (x != initX) {// 向右滑动
							if ((Math.abs(curXDistance)) > 5) {
								sildeToLast();
							}
						}
					}

					if (GenConstant.DEBUG) {
						Log.e(TAG, "MotionEvent.ACTION_UP x = " + x + " initX = " + initX + " curXDistance"
								+ curXDistance);
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * The direction is stored before committing because the submit reply reads it later; with
	 * nothing changed the move happens at once.
	 */
	private void sildeToLast() {
		isToNextSubject = false;
		if (4 != mSubjectType) {
			if (hasChooseAnswerChanged) {
				commit(true);
			} else {
				showLastSubject();
			}
		} else if (hasWritingAnswerChanged || hasPhotoAnswerChanged) {
			commit(true);
		} else {
			showLastSubject();
		}
	}

	/**
	 * Button states come from fixed positions 0, 1, 5, 6, 7, 8 and 4 of btnstatus. A shorter list
	 * throws at its first missing index, which is caught, so buttons set before that keep their
	 * new state and later ones their old state.
	 */
	private void updateButtonsStatus() {
		try {
			if (curSubjectInfo != null) {
				List<CategoryInfo> status = curSubjectInfo.getBtnstatus();
				if (curSubjectInfo.isIsfav()) {
					tv_subject_collect.setText(HardWare.getString(mContext, R.string.cancel_collect));
				} else {
					tv_subject_collect.setText(HardWare.getString(mContext, R.string.collect));
				}
				if (status != null) {
					tv_subject_class.setEnabled(status.get(0).isSel());
					tv_rcmd_class.setEnabled(status.get(1).isSel());
					tv_apply_correct.setEnabled(status.get(5).isSel());
					tv_subject_comment.setEnabled(status.get(6).isSel());
					tv_subject_share.setEnabled(status.get(7).isSel());
					tv_subject_collect.setEnabled(status.get(8).isSel());
					tv_check_answer.setEnabled(status.get(4).isSel());
				}
			}
		} catch (Exception e) {
			if (GenConstant.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirror of sildeToLast in the forward direction.
	 */
	private void slidToNext() {
		isToNextSubject = true;
		if (4 != mSubjectType) {
			if (hasChooseAnswerChanged) {
				commit(true);
			} else {
				showNextSubject();
			}
		} else if (hasWritingAnswerChanged || hasPhotoAnswerChanged) {
			commit(true);
		} else {
			showNextSubject();
		}
	}

	/**
	 * An empty or null list is replaced by a new one holding the serial; otherwise the serial is
	 * added only if absent.
	 */
	private void addToDoneSubjectList(String serial) {
		if (doneSerialList == null || doneSerialList.size() <= 0) {
			doneSerialList = new ArrayList<String>();
			doneSerialList.add(serial);
		} else {
			if (!doneSerialList.contains(serial)) {
				doneSerialList.add(serial);
			}
		}
	}

	/**
	 * The index stops at 0, where the previous button is disabled; going back always restores the
	 * next button and its width and hides the paper-correct button.
	 */
	private void showLastSubject() {
		goSerial--;
		if (goSerial < 0) {
			goSerial = 0;
		}
		if (goSerial >= 0) {
			showSubjectAnswerInfo(goSerial);
		} else {
			goSerial = 0;
		}
		if (goSerial == 0) {
			tv_last_subject.setEnabled(false);
		}
		tv_next_subject.setEnabled(true);
		tv_next_subject.setVisibility(View.VISIBLE);
		tv_paper_correct.setVisibility(View.GONE);
		HardWare.setViewLayoutParams(tv_last_subject, 0.28125, 1d / 3d);
	}

	/**
	 * With 5 subjects, going from 4 yields 5, which is clamped back to 4; the shown subject stays,
	 * the next button is replaced by the paper-correct button, the player is paused and a notice
	 * dialog is shown.
	 */
	private void showNextSubject() {
		int size = SmlSubjecAnswertList.size();

		goSerial++;
		tv_last_subject.setEnabled(true);
		if (goSerial >= size) {
			goSerial = size - 1;
			tv_next_subject.setVisibility(View.GONE);
			tv_paper_correct.setVisibility(View.VISIBLE);
			HardWare.setViewLayoutParams(tv_last_subject, 0.234375, 2d / 5);

			if (player != null) {
				player.onPause();
				player.setVisibility(View.GONE);
			}

			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				@Override
				public void onDialogCallback(boolean isSuccess, Object obj) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setMessage(HardWare.getString(mContext, R.string.no_next_subject));
			dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.i_know));
			dialog.hideTitle();
		} else {
			showSubjectAnswerInfo(goSerial);
		}
	}

	/**
	 * Counting starts from the server's usedTime, and each tick is posted through the handler so
	 * the TextView is updated on the main thread.
	 */
	private void startTimer() {
		timer = new GenCountTimer(usedTime, 1);
		timer.setListener(new GenCountTimer.TimeChangeListener() {
			@Override
			public void onTimeChanged(final String timeStr) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						tv_time.setText(timeStr);
					}
				});
			}
		});
		timer.start();
	}

	/**
	 * @category 申请批改试卷
	 */
	private void applyCorrectPaper() {
		// Requests correction of the whole paper with ppid and the timer's seconds; without login
		// the login screen opens instead.
		if (!GenConfigure.getIsLogined(mContext)) {// 未登录
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		} else {// 已登录
			Intent intent = new Intent(mContext, ExamApplyCorrectListActivity.class);
			intent.putExtra("id", ppid);
			intent.putExtra("upid", upid);
			intent.putExtra("second", new StringBuilder(String.valueOf(timer.getTimeCount())).toString());
			intent.putExtra("datatype", 1418);
			startActivity(intent);
		}
	}

	/**
	 * @category 获取完整考卷
	 */
	private void getPaperData() {
		// The key ends in 1394, the same number the handler tests for this reply; the result
		// arrives on this activity's handler.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetUserList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1394).toString());
		mapArgs.put("DataType", Constant.DataType.GetDoPaperInfo);
		mapArgs.put("Callback", handler);
		mapArgs.put("ppid", ppid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * @category 获取单个题目详情
	 */
	private void getSubjectData() {
		// Same request shape as getPaperData, keyed with 1395 and sending psid instead of ppid.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1395).toString());
		mapArgs.put("DataType", Constant.DataType.GetDoSubjectInfo);
		mapArgs.put("Callback", handler);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 分享
	 */
	private void commitShare() {
		// The column depends on isPaper, but the id is always the current psid.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append("CommitShare").toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", Constant.DataType.GetShareIndex);
		if (isPaper) {
			mapArgs.put("column", "paper.paperinfo");
		} else {
			mapArgs.put("column", "paper.subject");
		}
		mapArgs.put("id", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * @category 添加收藏
	 * @param column
	 * @param coid
	 */
	private void saveFavorite(int column, String coid) {
		// Column 5 is the only value passed by the shown callers, together with the current psid.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "saveFavorite start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1212).toString());
		mapArgs.put("DataType", Constant.DataType.SaveFavorite);
		mapArgs.put("column", column);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 点击赞
	 */
	private void clickLikeNum() {
		// No local change happens until the 1397 reply arrives; that reply updates the count and
		// toggles the icon.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1397).toString());
		mapArgs.put("DataType", Constant.DataType.SubjectAcclaim);
		mapArgs.put("Callback", handler);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交答案
	 */
	private void commit(boolean isSwitchSubject) {
		// needSwitchSubject is stored for the reply. Choice answers go out as a JSON array string,
		// so ["1","3"] becomes ["1","3"] in the "mystable" field. An empty choice list sends
		// nothing and moves directly; choice subjects without changes send nothing and do not
		// move.
		needSwitchSubject = isSwitchSubject;
		Map<String, String> map = new HashMap<String, String>();
		map.put("upid", upid);
		map.put("ppid", ppid);
		map.put("psid", psid);
		map.put("second", new StringBuilder(String.valueOf(timer.getTimeCount())).toString());
		if (4 != mSubjectType && hasChooseAnswerChanged) {
			if (answerList != null && answerList.size() > 0) {
				try {
					JSONArray mystableArray = new JSONArray();
					for (String myanswer : answerList) {
						mystableArray.add(myanswer);
					}
					map.put("mystable", mystableArray.toJSONString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				curSubjectInfo.setChooseAnswerList(answerList);
				commitChooseAnswer(map);
			} else {
				if (isSwitchSubject) {
					// 切换题目
					if (isToNextSubject) {
						showNextSubject();
					} else {
						showLastSubject();
					}
				}
			}
		} else if (4 == mSubjectType) {

			// Lists are written back to the subject only when non-empty, so removing the last
			// image leaves the subject's previous list in place.
			if (hasWritingAnswerChanged) {
				if (writingAnswerList != null && writingAnswerList.size() > 0) {
					curSubjectInfo.setWritingAnswerList(writingAnswerList);
				}
			}

			if (hasPhotoAnswerChanged) {
				if (photoAnswerList != null && photoAnswerList.size() > 0) {
					curSubjectInfo.setPhotoAnswerList(photoAnswerList);
				}
			}

			if (hasWritingAnswerChanged || hasPhotoAnswerChanged) {
				commitPicsAnswer(map, writingAnswerList, photoAnswerList);
			}
			// If no upload was sent and both image lists are empty there is no response that could
			// switch the subject, so the switch is done directly.
			if (isSwitchSubject && !hasWritingAnswerChanged && !hasPhotoAnswerChanged) {
				if ((writingAnswerList == null || writingAnswerList.size() == 0)
						&& (photoAnswerList == null || photoAnswerList.size() == 0)) {
					// 切换题目
					if (isToNextSubject) {
						showNextSubject();
					} else {
						showLastSubject();
					}
				}
			}
		}
	}

	/**
	 * 提交选择题答案
	 * 
	 * @param map
	 */
	private void commitChooseAnswer(Map<String, String> map) {
		// Shares the 1393 key with commitPicsAnswer, so both replies go through one handler
		// branch.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1393).toString());
		mapArgs.put("DataType", Constant.DataType.CommitSubjectAnswer);
		mapArgs.put("Callback", handler);
		mapArgs.put("args", map);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交图片答案
	 * 
	 * @param map
	 */
	private void commitPicsAnswer(Map<String, String> map, List<CategoryInfo> writingAnswerList,
			List<CategoryInfo> photoAnswerList) {
		// Image lists are attached under writingimgs and photoimgs only when non-empty.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1393).toString());
		mapArgs.put("DataType", Constant.DataType.CommitSubjectAnswer);
		mapArgs.put("Callback", handler);
		mapArgs.put("args", map);
		if (writingAnswerList != null && writingAnswerList.size() > 0) {
			mapArgs.put("writingimgs", writingAnswerList);
		}

		if (photoAnswerList != null && photoAnswerList.size() > 0) {
			mapArgs.put("photoimgs", photoAnswerList);
		}
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * An open write board is closed first. With no answered subject the activity finishes; when
	 * every subject is answered (10 of 10) the answers are saved with a correction offer,
	 * otherwise the student is asked to confirm.
	 */
	private void exit() {
		if (gwbv_board.getVisibility() == View.VISIBLE) {
			gwbv_board.exit();
		} else {
			if (doneSerialList == null || doneSerialList.size() == 0) {
				finish();
			} else {
				if (doneSerialList.size() == SmlSubjecAnswertList.size()) {// 全部做完，退出，弹出是否申请批改
					saveCurrentSubjectAndExit();
				} else {// 没做完，退出，弹出是否保存已作的答案并申请批改
					showNotCompleteDialog();
				}
			}
		}
	}

	/**
	 * 保存当前题目答案，退出或弹出申请批改对话框
	 */
	private void saveCurrentSubjectAndExit() {
		// commit(false) keeps the submit reply from switching subjects; the dialog or finish
		// follows right after sending, without waiting for the reply.
		if (4 != mSubjectType && hasChooseAnswerChanged) {
			commit(false);
			if (hasApplyCorrect) {
				finish();
			} else {
				showApplyCorrectDialog();
			}
		} else if (4 == mSubjectType) {
			if (hasWritingAnswerChanged || hasPhotoAnswerChanged) {
				commit(false);
			}
			if (hasApplyCorrect) {
				finish();
			} else {
				showApplyCorrectDialog();
			}
		} else {
			if (hasApplyCorrect) {
				finish();
			} else {
				showApplyCorrectDialog();
			}
		}
	}

	/**
	 * 完成当前考卷不完整，弹出是否尝试直接退出
	 */
	private void showNotCompleteDialog() {
		// Confirming goes through the same save path as a complete paper; cancelling keeps the
		// student on the screen.
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				saveCurrentSubjectAndExit();
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}

		};

		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(getString(R.string.exit_confirm));
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}

	/**
	 * 申请批改
	 */
	private void showApplyCorrectDialog() {
		// Confirming opens the paper correction request and leaves this screen open; cancelling
		// finishes the activity.
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				applyCorrectPaper();
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				finish();
				return true;
			}

		};

		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(getString(R.string.exit_apply_correct));
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
	}

	/**
	 * 监听图片更新
	 */
	class ImageListener implements OnImageUpdateListener {
		/**
		 * Remembers the handler and tag given at construction and, on each image update, sends
		 * ImageChanged with that tag when it is not null.
		 */
		String tag;
		Handler handler;

		ImageListener(Handler Invoker, String mapKey) {
			tag = mapKey;
			handler = Invoker;
		}

		public void OnImageUpdate() {
			if (tag != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
			}
		}
	}

	/**
	 * 选择题
	 */
	public class list_Adapter extends BaseAdapter {
		/**
		 * Holds an array snapshot of the list, but the AnswerInfo objects are shared, so selection
		 * changes made through chooseAnswerList appear after notifyDataSetChanged without a new
		 * setData.
		 */
		private LayoutInflater mInflater;
		private ViewHolder viewHolder;
		private Object[] data;

		public list_Adapter() {
			this.mInflater = LayoutInflater.from(mContext);
		}

		public void setData(List<AnswerInfo> data) {
			this.data = data.toArray();
		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int arg0) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A position outside the snapshot returns null.
			View view = null;
			if (position >= 0 && position < data.length) {
				AnswerInfo ansinfo = (AnswerInfo) data[position];

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.exam_answer_card_listitem, null);

					viewHolder = new ViewHolder();
					viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_seleted);
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				// Type 1 shows single-choice icons; other types use a different selected icon.
				if (1 == mSubjectType) {
					if (ansinfo.isSelected()) {
						viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti_sel);
					} else {
						viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti);
					}
				} else {
					if (ansinfo.isSelected()) {
						viewHolder.iv_select.setImageResource(R.drawable.icon_gongxiang_sel);
					} else {
						viewHolder.iv_select.setImageResource(R.drawable.icon_danxuanti);
					}
				}

				if (Validator.isEffective(ansinfo.getName())) {
					viewHolder.tv_name.setVisibility(View.VISIBLE);
					viewHolder.tv_name.setText(ansinfo.getName());
				} else {
					viewHolder.tv_name.setVisibility(View.GONE);
				}
				view = convertView;
			}
			return view;
		}

	}

	/**
	 * Caches the two views of a choice row in the row's tag so reused rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView tv_name;
		private ImageView iv_select;
	}

	/**
	 * The player is paused here and resumed in onResume, following the activity's visibility.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		player.onPause();
	}

	/**
	 * The back key always goes through exit(); every other key keeps the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the hash code used in onCreate, then stops the timer and releases the
		// loaded data, image notifier, player and write board.
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (answerpaperinfo != null) {
			answerpaperinfo.Release();
		}
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		if (player != null) {
			player.onDestroy();
		}
		if (gwbv_board != null) {
			gwbv_board.recycle();
		}
	}

}
