/*
 * Lists teachers filtered by three ids passed in the intent, and lets the user open a teacher's
 * class page or follow and unfollow a teacher. getIntentData reads the filter and title, init puts
 * the title on the bar, and getList builds and posts a FindTeacherMoreList request for a page.
 * onSearchFinised handles two replies: list pages, which go to showContents, and follow results,
 * which flip the item's follow flag. Following requires login, unfollowing asks for confirmation
 * first, and coming back from the class page with RESULT_OK reloads page 1.
 */
package com.evdeto.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeacherIndexSheetAgent;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class TeacherMoreListActivity extends GenListActivity {
	/**
	 * grid, coid and utcid are forwarded unchanged as request parameters; each is null if its
	 * extra was absent.
	 */
	private String grid;
	private String coid;
	private String utcid;
	/**
	 * Shown on the title bar by init.
	 */
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getListType(){
		return 0;
	}
	@Override
	public int getHolderType() {
		return 502;
	}
	@Override
	public boolean isShowImage(){
		return true;
	}
	@Override
	public int getEachPageSize(){
		return 0;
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
		// Items are separated by a 10 dp divider.
		return 10;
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
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}
	@Override
	public boolean canTopViewScroll() {
		return false;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater paramLayoutInflater,
			View paramView) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// The clicked item must be a TeacherIndexInfo with a non-null user, because getUserId is
		// called without a check.
		TeacherIndexInfo index = (TeacherIndexInfo) info;
		UserInfo teacher = index.getUserInfo();
			Intent intent = new Intent(mContext, TeacherClassActivity.class);
			intent.putExtra("Turid", teacher.getUserId());
			intent.putExtra("TeacherIndexInfo", index);
			intent.putExtra("classtype", index.getClassTab());
			// Started with the Refresh request code so that onActivityResult can reload the list
			// when this returns.
			startActivityForResult(intent, Constant.CommonIntent.Refresh);
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {

		return false;
	}
	
	@Override
	public void getList(String page) {
		startGetData(page);
	}

	//开始获取数据
	private void startGetData(String page){
		// Posts the list request for one page with the three filter ids; its MapKey is mKey
		// followed by "@1804".
		MapCache mapArgs = new MapCache();
		Log.e("intent", "DataType.FindTeacherMoreList");
		mapArgs.put("MapKey", mKey + "@" + 1804);
		mapArgs.put("DataType", Constant.DataType.FindTeacherMoreList);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("utcid", utcid);
		mapArgs.put("page",page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}	
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Only operate type 12 is handled; all other operate types do nothing.
		if(12 == operateType){
			// A user who is not logged in is sent to LoginActivity, and no request is made.
			if(GenConfigure.getIsLogined(mContext)){
				final TeacherIndexInfo info = (TeacherIndexInfo) result;
				final UserInfo teacher = info.getUserInfo();
				// A followed teacher gets a confirmation dialog: the first button sends the toggle
				// request, and the second sends nothing.
				if(info.isFollow()){
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

						@Override
						public boolean onClickFirstBtn() {
							if (null != teacher) {
								attention2Teacher(info);
							}
							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					// The text and buttons are set after show() on the dialog instance; the title
					// asks whether to unfollow.
					dialog.setTitleStr("您要取消关注吗？");
					dialog.setButtonVisiable(0, 0, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				}else{
					if (null != teacher) {
						attention2Teacher(info);
					}
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
		}
		
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	
	}

	@Override
	protected void getIntentData(Intent intent) {
		grid = intent.getStringExtra("grid");
		coid = intent.getStringExtra("coid");
		utcid = intent.getStringExtra("utcid");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.FindTeacherMoreList == dataType) {
			DataProvider provider = DataProvider.getInstance(mContext);
			TeacherIndexSheetAgent agent = provider
					.getTeacherIndexSheetAgent((String) result);
			// The agent's data must be a TeacherIndexSheetInfo for this cast to succeed.
			TeacherIndexSheetInfo sheet = (TeacherIndexSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		}else if(Constant.DataType.Attention2Teacher == dataType){
			BaseInfo base = (BaseInfo) result;
			// Error code "0" means success. The result is cast to the TeacherIndexInfo and its
			// flag inverted in place (true becomes false, false becomes true), and
			// notifyDataSetChanged then redraws the rows.
			if ("0".equals(base.getErrCode())) {
				TeacherIndexInfo index = (TeacherIndexInfo) base.getResult();
				index.setFollow(!index.isFollow());
				mListAdapter.notifyDataSetChanged();
			}
			// The toast is shown for success and failure alike, after the flag has been updated.
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(title);

	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : "
					+ resultCode + " data : " + data);
		}
		// Only a Refresh request that returns RESULT_OK triggers a reload; cancelled returns and
		// other codes leave the list as it is.
		if (Constant.CommonIntent.Refresh == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// Reloads from page "1", so the list starts over rather than keeping the pages
				// already loaded.
				getList("1");
			}
		}
	}
	
	//取消关注或关注老师
		private void attention2Teacher(TeacherIndexInfo info) {
			// The same request serves for both follow and unfollow. It carries the teacher's user
			// id and the list item itself under "index", and its MapKey is mKey followed by
			// "@1081".
			if (GenConstant.DEBUG) {
				Log.d(TAG, "attention2Teacher start");
			}
			MapCache mapArgs = new MapCache();
			mapArgs.put("MapKey", mKey + "@" + 1081);
			mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
			mapArgs.put("turid", info.getUserInfo().getUserId());
			mapArgs.put("index", info);
			mapArgs.put("Callback", mHandler);
			HardWare.sendMessage(BaseApplication.getHandler(),
					MessageConstant.RequireData, mapArgs);
		}
	
}
