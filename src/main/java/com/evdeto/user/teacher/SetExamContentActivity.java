/*
 * Edits an exam paper one subject at a time. Each subject has question and answer-explanation
 * images, drawn on the handwriting board or picked as photos, plus a type, an option count, the
 * chosen answers and a score from 0 to 100. The zero-based index mGoserial selects the shown
 * subject in smallSubjectInfoList; the paper-load reply (data type 472) fills that list from the
 * server, and showSubject copies one entry into the widgets. Buttons and dialogs set click_type,
 * run textChange and usually verifyInformation, and when hasChanged is set they submit the subject
 * (473) first. The 473 reply then performs the step that click_type names. Deleting reloads the
 * paper afterwards, and saving or publishing (477) is a separate request whose reply either toasts
 * or leaves the screen.
 */
package com.evdeto.user.teacher;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.exam.ExamDepotListActivity;
import com.evdeto.exam.GcWriteBoardView;
import com.evdeto.exam.info.PaperAddInfo;
import com.evdeto.exam.info.SmallSubjectInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.component.SetExamDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 出试卷内容界面
 */
public class SetExamContentActivity extends GenFragmentActivity {

	/**
	 * Paper id sent with every request. Save, publish and preview send their requests only while
	 * it is non-empty. The paper-load reply sets it when the paper comes back with no subjects and
	 * the index is 0.
	 */
	private String mPpid;
	/**
	 * Server id of the shown subject, cleared by getReset. An empty value means the subject is not
	 * stored yet, and the delete dialog then reloads the paper instead of asking the server to
	 * delete.
	 */
	private String mPsid;
	private String mName;
	private String mSchool;
	private String mYear;
	/**
	 * Paper total as text from the paper-load reply. Integer.valueOf parses it into mScore, so it
	 * must be numeric text.
	 */
	private String mTotalScore;
	private String mType;
	private String mTitle;
	private String mGrid;
	private String mYid;
	private String mCoid;
	private String mTid;
	private String mJprid;
	/**
	 * Zero-based index of the shown subject in smallSubjectInfo. While a new, not yet stored
	 * subject is being written, it equals the list size. The title shows it plus one, so index 2
	 * reads 第3题. The paper-load reply overwrites it unless a delete is pending.
	 */
	private int mGoserial = 0;
	private int mScore = 0;
	
	private TextView tv_question_type;
	
	private TextView tv_add_written_question;
	private GenGridView ggv_write_question;
	private TextView tv_add_picture_question;
	private GenGridView ggv_picture_question;
	
	private TextView tv_answer_type;
	
	private TextView tv_add_written_answer;
	private GenGridView ggv_written_answer;
	private TextView tv_add_picture_answer;
	private GenGridView ggv_picture_answer;
	
	private LinearLayout ll_single;
	private LinearLayout ll_multiple;
	private LinearLayout ll_jugde;
	private LinearLayout ll_depot_answer;
	
	private LinearLayout ll_question;
	private LinearLayout ll_answer;
	
	private TextView tv_single_add;
	private TextView tv_single_sub;
	private TextView tv_multiple_add;
	private TextView tv_multiple_sub;
	private TextView tv_score_add;
	private TextView tv_score_sub;
	private TextView tv_answer;
	
	private LinearLayout ll_single_a;
	private LinearLayout ll_single_b;
	private LinearLayout ll_single_c;
	private LinearLayout ll_single_d;
	private LinearLayout ll_single_e;
	private LinearLayout ll_single_f;
	private LinearLayout ll_single_g;
	private LinearLayout ll_single_h;
	
	private LinearLayout ll_multiple_a;
	private LinearLayout ll_multiple_b;
	private LinearLayout ll_multiple_c;
	private LinearLayout ll_multiple_d;
	private LinearLayout ll_multiple_e;
	private LinearLayout ll_multiple_f;
	private LinearLayout ll_multiple_g;
	private LinearLayout ll_multiple_h;
	
	private LinearLayout ll_judge_yes;
	private LinearLayout ll_judge_no;
	
	private EditText et_score;
	private EditText et_single_option_num;
	private EditText et_multiple_option_num;
	
	private TextView tv_total_score;
	/**
	 * Type of the shown subject. showSubjectType labels 1 single choice, 2 multiple choice, 3
	 * true/false, 4 fill-in, 5 worked answer and 7 reading. After the last subject, 11 sends the
	 * next step to ExamDepotListActivity instead of a blank subject.
	 */
	private int mSubjectType;
	
	private Button btn_save_paper;
	private Button btn_pulish_paper;
	private Button btn_compositor_paper;
	private Button btn_pre_subject;
	private Button btn_next_subject;
	private Button btn_delete_subject;
	
	/**
	 * Chooses which handwritten list the board's save callback fills. Only the two write-add
	 * buttons set it, before they open the board.
	 */
	private int mWriteType;
	/**
	 * Tells the picture callback whether a picked photo is a question image (type 13) or an answer
	 * image (type 15). Set by the button that opened the picker.
	 */
	private int mPhotoType;
	
	private GcWriteBoardView gwbv_board;
	/**
	 * Picture picker, added under fl_addpic in findViews. Its callback, set in setListener,
	 * receives each picked image.
	 */
	GenAddPictureFragment mAddpicFragment;
	
	/**
	 * Image lists of the shown subject: handwritten question (type 12), handwritten answer (14),
	 * photo question (13) and photo answer (15). getReset swaps in new empty lists, and
	 * showSubject takes the lists of the stored subject. The add buttons stop each list at 24
	 * items.
	 */
	private List<CategoryInfo> writeQuestionList;
	private List<CategoryInfo> writeAnswerList;
	private List<CategoryInfo> photoQuestionList;
	private List<CategoryInfo> photoAnswerList;
	
	/**
	 * Editable grid adapters for the four lists. questionImageAdapter and answerImageAdapter feed
	 * the read-only lists used for depot subjects.
	 */
	private GenListAdapter photoQuestionAdapter;
	private GenListAdapter photoAnswerAdapter;
	private GenListAdapter writeQuestionAdapter;
	private GenListAdapter writeAnswerAdapter;
	private GenListAdapter questionImageAdapter;
	private GenListAdapter answerImageAdapter;
	
	private GenListView glv_quesion;
	private GenListView glv_answer;
	private ScrollView sv_main;
	
	/**
	 * Set by any edit of the shown subject. When it is true, save and the step buttons call
	 * submitChange and clear it, and a step then waits for the 473 reply before moving.
	 */
	private boolean hasChanged = false;
	
	/**
	 * Index of the handwritten item being redrawn on the board, or -1 to append a new one. The
	 * board callbacks reset it to -1 after a save, a failure or a cancel.
	 */
	private int mwriteQuestionPositon = -1;
	private int mwriteAnswerPositon = -1;

	/**
	 * Subjects of the paper in order. The paper-load reply replaces it. The submit reply appends
	 * the shown subject when mGoserial is past the end of the list.
	 */
	private List<SmallSubjectInfo> smallSubjectInfoList;
	
	/**
	 * Outcome of the last verifyInformation call. The publish, sort, previous, next and preview
	 * paths test it before doing anything.
	 */
	private boolean isComplete;
	/**
	 * Set while a server delete is pending. The paper-load reply then keeps mGoserial instead of
	 * taking the server's index, and finishes the screen if no subjects remain.
	 */
	private boolean isDel;
	/**
	 * Set by the next button. A submit reply for a new subject then records lastSubjectType
	 * instead of mSubjectType. getReset clears it.
	 */
	private boolean isNext;
	
	/**
	 * Last option counts and score seen by textChange. They start at 4, 8 and 0, the same defaults
	 * getReset writes into the fields, so an untouched new subject is not marked changed.
	 */
	private int single_num = 4;
	private int multiple_num = 8;
	private int score_num = 0;
	
	/**
	 * Waiting dialog shown while the paper loads or a subject is submitted after a type change.
	 * The 472 and 473 replies dismiss it.
	 */
	private ProgressDialog pd_dialog;
	
	/**
	 * Picks what the 477 reply does. Save shows a toast; Publish opens the published list and
	 * closes this screen.
	 */
	private int mSavePublishType;
	
	/**
	 * The step to run once the submit reply arrives. Only pre, next, compositor and preview have a
	 * case there. Save, publish, delete and the -1 set by the back paths fall to the default and
	 * do nothing more.
	 */
	private int click_type;
	
	/**
	 * Chosen answers of the shown subject as option numbers "1" to "8", which stand for A to H.
	 * True/false uses "1" for yes and "2" for no. Sent as the JSON field right.
	 */
	private List<String> answerList;
	/**
	 * Stored record of the shown subject, or a fresh empty record while a new subject is written.
	 * verifyInformation reads its depot flag, getOtherTotalScore its psid, and the step buttons
	 * write its temp score.
	 */
	private SmallSubjectInfo smallSubjectInfo;
	
	/**
	 * Type that was in force before the SubjectType callback replaced mSubjectType. The pending
	 * submit stores the finished subject under this type.
	 */
	private int lastSubjectType;
	
	/**
	 * Values sent as the type field of the 477 request: 2 saves, 1 publishes.
	 */
	public interface SavePublish {
		public static final int Save = 2;
		public static final int Publish = 1;
	}
	
	/**
	 * Stored in mWriteType to route a finished drawing into the question or the answer list.
	 */
	public interface WriteType {
		public static final int WriteQuestion = 1;
		public static final int WriteAnswer = 2;
	}
	
	/**
	 * Stored in mPhotoType to route a picked photo into the question or the answer list.
	 */
	public interface PhotoType {
		public static final int PhotoQuestion = 1;
		public static final int PhotoAnswer = 2;
	}
	
	/**
	 * Values for click_type. Each names the step the submit reply should finish.
	 */
	public interface ClickType {
		public static final int save = 1;
		public static final int pulish = 2;
		public static final int compositor = 3;
		public static final int pre = 4;
		public static final int next = 5;
		public static final int del = 6;
		public static final int preview = 7;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_setexam_content;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// When the caller passes no subjectType, it falls back to 1, single choice. jprid is not
		// an extra: it comes from the selected-city setting.
		mSubjectType = intent.getIntExtra("subjectType", 1);
		mPpid = intent.getStringExtra("ppid");
		mYid = intent.getStringExtra("yid");
		mGrid = intent.getStringExtra("grid");
		mCoid = intent.getStringExtra("coid");
		mTid = intent.getStringExtra("tid");
		mName = intent.getStringExtra("name");
		mSchool = intent.getStringExtra("school");
		mYear = intent.getStringExtra("year");
		mType = intent.getStringExtra("type");
		mTitle = intent.getStringExtra("title");
		mJprid = GenConfigure.getSelectedCityId(mContext);
	}

	@Override
	protected View findViews() {
		
		tv_question_type = (TextView) findViewById(R.id.tv_question_type);
		tv_add_written_question = (TextView)findViewById(R.id.tv_add_written_question);
		ggv_write_question = (GenGridView)findViewById(R.id.ggv_write_question);
		tv_add_picture_question = (TextView)findViewById(R.id.tv_add_picture_question);
		ggv_picture_question = (GenGridView)findViewById(R.id.ggv_picture_question);
		
		tv_answer_type = (TextView)findViewById(R.id.tv_answer_type);
		tv_add_written_answer = (TextView)findViewById(R.id.tv_add_written_answer);
		ggv_written_answer = (GenGridView)findViewById(R.id.ggv_written_answer);
		tv_add_picture_answer = (TextView)findViewById(R.id.tv_add_picture_answer);
		ggv_picture_answer = (GenGridView)findViewById(R.id.ggv_picture_answer);
		
		ll_single = (LinearLayout) findViewById(R.id.ll_single);
		tv_single_add = (TextView) findViewById(R.id.tv_single_add);
		et_single_option_num = (EditText) findViewById(R.id.et_single_option_num);
		tv_single_sub = (TextView) findViewById(R.id.tv_single_sub);
		ll_single_a = (LinearLayout) findViewById(R.id.ll_single_a);
		ll_single_b = (LinearLayout) findViewById(R.id.ll_single_b);
		ll_single_c = (LinearLayout) findViewById(R.id.ll_single_c);
		ll_single_d = (LinearLayout) findViewById(R.id.ll_single_d);
		ll_single_e = (LinearLayout) findViewById(R.id.ll_single_e);
		ll_single_f = (LinearLayout) findViewById(R.id.ll_single_f);
		ll_single_g = (LinearLayout) findViewById(R.id.ll_single_g);
		ll_single_h = (LinearLayout) findViewById(R.id.ll_single_h);
		
		ll_multiple = (LinearLayout) findViewById(R.id.ll_multiple);
		tv_multiple_add = (TextView) findViewById(R.id.tv_multiple_add);
		et_multiple_option_num = (EditText) findViewById(R.id.et_multiple_option_num);
		tv_multiple_sub = (TextView) findViewById(R.id.tv_multiple_sub);
		ll_multiple_a = (LinearLayout) findViewById(R.id.ll_multiple_a);
		ll_multiple_b = (LinearLayout) findViewById(R.id.ll_multiple_b);
		ll_multiple_c = (LinearLayout) findViewById(R.id.ll_multiple_c);
		ll_multiple_d = (LinearLayout) findViewById(R.id.ll_multiple_d);
		ll_multiple_e = (LinearLayout) findViewById(R.id.ll_multiple_e);
		ll_multiple_f = (LinearLayout) findViewById(R.id.ll_multiple_f);
		ll_multiple_g = (LinearLayout) findViewById(R.id.ll_multiple_g);
		ll_multiple_h = (LinearLayout) findViewById(R.id.ll_multiple_h);
		ll_jugde = (LinearLayout) findViewById(R.id.ll_jugde);
		ll_judge_yes = (LinearLayout) findViewById(R.id.ll_jugde_yes);
		ll_judge_no = (LinearLayout) findViewById(R.id.ll_jugde_no);
		
		et_score = (EditText) findViewById(R.id.et_score);
		tv_total_score = (TextView) findViewById(R.id.tv_total_score);
		
		btn_save_paper = (Button) findViewById(R.id.btn_save_paper);
		btn_pulish_paper = (Button) findViewById(R.id.btn_pulish_paper);
		btn_compositor_paper = (Button) findViewById(R.id.btn_compositor_paper);
		btn_pre_subject = (Button) findViewById(R.id.btn_pre_subject);
		btn_next_subject = (Button) findViewById(R.id.btn_next_subject);
		btn_delete_subject = (Button) findViewById(R.id.btn_delete_subject);
		
		gwbv_board = (GcWriteBoardView) findViewById(R.id.gwbv_board);
		// Pen colour for the board. The grid item clicks set the same colour again before loading
		// an existing drawing.
		gwbv_board.setPenColor(getResources().getColor(R.color.color_12));
		tv_score_add = (TextView) findViewById(R.id.tv_score_add);
		tv_score_sub = (TextView) findViewById(R.id.tv_score_sub);
		
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		glv_quesion = (GenListView) findViewById(R.id.glv_question);
		glv_answer = (GenListView) findViewById(R.id.glv_answer);
		
		sv_main = (ScrollView) findViewById(R.id.sv_main);
		
		ll_depot_answer = (LinearLayout) findViewById(R.id.ll_depot_answer);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		
		// The back key can cancel the waiting dialog, and cancelling finishes the whole screen,
		// not just the request.
		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
		pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Empty until the paper-load reply arrives, so isTheNewSubject treats the first subject as
		// new.
		smallSubjectInfoList = new ArrayList<SmallSubjectInfo>();
		
		// Each adapter gets mHandler. onOtherCallback handles the ListItemOperate messages that
		// carry a CategoryInfo, including image deletion.
		writeAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
				true, mContext);
		writeAnswerAdapter.setCheckFalseItem(true);
		ggv_written_answer.setAdapter(writeAnswerAdapter);
		
		writeQuestionAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
				true, mContext);
		writeQuestionAdapter.setCheckFalseItem(true);
		ggv_write_question.setAdapter(writeQuestionAdapter);
		
		photoAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
				true, mContext);
		photoAnswerAdapter.setCheckFalseItem(true);
		ggv_picture_answer.setAdapter(photoAnswerAdapter);
		
		photoQuestionAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
				true, mContext);
		photoQuestionAdapter.setCheckFalseItem(true);
		ggv_picture_question.setAdapter(photoQuestionAdapter);
		
		// Read-only lists for depot subjects. There, the question images or answer images show
		// merged in one list instead of the editable grids.
		questionImageAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem,
				true, mContext);
		glv_quesion.setAdapter(questionImageAdapter);
		answerImageAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.SubjectImageItem,
				true, mContext);
		glv_answer.setAdapter(answerImageAdapter);
		
		// The picker fragment goes under fl_addpic. maxnum 24 matches the per-list limit the add
		// buttons check, and MaxImgWidth 896 is passed as the width bound for picked images.
		FragmentTransaction transaction = ((BaseFragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("MaxImgWidth", 896);
		bundle.putInt("maxnum", 24);
		mAddpicFragment.setArguments(bundle);
		transaction.add(R.id.fl_addpic, mAddpicFragment);
		
		// If commit throws, the exception is only printed and the fragment stays unattached.
		// setListener still installs its callback.
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void setListener() {
		
		tv_add_written_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 24 matches the picker's maxnum. A null list counts as empty, so the board still
				// opens.
				if (writeQuestionList != null && writeQuestionList.size() >= 24) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext,
									R.string.add_max_24_pics));
				} else {
					// The board is cleared before it is shown, so a new drawing never starts on
					// top of the last one.
					mWriteType = WriteType.WriteQuestion;
					gwbv_board.reset();
					gwbv_board.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv_add_picture_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same 24-item limit applies to photo questions. mPhotoType is set before the
				// picker dialog opens, so the callback knows where the photo goes.
				if (photoQuestionList != null && photoQuestionList.size() >= 24) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext,
									R.string.add_max_24_pics));
				} else {
					mPhotoType = PhotoType.PhotoQuestion;
					mAddpicFragment.showSelecetedDialog();
				}
			}
		});
		
		tv_add_written_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (writeAnswerList != null && writeAnswerList.size() >= 24) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext,
									R.string.add_max_24_pics));
				} else {
					mWriteType = WriteType.WriteAnswer;
					gwbv_board.reset();
					gwbv_board.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv_add_picture_answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Answer photos follow the same rule. The callback files the result as type 15.
				if (photoAnswerList != null && photoAnswerList.size() >= 24) {
					HardWare.ToastShort(mContext,
							HardWare.getString(mContext,
									R.string.add_max_24_pics));
				} else {
					mPhotoType = PhotoType.PhotoAnswer;
					mAddpicFragment.showSelecetedDialog();
				}
			}
		});
		
		mAddpicFragment
		.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {
			
			@Override
			public boolean onAddPicture(ImageAble pic, int count) {
				// A null picture adds nothing, and the count argument is not used. Every added
				// picture marks the subject changed and enables publish and preview, even before
				// the subject passes verifyInformation.
				if (pic != null) {
					CategoryInfo categoryinfo = new CategoryInfo();
					categoryinfo.setLocalImagePath(pic.getImageFilePath(), Constant.ScaleType.ThumNail, true);
					hasChanged = true;
					btn_pulish_paper.setEnabled(true);
					tb_titlebar.setRightEnableTextColor(true);
					tb_titlebar.setRightOperateEnable(true);
					
					if (mPhotoType == PhotoType.PhotoQuestion) {
						// 13 marks a photo question and 15 a photo answer. showDeleteDialog uses
						// these numbers to find the list an item is removed from.
						categoryinfo.setType(13);
						if (photoQuestionList == null) {
							photoQuestionList = new ArrayList<CategoryInfo>();
						}
						photoQuestionList.add(categoryinfo);
						photoQuestionAdapter.setData(photoQuestionList);
						photoQuestionAdapter.notifyDataSetChanged();
						ggv_picture_question.setVisibility(View.VISIBLE);
					} else if (mPhotoType == PhotoType.PhotoAnswer) {
						categoryinfo.setType(15);
						if (photoAnswerList == null) {
							photoAnswerList = new ArrayList<CategoryInfo>();
						}
						photoAnswerList.add(categoryinfo);
						photoAnswerAdapter.setData(photoAnswerList);
						photoAnswerAdapter.notifyDataSetChanged();
						ggv_picture_answer.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
		
		gwbv_board.setOnSaveCallback(new OnOperateListener() {
			
			@Override
			public boolean onSuccess(Object... args) {
				// args[0] is the local path of the saved drawing. With a stored position the
				// drawing replaces that item in place: redrawing item 1 of three keeps it at index
				// 1. Otherwise it is appended.
				gwbv_board.setVisibility(View.GONE);
				gwbv_board.reset();
				String localpath = (String)args[0];
				CategoryInfo categoryinfo = new CategoryInfo();
				categoryinfo.setLocalImagePath(localpath, Constant.ScaleType.ThumNail, true);
				hasChanged = true;
				btn_pulish_paper.setEnabled(true);
				tb_titlebar.setRightEnableTextColor(true);
				tb_titlebar.setRightOperateEnable(true);
				if (mWriteType == WriteType.WriteQuestion) {
					// 12 marks a handwritten question and 14 a handwritten answer, the same
					// numbers showDeleteDialog dispatches on.
					categoryinfo.setType(12);
					if (mwriteQuestionPositon >= 0) {
						writeQuestionList.remove(mwriteQuestionPositon);
						writeQuestionList.add(mwriteQuestionPositon, categoryinfo);
						mwriteQuestionPositon = -1;
					} else {
						if (writeQuestionList == null) {
							writeQuestionList = new ArrayList<CategoryInfo>();
						}
						writeQuestionList.add(categoryinfo);
					}
					writeQuestionAdapter.setData(writeQuestionList);
					writeQuestionAdapter.notifyDataSetChanged();
					ggv_write_question.setVisibility(View.VISIBLE);
					
				} else if (mWriteType == WriteType.WriteAnswer) {
					categoryinfo.setType(14);
					if (mwriteAnswerPositon >= 0) {
						writeAnswerList.remove(mwriteAnswerPositon);
						writeAnswerList.add(mwriteAnswerPositon, categoryinfo);
						mwriteAnswerPositon = -1;
					} else {
						if (writeAnswerList == null) {
							writeAnswerList = new ArrayList<CategoryInfo>();
						}
						writeAnswerList.add(categoryinfo);
					}
					writeAnswerAdapter.setData(writeAnswerList);
					writeAnswerAdapter.notifyDataSetChanged();
					ggv_written_answer.setVisibility(View.VISIBLE);
				}
				return true;
			}
			
			@Override
			public boolean onFail(Object... args) {
				// On a failure or a cancel the edit position is dropped, so the next save appends
				// instead of replacing an old item. onFail returns false and onCancel returns
				// true.
				if (mWriteType == WriteType.WriteQuestion) {
					mwriteQuestionPositon = -1;
				} else if (mWriteType == WriteType.WriteAnswer) {
					mwriteAnswerPositon = -1;
				}
				return false;
			}
			
			@Override
			public boolean onCancel(Object... args) {
				if (mWriteType == WriteType.WriteQuestion) {
					mwriteQuestionPositon = -1;
				} else if (mWriteType == WriteType.WriteAnswer) {
					mwriteAnswerPositon = -1;
				}
				return true;
			}
		});
		
		ggv_write_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked index is kept so that saving the board replaces this item. The image
				// loads unsampled at full scale, and the pen colour is restored before editing.
				mwriteQuestionPositon = position;
				gwbv_board.setPenColor(getResources().getColor(
						R.color.color_12));
				CategoryInfo categoryinfo = writeQuestionList.get(position);
				categoryinfo.setScaleType(Constant.ScaleType.NormalNoSample);
				gwbv_board.setData(categoryinfo);
				gwbv_board.setVisibility(View.VISIBLE);
			}
		});
		
		ggv_written_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				// The same edit flow for handwritten answers. The saved drawing replaces the item
				// at mwriteAnswerPositon.
				mwriteAnswerPositon = position;
				gwbv_board.setPenColor(getResources().getColor(
						R.color.color_12));
				CategoryInfo categoryinfo = writeAnswerList.get(position);
				categoryinfo.setScaleType(Constant.ScaleType.NormalNoSample);
				gwbv_board.setData(categoryinfo);
				gwbv_board.setVisibility(View.VISIBLE);
			}
		});
		ggv_picture_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Photos cannot be edited. A click opens the viewer with just this one image, at
				// position 0.
				CategoryInfo categoryinfo = photoQuestionList.get(position);
				List<CategoryInfo> cateList = new ArrayList<CategoryInfo>();
				cateList.add(categoryinfo);
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) cateList);
				intent.putExtra("cur_pos", 0);
				startActivity(intent);
			}
		});
		ggv_picture_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CategoryInfo categoryinfo = photoAnswerList.get(position);
				List<CategoryInfo> cateList = new ArrayList<CategoryInfo>();
				cateList.add(categoryinfo);
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) cateList);
				intent.putExtra("cur_pos", 0);
				startActivity(intent);
			}
		});
		
		// Multiple-choice options toggle their own number in answerList: A is "1" and H is "8".
		ll_multiple_a.setOnClickListener(new IsClick("1"));
		ll_multiple_b.setOnClickListener(new IsClick("2"));
		ll_multiple_c.setOnClickListener(new IsClick("3"));
		ll_multiple_d.setOnClickListener(new IsClick("4"));
		ll_multiple_e.setOnClickListener(new IsClick("5"));
		ll_multiple_f.setOnClickListener(new IsClick("6"));
		ll_multiple_g.setOnClickListener(new IsClick("7"));
		ll_multiple_h.setOnClickListener(new IsClick("8"));
		
		// Each stepper moves its field by one and disables itself when it reaches its bound: 2 to
		// 8 for option counts, 0 to 100 for the score.
		tv_single_add.setOnClickListener(new OptionChick(tv_single_add, et_single_option_num,true,8));
		tv_single_sub.setOnClickListener(new OptionChick(tv_single_sub, et_single_option_num,false,2));
		
		tv_score_add.setOnClickListener(new OptionChick(tv_score_add, et_score,true,100));
		tv_score_sub.setOnClickListener(new OptionChick(tv_score_sub, et_score,false,0));
		
		tv_multiple_add.setOnClickListener(new OptionChick(tv_multiple_add, et_multiple_option_num,true,8));
		tv_multiple_sub.setOnClickListener(new OptionChick(tv_multiple_sub, et_multiple_option_num,false,2));
		
		// The watchers set both plus and minus from the field value after every change, typed or
		// stepped. A score of 100 disables plus, 0 disables minus, and an empty field disables
		// both.
		et_single_option_num.addTextChangedListener(new OptionTextWatch(et_single_option_num,2,8,tv_single_add,tv_single_sub));
		et_multiple_option_num.addTextChangedListener(new OptionTextWatch(et_multiple_option_num,2,8,tv_multiple_add,tv_multiple_sub));
		et_score.addTextChangedListener(new OptionTextWatch(et_score,0,100,tv_score_add,tv_score_sub));
		
		// Single choice keeps exactly one option selected. Each click selects only its own option
		// and replaces answerList with its number, so clicking C leaves ["3"].
		ll_single_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(true);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("1");
			}
		});
		ll_single_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(true);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("2");
			}
		});
		ll_single_c.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(true);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("3");
			}
		});
		ll_single_d.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(true);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("4");
			}
		});
		ll_single_e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(true);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("5");
			}
		});
		ll_single_f.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(true);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("6");
			}
		});
		ll_single_g.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(true);
				ll_single_h.setSelected(false);
				
				answerList.clear();
				answerList.add("7");
			}
		});
		ll_single_h.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(true);
				
				answerList.clear();
				answerList.add("8");
			}
		});
		// True/false keeps one answer: "1" for yes, "2" for no.
		ll_judge_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_judge_yes.setSelected(true);
				ll_judge_no.setSelected(false);
				
				answerList.clear();
				answerList.add("1");
			}
		});
		ll_judge_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hasChanged = true;
				ll_judge_no.setSelected(true);
				ll_judge_yes.setSelected(false);
				
				answerList.clear();
				answerList.add("2");
			}
		});
		
		btn_save_paper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防止重复点击保存
				btn_save_paper.setEnabled(false);
				// Save runs no verifyInformation check, unlike publish and the step buttons. The
				// 477 reply re-enables the button; when there is no paper id, no request goes out,
				// so the button is re-enabled here.
				click_type = ClickType.save;
				et_score.clearFocus();
				// Focus is cleared first, then textChange catches counts and scores that were
				// typed rather than stepped, so they still mark the subject changed.
				textChange();
				
				if (hasChanged) {
					// The save request follows at once; it does not wait for the submit reply.
					submitChange();
					hasChanged = false;
					
				}
				
				mSavePublishType = SavePublish.Save;
				if (Validator.isEffective(mPpid)) {
					getSavePublish(mPpid, String.valueOf(mSavePublishType));
				} else {
					btn_save_paper.setEnabled(true);
				}
			}
		});
		btn_pulish_paper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click_type = ClickType.pulish;
				et_score.clearFocus();
				textChange();
				
				// Publishing needs a complete subject. The confirm dialog's first button sends the
				// 477 publish request, and its reply opens the published list.
				isComplete = verifyInformation();
				if (isComplete) {
				
				if (hasChanged) {
					submitChange();
					hasChanged = false;
				}
				
				GenIntroDialog dialog;
				dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null) {

					@Override
					public boolean onClickFirstBtn() {
						mSavePublishType = SavePublish.Publish;
						if (Validator.isEffective(mPpid)) {
							getSavePublish(mPpid, String.valueOf(mSavePublishType));
						}
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						dismiss();
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("");
				
				// The message counts subjects up to the current index inclusive: at mGoserial 2 it
				// shows 3. Any check below that the shown subject fails lowers the count back to
				// mGoserial.
				int num = mGoserial + 1;
				// An empty handwritten-question list together with an empty photo-answer list
				// drops the shown subject from the count.
				if (writeQuestionList.size() == 0 && photoAnswerList.size() == 0) {
					num = mGoserial;
				} 
				if (mSubjectType == 1) {
					// Integer.valueOf throws if the option-count field is empty or not a number.
					int option = Integer.valueOf(et_single_option_num.getText().toString());
					if (option < 2 || option > 8) {
						num = mGoserial;
					}
					if (answerList.size() <= 0) {
						num = mGoserial;
					}
				}  else if (mSubjectType == 2) {
					int option = Integer.valueOf(et_multiple_option_num.getText().toString());
					if (option < 2 || option > 8) {
						num = mGoserial;
					}
					if (answerList.size() <= 0) {
						num = mGoserial;
					}
				} else if (mSubjectType == 3) {
					if (answerList.size() <= 0) {
						num = mGoserial;
					}
				}
				
				// A score of 0 also leaves the current subject out of the count. An empty field
				// counts as 0.
				int score = DataConverter.parseInt(et_score.getText().toString());
				if (score <= 0 || score > 100) {
					num = mGoserial;
				}
				
				dialog.setTitleStr(mName);
				dialog.setMessage("\n共" + num + "题\n要发布吗？");
				dialog.setFirstText("确定");
				dialog.setSecoundText("取消");
				dialog.setSecoundText(getString(R.string.cancel));
				}
			}
		});
		btn_compositor_paper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sort list needs the shown subject stored first. With changes, the 473 reply
				// opens it; without changes it opens here. It returns through onActivityResult
				// with Refresh.
				et_score.clearFocus();
				textChange();
				
				isComplete = verifyInformation();
				if (isComplete) {
				click_type = ClickType.compositor;
				if (hasChanged) {
					submitChange();
					hasChanged = false;
				} else {
					Intent intent = new Intent(mContext, PaperSortListActivity.class);
					intent.putExtra("ppid", mPpid);
					intent.putExtra("yid", mYid);
					intent.putExtra("grid", mGrid);
					intent.putExtra("coid", mCoid);
					intent.putExtra("tid", mTid);
					intent.putExtra("ppid", mPpid);
					intent.putExtra("name", mName);
					intent.putExtra("school", mSchool);
					startActivityForResult(intent, Constant.CommonIntent.Refresh);
				}
				}
			}
		});
		btn_pre_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click_type = ClickType.pre;
				et_score.clearFocus();
				
				// The shown score is copied into the stored record's temp score before leaving, so
				// getTotalScore counts the edited value. A new subject has no stored record yet,
				// so it is skipped.
				if (!isTheNewSubject()) {
					smallSubjectInfo.setTempscore(et_score.getText().toString());
				}
				
				textChange();
				
				isComplete = verifyInformation();
				if (isComplete) {
				
				// With changes, the submit reply moves back one subject. Without changes the move
				// happens here, and the total is recomputed from the stored temp scores.
				if (hasChanged) {
					submitChange();
					hasChanged = false;
				if (GenConstant.DEBUG) {
					Log.e("TotalScore", "aaaa btn_pre_subject");
					}
				} else {
					mGoserial = mGoserial - 1;
					showSubject(mGoserial);
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "bbbbb btn_pre_subject");
						}
					tv_total_score.setText(String.valueOf(getTotalScore()));
				}
				}
			}
		});
		btn_next_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click_type = ClickType.next;
				
				// Index 98 is the 99th subject, the most allowed, so next is refused there.
				if (mGoserial == 98) {
					HardWare.ToastLong(mContext, "最多出99题");
				} else {
				
				if (!isTheNewSubject()) {
					smallSubjectInfo.setTempscore(et_score.getText().toString());
				}
				
				et_score.clearFocus();
				isNext = true;
				textChange();
				
				isComplete = verifyInformation();
				if (isComplete) {
				
				// The type dialog opens when the shown subject is the last stored one or is new.
				// SetExamDialog gets mHandler and the next subject's index. onOtherCallback
				// handles the SubjectType message: it takes the new type, then submits this
				// subject.
				if (mGoserial >= smallSubjectInfoList.size() - 1) {
					
					showSetExamDialog(mGoserial + 1);
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "eee btn_next_subject");
						}
				} else {
				
				// Between stored subjects, changes are submitted and the reply moves forward.
				// Without changes, the next stored subject shows at once.
				if (hasChanged) {
					
					submitChange();
					hasChanged = false;
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "ccccc btn_next_subject");
						}
				} else {
					mGoserial = mGoserial + 1;
					showSubject(mGoserial);
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "dddd btn_next_subject");
						}
				}
			}
			}
				}
		
			}
		});
		btn_delete_subject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click_type = ClickType.del;
				et_score.clearFocus();
				GenIntroDialog dialog;
				dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null) {

					@Override
					public boolean onClickFirstBtn() {
						// A stored subject is deleted on the server, and the delete reply reloads
						// the paper. An unsaved new subject has nothing to delete: on the first
						// subject the screen closes; otherwise the paper reloads, dropping the
						// draft, and shows the index the server returns.
						if (Validator.isEffective(mPsid)) {
							isDel = true;
							subjectDel();
						} else {
							if (mGoserial == 0) {
								finish();
							} else {
								paperadd();
							}
						}
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						// Cancelling also clears isDel, so a later paper load takes the server's
						// index again.
						dismiss();
						isDel = false;
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage("确定要删除吗？");
				dialog.setFirstText("确定");
				dialog.setSecoundText("取消");
				dialog.setSecoundText(getString(R.string.cancel));
			}
		});
		
		// Adds a second watcher to et_score, besides the OptionTextWatch, to clamp the value and
		// refresh the total.
		setRegion(et_score);
	}
	
	/**
	 * Caps the score at 100 and shows the running total: the other stored subjects' temp scores
	 * plus the typed value. Stored 10, 20 and 30, with the 20 subject shown and 25 typed, gives 10
	 * + 30 + 25 = 65. Typing 150 writes 100 back, which fires this watcher again with 100.
	 */
	private void setRegion(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int ss = DataConverter.parseInt(s.toString());
				if (ss > 100) {
					ss = 100;
					et.setText(ss + "");
				}
				if (GenConstant.DEBUG) {
					Log.e("TotalScore", "fffff ss = " + ss);
				}
				tv_total_score.setText(String.valueOf(getOtherTotalScore() + ss));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void init() {
		// getReset sets up a blank subject first. With a paper id the paper loads behind the
		// waiting dialog, and the reply replaces the blank with the stored subject. Without one,
		// publish stays disabled.
		getReset();
		if (Validator.isEffective(mPpid)) {
			if (pd_dialog != null && !pd_dialog.isShowing()) {
				pd_dialog.show();
			}
			paperadd();
			btn_pulish_paper.setEnabled(true);
		} else {
			btn_pulish_paper.setEnabled(false);
		}
		// The title-bar back button and the back key share one leave dialog. Confirming submits
		// pending changes, sends a save, and finishes without waiting for either reply. click_type
		// -1 keeps a late submit reply from moving to another subject.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_type = -1;
				GenIntroDialog dialog;
				dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null) {

					@Override
					public boolean onClickFirstBtn() {
						//保存页面，关闭该页面
						
						textChange();
						
						if (hasChanged) {
							submitChange();
							hasChanged = false;
						}
						
						mSavePublishType = SavePublish.Save;
						if (Validator.isEffective(mPpid)) {
							getSavePublish(mPpid, String.valueOf(mSavePublishType));
						}
						
						finish();
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						dismiss();
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage("试卷还没发布确定要离开吗？");
				dialog.setFirstText("确定");
				dialog.setSecoundText("取消");
				dialog.setSecoundText(getString(R.string.cancel));
			}
		});
		// Preview needs a complete subject. With changes, the submit reply opens the preview page.
		// Without changes it opens here with the server's preview URL for the paper.
		tb_titlebar.setRightOperation(getString(R.string.preview_paper),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textChange();
						
						isComplete = verifyInformation();
						if (isComplete) {
						click_type = ClickType.preview;
						
						if (GenConstant.DEBUG) {
							Log.e("jb", "hasChanged____" + hasChanged);
						}
						
						if (hasChanged) {
							submitChange();
							hasChanged = false;
						}
						else {
							String url = RemoteServer.getPaperPreviewUrl(
									mContext, mPpid, 0);
							Intent intent = new Intent(mContext,
									GenSmartHtmlActivity.class);
							intent.putExtra("url", url);
							intent.putExtra(
									"title",
									HardWare.getString(mContext,
											R.string.preview_paper));
							startActivity(intent);
						}
				}
			}
		});
	}

	/**
	 * Title text for a zero-based index: 0 gives 第1题.
	 */
	private String getSubjectSerial(int serial) {
		return "第" + (serial + 1) + "题";
	}
	
	/**
	 * Turns every widget and per-subject field into a blank new subject of type mSubjectType at
	 * index mGoserial. Writing the default field values fires the text watchers, which refresh the
	 * plus and minus buttons and the total.
	 */
	public void getReset() {
		
		// Scrolls the form back to the top, so each subject starts at its first field.
		sv_main.scrollTo(-1, 0);
		
		mPsid = null;
		isDel = false;
		isNext = false;
		
		answerList = new ArrayList<String>();
		
		hasChanged = false;
		
		single_num = 4;
		multiple_num = 8;
		score_num = 0;
		
		smallSubjectInfo = new SmallSubjectInfo();
		
		// Publish and preview stay off until an image is added or a stored subject with images is
		// shown.
		btn_pulish_paper.setEnabled(false);
		tb_titlebar.setRightEnableTextColor(false);
		tb_titlebar.setRightOperateEnable(false);
		ll_single_a.setSelected(false);
		ll_single_b.setSelected(false);
		ll_single_c.setSelected(false);
		ll_single_d.setSelected(false);
		ll_single_e.setSelected(false);
		ll_single_f.setSelected(false);
		ll_single_g.setSelected(false);
		ll_single_h.setSelected(false);
		
		// A fresh single-choice subject shows A to D, matching the default count of 4 written
		// below.
		ll_single_a.setVisibility(View.VISIBLE);
		ll_single_b.setVisibility(View.VISIBLE);
		ll_single_c.setVisibility(View.VISIBLE);
		ll_single_d.setVisibility(View.VISIBLE);
		ll_single_e.setVisibility(View.GONE);
		ll_single_f.setVisibility(View.GONE);
		ll_single_g.setVisibility(View.GONE);
		ll_single_h.setVisibility(View.GONE);
		
		ll_multiple_a.setSelected(false);
		ll_multiple_b.setSelected(false);
		ll_multiple_c.setSelected(false);
		ll_multiple_d.setSelected(false);
		ll_multiple_e.setSelected(false);
		ll_multiple_f.setSelected(false);
		ll_multiple_g.setSelected(false);
		ll_multiple_h.setSelected(false);
		
		ll_judge_no.setSelected(false);
		ll_judge_yes.setSelected(false);
		
		ll_depot_answer.setVisibility(View.GONE);
		
		glv_quesion.setVisibility(View.GONE);
		glv_answer.setVisibility(View.GONE);
		ll_answer.setVisibility(View.VISIBLE);
		ll_question.setVisibility(View.VISIBLE);
		
		writeQuestionList = new ArrayList<CategoryInfo>();
		writeAnswerList = new ArrayList<CategoryInfo>();
		photoQuestionList = new ArrayList<CategoryInfo>();
		photoAnswerList = new ArrayList<CategoryInfo>();
		
		writeAnswerAdapter.setData(null);
		writeQuestionAdapter.setData(null);
		photoQuestionAdapter.setData(null);
		writeAnswerAdapter.setData(null);
		photoAnswerAdapter.setData(null);
		
		writeQuestionAdapter.notifyDataSetChanged();
		photoQuestionAdapter.notifyDataSetChanged();
		photoAnswerAdapter.notifyDataSetChanged();
		writeAnswerAdapter.notifyDataSetChanged();
		
		ggv_written_answer.setVisibility(View.GONE);
		ggv_write_question.setVisibility(View.GONE);
		ggv_picture_answer.setVisibility(View.GONE);
		ggv_picture_question.setVisibility(View.GONE);
		
		tb_titlebar.setTitle(getSubjectSerial(mGoserial));
		
		// There is no earlier subject at index 0, so the previous button is disabled there.
		if (mGoserial == 0) {
			btn_pre_subject.setEnabled(false);
		} else {
			btn_pre_subject.setEnabled(true);
		}
		
		// These values equal the textChange baselines single_num, multiple_num and score_num reset
		// above. Changing one side alone would mark every new subject as changed.
		et_single_option_num.setText("4");
		et_multiple_option_num.setText("8");
		et_score.setText("0");
		
		answerList = new ArrayList<String>();
		
		// Called last because type 2 writes the option fields again, as 8 and 4.
		showSubjectType(mSubjectType);
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies are keyed by request data type: 472 answers getPaperadd, 473
		// getPaperSubjectsubmit and 477 getSavePublish, while 1453 reloads the paper after a
		// delete. An errCode of "0" means success; anything else shows the server message, or a
		// generic error if the message is empty.
		switch (dataType) {
		case 472:
			
			pd_dialog.dismiss();
			
			PaperAddInfo mPaperAddInfo = (PaperAddInfo) result;
			if ("0".equals(mPaperAddInfo.getErrCode())) {
				if (mPaperAddInfo != null) {
					// isDel is cleared here, so wasDel keeps its value for the empty-list check
					// below. After a delete the index is kept and showSubject clamps it: deleting
					// the last of five subjects at index 4 leaves four, so index 4 becomes 3.
					boolean wasDel = isDel;
					if (!isDel) {
						mGoserial = mPaperAddInfo.getGoserial();
					} else {
						isDel = false;
					}
					mTotalScore = mPaperAddInfo.getTotalscore();
					mScore = Integer.valueOf(mTotalScore);
					tv_total_score.setText(mTotalScore);
					
					// The fresh list is replaced by the server's list only when the reply carries
					// one, so the list is never null below.
					smallSubjectInfoList = new ArrayList<SmallSubjectInfo>();
					if (mPaperAddInfo.getSubjectList() != null) {
						smallSubjectInfoList = mPaperAddInfo.getSubjectList();
					}
					if (smallSubjectInfoList != null && smallSubjectInfoList.size() > 0) {
					showSubject(mGoserial);
					} else {
						if (smallSubjectInfoList.size() == 0 && wasDel) {
							finish();
						} else {
							int subjectType;
							if (isNext) {
								subjectType = lastSubjectType;
							} else {
								subjectType = mSubjectType;
							}
							// An empty paper at index 0 is a new paper. The server's paper id is
							// adopted and publish is enabled.
							if (mGoserial == 0) {
								mPpid = mPaperAddInfo.getPpid();
								btn_pulish_paper.setEnabled(true);
							}
						}
					}
				}
			} else {
				if (Validator.isEffective(mPaperAddInfo.getMsg())) {
					HardWare.ToastShort(mContext,
							mPaperAddInfo.getMsg());
				} else {
					HardWare.ToastShort(mContext,
							R.string.netserver_exeception);
				}
			}
			break;
		case 473:
			pd_dialog.dismiss();
			BaseInfo baseInfo = (BaseInfo) result;
			if ("0".equals(baseInfo.getErrCode())) {
				
				btn_pulish_paper.setEnabled(true);
				
				String psid = baseInfo.getPsid();
				
				// The shown subject was new (its index is past the list end), so a record is built
				// from the widgets and the reply's psid and appended. Later steps and totals then
				// find it at mGoserial.
				if (mGoserial > smallSubjectInfoList.size() - 1) {
					mPsid = psid;
					
					SmallSubjectInfo smallSubjectInfo = new SmallSubjectInfo();
					smallSubjectInfo.setPsid(mPsid);
					smallSubjectInfo.setSerial(mGoserial);
					smallSubjectInfo.setScore(et_score.getText().toString().trim());
					
					int type;
					// After the type dialog, mSubjectType already holds the next subject's type,
					// so the finished subject takes lastSubjectType.
					if (isNext) {
						type = lastSubjectType;
					} else {
						type = mSubjectType;
					}
					
					smallSubjectInfo.setType(type);
					
					// Only the choice types store an option count, each read from its own panel's
					// field. Integer.valueOf throws if the field is empty.
					if (type == 1) {
						smallSubjectInfo.setCount(Integer.valueOf(et_single_option_num.getText().toString().trim()));
					}
					if (type == 2) {
						smallSubjectInfo.setCount(Integer.valueOf(et_multiple_option_num.getText().toString().trim()));
					}
					
					smallSubjectInfo.setRightstable(answerList);
					
					smallSubjectInfo.setWriteSubjecturls(writeQuestionList);
					smallSubjectInfo.setPhotoSubjecturls(photoQuestionList);
					smallSubjectInfo.setWriteResolveurls(writeAnswerList);
					smallSubjectInfo.setPhotoResolveurls(photoAnswerList);
					
					smallSubjectInfoList.add(smallSubjectInfo);
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "qqqq smallSubjectInfo.getSerial() = " + smallSubjectInfo.getSerial() + "  mGoserial = " + mGoserial);
					}
				}
				
				// The pending step runs only now, so navigation waits until the server has stored
				// the subject.
				switch (click_type) {
				case ClickType.pre:
					// Moving back from index 0 would go negative, so the index is pinned at 0 and
					// nothing is shown again.
					mGoserial = mGoserial - 1;
					if (mGoserial >= 0) {
						showSubject(mGoserial);
					} else {
						mGoserial = 0;
					}
					break;
				case ClickType.next:
					
					// On the last subject, type 11 opens ExamDepotListActivity with the paper's
					// fields. Any other type moves to a blank subject of that type through
					// getReset.
					if (mGoserial >= smallSubjectInfoList.size() - 1) {
						if (mSubjectType == 11) {
							Intent intent = new Intent(mContext, ExamDepotListActivity.class);
							intent.putExtra("setExam", true);
							intent.putExtra("year", mYear);
							intent.putExtra("yid", mYid);
							intent.putExtra("grid", mGrid);
							intent.putExtra("coid", mCoid);
							intent.putExtra("type", mType);
							intent.putExtra("typeid", mTid);
							intent.putExtra("title", mTitle);
							intent.putExtra("ppid", mPpid);
							intent.putExtra("name", mName);
							intent.putExtra("school", mSchool);
							startActivity(intent);
						} else {
							mGoserial = mGoserial + 1;
							getReset();
						}
					} else {
						mGoserial = mGoserial + 1;
						showSubject(mGoserial);
					}
					break;
				case ClickType.compositor:
					Intent intent = new Intent(mContext, PaperSortListActivity.class);
					intent.putExtra("ppid", mPpid);
					intent.putExtra("yid", mYid);
					intent.putExtra("grid", mGrid);
					intent.putExtra("coid", mCoid);
					intent.putExtra("tid", mTid);
					intent.putExtra("ppid", mPpid);
					intent.putExtra("name", mName);
					intent.putExtra("school", mSchool);
					startActivityForResult(intent, Constant.CommonIntent.Refresh);
					break;
				case ClickType.preview:
					String url = RemoteServer.getPaperPreviewUrl(
							mContext,
							mPpid,
							0);
					Intent intent1 = new Intent(mContext,
							GenSmartHtmlActivity.class);
					intent1.putExtra("url", url);
					intent1.putExtra(
							"title",
							HardWare.getString(mContext,
									R.string.preview_paper));
					startActivity(intent1);
					break;
				default:
					break;
				}
				
				// The total is recomputed from all stored temp scores after every successful
				// submit.
				tv_total_score.setText(String.valueOf(getTotalScore()));
				
			} else {
				if (Validator.isEffective(baseInfo.getMsg())) {
					HardWare.ToastShort(mContext,
							baseInfo.getMsg());
				} else {
					HardWare.ToastShort(mContext,
							R.string.netserver_exeception);
				}
			}
			break;
		case 1453:
			BaseInfo info = (BaseInfo) result;
			if ("0".equals(info.getErrCode())) {
				// If only one subject existed before the delete, the screen closes. Otherwise the
				// list is emptied and the paper reloads, and the 472 reply keeps the current index
				// because isDel is set.
				if (smallSubjectInfoList.size() == 1) {
					finish();
				}
				smallSubjectInfoList = new ArrayList<SmallSubjectInfo>();
				paperadd();
			} else {
				if (Validator.isEffective(info.getMsg())) {
					HardWare.ToastShort(mContext,
							info.getMsg());
				} else {
					HardWare.ToastShort(mContext,
							R.string.netserver_exeception);
				}
			}
			break;
		case 477:
			BaseInfo mInfo = (BaseInfo) result;
			// Save is re-enabled on every 477 reply, success or not, ending the double-click
			// guard.
			btn_save_paper.setEnabled(true);
			if ("0".equals(mInfo.getErrCode())) {
				
				switch (mSavePublishType) {
				case SavePublish.Save:
					HardWare.ToastLong(mContext, getString(R.string.save_success));
					break;
				case SavePublish.Publish:
					Intent intent = new Intent(mContext, MyPublishedPaperListActivity.class);
					intent.putExtra("papername", mName);
					intent.putExtra("ppid", mPpid);
					startActivity(intent);
					// The NotifyDataSetChanged message with closeSetExam is sent to the
					// application handler before this screen finishes.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, Constant.ChangedType.closeSetExam, 0, null);
					finish();
					break;
				default:
					break;
				}
			} else {
				if (Validator.isEffective(mInfo.getMsg())) {
					HardWare.ToastShort(mContext,
							mInfo.getMsg());
				} else {
					HardWare.ToastShort(mContext,
							R.string.netserver_exeception);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		switch (what) {
		// result carries the type picked for the next subject. The shown subject is submitted
		// under its own earlier type, with that type's option count, and because click_type is
		// next, the 473 reply then moves on.
		case MessageConstant.SubjectType:
			
			lastSubjectType = mSubjectType;
			mSubjectType = (Integer) result;
			
			if (pd_dialog != null && !pd_dialog.isShowing()) {
				pd_dialog.show();
			}
		if (lastSubjectType == 1) {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), et_single_option_num.getText().toString().trim(), lastSubjectType);
		} else if (lastSubjectType == 2) {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), et_multiple_option_num.getText().toString().trim(), lastSubjectType);
		} else {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), "", lastSubjectType);
		}
			break;
		case MessageConstant.ListItemOperate:
			// 4: delete an image
			if (4 == arg1) {
				if (et_score.isFocused()) {
					et_score.clearFocus();
				}
				// The item's type, 12, 13, 14 or 15, tells showDeleteDialog which list holds it.
				CategoryInfo info = (CategoryInfo) result;
				showDeleteDialog(info.getType(), info);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * Queues the paper-load request on the application handler; the reply comes back to mHandler
	 * as data type 472. It carries the paper id plus the given year, city, grade, course, type,
	 * name and school values.
	 */
	public void getPaperadd(String yid, String jprid, String grid, String coid, String tid, String name, String school) {
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				mKey + "@" + 472);
		mapArgs.put("DataType", 472);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("yid", yid);
		mapArgs.put("jprid", jprid);
		mapArgs.put("grid", grid);
		mapArgs.put("tid", tid);
		mapArgs.put("coid", coid);
		mapArgs.put("name", name);
		mapArgs.put("school", school);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	/**
	 * type is the SavePublish value as text: "2" saves, "1" publishes.
	 */
	public void getSavePublish(String ppid, String type) {
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				mKey + "@" + 477);
		mapArgs.put("DataType", 477);
		mapArgs.put("ppid", ppid);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	/**
	 *  提交当前试题
	 * @param ppid
	 * @param psid
	 * @param jpsid
	 * @param score
	 * @param count
	 * @param type
	 */
	public void getPaperSubjectsubmit(String ppid, String psid, String jpsid, String score, String count, int type) {
		
		// Empty parts stay out of the map: right goes in only when answers exist, and each image
		// list only when it has items.
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				mKey + "@" + 473);
		mapArgs.put("DataType", 473);
		mapArgs.put("ppid", ppid);
		mapArgs.put("psid", psid);
		mapArgs.put("jpsid", jpsid);
		mapArgs.put("score", score);
		mapArgs.put("count", count);
		mapArgs.put("type", type);
		if (answerList != null && answerList.size() > 0) {
			try {
				// answerList ["1", "3"] is sent as the JSON text ["1","3"]. If building it throws,
				// right is left out.
				JSONArray array = new JSONArray();
				for (String answer : answerList) {
					array.add(answer);
				}
				mapArgs.put("right", array.toJSONString());
			} catch (Exception e) {
			}
		}
		if (GenConstant.DEBUG) {
			Log.e("jb", " writeSubjecturls.size()" + writeQuestionList.size() + "photoSubjecturls.size()" + photoQuestionList.size());
		}
		if (writeQuestionList != null && writeQuestionList.size() > 0) {
			mapArgs.put("write_subjects[]", writeQuestionList);
		}
		if (photoQuestionList != null && photoQuestionList.size() > 0) {
			mapArgs.put("photo_subjects[]", photoQuestionList);
		}
		if (writeAnswerList != null && writeAnswerList.size() > 0) {
			mapArgs.put("write_resolves[]", writeAnswerList);
		}
		if (photoAnswerList != null && photoAnswerList.size() > 0) {
			mapArgs.put("photo_resolves[]", photoAnswerList);
		}
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	/**
	 * Asks the server to delete the shown stored subject by paper id and psid. The reply reloads
	 * the paper.
	 */
	public void subjectDel() {
		MapCache mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				mKey + "@" + 1453);
		mapArgs.put("DataType", Constant.DataType.DeleteTpaperSubject);
		mapArgs.put("ppid", mPpid);
		mapArgs.put("psid", mPsid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	/**
	 * Fills every widget from stored subject goserial after getReset clears them; an empty list
	 * leaves the blank subject. The stored count, score and answers also become the textChange
	 * baselines, so showing a subject does not mark it changed.
	 */
	public void showSubject(int goserial) {
		getReset();
		if (Validator.isEffective(mPpid)) {
			tb_titlebar.setRightOperationVisibility(View.VISIBLE);
		} else {
			tb_titlebar.setRightOperationVisibility(View.GONE);
		}
		if (goserial == 0) {
			btn_pre_subject.setEnabled(false);
		} else {
			btn_pre_subject.setEnabled(true);
		}
		if (smallSubjectInfoList != null && smallSubjectInfoList.size() > 0) {
			
			// An index past the end is clamped to the last subject: with three stored subjects,
			// index 5 shows index 2.
			if (goserial >= smallSubjectInfoList.size()) {
				goserial = smallSubjectInfoList.size() - 1;
			}
			
			mGoserial = goserial;
			
			if (mGoserial == 0) {
				btn_pre_subject.setEnabled(false);
			} else {
				btn_pre_subject.setEnabled(true);
			}
			
			tb_titlebar.setTitle(getSubjectSerial(goserial));
			
			smallSubjectInfo = smallSubjectInfoList.get(goserial);
			
			mPsid = smallSubjectInfo.getPsid();
			mSubjectType = smallSubjectInfo.getType();
			answerList = smallSubjectInfo.getRightstable();
			int num = 0;
			if (answerList != null) {
				num = answerList.size();
			}
			showSubjectType(mSubjectType);
			if (mSubjectType == 1) {
				
				int count = smallSubjectInfo.getCount();
				single_num = count;
				et_single_option_num.setText(String.valueOf(count));
				
				// Visible options follow the count. Within A to D, unused options turn INVISIBLE
				// and keep their place; the whole E to H group is GONE when unused. A count of 6
				// shows A to F, with G and H invisible.
				if (count == 2) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.INVISIBLE);
					ll_single_d.setVisibility(View.INVISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (count == 3) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.INVISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (count == 4) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (count == 5) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.INVISIBLE);
					ll_single_g.setVisibility(View.INVISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				} else if (count == 6) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.INVISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				}
				else if (count == 7) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.VISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				}
				else if (count == 8) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.VISIBLE);
					ll_single_h.setVisibility(View.VISIBLE);
				}
				
				// Single choice shows only the first stored answer as selected.
				if (answerList != null && answerList.size() > 0) {
					if (answerList.get(0).equals("1")) {
						ll_single_a.setSelected(true);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("2")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(true);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("3")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(true);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("4")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(true);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("5")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(true);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("6")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(true);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("7")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(true);
						ll_single_h.setSelected(false);
					} else if (answerList.get(0).equals("8")) {
						ll_single_a.setSelected(false);
						ll_single_b.setSelected(false);
						ll_single_c.setSelected(false);
						ll_single_d.setSelected(false);
						ll_single_e.setSelected(false);
						ll_single_f.setSelected(false);
						ll_single_g.setSelected(false);
						ll_single_h.setSelected(true);
					}
				}
				
				// Minus is disabled at 2 and plus at 8, the option-count bounds.
				if (count == 2) {
					tv_single_sub.setEnabled(false);
				} else {
					tv_single_sub.setEnabled(true);
				}
				if (count == 8) {
					tv_single_add.setEnabled(false);
				} else {
					tv_single_add.setEnabled(true);
				}
			}
			if (mSubjectType == 2) {
				
				// Multiple choice uses the same visibility rule for its own eight options.
				int mutiCount = smallSubjectInfo.getCount();
				if (mutiCount == 2) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.INVISIBLE);
					ll_multiple_d.setVisibility(View.INVISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (mutiCount == 3) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.INVISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (mutiCount == 4) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (mutiCount == 5) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.INVISIBLE);
					ll_multiple_g.setVisibility(View.INVISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				} else if (mutiCount == 6) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.INVISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				} else if (mutiCount == 7) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.VISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				}
				else if (mutiCount == 8) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.VISIBLE);
					ll_multiple_h.setVisibility(View.VISIBLE);
				}
				multiple_num = mutiCount;
				
				et_multiple_option_num.setText(String.valueOf(mutiCount));
				
				// Every stored answer is selected: ["2", "5"] selects B and E.
				if (answerList != null && answerList.size() > 0) {
					for (int k = 0; k < num; k++) {
						if (answerList.get(k).equals("1")) {
							ll_multiple_a.setSelected(true);
						} else if (answerList.get(k).equals("2")) {
							ll_multiple_b.setSelected(true);
						} else if (answerList.get(k).equals("3")) {
							ll_multiple_c.setSelected(true);
						} else if (answerList.get(k).equals("4")) {
							ll_multiple_d.setSelected(true);
						} else if (answerList.get(k).equals("5")) {
							ll_multiple_e.setSelected(true);
						} else if (answerList.get(k).equals("6")) {
							ll_multiple_f.setSelected(true);
						} else if (answerList.get(k).equals("7")) {
							ll_multiple_g.setSelected(true);
						} else if (answerList.get(k).equals("8")) {
							ll_multiple_h.setSelected(true);
						}
					}
				}
				
				if (mutiCount == 2) {
					tv_multiple_sub.setEnabled(false);
				} else {
					tv_multiple_add.setEnabled(true);
				}
				if (mutiCount == 8) {
					tv_multiple_add.setEnabled(false);
				} else {
					tv_multiple_add.setEnabled(true);
				}
			}
			if (mSubjectType == 3) {
				if (answerList != null && answerList.size() > 0) {
					for (int k = 0; k < num; k++) {
						if (answerList.get(k).equals("2")) {
							ll_judge_no.setSelected(true);
						}
						else if (answerList.get(k).equals("1")) {
							ll_judge_yes.setSelected(true);
						}
					}
				}
			}
			
			// The stored score must be numeric text, or Integer.valueOf throws. Minus is disabled
			// at 0 and plus at 100.
			int score = Integer.valueOf(smallSubjectInfo.getScore());
			score_num = score;
			et_score.setText(String.valueOf(score));
			if (score == 0) {
				tv_score_sub.setEnabled(false);
			} else {
				tv_score_sub.setEnabled(true);
			}
			if (score == 100) {
				tv_score_add.setEnabled(false);
			} else {
				tv_score_add.setEnabled(true);
			}
			
			writeQuestionList = smallSubjectInfo.getWriteSubjecturls();
			photoQuestionList = smallSubjectInfo.getPhotoSubjecturls();
			writeAnswerList = smallSubjectInfo.getWriteResolveurls();
			photoAnswerList = smallSubjectInfo.getPhotoResolveurls();
			
			// A stored subject with any image enables publish and preview.
			if (writeQuestionList.size() > 0 || photoQuestionList.size() > 0 || writeAnswerList.size() > 0 || photoAnswerList.size() > 0) {
				btn_pulish_paper.setEnabled(true);
				
				tb_titlebar.setRightEnableTextColor(true);
				tb_titlebar.setRightOperateEnable(true);
			}
			
			// Depot subjects are read-only: the choice panels hide, the answer shows as letters,
			// and the images move to the merged lists. They also pass verifyInformation without
			// any checks.
			boolean isDepot = smallSubjectInfo.isDepot();
			
			if (isDepot) {
				
				ll_single.setVisibility(View.GONE);
				ll_multiple.setVisibility(View.GONE);
				ll_jugde.setVisibility(View.GONE);
				ll_depot_answer.setVisibility(View.VISIBLE);
			
				tv_answer.setText("");
				
				if (mSubjectType == 3) {
					// True/false shows yes for "1" and no for anything else. The list must hold at
					// least one answer.
					if (answerList.get(0).equals("1")) {
						tv_answer.setText(getString(R.string.yes));
					} else {
						tv_answer.setText(getString(R.string.no));
					}
				} else if (mSubjectType == 1 || mSubjectType == 2) {
					// Option numbers become letters in stored order, so ["1", "3"] reads AC.
					for (int i = 0; i < answerList.size(); i++) {

						if (answerList.get(i).equals("1")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "A");
						}
						if (answerList.get(i).equals("2")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "B");
						}
						if (answerList.get(i).equals("3")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "C");
						}
						if (answerList.get(i).equals("4")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "D");
						}
						if (answerList.get(i).equals("5")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "E");
						}
						if (answerList.get(i).equals("6")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "F");
						}
						if (answerList.get(i).equals("7")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "G");
						}
						if (answerList.get(i).equals("8")) {
							tv_answer.setText(tv_answer.getText().toString()
									+ "H");
						}

					}
				} else {
					ll_depot_answer.setVisibility(View.GONE);
				}
				
				// The merged question list replaces the editable question block only when there
				// are question images. Otherwise ll_question stays as getReset left it.
				if (photoQuestionList.size() > 0 || writeQuestionList.size() > 0) {
					glv_quesion.setVisibility(View.VISIBLE);
					ll_question.setVisibility(View.GONE);
					depotQuestion();
				}
				if (photoAnswerList.size() > 0 || writeAnswerList.size() > 0) {
					glv_answer.setVisibility(View.VISIBLE);
					ll_answer.setVisibility(View.GONE);
					depotAnswer();
				} else {
					glv_answer.setVisibility(View.GONE);
					ll_answer.setVisibility(View.VISIBLE);
				}
			} else {
				
				// Non-depot subjects use the editable grids, each shown only when its list has
				// items.
				glv_quesion.setVisibility(View.GONE);
				glv_answer.setVisibility(View.GONE);
				ll_question.setVisibility(View.VISIBLE);
				ll_answer.setVisibility(View.VISIBLE);
				
				ll_depot_answer.setVisibility(View.GONE);
				
				showWriteQuestion();
				showWriteAnswer();
				showPictureQuestion();
				showPictureAnswer();
			}
		}
	}
	
	/**
	 * Merges handwritten then photo question images into a new list for the read-only adapter. Two
	 * drawings and one photo give three rows, in that order.
	 */
	public void depotQuestion() {
		if (questionImageAdapter == null) {
			questionImageAdapter = new GenListAdapter(
					LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
					GenViewHolder.HolderType.SubjectImageItem, true,
					mContext);
		}
		List<CategoryInfo> questionList = new ArrayList<CategoryInfo>();
		for (int i = 0; i < writeQuestionList.size(); i++) {
			questionList.add(writeQuestionList.get(i));
		}
		for (int j = 0; j < photoQuestionList.size(); j++) {
			questionList.add(photoQuestionList.get(j));
		}
		glv_quesion.setAdapter(questionImageAdapter);
		questionImageAdapter.setNeedNotify(true);
		questionImageAdapter.setData(questionList);
		questionImageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The same merge for answer images. The local answerList hides the field of the same name and
	 * leaves it untouched.
	 */
	public void depotAnswer() {
		if (answerImageAdapter == null) {
			answerImageAdapter = new GenListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer,
					GenViewHolder.HolderType.SubjectImageItem, true,
					mContext);
		}
		List<CategoryInfo> answerList = new ArrayList<CategoryInfo>();
		for (int i = 0; i < writeAnswerList.size(); i++) {
			answerList.add(writeAnswerList.get(i));
		}
		for (int j = 0; j < photoAnswerList.size(); j++) {
			answerList.add(photoAnswerList.get(j));
		}
		glv_answer.setAdapter(answerImageAdapter);
		answerImageAdapter.setNeedNotify(true);
		answerImageAdapter.setData(answerList);
		answerImageAdapter.notifyDataSetChanged();
	}

	/**
	 * 展示文字试题
	 */
	public void showWriteQuestion() {
		if (writeQuestionList != null && writeQuestionList.size() > 0) {
			if (writeQuestionAdapter == null) {
				
				writeQuestionAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
						true, mContext);
				ggv_write_question.setAdapter(writeQuestionAdapter);
			}
			
			writeQuestionAdapter.setCheckFalseItem(true);
			writeQuestionAdapter.setData(writeQuestionList);
			writeQuestionAdapter.notifyDataSetChanged();
			ggv_write_question.setVisibility(View.VISIBLE);
			
		} else {
			ggv_write_question.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示文字答案解析
	 */
	public void showWriteAnswer () {
		if (writeAnswerList != null && writeAnswerList.size() > 0) {
			if (writeAnswerAdapter == null) {
				
				writeAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
						true, mContext);
				ggv_written_answer.setAdapter(writeAnswerAdapter);
			}
			
			writeAnswerAdapter.setCheckFalseItem(true);
			writeAnswerAdapter.setData(writeAnswerList);
			writeAnswerAdapter.notifyDataSetChanged();
			ggv_written_answer.setVisibility(View.VISIBLE);
			
		} else {
			ggv_written_answer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示图片试题
	 */
	public void showPictureQuestion () {
		if (photoQuestionList != null && photoQuestionList.size() > 0) {
			if (photoQuestionAdapter == null) {
				
				photoQuestionAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
						true, mContext);
				ggv_picture_question.setAdapter(photoQuestionAdapter);
			}
			
			photoQuestionAdapter.setCheckFalseItem(true);
			photoQuestionAdapter.setData(photoQuestionList);
			photoQuestionAdapter.notifyDataSetChanged();
			ggv_picture_question.setVisibility(View.VISIBLE);
			
		} else {
			ggv_picture_question.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示图片答案解析
	 */
	public void showPictureAnswer () {
		if (photoAnswerList != null && photoAnswerList.size() > 0) {
			if (photoAnswerAdapter == null) {
				
				photoAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, GenViewHolder.HolderType.ExamUploadPicItem,
						true, mContext);
				ggv_picture_answer.setAdapter(photoAnswerAdapter);
			}
			
			photoAnswerAdapter.setCheckFalseItem(true);
			photoAnswerAdapter.setData(photoAnswerList);
			photoAnswerAdapter.notifyDataSetChanged();
			ggv_picture_answer.setVisibility(View.VISIBLE);
			
		} else {
			ggv_picture_answer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示题目的类型
	 */
	public void showSubjectType(int type) {
		switch (type) {
		//单选题
		case 1:
			ll_single.setVisibility(View.VISIBLE);
			ll_multiple.setVisibility(View.GONE);
			ll_jugde.setVisibility(View.GONE);
			
			tv_question_type.setText("【单项选择题-题目】");
			tv_answer_type.setText("【单项选择题-答案解析】");
			
			break;
		//多选题
		case 2:
			ll_single.setVisibility(View.GONE);
			ll_multiple.setVisibility(View.VISIBLE);
			ll_jugde.setVisibility(View.GONE);
			
			tv_question_type.setText("【多项选择题-题目】");
			tv_answer_type.setText("【多项选择题-答案解析】");
			
			// Switching to multiple choice puts both option fields back to their defaults.
			et_multiple_option_num.setText("8");
			et_single_option_num.setText("4");
			break;
		//判断题
		case 3:
			ll_single.setVisibility(View.GONE);
			ll_multiple.setVisibility(View.GONE);
			ll_jugde.setVisibility(View.VISIBLE);
			
			tv_question_type.setText("【判断题-题目】");
			tv_answer_type.setText("【判断题-答案解析】");
			break;
		//填空题
		case 4:
			ll_single.setVisibility(View.GONE);
			ll_multiple.setVisibility(View.GONE);
			ll_jugde.setVisibility(View.GONE);
			
			tv_question_type.setText("【填空题-题目】");
			tv_answer_type.setText("【填空题-答案解析】");
			break;
		//解答题
		case 5:
			ll_single.setVisibility(View.GONE);
			ll_multiple.setVisibility(View.GONE);
			ll_jugde.setVisibility(View.GONE);
			
			tv_question_type.setText("【解答题-题目】");
			tv_answer_type.setText("【解答题-答案解析】");
			break;
		//阅读理解题
		case 7:
			ll_single.setVisibility(View.GONE);
			ll_multiple.setVisibility(View.GONE);
			ll_jugde.setVisibility(View.GONE);
			
			tv_question_type.setText("【阅读理解题-题目】");
			tv_answer_type.setText("【阅读理解题-答案解析】");
			break;
		}
	}
	
	/**
	 * type picks the list: 12 handwritten question, 14 handwritten answer, 13 photo question, 15
	 * photo answer. The item is removed by equals, and an emptied list hides its grid.
	 */
	private void showDeleteDialog(final int type, final CategoryInfo info) {
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen,
				Gravity.CENTER, null) {

			@Override
			public boolean onClickFirstBtn() {
				
				if (12 == type) {
					writeQuestionList.remove(info);
					if (writeQuestionList != null && writeQuestionList.size() > 0) {
						writeQuestionAdapter.setData(writeQuestionList);
						writeQuestionAdapter.notifyDataSetChanged();
						ggv_write_question.setVisibility(View.VISIBLE);
					} else {
						ggv_write_question.setVisibility(View.GONE);
					}
				} else if (14 == type) {
					writeAnswerList.remove(info);
					if (writeAnswerList != null && writeAnswerList.size() > 0) {
						writeAnswerAdapter.setData(writeAnswerList);
						writeAnswerAdapter.notifyDataSetChanged();
						ggv_written_answer.setVisibility(View.VISIBLE);
					} else {
						ggv_written_answer.setVisibility(View.GONE);
					}
				} else if (13 == type) {
					photoQuestionList.remove(info);
					if (photoQuestionList != null && photoQuestionList.size() > 0) {
						photoQuestionAdapter.setData(photoQuestionList);
						photoQuestionAdapter.notifyDataSetChanged();
						ggv_picture_question.setVisibility(View.VISIBLE);
					} else {
						ggv_picture_question.setVisibility(View.GONE);
					}
				} else if (15 == type) {
					photoAnswerList.remove(info);
					if (photoAnswerList != null && photoAnswerList.size() > 0) {
						photoAnswerAdapter.setData(photoAnswerList);
						photoAnswerAdapter.notifyDataSetChanged();
						ggv_picture_answer.setVisibility(View.VISIBLE);
					} else {
						ggv_picture_answer.setVisibility(View.GONE);
					}
				}
				
				// Removing an image marks the subject as changed, so the next save or step
				// submits it.
				hasChanged = true;
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}
		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(
				mContext, R.string.alert));
		dialog.setMessage("要删除这张图片吗？");
		dialog.setButtonVisiable(0, 0, View.GONE);
		dialog.setFirstText(HardWare.getString(
				mContext, R.string.delete));
		dialog.setSecoundText(HardWare.getString(
				mContext, R.string.cancel));
	}
	
	/**
	 * The sort list returns here with Refresh. On RESULT_OK, and with a paper id, the paper
	 * reloads so the new order shows.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);
		switch (requestcode) {
		case Constant.CommonIntent.Refresh:
			if (RESULT_OK == resultCode) {
				if (Validator.isEffective(mPpid)) {
					paperadd();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A new intent reloads the paper. Its extras are not read again, so the current ids stay.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		paperadd();
	}
	
	/**
	 * The dialog gets mHandler and the index of the subject to create next. Touching outside
	 * closes it.
	 */
	private void showSetExamDialog(int goserial) {
		SetExamDialog dialog = new SetExamDialog(mHandler, mContext,
				R.style.Dialog_Fullscreen, goserial);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Sends the shown subject with its current score. Choice types add the option count from their
	 * own panel; the other types send an empty count, and jpsid is always empty here.
	 */
	public void submitChange() {
		if (mSubjectType == 1) {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), et_single_option_num.getText().toString().trim(), mSubjectType);
		} else if (mSubjectType == 2) {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), et_multiple_option_num.getText().toString().trim(), mSubjectType);
		} else {
			getPaperSubjectsubmit(mPpid, mPsid, "", et_score.getText().toString().trim(), "", mSubjectType);
		}
	}
	
	/**
	 * 验证当前试题信息的完整性
	 * @return true 信息完整
	 */
	
	public boolean verifyInformation() {
		if (!smallSubjectInfo.isDepot()) {
			if (writeQuestionList.size() == 0 && photoQuestionList.size() == 0) {
				HardWare.ToastLong(mContext, "请添加题目");
				return false;
			}
			if (photoAnswerList.size() == 0 && writeAnswerList.size() == 0 && !smallSubjectInfo.isDepot())  {
				HardWare.ToastLong(mContext, "请添加答案解析");
				return false;
			}
			if (mSubjectType == 1) {
				// Integer.valueOf throws if the option-count field is empty.
				int option = Integer.valueOf(et_single_option_num.getText().toString());
				if (option < 2 || option > 8) {
					HardWare.ToastLong(mContext, "单项选择题的个数为2到8个");
					return false;
				}
				if (answerList.size() <= 0) {
					HardWare.ToastLong(mContext, "请选择正确答案");
					return false;
				}
			}  else if (mSubjectType == 2) {
				int option = Integer.valueOf(et_multiple_option_num.getText().toString());
				if (option < 2 || option > 8) {
					HardWare.ToastLong(mContext, "单项选择题的个数为2到8个");
					return false;
				}
				if (answerList.size() <= 0) {
					HardWare.ToastLong(mContext, "请选择正确答案");
					return false;
				}
			} else if (mSubjectType == 3 && answerList.size() <= 0) {
				HardWare.ToastLong(mContext, "请选择正确答案");
				return false;
			}
			
			// A score of 0 is accepted here. An empty field reads as 0.
			int score = DataConverter.parseInt(et_score.getText().toString());
			if (score < 0 || score > 100) {
				HardWare.ToastLong(mContext, "请填写正确分数");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Typing in the fields does not set hasChanged, so this compares the field values with the
	 * last values seen (single_num, multiple_num, score_num). Any difference marks the subject as
	 * changed and updates the stored count or score. Integer.valueOf throws if an option count
	 * field is empty or not a number.
	 */
	public void textChange() {
		if (mSubjectType == 1) {
			int single = Integer.valueOf(et_single_option_num.getText().toString());
			if (single != single_num) {
				smallSubjectInfo.setCount(single);
				single_num = single;
				hasChanged = true;
			}
		} else if (mSubjectType == 2) {
			int multiple = Integer.valueOf(et_multiple_option_num.getText().toString());
			if (multiple != multiple_num) {
				smallSubjectInfo.setCount(multiple);
				multiple_num = multiple;
				hasChanged = true;
			}
		}
		
		int score = DataConverter.parseInt(et_score.getText().toString());
		if (score != score_num) {
			smallSubjectInfo.setScore(String.valueOf(score));
			score_num = score;
			hasChanged = true;
		}
	}
	
	/**
	 * Requests the paper only when mGrid, mCoid and mName are all non-empty. Otherwise nothing is
	 * sent and no 472 reply comes.
	 */
	public void paperadd() {
		if (Validator.isEffective(mGrid) && Validator.isEffective(mCoid) && Validator.isEffective(mName)) {
			getPaperadd(mYid, mJprid, mGrid, mCoid, mTid, mName, mSchool);
		}
	}
	
	/**
	 * 判断是否是点击了出下一道题
	 * @return true 是
	 */
	private boolean isTheNewSubject() {
		boolean isNew = false;
		if (smallSubjectInfoList != null && smallSubjectInfoList.size() > 0 && mGoserial < smallSubjectInfoList.size()) {
			isNew = false;
			if (GenConstant.DEBUG) {
				Log.e("TotalScore", " isTheNewSubject = " + isNew + " mGoserial=" + mGoserial);
			}
		} else {
			isNew = true;
			if (GenConstant.DEBUG) {
				Log.e("TotalScore", " isTheNewSubject = " + isNew + " mGoserial=" + mGoserial);
			}
		}
		return isNew;
	}
	
	/**
	 * Sums the temp score of every stored subject, the shown one included: 10, 20 and 30 give 60.
	 */
	private int getTotalScore() {
		int total = 0;
		if (smallSubjectInfoList != null && smallSubjectInfoList.size() > 0) {
			for (SmallSubjectInfo info : smallSubjectInfoList) {
				total += info.getTempscore();
				if (GenConstant.DEBUG) {
					Log.e("TotalScore", "wwww info.getTempscore()=" + info.getTempscore() + " total=" + total);
				}
				
			}
		}
		if (GenConstant.DEBUG) {
			Log.e("TotalScore", "1111 total = " + total + " smallSubjectInfo.getSerial()=" + smallSubjectInfo.getSerial() + " mGoserial=" + mGoserial);
		}
		return total;
	}
	
	/**
	 * Sums the temp scores of stored subjects other than the shown one, matched by psid. Records
	 * without a psid are skipped too, and an empty list or a missing record gives 0.
	 */
	private int getOtherTotalScore() {
		int total = 0;
		if (smallSubjectInfoList != null && smallSubjectInfoList.size() > 0 && smallSubjectInfo != null) {
			for (SmallSubjectInfo info : smallSubjectInfoList) {
				if (!Validator.isEffective(info.getPsid()) || info.getPsid().equals(smallSubjectInfo.getPsid())) {
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "pppp info.getTempscore()=" + info.getTempscore() + " total=" + total);
					}
				} else {
					total += info.getTempscore();
					if (GenConstant.DEBUG) {
						Log.e("TotalScore", "rrrrrrrr info.getTempscore()=" + info.getTempscore() + " total=" + total);
					}
				}
			}
		}
		if (GenConstant.DEBUG) {
			Log.e("TotalScore", "4444 total = " + total + " smallSubjectInfo.getSerial()=" + smallSubjectInfo.getSerial() + " mGoserial=" + mGoserial);
		}
		return total;
	}
	
	/**
	 * Enables minus only above min and plus only below max for the typed value; an empty field
	 * disables both. Non-numeric text makes Integer.valueOf throw.
	 */
	public class OptionTextWatch implements TextWatcher {

		EditText editText;
		int mMin;
		int mMax;
		TextView textSub;
		TextView textAdd;
		
		/**
		 * The constructor takes the plus button before the minus button.
		 */
		public OptionTextWatch(EditText edit, int min, int max, TextView add, TextView sub) {
			editText = edit;
			mMin = min;
			mMax = max;
			textAdd = add;
			textSub = sub;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = editText.getText().toString();
			if (Validator.isEffective(str)) {
				int num = Integer.valueOf(str);
				if (num <= mMin) {
					textSub.setEnabled(false);
				} else {
					textSub.setEnabled(true);
				}
				if (num >= mMax) {
					textAdd.setEnabled(false);
				} else {
					textAdd.setEnabled(true);
				}
			} else {
				textAdd.setEnabled(false);
				textSub.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	
	/**
	 * Plus or minus button of one field. A click marks the subject changed, moves the value by
	 * one, and disables this button when the new value equals its bound num: minus at 3 goes to 2
	 * and disables itself.
	 */
	public class OptionChick implements View.OnClickListener {
		
		EditText editText;
		TextView textView;
		boolean isAdd;
		int mNum;
		
		public OptionChick(TextView tv,EditText et, boolean add, int num) {
			textView = tv;
			editText = et;
			isAdd = add;
			mNum = num;
		}
		
		@Override
		public void onClick(View v) {
			hasChanged = true;
			int option = Integer.valueOf(editText.getText().toString());
			if (isAdd) {
				option++;
			} else {
				option--;
			}
			// Only this button is updated here. The text watcher fired by setText then updates
			// both buttons from the new value.
			if (option == mNum) {
				textView.setEnabled(false);
			} else {
				textView.setEnabled(true);
			}
			editText.setText(String.valueOf(option));
			
			// A score step ends here. The code below runs only for option counts and redraws the
			// choice options.
			if (editText == et_score) {
				return;
			}
			
			// The chosen answers and selections are cleared because the set of visible options
			// changes. Which panel is redrawn follows mSubjectType, not the field that was
			// stepped.
			if (mSubjectType == 1) {
				
				answerList = new ArrayList<String>();
					
				ll_single_a.setSelected(false);
				ll_single_b.setSelected(false);
				ll_single_c.setSelected(false);
				ll_single_d.setSelected(false);
				ll_single_e.setSelected(false);
				ll_single_f.setSelected(false);
				ll_single_g.setSelected(false);
				ll_single_h.setSelected(false);
				if (option == 2) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.INVISIBLE);
					ll_single_d.setVisibility(View.INVISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (option == 3) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.INVISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (option == 4) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.GONE);
					ll_single_f.setVisibility(View.GONE);
					ll_single_g.setVisibility(View.GONE);
					ll_single_h.setVisibility(View.GONE);
				} else if (option == 5) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.INVISIBLE);
					ll_single_g.setVisibility(View.INVISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				} else if (option == 6) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.INVISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				}
				else if (option == 7) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.VISIBLE);
					ll_single_h.setVisibility(View.INVISIBLE);
				}
				else if (option == 8) {
					ll_single_a.setVisibility(View.VISIBLE);
					ll_single_b.setVisibility(View.VISIBLE);
					ll_single_c.setVisibility(View.VISIBLE);
					ll_single_d.setVisibility(View.VISIBLE);
					ll_single_e.setVisibility(View.VISIBLE);
					ll_single_f.setVisibility(View.VISIBLE);
					ll_single_g.setVisibility(View.VISIBLE);
					ll_single_h.setVisibility(View.VISIBLE);
				}
			}
			if (mSubjectType == 2) {
				
				answerList = new ArrayList<String>();
				
				ll_multiple_a.setSelected(false);
				ll_multiple_b.setSelected(false);
				ll_multiple_c.setSelected(false);
				ll_multiple_d.setSelected(false);
				ll_multiple_e.setSelected(false);
				ll_multiple_f.setSelected(false);
				ll_multiple_g.setSelected(false);
				ll_multiple_h.setSelected(false);
				if (option == 2) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.INVISIBLE);
					ll_multiple_d.setVisibility(View.INVISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (option == 3) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.INVISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (option == 4) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.GONE);
					ll_multiple_f.setVisibility(View.GONE);
					ll_multiple_g.setVisibility(View.GONE);
					ll_multiple_h.setVisibility(View.GONE);
				} else if (option == 5) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.INVISIBLE);
					ll_multiple_g.setVisibility(View.INVISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				} else if (option == 6) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.INVISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				}
				else if (option == 7) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.VISIBLE);
					ll_multiple_h.setVisibility(View.INVISIBLE);
				}
				else if (option == 8) {
					ll_multiple_a.setVisibility(View.VISIBLE);
					ll_multiple_b.setVisibility(View.VISIBLE);
					ll_multiple_c.setVisibility(View.VISIBLE);
					ll_multiple_d.setVisibility(View.VISIBLE);
					ll_multiple_e.setVisibility(View.VISIBLE);
					ll_multiple_f.setVisibility(View.VISIBLE);
					ll_multiple_g.setVisibility(View.VISIBLE);
					ll_multiple_h.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Toggles one multiple-choice option: selecting appends its number to answerList, deselecting
	 * removes it. answerList keeps click order, so choosing D then A sends ["4","1"].
	 */
	public class IsClick implements View.OnClickListener {
		final String mAnswer;
		
		public IsClick(String answer) {
			mAnswer = answer;
		}
		
		@Override
		public void onClick(View v) {
			hasChanged = true;
			if (v.isSelected()) {
				v.setSelected(false);
				for (int i = 0; i < answerList.size(); i++) {
					if (answerList.get(i).equals(mAnswer)) {
						answerList.remove(i);
					}
				}
			} else {
				v.setSelected(true);
				answerList.add(mAnswer);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// -1 matches no ClickType, so a submit reply sent from the leave dialog runs no step.
		click_type = -1;
		boolean dealed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the handwriting board open, back only closes the board. Otherwise it shows the
			// same leave dialog as the title bar. The back key is consumed either way, so it never
			// closes the screen by itself.
			if (gwbv_board.getVisibility() == View.VISIBLE) {
				gwbv_board.exit();
			} else {
				GenIntroDialog dialog;
				dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null) {

					@Override
					public boolean onClickFirstBtn() {
						//保存页面，关闭该页面
						
						textChange();
						
						if (hasChanged) {
							submitChange();
							hasChanged = false;
							
						}
						
						mSavePublishType = SavePublish.Save;
						if (Validator.isEffective(mPpid)) {
							getSavePublish(mPpid, String.valueOf(mSavePublishType));
						}
						
						finish();
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						dismiss();
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage("试卷还没发布确定要离开吗？");
				dialog.setFirstText("确定");
				dialog.setSecoundText("取消");
				dialog.setSecoundText(getString(R.string.cancel));
			}
			dealed = true;
		} else {
			dealed = super.onKeyDown(keyCode, event);
		}
		return dealed;
	}
}
