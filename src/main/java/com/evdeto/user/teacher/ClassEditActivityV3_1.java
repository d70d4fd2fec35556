/*
 * Lets the user build or edit a lesson record through a chain of dependent selection cells (class
 * type, grade, subject, knowledge point, paper or material, unit, lesson method, time and charge
 * standard), a typed point amount and an intro text. It then submits the record to be saved,
 * published or recorded right away. Each choice that needs server data sends a request map through
 * HardWare.sendMessage. The reply comes back to onSearchFinised, which branches on its DataType
 * and usually opens a picker dialog; the dialog's callback fills the cell and clears the cells
 * that depend on it. State shared across the flow lives in mCtid, in mClassSheetInfo (the sheet
 * requested from init) and in mMaxPrice, which caps the point entry once a charge standard is
 * applied. When mClid is set, the sheet reply triggers getClassInfo to prefill the form, and
 * submission goes to putPreClassEdit instead of putClassAdd.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.TeachingAssisActivity;
import com.evdeto.teacher.ChooseClassDialog;
import com.evdeto.teacher.ChooseTeachingDateDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each GenCellSimpleView holds an id key and a display value, and the price cell also holds a type
 * key. Most logic reads these keys back from the cells at the moment it needs them instead of
 * copying them into fields, so clearing a cell is how a choice is invalidated.
 */
public class ClassEditActivityV3_1 extends GenFragmentActivity {

	/**
	 * Passed on unchanged as utlid in every getClassType request.
	 */
	private String mUtlid;
	/**
	 * Drives which labels, validations and request paths apply. It starts from the ctid extra,
	 * changes in the class type dialog, and is rewritten to 5 or 6 when a paper is chosen. Values
	 * 5 and 6 lock the price cell, and 8 shows the unit cell.
	 */
	private int mCtid;
	/**
	 * Non-empty only when an existing record is edited. It locks the class type cell, skips the
	 * required-field checks in classAddz and routes submission to putPreClassEdit.
	 */
	private String mClid;
	/**
	 * mlPoint, mLevel and mLevelStr come from the intent and are only displayed, in tv_integral,
	 * slv_level and tv_level, by init.
	 */
	private int mlPoint;
	private int mLevel;
	private String mLevelStr;

	CategoryInfo mCourse;
	List<CategoryInfo> mGradelist;
	/**
	 * Reply of getClassAddView and null until it arrives. While it is null, the lesson method tap
	 * does nothing and the class type tap re-sends the request. It also supplies the confirm
	 * texts, the deposit text, the invite ratios and the invite messages.
	 */
	ClassTypeSheetInfo mClassSheetInfo;
	/**
	 * Upper bound for the typed point. It stays 0 until a charge standard is applied, so before
	 * that classAddz refuses any positive point.
	 */
	private float mMaxPrice = 0;
	TextView tv_integral;
	SmartLevelView slv_level;
	TextView tv_level;
	TextView tv_tip;
	GenCellSimpleView gcsv_classtype;
	GenCellSimpleView gcsv_grade;
	GenCellSimpleView gcsv_cource;
	GenCellSimpleView gcsv_knowlodge;
	GenCellSimpleView gcsv_unit;
	GenCellSimpleView gcsv_class_method;
	GenCellSimpleView gcsv_data_time;
	GenCellSimpleView gcsv_price;
	TextView tv_point_tip;
	private CheckBox cb_invite;
	EditText et_point;
	private LinearLayout lL_cb_invite;
	private TextView tv_invite_title;
	private TextView tv_invite_openmsg;
	private TextView tv_invite_closemsg;
	private LinearLayout lL_invite;
	EditText et_intro;
	LinearLayout ll_deposit;
	TextView tv_deposit;
	TextView tv_pointmsg;
	TextView tv_detail;
	Button btn_left;
	Button btn_right;

	/**
	 * Values stored as the price cell's type key. Unknow is set whenever the cell is cleared; Free
	 * or Charge is set once a standard with a zero or positive point is applied. classAddz uses
	 * Charge to choose the charge confirm text.
	 */
	private interface FreeType {
		int Unknow = -1;
		int Free = 0;
		int Charge = 1;
	}

	/**
	 * Operation codes passed to classAddz and read back from the submit reply in onSearchFinised,
	 * where Save only closes the screen while Publish and RecNow open TeachingAssisActivity.
	 */
	public static interface ClassEditOpsType {
		int Unknow = 0;
		int Publish = 1;
		int Save = 2;
		int RecNow = 3;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_center_classedit_v31;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// ctid arrives as a string and is parsed. lpoint and level default to 0 when absent.
		mUtlid = intent.getStringExtra("utlid");
		mlPoint = intent.getIntExtra("lpoint", 0);
		mLevel = intent.getIntExtra("level", 0);
		mLevelStr = intent.getStringExtra("levelStr");
		mCtid = DataConverter.parseInt(intent.getStringExtra("ctid"));
		mClid = intent.getStringExtra("clid");
		mGradelist = intent.getParcelableArrayListExtra("gradelist");
		mCourse = intent.getParcelableExtra("course");

	}

	@Override
	protected View findViews() {
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		slv_level = (SmartLevelView) findViewById(R.id.slv_level);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		gcsv_classtype = (GenCellSimpleView) findViewById(R.id.gcsv_classtype);
		gcsv_grade = (GenCellSimpleView) findViewById(R.id.gcsv_grade);
		gcsv_cource = (GenCellSimpleView) findViewById(R.id.gcsv_cource);
		gcsv_knowlodge = (GenCellSimpleView) findViewById(R.id.gcsv_knowlodge);
		gcsv_unit = (GenCellSimpleView) findViewById(R.id.gcsv_unit);
		gcsv_class_method = (GenCellSimpleView) findViewById(R.id.gcsv_class_method);
		gcsv_data_time = (GenCellSimpleView) findViewById(R.id.gcsv_data_time);
		gcsv_price = (GenCellSimpleView) findViewById(R.id.gcsv_price);
		et_point = (EditText) findViewById(R.id.et_point);
		// Starts the point field at "0" with the cursor after the digit.
		et_point.setText("0");
		et_point.setSelection(1);
		tv_point_tip = (TextView) findViewById(R.id.tv_point_tip);
		cb_invite = (CheckBox) findViewById(R.id.cb_invite);
		tv_invite_title = (TextView) findViewById(R.id.tv_invite_title);
		tv_invite_openmsg = (TextView) findViewById(R.id.tv_invite_openmsg);
		tv_invite_closemsg = (TextView) findViewById(R.id.tv_invite_closemsg);
		lL_invite = (LinearLayout) findViewById(R.id.lL_invite);
		lL_cb_invite = (LinearLayout) findViewById(R.id.lL_cb_invite);
		et_intro = (EditText) findViewById(R.id.et_intro);
		et_intro.addTextChangedListener(new SmartTextWatcher(mContext,
				et_intro, 50));
		ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		tv_pointmsg = (TextView) findViewById(R.id.tv_pointmsg);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		return null;
	}

	@Override
	protected void setListener() {
		// The title bar's right action opens the URL from RemoteServer.getLPointIntroUrl in
		// GenSmartHtmlActivity.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = RemoteServer.getLPointIntroUrl(mContext);

				Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", HardWare.getString(mContext,
						R.string.professional_detail));
				startActivity(intent);
			}
		});
		/** 课程类型 */
		gcsv_classtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when the sheet loaded with errcode "0". Otherwise the
				// sheet request is sent again, so a tap after a failed or pending load retries it.
				if ((null != mClassSheetInfo)
						&& (mClassSheetInfo.getErrCode().equals("0"))) {

					// Marks the item matching mCtid so the dialog shows it as selected. The
					// comparison is on text, so mCtid 8 matches the id "8".
					for (int i = 0; i < mClassSheetInfo.size(); i++) {
						ClassTypeInfo classType = mClassSheetInfo.getItem(i);
						classType
								.setSel(classType.getId().equals(mCtid + ""));
					}
					ChooseSubjectDialog dialog = new ChooseSubjectDialog(
							mContext, R.style.Dialog_Fullscreen,
							mClassSheetInfo.getDatas());

					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						@Override
						public void onDialogCallback(boolean hasDoing,
								Object object) {
							ClassTypeInfo classType = (ClassTypeInfo) object;
							mCtid = DataConverter.parseInt(classType.getId());
							// For types 5 and 6, the charge standard is taken from the first entry
							// that getClassType returns, so the price cell is made
							// non-interactive.
							if ((6 == mCtid) || (5 == mCtid)) {
								gcsv_price.hideArrowImage();
								gcsv_price.setEnabled(false);
							} else {
								gcsv_price.showArrowImage();
								gcsv_price.setEnabled(true);
							}

							gcsv_classtype.setIdKey(classType.getId());
							gcsv_classtype.setTextValue(classType.getName());

							// A new type invalidates the knowledge, paper or material choice, the
							// unit and the charge standard, because each of them is fetched per
							// type. They are cleared here, and updateKnowlodgeUI relabels the
							// shared cell.
							gcsv_knowlodge.setIdKey("");
							gcsv_knowlodge.setTextValue("");
							gcsv_unit.setIdKey("");
							gcsv_unit.setTextValue("");
							updateKnowlodgeUI(mCtid);

							gcsv_price.setIdKey("");
							gcsv_price.setTextValue("");
							gcsv_price.setTypeKey(FreeType.Unknow);
						}
					});
					dialog.show();
					dialog.setTitleStr(getString(R.string.choose_class_type_please2));
				} else
					getClassAddView();
			}
		});

		/** 年级 */
		gcsv_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grade picker itself is built in onSearchFinised once the grade list reply
				// arrives.
				getGradeNewCategory();

			}
		});

		/** 科目 */
		gcsv_cource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String grid = gcsv_grade.getIdKey();
				// Subjects are fetched per grade, so a grade must be chosen first.
				if (Validator.isEffective(grid)) {
					getGradeCourse(grid);
				} else {
					HardWare.ToastShort(mContext, R.string.choose_grade_please);
				}
			}
		});

		/** 知识兴趣点&选择试卷&选择教材 */
		gcsv_knowlodge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String grid = gcsv_grade.getIdKey();
				String coid = gcsv_cource.getIdKey();
				if (Validator.isEffective(coid)) {
					// Branches on mCtid. Type 1 opens ChapterChooseListActivity for a knowledge
					// point, 5 and 6 open SetPaperClassListActivity, and 8 requests the material
					// list. Any other value does nothing.
					switch (mCtid) {
					case 1:// tutor
					{
						Intent topicIntent = new Intent(mContext,
								ChapterChooseListActivity.class);
						topicIntent
								.putExtra(
										"title",
										new StringBuilder(
												getString(R.string.select))
												.append(getString(R.string.knowledge_point))
												.toString());
						topicIntent.putExtra("ctid", mCtid);
						topicIntent.putExtra("grid", grid);
						topicIntent.putExtra("coid", coid);
						topicIntent.putExtra("oldid", gcsv_knowlodge
								.getIdKey());
						// The result returns to onActivityResult under SetClassChoose, where its
						// ctid extra decides whether the knowledge cell or the unit cell is
						// filled.
						startActivityForResult(topicIntent, Constant.CommonIntent.SetClassChoose);
					}
						break;
					case 5:
					case 6:// learn
						// Only these types check the grade before opening their list.
						if (!Validator.isEffective(grid)) {
							HardWare.ToastShort(mContext,
									R.string.choose_grade_please);
						} else if (!Validator.isEffective(coid)) {
							HardWare.ToastShort(mContext,
									R.string.choose_subject_please);
						} else {
							Intent intent = new Intent(mContext,
									SetPaperClassListActivity.class);
							intent.putExtra("grid", grid);
							intent.putExtra("coid", coid);
							intent.putExtra("title",
									getString(R.string.choose_paper_2));
							// The chosen paper returns under SetClassPaperId, which also rewrites
							// mCtid.
							startActivityForResult(intent, Constant.CommonIntent.SetClassPaperId);
						}
						break;
					case 8:
						getMaterialCategory(grid, coid);
						break;
					}
				} else {
					HardWare.ToastShort(mContext,
							R.string.choose_subject_please);
				}
			}
		});

		/** 单元 */
		gcsv_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String grid = gcsv_grade.getIdKey();
				String coid = gcsv_cource.getIdKey();
				String maid = gcsv_knowlodge.getIdKey();
				// Units are listed under the chosen material, so maid must be set. The same
				// chooser activity is reused, with maid added and the material name as its title.
				if (Validator.isEffective(maid)) {
					Intent topicIntent = new Intent(mContext,
							ChapterChooseListActivity.class);
					 topicIntent.putExtra("title",
					 gcsv_knowlodge.getTextValue());
					topicIntent.putExtra("ctid", mCtid);
					topicIntent.putExtra("grid", grid);
					topicIntent.putExtra("coid", coid);
					topicIntent.putExtra("maid", maid);
					topicIntent.putExtra("oldid", gcsv_unit.getIdKey());
					startActivityForResult(topicIntent, Constant.CommonIntent.SetClassChoose);
				} else {
					HardWare.ToastShort(mContext,
							R.string.choose_material_please);
				}
			}
		});

		/** 上课方式 */
		gcsv_class_method.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two options are built here rather than fetched: id "1" for live and "0" for
				// video, each with its intro text from the sheet. Without a loaded sheet the tap
				// does nothing.
				if (null != mClassSheetInfo
						&& "0".equals(mClassSheetInfo.getErrCode())) {
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					CategoryInfo cate1 = new CategoryInfo();
					cate1.setId("1");
					cate1.setName(getString(R.string.living_lession));
					cate1.setIntro(mClassSheetInfo.getLiveMsg());
					list.add(cate1);
					CategoryInfo cate2 = new CategoryInfo();
					cate2.setId("0");
					cate2.setName(getString(R.string.video_lession));
					cate2.setIntro(mClassSheetInfo.getVideomsg());
					list.add(cate2);
					ChooseClassMethodDialog dialog = new ChooseClassMethodDialog(
							mContext, R.style.Dialog_Fullscreen, list);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

						@Override
						public void onDialogCallback(boolean hasDoing,
								Object object) {
							CategoryInfo classType = (CategoryInfo) object;
							gcsv_class_method.setIdKey(classType.getId());
							gcsv_class_method.setTextValue(classType.getName());

							// A new method invalidates the charge standard, because getClassType
							// fetches it per islive value.
							gcsv_price.setIdKey("");
							gcsv_price.setTextValue("");
							gcsv_price.setTypeKey(FreeType.Unknow);

							// A live lesson needs a start time chosen by the user, shows the
							// deposit row and labels the right button publish. A video lesson
							// fixes the time to now, disables the time cell and labels the button
							// record now, which btn_right maps to RecNow.
							if ("1".equals(classType.getId())) {
								gcsv_data_time.setIdKey("");
								gcsv_data_time.setTextValue("");
								gcsv_data_time.setArrowImageVisibility(View.VISIBLE);
								gcsv_data_time.setEnabled(true);
								btn_right.setText(getString(R.string.publish));

								ll_deposit.setVisibility(View.VISIBLE);
							} else {
								gcsv_data_time
										.setArrowImageVisibility(View.INVISIBLE);
								gcsv_data_time.setEnabled(false);
								gcsv_data_time.setTextValue(VeDate
										.getCurDayTime());
								btn_right.setText(getString(R.string.record_now));
								ll_deposit.setVisibility(View.GONE);
							}

							// For types 5 and 6, the standard is fetched as soon as a paper is
							// present, because their price cell cannot be tapped.
							if ((6 == mCtid) || (5 == mCtid)) {
								String ppid = gcsv_knowlodge.getIdKey();
								if (Validator.isEffective(ppid)) {
									getClassType(mUtlid, mCtid,
											gcsv_class_method.getIdKey(), ppid);
								}
							}

						}
					});
					dialog.show();

				}
			}
		});

		/** 上课时间 */
		gcsv_data_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A method must be chosen first. The date dialog starts from the cell's current
				// text, or from the current time when the cell is empty.
				String islive = gcsv_class_method.getIdKey();
				if (!Validator.isEffective(islive)) {
					HardWare.ToastShort(mContext,
							R.string.choose_class_medthod_please);
				} else {
					String curDate = gcsv_data_time.getTextValue();
					if (!Validator.isEffective(curDate)) {
						curDate = VeDate.getCurDayTime();
					}
					ChooseTeachingDateDialog dialog = new ChooseTeachingDateDialog(
							mContext, R.style.Dialog_Fullscreen,
							VeDate.StrToDateTime(curDate)) {

						@Override
						public boolean onDateSelected(Date date) {
							// A time that VeDate.isOutTime rejects gets a toast, returns false and
							// leaves the cell unchanged. Any other time is formatted into the
							// cell.
							boolean bSuccess = true;
							if (VeDate.isOutTime(date)) {
								bSuccess = false;
								HardWare.ToastShort(mContext,
										R.string.choose_feture_time_please);
							} else {
								String selectedTime = VeDate
										.getYYMMDDHHMMSS(date);
								gcsv_data_time.setTextValue(selectedTime);
							}
							return bSuccess;
						}
					};
					dialog.show();
				}
			}
		});

		/** 收费标准 */
		gcsv_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String islive = gcsv_class_method.getIdKey();
				if (!Validator.isEffective(islive)) {
					HardWare.ToastShort(mContext,
							R.string.choose_class_medthod_please);
				} else {
					// Only type 5 needs a paper id to request a standard. Other types send an
					// empty ppid.
					String ppid = "";
					if (mCtid == 5) {
						ppid = gcsv_knowlodge.getIdKey();
						if (Validator.isEffective(ppid)) {
							getClassType(mUtlid, mCtid, islive, ppid);
						} else {
							HardWare.ToastShort(mContext,
									R.string.choose_paper_please);
						}
					} else {
						getClassType(mUtlid, mCtid, islive, ppid);
					}
				}
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save skips the required-field checks in classAddz but still checks the point,
				// the maximum and the intro.
				classAddz(ClassEditOpsType.Save);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The op follows the method, just as the button label does: live publishes and
				// video records now.
				String isLive = gcsv_class_method.getIdKey();
				if (!Validator.isEffective(isLive)) {
					HardWare.ToastShort(mContext,
							R.string.choose_class_medthod_please);
				} else if ("1".equals(isLive)) {
					classAddz(ClassEditOpsType.Publish);
				} else {
					classAddz(ClassEditOpsType.RecNow);
				}
			}
		});
		lL_cb_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row flips the checkbox, whose state classAddz sends as the
				// invite flag.
				if (GenConstant.DEBUG)
					Log.e(TAG, "cb_invite.isSelected()="
							+ cb_invite.isChecked());
				boolean ischecked = cb_invite.isChecked();
				cb_invite.setChecked(!ischecked);
			}
		});
		et_point.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Limits the typed value to two decimals, e.g. "12.345" is cut to "12.34" and the
				// cursor moves to the end. setText re-enters this watcher, but the second pass
				// finds at most two decimals and rewrites nothing.
				String point = s.toString();
				if (point != null) {
					try {
						if (point.length() > 0) {
							String[] temp = point.split("[.]");
							if (temp.length > 1) {
								if (temp[1].length() > 2) {
									String decimal = temp[1].substring(0, 2);
									String result = temp[0] + "." + decimal;
									et_point.setText(result);
									et_point.setSelection(result.length());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every change, so the deposit text and the invite income lines follow the
				// typed point.
				updateInviteAndDepositView(et_point.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * @param ops
	 *            1：发布课程，2保存课程，3现在录课
	 */
	private void classAddz(int ops) {
		String grid = gcsv_grade.getIdKey();
		String coid = gcsv_cource.getIdKey();
		String id = gcsv_knowlodge.getIdKey();
		String stime = gcsv_data_time.getTextValue();
		String durid = gcsv_price.getIdKey();
		String intro = et_intro.getText().toString();
		float point = DataConverter.parseFloat(et_point.getText().toString());
		if (8 == mCtid)
			id = gcsv_unit.getIdKey();// 把id替换成unit的
		String isLive = gcsv_class_method.getIdKey();
		if ((ClassEditOpsType.Save != ops) && !Validator.isEffective(mClid)) {
			if (!Validator.isEffective(grid)) {
				HardWare.ToastShort(mContext, R.string.choose_grade_please);
				return;
			}
			if (!Validator.isEffective(coid)) {
				HardWare.ToastShort(mContext, R.string.choose_subject_please);
				return;
			}
			// For type 8, an empty unit with a material already set falls through to the chapter
			// check below, so the user is asked for the unit. If neither is set, the material
			// message is shown. For an mCtid outside the four listed cases, the message stays
			// empty.
			if (!Validator.isEffective(id)
					&& !(8 == mCtid && Validator.isEffective(gcsv_knowlodge.getIdKey()))) {
				String message = "";
				switch (mCtid) {
				case 1:
					message = getString(R.string.choose_topic_please);
					break;
				case 6:
					message = getString(R.string.choose_subject_please);
					break;
				case 5:
					message = getString(R.string.choose_paper_please);
					break;
				case 8:
					message = getString(R.string.choose_material_please);
					break;
				}
				HardWare.ToastShort(mContext, message);
				return;
			}
			if (8 == mCtid && !Validator.isEffective(id)) {
				HardWare.ToastShort(mContext, R.string.choose_chapter_please);
				return;
			}
			if (!Validator.isEffective(stime)) {
				HardWare.ToastShort(mContext, R.string.choose_class_time);
				return;
			}
			if (!Validator.isEffective(durid)) {
				HardWare.ToastShort(mContext, R.string.choose_class_during);
				return;
			}
		}
		if (!Validator.isEffective(et_point.getText().toString())) {
			HardWare.ToastShort(mContext, R.string.please_input_class_point);
		} else if (point > mMaxPrice + 0.0000001) {
			HardWare.ToastShort(mContext,
					R.string.input_change_point_too_large);
		} else if (!Validator.isEffective(intro)) {
			HardWare.ToastShort(mContext, R.string.input_tutor_detail);
		} else {
			// The invite flag goes out as the string "1" or as the Integer 0.
			final boolean invite = cb_invite.isChecked();
			final Map<String, Object> args = new HashMap<String, Object>();
			args.put("ctid", mCtid);
			args.put("grid", grid);
			args.put("coid", coid);
			args.put("gcmtid", id);
			args.put("mcid", id);
			args.put("ppid", id);
			args.put("psid", id);
			args.put("islive", isLive);
			args.put("stime", stime);
			args.put("durid", durid);
			args.put("intro", intro);
			args.put("point", point + "");
			args.put("invite", invite ? "1" : Integer.valueOf(0));
			// Publish asks for confirmation first, and the request is sent only from the dialog's
			// first button. The message is the sheet's charge or free confirm text, chosen by the
			// price cell's type key.
			if (ClassEditOpsType.Publish == ops) {
				args.put("ops", ops);
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						if (Validator.isEffective(mClid))
							putPreClassEdit(ops, args);
						else
							putClassAdd(ops, args);

						return true;
					}
				};
				dialog.show();
				dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
				if (FreeType.Charge == gcsv_price.getTypeKey()) {
					dialog.setMessage(Html.fromHtml(mClassSheetInfo.getChargeConfirm()));
				} else {
					dialog.setMessage(Html.fromHtml(mClassSheetInfo.getFreeConfirm()));
				}
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext,
						R.string.comfirm_and_publish));
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.cancel));
			} else {
				// For Save and RecNow, the map's ops entry is the Save code as a string, while the
				// op that was actually requested travels separately as realOps.
				args.put("ops", ClassEditOpsType.Save + "");
				if (Validator.isEffective(mClid))
					putPreClassEdit(ops, args);
				else
					putClassAdd(ops, args);
			}

		}
	}

	@Override
	protected void init() {
		// The class type cell's id key is seeded from mCtid before the sheet arrives. The sheet
		// reply then replaces it with the matching item's id and continues the prefill.
		tb_titlebar.setTitle(getString(R.string.pre_lesson));
		tb_titlebar.setRightOperation(getString(R.string.professional_detail));// 设置右键按钮名字
		tv_integral.setText(mlPoint + "");
		slv_level.setScore(mLevel);
		tv_level.setText(mLevelStr);
		
		gcsv_classtype.setIdKey(mCtid+"");
		gcsv_unit.setVisibility(8==mCtid?View.VISIBLE:View.GONE);
		getClassAddView();
		if (Validator.isEffective(mClid)) {// 修改时不能更换课程类型
			gcsv_classtype.setEnabled(false);
			gcsv_classtype.setArrowImageVisibility(View.INVISIBLE);
		}
		// Applies the same price cell lock as the class type dialog for types 5 and 6.
		if ((6 == mCtid) || (5 == mCtid)) {
			gcsv_price.hideArrowImage();
			gcsv_price.setEnabled(false);
		} else {
			gcsv_price.showArrowImage();
			gcsv_price.setEnabled(true);
		}

		// If the sheet has not arrived yet, this only sets the zero-point deposit text and hides
		// the invite block.
		updateInviteAndDepositView(et_point.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SetClassChoose serves both the knowledge point chooser and the unit chooser. The ctid
		// extra, which defaults to 1, picks the cell to fill.
		if (Constant.CommonIntent.SetClassChoose == requestCode) {
			if ((Activity.RESULT_OK == resultCode) && (data != null)) {
				int ctid = data.getIntExtra("ctid", 1);

				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");

				switch (ctid) {
				case 1:
					gcsv_knowlodge.setIdKey(id);
					gcsv_knowlodge.setTextValue(name);
					break;
				case 8:
					gcsv_unit.setIdKey(id);
					gcsv_unit.setTextValue(name);
					break;
				default:
					break;
				}
			}
		}  else if (Constant.CommonIntent.SetClassPaperId == requestCode) {
			if ((Activity.RESULT_OK == resultCode) && (data != null)) {
				// The paper list returns a type: 1 maps mCtid to 5 and any other value maps it to
				// 6, e.g. type 2 becomes 6.
				mCtid = data.getIntExtra("type", 1);
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				if (mCtid == 1) {
					mCtid = 5;
				} else {
					mCtid = 6;
				}
				gcsv_knowlodge.setIdKey(id);
				gcsv_knowlodge.setTextValue(name);
				// After relabelling, the old standard is cleared. If a method is already set, a
				// new standard is requested for this paper, since the price cell is locked for
				// these types.
				updateKnowlodgeUI(mCtid);
				gcsv_price.setIdKey("");
				gcsv_price.setTextValue("");
				gcsv_price.setTypeKey(FreeType.Unknow);
				
				if ((6 == mCtid ) || (5 == mCtid)) {
					final String  islive = gcsv_class_method.getIdKey();
					if (Validator.isEffective(islive)) {
						getClassType(mUtlid, mCtid, islive, gcsv_knowlodge.getIdKey());
					}
				}
			}
		}
	}

	/**
	 * Relabels the shared knowledge cell for the type and shows the unit cell only for type 8. Any
	 * other value leaves both the label and the unit cell as they were.
	 */
	private void updateKnowlodgeUI(int type) {
		switch (type) {
		case 6:
			gcsv_knowlodge.setTextKey(getString(R.string.subject_from));
			gcsv_unit.setVisibility(View.GONE);
			break;
		case 1:
			gcsv_knowlodge.setTextKey(getString(R.string.knowledge_point));
			gcsv_unit.setVisibility(View.GONE);
			break;
		case 5:
			gcsv_knowlodge.setTextKey(getString(R.string.paper));
			gcsv_unit.setVisibility(View.GONE);
			break;
		case 8:
			gcsv_knowlodge.setTextKey(getString(R.string.material));
			gcsv_unit.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		if (Constant.DataType.GetClassAddView == dataType) {// 上课方式与收费标准
			mClassSheetInfo = (ClassTypeSheetInfo) result;
			// Only errcode "0" applies the sheet. On failure the field still holds the failed
			// object, so the class type tap re-requests the sheet and the method tap does nothing.
			if ("0".equals(mClassSheetInfo.getErrCode())) {
				tv_tip.setText(Html.fromHtml(mClassSheetInfo.getHint()));
				updateDepositView();

				tv_pointmsg.setText(mClassSheetInfo.getPointmsg());
				tv_detail.setText(Html.fromHtml(mClassSheetInfo.getIntro()));
				// Each class type item lists the ctid values it covers as a JSON array. The item
				// whose array contains mCtid as text, e.g. "8", becomes the selected type, and its
				// id replaces the cell's id key. break leaves only the inner loop, so a later item
				// that also matches overwrites an earlier one.
				for (int i = 0; i < mClassSheetInfo.size(); i++) {
					ClassTypeInfo classType = mClassSheetInfo.getItem(i);
					JSONArray array = JSONArray.parseArray(classType.getCtids());
					for (int j = 0; j < array.size(); j += 1) {
						if (array.get(j).equals(mCtid + "")) {
							gcsv_classtype.setIdKey(classType.getId());
							gcsv_classtype.setTextValue(classType.getName());
							classType.setSel(true);
							updateKnowlodgeUI(mCtid);
							break;
						}
					}
				}
				// The edit prefill is requested only after the sheet is applied, so the record's
				// values land on a form whose labels already fit the type.
				if (Validator.isEffective(mClid)) {
					getClassInfo(mClid);
				}
				updateInviteAndDepositView(et_point.getText().toString());
				tv_invite_title.setText(mClassSheetInfo.getInvite_title());
			}
		} else if (Constant.DataType.GetGradeNewCategory == dataType) {// 选择年级
			// The grade reply arrives as a string that CategorySheetAgent parses. The current
			// grade is marked so the dialog shows it as selected.
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) result);
			if (!agent.hasError()) {
				List<CategoryInfo> gradeList = ((ListPageAble<CategoryInfo>) agent
						.getCurData()).getDatas();

				String gradeid = gcsv_grade.getIdKey();
				if (Validator.isEffective(gradeid)) {// 如果已经选择了
					for (int i = 0; i < gradeList.size(); i += 1) {
						CategoryInfo gradeinfo = gradeList.get(i);
						if (gradeid.equals(gradeinfo.getId())) {
							gradeinfo.setSel(true);
							break;
						}
					}
				}

				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, gradeList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {

						// A new grade invalidates the subject, the knowledge or material choice
						// and the unit, which are all fetched per grade. The charge standard is
						// kept.
						CategoryInfo grade = (CategoryInfo) object;
						gcsv_grade.setIdKey(grade.getId());
						gcsv_grade.setTextValue(grade.getName());

						gcsv_cource.setIdKey("");
						gcsv_cource.setTextValue("");
						gcsv_knowlodge.setIdKey("");
						gcsv_knowlodge.setTextValue("");
						gcsv_unit.setIdKey("");
						gcsv_unit.setTextValue("");
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_grade_please));
			}
		} else if (Constant.DataType.GetGradeCourse == dataType) {// 选择科目
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) result);
			List<CategoryInfo> courseList = ((ListPageAble<CategoryInfo>) agent
					.getCurData()).getDatas();
			// Uses the same marking and picker as the grade branch. Picking a subject clears the
			// knowledge and unit cells below it.
			if (!agent.hasError()) {
				String Courseid = gcsv_cource.getIdKey();
				if (Validator.isEffective(Courseid)) {// 如果已经选择了
					for (int i = 0; i < courseList.size(); i += 1) {
						CategoryInfo course = courseList.get(i);
						if (Courseid.equals(course.getId())) {
							course.setSel(true);
							break;
						}
					}
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, courseList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						gcsv_cource.setIdKey(subject.getId());
						gcsv_cource.setTextValue(subject.getName());
						gcsv_knowlodge.setIdKey("");
						gcsv_knowlodge.setTextValue("");
						gcsv_unit.setIdKey("");
						gcsv_unit.setTextValue("");
					}
				});
				dialog.show();
			}
		} else if (Constant.DataType.GetMaterialCategory == dataType) {// 选择教材
			CategoryInfo info = (CategoryInfo) result;
			// The material choices come from getSubList. Picking one fills the knowledge cell,
			// which holds the material for type 8, and clears the unit.
			if ("0".equals(info.getErrCode())) {
				String material = gcsv_knowlodge.getIdKey();
				List<CategoryInfo> list = info.getSubList();
				if (Validator.isEffective(material)) {// 如果已经选择了
					for (int i = 0; i < list.size(); i += 1) {
						CategoryInfo course = list.get(i);
						if (material.equals(course.getId())) {
							course.setSel(true);
							break;
						}
					}
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, list);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						gcsv_knowlodge.setIdKey(subject.getId());
						gcsv_knowlodge.setTextValue(subject.getName());
						gcsv_unit.setIdKey("");
						gcsv_unit.setTextValue("");
					}
				});
				dialog.show();
				dialog.setTitleStr(HardWare.getString(mContext,
						R.string.choose_material_single));
			}
		}
		else if (Constant.DataType.GetClassType == dataType) {// 选择收费标准
			ClassTypeInfo during = (ClassTypeInfo) result;
			if ("0".equals(during.getErrCode())) {

				// The standard list comes from getSubList, and its items are cast to ClassTypeInfo
				// when applied.
				List<CategoryInfo> duringlist = during.getSubList();
				String duringid = gcsv_price.getIdKey();

				if (Validator.isEffective(duringid)) {// 如果已经选择了
					for (int i = 0; i < duringlist.size(); i += 1) {
						CategoryInfo duringinfo = duringlist.get(i);
						if (duringid.equals(duringinfo.getId())) {
							duringinfo.setSel(true);
							break;
						}
					}
				}
				// For other types the user picks from ChooseClassDialog. For 5 and 6 the first
				// entry is applied without a dialog, and an empty list changes nothing.
				if (!((6 == mCtid) || (5 == mCtid))) {
					ChooseClassDialog dialog = new ChooseClassDialog(mContext,
							R.style.Dialog_Fullscreen, duringlist);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						public void onDialogCallback(boolean hasDoing,
								Object object) {
							ClassTypeInfo classType = (ClassTypeInfo) object;
							gcsv_price.setIdKey(classType.getId());
							gcsv_price.setTextValue(classType.getDur());
							if (Validator.isEffective(classType
									.getDefault_point())) {
								// A default point, when present, replaces the typed point.
								// mMaxPrice becomes the item's point, and the type key becomes
								// Charge when that point is above 0. E.g. point "20" gives a range
								// of 0~20 and Charge, while "0" gives Free.
								et_point.setText(classType.getDefault_point());
								et_point.setSelection(classType
										.getDefault_point().length());
							}
							mMaxPrice = DataConverter.parseFloat(classType
									.getPoint());
							tv_point_tip.setText("根据您的金榜职称，向学生收费范围可在0~"
									+ DataConverter.PriceDecimalFormat(classType
											.getPoint()) + "课币中选择");
							tv_point_tip.setVisibility(View.VISIBLE);
							gcsv_price.setTypeKey(DataConverter.parseFloat(classType
									.getPoint()) > 0 ? FreeType.Charge : FreeType.Free);
							updateDepositView();
						}
					});
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext,
							R.string.choose_class_during));
				} else {
					ClassTypeInfo classType = duringlist.isEmpty() ? null : (ClassTypeInfo) duringlist.get(0);
					if (classType != null) {
						gcsv_price.setIdKey(classType.getId());
						gcsv_price.setTextValue(classType.getDur());
						if (Validator.isEffective(classType.getDefault_point())) {
							et_point.setText(classType.getDefault_point());
							et_point.setSelection(classType
									.getDefault_point().length());
						}
						mMaxPrice = DataConverter.parseFloat(classType
								.getPoint());
						tv_point_tip.setText("根据您的金榜职称，向学生收费范围可在0~"
								+ DataConverter.PriceDecimalFormat(classType
										.getPoint()) + "课币中选择");
						tv_point_tip.setVisibility(View.VISIBLE);
						gcsv_price.setTypeKey(DataConverter.parseFloat(classType
								.getPoint()) > 0 ? FreeType.Charge : FreeType.Free);
						updateDepositView();
					}
				}
			}
		} else if ((Constant.DataType.PutPreClassAdd == dataType)
				|| (Constant.DataType.PutPreClassEdit == dataType)) {
			TeacherClassInfo info = (TeacherClassInfo) result;
			if ("0".equals(info.getErrCode())) {
				// The reply's result is read as the op code. The result Intent carries it and
				// mCtid back to the caller before the screen closes.
				int ops = (Integer) info.getResult();
				Intent data = new Intent();
				data.putExtra("ops", ops);
				data.putExtra("ctid", mCtid);
				setResult(Activity.RESULT_OK, data);
				Intent publis = null;
				// Save only closes the screen. Publish and RecNow open TeachingAssisActivity with
				// the record id, and RecNow falls back to mClid when the reply has no id. Any
				// other code keeps the screen open.
				switch (ops) {
				case ClassEditOpsType.Save:
					finish();
					break;
				case ClassEditOpsType.Publish:
					publis = new Intent(mContext, TeachingAssisActivity.class);
					publis.putExtra("clid", info.getId());
					publis.putExtra("ops", ops);
					startActivity(publis);
					finish();
					break;
				case ClassEditOpsType.RecNow:
					Intent intent3 = new Intent(mContext,
							TeachingAssisActivity.class);
					if (Validator.isEffective(info.getId())) {
						intent3.putExtra("clid", info.getId());
					} else {
						intent3.putExtra("clid", mClid);
					}
					intent3.putExtra("ops", ops);
					startActivity(intent3);
					finish();
					break;
				}

			}
			// Runs on every submit reply, whether it succeeded or not.
			HardWare.ToastShortAndJump(mContext, info);
		} else if (Constant.DataType.GetClassInfo == dataType) {
			TeacherClassInfo info = (TeacherClassInfo) result;
			// Prefills the form from an existing record. The knowledge cell is filled only when
			// the record has a knowledge entry; for type 8 that cell takes the material instead,
			// and the chapter goes to the unit cell.
			if ("0".equals(info.getErrCode())) {
				gcsv_classtype.setIdKey(info.getId());

				CategoryInfo grade = info.getGrade();
				if (grade != null) {
					gcsv_grade.setIdKey(grade.getId());
					gcsv_grade.setTextValue(grade.getName());
				}

				CategoryInfo course = info.getCourse();
				if (course != null) {
					gcsv_cource.setIdKey(course.getId());
					gcsv_cource.setTextValue(course.getName());

				}

				CategoryInfo knowledge = info.getKnowledge();
				if (knowledge != null) {
					if (8 == mCtid) {
						CategoryInfo material = info.getMaterial();
						if (material != null) {
							gcsv_knowlodge.setIdKey(material.getId());
							gcsv_knowlodge.setTextValue(material.getName());
							CategoryInfo unit = info.getChapter();
							if (unit != null) {
								gcsv_unit.setIdKey(unit.getId());
								gcsv_unit.setTextValue(unit.getName());
							}
						}
					} else {
						gcsv_knowlodge.setIdKey(knowledge.getId());
						gcsv_knowlodge.setTextValue(knowledge.getValue());
					}
				}

				// islive values 1 and 0 set up the method cell as the method dialog would. Any
				// other value clears the cell, so the user has to choose again.
				int islive = info.islive();
				switch (islive) {
				case 1:
					gcsv_class_method.setIdKey(islive + "");
					gcsv_class_method.setTextValue(getString(R.string.living_lession));
					ll_deposit.setVisibility(View.VISIBLE);

					gcsv_data_time.showArrowImage();
					gcsv_data_time.setEnabled(true);
					break;
				case 0:
					gcsv_class_method.setIdKey(islive + "");
					gcsv_class_method.setTextValue(getString(R.string.video_lession));
					btn_right.setText(getString(R.string.record_now));
					ll_deposit.setVisibility(View.GONE);

					gcsv_data_time.hideArrowImage();
					gcsv_data_time.setEnabled(false);
					break;
				default:
					gcsv_class_method.setIdKey("");
					gcsv_class_method.setTextValue("");
					break;
				}

				gcsv_data_time.setTextValue(info.getYjstime());
				cb_invite.setChecked(info.isInvite());
				if (GenConstant.DEBUG)
					Log.e(TAG, "onSearchFinised - cb_invite.setChecked()="
							+ cb_invite.isChecked());
				// Setting the point fires the watcher, which refreshes the deposit and invite
				// views.
				if (Validator.isEffective(info.getOrder_point())) {
					et_point.setText(info.getOrder_point());
					et_point.setSelection(info.getOrder_point().length());
				}
				ClassTypeInfo classType = info.getClassType();
				if (classType != null) {
					gcsv_price.setIdKey(classType.getId());
					gcsv_price.setTextValue(classType.getDur());
					gcsv_price.setTypeKey(FreeType.Charge);
					// The stored standard sets mMaxPrice. The type key starts as Charge and drops
					// to Free when the point is 0 or below; e.g. point "0" also shows the
					// zero-point deposit text.
					mMaxPrice = DataConverter.parseFloat(classType.getPoint());
					tv_point_tip.setText("根据您的金榜职称，收入可在0~"
							+ classType.getPoint() + "课币中选择");
					tv_point_tip.setVisibility(View.VISIBLE);
					if (DataConverter.parseFloat(classType.getPoint()) - 0f <= 0) {
						gcsv_price.setTypeKey(FreeType.Free);
						tv_deposit.setText(getString(R.string.zore_class_point));
					}
				}
				updateInviteAndDepositView(et_point.getText().toString());
				et_intro.setText(info.getIntro());
			} else {
				HardWare.ToastShortAndJump(mContext, info);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int extra1, int extra2,
			Object result) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		// The numbers match the ones appended to MapKey in getClassAddView, getClassInfo,
		// putClassAdd and putPreClassEdit. The grade, subject, material and standard requests are
		// not in the list. closeDialog uses the same set.
		return 1300 == msg.arg1
				|| 1340 == msg.arg1
				|| 1302 == msg.arg1
				|| 1303 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1300 == msg.arg1
				|| 1340 == msg.arg1
				|| 1302 == msg.arg1
				|| 1303 == msg.arg1;
	}

	// 上课方式与收费标准
	public void getClassAddView() {
		// Every request builds a MapCache whose MapKey is mKey, "@" and a number. It also carries
		// a DataType, which onSearchFinised branches on, and mHandler as Callback, and it is
		// posted to the application handler as RequireData. This method is also re-run by the
		// class type cell when the sheet is missing.
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetClassAddView start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey)
				.append("@").append(1300)
				.toString());
		mapArgs.put("DataType", Constant.DataType.GetClassAddView);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/*** 选择年级 */
	private void getGradeNewCategory() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGradeNewCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey).append("@")
						.append(1553)
						.toString());
		mapArgs.put("DataType", Constant.DataType.GetGradeNewCategory);
		mapArgs.put("type", "0");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}


	/*** 选择科目 */
	private void getGradeCourse(String grid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGradeCourse start");
		// The grade id is wrapped in a one-element JSON array and sent as text, e.g. grid "3"
		// becomes ["3"].
		com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
		array.add(grid);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey)
						.append("@")
						.append(1061)
						.toString());

		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		mapArgs.put("type", 2);
		mapArgs.put("grids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/*** 选择教材目录 */
	private void getMaterialCategory(String grid, String coid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getMaterialCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey).append("@")
						.append(1437)
						.toString());
		mapArgs.put("DataType", Constant.DataType.GetMaterialCategory);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// 获取收费标准
	private void getClassType(String utlid, int ctid, String islive,
			String ppid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getClassType start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey).append("@")
						.append(1062)
						.toString());
		mapArgs.put("DataType", Constant.DataType.GetClassType);
		mapArgs.put("utlid", utlid);
		mapArgs.put("islive", islive);
		// mCtid travels under the key type, and ppid may be empty for types other than 5.
		mapArgs.put("type", ctid);
		mapArgs.put("ppid", ppid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 添加课程
	 */
	private void putClassAdd(final int realOps,
			final Map<String, Object> map) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "PutClassAdd start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey)
						.append("@")
						.append(1302)
						.toString());

		mapArgs.put("DataType", Constant.DataType.PutPreClassAdd);
		// The map from classAddz is passed as it is, with realOps alongside it.
		mapArgs.put("map", map);
		mapArgs.put("realOps", realOps);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	/**
	 * 编辑课程
	 */
	private void putPreClassEdit(int realOps,
			Map<String, Object> map) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "PutPreClassEdit start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey)
						.append("@")
						.append(1303)
						.toString());

		mapArgs.put("DataType", Constant.DataType.PutPreClassEdit);
		// clid is put into the caller's own map, so the args map built by classAddz carries it
		// from here on.
		map.put("clid", mClid);
		mapArgs.put("map", map);
		mapArgs.put("realOps", realOps);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取预告课程信息
	 */
	private void getClassInfo(String clid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetClassInfo start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder().append(mKey).append("@")
						.append(1340).toString());
		mapArgs.put("DataType", Constant.DataType.GetClassInfo);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void updateDepositView() {
		float point =  DataConverter.parseFloat(et_point.getText()
				.toString());
		// Shows the sheet's deposit text only when the point is positive and a loaded sheet has a
		// deposit. A zero or empty point, or a missing sheet, shows the zero-point text.
		if (point > 0.0000000001
				&& null != mClassSheetInfo
				&& Validator.isEffective(mClassSheetInfo
						.getDeposit())) {
			tv_deposit.setText(mClassSheetInfo.getDeposit());
		} else {
			tv_deposit.setText(getString(R.string.zore_class_point));
		}
	}

	private void updateInviteAndDepositView(String pointstr) {
		 updateDepositView();
		 
		// Shown only when the sheet enables invites. The open and close messages replace every %s
		// with the income at the invite ratio and at the normal ratio. E.g. ratio 0.8 and point 10
		// give 8.0000001 before PriceDecimalFormat; the tiny addend nudges results such as
		// 7.9999998 up before formatting.
		if (mClassSheetInfo != null && mClassSheetInfo.isInvite_switch()) {
			lL_invite.setVisibility(View.VISIBLE);
			float point = DataConverter.parseFloat(pointstr);
			float inviteRatio = DataConverter.parseFloat(mClassSheetInfo.getInvite_ratio());
			float normalRatio = DataConverter.parseFloat(mClassSheetInfo.getNormal_ratio());
			String strInvite = DataConverter.PriceDecimalFormat(new StringBuilder("")
					.append(inviteRatio * point + 0.0000001).toString());
			String strNormal = DataConverter.PriceDecimalFormat(new StringBuilder("")
					.append(normalRatio * point + 0.0000001).toString());
			if (Validator.isEffective(mClassSheetInfo
					.getInvite_openmsg())) {
				String openmsg = mClassSheetInfo
						.getInvite_openmsg().replace("%s",
								strInvite);
				tv_invite_openmsg.setText(Html
						.fromHtml(openmsg));
				tv_invite_openmsg
						.setVisibility(View.VISIBLE);
			} else {
				tv_invite_openmsg
						.setVisibility(View.GONE);
			}

			if (Validator.isEffective(mClassSheetInfo
					.getInvite_closemsg())) {
				String closemsg = mClassSheetInfo
						.getInvite_closemsg().replace("%s",
								strNormal);
				tv_invite_closemsg.setText(Html
						.fromHtml(closemsg));
				tv_invite_closemsg
						.setVisibility(View.VISIBLE);
			} else {
				tv_invite_closemsg
						.setVisibility(View.GONE);
			}
		} else {
			lL_invite.setVisibility(View.GONE);
		}
	}
}
