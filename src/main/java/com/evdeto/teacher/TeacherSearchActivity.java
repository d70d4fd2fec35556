/*
 * Searches teachers by keyword and shows the results as a paged list; a tap opens the teacher's
 * class page, and follow or unfollow is available for each item. onSearchStart stores the keyword
 * and requests page 1. getList sends a search only when Validator accepts the stored keyword,
 * otherwise it hides the fail view. onSearchFinised either shows a result page or, after a follow
 * request, shows a toast and flips the item's follow flag on success. A follow change needs login,
 * and unfollowing asks for confirmation first.
 */
package com.evdeto.teacher;

import android.content.Intent;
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
import com.zenvitor.library.commom.component.GenSearchActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class TeacherSearchActivity extends GenSearchActivity {
	/**
	 * The last keyword submitted; getList reuses it for every page, so load-more stays on the same
	 * search.
	 */
	private String mKeyWord = "";
	@Override
	protected String getHint() {
		return getString(R.string.search_teacher);
	}
	
	@Override
	protected void onSearchTextChange(View inpuView, CharSequence word) {

	}
	@Override
	protected void onSearchStart(View inpuView, String keyWord) {
		// hidden keywords switch debug logging off and on
		if ("mbjbLXSCL20160513f".equals(keyWord)){
			GenConstant.DEBUG = false;
		} else if ("mbjbLXSCL20160513t".equals(keyWord)){
			GenConstant.DEBUG = true;
		} else {
			// Any other keyword is stored before page "1" is requested, so getList sees the new
			// value.
			mKeyWord = keyWord;
			getList("1");
		}
	}

	@Override
	public int getHolderType() {
		return 8;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// The base list is told to expect 12 results per page.
		return 12;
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
		// Results are separated by a 10 dp divider.
		return 10;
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
		// The item must be a TeacherIndexInfo with a non-null user, because getUserId is called
		// without a check.
		TeacherIndexInfo index = (TeacherIndexInfo) info;
		UserInfo teacher = index.getUserInfo();
		
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", index);
		intent.putExtra("classtype", index.getClassTab());
		// No result is requested here, so returning from the class page does not reload the search
		// results.
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {

		return false;
	}

	@Override
	public void getList(String page) {
		// The waiting animation starts before the request is posted.
		if(Validator.isEffective(mKeyWord)){
			showWaitingView(mContext, R.anim.common_progress);
			search(mKeyWord,page);
		}else{
			// When there is no usable keyword, no request is sent and the fail view is hidden.
			hideFailView();
		}
	}
	
	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Only operate type 12 is handled. A user who is not logged in is sent to LoginActivity,
		// and no request is made.
		if(12 == operateType){
			if(GenConfigure.getIsLogined(mContext)){
				final TeacherIndexInfo info = (TeacherIndexInfo) result;
				final UserInfo teacher = info.getUserInfo();
				// A followed teacher gets a confirmation dialog whose first button sends the
				// toggle; a teacher who is not followed is toggled at once.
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
					// Text and buttons are set after show(); the title asks whether to unfollow.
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
	protected void getIntentData(Intent intent) {

		
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// The reply is a String key for the agent, whose current data is shown as the next page.
		if (Constant.DataType.SearchTeacher == dataType) {
			DataProvider provider = DataProvider.getInstance(mContext);
			TeacherIndexSheetAgent agent = provider
					.getTeacherIndexSheetAgent((String) result);
			TeacherIndexSheetInfo sheet = (TeacherIndexSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
		}else if(Constant.DataType.Attention2Teacher == dataType){
			BaseInfo base = (BaseInfo) result;
			// The toast is shown before the success check, so it appears for every follow reply.
			HardWare.ToastShortAndJump(mContext, base);
			// On error code "0", the returned TeacherIndexInfo has its follow flag inverted and
			// the rows are redrawn.
			if ("0".equals(base.getErrCode())) {
					TeacherIndexInfo index = (TeacherIndexInfo) base.getResult();
					index.setFollow(!index.isFollow());
					mListAdapter.notifyDataSetChanged();
			}
		}

	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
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
	 * Posts a keyword search for one page; "type" carries the same 1050 that ends the MapKey.
	 */
	private void search(String key,String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "search start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1050);
		mapArgs.put("DataType", Constant.DataType.SearchTeacher);
		mapArgs.put("key", key);
		mapArgs.put("page",page);
		mapArgs.put("type", 1050);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	//取消关注或关注老师
			private void attention2Teacher(TeacherIndexInfo info) {
				// Posts a follow or unfollow request with the teacher's user id and the item
				// itself under "index", keyed by mKey followed by "@1081".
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
