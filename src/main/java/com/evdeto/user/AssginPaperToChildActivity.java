/*
 * Screen where the user picks one of their children, filters papers by grade and subject, ticks
 * papers in a list and sends them to that child. Every server request is a MapCache of arguments
 * posted to the application handler with this activity's handler as callback. Results come back
 * through onSearchFinised, which branches on the data type. init requests the children. Paper list
 * results also carry the grade tree that fills the grade and subject buttons. The dropdown, the
 * list and the send button all read and write the shared filter ids, current subject and paper
 * list.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.datacenter.PaperSheetAgent;
import com.evdeto.datacenter.UserFriendsSheetAgent;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.PaperSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AssginPaperToChildActivity extends GenListActivity {
	/**
	 * Header holding the child picker and the grade and subject buttons. It stays hidden until the
	 * first paper result brings grades, and its height sets the dropdown's top margin.
	 */
	private View v_top;

	private GenCellView gcv_child;
	private Button btn_grade;
	private Button btn_subject;
	/**
	 * Overlay holding the grade or subject dropdown. Which filter button is selected while it is
	 * open decides what an item click changes.
	 */
	private FrameLayout fl_other;
	private GenDragdownView gdv_list;
	private View v_bottom;

	private Button btn_send;
	/**
	 * Children built from the student list response as id/name categories. It stays null until
	 * that response has rows, and until then a tap on the picker asks again.
	 */
	private List<CategoryInfo> mChildList;
	/**
	 * Grade tree from the first paper result that had grades, where each grade's sub-list holds
	 * its subjects. Once filled it is not replaced, so later results keep the user's choice.
	 */
	private List<CategoryInfo> mGradeList;
	private List<CategoryInfo> mSubjectList;
	/**
	 * Selected subject, kept so that switching grade can reselect the matching subject in the new
	 * grade.
	 */
	private CategoryInfo mCurrentCourse;
	/**
	 * Papers of the latest result. Their select flags drive the send counter and the ppids JSON.
	 */
	private List<PaperInfo> mPaperList;
	/**
	 * Grade and subject ids sent with every paper list request. Both are empty strings until a
	 * result with grades picks defaults.
	 */
	private String mGrid = "";
	private String mCoid = "";

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 270;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 1;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater layoutinflater) {
		v_top = layoutinflater.inflate(
				R.layout.assgin_paper_2_child_list_top, null);
		gcv_child = (GenCellView) v_top.findViewById(R.id.gcv_child);
		btn_grade = (Button) v_top.findViewById(R.id.btn_grade);
		btn_subject = (Button) v_top.findViewById(R.id.btn_subject);
		gcv_child.initView("", 0, getString(R.string.my_children), false,
				getString(R.string.choose_please), "",
				R.drawable.icon_jiantou_right);

		// Hidden until onSearchFinised receives a grade list.
		v_top.setVisibility(View.GONE);
		return v_top;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater layoutinflater) {
		v_bottom = layoutinflater.inflate(R.layout.gc_button, null);
		btn_send = (Button) v_bottom.findViewById(R.id.gc_btn_button);
		btn_send.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
		v_bottom.setVisibility(View.GONE);
		// mPaperList is still null here, so this sets the disabled "(0)" label.
		updateSendButton();
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The child id is checked before the papers, so with neither set only the
				// choose-child toast shows. An empty ppids string means nothing is ticked.
				String ppids = AssginPaperToChildActivity.this
						.makeJsonPpids();
				String surid = gcv_child.getKeyId();
				if (!Validator.isEffective(surid)) {
					HardWare
							.ToastShort(mContext, R.string.choose_child_please);
				} else if (!Validator.isEffective(ppids)) {
					HardWare.ToastShort(mContext, R.string.choose_paper_please);
				} else {
					AssginPaperToChildActivity.this.CommitPcenterP2SPaperInvite(
							ppids, surid);
				}
			}
		});
		return v_bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater layoutinflater,
			View container) {
		View v_other = layoutinflater.inflate(R.layout.exam_list_dragdown, null);
		gdv_list = (GenDragdownView) v_other.findViewById(R.id.gdv_list);
		gdv_list.setListViewInScrollView(false, false);
		fl_other = (FrameLayout) container.findViewById(R.id.general_fl_other);
		fl_other.setVisibility(View.GONE);
		return v_other;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		try {
			// Anything other than a PaperInfo fails the cast, which is caught and logged, so no
			// screen opens.
			PaperInfo paper = (PaperInfo) info;
			Intent intent = new Intent(mContext, ExamCoverActivity.class);
			intent.putExtra("ppid", paper.getPpid());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String pageidx) {
		// Every page request carries the current grade and subject ids, and pageidx passes through
		// as the page argument.
		getPaperListForAssgin2Child(mGrid,mCoid,pageidx);
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {

	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	/**
	 * Places the dropdown below the title bar, offset by the header's current height so the header
	 * stays visible. It fills the remaining height while a filter is open and wraps its content
	 * otherwise.
	 */
	private void dragViewShowFullScreen(boolean isfull) {
		RelativeLayout.LayoutParams mParams;
		if (isfull) {
			mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		mParams.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		mParams.setMargins(0, v_top.getHeight(), 0, 0);
		fl_other.setLayoutParams(mParams);
	}

	@Override
	protected void setListener() {
		super.setListener();
		fl_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_grade.setSelected(false);
				btn_subject.setSelected(false);
				fl_other.setVisibility(View.GONE);
				// A tap that reaches the overlay itself closes the dropdown without changing the
				// filter.
				dragViewShowFullScreen(false);
			}
		});
		gcv_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the children have not arrived yet, the request is sent again and the user is
				// told to retry, rather than opening an empty dialog.
				if (mChildList == null || mChildList.size() == 0) {
					HardWare
							.ToastShort(mContext, R.string.please_try_later);
					getChildrenList();
					return;
				}
				final ChooseSubjectDialog dialog = new ChooseSubjectDialog(
						mContext, R.style.Dialog_Fullscreen, mChildList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean isNotice,
							Object object) {
						// The dialog returns the picked CategoryInfo. Its id becomes the key that
						// the send button checks.
						CategoryInfo child = (CategoryInfo) object;
						gcv_child.setKeyId(child.getId());
						gcv_child.setTextValue(child.getName());
						if (Validator.isEffective(child.getName())) {
							gcv_child.setStatue(true);
						} else {
							gcv_child.setReimd(gcv_child.getHintValue());
						}
					}

				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.choose_child));

			}
		});
		btn_grade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the grade dropdown. If the subject list is already open, the contents
				// are swapped to grades and subject is deselected. For example, from closed, a tap
				// shows the grades full screen, and a second tap hides them and shrinks the
				// overlay.
				if (mGradeList == null || mGradeList.size() == 0) {
					HardWare
							.ToastShort(mContext, R.string.please_try_later);
					return;
				}
				if (btn_grade.isSelected()) {
					fl_other.setVisibility(View.GONE);
				} else {
					if (fl_other.getVisibility() == View.VISIBLE) {
						btn_subject.setSelected(false);
					} else {
						fl_other.setVisibility(View.VISIBLE);
					}
					gdv_list.setData(mGradeList, true);
				}
				// The toggle runs after the branch, so the overlay size follows the new state.
				btn_grade.setSelected(!btn_grade.isSelected());
				dragViewShowFullScreen(btn_grade.isSelected());
			}
		});
		btn_subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the grade button for the current grade's subjects. The list is empty
				// when the chosen grade has no subjects.
				if (mSubjectList == null || mSubjectList.size() == 0) {
					HardWare
							.ToastShort(mContext, R.string.please_try_later);
					return;
				}
				if (btn_subject.isSelected()) {
					fl_other.setVisibility(View.GONE);
				} else {
					if (fl_other.getVisibility() == View.VISIBLE) {
						btn_grade.setSelected(false);
					} else {
						fl_other.setVisibility(View.VISIBLE);
					}
					gdv_list.setData(mSubjectList, true);
				}
				btn_subject.setSelected(!btn_subject.isSelected());
				dragViewShowFullScreen(btn_subject.isSelected());
			}
		});
		gdv_list.setListItemOperateListener(new OnListItemOperateListener() {
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				// The selected button tells whether the clicked item is a grade or a subject. If
				// neither is selected, only the reload and the close below run.
				CategoryInfo cate = (CategoryInfo) info;
				if (btn_grade.isSelected()) {
					btn_grade.setText(cate.getName());
					btn_grade.setSelected(false);
					mGrid = cate.getId();
					// Picking a grade swaps in its subjects and tries to keep the current subject,
					// which matches only when both id and name are equal. For example, current
					// subject id 7 "B" and new grade subjects "A"(3), "B"(7): B stays. Without a
					// match, A is chosen.
					mSubjectList = cate.getSubList();
					if (mSubjectList != null && mSubjectList.size() > 0) {
						boolean haveSameCourse = false;
						search: if (mCurrentCourse != null) {// 存在相同科目选中相同科目，不存在选中第一个
							for (CategoryInfo c : mSubjectList) {
								if (Validator.isEffective(mCurrentCourse
										.getId())
										&& mCurrentCourse.getId().equals(
												c.getId())) {
									if (Validator.isEffective(mCurrentCourse
											.getName())
											&& mCurrentCourse.getName().equals(
													c.getName())) {
										// The new grade's own entry replaces the old object, so
										// later comparisons use it.
										mCurrentCourse = c;
										haveSameCourse = true;
										break search;
									}
								}
							}
						}
						if (!haveSameCourse) {
							mCurrentCourse = mSubjectList.get(0);
						}
						btn_subject.setText(mCurrentCourse.getName());
						btn_subject.setSelected(false);
						mCoid = mCurrentCourse.getId();
					} else {
						// With no subjects in the grade, requests go out with an empty subject id.
						mCurrentCourse = null;
						mCoid = "";
					}
				} else if (btn_subject.isSelected()) {
					mCurrentCourse = cate;
					btn_subject.setText(cate.getName());
					btn_subject.setSelected(false);
					mCoid = cate.getId();
				}
				// Reloads from page 1 with the new filter, then closes the overlay.
				getList("1");
				fl_other.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
				return false;
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				return false;
			}
		});
	}

	/**
	 * Shows the count in the label and disables sending at zero. For example, 3 ticked papers give
	 * the send text followed by "(3)".
	 */
	private void updateSendButton(int count) {
		btn_send.setEnabled(count > 0);
		btn_send.setText(HardWare.getString(mContext, R.string.send) + "("
				+ count + ")");
	}

	/**
	 * Recounts the ticked papers in mPaperList, giving 0 when there is no list.
	 */
	private void updateSendButton() {
		int count = 0;
		if (mPaperList != null) {
			for (PaperInfo info : mPaperList) {
				if (info.isSelect()) {
					count++;
				}
			}
		}
		updateSendButton(count);
	}

	@Override
	public void onListItemOperate(int operateCode, int arg2, Object result) {
		// Operation code 5 recounts the ticked papers. Above 99, the paper passed in result is
		// unticked, the list is redrawn, a limit toast shows and the label is capped at 99. For
		// example, with 99 ticked, a 100th tick counts 100, that paper is unticked and the button
		// reads "(99)".
		if (5 == operateCode) {
			int count = 0;
			if (mPaperList != null) {
				for (PaperInfo info : mPaperList) {
					if (info.isSelect()) {
						count++;
					}
				}
			}
			if(count>99){
				count=99;
				((PaperInfo)(result)).setSelect(false);
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				HardWare.ToastShort(
						mContext, R.string.out_of_limit_num);
				
			}
			updateSendButton(count);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {

		// For the list types, result is the key used to fetch the parsed agent from DataProvider.
		// Type 1000 is the one testModel sends.
		if (1000 == dataType) {
			ModelTestSheetAgent agent = DataProvider.getInstance(mContext)
					.getModelTestSheetAgent((String) result);
			showContents(agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.GetPaperListForAssgin2Child == dataType) {
			PaperSheetAgent agent = DataProvider.getInstance(mContext)
					.getPaperSheetAgent((String) result);
			showContents(agent.getCurData(), agent.hasError());

			// The same data is read as a PaperSheetInfo to reach its grade tree and paper rows.
			PaperSheetInfo sheet = (PaperSheetInfo) agent.getCurData();
			if(sheet != null){
				if(sheet.getGrade()!=null&&sheet.getGrade().size() > 0){
					// Grades and subjects are taken only while the grade list is still empty, so
					// later results do not reset a grade or subject the user chose. On first load,
					// the first grade and its first subject are selected.
					if(mGradeList == null
							||mGradeList.size() == 0){
						v_top.setVisibility(View.VISIBLE);
						mGradeList = sheet.getGrade();
						CategoryInfo grade = mGradeList.get(0);
						mGrid = grade.getId();
						mSubjectList = grade.getSubList();
						btn_grade.setText(grade.getName());
						if (mSubjectList != null && mSubjectList.size() > 0) {
							mCurrentCourse = mSubjectList.get(0);
							mCoid = mCurrentCourse.getId();
							btn_subject.setText(mCurrentCourse.getName());
						}
					}
					
				}
			}
			// A result with rows replaces mPaperList and resets the counter to 0. Without rows the
			// send bar hides.
			if(sheet != null && sheet.getDatas()!=null){
				mPaperList = sheet.getDatas();
				updateSendButton(0);
				v_bottom.setVisibility(View.VISIBLE);
			}else{
				v_bottom.setVisibility(View.GONE);
			}

		} else if (Constant.DataType.GetPcenterStudentList == dataType) {
			UserFriendsSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserFriends((String) result);
			// Each friend's nickname and user id become a category so the choose dialog can list
			// them. An empty result returns early and leaves mChildList as it was.
			List<UserChatInfo> list = ((ListPageAble<UserChatInfo>) agent
					.getCurData()).getDatas();
			if (list == null || list.size() <= 0) {
				return;
			}

			mChildList = new ArrayList<CategoryInfo>();
			for (UserInfo temp : list) {
				CategoryInfo info = new CategoryInfo();
				info.setName(temp.getNickName());
				info.setId(temp.getUserId());
				mChildList.add(info);

			}
			// A single child is preselected and cannot be changed
			if (mChildList != null && mChildList.size() == 1) {
				CategoryInfo child = mChildList.get(0);
				child.setSel(true);
				gcv_child.setKeyId(child.getId());
				gcv_child.setTextValue(child.getName());
				if (Validator.isEffective(child.getName())) {
					gcv_child.setStatue(true);
				} else {
					gcv_child.setReimd(gcv_child.getHintValue());
				}
				gcv_child.setEnabled(false);
				gcv_child.hideArrowImage();
			} else {
				// With several children, the picker stays enabled with its arrow and the dialog
				// makes the choice.
				gcv_child.showArrowImage();
				gcv_child.setEnabled(true);
			}
		} else if (Constant.DataType.PcenterP2SPaperInvite == dataType) {
			// Here result is already a CategoryInfo carrying the reply's title, intro and error
			// code, shown in a dialog with one confirm button.
			final CategoryInfo baseinfo = (CategoryInfo) result;
			if (baseinfo != null) {
				final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
						17, baseinfo);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean isNotice,
							Object object) {
						dialog.dismiss();
						// Only an error code of "0" clears every tick. Other codes keep the
						// selection so the user can try again.
						if("0".equals(baseinfo.getErrCode())&&mPaperList != null){
							for (PaperInfo info : mPaperList) {
								info.setSelect(false);
							}
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
						}
						
					}

				});
				dialog.show();
				dialog.setTitleStr(baseinfo.getTitle());
				if (Validator.isEffective(baseinfo.getIntro())) {
					dialog.setMessage(baseinfo.getIntro());
				}
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			}

		}
	}

	@Override
	protected void init() {
		// The title bar's right button shows the selected city and opens the city picker. The base
		// init runs after it, then the children are requested.
		tb_titlebar.setTitle(HardWare
				.getString(mContext, R.string.assgin_paper_to_child));
		tb_titlebar.limitTitleBarContentWidth();
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CitySettingsActivity.class);
						intent.putExtra("EndType", 0);
						startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
					}
				}, R.drawable.icon_baijiantou_down);
		super.init();
		
		getChildrenList();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown and resets both buttons. It leaves the screen only
		// when the dropdown is already closed.
		if (fl_other.getVisibility() == View.VISIBLE) {
			btn_grade.setSelected(false);
			btn_subject.setSelected(false);
			fl_other.setVisibility(View.GONE);
			dragViewShowFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	 * Returns a JSON array of the ticked papers' ppids. It returns an empty string when there is
	 * no list, nothing is ticked or building fails, and the send click treats that as no paper
	 * chosen.
	 */
	public String makeJsonPpids() {
		try {
			String ppids = "";
			if (mPaperList != null && mPaperList.size() > 0) {
				JSONArray array = new JSONArray();
				boolean isEmpty = true;
				for (PaperInfo info : mPaperList) {
					if (info.isSelect()) {
						array.put(info.getPpid());
						isEmpty = false;
					}
				}
				if (!isEmpty) {
					return array.toJSONString();
				}
			}
			return ppids;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Posts a request with data type 1000, whose result onSearchFinised reads through the model
	 * test agent.
	 */
	public void testModel() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "TestData start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey + "@"
						+ 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The map key joins mKey with a per-request number. Here "type" and "searchtype" are both 1,
	 * and the reply arrives as the GetPcenterStudentList branch.
	 */
	private void getChildrenList() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getPcenterStudentList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey + "@"
						+ 1503);
		mapArgs.put("DataType", Constant.DataType.GetPcenterStudentList);
		mapArgs.put("type", 1);
		mapArgs.put("searchtype", 1);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests one page of papers for the given grade and subject ids. Before the first grades
	 * arrive, both ids are sent as empty strings.
	 */
	private void getPaperListForAssgin2Child(String grid, String coid,
			String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getPcenterStudentList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey
						+ "@"
						+ 1515);
		mapArgs.put("DataType",
				Constant.DataType.GetPaperListForAssgin2Child);
		mapArgs.put("grid",grid);
		mapArgs.put("coid",coid);
		mapArgs.put("page",page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends the ppids JSON and the child id. The reply arrives as the PcenterP2SPaperInvite branch
	 * of onSearchFinised.
	 */
	private void CommitPcenterP2SPaperInvite(String ppids,String surid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getPcenterStudentList start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				mKey
						+ "@"
						+ 1516);
		mapArgs.put("DataType",
				Constant.DataType.PcenterP2SPaperInvite);
		mapArgs.put("ppids", ppids);
		mapArgs.put("surid", surid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.CommonIntent.SelecteCity:
			// On a confirmed city choice, the id and name are saved and shown in the title bar.
			// They are then broadcast, with the id parsed to an int.
			if (Activity.RESULT_OK == resultCode && null != data) {
				String prid = data.getStringExtra("RegionId");
				String name = data.getStringExtra("RegionName");
				if (GenConstant.DEBUG) {
					Log.d(TAG, "prid : " + prid + " name : " + name);
				}
				GenConfigure.setSelectedCityId(mContext, prid);
				GenConfigure.setSelectedCityName(mContext, name);
				tb_titlebar.setRightOperation(name);
				HardWare.getInstance(mContext).sendMessage(
						MessageConstant.RefreshBySelectedCity,
						DataConverter.parseInt(prid), -1, name);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		switch (what) {
		case MessageConstant.RefreshBySelectedCity:
			// The broadcast city name arrives here. The list reloads from page 1 and keeps the
			// grade and subject filter.
			tb_titlebar.setRightOperation("" + result);
			getList("1");
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
