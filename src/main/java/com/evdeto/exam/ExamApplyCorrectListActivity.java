/*
 * Shows a paged list for an item whose id, datatype (default 1418), upid, second and from come
 * from the launching intent, and lets the user apply through a top button or a list row. getList
 * forwards to getPreCorrect, which posts a RequireData message whose map holds the datatype, a
 * MapKey of mKey@datatype and mHandler as the callback. Results come back through onSearchFinised
 * by type: 1418/1419 fill the list and set isfinished, and 1420/1421 report the outcome of an
 * apply. Apply actions call continueSubjectCorrect, with a confirmation dialog first unless
 * isfinished is true.
 */
package com.evdeto.exam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.datacenter.TeacherIndexSheetAgent;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class ExamApplyCorrectListActivity extends GenListActivity {

	/**
	 * Hidden on every 1418/1419 result and shown again only when the returned sheet is non-null
	 * and empty.
	 */
	View btn_apply_correct_no_atten;

	/**
	 * Assigned in inflateTopView; setListener dereferences it, so it must be set before
	 * setListener runs.
	 */
	Button btn_apply_correct_type_1;

	/**
	 * Item id read from the "id" extra and sent as "id" in both list and apply requests.
	 */
	String mId;

	/**
	 * Read from the "datatype" extra, defaulting to 1418; it is the list request type and picks
	 * the apply type.
	 */
	int mType;

	String upid;

	String second;

	String from;

	/**
	 * Taken from sheet.isFinish() on each 1418/1419 result and false when the sheet is null; when
	 * true, apply actions skip the confirmation dialog.
	 */
	boolean isfinished = false;

	@Override
	public int getListType() {

		return 0;
	}

	@Override
	public int getHolderType() {

		return 213;
	};

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		// Each list request asks for up to 200 rows per page.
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
	public View inflateTopView(LayoutInflater inflater) {
		// Inflated without a parent; the caller attaches the returned view.
		View v_top = inflater.inflate(R.layout.exam_apply_correct_top, null);
		btn_apply_correct_type_1 = (Button) v_top
				.findViewById(R.id.btn_apply_correct_type_1);
		btn_apply_correct_no_atten = v_top
				.findViewById(R.id.btn_apply_correct_no_atten);
		v_top.setVisibility(View.VISIBLE);
		return v_top;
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
	protected View inflateOtherView(LayoutInflater inflater, View v_main) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> adapter, View view, int arg2,
			long arg3, Object object) {
		// The row object is cast to TeacherIndexInfo, and getUserInfo() must be non-null because
		// getUserId is called on it without a check.
		TeacherIndexInfo index = (TeacherIndexInfo) object;
		UserInfo teacher = index.getUserInfo();
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		// TeacherClassActivity receives the teacher's user id, the whole row and its class tab
		// under these keys.
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", index);
		intent.putExtra("classtype", index.getClassTab());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> adapter, View view,
			int arg2, long arg3, Object object) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();

		btn_apply_correct_type_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first successful sheet load isfinished is false, so the user must
				// confirm before applying.
				if (!isfinished) {
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

						@Override
						public boolean onClickFirstBtn() {

							int datatype;

							// Maps the list type to the apply type: mType 1418 gives 1420, and any
							// other value, 1419 included, gives 1421.
							if (1418 == mType)
								datatype = 1420;
							else
								datatype = 1421;

							// Passes an empty teacher id, so this apply names no teacher.
							continueSubjectCorrect(datatype, mId, "", upid,
									second, from);

							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}

					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext,
							R.string.pre_apply_correct_tip));
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,
							R.string.ok));
					dialog.setSecoundText(HardWare.getString(mContext,
							R.string.cancel));
				} else {
					int datatype;

					if (1418 == mType)
						datatype = 1420;
					else
						datatype = 1421;

					// Same apply as the dialog's OK button, sent at once because the sheet is
					// finished.
					continueSubjectCorrect(datatype, mId, "", upid, second,
							from);
				}
			}
		});
	}

	@Override
	public void getList(String page) {
		// Uses mType as the request type, so the result returns to onSearchFinised with type
		// mType.
		getPreCorrect(mType, mId, page, upid);
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(this.getString(R.string.correct));
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object obj) {
		// Operate type 13 is the only one handled; every other type is ignored.
		if (13 == operateType) {
			final TeacherIndexInfo info = (TeacherIndexInfo) obj;

			if (!isfinished) {

				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

					@Override
					public boolean onClickFirstBtn() {

						try {

							UserInfo teacher = info.getUserInfo();
							int datatype;

							if (1418 == mType)
								datatype = 1420;
							else
								datatype = 1421;

							// With no user info on the row nothing is sent, and exceptions are
							// printed so the dialog still returns true.
							if (teacher != null) {
								continueSubjectCorrect(
										datatype,
										mId,
										info.getUserInfo().getUserId(), upid,
										second, from);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}

				};
				dialog.show();
				dialog.setTitleStr(HardWare.getString(mContext,
						R.string.pre_apply_correct_tip));
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.ok));
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.cancel));

			} else {
				try {

					UserInfo teacher = info.getUserInfo();
					int datatype;

					if (1418 == mType)
						datatype = 1420;
					else
						datatype = 1421;

					if (teacher != null) {
						continueSubjectCorrect(datatype, mId, info
								.getUserInfo().getUserId(), upid, second, from);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> beyond) {

	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		// A missing "datatype" extra falls back to 1418.
		mType = intent.getIntExtra("datatype", 1418);
		upid = intent.getStringExtra("upid");
		second = intent.getStringExtra("second");
		from = intent.getStringExtra("from");
	}

	@Override
	protected void onSearchFinised(int type, int arg, Object obj) {
		try {
			// Type 1000 results come only from testModel requests.
			if (1000 == type) {
				ModelTestSheetAgent agent = DataProvider.getInstance(mContext)
						.getModelTestSheetAgent((String) obj);
				showContents((ListPageAble<?>) agent.getCurData(),
						agent.hasError());
			} else if (1418 == type
					|| 1419 == type) {

				// Hidden first, so a non-empty result leaves it hidden.
				btn_apply_correct_no_atten.setVisibility(View.GONE);

				TeacherIndexSheetAgent agent = DataProvider.getInstance(
						mContext).getTeacherIndexSheetAgent((String) obj);
				showContents((ListPageAble<?>) agent.getCurData(),
						agent.hasError());

				TeacherIndexSheetInfo sheet = (TeacherIndexSheetInfo) agent
						.getCurData();

				// isfinished tracks the latest loaded sheet and stays false when none was
				// returned.
				isfinished = null != sheet && sheet.isFinish();

				// sheet是否有值

				if (null != sheet && sheet.size() <= 0) {
					// An empty sheet shows the no-attention view and hides the fail view.
					btn_apply_correct_no_atten.setVisibility(View.VISIBLE);
					hideFailView();
				}

			} else if (1420 == type
					|| 1421 == type) {// 选老师，然后确认

				// Hides the fail view for both success and error replies to an apply.
				hideFailView();

				BaseInfo base = (BaseInfo) obj;

				// Error code "0" counts as success; any other code, null included, takes the toast
				// branch.
				if ("0".equals(base.getErrCode())) {
					// Sends HasApplyCorrect so other screens can react to the apply.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.HasApplyCorrect);

					final GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, null);

					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						@Override
						public void onDialogCallback(boolean refresh,
								Object obj) {

							// Dismissing fires the OnDismissListener below, which reloads the
							// list.
							dialog.dismiss();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Reloads from page "1", so the list and isfinished reflect the new
							// apply.
							getList("1");
						}
					});
					dialog.show();
					dialog.setMessage(base.getMsg());
					dialog.setButtonVisiable(View.VISIBLE, View.GONE,
							View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,
							R.string.i_know));
					dialog.hideTitle();

				} else {
					// Shows the server message when Validator accepts it, otherwise the generic
					// network error string.
					if (Validator.isEffective(base.getMsg()))
						HardWare.ToastShort(mContext, base.getMsg());
					else
						HardWare.ToastShort(mContext,
								R.string.netserver_exeception);
				}

			}
		} catch (Exception e) {
			// Any exception from the casts or views is printed and swallowed, leaving the screen
			// as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns true for the four list and apply types only, so type 1000 requests get no dialog
		// from the base class.
		if (1418 == msg.arg1
				|| 1419 == msg.arg1
				|| 1420 == msg.arg1
				|| 1421 == msg.arg1)
			return true;
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		// Uses the same four types as showDialog, so each dialog opened for a request is closed
		// when its reply arrives.
		if (1418 == msg.arg1
				|| 1419 == msg.arg1
				|| 1420 == msg.arg1
				|| 1421 == msg.arg1)
			return true;

		return false;
	}

	/**
	 * Posts a type 1000 request with no page or id, whose reply is shown through
	 * getModelTestSheetAgent.
	 */
	public void testModel() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "TestData start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1000);
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getPreCorrect(int datatype, String id, String page,
			String upid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherIndex start");
		MapCache mapArgs = new MapCache();
		// The key joins mKey and the type, for example "<mKey>@1418", and onSearchFinised receives
		// it as obj to look up the sheet agent.
		mapArgs.put("MapKey", mKey + "@" + datatype);
		mapArgs.put("DataType", datatype);

		mapArgs.put("page", page);
		mapArgs.put("id", id);
		mapArgs.put("upid", upid);

		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Posts an apply request; its reply arrives as BaseInfo with type 1420 or 1421.
	 */
	private void continueSubjectCorrect(int datatype, String id, String turid,
			String upid, String second, String from) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + datatype);
		mapArgs.put("DataType", datatype);

		mapArgs.put("id", id);

		// turid and from are added only when Validator accepts them, while upid and second are
		// always put, even when null.
		if (Validator.isEffective(turid)) {
			mapArgs.put("turid", turid);
		}
		if (Validator.isEffective(from)) {
			mapArgs.put("from", from);
		}
		mapArgs.put("upid", upid);
		mapArgs.put("second", second);

		mapArgs.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
