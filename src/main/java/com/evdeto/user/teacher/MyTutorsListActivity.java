/*
 * Turns row buttons into server requests and keeps one piece of state that spans two of them. A
 * refusal first stores the request in mRefusing and fetches the reasons; the reply to that fetch
 * reads and clears it before the reason picker opens. Accepting needs only a confirm dialog. Every
 * request goes through the application handler with mHandler as the callback, and each answer
 * returns in onSearchFinised by data type. A successful accept or refuse sets RESULT_OK and
 * reloads the list from page "1".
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
import com.evdeto.datacenter.OtoSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.teacher.info.CauseSheetInfo;
import com.evdeto.user.teacher.info.OtoInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

/**
 * The one-to-one requests that came to the teacher (1328, OtoSheetAgent), one MyOTOTutortHolder
 * row each (type 76). The row's buttons come back as operation 1 (refuse: the reasons are fetched
 * with 1329 and one is picked), 2 (accept, after the server's accept or conflict message) and 3
 * (the requester's head: their profile). Both answers go through 1330 (setOtoOps).
 */
public class MyTutorsListActivity extends GenListActivity {

	/** The "type" of setOtoOps. */
	public interface OtoOps {
		/**
		 * Row operation numbers run the other way: operation 1 (refuse) sends type 2, and
		 * operation 2 (accept) sends type 1.
		 */
		public static final int Accept = 1;
		public static final int Refuse = 2;
	}

	/** The request being refused while its reasons load. */
	OtoInfo mRefusing;

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return 76;
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_tutors));
	}

	/**
	 * Taps on the row body do nothing; only the row's buttons act.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operate, int position, Object result) {
		final OtoInfo info = (OtoInfo) result;
		// Every operation needs the class info, even the profile one that does not use it, so a
		// row without it ignores all three buttons.
		if (info == null || info.getClassInfo() == null)
			return;
		switch (operate) {
		case 1:
			// A second refusal tapped before the reasons arrive overwrites this, and the picker
			// then opens for the later request.
			mRefusing = info;
			// Reasons are fetched by class id; the picker opens only when the reply reaches
			// onSearchFinised.
			getRefuseMsg(info.getClassInfo().getId());
			break;
		case 2:
			GenIntroDialog dialog;
			if (info.isConflict()) {
				// A conflicting time can only be read, not accepted.
				dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null);
				dialog.show();
				dialog.setTitleStr(getString(R.string.alert));
				// nonNull keeps Html.fromHtml from getting null when the server sent no conflict
				// text.
				dialog.setMessage(Html.fromHtml(nonNull(info.getConflictmsg())));
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(getString(R.string.i_know));
			} else {
				// Only the first button sends the accept; the second sends nothing.
				dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						setOtoOps(info.getClassInfo().getId(), OtoOps.Accept, "");
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}
				};
				dialog.show();
				dialog.setTitleStr(getString(R.string.alert));
				String msg = info.getAcceptmsg();
				// The server's accept text is used when it passes the check; otherwise the
				// built-in confirmation string is shown.
				dialog.setMessage(Html.fromHtml(Validator.isEffective(msg) ? msg : getString(R.string.sure_accept_tutor)));
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(getString(R.string.sure));
				dialog.setSecoundText(getString(R.string.cancel));
			}
			break;
		case 3:
			// Without a user there is no id to open, so the tap does nothing.
			if (info.getUser() != null) {
				Intent intent = new Intent(mContext, UserDetailActivity.class);
				intent.putExtra("Jurid", info.getUser().getUserId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private void showRefuseDialog(final OtoInfo info, CauseSheetInfo sheet) {
		if (sheet.size() <= 0) {
			// No reasons offered: refuse without one.
			setOtoOps(info.getClassInfo().getId(), OtoOps.Refuse, "");
			return;
		}
		// The picker lists the sheet's entries, and the CategoryInfo it hands back supplies the
		// reason id.
		ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, sheet.getDatas());
		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				CategoryInfo cause = (CategoryInfo) object;
				// A null pick still refuses, with an empty reason id, the same as the no-reasons
				// path.
				setOtoOps(info.getClassInfo().getId(), OtoOps.Refuse, cause == null ? "" : cause.getId());
			}
		});
		dialog.show();
		// Falls back to the built-in refuse-reason title when the sheet has none.
		dialog.setTitleStr(Validator.isEffective(sheet.getTitle()) ? sheet.getTitle() : getString(R.string.refuse_reason));
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetOtoList == dataType) {
			OtoSheetAgent agent = DataProvider.getInstance(mContext).getOtoSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.GetOtoRefuseMsg == dataType) {
			CauseSheetInfo sheet = (CauseSheetInfo) result;
			// The picker needs both a successful reply and a pending request; otherwise the
			// reply's message is toasted.
			if ("0".equals(sheet.getErrCode()) && mRefusing != null) {
				showRefuseDialog(mRefusing, sheet);
			} else {
				HardWare.ToastShortAndJump(mContext, sheet);
			}
			// Cleared after every reply, good or bad, so a later reply cannot reuse an old
			// request.
			mRefusing = null;
		} else if (Constant.DataType.SetOtoOps == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			if ("0".equals(base.getErrCode())) {
				// Marks the result OK for whichever screen started this one for a result.
				setResult(Activity.RESULT_OK);
				getList("1");
			}
		}
	}

	@Override
	public void getList(String page) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1328);
		mapArgs.put("DataType", Constant.DataType.GetOtoList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getRefuseMsg(String clid) {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1329);
		mapArgs.put("DataType", Constant.DataType.GetOtoRefuseMsg);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void setOtoOps(String clid, int type, String crid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "setOtoOps clid : " + clid + " type : " + type + " crid : " + crid);
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1330);
		mapArgs.put("DataType", Constant.DataType.SetOtoOps);
		mapArgs.put("clid", clid);
		// type is an OtoOps value; crid is empty for accepts and for refusals with no picked
		// reason.
		mapArgs.put("type", type);
		mapArgs.put("crid", crid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Matches 1329 and 1330 from getRefuseMsg and setOtoOps; the 1328 list load is not
		// covered.
		return 1329 == msg.arg1 || 1330 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1329 == msg.arg1 || 1330 == msg.arg1;
	}
}
