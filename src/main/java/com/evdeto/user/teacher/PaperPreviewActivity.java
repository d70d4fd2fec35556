/*
 * Previews a composed multiple-choice paper passed in through the intent, shows its correct answer
 * keys on demand, and saves or publishes it. Save and publish send the same SavePaper request and
 * differ only in the ops value. operateType records which button was pressed so the reply handler
 * can choose what to do. On error code "0", a save opens MySetExamListActivity and closes this
 * screen, and a publish shows a confirmation dialog. Code "200" opens login and "202" opens point
 * purchase. A toast follows every handled reply.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.AnswerInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PaperPreviewActivity extends Activity {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Set to this instance's hashCode in onCreate. It prefixes MapKey so request replies come back
	 * to mHandler here.
	 */
	private String mKey;
	/**
	 * The same list from the intent feeds the adapter, the answer-key dialog and the JSON sent by
	 * savePaper.
	 */
	private List<SetSingleSubjectInfo> listSubjects;
	private String papertitle;
	private String yid;
	private String jprid;
	private String grid;
	private String gradename;
	private String coursename;
	private String coid;
	private String tid;
	private String epid;
	private GenTitleBar tb_titlebar;
	private ListView listview;
	private Button btn_check_answer;
	private Button btn_save;
	private Button btn_publish;
	private SubjectListAdapter mSubjectListAdapter;
	/**
	 * Stays 0 until a button is pressed. It is read only when the reply arrives, so a second press
	 * before the reply overwrites which branch is taken.
	 */
	private int operateType = 0; // 1-发布; 2-保存
	/**
	 * Taken from the "publish" extra, with false as the default. When it is true, both save and
	 * publish are disabled, so only previewing and checking answers remain.
	 */
	private boolean isPublished = false;
	
	public PaperPreviewActivity() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_preview);
		mKey = hashCode() + "";
		// Only SearchFinished messages whose arg1 matches the suffix used in savePaper's MapKey
		// are acted on. msg.obj is then expected to be a DialogTipsInfo.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (1246 == msg.arg1) {
							DialogTipsInfo tipinfo = (DialogTipsInfo) msg.obj;
							// "0" is the success code. Any other code skips the save and publish
							// branches.
							if (tipinfo.getErrCode().equals("0")) {
								if (Operation.save == operateType) {
									Intent intent = new Intent(mContext, MySetExamListActivity.class);
									startActivity(intent);
									finish();
									HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
								} else {
									showPublishDialog(tipinfo);
								}
							} else if ("200".equals(tipinfo.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if("202".equals(tipinfo.getErrCode())) {
								Intent mintent = new Intent(mContext, BuyPointActivity.class);
								// The required point amount arrives as a string and is parsed to a
								// double for BuyPointActivity.
								mintent.putExtra("point", DataConverter.parseDouble(tipinfo.getPoint()));
								mContext.startActivity(mintent);
							}
							// This toast is shown for every error code, including success and
							// codes with no branch above.
							HardWare.ToastShortAndJump(mContext, tipinfo);
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		findViews();
		setListeners();
		init();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	private void showPublishDialog(DialogTipsInfo tipinfo) {
		// Only the first button is made visible, and pressing it closes this activity. The second
		// button's handler only returns true.
		GenIntroDialog mGenIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, tipinfo) {
			@Override
			public boolean onClickFirstBtn() {
				PaperPreviewActivity.this.finish();
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}
		};
		mGenIntroDialog.show();
		mGenIntroDialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		mGenIntroDialog.setFirstText(HardWare.getString(mContext, R.string.sure));
		mGenIntroDialog.hideTitle();
		mGenIntroDialog.setMessage("已提交！星辰课堂工作人员将对您的试卷进行审核，审核通过后将展示在本平台。");
	}

	private void findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.setTitle(getString(R.string.previewpaper));
		tb_titlebar.setCurActivity(this);
		listview = (ListView) findViewById(R.id.listview);
		btn_check_answer = (Button) findViewById(R.id.btn_check_answer);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_publish = (Button) findViewById(R.id.btn_publish);
	}

	private void setListeners() {
		// Shows the correct option key of each subject, built fresh from listSubjects on every
		// press.
		btn_check_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SetSingleSubjectInfo> list = getCorrectAnswerList();
				CorrectAnswerDialog dialog = new CorrectAnswerDialog(mContext, list);
				dialog.show();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save sends ops "2" and publish sends ops "1", the numeric Operation values as
				// strings.
				operateType = Operation.save;
				savePaper(operateType + "");
			}
		});
		btn_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateType = Operation.publish;
				savePaper(operateType + "");
			}
		});
	}

	private void init() {
		Intent intent = getIntent();
		// Any missing extra gives null here. listSubjects must be present, because
		// getCorrectAnswerList iterates it without a null check.
		listSubjects = intent.getParcelableArrayListExtra("listsubjects");
		papertitle = intent.getStringExtra("papertitle");
		yid = intent.getStringExtra("yid");
		jprid = intent.getStringExtra("jprid");
		grid = intent.getStringExtra("grid");
		gradename = intent.getStringExtra("gradename");
		coursename = intent.getStringExtra("coursename");
		coid = intent.getStringExtra("coid");
		tid = intent.getStringExtra("tid");
		epid = intent.getStringExtra("epid");
		isPublished = intent.getBooleanExtra("publish", isPublished);
		if(isPublished) {
		    btn_save.setEnabled(false);
		    btn_publish.setEnabled(false);
		}else {
		    btn_save.setEnabled(true);
		    btn_publish.setEnabled(true);
		}
		// The title header is added before showContent sets the adapter, because older ListView
		// versions reject addHeaderView after setAdapter.
		showPaperTitle(papertitle);
		showContent(listSubjects);
	}

	private void showPaperTitle(String papertitle) {
		// The header is added only for a title that Validator accepts. Otherwise the list starts
		// directly with the questions.
		if (Validator.isEffective(papertitle)) {
			TextView headview = new TextView(mContext);
			headview.setGravity(Gravity.CENTER);
			headview.setPadding(0, 0, 0, 10);
			headview.setText(papertitle);
			headview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			headview.setTextColor(getResources().getColor(R.color.color_12));
			headview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			listview.addHeaderView(headview);
		}
	}

	private void showContent(List<SetSingleSubjectInfo> listSubjects) {
		// The adapter is created and attached once, and later calls only swap its data and
		// refresh.
		if (mSubjectListAdapter == null) {
			mSubjectListAdapter = new SubjectListAdapter();
			listview.setAdapter(mSubjectListAdapter);
		}
		mSubjectListAdapter.setData(listSubjects);
		mSubjectListAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @return 获取到的是正确答案的选项，而非内容
	 */
	private List<SetSingleSubjectInfo> getCorrectAnswerList() {
		// Each result entry copies only the serial and the key of an answer marked "1". For
		// example, answers A to D with only C marked give that serial with "C". If several answers
		// are marked, the last one wins, and with none the correct name stays unset.
		List<SetSingleSubjectInfo> list = new ArrayList<SetSingleSubjectInfo>();
		for (SetSingleSubjectInfo info : listSubjects) {
			SetSingleSubjectInfo correctinfo = new SetSingleSubjectInfo();
			correctinfo.setSerial(info.getSerial());
			List<AnswerInfo> answerlist = info.getAnswerinfolist();
			for (AnswerInfo answerinfo : answerlist) {
				if ("1".equals(answerinfo.getCorrent())) {
					correctinfo.setCorrectname(answerinfo.getKey());
				}
			}
			list.add(correctinfo);
		}
		return list;
	}

	/**
	 * getItem returns null and getItemId returns 0, so clicks cannot retrieve a subject through
	 * the adapter.
	 */
	private class SubjectListAdapter extends BaseAdapter {

		private List<SetSingleSubjectInfo> data;
		public LayoutInflater inflater;

		public SubjectListAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		public void setData(List<SetSingleSubjectInfo> d) {
			data = d;
		}

		@Override
		public int getCount() {
			// Returns zero for a null list, so getView is not asked for rows before data is set.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (data != null) {
				// Each subject must have at least four answers, because indices 0 to 3 are read
				// directly. Any answers past the fourth are not shown.
				SetSingleSubjectInfo info = data.get(position);

				ViewHolder holder;
				// A recycled row already holds its ViewHolder in its tag, so the view lookups run
				// only when a row is first inflated.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.preview_paper_item, null);
					holder = new ViewHolder();
					holder.tv_serial = (TextView) convertView
							.findViewById(R.id.tv_serial);
					holder.tv_question = (TextView) convertView
							.findViewById(R.id.tv_question);
					holder.tv_key_a = (TextView) convertView
							.findViewById(R.id.tv_key_a);
					holder.tv_answer_a = (TextView) convertView
							.findViewById(R.id.tv_answer_a);
					holder.tv_key_b = (TextView) convertView
							.findViewById(R.id.tv_key_b);
					holder.tv_answer_b = (TextView) convertView
							.findViewById(R.id.tv_answer_b);
					holder.tv_key_c = (TextView) convertView
							.findViewById(R.id.tv_key_c);
					holder.tv_answer_c = (TextView) convertView
							.findViewById(R.id.tv_answer_c);
					holder.tv_key_d = (TextView) convertView
							.findViewById(R.id.tv_key_d);
					holder.tv_answer_d = (TextView) convertView
							.findViewById(R.id.tv_answer_d);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tv_serial.setText(info.getSerial() + ". ");
				holder.tv_question.setText(info.getQuestion());

				List<AnswerInfo> answers = info.getAnswerinfolist();
				AnswerInfo info_a = answers.get(0);
				holder.tv_key_a.setText(info_a.getKey() + ". ");
				holder.tv_answer_a.setText(info_a.getName());
				AnswerInfo info_b = answers.get(1);
				holder.tv_key_b.setText(info_b.getKey() + ". ");
				holder.tv_answer_b.setText(info_b.getName());
				AnswerInfo info_c = answers.get(2);
				holder.tv_key_c.setText(info_c.getKey() + ". ");
				holder.tv_answer_c.setText(info_c.getName());
				AnswerInfo info_d = answers.get(3);
				holder.tv_key_d.setText(info_d.getKey() + ". ");
				holder.tv_answer_d.setText(info_d.getName());

				view = convertView;
			}
			return view;
		}

		private final class ViewHolder {
			private TextView tv_serial;
			private TextView tv_question;
			private TextView tv_key_a;
			private TextView tv_answer_a;
			private TextView tv_key_b;
			private TextView tv_answer_b;
			private TextView tv_key_c;
			private TextView tv_answer_c;
			private TextView tv_key_d;
			private TextView tv_answer_d;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 保存
	 */
	private void savePaper(String ops) {
		// The MapKey suffix here is the arg1 value the handler checks, and that check is how the
		// reply is routed back to this save.
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@" + 1246);
		params.put("DataType", Constant.DataType.SavePaper);
		params.put("yid", yid);
		params.put("epid", epid);
		params.put("grid", grid);
		params.put("jprid", jprid);
		params.put("coid", coid);
		params.put("tid", tid);
		params.put("name", papertitle);
		params.put("ops", ops);
		// The whole subject list is sent as JSON on every save or publish, not just the changes.
		params.put("paper", SetSingleSubjectInfo.makeJson(listSubjects));
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	/**
	 * These values are sent as the ops parameter and compared against operateType when the reply
	 * arrives.
	 */
	public interface Operation {
	    public static final int publish = 1;
	    public static final int save = 2;
	}

}
