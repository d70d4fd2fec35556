/*
 * Lists the current user's questions or answers, switched by two header buttons that set
 * mDataType. mDataType picks both the request type and the list cell holder, and getUserQuestion
 * posts a request keyed by that type to the application handler. Replies come back to
 * onSearchFinised, which parses them through DataProvider and shows the rows, while
 * showBeyondListContent writes the totals onto the buttons. Tapping a row opens its detail screen,
 * and a RESULT_OK from that screen reloads the first page.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserAnswerSheetAgent;
import com.evdeto.datacenter.UserQuestionSheetAgent;
import com.evdeto.question.QuestionDetailListActivity;
import com.evdeto.question.info.QuestionDetailInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.user.info.UserAnswerSheetInfo;
import com.evdeto.user.info.UserQuestionSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class MyQuestionActivity extends GenListActivity {
	
	Button                btn_question;
	Button                btn_answer;
	/**
	 * Starts on the question tab, which matches btn_question being selected in init.
	 */
	int	                  mDataType = 1228;
	String                mJurid;
	String                mTitle;
	

	@Override
	public int getHolderType() {
		// The holder follows the current tab, so switching tabs also changes how rows are drawn.
		if(mDataType == 1230)
			return 34;
		else
			return 31;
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
		return 10;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		int layout_id = R.layout.user_tab2;
		View headView = inflater.inflate(layout_id, null);
		btn_question = (Button) headView.findViewById(R.id.btn_left);
		btn_answer = (Button) headView.findViewById(R.id.btn_right);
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case Constant.CommonIntent.Refresh:
			// A detail screen that returns RESULT_OK causes a reload of the first page of the
			// current tab.
			if(resultCode == Activity.RESULT_OK){
				getList("1");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void setListener() {
		super.setListener();
		btn_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the tab that is already active does nothing, which avoids a repeat
				// request.
				if(btn_question.isSelected())
					return  ;
				btn_question.setSelected(true);
				btn_answer.setSelected(false);
				// The question tab clears the current rows before it asks for page 1.
				mListAdapter.clearData();
				mDataType = 1228;
				getList("1");
			}
		});
		btn_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(btn_answer.isSelected())
					return  ;
				btn_answer.setSelected(true);
				btn_question.setSelected(false);
				mDataType = 1230;
				getList("1");
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		// A valid passed title gets a suffix; otherwise the default title is used.
		if(Validator.isEffective(mTitle))
			tb_titlebar.setTitle(mTitle + getString(R.string.and_question));
		else
			tb_titlebar.setTitle(getString(R.string.my_question));
		btn_question.setSelected(true);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object item) {
		Intent intent = new Intent(mContext, QuestionDetailListActivity.class);
		// The id comes from whichever item type the row holds; any other type starts the screen
		// without Qqid.
		if(item instanceof QuestionListItemInfo){
			QuestionListItemInfo questioninfo = (QuestionListItemInfo)item;
			intent.putExtra("Qqid", questioninfo.getqInfo().getId());
		}
		else if(item instanceof QuestionDetailInfo){
			intent.putExtra("Qqid", ((QuestionDetailInfo)item).getId());
		}
		startActivityForResult(intent, Constant.CommonIntent.Refresh);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		
		return false;
	}

	@Override
	public void getList(String page) {
		getUserQuestion(page, mJurid, mDataType);
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object item) {
		
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// A question sheet updates both button counts, while an answer sheet updates only the
		// answer count. An invalid count shows 0, e.g. Qcount "5" gives the ask label, a line
		// break and 5.
		if(sheet instanceof UserQuestionSheetInfo){
			String Qcount = ((UserQuestionSheetInfo)sheet).getQcount();
			if(Validator.isEffective(Qcount))
				btn_question.setText(getString(R.string.my_ask) + "\n" + ((UserQuestionSheetInfo)sheet).getQcount());
			else
				btn_question.setText(getString(R.string.my_ask) + "\n" + 0);
			String account = ((UserQuestionSheetInfo)sheet).getAcount();
			if(Validator.isEffective(account))
				btn_answer.setText(getString(R.string.my_answer) + "\n" + account);
			else
				btn_answer.setText(getString(R.string.my_answer) + "\n" + 0);
		}
		else if(sheet instanceof UserAnswerSheetInfo){
			String account = ((UserAnswerSheetInfo)sheet).getAcount();
			if(Validator.isEffective(account))
				btn_answer.setText(getString(R.string.my_answer) + "\n" + account);
			else
				btn_answer.setText(getString(R.string.my_answer) + "\n" + 0);
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Both values may be null; init then falls back to the default title.
		mJurid= intent.getStringExtra("Jurid");
		mTitle = intent.getStringExtra("title");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies are matched against the question and answer data-type constants.
		if(Constant.DataType.GetUserQuestion == dataType){
			DataProvider dp =DataProvider.getInstance(mContext);
			UserQuestionSheetAgent agent = dp.getUserQuestion((String)result);
			showContents((ListPageAble)agent.getCurData(), agent.hasError());
		}
		else if(Constant.DataType.GetUserAnswer == dataType){
			DataProvider dp =DataProvider.getInstance(mContext);
			UserAnswerSheetAgent agent = dp.getUserAnswer((String)result);
			showContents((ListPageAble)agent.getCurData(), agent.hasError());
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
	
	private void getUserQuestion(String page, String jurid, int type){
		
		if(GenConstant.DEBUG){
			Log.d(TAG, "getUserQuestion start");
		}
		MapCache mapArgs = new MapCache();
		// The type goes both into DataType and into the map key, so question and answer requests
		// get separate keys.
		mapArgs.put("MapKey", mKey + "@" + type);
		mapArgs.put("DataType", type);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
