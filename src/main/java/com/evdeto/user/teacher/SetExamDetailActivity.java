/*
 * Lets a teacher build a paper of single-choice questions one at a time. Each question has a
 * question text, four option texts A to D and one checked correct option. Saved questions live in
 * mListSubjects, and mCurrentSubjectIndex picks the one on the form; when the index equals the
 * list size, the form is a new, unsaved slot. The next, previous and title-bar preview handlers
 * move that index, writing the form back with reSaveSubject or appending it with addSingleSubject
 * or onlyAddSingleSubject once checkVaildate passes. In cache mode the previous button saves
 * instead, then either uploads the paper as JSON through setTest or hands the list back to the
 * caller as the activity result.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.AnswerInfo;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenScrollView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SetExamDetailActivity extends GenFragmentActivity{
	String TAG="SetExamDetailActivity";
	TextView tv_num, tv_numcn;
	EditText et_title;
	LinearLayout ll_a, ll_b, ll_c, ll_d;
	CheckBox cb_a, cb_b, cb_c, cb_d;
	EditText et_a, et_b, et_c, et_d;
	Button btn_previous, btn_next;
	private TextView tv_answer_alert;
	
	private String title;
	private String mClid;
	/**
	 * Target number of questions in the paper, 20 when the caller passes none; next is disabled
	 * once the form reaches index mNum - 1.
	 */
	private int mNum;
	/**
	 * When true, the previous button acts as a save button and the preview action is hidden (see
	 * init).
	 */
	private  boolean mCache;
	private String yid,jprid,grid,coid,tid,papername,tip,topicname,gradename,coursename,epid;
	/**
	 * Ranges from 0 to mListSubjects.size(): an index below the size points at a saved question
	 * shown on the form, and an index equal to it means the form holds a new question not yet in
	 * the list.
	 */
	private int mCurrentSubjectIndex = 0;
	private List<SetSingleSubjectInfo> mListSubjects;
	private GenScrollView scrollview;
	private boolean showFromFirst = false;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.user_setexam_detail;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		// Any extra may be absent; a missing subjectlist leaves mListSubjects null, which init
		// replaces with an empty list.
		title = intent.getStringExtra("title");
		mClid = intent.getStringExtra("clid");
		mNum = intent.getIntExtra("num", 20);
		mCache = intent.getBooleanExtra("cache", false);
		yid = intent.getStringExtra("yid");
		jprid = intent.getStringExtra("jprid");
		grid = intent.getStringExtra("grid");
		coid = intent.getStringExtra("coid");
		tid = intent.getStringExtra("tid");
		papername = intent.getStringExtra("papername");
		tip = intent.getStringExtra("tip");
		topicname = intent.getStringExtra("topicname");
		gradename = intent.getStringExtra("gradename");
		coursename = intent.getStringExtra("coursename");
		mListSubjects = intent.getParcelableArrayListExtra("subjectlist");
		epid = intent.getStringExtra("epid");
		showFromFirst = intent.getBooleanExtra("fromfirst", false);
	}

	@Override
	protected View findViews() {
		scrollview = (GenScrollView) findViewById(R.id.scrollview);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_numcn = (TextView) findViewById(R.id.tv_numcn);
		et_title = (EditText) findViewById(R.id.et_title);
		ll_a = (LinearLayout) findViewById(R.id.ll_a);
		ll_b = (LinearLayout) findViewById(R.id.ll_b);
		ll_c = (LinearLayout) findViewById(R.id.ll_c);
		ll_d = (LinearLayout) findViewById(R.id.ll_d);
		cb_a = (CheckBox) findViewById(R.id.cb_a);
		cb_b = (CheckBox) findViewById(R.id.cb_b);
		cb_c = (CheckBox) findViewById(R.id.cb_c);
		cb_d = (CheckBox) findViewById(R.id.cb_d);
		et_a = (EditText) findViewById(R.id.et_a);
		et_b = (EditText) findViewById(R.id.et_b);
		et_c = (EditText) findViewById(R.id.et_c);
		et_d = (EditText) findViewById(R.id.et_d);
		tv_answer_alert = (TextView) findViewById(R.id.tv_answer_alert);
		btn_previous = (Button) findViewById(R.id.btn_left);
		btn_next = (Button) findViewById(R.id.btn_right);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperation(getString(R.string.preview), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preview first folds the form into the list. A saved question is rewritten from
				// the form, but a new slot is appended only if it passes validation, so an empty
				// or half-filled new form blocks the preview with a toast.
				boolean canPreview = true;
				if (mCurrentSubjectIndex == mListSubjects.size()) {
					canPreview = onlyAddSingleSubject();
					if (canPreview) {
						// onlyAddSingleSubject leaves the index one past the question it appended
						// while the form still shows it, so stepping back keeps index and form in
						// step: size 3, index 3 becomes size 4, index 4, then index 3.
						mCurrentSubjectIndex--;
					}
				} else {
					reSaveSubject();
					showCurrentSubject();
				}
				if(GenConstant.DEBUG){
					Log.d(TAG,"tb_titlebar setRightOperation  mCurrentSubjectIndex= "+mCurrentSubjectIndex + 
						"    mListSubjects.size()"+mListSubjects.size());
				}
				// Next stays usable unless the form is on the last allowed question or the list
				// already holds mNum questions.
				if (mCurrentSubjectIndex != mNum - 1 && mListSubjects.size() != mNum) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}

				if (canPreview) {
					// The preview receives the whole list, including any question just appended.
					Intent intent = new Intent(mContext, PaperPreviewActivity.class);
					intent.putExtra("yid", yid);
					intent.putExtra("jprid", jprid);
					intent.putExtra("grid", grid);
					intent.putExtra("coid", coid);
					intent.putExtra("tid", tid);
					intent.putExtra("tip", tip);
					intent.putExtra("papertitle", papername);
					intent.putExtra("gradename", gradename);
					intent.putExtra("coursename", coursename);
					intent.putExtra("topicname",  topicname);
					intent.putExtra("epid", epid);
					intent.putParcelableArrayListExtra("listsubjects", (ArrayList<? extends Parcelable>) mListSubjects);

					startActivity(intent);
				}
			}
		});
		ll_a.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing all four boxes before checking one keeps exactly one option marked
				// correct.
				resetAllCheckBox();
				cb_a.setChecked(true);
			}
		});
		ll_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_b.setChecked(true);
			}
		});
		ll_c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_c.setChecked(true);
			}
		});
		ll_d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_d.setChecked(true);
			}
		});
		
		cb_a.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a box that is already checked does not clear it, since it is reset and
				// checked again, so a correct option can be moved but not removed.
				resetAllCheckBox();
				cb_a.setChecked(true);
			}
		});
		cb_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_b.setChecked(true);
			}
		});
		cb_c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_c.setChecked(true);
			}
		});
		cb_d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllCheckBox();
				cb_d.setChecked(true);
			}
		});
		
		btn_previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCache) {
					// A saved subject on the form (also the last one, after a preview appended it) is
					// saved again; only the unsaved slot is appended.
					if (mCurrentSubjectIndex < mListSubjects.size()) {
						reSaveSubject();
					} else {
						addSingleSubject();
					}
					// With a class id the paper is uploaded as JSON, and the activity closes from
					// onSearchFinised once error code "0" comes back; without one, the list goes
					// back to the calling activity as its result.
					if (Validator.isEffective(mClid)) {
						setTest(mClid, SetSingleSubjectInfo.makeJson(mListSubjects));
					} else {
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("subjectlist", (ArrayList<? extends Parcelable>) mListSubjects);
						((Activity) mContext).setResult(RESULT_OK, intent);
						((Activity) mContext).finish();
					}
				} else {
					// On the first question there is nothing to go back to, so only the alert is
					// shown.
					if (mCurrentSubjectIndex == 0) {
						 tv_answer_alert.setVisibility(View.VISIBLE);
					} else {
						if(mCurrentSubjectIndex == mListSubjects.size()) {
							boolean needReduce2 = false;
							// A blank new slot is dropped rather than validated, and the last
							// saved question is shown again.
							if (fillOutNothing()) {
								mCurrentSubjectIndex--;
								showCurrentSubject();
							} else {
								// A filled new slot is appended first, which leaves the index one
								// past it, so subtracting two lands on the question before it:
								// size 3, index 3 becomes size 4, index 4, then index 2. If
								// validation fails, only the toast appears and the form stays put.
								needReduce2 = onlyAddSingleSubject();
								if (needReduce2) {
									mCurrentSubjectIndex = mCurrentSubjectIndex-2;
									showCurrentSubject();
								}
							}
						} else {
							// A saved question is written back before leaving so its edits are
							// kept.
							reSaveSubject();
							mCurrentSubjectIndex--;
							showCurrentSubject();
						}
					}
					btn_next.setEnabled(true);
					if (mCurrentSubjectIndex == 0) {
						btn_previous.setEnabled(false);
					}
				}
				if(GenConstant.DEBUG){
					Log.d(TAG,"btn_previous mCurrentSubjectIndex= "+mCurrentSubjectIndex);
				}
			}
			
		});
		
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a new slot the form must validate before it is appended; on failure the index
				// and form stay as they are.
				if (mCurrentSubjectIndex == mListSubjects.size()) {
					addSingleSubject();
				} else {
					// From the last saved question the next position is the new slot, so the
					// fields are cleared instead of loaded.
					if (mCurrentSubjectIndex == mListSubjects.size() - 1) {
						reSaveSubject();
						mCurrentSubjectIndex++;
						updateSerial();
						resetAllFields();
						btn_next.setEnabled(true);
					} else {
						reSaveSubject();
						mCurrentSubjectIndex++;
						showCurrentSubject();
						btn_next.setEnabled(true);
					}
				}
				tv_answer_alert.setVisibility(View.GONE);
				// In cache mode the save button is enabled only on the last allowed question,
				// index mNum - 1.
				if (mCache && mCurrentSubjectIndex < mNum - 1) {
					btn_previous.setEnabled(false);
				} else {
					btn_previous.setEnabled(true);
				}
				// Each move puts focus on the question text and scrolls back to the top of the
				// form.
				et_title.requestFocus();
				scrollview.scrollTo(0, 0);
				if(mCurrentSubjectIndex == mNum - 1){
					btn_next.setEnabled(false);
				}
				if(GenConstant.DEBUG){
					Log.d(TAG,"btn_next mCurrentSubjectIndex= "+mCurrentSubjectIndex+
							"mListSubjects.size()= "+mListSubjects.size());
				}
			}
		});
	}

	@Override
	protected void init() {
		if (Validator.isEffective(title)) {
			tb_titlebar.setTitle(title);
		} else {
			tb_titlebar.setTitle(getString(R.string.i_want_setquestion));
		}
		if (mListSubjects != null && mListSubjects.size() > 0) {
			// A passed-in list opens on its first question when fromfirst is set, otherwise on its
			// last saved question, not on a new slot.
			if(showFromFirst){
				mCurrentSubjectIndex = 0;
			} else {
				mCurrentSubjectIndex = mListSubjects.size() - 1;
			}
			// Button states are set here only for a full list or a single question; other sizes
			// keep whatever state the buttons already have.
			if (mListSubjects.size() == mNum) {
				btn_previous.setEnabled(true);
				btn_next.setEnabled(false);
			}else if(mListSubjects.size() == 1){
				btn_previous.setEnabled(false);
				btn_next.setEnabled(true);
			}
			showCurrentSubject();
		} else {
			mListSubjects = new ArrayList<SetSingleSubjectInfo>();
			mCurrentSubjectIndex = 0;
			btn_previous.setEnabled(false);
		}

		// For a full list the serial set by showCurrentSubject stands; otherwise it is set from
		// the current index.
		if (mListSubjects.size() != mNum) {
			updateSerial();
		}
		// The caller's tip appears in the alert only when the form opens at the first question.
		if (Validator.isEffective(tip) && mCurrentSubjectIndex == 0) {
			tv_answer_alert.setText(tip);
			tv_answer_alert.setVisibility(View.VISIBLE);
		} else {
			tv_answer_alert.setVisibility(View.GONE);
		}
		// Both cache mode and fromfirst hide the preview action and turn previous into save. Only
		// fromfirst enables save at once; plain cache mode waits until next reaches the last
		// question.
		if (mCache && !showFromFirst) {
			tb_titlebar.setRightOperationVisibility(View.GONE);
			btn_previous.setText(getString(R.string.save));
			btn_previous.setEnabled(false);
		} else if(showFromFirst){
			tb_titlebar.setRightOperationVisibility(View.GONE);
			btn_previous.setText(getString(R.string.save));
			btn_previous.setEnabled(true);
			btn_next.setEnabled(true);
		}
	}
	
	private void resetAllCheckBox() {
		cb_a.setChecked(false);
		cb_b.setChecked(false);
		cb_c.setChecked(false);
		cb_d.setChecked(false);
	}
	
	private void resetAllFields() {
		et_title.setText("");
		resetAllCheckBox();
		et_a.setText("");
		et_b.setText("");
		et_c.setText("");
		et_d.setText("");
	}
	
	/**
	 * Checks the question text, then options A to D, then that a box is checked, and returns the
	 * message for the first failure or "" when all pass; callers treat a message that is not
	 * effective as success.
	 */
	private String checkVaildate() {
		if (!Validator.isEffective(et_title.getText().toString())) {
			return getString(R.string.input_title_please);
		} else if (!Validator.isEffective(et_a.getText().toString())) {
			return getString(R.string.input_answer_please);
		} else if (!Validator.isEffective(et_b.getText().toString())) {
			return getString(R.string.input_answer_please);
		} else if (!Validator.isEffective(et_c.getText().toString())) {
			return getString(R.string.input_answer_please);
		} else if (!Validator.isEffective(et_d.getText().toString())) {
			return getString(R.string.input_answer_please);
		} else if (!cb_a.isChecked() && !cb_b.isChecked() 
				&& !cb_c.isChecked() && !cb_d.isChecked()) {
			return getString(R.string.answer_alert);
		} else {
			return "";
		}
	}
	
	/**
	 * True only when all five text fields are not effective and no option is checked; used to drop
	 * an untouched new slot when going back.
	 */
	private boolean fillOutNothing() {
		if (!Validator.isEffective(et_title.getText().toString()) &&
				!Validator.isEffective(et_a.getText().toString()) &&
				!Validator.isEffective(et_b.getText().toString()) &&
				!Validator.isEffective(et_c.getText().toString()) &&
				!Validator.isEffective(et_d.getText().toString()) && (!cb_a.isChecked() &&
				!cb_b.isChecked() && !cb_c.isChecked() && !cb_d.isChecked())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Appends the form as a new question with serial index + 1, then advances to a new slot and
	 * clears the form. When the list reaches mNum - 1 questions, such as 19 of 20, the form now
	 * shows the last allowed question, so next is disabled and previous enabled. Returns false
	 * after a toast if validation fails.
	 */
	private boolean addSingleSubject() {
		boolean canPreview = true;
		String msg = checkVaildate();
		if (!Validator.isEffective(msg)) {
			SetSingleSubjectInfo info = new SetSingleSubjectInfo();
			info.setSerial((mCurrentSubjectIndex + 1) + "");
			info.setQuestion(et_title.getText().toString());
			info.setAnswerinfolist(getAnswerList());
			mListSubjects.add(info);
			if (mListSubjects.size() == mNum - 1) {
				btn_previous.setEnabled(true);
				btn_next.setEnabled(false);
			}
			mCurrentSubjectIndex++;
			updateSerial();
			resetAllFields();
		} else {
			HardWare.ToastShort(mContext, msg);
			canPreview = false;
		}
		return canPreview;
	}
	
	/**
	 * Appends like addSingleSubject but keeps the form and serial as they are, leaving the index
	 * one past the appended question; callers must move the index back themselves. Returns true
	 * only when the append happened.
	 */
	private boolean onlyAddSingleSubject() {
		boolean canPreview = false;
		String msg = checkVaildate();
		if (!Validator.isEffective(msg)) {
			SetSingleSubjectInfo info = new SetSingleSubjectInfo();
			info.setSerial((mCurrentSubjectIndex + 1) + "");
			info.setQuestion(et_title.getText().toString());
			info.setAnswerinfolist(getAnswerList());
			mListSubjects.add(info);
			if (mListSubjects.size() == mNum - 1) {
				btn_next.setEnabled(false);
			}
			mCurrentSubjectIndex++;
			canPreview = true;
		} else {
			HardWare.ToastShort(mContext, msg);
		}
		return canPreview;
	}
	
	/**
	 * Shows index + 1 (index 4 shows 5) both as the plain number and inside the sequence label.
	 */
	private void updateSerial() {
		int num = mCurrentSubjectIndex + 1;
		tv_num.setText(num + "");
		tv_numcn.setText(getString(R.string.sequence)
				+ num + getString(R.string.only_subject));
	}
	
	/**
	 * Builds four options in order, each with a key A to D, the option text, "1" or "0" for
	 * correct, and a numeric key 1 to 4; i = 2 gives key C and numkey 3.
	 */
	private List< AnswerInfo> getAnswerList() {
		List< AnswerInfo> listAnswers = new ArrayList< AnswerInfo>();
		int i = 0;
		char extch = 'A';
		for (i = 0; i < 4; i ++) {
			AnswerInfo answerinfo = new AnswerInfo();
			if (i != 0) {
				extch += 1;
			}
			answerinfo.setKey(String.valueOf(extch));
			answerinfo.setName(getAnswerContent(i));
			answerinfo.setCorrent(getCorrentAnswer(i));
			answerinfo.setNumkey((i + 1) + "");
			listAnswers.add(answerinfo);
		}
		return listAnswers;
	}
	
	/**
	 * Returns null for an index outside 0 to 3.
	 */
	private String getAnswerContent(int index) {
		String content = null;
		if (0 == index) {
			content = et_a.getText().toString();
		} else if(1 == index) {
			content = et_b.getText().toString();
		} else if(2 == index) {
			content = et_c.getText().toString();
		} else if(3 == index) {
			content = et_d.getText().toString();
		}
		return content;
	}
	
	/**
	 * Any index outside 0 to 3 reads as "0", not correct.
	 */
	private String getCorrentAnswer(int index) {
		String str = "0";
		switch(index) {
		case 0:
			str = cb_a.isChecked() ? "1" : "0";
			break;
		case 1:
			str = cb_b.isChecked() ? "1" : "0";
			break;
		case 2:
			str = cb_c.isChecked() ? "1" : "0";
			break;
		case 3:
			str = cb_d.isChecked() ? "1" : "0";
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Requires an index below the list size. Loads at most the first four stored options; fields
	 * past the stored list's size keep what they held.
	 */
	private void showCurrentSubject() {
		SetSingleSubjectInfo info = mListSubjects.get(mCurrentSubjectIndex);
		updateSerial();
		et_title.setText(info.getQuestion());
		List< AnswerInfo> listAnswers = info.getAnswerinfolist();
		for (int i = 0; i < 4 && i < listAnswers.size(); i ++) {
			AnswerInfo answerinfo = listAnswers.get(i);
			showAnswerField(i, answerinfo);
		}
	}
	
	/**
	 * Overwrites the question text and options of the saved question at the current index and
	 * keeps its serial; requires an index below the list size.
	 */
	private void reSaveSubject() {
		SetSingleSubjectInfo info = mListSubjects.get(mCurrentSubjectIndex);
		info.setQuestion(et_title.getText().toString());
		info.setAnswerinfolist(getAnswerList());
	}
	
	/**
	 * Only the value "1" checks the box; any other value, including null, unchecks it.
	 */
	private void showAnswerField(int index, AnswerInfo answerinfo) {
		if (index == 0) {
			if ("1".equals(answerinfo.getCorrent())) {
				cb_a.setChecked(true);
			} else {
				cb_a.setChecked(false);
			}
			et_a.setText(answerinfo.getName());
		} else if (index == 1) {
			if ("1".equals(answerinfo.getCorrent())) {
				cb_b.setChecked(true);
			} else {
				cb_b.setChecked(false);
			}
			et_b.setText(answerinfo.getName());
		} else if (index == 2) {
			if ("1".equals(answerinfo.getCorrent())) {
				cb_c.setChecked(true);
			} else {
				cb_c.setChecked(false);
			}
			et_c.setText(answerinfo.getName());
		} else if (index == 3) {
			if ("1".equals(answerinfo.getCorrent())) {
				cb_d.setChecked(true);
			} else {
				cb_d.setChecked(false);
			}
			et_d.setText(answerinfo.getName());
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int errCode, Object result) {
		// Handles the result of the setTest upload: the tips are shown, and an error code of "0"
		// closes the activity with RESULT_OK and no extras.
		if(Constant.DataType.SetTest == dataType){
			DialogTipsInfo info = (DialogTipsInfo) result;
			HardWare.ToastShortAndJump(mContext, info);
			if("0".equals(info.getErrCode())){
				Intent intent = new Intent();
				((Activity) mContext).setResult(RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		}
	}
	

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// A close request arriving through the common message path finishes the activity.
		if(MessageConstant.ACTIVITY_CLOSE == what){
			finish();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	// Queues the paper upload for the class on the application's task handler
	 public void setTest(String clid, String paper){
		if(GenConstant.DEBUG){
			Log.d(TAG, "SetTest start");
		}
		// The activity's handler goes in as the callback, and the paper JSON travels under the
		// paper key together with the class id.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+
				1335);
		mapArgs.put("DataType", Constant.DataType.SetTest);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("clid", clid);
		mapArgs.put("paper", paper);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
}
