/*
 * Shows the comments for one exam paper or subject, chosen by the "type" and "id" intent extras.
 * getList asks for a page by sending a MapCache request to the application handler, with mHandler
 * as the callback. onSearchFinised receives the reply, fetches the agent stored under the returned
 * key and passes its data to showContents. showBeyondListContent fills the hidden header from the
 * sheet's critique. The bottom button opens ExamCommentActivity for a result, and a RESULT_OK
 * return reloads page 1.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ExamCommentsSheetAgent;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.exam.info.ExamCommentsSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class ExamCommentListActivity extends GenListActivity {
	
	/**
	 * Values for the "type" extra; getIntentData falls back to Paper when the extra is absent.
	 */
	public interface ExamCommentType{
		public static final int Paper = 1;
		public static final int Subject = 2;
	}

	@Override
	public int getListType() {
		return 0;
	}

	LinearLayout ll_comment;
	View v_top;
	GenImageCircleView gicv_jbhope;
	TextView tv_title;
	TextView tv_comment;
	
	@Override
	public int getHolderType() {
		return 206;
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
		// The header starts hidden; showBeyondListContent shows it only when a successful sheet
		// carries a critique.
		v_top = inflater.inflate(R.layout.exam_comment_list_top, null);
		gicv_jbhope = (GenImageCircleView) v_top.findViewById(R.id.gicv_jbhope);
		tv_title = (TextView) v_top.findViewById(R.id.tv_title);
		tv_comment = (TextView) v_top.findViewById(R.id.tv_comment);
		v_top.setVisibility(View.GONE);
		return v_top;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.exam_comment_list_bottom, null);
		// The field named ll_comment holds the view with id ll_button, and setListener
		// dereferences it, so this view must be inflated before setListener runs.
		ll_comment = (LinearLayout) layout.findViewById(R.id.ll_button);
		return layout;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater,
			View fatherLayout) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object item) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object item) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the same type and id so the comment screen targets the item being
				// listed; the Refresh request code is matched again in onActivityResult.
				Intent intent = new Intent(mContext, ExamCommentActivity.class);
				intent.putExtra("type", mType);
				intent.putExtra("id", mId);
				startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
	}
	@Override
	public void getList(String page) {
		getCommetList(mType, mId, page);
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.check_comment));
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, final Object obj) {
		
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads from page "1" only when the comment screen returns RESULT_OK, so a
		// cancelled return leaves the current list as it is.
		if(Constant.CommonIntent.Refresh == requestCode && Activity.RESULT_OK == resultCode){
			getList("1");
		}
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheetInfo) {
		// Only errCode "0" updates the header. The cast assumes the sheet delivered here is an
		// ExamCommentsSheetInfo.
		if("0".equals(sheetInfo.getErrCode())){
			ExamCommentsSheetInfo info = (ExamCommentsSheetInfo) sheetInfo;
			CategoryInfo critipue = info.getCritipue();
			// Visibility is reset on every successful sheet, so a later sheet without a critique
			// hides a header that was shown earlier.
			v_top.setVisibility(null == critipue? View.GONE : View.VISIBLE);
			if(null != critipue){
				mImagesNotifyer.loadShowImage(mHandler, critipue, gicv_jbhope, R.drawable.icon_default_head);
				tv_title.setText(critipue.getName());
				tv_comment.setText(critipue.getIntro());
			}
		}
	}
	
	int mType;
	String mId;
	@Override
	protected void getIntentData(Intent intent) {
		// mId stays null when the "id" extra is missing, and getCommetList would then send a null
		// id.
		mType = intent.getIntExtra("type", ExamCommentType.Paper);
		mId = intent.getStringExtra("id");
	}

	@Override
	protected void onSearchFinised(int dataType, int id, Object obj) {
		// dataType 1000 is the one testModel requests. In both branches obj is the key string used
		// to fetch the agent that holds the parsed data.
		if (1000 == dataType) {
			ModelTestSheetAgent agent = DataProvider.getInstance(mContext).getModelTestSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.GetExamCommetList == dataType) {
			ExamCommentsSheetAgent agent = DataProvider.getInstance(mContext).getExamCommentsSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}

	}
	
	protected boolean showDialog(Message msg) {
		// The loading dialog is tied to arg1 1410, the same number getCommetList puts on its
		// MapKey, so testModel's request (1000) shows no dialog.
		return 1410 == msg.arg1;
	}

	protected boolean closeDialog(Message msg) {
		return 1410 == msg.arg1;
	}
	
	public void testModel() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "TestData start");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey joins mKey with the request number, for example mKey 7 gives "7@1000".
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	public void getCommetList(int type, String id, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetCommetList start");
		}
		MapCache mapArgs = new MapCache();
		// The type, id and page entries carry the query, and page is passed through as a string
		// such as "1".
		mapArgs.put("MapKey", String.valueOf(mKey) + "@" + 1410);
		mapArgs.put("DataType", Constant.DataType.GetExamCommetList);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("type", type);
		mapArgs.put("id", id);
		mapArgs.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
