/*
 * Shows an exam paper in one of four modes, chosen by the "ExamType" extra. init requests the
 * paper from the server: a class test uses getTest, and every other mode uses getPaper.
 * onSearchFinised hands a successful reply to showPaper, which fills the answer card and starts
 * the PDF download. onOtherCallback then opens the downloaded file in the PaperPagerAdapter.
 * Answers are stored on the AnswerCardInfo items by chooseAnswer. commit then hands the chosen
 * paper back, uploads the class test, or opens ExamKeyActivity with the answers and the elapsed
 * seconds. The request codes 1178, 1334 and 1335 go into each MapKey, and showDialog and
 * closeDialog return true for replies carrying them.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.ExamClassListActivity;
import com.evdeto.exam.ExamKeyActivity;
import com.evdeto.exam.info.AnswerCardInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.ExamPaperTotalInfo;
import com.evdeto.exam.info.PdfLoadInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * The paper viewer: a paper's PDF page by page, with its answer card.
 * "ExamType" 0: a practice paper that is scored (the answers go to ExamKeyActivity);
 * 1: a paper that is only read (its explanation classes can be opened);
 * 2: a class's test ("jurid", "clid"; "isteacher" only looks, a student hands it in with 1335);
 * 3: a teacher picking this paper ("epid"), handed back with RESULT_OK.
 * "title" names the paper until the server's name arrives.
 */
public class ExamPaperActivity extends GenFragmentActivity {

	/**
	 * These are the values of the "ExamType" extra, and they decide which buttons show and what
	 * commit does.
	 */
	public interface ExamType {
		public static final int Practice = 0;
		public static final int Read = 1;
		public static final int ClassTest = 2;
		public static final int Choose = 3;
	}

	/**
	 * Code that loadPaper posts back to mHandler; onOtherCallback only reacts to this value.
	 */
	private static final int MsgPaperLoaded = 2401;

	int mExamType;
	String mEpid;
	String mTitle;
	String mJurid;
	String mClid;
	boolean mIsTeacher;

	/**
	 * Null until the server's paper arrives; countAnswered and commit both check for that.
	 */
	ExamPaperTotalInfo mPaper;
	PdfLoadInfo mPdf;
	/**
	 * Elapsed-realtime start of the practice timer. It is set in showPaper and set again once the
	 * PDF is open, so the seconds count from the moment pages are visible.
	 */
	long mStartTime;

	ViewPager vp_paper;
	TextView tv_page;
	TextView tv_fail;
	ListView lv_answer_card;
	Button btn_answer_card;
	Button btn_explain;
	Button btn_commit;
	PaperPagerAdapter mPagerAdapter;
	GenListAdapter mCardAdapter;

	@Override
	protected int getLayoutResID() {
		return R.layout.exam_paper;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Practice is the default when the extra is missing.
		mExamType = intent.getIntExtra("ExamType", ExamType.Practice);
		mEpid = intent.getStringExtra("epid");
		mTitle = intent.getStringExtra("title");
		mJurid = intent.getStringExtra("jurid");
		mClid = intent.getStringExtra("clid");
		mIsTeacher = intent.getBooleanExtra("isteacher", false);
	}

	@Override
	protected View findViews() {
		vp_paper = (ViewPager) findViewById(R.id.vp_paper);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_fail = (TextView) findViewById(R.id.tv_fail);
		lv_answer_card = (ListView) findViewById(R.id.lv_answer_card);
		btn_answer_card = (Button) findViewById(R.id.btn_answer_card);
		btn_explain = (Button) findViewById(R.id.btn_explain);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		mPagerAdapter = new PaperPagerAdapter(mContext);
		vp_paper.setAdapter(mPagerAdapter);
		mCardAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.AnswerItem, false, mContext);
		lv_answer_card.setAdapter(mCardAdapter);
		// The layout comes from getLayoutResID, so this only looks up the views and returns null.
		return null;
	}

	/** Whether the user answers on this screen. */
	private boolean canAnswer() {
		// A teacher in a class test, and the Read and Choose modes, can only look at the paper.
		return ExamType.Practice == mExamType || (ExamType.ClassTest == mExamType && !mIsTeacher);
	}

	@Override
	protected void setListener() {
		vp_paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		btn_answer_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the answer card list between shown and gone.
				lv_answer_card.setVisibility(lv_answer_card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		lv_answer_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored in modes that cannot answer.
				if (canAnswer()) {
					chooseAnswer((AnswerCardInfo) mCardAdapter.getItem(position));
				}
			}
		});
		btn_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ExamClassListActivity.class);
				// This screen reads the id under "epid", but the explanation list is given it as
				// "Epid".
				intent.putExtra("Epid", mEpid);
				startActivity(intent);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	@Override
	protected void init() {
		// Uses the intent's title until showPaper gets the server's name.
		tb_titlebar.setTitle(Validator.isEffective(mTitle) ? mTitle : getString(R.string.paper));
		btn_answer_card.setVisibility(canAnswer() ? View.VISIBLE : View.GONE);
		// Stays hidden until showPaper finds Read mode and a paper with explanations.
		btn_explain.setVisibility(View.GONE);
		// Choose mode hands the paper back, so its button is relabelled and always shown.
		if (ExamType.Choose == mExamType) {
			btn_commit.setText(getString(R.string.choose_paper));
			btn_commit.setVisibility(View.VISIBLE);
		} else {
			btn_commit.setText(getString(R.string.commit));
			btn_commit.setVisibility(canAnswer() ? View.VISIBLE : View.GONE);
		}
		// With an empty adapter this clears the page label.
		showPage();
		// A class test is fetched by jurid and clid; every other mode is fetched by epid.
		if (ExamType.ClassTest == mExamType) {
			getTest(mJurid, mClid);
		} else {
			getPaper(mEpid);
		}
	}

	private void showPage() {
		int count = mPagerAdapter.getCount();
		tv_page.setText(count <= 0 ? "" : (vp_paper.getCurrentItem() + 1) + "/" + count);
	}

	/** Picks the answer of one question: A.. up to its option count, or none. */
	private void chooseAnswer(final AnswerCardInfo card) {
		if (card == null)
			return;
		// If the card gives no positive option count, 4 is used; a count of 3 gives the items A,
		// B, C and then the "empty" entry.
		int number = card.getNumber() > 0 ? card.getNumber() : 4;
		final String[] items = new String[number + 1];
		for (int i = 0; i < number; i++) {
			items[i] = String.valueOf((char) ('A' + i));
		}
		items[number] = getString(R.string.empty);
		new AlertDialog.Builder(mContext)
				.setTitle(card.getSerial())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last item clears the answer; answers count from 1 (A).
						card.setAnswer(which == items.length - 1 ? 0 : which + 1);
						// Recount before refreshing, so the answered count that makeJson checks
						// matches the card.
						countAnswered();
						mCardAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	/** Keeps the paper's answered count, which makeJson checks, in step with the card. */
	private void countAnswered() {
		int answered = 0;
		List<AnswerCardInfo> list = mPaper == null ? null : mPaper.getAnswerCardList();
		if (list != null) {
			for (AnswerCardInfo card : list) {
				// Answer 0 means unanswered; 1 and above are options A and onward.
				if (card.getAnswer() > 0)
					answered++;
			}
		}
		if (mPaper != null)
			mPaper.setAnsweredNum(answered);
	}

	private void commit() {
		// Choose mode returns the epid and the current title without needing the paper or any
		// answers.
		if (ExamType.Choose == mExamType) {
			Intent intent = new Intent();
			intent.putExtra("Epid", mEpid);
			intent.putExtra("Name", mTitle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}
		// Nothing can be committed before the server's paper has arrived.
		if (mPaper == null)
			return;
		String solution = mPaper.makeJson();
		// If makeJson gives no usable result, the commit stops with a toast.
		if (!Validator.isEffective(solution)) {
			HardWare.ToastShort(mContext, R.string.answer_paper_first);
			return;
		}
		if (ExamType.ClassTest == mExamType) {
			// The upload's reply comes back to onSearchFinised as SetTest.
			setTest(mClid, solution);
		} else {
			// Whole seconds since mStartTime; for example, 125400 ms gives 125.
			long second = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
			Intent intent = new Intent(mContext, ExamKeyActivity.class);
			intent.putExtra("epid", mEpid);
			intent.putExtra("solution", solution);
			intent.putExtra("second", String.valueOf(second));
			startActivity(intent);
			finish();
		}
	}

	private void showPaper(ExamPaperTotalInfo info) {
		mPaper = info;
		mStartTime = SystemClock.elapsedRealtime();
		ExamPaperInfo paper = info.getPaperInfo();
		if (paper != null) {
			// The server's id replaces the intent's epid, so the cache name and later requests use
			// it.
			if (Validator.isEffective(paper.getId()))
				mEpid = paper.getId();
			if (Validator.isEffective(paper.getName())) {
				mTitle = paper.getName();
				tb_titlebar.setTitle(mTitle);
			}
		}
		// Counts any answers already set on the cards the server sent.
		countAnswered();
		List<AnswerCardInfo> cards = info.getAnswerCardList();
		mCardAdapter.setData(cards);
		mCardAdapter.notifyDataSetChanged();
		// If there are no cards, there is nothing to toggle, so the card button is hidden.
		if (cards == null || cards.isEmpty())
			btn_answer_card.setVisibility(View.GONE);
		// Explanation classes are only offered in Read mode, and only when the paper has them.
		btn_explain.setVisibility(ExamType.Read == mExamType && info.isHasExplain() ? View.VISIBLE : View.GONE);
		// The previous load job is released before a new one replaces it.
		if (mPdf != null)
			mPdf.Release();
		String url = paper == null ? null : paper.getPaperUrl();
		// A missing url makes loadPaper post a failure at once, which leads to showFail.
		mPdf = PaperPagerAdapter.loadPaper("paper_" + mEpid + ".pdf", url, mHandler, MsgPaperLoaded);
	}

	private void showFail() {
		tv_fail.setVisibility(View.VISIBLE);
		vp_paper.setVisibility(View.GONE);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Both requests return an ExamPaperTotalInfo; error code "0" means success.
		if (Constant.DataType.GetExamPaper == dataType || Constant.DataType.GetTest == dataType) {
			ExamPaperTotalInfo info = (ExamPaperTotalInfo) result;
			if ("0".equals(info.getErrCode())) {
				showPaper(info);
			} else {
				HardWare.ToastShortAndJump(mContext, info);
				showFail();
			}
		} else if (Constant.DataType.SetTest == dataType) {
			// This is the reply to the class test upload sent by setTest.
			final DialogTipsInfo tips = (DialogTipsInfo) result;
			if ("0".equals(tips.getErrCode())) {
				// The result is set before the dialog, so the opener sees success however this
				// screen then finishes.
				setResult(Activity.RESULT_OK);
				if (Validator.isEffective(tips.getIntro())) {
					// When the reply carries an intro, it is shown as HTML, and pressing the
					// dialog's button finishes the screen.
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							finish();
						}
					});
					dialog.show();
					dialog.setTitleStr(Validator.isEffective(tips.getTitle()) ? tips.getTitle() : getString(R.string.alert));
					dialog.setMessage(Html.fromHtml(tips.getIntro()));
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setFirstText(getString(R.string.sure));
				} else {
					HardWare.ToastShortAndJump(mContext, tips);
					finish();
				}
			} else {
				// On failure the screen stays open with the answers kept, so the student can
				// commit again.
				HardWare.ToastShortAndJump(mContext, tips);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		if (MsgPaperLoaded == what) {
			// arg1 1 means the file is ready at the path in result; open can still fail, and that
			// case is treated like a failed download.
			if (1 == arg1 && mPagerAdapter.open((String) result)) {
				// Setting the adapter again makes the ViewPager rebuild its pages for the new
				// count.
				vp_paper.setAdapter(mPagerAdapter);
				tv_fail.setVisibility(View.GONE);
				vp_paper.setVisibility(View.VISIBLE);
				// The timer restarts now that the pages are visible.
				mStartTime = SystemClock.elapsedRealtime();
			} else {
				HardWare.ToastShort(mContext, R.string.get_paper_fail);
				showFail();
			}
			showPage();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the load job and closes the renderer before the base class tears down.
		if (mPdf != null)
			mPdf.Release();
		mPagerAdapter.close();
		super.onDestroy();
	}

	private void getPaper(String epid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getPaper " + epid);
		MapCache mapArgs = new MapCache();
		// The request code goes after "@" in the key, so mKey "k" gives "k@1178"; showDialog and
		// closeDialog match on that same code.
		mapArgs.put("MapKey", mKey + "@" + 1178);
		mapArgs.put("DataType", Constant.DataType.GetExamPaper);
		mapArgs.put("epid", epid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getTest(String jurid, String clid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTest " + jurid + " " + clid);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1334);
		mapArgs.put("DataType", Constant.DataType.GetTest);
		mapArgs.put("jurid", jurid);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void setTest(String clid, String paper) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1335);
		mapArgs.put("DataType", Constant.DataType.SetTest);
		mapArgs.put("clid", clid);
		mapArgs.put("paper", paper);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns true only for replies to this screen's three requests.
		return 1178 == msg.arg1 || 1334 == msg.arg1 || 1335 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Matches the same three codes as showDialog.
		return 1178 == msg.arg1 || 1334 == msg.arg1 || 1335 == msg.arg1;
	}
}
