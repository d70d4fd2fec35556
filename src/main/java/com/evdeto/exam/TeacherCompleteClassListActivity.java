/*
 * Shows a paged list of rows of type TutorshipIndexInfo, requested as GetTeacherCompletedClass,
 * and lets the user tick up to 20 of them before sending their class ids in one CommitClassInvite
 * request. startGetData posts each page request to the application handler with mHandler as
 * callback, and onSearchFinised handles both the page results and the commit result.
 * mSelectedClassIds and the bottom button together hold the selection: onListItemOperate changes
 * both as rows are toggled, and resetButton followed by restoreSelection rebuilds them from the
 * rows' selected flags after each page. The "urid" extra read in getIntentData is sent with every
 * commit, and a successful commit shows a dialog whose callback clears every tick.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TutorShipIndexSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherCompleteClassListActivity extends GenListActivity {
	
	public int getListType(){
		return 0;
	}
	public int getHolderType() {return 258;}
	public boolean isShowImage() {return true;}
	
	/**
	 * Each page request asks for 30 rows.
	 */
	public int getEachPageSize(){return 30;}
	public boolean canRefresh() {return true;}
	public boolean canGetMore() {
		return true;
	}
	public int getListDividerHeightDp() {
		return 10;
	}
	public int getGridHorizontalSpacingDp() {return 0;}
	public int getGridColumnNum() {return 0;}
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}
	protected void setListener() {
		super.setListener();
		// The listener reads gc_btn_button, so inflateBottomView must already have created the
		// button by the time this runs.
		gc_btn_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids go into a JSON array string in the order they were ticked, e.g.
				// ["a","b"]; with nothing ticked no request is sent.
				if (mSelectedClassIds.size() > 0) {
					JSONArray jsonarray = new JSONArray();
					for(String classid : mSelectedClassIds){
						jsonarray.put(classid);
					}
					String classids = jsonarray.toJSONString();
					commitSelectedClassIds(classids);
				}
			}
		});
	}
	public boolean canTopViewScroll() {
		return false;
	}
	
	/**
	 * Builds the bottom send button and stores it in gc_btn_button, which the click listener and
	 * every selection update depend on.
	 */
	public View inflateBottomView(LayoutInflater inflater) {
		View v_bottom = inflater.inflate(R.layout.gc_button, null);
		gc_btn_button = (Button)v_bottom.findViewById(R.id.gc_btn_button);
		gc_btn_button.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
		// 设置按钮信息
		resetButton();
		return v_bottom;
	}
	
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	
	/**
	 * The row object is cast without checks, so a row whose teacher info or user is null throws
	 * here instead of opening the screen.
	 */
	public void onListItemClick(AdapterView<?> parent,
			View view, int position, long id, Object info) {
		// 点击获得老师信息
		TutorshipIndexInfo index = (TutorshipIndexInfo)info;
		TeacherIndexInfo teacherIndex = index.getTeacherInfo();
		UserInfo teacher = teacherIndex.getUserInfo();
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", teacherIndex);
		intent.putExtra("classtype", teacherIndex.getClassTab());
		startActivity(intent);
	}
	
	public boolean onListItemLongClick(AdapterView<?> parent,
			View view, int position, long id, Object info) {
		return false;
	}
	
	/**
	 * The page token is passed through unchanged to startGetData.
	 */
	public void getList(String page) {
		startGetData(page);
	}
	
	/**
	 * Operation 5 toggles one row. selectedNum starts as the list size and moves with each toggle
	 * so the label shows the new count, e.g. 3 ticked plus one more tap gives send(4); at 20,
	 * tapping an unticked row only shows a toast.
	 */
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// 条目选中
		if (5 == operateType) {
			TutorshipIndexInfo info = (TutorshipIndexInfo)result;
			TeacherClassInfo classInfo = info.getTeacherClassInfo();
			int selectedNum = mSelectedClassIds.size();
			if(GenConstant.DEBUG) Log.d(TAG, "selectedNum = " + selectedNum);
			if (info.isSelected()) {
				info.setSelected(false);
				if (selectedNum > 0) {
					selectedNum--;
				}
				// A row without class info still flips its flag and changes the count, but adds or
				// removes no id.
				if (classInfo != null) {
					mSelectedClassIds.remove(classInfo.getId());
				}
			} else if (selectedNum == 20) {
				HardWare.ToastShort(mContext, "超出限制！");
			} else {
				info.setSelected(true);
				selectedNum++;
				if (classInfo != null) {
					mSelectedClassIds.add(classInfo.getId());
				}
			}
			// At zero only the label goes back to plain text; any other count enables the button
			// and appends the count in brackets.
			if (selectedNum > 0) {
				gc_btn_button.setEnabled(true);
				gc_btn_button.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.send))).append("(")
						.append(selectedNum).append(")").toString());
			} else {
				gc_btn_button.setText(HardWare.getString(mContext, R.string.send));
			}
			// Redraws the list so each row shows its new selected flag.
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {}
	
	public void showBeyondListContent(ListPageAble<?> sheet) {}
	
	private Button gc_btn_button;
	/**
	 * Latest page sheet from the data agent; clearAllSelect and restoreSelection read its rows.
	 */
	private TutorshipSheetInfo mTutorShipIndexSheet;
	/**
	 * Ids of the ticked rows' classes, in the order they were ticked; the send button serializes
	 * this list.
	 */
	private List<String> mSelectedClassIds;
	
	/**
	 * Creates the id list that the selection handlers and resetButton use.
	 */
	protected void init() {
		super.init();
		mSelectedClassIds = new ArrayList<String>();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.rcmd_class));
	}
	
	/**
	 * Single-element JSON array string built from the "urid" extra, sent as "urids" with every
	 * commit.
	 */
	private String uridJsonStr;
	protected void getIntentData(Intent intent) {
		String urid = intent.getStringExtra("urid");
		JSONArray array = new JSONArray();
		array.put(urid);
		uridJsonStr = array.toJSONString();
	}
	
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Result of a list page request. Every page, including a get-more page, rebuilds the
		// collected ids from the rows shown as ticked and updates the button.
		if(Constant.DataType.GetTeacherCompletedClass == dataType){
			// The result is the key used to look up the agent that holds the loaded sheet.
			TutorShipIndexSheetAgent agent = DataProvider.getInstance(mContext).getTutorShipIndexSheetAgent((String)result);
			mTutorShipIndexSheet = (TutorshipSheetInfo)agent.getCurData();
			showContents((ListPageAble)agent.getCurData(), agent.hasError());
			// resetButton empties the id list before restoreSelection refills it from the ticked
			// rows; in the other order the rebuilt ids would be wiped.
			resetButton();
			restoreSelection();
		}
		else if (Constant.DataType.CommitClassInvite == dataType) {
			CategoryInfo baseinfo = (CategoryInfo)result;
			if ("0".equals(baseinfo.getErrCode())) {
				GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						// Dismissing the dialog through its button also unticks every row and
						// resets the button and ids.
						clearAllSelect();
						dialog.dismiss();
					}
				});
				dialog.show();
				// The dialog takes its title, message and first-button text from the result's
				// name, msg and intro; only the first button stays visible.
				dialog.setTitleStr(baseinfo.getName());
				dialog.setMessage(baseinfo.getMsg());
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(baseinfo.getIntro());
			}
			else {
				// A failure shows the server's message when it has one, otherwise a generic
				// network error string.
				if (Validator.isEffective(baseinfo.getMsg())) {
					HardWare.ToastShort(mContext, baseinfo.getMsg());
				}
				else {
					HardWare.ToastShort(mContext, R.string.netserver_exeception);
				}
			}
		}
	}
	
	/**
	 * Unticks every row of the current sheet, redraws, and resets the button; any exception is
	 * printed and swallowed, and the redraw still runs when no sheet has loaded.
	 */
	private void clearAllSelect() {
		try {
			if (mTutorShipIndexSheet != null) {
				List<TutorshipIndexInfo> classlist = mTutorShipIndexSheet.getDatas();
				if (classlist != null && classlist.size() > 0) {
					for (TutorshipIndexInfo info : classlist) {
						info.setSelected(false);
					}
				}
			}
			showContents(mTutorShipIndexSheet, false);
			resetButton();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the button back to disabled with the plain send label and empties the id list; the null
	 * check allows a call before init has created the list.
	 */
	private void resetButton() {
		gc_btn_button.setText(HardWare.getString(mContext, R.string.send));
		gc_btn_button.setEnabled(false);
		if (mSelectedClassIds != null) {
			mSelectedClassIds.clear();
		}
	}
	
	/**
	 * Adds the class id of every ticked row that has class info, e.g. two ticked rows give send(2)
	 * with the button enabled. When none are ticked the button is left as resetButton set it.
	 */
	private void restoreSelection() {
		List<TutorshipIndexInfo> rows = mTutorShipIndexSheet != null ? mTutorShipIndexSheet.getDatas() : null;
		if (rows == null) {
			return;
		}
		for (TutorshipIndexInfo info : rows) {
			TeacherClassInfo classInfo = info.getTeacherClassInfo();
			if (info.isSelected() && classInfo != null) {
				mSelectedClassIds.add(classInfo.getId());
			}
		}
		if (mSelectedClassIds.size() > 0) {
			gc_btn_button.setEnabled(true);
			gc_btn_button.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.send))).append("(")
					.append(mSelectedClassIds.size()).append(")").toString());
		}
	}
	
	/**
	 * Asks the application handler for one page; the request is keyed by mKey plus a fixed suffix,
	 * and mHandler is passed as the callback for the response.
	 */
	private void startGetData(String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(this.mKey)).append("@").append(1494).toString());
		mapArgs.put("DataType", Constant.DataType.GetTeacherCompletedClass);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the ticked class ids as "myclids" together with the stored "urids" array, keyed by
	 * mKey plus its own fixed suffix.
	 */
	private void commitSelectedClassIds(String classids) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(this.mKey)).append("@").append(1463).toString());
		mapArgs.put("DataType", Constant.DataType.CommitClassInvite);
		mapArgs.put("urids", uridJsonStr);
		mapArgs.put("myclids", classids);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
