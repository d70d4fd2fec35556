/*
 * Runs a form screen for uploading an exam paper: the user enters a name, picks year, area, grade,
 * subject and paper type, attaches paper images and optional answer images, then submits. Each
 * server request is a MapCache posted to the application handler with mHandler as callback and a
 * DataType that onSearchFinised later branches on to fill pickers, show dialogs or finish. init
 * must fetch the pre-upload categories first, because the year and type pickers read their lists
 * from mPreCategory. One shared picture fragment adds images to either grid, with mPicType
 * choosing the list. hasChanged decides whether leaving prompts to save.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.exam.info.PreUploadCategory;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传试卷页面
 */
public class ExamUploadActivity extends GenFragmentActivity {
	/**
	 * Shows the phone-side upload note from the pre-upload result; tv_web shows the matching web
	 * note.
	 */
	TextView tv_alert;
	EditText et_name;
	/**
	 * Each cell keeps the chosen category id as its IdKey; CheckValidateAndCommit reads these ids
	 * and treats an ineffective id as not chosen.
	 */
	GenCellSimpleView gcsv_year, gcsv_area, gcsv_grade, gcsv_subject, gcsv_type;
	Button btn_upload_paper, btn_upload_answer;
	GenGridView ggv_paper;
	GenGridView ggv_answer;
	TextView tv_web;
	GenListAdapter mPaperAdapter;
	GenListAdapter mAnswerAdapter;
	/**
	 * Created lazily on the first added picture, so null means no pictures; the same list object
	 * is handed to the adapter and later to the upload request.
	 */
	List<CategoryInfo> mPaperList;
	List<CategoryInfo> mAnswerList;
	/**
	 * Stays null until the GetPrePaperUpload result arrives; the year and type pickers re-request
	 * it while it is null or its error code is not "0".
	 */
	PreUploadCategory mPreCategory;
	/**
	 * Set true by every picker choice, area result and added picture, and read by the title bar
	 * back button to choose between the save prompt and a plain finish.
	 */
	private boolean hasChanged = false;
	/**
	 * Remembers which grid the next picture belongs to; it must be set before the fragment's
	 * picker opens, because onAddPicture reads it when the picture comes back.
	 */
	int mPicType;
	GenAddPictureFragment mAddpicFragment;

	/**
	 * The two values are also stored on each CategoryInfo through setType, which is how the delete
	 * dialog picks the list to remove from.
	 */
	public interface PicType {
		public static final int Paper = 0;
		public static final int Answer = 1;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.exam_uploadpaper;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		et_name = (EditText) findViewById(R.id.et_name);
		gcsv_year = (GenCellSimpleView) findViewById(R.id.gcsv_year);
		gcsv_area = (GenCellSimpleView) findViewById(R.id.gcsv_area);
		gcsv_grade = (GenCellSimpleView) findViewById(R.id.gcsv_grade);
		gcsv_subject = (GenCellSimpleView) findViewById(R.id.gcsv_subject);
		gcsv_type = (GenCellSimpleView) findViewById(R.id.gcsv_papertype);
		gcsv_year.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c7_c12));
		gcsv_area.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c7_c12));
		gcsv_grade.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c7_c12));
		gcsv_subject.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c7_c12));
		gcsv_type.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c7_c12));
		btn_upload_paper = (Button) findViewById(R.id.btn_upload_paper);
		btn_upload_answer = (Button) findViewById(R.id.btn_upload_answer);
		ggv_paper = (GenGridView) findViewById(R.id.ggv_paper);
		ggv_answer = (GenGridView) findViewById(R.id.ggv_answer);
		tv_web = (TextView) findViewById(R.id.tv_web);

		// Both grids use the same holder type and the activity's mHandler, so item operations from
		// either grid reach onOtherCallback and are told apart by the item's stored type.
		mPaperAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.ExamUploadPicItem, true, mContext);
		mPaperAdapter.setCheckFalseItem(true);
		ggv_paper.setAdapter(mPaperAdapter);

		mAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.ExamUploadPicItem, true, mContext);
		mAnswerAdapter.setCheckFalseItem(true);
		ggv_answer.setAdapter(mAnswerAdapter);

		// The picture fragment is added by code into the fl_addpic container and passed a maximum
		// image width under the key MaxImgWidth; a failing commit is only printed, which would
		// leave mAddpicFragment detached.
		FragmentTransaction transaction = ((GenFragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(bundle);
		transaction.add(R.id.fl_addpic, mAddpicFragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null, since the views above come from the layout given by getLayoutResID.
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unsaved edits open the three-button save prompt instead of closing the screen.
				if (hasChanged) {
					showSaveDialog();
				} else {
					finish();
				}
			}
		});

		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CheckValidateAndCommit();
			}
		});
		// Keeps the paper name input to a 30 length limit through the shared watcher.
		et_name.addTextChangedListener(new SmartTextWatcher(mContext, et_name, 30));
		gcsv_year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An error code of "0" marks a usable pre-upload result; any other state triggers
				// a fresh request, and the user must tap again once it arrives.
				if (null != mPreCategory && "0".equals(mPreCategory.getErrCode())) {
					ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
							mPreCategory.getYearList());
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							final CategoryInfo subject = (CategoryInfo) object;
							gcsv_year.setIdKey(subject.getId());
							gcsv_year.setTextValue(subject.getName());
							gcsv_year.setSelected(true);
							hasChanged = true;
						}
					});
					dialog.show();
				} else {
					getPrePaperUpload();
				}
			}
		});
		gcsv_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Area is picked in a separate screen; the choice comes back in onActivityResult
				// under the SelecteCity request code.
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 0);
				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);

			}
		});
		gcsv_grade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The grade dialog is not opened here; it opens when the GetGradeCategory result
				// reaches onSearchFinised.
				getGradeCategory();
			}
		});
		gcsv_subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Subjects depend on the chosen grade, so the course list is requested only with a
				// grade id; otherwise the user is told to pick a grade first.
				String grid = gcsv_grade.getIdKey();
				if (Validator.isEffective(grid)) {
					getGradeCourse(grid);
				} else {
					HardWare.ToastShort(mContext, "请先选择年级");
				}
			}
		});
		gcsv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mPreCategory && "0".equals(mPreCategory.getErrCode())) {
					ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen,
							mPreCategory.getTypeList());
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							final CategoryInfo subject = (CategoryInfo) object;
							gcsv_type.setIdKey(subject.getId());
							gcsv_type.setTextValue(subject.getName());
							gcsv_type.setSelected(true);
							hasChanged = true;
						}
					});
					dialog.show();
				} else {
					getPrePaperUpload();
				}
			}
		});
		btn_upload_paper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 20-image cap is checked before the picker opens, so a list at 19 can still
				// take one more; a null list counts as empty.
				if (null != mPaperList && mPaperList.size() >= 20) {
					HardWare.ToastLong(mContext, "最多上传20张");
				} else {
					mPicType = PicType.Paper;
					mAddpicFragment.showSelecetedDialog();
				}
			}
		});
		btn_upload_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mAnswerList && mAnswerList.size() >= 20) {
					HardWare.ToastLong(mContext, "最多上传20张");
				} else {
					mPicType = PicType.Answer;
					mAddpicFragment.showSelecetedDialog();
				}
			}
		});

		mAddpicFragment.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {

			// Wraps each returned image as a CategoryInfo with a thumbnail-scaled local path, tags
			// it with the current mPicType, appends it and shows the grid; a null picture changes
			// nothing, and true is returned either way.
			@Override
			public boolean onAddPicture(ImageAble pic, int index) {
				if (null != pic) {
					if (GenConstant.DEBUG) {
						Log.d(TAG, "path : " + pic.getImageFilePath());
					}
					hasChanged = true;
					CategoryInfo cate = new CategoryInfo();
					cate.setLocalImagePath(pic.getImageFilePath(), Constant.ScaleType.ThumNail, true);
					cate.setType(mPicType);
					if (mPicType == PicType.Paper) {
						if (null == mPaperList) {
							mPaperList = new ArrayList<CategoryInfo>();
						}
						if (GenConstant.DEBUG) {
							Log.d(TAG, "before size : " + mPaperList.size());
						}
						mPaperList.add(cate);
						if (GenConstant.DEBUG) {
							Log.d(TAG, "after size : " + mPaperList.size());
						}
						// The adapter is given the full list again before notifying so both stay
						// on the same list object.
						mPaperAdapter.setData(mPaperList);
						mPaperAdapter.notifyDataSetChanged();
						ggv_paper.setVisibility(View.VISIBLE);
					} else {
						if (null == mAnswerList) {
							mAnswerList = new ArrayList<CategoryInfo>();
						}
						mAnswerList.add(cate);
						mAnswerAdapter.setData(mAnswerList);
						mAnswerAdapter.notifyDataSetChanged();
						ggv_answer.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
		ggv_paper.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds the whole grid as ImageAble items in adapter order so the tapped
				// position lines up with cur_pos in the viewer; each item carries both its URL and
				// local path at normal scale.
				List<ImageAble> list = new ArrayList<ImageAble>();
				for (int i = 0; i < mPaperAdapter.getCount(); i++) {
					CategoryInfo cate = (CategoryInfo) mPaperAdapter.getItem(i);
					ImageAble image = new ImageAble();
					image.setImageUrl(cate.getImageUrl(), Constant.ScaleType.Normal, true);
					image.setLocalImagePath(cate.getImageFilePath(), Constant.ScaleType.Normal, true);
					list.add(image);
				}
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) list);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
		ggv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<ImageAble> list = new ArrayList<ImageAble>();
				for (int i = 0; i < mAnswerAdapter.getCount(); i++) {
					CategoryInfo cate = (CategoryInfo) mAnswerAdapter.getItem(i);
					ImageAble image = new ImageAble();
					image.setImageUrl(cate.getImageUrl(), Constant.ScaleType.Normal, true);
					image.setLocalImagePath(cate.getImageFilePath(), Constant.ScaleType.Normal, true);
					list.add(image);
				}
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) list);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
	}

	private void showSaveDialog() {
		// The first button saves by running the same validation and commit as the title bar
		// button, the second leaves without saving, and the third only closes the prompt so
		// editing continues.
		GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, null) {

			@Override
			public boolean onClickFirstBtn() {
				// save
				CheckValidateAndCommit();
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				finish();
				return true;
			}

			@Override
			public boolean onClickThirdBtn() {
				return true;
			}
		};
		// The dialog is shown first and its title, message, buttons and first button background
		// are set afterwards.
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage(HardWare.getString(mContext, R.string.save_content));
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		dialog.setFirstText(HardWare.getString(mContext, R.string.yes));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.no));
		dialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
	}

	/**
	 * Checks the fields in screen order and stops at the first failure with one toast; an empty
	 * name shows the input's hint text as the message. Only the paper list is required; the answer
	 * list may be null or empty and is passed through unchanged.
	 */
	private void CheckValidateAndCommit() {
		String name = et_name.getText().toString();
		if (!Validator.isEffective(name)) {
			HardWare.ToastShort(mContext, et_name.getHint().toString());
		} else if (!Validator.isEffective(gcsv_year.getIdKey())) {
			HardWare.ToastShort(mContext, "请选择年份");
		} else if (!Validator.isEffective(gcsv_area.getIdKey())) {
			HardWare.ToastShort(mContext, "请选择地区");
		} else if (!Validator.isEffective(gcsv_grade.getIdKey())) {
			HardWare.ToastShort(mContext, "请选择年级");
		} else if (!Validator.isEffective(gcsv_subject.getIdKey())) {
			HardWare.ToastShort(mContext, "请选择学科");
		} else if (!Validator.isEffective(gcsv_type.getIdKey())) {
			HardWare.ToastShort(mContext, "请选择试卷类型");
		} else if (null == mPaperList || mPaperList.size() <= 0) {
			HardWare.ToastShort(mContext, "请增加试卷");
		} else {
			final Map<String, String> args = new HashMap<String, String>();
			// Only the free-text name is URL-encoded; the other values are category ids taken as
			// they stand from the cells.
			args.put("name", DataConverter.urlEncode(name));
			args.put("yid", gcsv_year.getIdKey());
			args.put("nprid", gcsv_area.getIdKey());
			args.put("grid", gcsv_grade.getIdKey());
			args.put("coid", gcsv_subject.getIdKey());
			args.put("tid", gcsv_type.getIdKey());
			commitPaperUpload(args, mPaperList, mAnswerList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.CommonIntent.SelecteCity: {
			// A cancelled pick or a missing result intent leaves the area unchanged; TotalName is
			// read only for the debug log.
			if (resultCode == Activity.RESULT_OK && null != data) {
				String ctid = data.getStringExtra("RegionId");
				String cityName = data.getStringExtra("RegionName");
				String totalName = data.getStringExtra("TotalName");
				if (GenConstant.DEBUG) {
					Log.d(TAG, "id : " + ctid + " name : " + cityName + " totalName : " + totalName);
				}
				gcsv_area.setIdKey(ctid);
				gcsv_area.setTextValue(cityName);
				gcsv_area.setSelected(true);
				hasChanged = true;
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		// tab title
		tb_titlebar.setTitle(getString(R.string.upload_exam));
		// right submit button
		tb_titlebar.setRightOperation(getString(R.string.commit));
		// Starts the pre-upload request at once so the year and type lists and the upload notes
		// are ready before the user taps those cells.
		getPrePaperUpload();
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		// Dispatches on the DataType set by the request methods below; each branch casts result to
		// the type that request is expected to produce.
		if (Constant.DataType.GetPrePaperUpload == dataType) {
			// The result is kept even when its error code is not "0", and the pickers then treat
			// it as unusable and request it again.
			mPreCategory = (PreUploadCategory) result;
			if ("0".equals(mPreCategory.getErrCode())) {
				tv_web.setText(Html.fromHtml(mPreCategory.getPcuploadmsg()));
				tv_alert.setText(Html.fromHtml(mPreCategory.getPhuploadmsg()));
			}
		} else if (Constant.DataType.GetGradeCategory == dataType) {
			DataProvider dp = DataProvider.getInstance(mContext);
			// For the grade and course branches, result is a key string used to look up the parsed
			// category sheet in DataProvider.
			CategorySheetAgent agent = dp.getCategorySheetAgent((String) result);
			if (!agent.hasError()) {
				List<CategoryInfo> gradeList = ((ListPageAble) agent.getCurData()).getDatas();
				String gradeid = gcsv_grade.getIdKey();
				// Marks the currently chosen grade so the dialog opens on it: when a sub-item id
				// matches, both the sub-item and its parent group are flagged. The break ends only
				// the inner loop, so the remaining groups are still scanned.
				if (Validator.isEffective(gradeid)) {
					for (int i = 0; i < gradeList.size(); i++) {
						CategoryInfo grade = gradeList.get(i);
						List<CategoryInfo> list = grade.getSubList();
						if (null != list && list.size() > 0) {
							for (int j = 0; j < list.size(); j++) {
								CategoryInfo gradeinfo = list.get(j);
								if (gradeid.equals(gradeinfo.getId())) {
									grade.setSel(true);
									gradeinfo.setSel(true);
									break;
								}
							}
						}
					}
				}
				ChooseGradeDialog dialog = new ChooseGradeDialog(mContext, R.style.Dialog_Fullscreen, gradeList, 0);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						// If the dialog hands back an empty list, the grade id is cleared to ""
						// after the toast, which makes validation fail until a grade is picked
						// again.
						String gradeId = "";
						String gradeStr = "";
						List<CategoryInfo> list = (List<CategoryInfo>) object;
						if (null != list && list.size() > 0) {
							CategoryInfo info = list.get(0);
							gradeId = info.getId();
							gradeStr = info.getName();
						} else {
							HardWare.ToastShort(mContext, R.string.choose_grade_please);
						}

						gcsv_grade.setIdKey(gradeId);
						gcsv_grade.setTextValue(gradeStr);
						gcsv_grade.setSelected(true);
						// Any new grade clears the subject, since a subject picked for the
						// previous grade may not belong to the new one.
						gcsv_subject.setIdKey("");
						gcsv_subject.setTextValue(getString(R.string.choose_please));
						hasChanged = true;
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_grade_please));
			}
		} else if (Constant.DataType.GetGradeCourse == dataType) {
			DataProvider dp = DataProvider.getInstance(mContext);
			CategorySheetAgent agent = dp.getCategorySheetAgent((String) result);
			List<CategoryInfo> courseList = ((ListPageAble) agent.getCurData()).getDatas();
			if (!agent.hasError()) {
				String Courseid = gcsv_subject.getIdKey();
				if (Validator.isEffective(Courseid)) {
					// Flags the previously chosen course, if it is in the list, so the dialog
					// opens with it selected.
					for (int i = 0; i < courseList.size(); i++) {
						CategoryInfo course = courseList.get(i);
						if (Courseid.equals(course.getId())) {
							course.setSel(true);
							break;
						}
					}
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, courseList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						final CategoryInfo subject = (CategoryInfo) object;
						gcsv_subject.setIdKey(subject.getId());
						gcsv_subject.setTextValue(subject.getName());
						gcsv_subject.setSelected(true);
						hasChanged = true;
					}
				});
				dialog.show();
			}
		} else if (Constant.DataType.CommitPaperUpload == dataType) {
			// On success a one-button dialog shows the returned name as title, and the intro as
			// message only when the user is logged in; confirming dismisses it and finishes the
			// screen.
			final CategoryInfo categoryinfo = (CategoryInfo) result;
			if ("0".equals(categoryinfo.getErrCode())) {
				final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER,
						categoryinfo);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
				dialog.setTitleStr(Html.fromHtml(categoryinfo.getName()));
				if (GenConfigure.getIsLogined(mContext)) {
					dialog.setMessage(Html.fromHtml(categoryinfo.getIntro()));
				}
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
				Intent intent = new Intent();
				// RESULT_OK is set as soon as the success dialog appears, so the caller sees
				// success even if the screen is closed another way.
				setResult(Activity.RESULT_OK, intent);
			} else {
				// Any non-"0" error code goes to ToastShortAndJump with the whole result object.
				HardWare.ToastShortAndJump(mContext, categoryinfo);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int code, final int index, final Object result) {
		if (MessageConstant.ListItemOperate == what) {
			// Only ListItemOperate messages with code 4 are handled; they ask to confirm deleting
			// the picture at index.
			if (4 == code) {
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, null) {

					@Override
					public boolean onClickFirstBtn() {
						// delete
						final CategoryInfo cate = (CategoryInfo) result;
						// The type stored when the picture was added picks the list, and the
						// adapter index is used directly as the list index, which holds because
						// the adapter is always given that same list.
						if (cate.getType() == PicType.Paper) {
							mPaperList.remove(index);
							mPaperAdapter.setData(mPaperList);
							mPaperAdapter.notifyDataSetChanged();
							// The grid is hidden once its last picture is removed, reversing the
							// show done in onAddPicture.
							ggv_paper.setVisibility(mPaperAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
						} else {
							mAnswerList.remove(index);
							mAnswerAdapter.setData(mAnswerList);
							mAnswerAdapter.notifyDataSetChanged();
							ggv_answer.setVisibility(mAnswerAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
						}
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						// cancel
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
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns true only for messages whose arg1 is 1408, the same number appended to the
		// MapKey by commitPaperUpload; every other request gets false.
		if (1408 == msg.arg1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Mirrors showDialog, so closing is handled the same way for the 1408 request alone.
		if (1408 == msg.arg1) {
			return true;
		}
		return false;
	}

	/**
	* 获取预定义试卷信息
	* Function: getPrePaperUpload
	*/
	private void getPrePaperUpload() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetPrePaperUpload start");
		}
		// MapKey joins this activity's mKey with a per-request number; DataType routes the result
		// back into onSearchFinised, and Callback names mHandler as the receiver.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1407);
		mapArgs.put("DataType", Constant.DataType.GetPrePaperUpload);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	* 获取年级
	* Function: getGradeCategory
	*/
	private void getGradeCategory() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "geGradetCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey + "@" + 1060);
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		// Requests the grade sheet with type 0, whose result opens the grade dialog in
		// onSearchFinised.
		mapArgs.put("type", 0);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 获取年级课程
	 * Function: getGradeCourse
	 * @param grid
	 */
	private void getGradeCourse(String grid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getGradeCourse start");
		}
		// The single grade id is sent as a JSON array string under grids, for example ["3"] for
		// grade id 3, together with type 2.
		JSONArray array = new JSONArray();
		array.add(grid);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1061);
		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		mapArgs.put("type", 2);
		mapArgs.put("grids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 提交上传
	 * Function: commitPaperUpload
	 * @param args
	 */
	private void commitPaperUpload(Map<String, String> args, List<CategoryInfo> paperlist,
			List<CategoryInfo> answerlist) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "CommitPaperUpload start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey + "@" + 1408);
		mapArgs.put("DataType", Constant.DataType.CommitPaperUpload);
		mapArgs.put("Callback", mHandler);
		// Sends the field map plus the paper and answer picture lists as separate entries; the
		// answer list may be null when no answer images were added.
		mapArgs.put("args", args);
		mapArgs.put("subjects", paperlist);
		mapArgs.put("resolves", answerlist);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
