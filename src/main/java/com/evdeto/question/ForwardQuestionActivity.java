/*
 * Lets the user file a photographed question under a grade and a subject, then uploads it and
 * moves on to the question list. init asks the application handler for the grade tree and for
 * pre-upload tips. Both replies come back through onSearchFinised, keyed by DataType: the grade
 * tree fills the grade and subject chip grids, and the tips are kept in mDilaogInfo. Chip taps
 * keep mCurrentGrade and mCurrentCourse in step with each CategoryInfo's sel flag. The submit
 * button checks both, asks for login when needed and calls putQuestionAndAnswer; a finished login
 * reaches onOtherCallback, which resumes the upload, and a successful upload opens
 * QuestionColumnsActivity and closes this screen.
 */
package com.evdeto.question;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.SmartImageAdjustView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ForwardQuestionActivity extends GenFragmentActivity {
	private SmartImageAdjustView giv_imageview;
	private LinearLayout lL_grade;
	private LinearLayout lL_course;
	private LinearLayout lL_course_title;
	private TextView tv_alert;
	private Button 		btn_goto;
	/**
	 * The single image passed in the "image" extra; it is previewed, opened full-size on tap and
	 * sent as a one-item picture list on upload.
	 */
	ImageAble mImage;
    List<CategoryInfo> mGradeList;
    List<CategoryInfo> mCourseList;
	/**
	 * Selected grade and subject; the selected CategoryInfo also has its sel flag set, and the
	 * submit button requires both to be non-null and flagged.
	 */
	CategoryInfo mCurrentGrade;
	CategoryInfo mCurrentCourse;
	DialogTipsInfo mDilaogInfo;//预上传题目信息
	QuestionDescInfo mInfoCommit;//将要提交的题目和答案
	@Override
	protected int getLayoutResID() {
		return R.layout.forward_question;
	}

	@Override
	protected void getIntentData(Intent data) {
		// mImage stays null if the extra is absent, which init checks before loading the preview.
		mImage = (ImageAble) data.getParcelableExtra("image");
	}

	@Override
	protected View findViews() {
		giv_imageview = (SmartImageAdjustView) findViewById(R.id.giv_imageview);
		lL_grade = (LinearLayout) findViewById(R.id.lL_grade);
		lL_course = (LinearLayout) findViewById(R.id.lL_course);
		lL_course_title = (LinearLayout) findViewById(R.id.lL_course_title);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		btn_goto = (Button) findViewById(R.id.btn_goto);
		
		return null;
	}

	@Override
	protected void setListener() {		
		giv_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-size viewer takes a list, so the one image is wrapped in an ArrayList
				// that can travel as a parcelable list extra.
				List<ImageAble> imgList = new ArrayList<ImageAble>();
				imgList.add(mImage);
				Intent intent = new Intent();
				intent.setClass(mContext,ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images",(ArrayList<ImageAble>) imgList);
				startActivity(intent);	    	
			}
		});
		
		btn_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if(mCurrentGrade==null||!mCurrentGrade.isSel()){
					 HardWare.ToastShort(mContext, R.string.choose_grade_please);
					 return;
				 }
				 if(mCurrentCourse==null||!mCurrentCourse.isSel()){
					 HardWare.ToastShort(mContext, R.string.choose_subject_please);
					 return;
				 }
				// The tips have not arrived yet, so they are requested again and nothing is
				// uploaded on this tap; the user must press again once onSearchFinised has stored
				// them.
				if(mDilaogInfo==null){
					preQuestion();
				}else{
			     // With tip type 2 the tip text must be confirmed in a dialog before the upload;
			     // any other type goes straight to login or upload.
			     if(mDilaogInfo.getType()==2){
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER,
							mDilaogInfo) {
						@Override
						public boolean onClickFirstBtn() {
							// mInfoCommit is filled before the login check so that onOtherCallback
							// can send it once a login completes.
							mInfoCommit = new QuestionDescInfo();
							List<ImageAble> list = new ArrayList<ImageAble>();
							list.add(mImage);
							mInfoCommit.setPicList(list);							
							if (!GenConfigure.getIsLogined(mContext)) {
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else {
								if (mCurrentGrade != null
										&& mCurrentCourse != null) {
									putQuestionAndAnswer(mInfoCommit,
											mCurrentGrade.getId(),
											mCurrentCourse.getId());
								}
							}
							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}

					};
					dialog.show();
					dialog.setTitleStr(getString(R.string.alert));
					// The intro text is HTML, rendered through Html.fromHtml.
					dialog.setMessage(Html.fromHtml(mDilaogInfo.getIntro()));
					dialog.setButtonVisiable(0, mDilaogInfo.getType() == 2 ? 0
							: 8, 8);
					dialog.setFirstText(getString(R.string.sure));
					dialog.setSecoundText(getString(R.string.cancel));
			 } else {
				// 上传题目到系统，取得题目编号
					if (!GenConfigure.getIsLogined(mContext)) {
						// Not logged in: the question is parked in mInfoCommit, for
						// onOtherCallback to send after login.
						mInfoCommit = new QuestionDescInfo();
						List<ImageAble> list = new ArrayList<ImageAble>();
						list.add(mImage);
						mInfoCommit.setPicList(list);
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						// Logged in: a local QuestionDescInfo is built and sent at once, leaving
						// mInfoCommit untouched.
						QuestionDescInfo info = new QuestionDescInfo();
						List<ImageAble> list = new ArrayList<ImageAble>();
						list.add(mImage);
						info.setPicList(list);
						if (mCurrentGrade != null && mCurrentCourse != null) {
							putQuestionAndAnswer(info, mCurrentGrade.getId(),
									mCurrentCourse.getId());
						}
					}
			 }
			}
			}
		});
	}

	@Override
	protected void init() {
		// The grade tree and the tips are both requested at start; each reply is handled in
		// onSearchFinised according to its DataType.
		getGradeCategory();
		preQuestion();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.forward_question));		
    	if(mImage!=null){
    		// The preview is loaded through the shared image notifier and cropped to fill the
    		// view.
    		mImagesNotifyer.loadShowImage(mHandler, mImage, giv_imageview, -1);
    		giv_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetGradeCategory == dataType) {
			// The result is a String key used to fetch the CategorySheetAgent from DataProvider;
			// its current page holds the grades, each with a sub-list of subjects.
			CategorySheetAgent mGradeAgent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) result);
			ListPageAble mGradeListPage = (ListPageAble) mGradeAgent
					.getCurData();
			mGradeList = mGradeListPage.getDatas();
			if(mGradeList!=null&&mGradeList.size()>0){
			// Before any grade is chosen, the subject grid shows the first grade's subjects, with
			// whatever sel flags they already carry.
			mCourseList = mGradeList.get(0).getSubList();
		    }
			updateGradeView();
			updateCourseView();
			// Debug-only dump of every grade/subject pair; it changes no state.
			if (mGradeList != null) {
				for (CategoryInfo grade : mGradeList) {
					List<CategoryInfo> course = grade.getSubList();
					if (course == null) {
						continue;
					}
					for (CategoryInfo info : course) {
						if(GenConstant.DEBUG){
							Log.e("mGradeList"," gradename="+grade.getName()+"  coursename="+info.getName());
						}
					}
				}
			}
			return;
		}else if (Constant.DataType.PreQuestion == dataType) {
			mDilaogInfo = (DialogTipsInfo) result;
			// Error code "0" puts the tip title above the button; any other code hands the whole
			// tip info to ToastShortAndJump.
			if ("0".equals(mDilaogInfo.getErrCode())) {
				tv_alert.setText(mDilaogInfo.getTitle());
			}else{
				HardWare.ToastShortAndJump(mContext, mDilaogInfo);
			}
		}else if (Constant.DataType.PutQuestion == dataType) {
			// The upload reply is a CategoryInfo whose id is passed on to the question list as
			// "Qcid".
			final CategoryInfo base = (CategoryInfo) result;
			if ("0".equals(base.getErrCode())) {
				// With tip type 1 the intro is shown with a single confirm button, and the move to
				// the question list waits for that tap; other types move on immediately.
				if(mDilaogInfo.getType()==1){
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER,
							mDilaogInfo) {
						@Override
						public boolean onClickFirstBtn() {
							 Intent intent=new Intent(mContext,QuestionColumnsActivity.class);
							 // Extras: the new id as "Qcid", the grade name followed by the
							 // "question" string as "name", and the subject id as "coid" only when
							 // it is effective.
							 intent.putExtra("Qcid",base.getId());
							 if (mCurrentGrade != null) {
									intent.putExtra("name", mCurrentGrade.getName()
											+ getString(R.string.question));
							 }
							 if (mCurrentCourse != null&&Validator.isEffective(mCurrentCourse.getId())) {
									intent.putExtra("coid", mCurrentCourse.getId());
							}							
							startActivity(intent);
							// finish removes this screen, so going back from the question list
							// does not return to the filled form.
							finish();
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(getString(R.string.alert));
					dialog.setMessage(Html.fromHtml(mDilaogInfo.getIntro()));
					dialog.setButtonVisiable(0, 8, 8);
					dialog.setFirstText(getString(R.string.sure));
				}else{
					 // The same navigation as the dialog's confirm button, without waiting for a
					 // tap.
					 Intent intent=new Intent(mContext,QuestionColumnsActivity.class);
					 intent.putExtra("Qcid",base.getId());
					 if (mCurrentGrade != null) {
							intent.putExtra("name", mCurrentGrade.getName()
									+ getString(R.string.question));
					 }
					 if (mCurrentCourse != null&&Validator.isEffective(mCurrentCourse.getId())) {
							intent.putExtra("coid", mCurrentCourse.getId());
					}
					
					startActivity(intent);
					finish();
				}
				

			} else {
				// The server message is shown when present, otherwise a generic network/server
				// error string.
				if(Validator.isEffective(base.getMsg())){
					HardWare.ToastShort(mContext, base.getMsg());
				}else{
					HardWare.ToastShort(mContext, R.string.netserver_exeception);
				}
			}
		} 
		
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// 119 marks a finished login. The upload uses whatever mInfoCommit holds from the confirm
		// dialog or the direct login prompt.
		if(119==what){//正在登录完毕！可以进行上传题目了
			// Both selections are checked again because the login screen ran in between; if either
			// is null, the parked question is not sent.
			if (mCurrentGrade != null && mCurrentCourse != null) {
				putQuestionAndAnswer(mInfoCommit, mCurrentGrade.getId(),
						mCurrentCourse.getId());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	 * Rebuilds the grade chip grid from mGradeList, four per row: each row is a horizontal
	 * LinearLayout added to lL_grade, and rows after the first get a 10 dp top margin from params.
	 */
	private void updateGradeView() {		
		lL_grade.removeAllViews();
		if (mGradeList != null && mGradeList.size() != 0) {
			LayoutInflater inflater = getLayoutInflater();

			int width = HardWare.getScreenWidth(mContext);
			// Each chip is a quarter of the screen width less 50 dp, with a 10 dp right gap; e.g.
			// on a 1080 px screen where dip2px(50) gives 150, each chip is (1080-150)/4 = 232 px
			// wide.
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					(width - HardWare.dip2px(mContext, 50)) / 4,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, HardWare.dip2px(mContext, 10), 0);

			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			lL_grade.addView(layout);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, HardWare.dip2px(mContext, 10), 0, 0);

			for (int i = 0; i < mGradeList.size(); i++) {
				CategoryInfo info = mGradeList.get(i);

				if (info == null) {
					continue;
				}

				String text = info.getName();
				TextView tvItem = (TextView) inflater.inflate(
						R.layout.question_search_category_item, null);
				tvItem.setBackgroundResource(R.drawable.bg_r0_cts4_c16);
				tvItem.setText(text);
				tvItem.setSelected(info.isSel());
				// Indexes 0 to 3 go in the first row; i=4 opens a second row, i=8 a third. Null
				// entries are skipped but still count toward the index, so a row can hold fewer
				// than four chips.
				if ((i > 0) && (i % 4 == 0)) {
					layout = new LinearLayout(this);
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.addView(tvItem, tvParams);
					lL_grade.addView(layout);
				} else {
					if (layout != null) {
						layout.addView(tvItem, tvParams);
					}
				}
				tvItem.setTag(info);
				tvItem.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    // The old grade's flag and the subject's flag are cleared before the
					    // tapped grade is taken from the chip's tag.
					    if(mCurrentGrade != null){
					    	mCurrentGrade.setSel(false);
					    	mCurrentGrade=null;
					    }
					    if(mCurrentCourse!=null){
					    	mCurrentCourse.setSel(false);
					    }
						mCurrentGrade = (CategoryInfo) v.getTag();
						
						if (mCurrentGrade != null) {
							mCurrentGrade.setSel(true);
							// 当切换年级时,科目查询以新收到的年级为准
							mCourseList = mCurrentGrade.getSubList();							
							if (mCourseList != null && mCourseList.size() > 0) {
                            boolean havCid=false;
								// The previous subject is kept only if the new grade has an entry
								// with the same non-empty id and the same non-empty name; that
								// entry, not the old object, becomes mCurrentCourse and is
								// flagged. E.g. a subject with id "3" named X stays selected only
								// if the new grade also lists id "3" named X; otherwise the
								// selection is cleared.
								for (CategoryInfo info : mCourseList) {
									if (mCurrentCourse != null
											&& Validator
													.isEffective(mCurrentCourse
															.getId())&&mCurrentCourse
																	.getId()
																	.equals(
																			info
																			.getId())
												&& Validator
														.isEffective(mCurrentCourse
																.getName())
											    && mCurrentCourse
												.getName()
												.equals(info.getName())) {
										mCurrentCourse = info;
										mCurrentCourse.setSel(true);
										havCid=true;
										break;
									}
								}
								if(!havCid){
								//新年级的科目列表中没有相同的科目时,清除科目选择
									mCurrentCourse = null;
								}
							} else {
								mCurrentCourse = null;
							}
							// The subject title appears once a grade is chosen, and both grids are
							// rebuilt from scratch so the chips pick up the new sel flags.
							lL_course_title.setVisibility(View.VISIBLE);
							// 更新年级显示视图[让选取的年级显示为"选中"状态]
							updateGradeView();
							// 更新科目显示视图[显示当前年级对应的科目列表]
							updateCourseView();
						}
	
					}
				});
			}
		}
	}

	/**
	 * Uses the same four-per-row layout as updateGradeView, built from mCourseList; a null or
	 * empty list leaves lL_course empty.
	 */
	private void updateCourseView() {
		lL_course.removeAllViews();

		if (mCourseList == null || mCourseList.size() == 0) {
			return;
		}

		LayoutInflater inflater = getLayoutInflater();

	    int width = HardWare.getScreenWidth(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				(width - HardWare.dip2px(mContext, 50)) / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, HardWare.dip2px(mContext, 10), 0);

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		lL_course.addView(layout);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, HardWare.dip2px(mContext, 10), 0, 0);

		for (int i = 0; i < mCourseList.size(); i++) {
			CategoryInfo info = mCourseList.get(i);

			if (info == null) {
				continue;
			}

			String text = info.getName();
			TextView tvItem = (TextView) inflater.inflate(
					R.layout.question_search_category_item, null);
			tvItem.setBackgroundResource(R.drawable.bg_r0_cts4_c16);
			tvItem.setText(text);
			tvItem.setSelected(info.isSel());
			if ((i > 0) && (i % 4 == 0)) {
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(tvItem, tvParams);
				lL_course.addView(layout);
			} else {
				if (layout != null) {
					layout.addView(tvItem, tvParams);
				}
			}
			tvItem.setTag(info);
			tvItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					// Only one subject is flagged at a time: the old one is cleared before the
					// tapped one is set, then the grid is rebuilt to show it.
					if(mCurrentCourse!=null){
						mCurrentCourse.setSel(false);
						mCurrentCourse=null;
					}
					mCurrentCourse = (CategoryInfo) v.getTag();
					
					if (mCurrentCourse != null) {
						mCurrentCourse.setSel(true);
						updateCourseView();
					} 
				}
			});
		}
	}
	

	private void getGradeCategory() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "geGradetCategory start");
		}
		// 查找年级
		MapCache mapArgs = new MapCache();
		// Each request carries the data type to echo back and mHandler as Callback, so the reply
		// reaches this activity's onSearchFinised.
		mapArgs.put("MapKey", mKey + "@" + 1060);
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", 1);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	
	/**
	 * grid and coid are the ids of the selected grade and subject.
	 */
	private void putQuestionAndAnswer(QuestionDescInfo info, String grid,
			String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putQuestionAndAnswer start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1201);
		mapArgs.put("DataType", Constant.DataType.PutQuestion);
		mapArgs.put("info", info);
		mapArgs.put("coid", coid);
		mapArgs.put("grid", grid);
		// The question type is fixed at "2" for every upload from this screen.
		mapArgs.put("questiontype", "2");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void preQuestion() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "PreQuestion start");
		}
		MapCache mapArgs = new MapCache();
		// Tips request; onSearchFinised stores its reply in mDilaogInfo.
		mapArgs.put("MapKey", mKey + "@" + 1206);
		mapArgs.put("DataType", Constant.DataType.PreQuestion);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
