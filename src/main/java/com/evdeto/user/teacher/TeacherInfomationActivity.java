/*
 * Edits a teacher's profile on top of the general user-information screen. It hides base rows that
 * do not apply, inflates teacher rows into a frame and fills them from loaded user data. Pickers
 * for school, title and course are fetched by posting data requests and open when onSearchFinised
 * receives the matching data type, while grades, intro and materials use a local dialog or a child
 * activity. Each selection folds its change into the shared mIsModify flag and enables the title
 * bar's save button; the free-text age and graduation school are compared against stored baselines
 * only in exit2SaveRule. saveInformation copies the cells into a UserInfo and submits it, and a
 * successful save resets those baselines and disables the button.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.teacher.info.TeacherInfo;
import com.evdeto.teacher.info.TeacherTitleInfo;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.UserInfomationActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenEditDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * Reuses base fields such as mUserInfo, mGradeList, mIsModify and tb_titlebar, and overrides the
 * view, listener, init, save and result hooks to add the teacher rows.
 */
public class TeacherInfomationActivity extends UserInfomationActivity {

	/**
	 * Selection cells: the id key holds the chosen id, or a JSON array of ids for grades and
	 * materials, and the text holds the displayed names.
	 */
	GenCellSimpleView gcsv_briefintro, gcsv_teachschool, gcsv_teachgrade,
			gcsv_teachcourse, gcsv_cerinfo, gcsv_title, gcsv_goodat;
	/**
	 * Cells with an editable field; the olympiad cell also carries a toggle button whose key id
	 * mirrors it as "1" or "0".
	 */
	GenCellView gcv_teachage, gcv_canolymath, gcv_graduschool;

	/**
	 * Text last loaded or saved; exit2SaveRule compares the current text with these because the
	 * text watchers never set mIsModify.
	 */
	private String mTeachAge = "", mGraduschool = "";

	/**
	 * Holds the list most recently returned by the grade dialog.
	 */
	private List<CategoryInfo> gradelist;

	@Override
	protected View findViews() {
		// The base call must come first so its rows exist before they are hidden or rebound here.
		View view = super.findViews();
		findViewById(R.id.gcsv_area).setVisibility(View.GONE);
		findViewById(R.id.gcsv_birthday).setVisibility(View.GONE);
		findViewById(R.id.gcsv_grade).setVisibility(View.GONE);
		// gcsv_birthday is rebound to the age cell, so saveInformation's birthday id is read from
		// that row.
		gcsv_birthday = (GenCellSimpleView) findViewById(R.id.gcsv_age);
		gcsv_birthday.setVisibility(View.VISIBLE);
		gcv_graduschool = (GenCellView) findViewById(R.id.gcv_graduschool);
		gcv_graduschool.hideArrowImage();
		// Accepts one character more than the watcher's limit of 20, so the watcher sees the
		// overflow and trims it back with a warning.
		gcv_graduschool.setMaxChar(21);
		gcv_graduschool.setVisibility(View.VISIBLE);
		gcsv_briefintro = (GenCellSimpleView) findViewById(R.id.gcsv_briefintro);
		gcsv_briefintro
				.setTextValueGravity(3);
		gcsv_briefintro.setVisibility(View.VISIBLE);
		// Inflated with no parent and attached to fl_teacher at the end of this method, after
		// every teacher cell is configured.
		View teacherView = LayoutInflater.from(mContext).inflate(
				R.layout.user_center_information_teacher, null);
		// gcsv_area now points to the area cell in the teacher layout instead of the hidden base
		// one; saveInformation reads the area id and region from it.
		gcsv_area = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_area);
		gcsv_teachschool = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_teachschool);
		gcsv_teachgrade = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_teachgrade);
		gcsv_teachcourse = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_teachcourse);
		gcsv_goodat = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_goodat);
		gcv_teachage = (GenCellView) teacherView.findViewById(R.id.gcv_teachage);
		// The field accepts three characters while the watcher trims to two, e.g. typing a third
		// digit after "12" leaves "12".
		gcv_teachage.setMaxChar(3);
		gcv_teachage.setInputType(InputType.TYPE_CLASS_NUMBER);
		gcv_teachage.setRightTextKey(getString(R.string.year));
		gcsv_title = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_title);
		gcsv_cerinfo = (GenCellSimpleView) teacherView
				.findViewById(R.id.gcsv_cerinfo);
		gcv_canolymath = (GenCellView) teacherView
				.findViewById(R.id.gcv_canolymath);
		gcv_canolymath.setBtnVisibility(View.VISIBLE);
		// Starts hidden and switched on; it becomes visible only when a primary selection is
		// paired with course id "1".
		gcv_canolymath.setVisibility(View.GONE);
		gcv_canolymath.setBtnSelected(true);
		HardWare.setViewLayoutParams(gcv_canolymath.getBtnOperateView(),
				0.153125, 0.5918367346938775);

		FrameLayout frame = (FrameLayout) findViewById(R.id.fl_teacher);
		frame.addView(teacherView);

		return view;
	}

	@Override
	protected void setListener() {
		super.setListener();

		// Both title bar buttons go through exit2SaveRule; the flag tells it whether to leave the
		// screen after the check.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit2SaveRule(true);
			}
		});

		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exit2SaveRule(false);
			}
		});

		gcv_graduschool.addTextChangedListener(new TextWatcher() {
			CharSequence lenText = "";
			int start = 0;
			int end = 0;
			private boolean needWarning = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the buffer reference; afterTextChanged reads its length after the edit and
				// casts it to Editable to trim it.
				lenText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				EditText et_text = gcv_graduschool.getEditText();
				start = et_text.getSelectionStart();
				end = et_text.getSelectionEnd();
				int maxlen = 20;
				if (GenConstant.DEBUG)
					Log.d(TAG, "lenText.length():" + lenText.length()
							+ ";start: " + start + ";end: " + end);

				// 先去掉监听器,否则会出现栈溢出
				et_text.removeTextChangedListener(this);

				try {
					// Example: with 20 characters and the cursor at the end, typing one more gives
					// length 21 and start 21; delete(20, 21) drops the new character and the
					// cursor returns to 20.
					if (lenText.length() > maxlen) {
						// The warning fires once per overflow and is re-armed only when the text
						// drops below 20, so sitting at exactly 20 stays silent.
						if (needWarning) {
							HardWare.ToastShort(mContext, "最多20个字");
							needWarning = false;
						}
						// 截取超长内容
						((Editable) lenText).delete(start - 1, end);
						// 新光标对象
						int tempSelection = start - 1;
						et_text.setText(lenText);
						// 恢复光标
						et_text.setSelection(tempSelection);
					} else if (lenText.length() < maxlen) {
						needWarning = true;
					}
				} catch (Exception e) {
					// Failures while trimming are only printed, so control still reaches the
					// re-attach below.
					e.printStackTrace();
				}
				// Any edit enables the button without touching mIsModify; whether the text really
				// changed is decided later against mGraduschool.
				tb_titlebar.setRightEnableTextColor(true);
				tb_titlebar.setRightOperateEnable(true);
				// 恢复监听器
				et_text.addTextChangedListener(this);
			}
		});

		gcsv_briefintro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit dialog returns the typed text as a String in the callback object.
				final GenEditDialog schoolDialog = new GenEditDialog(mContext);
				schoolDialog
						.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

							@Override
							public void onDialogCallback(boolean hasDoing,
									Object object) {
								String brief = (String) object;
								String old = gcsv_briefintro.getTextValue();
								// Each callback adds its own field's change to mIsModify; the
								// button colour changes only when a value differs.
								mIsModify = mIsModify || !brief.equals(old);
								gcsv_briefintro.setTextValue(brief);

								if (mIsModify) {
									tb_titlebar.setRightEnableTextColor(true);
								}
								tb_titlebar.setRightOperateEnable(true);

							}
						});
				schoolDialog.show();
				schoolDialog.setTitleStr(HardWare.getString(mContext,
						R.string.brief_intro));
				schoolDialog.setHint(HardWare.getString(mContext,
						R.string.brief_intro));
				// Prefilled with the current intro so the dialog edits it rather than starting
				// empty.
				schoolDialog.setText(gcsv_briefintro.getTextValue());
				schoolDialog
						.setFirstBackgrounResId(R.drawable.bg_r5_c6_c7_c4);
			}
		});
		gcsv_teachschool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTeacherSchool();
			}
		});

		gcsv_teachgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id key is a JSON array of grade ids, written by the dialog callback below or
				// by showInitInformation.
				String idArray = gcsv_teachgrade.getIdKey();
				if (GenConstant.DEBUG)
					Log.d(TAG, "idArray : " + idArray);
				// Flags are reset only when there is a stored array and a grade list; otherwise
				// the dialog opens with whatever flags mGradeList already carries.
				if (Validator.isEffective(idArray) && mGradeList != null) {
					// 选中选中年级
					for (int i = 0; i < mGradeList.size(); i++) {
						CategoryInfo cate = mGradeList.get(i);
						List<CategoryInfo> subList = cate.getSubList();
						// Clears every sub-item first so grades deselected earlier do not stay
						// marked.
						for (int j = 0; j < subList.size(); j++) {
							subList.get(j).setSel(false);
						}
					}
					JSONArray array = JSONArray.parseArray(idArray);
					for (int m = 0; m < array.size(); m++) {
						String id = array.getString(m);
						for (int i = 0; i < mGradeList.size(); i++) {
							CategoryInfo cate = mGradeList.get(i);
							List<CategoryInfo> subList = cate.getSubList();
							for (int j = 0; j < subList.size(); j++) {
								CategoryInfo sub = subList.get(j);
								if (id.equals(sub.getId())) {
									sub.setSel(true);
									// Breaks only the inner loop, so the same id is still looked
									// up in the remaining groups.
									break;
								}
							}
						}
					}
				}

				// The dialog works on mGradeList itself, so the flags set above are what it shows
				// as preselected.
				ChooseGradeDialog dialog = new ChooseGradeDialog(mContext,
						R.style.Dialog_Fullscreen, mGradeList, 1);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing,
							Object object) {
						// With these empty defaults, an empty selection clears both the id key and
						// the text below, after the toast.
						String gradeId = "", gradeStr = "";
						boolean hasPrimary = false;
						gradelist = (List<CategoryInfo>) object;
						if (gradelist != null && gradelist.size() > 0) {
							JSONArray array = new JSONArray();
							for (int i = 0; i < gradelist.size(); i++) {
								CategoryInfo grade = gradelist.get(i);
								array.add(grade.getId());
								// Names are joined with "、", e.g. grades A and B give "A、B" and an
								// id key like ["a","b"].
								if (i == 0) {
									gradeStr += grade.getName();
								} else {
									gradeStr += "、" + grade.getName();
								}
								if (grade.isPrimary()) {
									hasPrimary = true;
								}
							}
							// The label collapses to a single "all" string only when the first
							// item's tempid and the count match: tempid "1" with six items, or "2"
							// or "3" with three; any other mix keeps the joined names.
							String gcid = gradelist.get(0).getTempid();
							if ("1".equals(gcid) && gradelist.size() == 6) {
								gradeStr = HardWare.getString(mContext,R.string.all_primary);
							}else if("2".equals(gcid) && gradelist.size() == 3){
								gradeStr = HardWare.getString(mContext,R.string.all_junior);
							}else if("3".equals(gcid) && gradelist.size() == 3){
								gradeStr = HardWare.getString(mContext,R.string.all_senior);
							}
							gradeId = array.toJSONString();
						} else {
							HardWare.ToastShort(
									mContext,
									R.string.choose_grade_please_more);
						}

						String old = gcsv_teachgrade.getTextValue();
						// Compared by displayed text, so reselecting the same grades leaves
						// mIsModify unchanged.
						mIsModify = mIsModify || !gradeStr.equals(old);
						gcsv_teachgrade.setIdKey(gradeId);
						gcsv_teachgrade.setTextValue(gradeStr);
						String course = gcsv_teachcourse.getIdKey();
						if (GenConstant.DEBUG)
							Log.d(TAG, "course : " + course);
						// The olympiad row needs both a primary grade in this selection and a
						// course id key of "1"; with no course chosen yet it is hidden.
						if (Validator.isEffective(course)) {
							if (hasPrimary && "1".equals(course)) {
								gcv_canolymath.setVisibility(View.VISIBLE);
							} else {
								gcv_canolymath.setVisibility(View.GONE);
							}
						} else {
							gcv_canolymath.setVisibility(View.GONE);
						}

						if (mIsModify) {
							tb_titlebar.setRightEnableTextColor(true);
						}
						tb_titlebar.setRightOperateEnable(true);
					}
				});
				dialog.show();
			}
		});
		gcsv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取教师职称
				getTeacherTitle();
			}
		});
		gcsv_goodat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MaterialChooseListActivity.class);
				// Passes the current material id key to the chooser; its answer comes back through
				// onActivityResult under SelectMaterial.
				intent.putExtra("oldid", gcsv_goodat.getIdKey());
				startActivityForResult(intent, Constant.CommonIntent.SelectMaterial);
			}
		});

		gcv_canolymath.setBtnOperate(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the toggle and mirrors it into the key id; once mIsModify is set it stays
				// true even if the toggle is flipped back.
				String old = gcv_canolymath.getKeyId();
				gcv_canolymath.setBtnSelected(!gcv_canolymath.isBtnSelected());
				gcv_canolymath.setKeyId(gcv_canolymath.isBtnSelected() ? "1"
						: "0");
				mIsModify = mIsModify || !gcv_canolymath.getKeyId().equals(old);
				if (mIsModify) {
					tb_titlebar.setRightEnableTextColor(true);
				}
				tb_titlebar.setRightOperateEnable(true);
			}
		});

		// Same trimming scheme as the graduation watcher, with a limit of two digits matching the
		// 0 to 99 range in its toast.
		gcv_teachage.addTextChangedListener(new TextWatcher() {
			CharSequence lenText = "";
			int start = 0;
			int end = 0;
			private boolean needWarning = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lenText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				EditText et_text = gcv_teachage.getEditText();
				start = et_text.getSelectionStart();
				end = et_text.getSelectionEnd();
				int maxlen = 2;
				if (GenConstant.DEBUG)
					Log.d(TAG, "lenText.length():" + lenText.length()
							+ ";start: " + start + ";end: " + end);

				// 先去掉监听器,否则会出现栈溢出
				et_text.removeTextChangedListener(this);

				try {
					if (lenText.length() > maxlen) {
						if (needWarning) {
							HardWare.ToastShort(mContext, "请填写0~99之间的数字");
							needWarning = false;
						}
						// 截取超长内容
						((Editable) lenText).delete(start - 1, end);
						// 新光标对象
						int tempSelection = start - 1;
						et_text.setText(lenText);
						// 恢复光标
						et_text.setSelection(tempSelection);
					} else if (lenText.length() < maxlen) {
						// Re-arms the warning once the text is shorter than two digits.
						needWarning = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// As with the graduation field, edits only enable the button; exit2SaveRule
				// compares against mTeachAge.
				tb_titlebar.setRightEnableTextColor(true);
				tb_titlebar.setRightOperateEnable(true);
				// 恢复监听器
				et_text.addTextChangedListener(this);
			}
		});
		
		gcsv_cerinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the certificate screen without asking for a result, so nothing here
				// updates mIsModify for it.
				Intent intent = new Intent(mContext, CertificateGridActivity.class);
				startActivity(intent);
			}
		});
		
		gcsv_teachcourse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Becomes true if any stored grade id matches a primary sub-item in mGradeList,
				// and stays false when the list or id key is missing.
				boolean isPrimary = false;
				if (mGradeList != null) {
					String ids = gcsv_teachgrade.getIdKey();
					if (Validator.isEffective(ids)) {
						JSONArray array = JSONArray.parseArray(ids);
						for (int i = 0; i < array.size(); i++) {
							String id = array.getString(i);
							for (int j = 0; j < mGradeList.size(); j++) {
								CategoryInfo grade = mGradeList.get(j);
								List<CategoryInfo> cateList = grade
										.getSubList();
								for (int m = 0; m < cateList.size(); m++) {
									CategoryInfo cate = cateList.get(m);
									if (id.equals(cate.getId())) {
										if (cate.isPrimary()) {
											isPrimary = true;
											// This break leaves only the innermost loop; scanning
											// goes on but cannot reset isPrimary.
											break;
										}
									}
								}
							}
						}

					}
				}
				// The course list comes back in onSearchFinised under GetGradeCourse.
				getGradeCourse(gcsv_teachgrade.getIdKey(), isPrimary);
			}
		});
		
		// Sets the starting button state from whatever mIsModify holds when the listeners are
		// installed.
		if (mIsModify) {
			tb_titlebar.setRightEnableTextColor(true);
			tb_titlebar.setRightOperateEnable(true);
		}else {
			tb_titlebar.setRightEnableTextColor(false);
			tb_titlebar.setRightOperateEnable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the material chooser's result; other codes are left to the base call above.
		if (Constant.CommonIntent.SelectMaterial == requestCode) {
			if (RESULT_OK == resultCode && data != null) {
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				String oldId = gcsv_goodat.getIdKey();
				// Changes are detected by id key here, unlike the other pickers, which compare
				// displayed names.
				mIsModify = mIsModify || !id.equals(oldId);
				gcsv_goodat.setIdKey(id);
				gcsv_goodat.setTextValue(name);
				if (mIsModify) {
					tb_titlebar.setRightEnableTextColor(true);
				}
				tb_titlebar.setRightOperateEnable(true);
			}
		}
	}

	@Override
	protected void exit2SaveRule(boolean isExit) {

		// Either text field differing from its baseline marks the form modified before the base
		// rule runs.
		String newAge = gcv_teachage.getTextValue();
		if (GenConstant.DEBUG)
			Log.d(TAG, "1mIsModify : " + mIsModify);
		if (!newAge.equals(mTeachAge)) {
			mIsModify = true;
		}
		if (GenConstant.DEBUG)
			Log.d(TAG, "2mIsModify : " + mIsModify);
		String newGraduschool = gcv_graduschool.getTextValue();
		if (!newGraduschool.equals(mGraduschool)) {
			mIsModify = true;
		}
		if (GenConstant.DEBUG)
			Log.d(TAG, "3mIsModify : " + mIsModify);
		// Runs only after both text comparisons, so the base rule sees the final mIsModify.
		super.exit2SaveRule(isExit);
	}

	@Override
	protected void saveInformation(boolean isExit) {
		// A fresh UserInfo is used if none was loaded, so a save can proceed before data arrives.
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setNickName(gcv_name.getTextValue());
		mUserInfo.setGender(DataConverter.parseInt(gcsv_sex.getIdKey()));
		// The area id is overwritten only when present, while the region text is always copied.
		if (Validator.isEffective(gcsv_area.getIdKey()))
			mUserInfo.setPcdid(gcsv_area.getIdKey());
		mUserInfo.setRegion(gcsv_area.getTextValue());
		mUserInfo.setBirthday(gcsv_birthday.getIdKey());
		mUserInfo.setGrids(gcsv_teachgrade.getIdKey());
		// Olympiad status comes from the toggle even while its row is hidden.
		mUserInfo.setOlmath(gcv_canolymath.isBtnSelected());
		mUserInfo.setUtsid(gcsv_teachschool.getIdKey());
		mUserInfo.setUttid(gcsv_title.getIdKey());
		mUserInfo.setCoid(gcsv_teachcourse.getIdKey());
		mUserInfo.setAgentPhone(gcv_agentphone.getTextValue());
		// Seniority and intro go into a new TeacherInfo on each save; the other teacher fields are
		// set on mUserInfo directly.
		TeacherInfo teacher = new TeacherInfo();
		mUserInfo.setGraduation(gcv_graduschool.getTextValue());
		mUserInfo.setMaids(gcsv_goodat.getIdKey());
		teacher.setSeniority(gcv_teachage.getTextValue());
		teacher.setIntro(gcsv_briefintro.getTextValue());
		mUserInfo.setTeacherInfo(teacher);
		// Submits with the stored user role and image path; the outcome arrives as PutUserEditInfo
		// in onSearchFinised.
		putUserEditInfo(mUserInfo, GenConfigure.getUserRole(mContext), imagepath, isExit);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same exit check as the left title button.
		exit2SaveRule(true);
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, final Object result) {
		// The base handler runs first, then the teacher branches chosen by data type.
		super.onSearchFinised(dataType, extra, result);
		if (Constant.DataType.GetUserEditInfo == dataType) {
			if ("0".equals(((BaseInfo) result).getErrCode())) {
				// On error code "0" the cells are filled from mUserInfo, then the save button is
				// synced with mIsModify.
				showInitInformation(mUserInfo);
				if (mIsModify) {
					tb_titlebar.setRightEnableTextColor(true);
					tb_titlebar.setRightOperateEnable(true);
				}else {
					tb_titlebar.setRightEnableTextColor(false);
					tb_titlebar.setRightOperateEnable(false);
				}
			}
		} else if (Constant.DataType.PutUserEditInfo == dataType) {
			if ("0".equals(((BaseInfo) result).getErrCode())) {
				// After a successful save the current text becomes the new baseline, so
				// exit2SaveRule sees no change until the user edits again.
				mTeachAge = gcv_teachage.getTextValue();
				mGraduschool = gcv_graduschool.getTextValue();
				tb_titlebar.setRightEnableTextColor(false);
				tb_titlebar.setRightOperateEnable(false);
			}
		} else if (Constant.DataType.GetTeacherSchool == dataType) {
			CategorySheetInfo sheet = (CategorySheetInfo) result;
			if ("0".equals(sheet.getErrCode())) {
				List<CategoryInfo> list = sheet.getDatas();
				// Preselects the school whose name equals the current text; with empty text the
				// list's own flags are kept.
				String school = gcsv_teachschool.getTextValue();
				if (Validator.isEffective(school)) {
					CategoryInfo cate;
					for (int i = 0; i < list.size(); i++) {
						cate = list.get(i);
						cate.setSel(cate.getName().equals(school));
					}
				}

				// The same dialog type serves school, title and course; its callback returns the
				// single chosen item.
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, list);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing,
							Object object) {
						CategoryInfo categoryInfo = (CategoryInfo) object;
						String old = gcsv_teachschool.getTextValue();
						// Compared by name, so picking the current school again is not a change.
						mIsModify = mIsModify || !categoryInfo.getName().equals(old);
						gcsv_teachschool.setIdKey(categoryInfo.getId());
						gcsv_teachschool.setTextValue(categoryInfo.getName());

						if (mIsModify) {
							tb_titlebar.setRightEnableTextColor(true);
						}
						tb_titlebar.setRightOperateEnable(true);
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.teach_school));
			} else {
				// Any code other than "0" is passed, with the whole result, to the toast helper.
				HardWare.ToastShortAndJump(mContext, sheet);
			}
		} else if (Constant.DataType.GetTeacherTitle == dataType) {
			TeacherTitleInfo sheet = (TeacherTitleInfo) result;
			if ("0".equals(sheet.getErrCode())) {
				// Titles come from the result's sub list rather than a data list.
				List<CategoryInfo> list = sheet.getSubList();
				String title = gcsv_title.getTextValue();
				if (Validator.isEffective(title)) {
					CategoryInfo cate;
					for (int i = 0; i < list.size(); i++) {
						cate = list.get(i);
						cate.setSel(title.equals(cate.getName()));
					}
				}

				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, list);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing,
							Object object) {
						CategoryInfo categoryInfo = (CategoryInfo) object;
						if (GenConstant.DEBUG)
							Log.e(TAG, "onDialogCallback name :"
									+ categoryInfo.getName());
						String old = gcsv_title.getTextValue();
						mIsModify = mIsModify || !categoryInfo.getName().equals(old);
						gcsv_title.setIdKey(categoryInfo.getId());
						gcsv_title.setTextValue(categoryInfo.getName());
						if (mIsModify) {
							tb_titlebar.setRightEnableTextColor(true);
						}
						tb_titlebar.setRightOperateEnable(true);
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.teacher_type));
			} else {
				HardWare.ToastShortAndJump(mContext, sheet);
			}
		} else if (Constant.DataType.GetGradeCourse == dataType){
			DataProvider dp = DataProvider.getInstance(mContext);
			// The result here is a key string; the course list is the current data of the category
			// sheet agent for that key, so the edits below act on the list the agent returns.
			CategorySheetAgent agent = dp.getCategorySheetAgent((String)result);
			ListPageAble pageAble = (ListPageAble) agent.getCurData();
			final List<CategoryInfo> courseList = pageAble.getDatas();
			// 移除 id 为 "2" 的科目
			for(int i = 0;i<courseList.size();i++){
				CategoryInfo course = courseList.get(i);
				if(course.getId().equals("2")){
					courseList.remove(i);
					break;
				}
			}
			// Preselects by name, as in the other pickers.
			String course = gcsv_teachcourse.getTextValue();
			if (Validator.isEffective(course)) {
				CategoryInfo cate;
				for (int i = 0; i < courseList.size(); i++) {
					cate = courseList.get(i);
					cate.setSel(course.equals(cate.getName()));
				}
			}

			ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
					R.style.Dialog_Fullscreen, courseList);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

				@Override
				public void onDialogCallback(boolean hasDoing, Object object) {
					CategoryInfo categoryInfo = (CategoryInfo) object;
					String old = gcsv_teachcourse.getTextValue();
					mIsModify = mIsModify || !categoryInfo.getName().equals(old);
					gcsv_teachcourse.setIdKey(categoryInfo.getId());
					gcsv_teachcourse.setTextValue(categoryInfo.getName());
					if (GenConstant.DEBUG)
						Log.d(TAG, "isPrimary : " + categoryInfo.isPrimary()
								+ " id : " + categoryInfo.getId());
					// Shows the olympiad row only for a primary course with id "1"; unlike the
					// grade callback, the grade selection is not consulted.
					if (categoryInfo.isPrimary()) {
						if ("1".equals(categoryInfo.getId())) {
							gcv_canolymath.setVisibility(View.VISIBLE);
						} else {
							gcv_canolymath.setVisibility(View.GONE);
						}
					} else {
						gcv_canolymath.setVisibility(View.GONE);
					}

					if (mIsModify) {
						tb_titlebar.setRightEnableTextColor(true);
					}
					tb_titlebar.setRightOperateEnable(true);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Grades, course and materials are filled only when their id keys are empty, so a reload keeps
	 * picks the user already made; other rows are overwritten whenever the loaded value is
	 * present.
	 */
	private void showInitInformation(UserInfo userInfo) {
		if (userInfo != null) {
			TeacherInfo teacherinfo = userInfo.getTeacherInfo();
			if (teacherinfo != null) {
				if (Validator.isEffective(userInfo.getAccount())) {
					gcsv_account.setTextValue(userInfo.getAccount());
					GenConfigure.setAccount(mContext, userInfo.getAccount());
				}
				if (Validator.isEffective(userInfo.getGraduation())) {
					gcv_graduschool.setTextValue(userInfo.getGraduation());
					mGraduschool = userInfo.getGraduation();
				}
				if (Validator.isEffective(teacherinfo.getSchool())) {
					gcsv_teachschool.setTextValue(teacherinfo.getSchool());
				}
				List<CategoryInfo> gradeList = userInfo.getGradeList();
				if (!Validator.isEffective(gcsv_teachgrade.getIdKey())) {
					if(gradeList.size() > 0){
						JSONArray array = new JSONArray();
						String grad = "";
						for (int i = 0; i < gradeList.size(); i++) {
							CategoryInfo cate = gradeList.get(i);
							array.add(cate.getId());
							// Names end with "/", e.g. A and B give "A/B/", unlike the "、" join
							// used by the grade dialog.
							grad += cate.getName() + "/";
						}
						gcsv_teachgrade.setTextValue(grad);
						gcsv_teachgrade.setIdKey(array.toJSONString());
					}
				}
				CategoryInfo course = userInfo.getCourse();
				if (!Validator.isEffective(gcsv_teachcourse.getIdKey())) {
					if(course != null){
						gcsv_teachcourse.setTextValue(course.getName());
						gcsv_teachcourse.setIdKey(course.getId());
						if (GenConstant.DEBUG)
							Log.d(TAG, "coid : " + course.getId());
						// The toggle, its key id and row visibility are set only for a primary
						// user with course id "1" or another id; for other users the row keeps its
						// current state.
						if(userInfo.isPrimary()){
							if ("1".equals(course.getId())) {
								gcv_canolymath.setBtnSelected(mUserInfo.isOlmath());
								if(mUserInfo.isOlmath()){
									gcv_canolymath.setKeyId("1");
								}else {
									gcv_canolymath.setKeyId("0");
								}
								gcv_canolymath.setVisibility(View.VISIBLE);
							}else {
								gcv_canolymath.setVisibility(View.GONE);
							}
						}
					}
				}
				List<CategoryInfo> materialList = userInfo.getMaterialList();
				if(!Validator.isEffective(gcsv_goodat.getIdKey())){
					if (materialList.size() > 0) {
						JSONArray array = new JSONArray();
						String grad = "";
						for (int i = 0; i < materialList.size(); i++) {
							CategoryInfo cate = materialList.get(i);
							array.add(cate.getId());
							grad += cate.getName() + "/";
						}
						gcsv_goodat.setTextValue(grad);
						gcsv_goodat.setIdKey(array.toJSONString());
					}
				}
				
				if (Validator.isEffective(teacherinfo.getSeniority())) {
					gcv_teachage.setTextValue(teacherinfo.getSeniority());
				}
				// The baseline is taken even when seniority is empty, so exit2SaveRule compares
				// against exactly what was loaded.
				mTeachAge = teacherinfo.getSeniority();
				if (Validator.isEffective(teacherinfo.getTtitle())) {
					gcsv_title.setTextValue(teacherinfo.getTtitle());
				}
			}
			// Intro and name are filled whenever userInfo exists, even without teacher details.
			if (Validator.isEffective(userInfo.getIntro())) {
				gcsv_briefintro.setTextValue(userInfo.getIntro());
			}
			String name = userInfo.getNickName();
			String teacher = getString(R.string.teacher);
			// The teacher suffix is shown separately via setRightTextKey, so it is stripped from
			// the name; a name equal to the suffix alone is kept. Only the trailing suffix is
			// removed.
			if (name.endsWith(teacher)) {
				if (!name.equals(teacher)) {
					name = name.substring(0, name.length() - teacher.length());
				}
			}
			gcv_name.setTextValue(name);
		}
	}

	@Override
	protected void init() {
		super.init();
		// The suffix shown beside the name is the same string stripped in showInitInformation;
		// names are limited to 5 characters.
		gcv_name.setRightTextKey(getString(R.string.teacher));
		gcv_name.setMaxChar(5);
		gcv_graduschool.setTextKeySize(16);
		gcv_graduschool.setEditTextSize(16);
		gcv_teachage.setTextKeySize(16);
		gcv_teachage.setEditTextSize(16);
		gcv_teachage.setTextKeyRightSize(16);
		gcv_canolymath.setTextKeySize(16);
		gcv_canolymath.setEditTextSize(16);
	}

	/**
	 * 获取教师学校
	 */
	private void getTeacherSchool() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherSchool start");
		// Posts a MapCache to the application handler with a MapKey built from mKey, a DataType
		// and mHandler as callback; onSearchFinised matches GetTeacherSchool to open the school
		// picker.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1083);
		mapArgs.put("DataType", Constant.DataType.GetTeacherSchool);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void getGradeCourse(String grids,boolean isPrimary) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGradeCourse start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1061);
		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		// Adds type, grids and isPrimary so the returned course list can depend on the chosen
		// grades.
		mapArgs.put("type", 2);
		mapArgs.put("grids", grids);
		mapArgs.put("isPrimary", isPrimary);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取教师职称
	 */
	private void getTeacherTitle() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherTitle start");
		// Same request pattern; the answer opens the title picker in the GetTeacherTitle branch.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1070);
		mapArgs.put("DataType", Constant.DataType.GetTeacherTitle);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
