/*
 * Lists papers page by page and turns each user action into a MapCache request sent to the
 * application handler, with mHandler as the callback. Answers come back through onSearchFinised,
 * which tells them apart by data type. Each MapKey joins mKey with a request number, and
 * showDialog and closeDialog return true only for the delete and publish numbers. A successful
 * delete or publish, a saved paper, or an OK result from the paper screen each reload the list
 * from page "1".
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.PrePaperSheetAgent;
import com.evdeto.exam.ExamSetQuestionDialog;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.ExamPaperTotalInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * The teacher's own papers (1245, PrePaperSheetAgent), one SetQuestionHolder row each (type 61).
 * A row opens SetExamIndexActivity on that paper; its delete and publish buttons come back as
 * operation 0 and 1 with the paper id. The title bar's right button opens ExamSetQuestionDialog
 * to make a new paper.
 */
public class MySetExamListActivity extends GenListActivity {

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return 61;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 10;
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
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Builds a fresh dialog on each tap, passing null as its second argument.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExamSetQuestionDialog dialog = new ExamSetQuestionDialog(mContext, null);
				dialog.show();
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_set_exam));
		tb_titlebar.setRightOperation(getString(R.string.i_want_set_question));
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		// Rows hold ExamPaperTotalInfo; a row with no paper info does nothing when tapped.
		ExamPaperInfo paper = ((ExamPaperTotalInfo) info).getPaperInfo();
		if (paper == null)
			return;
		Intent intent = new Intent(mContext, SetExamIndexActivity.class);
		intent.putExtra("ppid", paper.getId());
		// Started for a result so that coming back with RESULT_OK reloads the list in
		// onActivityResult.
		startActivityForResult(intent, Constant.CommonIntent.Refresh);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operate, int position, Object result) {
		// For both operations the row hands back the paper id as a String; an id that fails the
		// check stops here, before any dialog or request.
		final String epid = (String) result;
		if (!Validator.isEffective(epid))
			return;
		if (0 == operate) {
			// Delete asks first: only the first button sends the delete request, and the second
			// sends nothing.
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
				@Override
				public boolean onClickFirstBtn() {
					delPaper(epid);
					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr(getString(R.string.alert));
			dialog.setMessage(getString(R.string.sure_delete_paper));
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(getString(R.string.delete));
			dialog.setSecoundText(getString(R.string.cancel));
		} else if (1 == operate) {
			// Publish has no confirmation step; the request goes out at once.
			publishPaper(epid);
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// 10: a paper was saved by PaperPreviewActivity.
		if (MessageConstant.ACTIVITY_CLOSE == what) {
			// Reloads starting at page "1".
			getList("1");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code used in onListItemClick counts, and only with RESULT_OK; a
		// cancelled return leaves the list as it was.
		if (Constant.CommonIntent.Refresh == requestCode && Activity.RESULT_OK == resultCode) {
			getList("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetPrePaper == dataType) {
			// For a list load the result is a key string; the rows come from the agent
			// DataProvider holds for that key.
			PrePaperSheetAgent agent = DataProvider.getInstance(mContext).getPrePaperSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.DelPrePaper == dataType) {
			BaseInfo base = (BaseInfo) result;
			// The toast shows for success and failure alike; only errCode "0" reloads the list.
			HardWare.ToastShortAndJump(mContext, base);
			if ("0".equals(base.getErrCode())) {
				getList("1");
			}
		} else if (Constant.DataType.PublishPrePaper == dataType) {
			DialogTipsInfo tips = (DialogTipsInfo) result;
			// On success with an intro text, the intro dialog takes the toast's place, because the
			// return below skips it; failure, or success without an intro, ends in the toast.
			if ("0".equals(tips.getErrCode())) {
				getList("1");
				if (Validator.isEffective(tips.getIntro())) {
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
					dialog.show();
					// Falls back to the generic alert title when the server sends none.
					dialog.setTitleStr(Validator.isEffective(tips.getTitle()) ? tips.getTitle() : getString(R.string.alert));
					dialog.setMessage(Html.fromHtml(tips.getIntro()));
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setFirstText(getString(R.string.sure));
					return;
				}
			}
			HardWare.ToastShortAndJump(mContext, tips);
		}
	}

	@Override
	public void getList(String page) {
		MapCache mapArgs = new MapCache();
		// The page is passed as a String; getList("1") is how every other path in this class
		// reloads.
		mapArgs.put("MapKey", mKey + "@" + 1245);
		mapArgs.put("DataType", Constant.DataType.GetPrePaper);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void delPaper(String ppid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "delPaper " + ppid);
		MapCache mapArgs = new MapCache();
		// Delete sends the row's id under "ppid", while publish sends the same id under "epid".
		mapArgs.put("MapKey", mKey + "@" + 1247);
		mapArgs.put("DataType", Constant.DataType.DelPrePaper);
		mapArgs.put("ppid", ppid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void publishPaper(String epid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "publishPaper " + epid);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1248);
		mapArgs.put("DataType", Constant.DataType.PublishPrePaper);
		mapArgs.put("epid", epid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Matches the numbers put into the MapKey of delPaper and publishPaper, so list loads
		// under 1245 return false here.
		return 1247 == msg.arg1 || 1248 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Kept equal to showDialog's test, so both hooks cover the same requests.
		return 1247 == msg.arg1 || 1248 == msg.arg1;
	}
}
