/*
 * Shows the comments one teacher has received as a paged list under a fixed header of summary
 * figures. getIntentData takes the TeacherIndexInfo extra and its teacher's user id. init fills
 * the title, level and header texts from that index. getList sends a request for one page through
 * the application handler, and onSearchFinised hands the returned sheet to showContents. The
 * header fields are null until inflateTopView has run, so init and showBeyondListContent both rely
 * on it having run first.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.CommentsSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.teacher.info.CommentsSheetInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentListActivity extends GenListActivity{
	/**
	 * Taken from the intent in getIntentData and read again in init. It stays null if the extra is
	 * missing, and init checks for that case.
	 */
	TeacherIndexInfo mTeacherIndex;
	/**
	 * The teacher's user id, sent as "turid" with every page request. It stays null when the
	 * intent has no index or the index has no user.
	 */
	String mTurid;
	/**
	 * The header views come in value/title pairs; showBeyondListContent fills each pair from one
	 * key/value entry of the comments sheet.
	 */
	TextView tv_snum;
	TextView tv_snum_title;
	TextView tv_ssatis;
	TextView tv_ssatis_title;
	
	TextView tv_psatis, tv_psatis_title;
	TextView tv_cnum, tv_cnum_title;
	TextView tv_percent, tv_percent_title;
	/**
	 * tv_jb_title shows the index's title and is set in init, not from the sheet.
	 */
	TextView tv_jb_title, tv_jb_grade;
	/**
	 * Shows the index's getMnum text and is set once in init.
	 */
	TextView tv_comment_num;
	/**
	 * Shows the teacher's level score, set in init.
	 */
	SmartLevelView slv_level;

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		
	}
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	@Override
	public int getHolderType() {
		return 11;
	}
	@Override
	public int getListType() {
		return 0;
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
	public boolean isShowImage() {
		return true;
	}
	@Override
	public int getEachPageSize() {
		// The base list is told to expect 12 items per page.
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
		return 0;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// The header is inflated without a parent; each findViewById result is cast directly, so a
		// layout that lacks one of these ids leaves that field null.
		View headView = inflater.inflate(R.layout.teacher_comments_top, null);
		slv_level = (SmartLevelView)headView.findViewById(R.id.slv_level);
		tv_snum = (TextView)headView.findViewById(R.id.tv_snum);
		tv_snum_title = (TextView)headView.findViewById(R.id.tv_snum_title);
		tv_ssatis = (TextView)headView.findViewById(R.id.tv_ssatis);
		tv_ssatis_title = (TextView)headView.findViewById(R.id.tv_ssatis_title);
		tv_psatis = (TextView)headView.findViewById(R.id.tv_psatis);
		tv_psatis_title = (TextView)headView.findViewById(R.id.tv_psatis_title);
		tv_cnum = (TextView)headView.findViewById(R.id.tv_cnum);
		tv_cnum_title = (TextView)headView.findViewById(R.id.tv_cnum_title);
		tv_percent = (TextView)headView.findViewById(R.id.tv_percent);
		tv_percent_title = (TextView)headView.findViewById(R.id.tv_percent_title);
		tv_comment_num = (TextView)headView.findViewById(R.id.tv_comment_num);
		tv_jb_grade = (TextView)headView.findViewById(R.id.tv_jb_grade);
		tv_jb_title = (TextView)headView.findViewById(R.id.tv_jb_title);
		return headView;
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
	protected View inflateOtherView(LayoutInflater layoutInflater, View mainView) {
		return null;
	}
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	@Override
	public void getList(String page) {
		// Paging goes straight to the request builder, so refresh and load-more send the same
		// request with a different page string.
		getTeacherComments(page);
	}
	@Override
	protected void getIntentData(Intent intent) {
		// The extra key must match the name the starting activity used, or mTeacherIndex and
		// mTurid both stay null.
		mTeacherIndex = intent.getParcelableExtra("TeacherIndexInfo");
		if(null != mTeacherIndex){
			UserInfo teacher = mTeacherIndex.getUserInfo();
			if(null != teacher){
				mTurid = teacher.getUserId();
			}
		}
	}
	@Override
	protected void init() {
		super.init();
		 
		// When there is no index, the title bar and header keep whatever the base class and layout
		// give them.
		if(null != mTeacherIndex){
			UserInfo teacher = mTeacherIndex.getUserInfo();
			if(null != teacher){
				// The title is the nickname followed by the reception_comment string.
				tb_titlebar.setTitle(teacher.getNickName()+getString(R.string.reception_comment));
				slv_level.setScore(teacher.getLevel());
			}
			tv_jb_title.setText(mTeacherIndex.getTitle());
			tv_comment_num.setText(mTeacherIndex.getMnum());
		}
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies of any other data type are ignored here.
		if (Constant.DataType.GetTeacherComments == dataType) {
			DataProvider provider = DataProvider.getInstance(mContext);
			// The result is a String key, used to fetch the agent that holds the parsed comments
			// sheet.
			CommentsSheetAgent agent = provider
					.getCommentsSheetAgent((String) result);
			// The agent's current data goes to showContents together with its error flag.
			showContents(agent.getCurData(), agent.hasError());
		}
	}
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// The sheet must be a CommentsSheetInfo, or this cast throws ClassCastException.
		CommentsSheetInfo sheetInfo = (CommentsSheetInfo)sheet;
		BaseArrayInfo grate = sheetInfo.getGrate();
		new ArrayList<>();
		// The single grate pair fills the percent value and its title.
		tv_percent.setText(grate.getValue());
		tv_percent_title.setText(grate.getKey());
		// The header entries are read by position: entries 0, 1, 3 and 4 fill the four pairs. The
		// list therefore needs at least five elements, or get throws IndexOutOfBoundsException.
		List<BaseArrayInfo> listInfo = sheetInfo.getListinfo();
		tv_snum.setText(listInfo.get(0).getValue());
		tv_snum_title.setText(listInfo.get(0).getKey());
		tv_cnum.setText(listInfo.get(1).getValue());
		tv_cnum_title.setText(listInfo.get(1).getKey());
		tv_ssatis.setText(listInfo.get(3).getValue());
		tv_ssatis_title.setText(listInfo.get(3).getKey());
		tv_psatis.setText(listInfo.get(4).getValue());
		tv_psatis_title.setText(listInfo.get(4).getKey());
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * Builds the request map for one page of comments and posts it as a RequireData message. The
	 * reply comes back through mHandler, which onSearchFinised handles under GetTeacherComments.
	 */
	private void getTeacherComments(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherComments start");
		}
		MapCache mapArgs = new MapCache();
		// MapKey joins this screen's key with a fixed suffix; for mKey "abc" it is "abc@1100".
		mapArgs.put("MapKey", mKey + "@" + 1100);
		mapArgs.put("DataType", Constant.DataType.GetTeacherComments);
		mapArgs.put("turid",mTurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
