/*
 * Collects and submits a request to book a one-to-one lesson with the teacher given in the intent.
 * Lookups are sent as MapCache messages to the application handler with mHandler as callback, and
 * their results come back through onSearchFinised, keyed by DataType. Each result fills one list:
 * grades, subjects, topics, materials, durations or the teacher's schedule. When a list has
 * exactly one entry, that entry is picked automatically. Each choice is stored as the id (idKey or
 * keyId) and label of a cell. Changing the lesson type, grade or subject clears the cells that
 * depend on it. The commit button reads the ids back from the cells. currentOTOType decides which
 * cells are visible, which duration list is fetched and which fields commit requires.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.tutorship.info.CourseSchedule;
import com.evdeto.tutorship.info.CourseTime;
import com.evdeto.tutorship.info.OTOPrefetchInfo;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.SetPaperClassListActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for requesting a tutoring lesson. The base activity's hooks load the intent, bind views,
 * wire listeners and start the first requests. All later state changes come from dialog callbacks,
 * activity results and onSearchFinised.
 */
public class PublishTutorActivity extends GenFragmentActivity {

	/**
	 * Lesson-type cell. Its text is set from the type in init, or from the entry chosen in the
	 * type menu.
	 */
	private GenCellSimpleView mGcv_ototype;
	private GenCellView mGcv_child;// 孩子
	private LinearLayout mLL_child;// 孩子
	private GenCellSimpleView mGcv_grade;// 年级
	private GenCellSimpleView mGcv_subject;// 科目
	private GenCellSimpleView mGcv_topic;// 知识点
	private GenCellSimpleView mGcv_paper;// 考试专题
	private GenCellSimpleView mGcv_material;// 教材
	private GenCellSimpleView mGcv_unit;// 章节
	private TextView mTv_tutor_content;// 预约内容
	private EditText mEt_content;
	private GenCellSimpleView mGcv_date;// 上课日期
	private GenCellSimpleView mGcv_during;// 上课时长
	private GenCellSimpleView mGcv_point;// 上课积分
	private TextView mTv_hint;
	private GenListView mGlv_courseschedule;
	private LinearLayout mLv_teacher_time;
	/**
	 * Opens a chat with the teacher, logging in to the chat service first when needed.
	 */
	private LinearLayout mBtn_ask;// ask
	private Button mBtn_commit;
	View line_tutor_2;
	View line_tutor_3;
	View line_tutor_4;
	// 处理变量
	String mTurid;// 老师编号
	String mJurid;// 孩子编号
	String mChildName;// 孩子姓名
	String mPpid;// 如果是试卷专题，可能带过来
	String mPpname;
	/**
	 * Result of the latest OTOPrefetch. It supplies the schedule, hint, title, grades, subjects
	 * and students.
	 */
	OTOPrefetchInfo mPreinro;
	/**
	 * Topics for the selected grade and subject, filled by GetGradeTopic. Topic selection refuses
	 * to open while this is null or empty.
	 */
	List<CategoryInfo> mTopicist;
	/**
	 * Materials for the selected grade and subject, taken from the sub-list of a successful
	 * GetMaterialCategory result.
	 */
	List<CategoryInfo> mMaterial;
	/**
	 * Grades allowed by the prefetch. One entry is auto-selected; the grade picker only opens with
	 * two or more.
	 */
	List<CategoryInfo> mGradeList;
	/**
	 * Subjects allowed by the prefetch. selectGradeDone auto-selects it when it has exactly one
	 * entry and clears the subject otherwise.
	 */
	List<CategoryInfo> mCourseList;
	/**
	 * Child choices built from the prefetched students. It starts non-null, so the child click
	 * handler only has to test whether it is empty.
	 */
	List<CategoryInfo> mChildList = new ArrayList<CategoryInfo>();
	/**
	 * Durations for the current lesson type, replaced on every successful GetOTOClassdur. Before
	 * the picker opens, each entry's name is overwritten with its duration.
	 */
	List<ClassTypeInfo> mDuring;
	/**
	 * Last date picked in the date dialog. It is assigned before the past-time check, so it can
	 * hold a rejected time while the date cell still shows an earlier accepted one. Commit checks
	 * this value, not the cell text.
	 */
	Date selectedDate;
	/**
	 * Besides the commented values, 9 is the second kind of paper lesson and 8888 is the paper
	 * entry of the type menu before a paper is chosen. Choosing a paper turns 8888 into 7 or 9 in
	 * onActivityResult.
	 */
	int currentOTOType = 3;// 3主题 7试卷 10教材
	/**
	 * Tips dialog, built once from the first tips result with errCode "0" and reused afterwards.
	 */
	GenIntroDialog mIntroDialog;
	/**
	 * Set when the help button is tapped before any tips dialog exists, so the next tips result is
	 * shown right away.
	 */
	private boolean mShowTipsOnResult;
	/**
	 * Set in getIntentData for types 7 and 9. It also makes OTOPrefetch send from="2" instead of
	 * "1".
	 */
	boolean unchangeable = false;// 从试卷聊中带入，若为true，辅导类型以及课程无法更改
	/**
	 * Schedule adapter, created on the first prefetch result and reused by later ones.
	 */
	MyAdapter mAdapter;

	@Override
	protected int getLayoutResID() {
		return R.layout.teacher_tutor_apply;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Ids and names may be absent. mJurid and mChildName pre-fill the child cell only when
		// both are non-empty.
		mTurid = intent.getStringExtra("turid");
		mJurid = intent.getStringExtra("jurid");
		mChildName = intent.getStringExtra("childname");
		mPpid = intent.getStringExtra("ppid");
		mPpname = intent.getStringExtra("ppname");
		// A missing "ototype" extra falls back to 3, a topic lesson.
		currentOTOType = intent.getIntExtra("ototype", 3);
		// Types 7 and 9 arrive with a fixed paper, so type, grade, subject and paper are locked.
		if (7 == currentOTOType || 9 == currentOTOType) {
			unchangeable = true;
		}
	}

	// ==================findViews======================
	@Override
	protected View findViews() {

		// Only binds views. Visibility and content are set later in init.
		mGcv_ototype = (GenCellSimpleView) findViewById(R.id.gcv_ototype);
		mLL_child = (LinearLayout) findViewById(R.id.lL_child);
		mGcv_child = (GenCellView) this.findViewById(R.id.gcv_child);
		mGcv_grade = (GenCellSimpleView) this.findViewById(R.id.gcv_grade);
		mGcv_subject = (GenCellSimpleView) this.findViewById(R.id.gcv_subject);
		mGcv_topic = (GenCellSimpleView) this.findViewById(R.id.gcv_topic);
		mGcv_paper = (GenCellSimpleView) this.findViewById(R.id.gcv_paper);
		mGcv_material = (GenCellSimpleView) this.findViewById(R.id.gcv_material);
		mGcv_unit = (GenCellSimpleView) this.findViewById(R.id.gcv_unit);
		mTv_tutor_content = (TextView) this.findViewById(R.id.tv_tutor_content);
		mEt_content = (EditText) this.findViewById(R.id.et_content);
		mGcv_date = (GenCellSimpleView) this.findViewById(R.id.gcv_date);
		mGcv_during = (GenCellSimpleView) this.findViewById(R.id.gcv_during);
		mGcv_point = (GenCellSimpleView) this.findViewById(R.id.gcv_point);
		mTv_hint = (TextView) this.findViewById(R.id.tv_hint);
		mLv_teacher_time = (LinearLayout) this.findViewById(R.id.lv_teacher_time);
		mGlv_courseschedule = (GenListView) this.findViewById(R.id.glv_courseschedule);
		mBtn_ask = (LinearLayout) this.findViewById(R.id.btn_ask);
		mBtn_commit = (Button) this.findViewById(R.id.btn_commit);
		line_tutor_2 = findViewById(R.id.line_tutor_2);
		line_tutor_3 = findViewById(R.id.line_tutor_3);
		line_tutor_4 = findViewById(R.id.line_tutor_4);
		return null;
	}

	/**
	 * Each dialog callback below writes the chosen id into the cell's idKey (keyId for the child
	 * cell) and the name into its text. Commit later reads only these cell values.
	 */
	@Override
	protected void setListener() {

		// Placeholder title. The prefetch result replaces it with the server's title.
		tb_titlebar.setTitle(getString(R.string.apply_tutorial));
		tb_titlebar.setRightOperation("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cached tips dialog is reused only if its data came back with errCode "0".
				// Otherwise the tips are fetched again and shown when they come.
				if (mIntroDialog != null) {
					DialogTipsInfo info = (DialogTipsInfo) mIntroDialog.getData();
					if ("0".equals(info.getErrCode()))
						showDialogTips(info);
					else
						getDialogTips(2);
				} else {
					// No dialog exists yet, so the flag asks the GetDialogTips branch of
					// onSearchFinised to show the tips once they arrive.
					mShowTipsOnResult = true;
					getDialogTips(2);
				}
			}
		}, R.drawable.icon_wenhao);
		mGcv_ototype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While locked, tapping the type cell does nothing.
				if (!unchangeable) {
					List<CategoryInfo> typelist = new ArrayList<CategoryInfo>();
					CategoryInfo exam = new CategoryInfo();
					exam.setName(HardWare.getString(mContext, R.string.paper_lesson));
					// The paper entry is marked selected for 7, 9 or 8888 and carries the value
					// 8888. The menu can therefore only yield 8888, 3 or 10, and a concrete paper
					// type is set later when a paper is chosen.
					exam.setSel(7 == currentOTOType
							|| 9 == currentOTOType
							|| 8888 == currentOTOType);
					exam.setValue("8888");
					CategoryInfo topic = new CategoryInfo();
					topic.setName(HardWare.getString(mContext, R.string.topic_lesson));
					topic.setSel(3 == currentOTOType);
					topic.setValue("3");
					CategoryInfo material = new CategoryInfo();
					material.setName(HardWare.getString(mContext, R.string.material_lesson));
					material.setSel(10 == currentOTOType);
					material.setValue("10");
					typelist.add(exam);
					typelist.add(topic);
					typelist.add(material);
					ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, typelist);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							CategoryInfo subject = (CategoryInfo) object;
							mGcv_ototype.setIdKey(subject.getValue());
							mGcv_ototype.setTextValue(subject.getName());
							// For example, "10" gives 10. A value that fails to parse falls back
							// to 3.
							currentOTOType = DataConverter.parseInt(subject.getValue(), 3);

							// Topic, paper, material, chapter, duration and points all belong to
							// the previous type, so they are emptied before the new type's lists
							// load.
							mGcv_topic.setIdKey("");
							mGcv_topic.setTextValue("");
							mGcv_paper.setIdKey("");
							mGcv_paper.setTextValue("");
							mGcv_material.setIdKey("");
							mGcv_material.setTextValue("");
							mGcv_unit.setIdKey("");
							mGcv_unit.setTextValue("");
							mGcv_during.setIdKey("");
							mGcv_during.setTextValue("");
							mGcv_point.setIdKey("");
							mGcv_point.setTextValue("");

							// Grade and subject are kept across a type change, so the new type's
							// topic or material list can be fetched at once when both are set.
							String grid = mGcv_grade.getIdKey();
							String coid = mGcv_subject.getIdKey();
							switch (currentOTOType) {
							case 3:
								mGcv_topic.setVisibility(View.VISIBLE);
								mGcv_paper.setVisibility(View.GONE);
								mGcv_material.setVisibility(View.GONE);
								mGcv_unit.setVisibility(View.GONE);
								getOTOClassdur(mTurid,currentOTOType+"","");
								if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
									getGradeTopic(grid, coid);
								}
								break;
							case 7:
								mGcv_topic.setVisibility(View.GONE);
								mGcv_paper.setVisibility(View.VISIBLE);
								mGcv_material.setVisibility(View.GONE);
								mGcv_unit.setVisibility(View.GONE);
								break;
							case 9:
								mGcv_topic.setVisibility(View.GONE);
								mGcv_paper.setVisibility(View.VISIBLE);
								mGcv_material.setVisibility(View.GONE);
								mGcv_unit.setVisibility(View.GONE);
								getOTOClassdur(mTurid,currentOTOType+"","");
								break;
							case 10:
								mGcv_topic.setVisibility(View.GONE);
								mGcv_paper.setVisibility(View.GONE);
								mGcv_material.setVisibility(View.VISIBLE);
								mGcv_unit.setVisibility(View.VISIBLE);
								getOTOClassdur(mTurid,currentOTOType+"","");
								if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
									getMaterialCategory(grid, coid);
								}
								break;
							// No duration request here. Durations depend on the paper and are
							// fetched in onActivityResult once one is chosen.
							case 8888:
								mGcv_topic.setVisibility(View.GONE);
								mGcv_paper.setVisibility(View.VISIBLE);
								mGcv_material.setVisibility(View.GONE);
								mGcv_unit.setVisibility(View.GONE);
								break;
							default:
								break;
							}
							// 需要选择的项只有一项，自动选择
							if (mGradeList != null && mGradeList.size() == 1) {
								CategoryInfo grade = mGradeList.get(0);
								mGcv_grade.setIdKey(grade.getId());
								mGcv_grade.setTextValue(grade.getName());
								mGcv_grade.hideArrowImage();
								// A lone grade is re-applied, and selectGradeDone then re-derives
								// the subject and, for types 3 and 10, reloads their list.
								selectGradeDone();
							}
						}
					});
					dialog.show();
					dialog.setTitleStr(HardWare.getString(getApplicationContext(), R.string.choose_class_type_please));
				}
			}
		});
		mGcv_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果试卷专题或者试卷聊，不让选择年级科目
				if (unchangeable) {
					return;
				}
				// With zero or one grade there is nothing to choose. A single grade is already
				// filled by the prefetch handler.
				if (mGradeList == null || mGradeList.size() < 2) {
					return;
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
						mGradeList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						String gradeStr = subject.getName();
						String gradeId = subject.getId();
						mGcv_grade.setIdKey(gradeId);
						mGcv_grade.setTextValue(gradeStr);
						mGcv_topic.setIdKey("");
						mGcv_topic.setTextValue("");
						mGcv_paper.setIdKey("");
						mGcv_paper.setTextValue("");
						mGcv_material.setIdKey("");
						mGcv_material.setTextValue("");
						mGcv_unit.setIdKey("");
						mGcv_unit.setTextValue("");
						mGcv_during.setIdKey("");
						mGcv_during.setTextValue("");
						mGcv_point.setIdKey("");
						mGcv_point.setTextValue("");
						// Types 3 and 10 wait for no paper, so their durations are reloaded now.
						if (3 == currentOTOType || 10 == currentOTOType) {
							getOTOClassdur(mTurid,currentOTOType+"","");
						}
						// Either auto-selects the only subject (loading topics or materials for
						// types 3 and 10) or clears the subject so the user picks again.
						selectGradeDone();
					}
				});
				dialog.show();
				dialog.setTitleStr(HardWare.getString(getApplicationContext(), R.string.choose_grade_please));
			}
		});
		mGcv_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unchangeable) {
					return;
				}
				// Same rule as the grade picker: a choice is offered only when there are at least
				// two subjects.
				if (mCourseList == null || mCourseList.size() < 2) {
					return;
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, mCourseList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo subject = (CategoryInfo) object;
						// The grade is read when the dialog returns, so the topic or material
						// request uses the grade shown at that moment.
						String grid = mGcv_grade.getIdKey();
						String coid = subject.getId();
						mGcv_subject.setIdKey(coid);
						mGcv_subject.setTextValue(subject.getName());
						mGcv_topic.setIdKey("");
						mGcv_topic.setTextValue("");
						mGcv_paper.setIdKey("");
						mGcv_paper.setTextValue("");
						mGcv_material.setIdKey("");
						mGcv_material.setTextValue("");
						mGcv_unit.setIdKey("");
						mGcv_unit.setTextValue("");
						mGcv_during.setIdKey("");
						mGcv_during.setTextValue("");
						mGcv_point.setIdKey("");
						mGcv_point.setTextValue("");
						// Only types 3 and 10 reload here. For paper types the duration cell stays
						// empty, but mDuring keeps its old list, so the duration picker still
						// offers it.
						switch (currentOTOType) {
						case 3:
							getOTOClassdur(mTurid,currentOTOType+"","");
							if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
								getGradeTopic(grid, coid);
							}
							break;
						case 10:
							getOTOClassdur(mTurid,currentOTOType+"","");
							if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
								getMaterialCategory(grid, coid);
							}
							break;
						}
					}
				});
				dialog.show();
			}
		});

		mGcv_child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list means no students came from the prefetch. Parents are told to add
				// a child; other roles are told to try later.
				if (mChildList == null || mChildList.size() == 0) {
					if (UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)) {
						HardWare.ToastLong(mContext, R.string.add_child);
					} else {
						HardWare.ToastShort(mContext, R.string.please_try_later);
					}
					return;
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, mChildList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo child = (CategoryInfo) object;

						// This cell type stores its id with setKeyId, which commit reads back with
						// getKeyId.
						mGcv_child.setKeyId(child.getId());
						mGcv_child.setTextValue(child.getName());
						// With a non-empty name, setStatue(true) is called on the cell. Otherwise
						// setReimd is called with the cell's hint text.
						if (Validator.isEffective(child.getName())) {
							mGcv_child.setStatue(true);
						} else {
							mGcv_child.setReimd(mGcv_child.getHintValue());
						}
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_child));
			}
		});
		mGcv_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unchangeable) {
					return;
				}
				// Only the grade is checked here. Topics are loaded only once both grade and
				// subject exist, so a missing subject shows up as the empty-list message below.
				if (!Validator.isEffective(mGcv_grade.getIdKey())) {
					HardWare.ToastShort(mContext, R.string.choose_grade_please);
					return;
				}
				// An empty list usually means GetGradeTopic has not answered yet.
				if (mTopicist == null || mTopicist.size() == 0) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
					return;
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, mTopicist);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo special = (CategoryInfo) object;
						mGcv_topic.setIdKey(special.getId());
						mGcv_topic.setTextValue(special.getName());

					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_knowledge_point));
			}
		});
		mGcv_paper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unchangeable) {
					return;
				}
				if (!Validator.isEffective(mGcv_grade.getIdKey())) {
					HardWare.ToastShort(mContext, R.string.choose_grade_please);
					return;
				}
				// The subject id may be empty because only the grade is required. The chosen paper
				// comes back through onActivityResult under SetClassPaperId.
				Intent intent = new Intent(mContext, SetPaperClassListActivity.class);
				intent.putExtra("grid", mGcv_grade.getIdKey());
				intent.putExtra("coid", mGcv_subject.getIdKey());
				intent.putExtra("fromoto", true);
				startActivityForResult(intent, Constant.CommonIntent.SetClassPaperId);
			}
		});
		mGcv_material.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (unchangeable) {
					return;
				}
				if (!Validator.isEffective(mGcv_grade.getIdKey())) {
					HardWare.ToastShort(mContext, R.string.choose_grade_please);
					return;
				}
				if (mMaterial == null || mMaterial.size() == 0) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
					return;
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, mMaterial);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						CategoryInfo special = (CategoryInfo) object;
						mGcv_material.setIdKey(special.getId());
						mGcv_material.setTextValue(special.getName());
						// Chapters belong to one material, so the old chapter is dropped.
						mGcv_unit.setIdKey("");
						mGcv_unit.setTextValue("");
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_material));
			}
		});
		mGcv_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String grid = mGcv_grade.getIdKey();
				String coid = mGcv_subject.getIdKey();
				String maid = mGcv_material.getIdKey();
				String material = mGcv_material.getTextValue();
				// A chapter list needs grade, subject and material. Unlike the other pickers, this
				// one has no lock check.
				if (!Validator.isEffective(grid) || !Validator.isEffective(coid) || !Validator.isEffective(maid)) {
					HardWare.ToastShort(mContext, R.string.please_choose_material);
					return;
				}
				// The chosen chapter returns through onActivityResult under SelectMaterialChapter.
				// The material name becomes the screen title.
				Intent it = new Intent(mContext, SelectChapterActivity.class);
				it.putExtra("grid", grid);
				it.putExtra("coid", coid);
				it.putExtra("maid", maid);
				it.putExtra("title", material);
				startActivityForResult(it, Constant.CommonIntent.SelectMaterialChapter);
			}
		});
		mGcv_during.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDuring == null || mDuring.size() == 0) {
					HardWare.ToastShort(mContext, R.string.please_try_later);
					return;
				}
				// The picker shows each entry's name, so every name is replaced with its duration.
				// This changes the shared objects in mDuring.
				for (ClassTypeInfo info : mDuring) {
					info.setName(info.getDur());
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, mDuring);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						ClassTypeInfo during = (ClassTypeInfo) object;
						mGcv_during.setIdKey(during.getId());
						mGcv_during.setTextValue(during.getDur());
						// The price goes into the point cell's text only, not its idKey. The
						// confirm dialog later reads this text.
						mGcv_point.setTextValue(during.getPrice());

					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_class_during));
			}
		});
		mGcv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts from the cell's current text, or from the current time when
				// the cell is empty.
				String curDate = mGcv_date.getTextValue();
				if (!Validator.isEffective(curDate)) {
					curDate = VeDate.getCurDayTime();
				}

				ChooseTeachingDateDialog dialog = new ChooseTeachingDateDialog(mContext, R.style.Dialog_Fullscreen,VeDate.StrToDateTime(curDate));
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						selectedDate = (Date) object;
						Calendar cal = Calendar.getInstance();
						Date date = new Date(cal.getTimeInMillis());
						// A time earlier than now is refused and the cell keeps its old text. For
						// example, picking 9:00 when it is 9:05 shows the toast.
						if(selectedDate.before(date)){
							HardWare.ToastLong(mContext, "请选择当前时间之后的时间");
						}else{
							String dateStr = VeDate.getYYMMDDHHMM(selectedDate);
							mGcv_date.setTextValue(dateStr);	
						}
					}
				});
				dialog.show();
			}
		});
		mBtn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date must be set, and the stored pick is checked again because it may have
				// passed while the form was being filled in.
				String dateStr = mGcv_date.getTextValue();
				if (Validator.isEffective(dateStr)) {
					if (VeDate.isOutTime(selectedDate)) {
						HardWare.ToastShort(mContext, getString(R.string.re_choose_class_time));
						return;
					}
				} else {
					HardWare.ToastShort(mContext, getString(R.string.choose_class_time));
					return;
				}
				String grid = mGcv_grade.getIdKey();
				String coid = mGcv_subject.getIdKey();
				String gcmtid = mGcv_topic.getIdKey();
				String ppsid = mGcv_paper.getIdKey();
				String maid = mGcv_material.getIdKey();
				String mcid = mGcv_unit.getIdKey();
				String durid = mGcv_during.getIdKey();
				String jurid = mGcv_child.getKeyId();
				String stime = mGcv_date.getTextValue();
				String intro = mEt_content.getText().toString();

				boolean isRight = true;
				// Parents must choose a child. Any other role books for itself, so its own user id
				// is sent as jurid.
				if (UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)) {
					if (!Validator.isEffective(jurid)) {
						HardWare.ToastShort(mContext, R.string.choose_child_please);
						return;
					}
				} else {
					jurid = GenConfigure.getUserId(mContext);
				}

				// Checks run in a fixed order: grade, subject, type-specific item, duration, time,
				// intro. The first missing value shows its toast and stops the commit.
				if (!Validator.isEffective(grid)) {
					HardWare.ToastShort(mContext, R.string.choose_grade_please);
					return;
				}

				if (!Validator.isEffective(coid)) {
					HardWare.ToastShort(mContext, R.string.choose_subject_please_single);
					return;
				}

				// Each type needs its own item: topic for 3, paper for 7, 8888 and 9, and both
				// material and chapter for 10. Other values skip this step.
				switch (currentOTOType) {
				case 3:
					if (!Validator.isEffective(gcmtid)) {
						HardWare.ToastShort(mContext, R.string.choose_subject_please);
						return;
					}
					break;
				case 7:
					if (!Validator.isEffective(ppsid)) {
						HardWare.ToastShort(mContext, R.string.choose_paper_please);
						return;
					}
					break;
				case 9:
					if (!Validator.isEffective(ppsid)) {
						HardWare.ToastShort(mContext, R.string.choose_exam_subject_please);
						return;
					}
					break;
				case 10:
					if (!Validator.isEffective(maid)) {
						HardWare.ToastShort(mContext, R.string.choose_material);
						return;
					}
					if (!Validator.isEffective(mcid)) {
						HardWare.ToastShort(mContext, R.string.choose_chapter_please);
						return;
					}
					break;
				case 8888:
					if (!Validator.isEffective(ppsid)) {
						HardWare.ToastShort(mContext, R.string.choose_paper_please);
						return;
					}
					break;
				}

				if (!Validator.isEffective(durid)) {
					HardWare.ToastShort(mContext, R.string.choose_class_during);
					return;
				}

				if (!Validator.isEffective(stime)) {
					HardWare.ToastShort(mContext, R.string.choose_class_time);
					return;
				}

				if (!Validator.isEffective(intro)) {
					HardWare.ToastShort(mContext, R.string.input_class_intro_please);
					return;
				}

				// The role check may have reassigned jurid, so a final copy is made for the dialog
				// subclass.
				final String finalJurid = jurid;
				if (isRight) {
					// The request is sent only when the first (confirm) button of this dialog is
					// pressed. Its message shows the point cell's text as the cost.
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER,
							null) {

						@Override
						public boolean onClickFirstBtn() {
							// The paper id goes out as ppid for type 7 and as psid for type 9.
							// Every other type sends both as empty strings.
							String ppid = "";
							String psid = "";
							if (7 == currentOTOType) {
								ppid = ppsid;
							} else if (9 == currentOTOType) {
								psid = ppsid;
							}

							OTOSubscribe(currentOTOType + "", finalJurid, mTurid, coid, grid, gcmtid, mcid, ppid,psid, intro, stime, durid);
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage(Html.fromHtml("预约听课需支付" + mGcv_point.getTextValue()));
					dialog.setButtonVisiable(0, 0, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				}
			}
		});
		mBtn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to the user center instead of the chat.
				if (!GenConfigure.getIsLogined(mContext)) {
					JumpMananger.getInstance(mContext).jump2UserCenter(false);
				} else {
					try {
						// If the chat session is live, groups and conversations are loaded before
						// ChatActivity opens on the teacher's id.
						if (ChatHXSDKHelper.getInstance().isLogined()) {
							// 加载所有群组
							EMGroupManager.getInstance().loadAllGroups();
							// 加载所有会话
							EMChatManager.getInstance().loadAllConversations();
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", mTurid);
							startActivity(intent);
						} else {
							// 如果聊天ID和密码未验证，重新验证

							String chatid = GenConfigure.getChatId(mContext);
							String chatpsw = GenConfigure.getChatPassword(mContext);

							if (GenConstant.DEBUG)
								Log.e(TAG, "EMChatManager---- not isLogined()--chatid" + chatid);

							// The stored chat credentials are used only when both are non-empty;
							// otherwise the tap does nothing. A successful login opens the same
							// chat with an extra Toast text, and a failure is only logged in debug
							// builds.
							if (Validator.isEffective(chatid) && Validator.isEffective(chatpsw)) {
								EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {

									@Override
									public void onSuccess() {
										if (GenConstant.DEBUG)
											Log.e(TAG, "EMChatManager login onSuccess");
										// 加载所有群组
										EMGroupManager.getInstance().loadAllGroups();
										// 加载所有会话
										EMChatManager.getInstance().loadAllConversations();
										// 跳转到聊天界面
										Intent intent = new Intent(mContext, ChatActivity.class);
										intent.putExtra("chatType", 1);

										intent.putExtra("Toast",
												HardWare.getString(mContext, R.string.groud_chat_alert));
										intent.putExtra("userId", mTurid);
										startActivity(intent);
									}

									@Override
									public void onProgress(int progress, String status) {
									}

									@Override
									public void onError(int code, String message) {
										if (GenConstant.DEBUG)
											Log.d(TAG, "EMChatManager login fail : " + message);
									}
								});

							}
						}
					} catch (Exception e) {
						if (GenConstant.DEBUG)
							e.printStackTrace();
					}
				}
			}

		});

		mEt_content.addTextChangedListener(new SmartTextWatcher(mContext, mEt_content, 50));
	}

	/**
	 * Brings the subject cell in line with mCourseList after a grade is set. An empty or null list
	 * leaves the subject untouched. One entry is auto-selected and, for types 3 and 10, its topic
	 * or material list is requested. More entries clear the subject.
	 */
	private void selectGradeDone() {
		String grid = mGcv_grade.getIdKey();

		mGcv_subject.showArrowImage();
		if (mCourseList == null || mCourseList.size() <= 0)
			return;
		// 如果需要选择的课程只有一个，则自动选择
		if (mCourseList != null && mCourseList.size() == 1) {
			CategoryInfo courseinfo = mCourseList.get(0);
			String coid = courseinfo.getId();
			mGcv_subject.setIdKey(coid);
			mGcv_subject.setTextValue(courseinfo.getName());
			mGcv_subject.hideArrowImage();
			switch (currentOTOType) {
			case 3:
				if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
					getGradeTopic(grid, coid);
				}
				break;
			case 10:
				if (Validator.isEffective(grid) && Validator.isEffective(coid)) {
					getMaterialCategory(grid, coid);
				}
				break;
			}
		} else {
			mGcv_subject.setIdKey("");
			mGcv_subject.setTextValue("");
		}
	}

	/**
	 * Sets up the child cell, requests tips of type 2, shows the child row for parents and hides
	 * it for students. It then applies the starting type and finally requests the prefetch.
	 */
	@Override
	protected void init() {
		String chooseStr = getString(R.string.choose_please);
		mGcv_child.initView("", 0, getString(R.string.choose_child), false, chooseStr, "",
				R.drawable.icon_jiantou_right);
		if (Validator.isEffective(mJurid) && Validator.isEffective(mChildName)) {
			mGcv_child.setKeyId(mJurid);
			mGcv_child.setTextValue(mChildName);
		}
		getDialogTips(2);
		if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Student) {
			mLL_child.setVisibility(View.GONE);
		}
		if (UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)) {
			mLL_child.setVisibility(View.VISIBLE);
		}
		// Locked screens hide the arrows of the fields that cannot change.
		if (unchangeable) {
			mGcv_ototype.hideArrowImage();
			mGcv_grade.hideArrowImage();
			mGcv_subject.hideArrowImage();
			mGcv_paper.hideArrowImage();
		}

		// Per type, this sets the label and which selection cell is visible, and requests
		// durations. Type 7 passes the paper id from the intent and also pre-fills the paper cell.
		// Type 8888 requests nothing until a paper is picked.
		switch (currentOTOType) {
		case 3:
			mGcv_ototype.setTextValue(HardWare.getString(mContext, R.string.topic_lesson));
			mGcv_topic.setVisibility(View.VISIBLE);
			mGcv_paper.setVisibility(View.GONE);
			mGcv_material.setVisibility(View.GONE);
			mGcv_unit.setVisibility(View.GONE);
			getOTOClassdur(mTurid,currentOTOType+"","");
			break;
		case 7:
			getOTOClassdur(mTurid,currentOTOType+"",mPpid);
			mGcv_ototype.setTextValue(HardWare.getString(mContext, R.string.paper_lesson) + "("
					+ HardWare.getString(mContext, R.string.paper) + ")");
			mGcv_topic.setVisibility(View.GONE);
			mGcv_paper.setVisibility(View.VISIBLE);
			mGcv_material.setVisibility(View.GONE);
			mGcv_unit.setVisibility(View.GONE);
			mGcv_paper.setIdKey(mPpid);
			mGcv_paper.setTextKey(getString(R.string.exam_special));
			mGcv_paper.setTextValue(mPpname);
			break;
		case 9:
			getOTOClassdur(mTurid,currentOTOType+"","");
			mGcv_ototype.setTextValue(HardWare.getString(mContext, R.string.paper_lesson) + "("
					+ HardWare.getString(mContext, R.string.subject2) + ")");
			mGcv_topic.setVisibility(View.GONE);
			mGcv_paper.setVisibility(View.VISIBLE);
			mGcv_material.setVisibility(View.GONE);
			mGcv_unit.setVisibility(View.GONE);
			break;
		case 10:
			mGcv_ototype.setTextValue(HardWare.getString(mContext, R.string.material_lesson));
			mGcv_topic.setVisibility(View.GONE);
			mGcv_paper.setVisibility(View.GONE);
			mGcv_material.setVisibility(View.VISIBLE);
			mGcv_unit.setVisibility(View.VISIBLE);
			getOTOClassdur(mTurid,currentOTOType+"","");
			break;
		case 8888:
			mGcv_ototype.setTextValue(HardWare.getString(mContext, R.string.paper_lesson));
			mGcv_topic.setVisibility(View.GONE);
			mGcv_paper.setVisibility(View.VISIBLE);
			mGcv_material.setVisibility(View.GONE);
			mGcv_unit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// 获取数据
		OTOPrefetch(mTurid);
	}

	/**
	 * Routes each async result by its DataType. Prefetch fills the schedule and the choice lists.
	 * Subscribe reports the outcome and closes on success. The other types refresh one list each.
	 */
	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		if (Constant.DataType.OTOPrefetch == dataType) {
			mPreinro = (OTOPrefetchInfo) result;
			// 显示老师的时间
			try {
				// The adapter is attached once. Later prefetches only swap its data.
				if(mAdapter==null){
					mAdapter = new MyAdapter();
					mGlv_courseschedule.setAdapter(mAdapter);
				}
				if (mPreinro != null) {
					List<CourseSchedule> list = mPreinro.getTable();
					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();
				}
				mLv_teacher_time.setVisibility(View.VISIBLE);

				// 热门标志
				if (Validator.isEffective(mPreinro.getPointmsg())) {
					mTv_hint.setText(mPreinro.getPointmsg());
					mTv_hint.setVisibility(View.VISIBLE);
				} else {
					mTv_hint.setVisibility(View.GONE);
				}
				// 设置标题
				tb_titlebar.setTitle(mPreinro.getTitle());

				mGradeList = mPreinro.getGradeList();
				mCourseList = mPreinro.getCourselist();
				mGcv_grade.showArrowImage();

				// A single grade is filled in and runs selectGradeDone, which may also auto-pick
				// the subject and load its list. With several grades the cell stays clickable.
				if (mGradeList != null && mGradeList.size() == 1) {
					CategoryInfo grade = mGradeList.get(0);
					mGcv_grade.setIdKey(grade.getId());
					mGcv_grade.setTextValue(grade.getName());
					mGcv_grade.hideArrowImage();
					selectGradeDone();
				} else {
					mGcv_grade.setClickable(true);
					mGcv_grade.setArrowImageVisibility(View.VISIBLE);
				}

				mCourseList = mPreinro.getCourselist();
				// When locked, the first grade is filled in even if several exist, because the
				// user cannot pick one.
				if (unchangeable && mGradeList != null && mGradeList.size() > 0) {
					CategoryInfo grade = mGradeList.get(0);
					mGcv_grade.setIdKey(grade.getId());
					mGcv_grade.setTextValue(grade.getName());
				}

				mGcv_subject.showArrowImage();

				// 如果需要选择的课程只有一个，则自动选择
				if (mCourseList != null && mCourseList.size() == 1) {
					CategoryInfo courseinfo = mCourseList.get(0);
					String coid = courseinfo.getId();
					mGcv_subject.hideArrowImage();

					mGcv_subject.setIdKey(coid);
					mGcv_subject.setTextValue(courseinfo.getName());
				}

				// 填入孩子
				List<UserInfo> list = mPreinro.getStudents();
				if(list!=null){
					for(UserInfo temp:list){
						CategoryInfo info=new CategoryInfo();
						info.setName(temp.getNickName());
						info.setId(temp.getUserId());
						mChildList.add(info);
					}
				}
				// With exactly one student, the cell is filled and disabled, leaving nothing to
				// choose.
				if (list != null && list.size() == 1) {
					mGcv_child.setEnabled(false);
					UserInfo user = list.get(0);
					mGcv_child.setKeyId(user.getUserId());
					mGcv_child.setTextValue(user.getNickName());
					mGcv_child.hideArrowImage();
				}

			} catch (Exception e) {
				// do nothing
			}
		} else if (Constant.DataType.OTOSubscribe == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			// Only on errCode "0" is a NotifyDataSetChanged message posted with the value 10001
			// and the screen closed. Other results only show the toast from ToastShortAndJump.
			if ("0".equals(base.getErrCode())) {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 10001, 0, null);
				finish();
			}
		} else if (Constant.DataType.GetGradeTopic == dataType) {
			// The result is a key string. DataProvider turns it into a category sheet, and that
			// sheet's current page items become the topic list.
			mTopicist = ((ListPageAble) DataProvider.getInstance(mContext).getCategorySheetAgent((String) result)
					.getCurData()).getDatas();
			mGcv_topic.setVisibility(View.VISIBLE);
		} else if (Constant.DataType.GetOTOClassdur == dataType) {
			ClassTypeSheetInfo sheet = (ClassTypeSheetInfo) result;
			if ("0".equals(sheet.getErrCode())) {
				mDuring = sheet.getDatas();
				// 需要选择的课程只有一个，则自动选择
				if (mDuring.size() == 1) {
					ClassTypeInfo during = mDuring.get(0);

					mGcv_during.setIdKey(during.getId());
					mGcv_during.setTextValue(during.getDur());
					mGcv_point.setTextValue(during.getPrice());
					mGcv_during.setClickable(false);
					mGcv_during.setArrowImageVisibility(View.GONE);

				} else {
					mGcv_during.setClickable(true);
					mGcv_during.setArrowImageVisibility(View.VISIBLE);
				}
			}
		} else if (Constant.DataType.GetDialogTips == dataType) {
			DialogTipsInfo dialogInfo = (DialogTipsInfo) result;
			if ("0".equals(dialogInfo.getErrCode())) {
				// The dialog is built from the first successful result only. Later results are
				// shown with the same dialog instance.
				if (mIntroDialog == null) {
					mIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, dialogInfo);
				}
				// Tips open when the user asked for them or when they have never been shown. The
				// first-show flag is cleared once they appear.
				if (mShowTipsOnResult || GenConfigure.getIsTutorialTipsFirstShow(mContext)) {
					mShowTipsOnResult = false;
					showDialogTips(dialogInfo);
					GenConfigure.setTutorialTipsFirstShow(mContext, false);
				}
			}
		} else if (Constant.DataType.GetMaterialCategory == dataType) {
			CategoryInfo info = (CategoryInfo) result;
			if ("0".equals(info.getErrCode())) {
				mMaterial = info.getSubList();
			}
		}

	}

	@Override
	protected void onOtherCallback(int what, int value1, int value2, Object result) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "type" of 1 (also the default when the extra is missing) makes this a type 7 paper;
		// any other value makes it type 9. Type 7 sends the paper id with the duration request,
		// and type 9 sends an empty one.
		if (Constant.CommonIntent.SetClassPaperId == requestCode) {
			if (RESULT_OK == resultCode && data != null) {
				int tempid = data.getIntExtra("type", 1);
				String epid = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				if (1 == tempid) {
					currentOTOType = 7;
				} else {
					currentOTOType = 9;
				}
				mGcv_paper.setIdKey(epid);
				mGcv_paper.setTextValue(name);
				String topic = getString(R.string.exam_special);
				if (7 == currentOTOType) {
					getOTOClassdur(mTurid,currentOTOType+"",epid);
				} else {
					topic = getString(R.string.subject_from);
					getOTOClassdur(mTurid,currentOTOType+"","");
				}
				// The old duration and price are cleared because a new duration list is on its
				// way.
				mGcv_paper.setTextKey(topic);
				mGcv_during.setIdKey("");
				mGcv_during.setTextValue("");
				mGcv_point.setIdKey("");
				mGcv_point.setTextValue("");
			}
		} else if (Constant.CommonIntent.SelectMaterialChapter == requestCode) {
			if (RESULT_OK == resultCode && data != null) {
				// Stores the chosen chapter id and name in the unit cell, which commit requires
				// for type 10.
				String mcid = data.getStringExtra("mcid");
				String name = data.getStringExtra("name");
				mGcv_unit.setIdKey(mcid);
				mGcv_unit.setTextValue(name);
			}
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

	// ==================internal process===================
	private void getGradeTopic(String grid, String coid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getGradeTopic start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1064);
		mapArgs.put("DataType", Constant.DataType.GetGradeTopic);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Loads the materials for a grade and subject. The sub-list of a successful result becomes
	 * mMaterial.
	 */
	private void getMaterialCategory(String grid, String coid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getMaterialCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1437);
		mapArgs.put("DataType", Constant.DataType.GetMaterialCategory);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Loads the durations the teacher offers for a lesson type. ppid is a paper id for type 7 and
	 * an empty string otherwise.
	 */
	private void getOTOClassdur(String turid,String ctid,String ppid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getMaterialChapter start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1438);
		mapArgs.put("DataType", Constant.DataType.GetOTOClassdur);
		mapArgs.put("turid", turid);
		mapArgs.put("ctid", ctid);
		mapArgs.put("ppid", ppid);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * init calls this with type 2, and so does the help button.
	 */
	private void getDialogTips(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getDialogTips start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1007);
		mapArgs.put("DataType", Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Locked screens send from="2" and others "1". ppid is added only when the intent supplied a
	 * non-empty paper id.
	 */
	private void OTOPrefetch(String turid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "OTOPrefetch start");

		String from = "1";
		if (unchangeable) {
			from = "2";
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1332);
		mapArgs.put("DataType", Constant.DataType.OTOPrefetch);
		mapArgs.put("turid", turid);
		if (Validator.isEffective(mPpid))
			mapArgs.put("ppid", mPpid);
		mapArgs.put("from", from);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends the booking with every value as given. Fields that do not apply to the lesson type
	 * carry whatever their cells hold, usually empty strings after the clearing done by the
	 * pickers.
	 */
	private void OTOSubscribe(String ctid, String jurid, String turid, String coid, String grid, String gcmtid,
			String mcid, String ppid, String psid, String intro, String stime, String durid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "OTOSubscribe start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1333);
		mapArgs.put("DataType", Constant.DataType.OTOSubscribe);

		mapArgs.put("ctid", ctid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("turid", turid);
		mapArgs.put("coid", coid);
		mapArgs.put("grid", grid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("mcid", mcid);
		mapArgs.put("ppid", ppid);
		mapArgs.put("psid", psid);
		mapArgs.put("intro", intro);
		mapArgs.put("stime", stime);
		mapArgs.put("durid", durid);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// ==================inner class===================

	private class ViewHolder {

		/**
		 * Views of one schedule row: the day name and its morning, afternoon and evening slots.
		 */
		public TextView tv_name;

		public TextView tv_morning;

		public TextView tv_afternoon;

		public TextView tv_evening;
	}

	/**
	 * Shows the teacher's schedule, one row per CourseSchedule. The first three CourseTime entries
	 * of each row map in order to the morning, afternoon and evening slots.
	 */
	class MyAdapter extends BaseAdapter {

		private List<CourseSchedule> data;
		private LayoutInflater mInflater;
		/**
		 * Holds the holder of the row bound most recently. Each getView call reassigns it before
		 * use.
		 */
		private ViewHolder viewHolder;

		public MyAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Keeps the given list without copying it. The caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setData(List<CourseSchedule> datas) {
			data = datas;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end, or a null list, give null instead of throwing.
			return data == null || position >= data.size() ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A null list or an out-of-range position yields a null view.
				if (data == null || position < 0 || position >= data.size()) {
					return null;
				}

				CourseSchedule info = data.get(position); // 当前列表的对象
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.courseschedule_list_item, null); // 生成ListView每列的视图。
					viewHolder = new ViewHolder();
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_morning = (TextView) convertView.findViewById(R.id.tv_morning);
					viewHolder.tv_afternoon = (TextView) convertView.findViewById(R.id.tv_afternoon);
					viewHolder.tv_evening= (TextView) convertView.findViewById(R.id.tv_evening);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Concatenating with "" turns a null day name into the text "null".
				viewHolder.tv_name.setText(info.getDayname()+"");
				List<CourseTime> coursetimes = info.getList();

				if (coursetimes != null) {
					if (coursetimes.size() > 0) {
						CourseTime morning = coursetimes.get(0);
						// An available slot shows its interval on one background. An unavailable
						// slot is blanked and gets the other background, so a recycled row never
						// keeps the old text for that slot.
						if (morning.isDisplayStatus()) {
							viewHolder.tv_morning.setText(morning.getInterval());
							viewHolder.tv_morning.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
						} else {
							viewHolder.tv_morning.setText("");
							viewHolder.tv_morning.setBackgroundResource(R.drawable.shape_re_r0_c4s5);
						}
					}
					if (coursetimes.size() > 1) {
						CourseTime afternoon = coursetimes.get(1);
						if (afternoon.isDisplayStatus()) {
							viewHolder.tv_afternoon.setText(afternoon.getInterval());
							viewHolder.tv_afternoon.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
						} else {
							viewHolder.tv_afternoon.setText("");
							viewHolder.tv_afternoon.setBackgroundResource(R.drawable.shape_re_r0_c4s5);
						}
					}
					if (coursetimes.size() > 2) {
						CourseTime evening = coursetimes.get(2);
						if (evening.isDisplayStatus()) {
							viewHolder.tv_evening.setText(evening.getInterval());
							viewHolder.tv_evening.setBackgroundResource(R.drawable.shape_re_r0_c11s5);
						} else {
							viewHolder.tv_evening.setText("");
							viewHolder.tv_evening.setBackgroundResource(R.drawable.shape_re_r0_c4s5);
						}
					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Needs mIntroDialog to exist. Both callers ensure that: the help button checks it, and the
	 * tips result creates it first. Title and intro are rendered as HTML, and the intro is
	 * left-aligned.
	 */
	private void showDialogTips(DialogTipsInfo info) {
		mIntroDialog.show();
		mIntroDialog.setTitleStr(Html.fromHtml(info.getTitle()));
		if (GenConstant.DEBUG)
			Log.d(TAG, "title : " + info.getTitle());
		mIntroDialog.setMessage(Html.fromHtml(info.getIntro()));
		mIntroDialog.setMessageGravity(Gravity.LEFT);
	}
}
