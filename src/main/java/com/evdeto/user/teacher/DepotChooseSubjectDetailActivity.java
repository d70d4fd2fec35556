/*
 * Displays one exam subject at a time with its question images, resolution images, score and an
 * optional listening mp3, and lets a teacher add the shown subject to a paper or remove it.
 * onCreate builds the handler, finds the views, wires listeners and reads the intent, then
 * StartGetData posts a paper or single-subject request to the application handler. Replies return
 * to the handler, which calls showContent, which in turn calls loadMp3File and
 * showSubjectAnswerInfo. The goSerial index, curSubjectInfo, psid and score are shared between
 * navigation, display and the title bar's add/remove button. Leaving by the back key or the left
 * title button returns mPpid as the result.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.download.DownLoadInfo;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.PaperAddInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectAnswertInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenMp3PlayerView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class DepotChooseSubjectDetailActivity extends BaseFragmentActivity {

	private String TAG = "CheckCorrectPaperResultActivity";
	/**
	 * The activity itself, used as the context for dialogs, intents and toasts.
	 */
	private Context mContext = this;

	private GenListView glv_subjects, glv_resolves;
	private TextView tv_last_subject;
	private TextView tv_next_subject;
	private TextView tv_paper_name;
	private GenImageTextView gitv_loading_mp3;
	private GenMp3PlayerView player;
	GenImageTextView failview;
	private ScrollView scrollview;
	private TextView tv_subject_score;
	private GenTitleBar tb_titlebar;
	private LinearLayout lL_bottom;

	private ProgressDialog pd_dialog;
	private AnswerPaperInfo answerpaperinfo;
	private GenListAdapter subjectImageAdapter, subjectResolveAdapter;
	private String filepath;
	/**
	 * Set in init to the activity's hashCode as text, then prefixed to every request's MapKey with
	 * "@" and the request number, for example "12345@1394".
	 */
	private String mKey;
	/**
	 * Starts from the "psid" extra and is replaced by each displayed subject's psid and by the
	 * psid in a successful 1452 reply; it is sent with add and delete requests.
	 */
	private String psid;
	/**
	 * Defaults to true when the extra is absent; it chooses the paper or single-subject request
	 * and whether the bottom navigation bar shows.
	 */
	private boolean isPaper;
	private List<SmlSubjectAnswertInfo> SmlSubjecAnswertList;
	/**
	 * Zero-based index into SmlSubjecAnswertList of the shown subject; it starts at 0, and the
	 * navigation methods keep it between 0 and size - 1.
	 */
	private int goSerial;
	private SmlSubjectAnswertInfo curSubjectInfo;
	private List<CategoryInfo> mSubjectImageList, mSubjectResolveList;
	private String score;
	private String ppid;
	/**
	 * Paper id that subjects are added to or removed from; it comes from the "mppid" extra or a
	 * 472 reply and is returned as the result on leaving.
	 */
	private String mPpid;
	/**
	 * True once the mp3 file is ready; showSubjectAnswerInfo uses it to choose between the player
	 * and the loading view.
	 */
	private boolean loadMp3Success = false;

	private Handler handler;
	private ImagesNotifyer imagesNotifyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depot_choose_subject_detail);

		imagesNotifyer = new ImagesNotifyer();
		// Shown only for add and remove requests; cancelling it finishes the activity.
		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
		pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				DepotChooseSubjectDetailActivity.this.finish();
			}
		});

		// Created on the main thread in onCreate, so server replies, image updates and download
		// completion are all handled on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// result of a server request
					case MessageConstant.SearchFinished:
						// Reply to the paper (1394) or single-subject (1395) request. An errCode
						// of "0" shows the content; "1" and "205" show the empty view with the
						// server message; "200" opens login; "202" opens the point purchase screen
						// with the point value parsed as a double; any other code shows the
						// network error image.
						if (1394 == msg.arg1 || 1395 == msg.arg1) {
							answerpaperinfo = (AnswerPaperInfo) msg.obj;
							if (answerpaperinfo != null) {
								if ("1".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false, R.drawable.bg_zanwuxinxi, answerpaperinfo.getMsg());
								} else if ("0".equals(answerpaperinfo.getErrCode())) {
									hideFailView();
									showContent(answerpaperinfo);
								} else if ("200".equals(answerpaperinfo.getErrCode())) {
									Intent intent = new Intent(mContext, LoginActivity.class);
									mContext.startActivity(intent);
								} else if ("202".equals(answerpaperinfo.getErrCode())) {
									Intent intent = new Intent(mContext, BuyPointActivity.class);
									intent.putExtra("point", DataConverter.parseDouble(answerpaperinfo.getPoint()));
									mContext.startActivity(intent);
								} else if ("205".equals(answerpaperinfo.getErrCode())) {
									showFailView(false, true, false, R.drawable.bg_zanwuxinxi, answerpaperinfo.getMsg());
								} else {
									showFailView(false, true, true, R.drawable.bg_wangluoyichang, getString(R.string.NetWorkException));
								}
							}
						} else if (1452 == msg.arg1) {
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							if ("0".equals(baseInfo.getErrCode())) {
								// After a successful add, the subject is marked chosen and stores
								// the server's psid, so a later remove sends that id.
								curSubjectInfo.setHasChoosedFromDepot(true);
								psid = baseInfo.getPsid();
								curSubjectInfo.setPsid(psid);
								updateTitleRightText(true);
							} else {
								HardWare.ToastShort(mContext, baseInfo.getMsg());
							}
						} else if (1453 == msg.arg1) {
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							if ("0".equals(baseInfo.getErrCode())) {
								curSubjectInfo.setHasChoosedFromDepot(false);
								updateTitleRightText(false);
							} else {
								HardWare.ToastShort(mContext, baseInfo.getMsg());
							}
						} else if (472 == msg.arg1) {
							// A 472 reply carries a paper id; if it is valid, the current subject
							// is submitted to that paper right away with the current psid and
							// score.
							PaperAddInfo mPaperAddInfo = (PaperAddInfo) msg.obj;
							if (mPaperAddInfo != null) {
								mPpid = mPaperAddInfo.getPpid();
								if (Validator.isEffective(mPpid)) {
									submitChoosedSubject(mPpid, psid, score);
								}
							} else {
								HardWare.ToastShort(mContext, getString(R.string.NetWorkException));
							}
						}
						break;
					// image loaded
					case MessageConstant.ImageChanged:
						// The tag names the image that changed; both adapters refresh because
						// either list may be showing it.
						String tag = (String) msg.obj;
						imagesNotifyer.UpdateView(tag);
						if (subjectImageAdapter != null) {
							subjectImageAdapter.notifyDataSetChanged();
						}
						if (subjectResolveAdapter != null) {
							subjectResolveAdapter.notifyDataSetChanged();
						}
						break;
					// request started
					case MessageConstant.SHOW_DIALOG:
						// Only add (1452) and remove (1453) requests use the dialog; the first
						// load uses the waiting view instead.
						if (1452 == msg.arg1 || 1453 == msg.arg1) {
							if (null != DepotChooseSubjectDetailActivity.this.pd_dialog && !DepotChooseSubjectDetailActivity.this.pd_dialog.isShowing()) {
								DepotChooseSubjectDetailActivity.this.pd_dialog.show();
							}
						}
						break;
					// request finished
					case MessageConstant.CLOSE_DIALOG:
						if (1452 == msg.arg1 || 1453 == msg.arg1) {
							DepotChooseSubjectDetailActivity.this.pd_dialog.dismiss();
						}
						break;
					// mp3 file is ready
					case MessageConstant.DownloadMsg.Finished:
						// filepath is set in loadMp3File before the download starts, so the player
						// only gets a path that has been set.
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

		// The order matters: findViews must run before init, which hides or shows lL_bottom, and
		// init must run before StartGetData because it sets isPaper, ppid, psid and mKey.
		findViews();
		setListeners();
		init();
		showWaitingView(mContext, R.anim.common_progress);
		StartGetData();
	}

	/**
	 * Also called by the fail view's click listener to retry the same request.
	 */
	private void StartGetData() {
		if (isPaper) {
			getPaperData();
		} else {
			getSubjectData();
		}
	}

	private void init() {
		mKey = hashCode() + "";
		Intent intent = getIntent();
		ppid = intent.getStringExtra("ppid");
		psid = intent.getStringExtra("psid");
		mPpid = intent.getStringExtra("mppid");
		// The previous/next bar is shown only in paper mode; a single subject has nothing to step
		// through.
		isPaper = intent.getBooleanExtra("ispaper", true);
		if (isPaper) {
			lL_bottom.setVisibility(View.VISIBLE);
		} else {
			lL_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.onResume();
	}

	private void findViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		lL_bottom = (LinearLayout) findViewById(R.id.lL_bottom);

		tv_last_subject = (TextView) findViewById(R.id.tv_last_subject);
		tv_next_subject = (TextView) findViewById(R.id.tv_next_subject);
		tv_paper_name = (TextView) findViewById(R.id.tv_paper_name);
		gitv_loading_mp3 = (GenImageTextView) findViewById(R.id.gitv_loading_mp3);
		player = (GenMp3PlayerView) findViewById(R.id.player);

		glv_subjects = (GenListView) findViewById(R.id.glv_subject);
		glv_resolves = (GenListView) findViewById(R.id.glv_resolves);
		tv_subject_score = (TextView) findViewById(R.id.tv_subject_score);
		failview = (GenImageTextView) findViewById(R.id.general_itv_failview);
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWaitingView(mContext, R.anim.common_progress);
				StartGetData();
			}
		});
	}

	private void showLoadingMp3WaitingView() {
		gitv_loading_mp3.setText("正在下载听力语音文件，请稍后...");
		gitv_loading_mp3.setImageResource(R.anim.common_progress);
		// Clears any running animation, then starts the frame animation if the progress drawable
		// is an AnimationDrawable.
		gitv_loading_mp3.getImageView().clearAnimation();
		if (gitv_loading_mp3.getImageView().getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) gitv_loading_mp3.getImageView().getDrawable()).start();
		}
		gitv_loading_mp3.setClickable(false);
		gitv_loading_mp3.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the previous/next buttons from goSerial before anything is drawn; for example, with 3
	 * subjects, goSerial 0 disables previous and enables next, and goSerial 2 disables next.
	 * loadMp3File runs before showSubjectAnswerInfo so loadMp3Success is already true for a cached
	 * file.
	 */
	private void showContent(AnswerPaperInfo info) {
		SmlSubjecAnswertList = info.getSubjectAnswerList();

		// A null or empty subject list leaves the screen as it was.
		if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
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

			PaperInfo paperInfo = info.getPaper();
			if (paperInfo != null) {
				loadMp3File(paperInfo);
				tv_paper_name.setText(paperInfo.getName());
			}

			showSubjectAnswerInfo(goSerial);
		}

	}

	/**
	 * The next-button check reads the field goSerial while the list lookup uses the parameter;
	 * every caller passes goSerial, so the two match.
	 */
	private void showSubjectAnswerInfo(int goserial) {
		if (SmlSubjecAnswertList != null && SmlSubjecAnswertList.size() > 0) {
			if (goSerial == SmlSubjecAnswertList.size() - 1) {
				tv_next_subject.setEnabled(false);
			}

			curSubjectInfo = SmlSubjecAnswertList.get(goserial);

			String url = curSubjectInfo.getListeningMp3Url();
			// This subject has no mp3 url, so playback pauses and both the player and the loading
			// view are hidden.
			if (!Validator.isEffective(url)) {
				player.onPause();
				gitv_loading_mp3.setVisibility(View.GONE);
				player.setVisibility(View.GONE);
			} else {
				// With a url, the player shows if the paper's mp3 is ready; otherwise the loading
				// view shows.
				if (loadMp3Success) {
					player.setVisibility(View.VISIBLE);
					gitv_loading_mp3.setVisibility(View.GONE);
				} else {
					player.setVisibility(View.GONE);
					gitv_loading_mp3.setVisibility(View.VISIBLE);
				}
			}

			// The displayed subject's psid and score become the values the title button sends.
			psid = curSubjectInfo.getPsid();
			updateTitleRightText(curSubjectInfo.isHasChoosedFromDepot());

			mSubjectImageList = curSubjectInfo.getSubjectImageList();
			showSubjectList(mSubjectImageList);

			mSubjectResolveList = curSubjectInfo.getSubjectResolveList();
			showSubjectResolveList(mSubjectResolveList);
			tv_subject_score.setText(curSubjectInfo.getScore());
			score = curSubjectInfo.getScore();
		} else {
			tv_last_subject.setEnabled(false);
			tv_next_subject.setEnabled(false);
		}
	}

	/**
	 * Only the first subject's url is checked and downloaded, so one mp3 serves every subject of
	 * the paper. The file name is the paper name with "/" replaced by "_", so "Unit 1/2" gives
	 * "Unit 1_2.mp3".
	 */
	private void loadMp3File(PaperInfo paperinfo) {
		if (null == paperinfo || SmlSubjecAnswertList == null || SmlSubjecAnswertList.size() <= 0) {
			return;
		}
		SmlSubjectAnswertInfo ssinfo = SmlSubjecAnswertList.get(0);
		String url = ssinfo.getListeningMp3Url();
		if (Validator.isEffective(url)) {
			String name = paperinfo.getName().replace("/", "_");
			DownLoadInfo mp3info = new DownLoadInfo(name + ".mp3", url, false);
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
			// A file that is already downloaded still posts Finished, so the player gets its path
			// through the same handler branch as a fresh download.
			if (mp3info.isFinished()) {
				loadMp3Success = true;
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
			} else {
				loadMp3Success = false;
				showLoadingMp3WaitingView();
				player.setVisibility(View.GONE);
				// The download is asynchronous. onLoadFinished posts Finished, while a failure
				// does nothing, so the loading view stays up.
				mp3info.startload();
			}
		}
	}

	// 显示图片列表信息。
	private void showSubjectList(List<CategoryInfo> subjectImageList) {
		if (subjectImageList != null && subjectImageList.size() > 0) {
			glv_subjects.setVisibility(View.VISIBLE);

			// The adapter is made once and reused for later subjects; setData swaps in the new
			// list.
			if (subjectImageAdapter == null) {
				subjectImageAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, mContext);
			}
			glv_subjects.setAdapter(subjectImageAdapter);
			subjectImageAdapter.setData(subjectImageList);
			subjectImageAdapter.notifyDataSetChanged();
		} else {
			glv_subjects.setVisibility(View.GONE);
		}
	}

	// 显示图片列表信息。
	private void showSubjectResolveList(List<CategoryInfo> subjectResovleList) {
		if (subjectResovleList != null && subjectResovleList.size() > 0) {
			glv_resolves.setVisibility(View.VISIBLE);

			if (subjectResolveAdapter == null) {
				subjectResolveAdapter = new GenListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, GenViewHolder.HolderType.SubjectImageItem, true, mContext);
			}
			glv_resolves.setAdapter(subjectResolveAdapter);
			subjectResolveAdapter.setData(subjectResovleList);
			subjectResolveAdapter.notifyDataSetChanged();
		} else {
			glv_resolves.setVisibility(View.GONE);
		}
	}

	/**
	 * The right title text shows whether the current subject is already chosen ("已选择本题") or can be
	 * chosen ("选择本题").
	 */
	private void updateTitleRightText(boolean curSubjectHasSelected) {
		if (curSubjectHasSelected) {
			tb_titlebar.setRightOperation("已选择本题");
		} else {
			tb_titlebar.setRightOperation("选择本题");
		}
	}

	private void setListeners() {
		// Returns mPpid as the result so the caller can refresh that paper; the back key does the
		// same.
		tb_titlebar.setLeftOperation("返回试卷列表", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ppid", mPpid);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a toggle: a chosen subject is removed, and any other subject is
				// submitted with the current mPpid, psid and score set by showSubjectAnswerInfo.
				if (curSubjectInfo.isHasChoosedFromDepot()) {
					deletePaperSubject(mPpid, psid);
				} else {
					submitChoosedSubject(mPpid, psid, score);
				}
			}
		});

		tv_last_subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLastSubject();
				scrollview.scrollTo(0, 0);
			}
		});

		tv_next_subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNextSubject();
				scrollview.scrollTo(0, 0);
			}
		});

		glv_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// Passes the whole image list, cast to a Parcelable ArrayList, with the tapped
				// position so the viewer opens at that image.
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mSubjectImageList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});

		glv_resolves.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mSubjectResolveList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Steps back, clamping at 0; for example, goSerial 1 becomes 0, the first subject shows and
	 * previous is disabled. Next is always re-enabled.
	 */
	private void showLastSubject() {
		goSerial--;
		if (goSerial < 0) {
			goSerial = 0;
		}
		showSubjectAnswerInfo(goSerial);
		if (goSerial == 0) {
			tv_last_subject.setEnabled(false);
		}
		tv_next_subject.setEnabled(true);
	}

	/**
	 * Steps forward. For example, with size 3 and goSerial 2, the index becomes 3, equals size and
	 * is reset to 2; the player is paused and hidden and next is disabled without redrawing. Any
	 * other index shows that subject.
	 */
	private void showNextSubject() {
		int size = SmlSubjecAnswertList.size();
		goSerial++;
		if (GenConstant.DEBUG) {
			Log.d("devuser", "showNextSubject size = " + size + "  goSerial=" + goSerial);
		}

		tv_last_subject.setEnabled(true);

		if (goSerial == size) {
			goSerial = size - 1;
			if (null != player) {
				player.onPause();
				player.setVisibility(View.GONE);
			}
			tv_next_subject.setEnabled(false);
		} else {
			showSubjectAnswerInfo(goSerial);
		}
	}

	/** 从服务器获取试卷题库 **/
	private void getPaperData() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getPaperData start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey ends in 1394, matching the handler branch that shows the paper.
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1394).toString());
		mapArgs.put("DataType", Constant.DataType.GetDoPaperInfo);
		mapArgs.put("Callback", handler);
		mapArgs.put("ppid", ppid);
		// The request goes to the application handler, and the result is delivered to the handler
		// passed as Callback.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/** 从服务器获取题库 **/
	private void getSubjectData() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetUserList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1395).toString());
		mapArgs.put("DataType", Constant.DataType.GetDoSubjectInfo);
		mapArgs.put("Callback", handler);
		mapArgs.put("psid", psid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/** 提交试卷选择的题 **/
	public void submitChoosedSubject(String ppid, String psid, String score) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1452).toString());
		mapArgs.put("DataType", Constant.DataType.CommitChoosedSubject);
		mapArgs.put("ppid", ppid);
		mapArgs.put("jpsid", psid);
		mapArgs.put("score", score);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/** 删除所选的题 **/
	public void deletePaperSubject(String ppid, String psid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1453).toString());
		mapArgs.put("DataType", Constant.DataType.DeleteTpaperSubject);
		mapArgs.put("ppid", ppid);
		mapArgs.put("psid", psid);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * When an image updates, posts ImageChanged with its tag to the given handler; a null tag
	 * posts nothing.
	 */
	class ImageListener implements OnImageUpdateListener {
		String tag;
		Handler handler;

		ImageListener(Handler Invoker, String mapKey) {
			tag = mapKey;
			handler = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			if (null != tag) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses with the activity and resumes in onResume.
		player.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the loaded paper data, clears the image notifier and destroys the player.
		super.onDestroy();
		if (answerpaperinfo != null)
			answerpaperinfo.Release();
		if (imagesNotifyer != null)
			imagesNotifyer.Clear();
		if (null != player) {
			player.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the left title button; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("ppid", mPpid);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
