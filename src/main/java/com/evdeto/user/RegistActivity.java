/*
 * Runs a sign-up form for student, parent or teacher accounts, with the role taken from the
 * launching intent and shown fields chosen by it. The activity overrides its base class's hooks to
 * find views, attach listeners and set up cells; init also starts background requests for the
 * captcha image and, for teachers, intro text, grade categories and job titles. Every request is
 * posted to the application handler under a MapKey that ends in a numeric tag, and onSearchFinised
 * dispatches each reply on that tag to update cells or cached lists. Focus listeners check fields
 * as the user leaves them, and the commit button checks everything again before sending the
 * collected UserInfo with the captcha.
 */
package com.evdeto.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.TeacherTitleInfo;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.RegisterPreInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenDialog.OnGenDialogCallback;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenHtmlTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegistActivity extends GenFragmentActivity {

	/**
	 * Certificate picker added by addFragment, which only runs for role 3; the commit handler
	 * casts it to GenAbstractAddPictureFragment in teacher mode.
	 */
	private Fragment mFragment;

	private GenCellView gcv_accout;
	private GenCellView gcv_pwd;
	private GenCellView gcv_confirm_pwd;
	private GenCellView gcv_phone;
	private GenCellView gcv_agent_phone;
	private GenCellView gcv_teacher_agent_phone;
	private GenCellView gcv_identifying;
	private TextView tv_bind_remind;
	private LinearLayout ll_infomation;
	private LinearLayout ll_terms;
	private TextView tv_terms;

	// teacher
	private GenCellView gcv_nickname;
	private GenCellView gcv_area;
	private GenCellView gcv_grade;
	private GenCellView gcv_subject;
	private GenCellView gcv_olymath;
	private GenCellView gcv_job_title;
	private TextView tv_cert_intro;
	private TextView tv_title_teacher;
	private LinearLayout ll_upload_certificate;
	/**
	 * Collects form values as the user commits; the role is stored in it by getIntentData before
	 * any field is copied in.
	 */
	UserInfo mUserInfo;
	/**
	 * Role code from the "Type" extra; commit and init branch on value 3 for the teacher form.
	 */
	int mType;
	/**
	 * Filled by the 1070 reply and null until then; while null, tapping the job title cell
	 * requests the titles again instead of opening the dialog.
	 */
	TeacherTitleInfo mTitleInfo;
	/**
	 * Grade choices from the 1060 reply, handed to the grade dialog; null if that reply has not
	 * arrived yet.
	 */
	List<CategoryInfo> mGradeList;
	/**
	 * Subject choices from the 1061 reply, which is requested after grades are picked.
	 */
	List<CategoryInfo> mCourseList;
	/**
	 * Fixed two-entry list built in init, id "1" for yes and "0" for no, offered by the olymath
	 * dialog.
	 */
	List<CategoryInfo> mOlymathList;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_regist;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// With no "Type" extra the form defaults to role 1.
		mType = getIntent().getIntExtra("Type", 1);
		// An existing instance is kept so values already collected are not lost; only the role is
		// overwritten.
		if (null == mUserInfo) {
			mUserInfo = new UserInfo();
		}
		mUserInfo.setRole(mType);
	}

	@Override
	protected View findViews() {
		TextView tv_remind_title = (TextView) findViewById(R.id.tv_remind_title);
		// Wraps a highlighted asterisk in HTML between the two resource strings, so the heading
		// shows the same "*" marker that required cells carry.
		String remind = getString(R.string.regist_title_remind_start)
				+ "<font color='#e5bd4d'><b> * </b></font>"
				+ getString(R.string.regist_title_remind_end);
		tv_remind_title.setText(Html.fromHtml(remind));
		tv_title_teacher = (TextView) findViewById(R.id.tv_title_teacher);
		gcv_accout = (GenCellView) findViewById(R.id.gcv_account);
		gcv_pwd = (GenCellView) findViewById(R.id.gcv_pwd);
		gcv_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		gcv_confirm_pwd = (GenCellView) findViewById(R.id.gcv_confirm_pwd);
		gcv_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		gcv_phone = (GenCellView) findViewById(R.id.gcv_phone);
		gcv_identifying = (GenCellView) findViewById(R.id.gcv_identifying);
		gcv_agent_phone = (GenCellView) findViewById(R.id.gcv_agent_phone);
		ll_infomation = (LinearLayout) findViewById(R.id.ll_infomation);
		// teacher
		gcv_nickname = (GenCellView) findViewById(R.id.gcv_nickname);
		gcv_area = (GenCellView) findViewById(R.id.gcv_area);
		gcv_grade = (GenCellView) findViewById(R.id.gcv_grade);
		gcv_subject = (GenCellView) findViewById(R.id.gcv_subject);
		gcv_olymath = (GenCellView) findViewById(R.id.gcv_olymath);
		gcv_job_title = (GenCellView) findViewById(R.id.gcv_job_title);
		tv_cert_intro = (TextView) findViewById(R.id.tv_cert_intro);
		ll_upload_certificate = (LinearLayout) findViewById(R.id.ll_upload_certificate);
		ll_terms = (LinearLayout) findViewById(R.id.ll_terms);
		gcv_teacher_agent_phone = (GenCellView) findViewById(R.id.gcv_teacher_agent_phone);
		tv_bind_remind = (TextView) findViewById(R.id.tv_bind_remind);
		tv_terms = (TextView) findViewById(R.id.tv_terms);
		return null;
	}

	@Override
	protected void setListener() {
		// On leaving the account field: empty text shows the empty-input reminder, fewer than 6
		// characters shows the hint, and anything longer is checked remotely by checkNickName,
		// whose 1053 reply sets the final status. For example "abc" shows the hint while "abcdef"
		// sends a request.
		gcv_accout.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String account = gcv_accout.getTextValue();
					if (Validator.isEffective(account)) {
						if (account.length() < 6) {
							gcv_accout.setReimd(gcv_accout.getHintValue());
						} else {
							checkNickName(account);
						}
					} else {
						gcv_accout.setReimd(getString(R.string.input_null_remind));
					}
				}
			}
		});

		// Same length rule as the account field, but a password of 6 or more characters is
		// accepted locally without any request.
		gcv_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwd = gcv_pwd.getTextValue();
					if (Validator.isEffective(pwd)) {
						if (pwd.length() < 6) {
							gcv_pwd.setReimd(gcv_pwd.getHintValue());
						} else {
							gcv_pwd.setStatue(true);
						}
					} else {
						gcv_pwd.setReimd(getString(R.string.input_null_remind));
					}
				}
			}
		});

		// Compares against the password field as it is now; changing the password afterwards does
		// not re-mark this field until it loses focus again or commit runs.
		gcv_confirm_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwdRepeat = gcv_confirm_pwd.getTextValue();
					if (Validator.isEffective(pwdRepeat)) {
						if (pwdRepeat.equals(gcv_pwd.getTextValue())) {
							gcv_confirm_pwd.setStatue(true);
						} else {
							gcv_confirm_pwd
									.setReimd(getString(R.string.password_wrong));
						}
					} else {
						gcv_confirm_pwd
								.setReimd(getString(R.string.input_null_remind));
					}
				}
			}
		});

		// Losing focus with an invalid number shows the phone reminder.
		gcv_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String phone = gcv_phone.getTextValue();
					if (Validator.IsTelephone(phone)) {
						gcv_phone.setStatue(true);
					} else {
						gcv_phone
								.setReimd(getString(R.string.input_wrong_pbone_remind));
					}
				}
			}
		});
		final EditText edt_phone = gcv_phone.getEditText();
		if (edt_phone != null) {
			// While typing, a number that becomes valid is marked correct at once; this watcher
			// never sets an error, so partial input is not flagged mid-entry.
			edt_phone.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					String phone = edt_phone.getText().toString();
					if (Validator.IsTelephone(phone)) {
						gcv_phone.setStatue(true);
					}
				}
			});
		}

		// The captcha is only checked for being non-empty here; its correctness is judged by the
		// server when registering.
		gcv_identifying
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							String indentfying = gcv_identifying.getTextValue();
							if (Validator.isEffective(indentfying)) {
								gcv_identifying.setStatue(true);
							} else {
								gcv_identifying.setReimd(gcv_identifying
										.getHintValue());
							}
						}
					}
				});

		gcv_nickname.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String nickName = gcv_nickname.getTextValue();
					if (Validator.isEffective(nickName)) {
						gcv_nickname.setStatue(true);
					} else {
						gcv_nickname.setReimd(gcv_nickname.getHintValue());
					}
				}
			}
		});
		final EditText edt_nickname = gcv_nickname.getEditText();
		if (edt_nickname != null) {
			// Clears the nickname error as soon as typed text becomes non-empty, without waiting
			// for focus loss.
			edt_nickname.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					String nickName = edt_nickname.getText().toString();
					if (Validator.isEffective(nickName)) {
						gcv_nickname.setStatue(true);
					}
				}
			});
		}

		// Opens the city picker for a result; the chosen region is written into this cell by
		// onActivityResult.
		gcv_area.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				((Activity) mContext).startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		});

		gcv_grade.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The callback joins the picked grades' ids into a JSON array used as the cell key
				// and their names with "、" as its text; picking ids "3" and "4" named A and B
				// gives key ["3","4"] and text "A、B", then getGradeCourse asks for their subjects.
				ChooseGradeDialog dialog = new ChooseGradeDialog(mContext,
						R.style.Dialog_Fullscreen, mGradeList, 1);
				dialog.setOnDialogCallback(new OnGenDialogCallback() {

					public void onDialogCallback(boolean hasDoing, Object object) {
						List<CategoryInfo> list = (List<CategoryInfo>) object;
						String gradeId = "";
						String gradeStr = "";
						if (null != list && list.size() > 0) {
							JSONArray array = new JSONArray();
							for (int i = 0; i < list.size(); i++) {
								CategoryInfo grade = list.get(i);
								array.add(grade.getId());
								if (0 == i) {
									gradeStr += grade.getName();
								} else {
									gradeStr += "、" + grade.getName();
								}
							}
							gradeId = array.toJSONString();
							// 根据年级的id 查询科目数据
							getGradeCourse(list);
						} else {
							// An empty pick shows a toast and falls through with empty strings, so
							// the previous key and text are cleared and the subject and olymath
							// cells are hidden below.
							HardWare.ToastShort(mContext,
									R.string.choose_grade_please_more);
						}

						gcv_grade.setKeyId(gradeId);
						gcv_grade.setTextValue(gradeStr);
						if (Validator.isEffective(gradeStr)) {
							gcv_grade.setStatue(true);
						} else {
							gcv_grade.setReimd(gcv_grade.getHintValue());
							gcv_subject.setVisibility(View.GONE);
							gcv_olymath.setVisibility(View.GONE);
						}
					}
				});
				dialog.show();
			}
		});

		gcv_subject.setOnClickListener(new OnClickListener() {

			// Offers mCourseList from the 1061 reply; subject id "1" reveals the olymath cell
			// preset to yes with key "1", and any other subject hides it.
			public void onClick(View arg0) {
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, mCourseList);
				dialog.setOnDialogCallback(new OnGenDialogCallback() {

					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						gcv_subject.setKeyId(subject.getId());
						gcv_subject.setTextValue(subject.getName());

						if ("1".equals(subject.getId())) {
							gcv_olymath.setKeyId("1");
							gcv_olymath.setTextValue(getResources().getString(
									R.string.yes));
							gcv_olymath.setVisibility(View.VISIBLE);
						} else {
							gcv_olymath.setVisibility(View.GONE);
						}
						

						if (Validator.isEffective(subject.getName())) {
							gcv_subject.setStatue(true);
						} else {
							gcv_subject.setReimd(gcv_subject.getHintValue());
						}
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.teacher_subject));
			}
		});

		gcv_olymath.setOnClickListener(new OnClickListener() {

			// Offers only the fixed yes/no list, so the key set here is "1" or "0".
			public void onClick(View arg0) {
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, mOlymathList);
				dialog.setOnDialogCallback(new OnGenDialogCallback() {

					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						gcv_olymath.setKeyId(subject.getId());
						gcv_olymath.setTextValue(subject.getName());
						if (Validator.isEffective(subject.getName())) {
							gcv_olymath.setStatue(true);
						} else {
							gcv_olymath.setReimd(gcv_olymath.getHintValue());
						}
					}
				});
				dialog.show();
			}
		});

		gcv_job_title.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// With titles not yet loaded the first tap only re-requests them; the user has to
				// tap again after the 1070 reply arrives.
				if (null == mTitleInfo) {
					getTeacherTitle();
					return;
				}
				ChooseTitleDialog dialog = new ChooseTitleDialog(mContext,
						R.style.Dialog_Fullscreen, mTitleInfo.getSubList());
				dialog.setOnDialogCallback(new OnGenDialogCallback() {

					public void onDialogCallback(boolean hasDoing, Object object) {
						TeacherTitleInfo title = (TeacherTitleInfo) object;
						gcv_job_title.setKeyId(title.getId());
						gcv_job_title.setTextValue(title.getName());
						if (Validator.isEffective(title.getName())) {
							gcv_job_title.setStatue(true);
						} else {
							gcv_job_title.setReimd(gcv_job_title.getHintValue());
						}
					}
				});
				dialog.show();
			}
		});

		tv_terms.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, TermsWebActivity.class);
				startActivity(intent);
			}
		});

		tb_titlebar.setRightOperation(getString(R.string.commit),
				new OnClickListener() {

					public void onClick(View arg0) {
						// Account, password and phone are copied into mUserInfo before validation,
						// so it changes even when the form is rejected. Each failed check sets its
						// reminder and clears isRight instead of returning, so all errors show at
						// once.
						boolean isRight = true;
						String account = gcv_accout.getTextValue();
						mUserInfo.setAccount(account);
						String pwd = gcv_pwd.getTextValue();
						mUserInfo.setPassword(pwd);
						String pwdRepeat = gcv_confirm_pwd.getTextValue();
						String phone = gcv_phone.getTextValue();
						mUserInfo.setPhone(phone);
						String captcha = gcv_identifying.getTextValue();
						if (!Validator.isEffective(account)) {
							gcv_accout.setReimd(gcv_accout.getHintValue());
							isRight = false;
						}
						if (!Validator.isEffective(pwd)) {
							gcv_pwd.setReimd(gcv_pwd.getHintValue());
							isRight = false;
						}
						if (!Validator.isEffective(pwdRepeat)
								|| !pwdRepeat.equals(pwd)) {
							gcv_confirm_pwd
									.setReimd(getString(R.string.password_wrong));
							isRight = false;
						}
						// Phone, captcha, nickname, area, grade, subject, job title and
						// certificate images are only checked in the teacher form; other roles are
						// checked on account and passwords alone.
						if (3 == mType) {
							String nickName = gcv_nickname.getTextValue();
							mUserInfo.setNickName(nickName);
							String area = gcv_area.getTextValue();
							mUserInfo.setPcdid(gcv_area.getKeyId());
							String grade = gcv_grade.getTextValue();
							mUserInfo.setGrids(gcv_grade.getKeyId());
							String subject = gcv_subject.getTextValue();
							mUserInfo.setCoid(gcv_subject.getKeyId());
							String olymath = gcv_olymath.getTextValue();
							// Olymath is true only when the subject key and the olymath key are
							// both "1"; any other subject forces false even if the hidden olymath
							// cell still holds an older key.
							if ("1".equals(mUserInfo.getCoid())) {
								if ("1".equals(gcv_olymath.getKeyId())) {
									mUserInfo.setOlmath(true);
								} else {
									mUserInfo.setOlmath(false);
								}
							} else {
								mUserInfo.setOlmath(false);
							}
							String jobTitle = gcv_job_title.getTextValue();
							mUserInfo.setUttid(gcv_job_title.getKeyId());
							// mFragment is only created in teacher mode by addFragment, which is
							// why this cast sits inside the role 3 branch.
							List<ImageAble> imgs = ((GenAbstractAddPictureFragment) mFragment)
									.getImageList();
							mUserInfo.setCertList(imgs);

							if (!Validator.IsTelephone(phone)) {
								gcv_phone.setReimd(getString(R.string.input_wrong_pbone_remind));
								isRight = false;
							}
							if (!Validator.isEffective(captcha)) {
								gcv_identifying.setReimd(gcv_identifying
										.getHintValue());
								isRight = false;
							}
							if (!Validator.isEffective(nickName)) {
								gcv_nickname
										.setReimd(gcv_nickname.getHintValue());
								isRight = false;
							}
							if (!Validator.isEffective(area)) {
								gcv_area.setReimd(gcv_area.getHintValue());
								isRight = false;
							}
							if (!Validator.isEffective(grade)) {
								gcv_grade
										.setReimd(getString(R.string.choose_please));
								isRight = false;
							}
							if (!Validator.isEffective(subject)) {
								gcv_subject
										.setReimd(getString(R.string.choose_please));
								isRight = false;
							}
							if ("1".equals(grade)) {
								if (!Validator.isEffective(olymath)) {
									gcv_olymath
											.setReimd(getString(R.string.choose_please));
									isRight = false;
								}
							}
							if (!Validator.isEffective(jobTitle)) {
								gcv_job_title
										.setReimd(getString(R.string.choose_please));
								isRight = false;
							}
							// Missing certificate images fail the form without any field reminder;
							// only the general toast below tells the user.
							if (null == imgs || imgs.size() <= 0) {
								isRight = false;
							}

							// Takes the agent phone from whichever of the two agent cells init
							// made visible for this role.
							mUserInfo.setAgentPhone(gcv_teacher_agent_phone
									.getTextValue().toString());

						} else {
							mUserInfo.setAgentPhone(gcv_agent_phone
									.getTextValue().toString());
						}
						// The request goes out only when every check passed; otherwise the toast
						// repeats the heading's text with a plain "*".
						if (isRight) {
							registerUser(captcha, mUserInfo);
						} else {
							HardWare.ToastShort(
									mContext,
									getString(R.string.regist_title_remind_start)
											+ "*"
											+ getString(R.string.regist_title_remind_end));
						}
					}
				});
	}

	@Override
	protected void init() {
		// 1: student, 2: parents, 3: teacher
		switch (mType) {
		case 1:
			tb_titlebar.setTitle(getString(R.string.student_regist));
			gcv_agent_phone.setVisibility(View.VISIBLE);
			gcv_teacher_agent_phone.setVisibility(View.GONE);
			break;
		case 2:
			tb_titlebar.setTitle(getString(R.string.parents_regist));
			gcv_agent_phone.setVisibility(View.VISIBLE);
			gcv_teacher_agent_phone.setVisibility(View.GONE);
			break;
		case 3:
			tb_titlebar.setTitle(getString(R.string.teacher_regist));
			gcv_agent_phone.setVisibility(View.GONE);
			gcv_teacher_agent_phone.setVisibility(View.VISIBLE);
			registerPrepare();
			break;
		default:
			break;
		}
		gcv_accout.initView("*", 0, getString(R.string.account), true,
				getString(R.string.input_6_12_char_num), "",
				R.drawable.btn_seletor_input);
		gcv_pwd.initView("*", 0, getString(R.string.password), true,
				getString(R.string.input_6_12_char), "",
				R.drawable.btn_seletor_input);
		gcv_confirm_pwd.initView("*", 0, getString(R.string.comfire_password),
				true, getString(R.string.input_pwd_repeat), "",
				R.drawable.btn_seletor_input);
		// Built for every role, although only the teacher form uses it.
		mOlymathList = new ArrayList<CategoryInfo>();
		CategoryInfo CategoryInfoYes = new CategoryInfo();
		CategoryInfoYes.setId("1");
		CategoryInfoYes.setName(getResources().getString(R.string.yes));
		mOlymathList.add(CategoryInfoYes);

		CategoryInfo CategoryInfoNo = new CategoryInfo();
		CategoryInfoNo.setId("0");
		CategoryInfoNo.setName(getResources().getString(R.string.no));
		mOlymathList.add(CategoryInfoNo);

		// The "*" marker is given to the phone and captcha cells only for teachers, matching the
		// commit handler, which checks those two fields only in teacher mode.
		String iconStr = "";
		if (3 == mType) {
			iconStr = "*";
			tv_bind_remind.setVisibility(View.GONE);
			gcv_nickname.initView("*", 0, getString(R.string.nickname), true,
					getString(R.string.input_1_5_char), "",
					R.drawable.btn_seletor_input);
			gcv_area.initView("*", 0, getString(R.string.area), false,
					getString(R.string.choose_please), "",
					R.drawable.icon_jiantou_right);
			gcv_grade.initView("*", 0, getString(R.string.teacher_grade),
					false, getString(R.string.choose_more_please), "",
					R.drawable.icon_jiantou_right);
			gcv_subject.initView("*", 0, getString(R.string.teacher_subject),
					false, getString(R.string.regist_subject_remind), "",
					R.drawable.icon_jiantou_right);
			gcv_olymath.initView("*", 0, getString(R.string.teacher_olymath),
					false, "", "", R.drawable.icon_jiantou_right);
			gcv_job_title.initView("*", 0, getString(R.string.job_title),
					false, getString(R.string.choose_please), "",
					R.drawable.icon_jiantou_right);
			addFragment();
			ll_upload_certificate.setVisibility(View.VISIBLE);
		} else {
			// Non-teachers do not see the information block or the terms link.
			ll_infomation.setVisibility(View.GONE);
			ll_terms.setVisibility(View.GONE);
		}
		gcv_phone
				.initView(iconStr, 0, getString(R.string.phone), true,
						getString(R.string.input_phone), "",
						R.drawable.btn_seletor_input);
		gcv_identifying.initView(iconStr, 0,
				getString(R.string.identifying), true,
				getString(R.string.input_right_indentifying), "",
				R.drawable.btn_seletor_input);
		gcv_agent_phone.initView(
				"",
				0,
				getString(R.string.agent_phone),
				true,
				getString(R.string.input_agent_phone), "",
				R.drawable.btn_seletor_input);

		gcv_teacher_agent_phone
				.initView(
						"",
						0,
						getString(R.string.agent_phone),
						true,
						getString(R.string.input_agent_phone), "",
						R.drawable.btn_seletor_input);

		// Teacher setup requests grade categories with type 0 and the job titles, whose replies
		// fill mGradeList and mTitleInfo.
		if (3 == mType) {
			gcv_nickname.setRightTextKey(getString(R.string.teacher));
			getGradeCategory(0);
			getTeacherTitle();
		}

		// The captcha cell shows an image instead of its button; getCaptcha(0) fetches that image,
		// which arrives under tag 1052.
		gcv_identifying.setBtnVisibility(View.GONE);
		gcv_identifying.setRightImageViewVisibility(View.VISIBLE);
		getCaptcha(0);
	}

	@Override
	protected void onSearchFinised(int type, int statusCode, Object result) {
		// Each branch matches the tag that a request method appended to its MapKey, and errCode
		// "0" marks success. Tag 1053 marks the account as valid or shows the server message.
		if (1053 == type) {
			BaseInfo base = (BaseInfo) result;
			String errCode = base.getErrCode();
			if ("0".equals(errCode)) {
				gcv_accout.setStatue(true);
			} else {
				gcv_accout.setReimd(base.getMsg());
			}
		} else if (1052 == type) {
			CategoryInfo info = (CategoryInfo) result;
			String errCode = info.getErrCode();
			if ("0".equals(errCode)) {
				mImagesNotifyer.loadShowImage(mHandler, info,
						gcv_identifying.getRightImageView(),
						R.drawable.bg_huanchongtu);
			} else {
				HardWare.ToastShortAndJump(mContext, info);
			}
		} else if (1054 == type) {
			RegistInfo base = (RegistInfo) result;
			String errCode = base.getErrCode();
			if ("0".equals(errCode)) {
				showRegistResultDialog(base, true);
				setResult(RESULT_OK);

				String ccouponsUrl = base.getCcouponsUrl();
				if (Validator.isEffective(ccouponsUrl)) {
					showTipDialog(ccouponsUrl);
				}

			} else {
				showRegistResultDialog(base, false);
			}
		} else if (1347 == type) {
			RegisterPreInfo base = (RegisterPreInfo) result;
			String errCode = base.getErrCode();
			if ("0".equals(errCode)) {
				tv_title_teacher.setVisibility(Validator.isEffective(base
						.getTitle()) ? View.VISIBLE : View.GONE);
				tv_title_teacher.setText(Html.fromHtml(base.getTitle()));
				tv_cert_intro.setText(Html.fromHtml(base.getCertIntro()));
			}
		} else if (1060 == type) {
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) result);
			mGradeList = ((ListPageAble<CategoryInfo>) agent.getCurData())
					.getDatas();
		} else if (1061 == type) {
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) result);
			mCourseList = ((ListPageAble<CategoryInfo>) agent.getCurData())
					.getDatas();
			gcv_subject.setVisibility(View.VISIBLE);
			if ("1".equals(gcv_subject.getKeyId())) {
				gcv_olymath.setKeyId("1");
				gcv_olymath.setTextValue(getResources().getString(R.string.yes));
				gcv_olymath.setVisibility(View.VISIBLE);
			} else {
				gcv_olymath.setVisibility(View.GONE);
			}
		} else if (1070 == type) {
			mTitleInfo = (TeacherTitleInfo) result;
		}
	}

	/**
	 * Opens a dialog that back presses and outside touches cannot close, so only the OK button
	 * dismisses it. The page at url is loaded into the GenHtmlTextView with JavaScript enabled; an
	 * exception there is printed and the dialog stays open.
	 */
	private void showTipDialog(String url) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.exam_paper_tip_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		GenHtmlTextView ghtv_tip = (GenHtmlTextView) dialog
				.findViewById(R.id.ghtv_tip);
		try {
			ghtv_tip.getSettings().setJavaScriptEnabled(true);
			ghtv_tip.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first button is shown; tapping it closes this activity only when finish is true,
	 * which is the case after a successful registration.
	 */
	private void showRegistResultDialog(final RegistInfo baseinfo,
			final boolean finish) {
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, baseinfo) {

			@Override
			public boolean onClickFirstBtn() {
				super.onClickFirstBtn();
				if (GenConstant.DEBUG) {
					Log.d(TAG, "finish : " + finish);
				}
				if (finish) {
					RegistActivity.this.finish();
				}
				return true;
			}
		};
		dialog.show();
		DialogTipsInfo dialogInfo = baseinfo.getDialog();
		// Prefers the server's DialogTipsInfo as HTML, hiding the title when it is empty; without
		// it an alert title and the reply's plain message are used.
		if (dialogInfo != null) {
			if (Validator.isEffective(dialogInfo.getTitle())) {
				dialog.setTitleStr(Html.fromHtml(dialogInfo.getTitle()));
			} else {
				dialog.hideTitle();
			}
			dialog.setMessage(Html.fromHtml(dialogInfo.getIntro()));
		} else {
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(baseinfo.getMsg());
		}
		dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "arg0 : " + arg0 + " arg1 : " + arg1);
		}

		// Acts only on request code 2301 with RESULT_OK and a non-null intent; region id and name
		// from the extras become the area cell's key and text, and an empty name shows the hint as
		// an error.
		if (2301 == arg0 && Activity.RESULT_OK == arg1 && null != arg2) {
			String ctid = arg2.getStringExtra("RegionId");
			String cityName = arg2.getStringExtra("RegionName");
			String totalName = arg2.getStringExtra("TotalName");
			if (GenConstant.DEBUG) {
				Log.d(TAG, "id : " + ctid + " name : " + cityName
						+ " totalName : " + totalName);
			}
			gcv_area.setKeyId(ctid);
			gcv_area.setTextValue(cityName);
			if (Validator.isEffective(cityName)) {
				gcv_area.setStatue(true);
			} else {
				gcv_area.setReimd(gcv_area.getHintValue());
			}
		}

	}

	/**
	 * Answers true only for arg1 1054, the registration tag, so the base class shows and closes
	 * its dialog for that request alone and not for the lookups.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return msg.arg1 == 1054;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return msg.arg1 == 1054;
	}

	/**
	 * Adds UserAddPictureFragment into fl_contents; mFragment is assigned before the commit, so it
	 * stays set even if the commit throws and is only printed.
	 */
	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// create & firstly add fragment
		mFragment = new UserAddPictureFragment();
		transaction.add(R.id.fl_contents, mFragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends the account text as the "nickname" argument of a CheckNickName request; the MapKey
	 * joins mKey, "@" and 1053, so the reply reaches onSearchFinised with type 1053 through
	 * mHandler.
	 */
	private void checkNickName(String nickname) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "checkNickName start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1053);
		mapArgs.put("DataType", Constant.DataType.CheckNickName);
		mapArgs.put("nickname", nickname);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends the captcha together with the whole UserInfo under tag 1054; this is the request that
	 * showDialog and closeDialog react to.
	 */
	private void registerUser(String captcha, UserInfo info) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "registerUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1054);
		mapArgs.put("DataType", Constant.DataType.RegisterUser);
		mapArgs.put("captcha", captcha);
		mapArgs.put("info", info);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the captcha image under tag 1052, passing the type argument unchanged.
	 */
	private void getCaptcha(int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "registerUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1052);
		mapArgs.put("DataType", Constant.DataType.UserCaptcha);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests grade categories under tag 1060; the reply carries a key for DataProvider rather
	 * than the list itself.
	 */
	private void getGradeCategory(int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "geGradetCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1060);
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Rebuilds the id JSON array from the picked grades, as the grade callback does, and sends it
	 * as "grids" with type 2 under tag 1061. It expects a non-null list; the grade callback only
	 * calls it with a non-empty one.
	 */
	private void getGradeCourse(List<CategoryInfo> list) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getGradeCourse start");
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			array.add(list.get(i).getId());
		}
		if (GenConstant.DEBUG) {
			Log.d(TAG, array.toJSONString());
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1061);
		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		mapArgs.put("type", 2);
		mapArgs.put("grids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the teacher job titles under tag 1070; the reply replaces mTitleInfo.
	 */
	private void getTeacherTitle() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherTitle start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1070);
		mapArgs.put("DataType", Constant.DataType.GetTeacherTitle);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the teacher heading and certificate intro under tag 1347; init calls this only for
	 * role 3.
	 */
	private void registerPrepare() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "RegisterPrepare start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1347);
		mapArgs.put("DataType", Constant.DataType.RegisterPrepare);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
