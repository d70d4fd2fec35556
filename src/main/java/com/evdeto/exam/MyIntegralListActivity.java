/*
 * Shows the user's points balance above a paged history list that can be filtered to all, earned
 * or spent entries, plus a help dialog. Tab clicks and base-class paging both go through
 * getIntegral, which posts a request to the application handler. Replies come back in
 * onSearchFinised, dispatched by route. A history reply updates integral, ratio and hint, then
 * fills the list. Help text is requested once in init and kept in mIntroDialog; the title-bar
 * button either shows it or asks for it again.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyIntegralSheetAgent;
import com.evdeto.exam.info.MyIntegralSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class MyIntegralListActivity extends GenListActivity {
	private GenIntroDialog mIntroDialog;
	/**
	 * Set when the help button is pressed before any help text has arrived, so the next successful
	 * help reply opens the dialog; it is cleared once the dialog is shown.
	 */
	private boolean mShowTipsOnResult;
	private TextView mTv_integral, mTv_tip, mTv_all, mTv_get, mTv_pay;
	private GenCellSimpleView mGcsv_change;
	/**
	 * Holds one of the IntegralType values; it is appended to the request MapKey and checked again
	 * when a reply arrives.
	 */
	private int integraType = 0; // 0 : all, 1 : get, 2 : pay
	/**
	 * integral, ratio and hint hold the last values from an accepted sheet reply and are passed
	 * unchanged to the conversion screen; until then they keep these initial values.
	 */
	private int integral = 0;
	private int ratio = 100;
	private String hint = "";

	public interface IntegralType {
		public final static int All = 0;
		public final static int Get = 1;
		public final static int Pay = 2;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 214;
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
		View v_top = inflater.inflate(R.layout.myintegral_top, null);
		mTv_integral = (TextView) v_top.findViewById(R.id.tv_integral);
		mTv_tip = (TextView) v_top.findViewById(R.id.tv_tip);

		mGcsv_change = (GenCellSimpleView) v_top.findViewById(R.id.gcsv_change);

		mTv_all = (TextView) v_top.findViewById(R.id.tv_all);
		mTv_get = (TextView) v_top.findViewById(R.id.tv_get);
		mTv_pay = (TextView) v_top.findViewById(R.id.tv_pay);
		// All starts selected to match integraType's initial value of 0. The get tab's background
		// is reset because it is the only tab that is given a colour when selected.
		mTv_all.setSelected(true);
		mTv_get.setSelected(false);
		mTv_pay.setSelected(false);
		mTv_get.setBackgroundColor(getResources().getColor(R.color.color_transparent));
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
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int holderId, long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int holderId, long id, Object info) {
		return false;
	}

	@Override
	protected void setListener() {
		super.setListener();
		mGcsv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A balance below 100 only shows a toast; for example 99 never opens the
				// conversion screen. Since integral starts at 0, conversion stays blocked until a
				// reply has set the balance.
				if (integral < 100) {
					HardWare.ToastShort(mContext, R.string.pre_change2point_tip);
				} else {
					Intent intent = new Intent(mContext, Integral2PointActivity.class);
					intent.putExtra("integral", integral);
					intent.putExtra("ratio", ratio);
					intent.putExtra("hint", hint);
					startActivity(intent);
				}
			}
		});
		mTv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing; otherwise selection
				// moves to this tab and the list reloads from page "1" for the new type.
				if (!mTv_all.isSelected()) {
					mTv_get.setBackgroundColor(getResources().getColor(R.color.color_transparent));
					mTv_all.setSelected(true);
					mTv_get.setSelected(false);
					mTv_pay.setSelected(false);
					integraType = IntegralType.All;
					getIntegral(integraType, "1");
				}
			}
		});
		mTv_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mTv_get.isSelected()) {
					mTv_all.setSelected(false);
					mTv_get.setSelected(true);
					mTv_pay.setSelected(false);
					// Only the get tab gets a highlight colour; the other two tabs reset it to
					// transparent when they take over.
					mTv_get.setBackgroundColor(getResources().getColor(R.color.color_8));
					integraType = IntegralType.Get;
					getIntegral(integraType, "1");

				}
			}
		});
		mTv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mTv_pay.isSelected()) {
					mTv_get.setBackgroundColor(getResources().getColor(R.color.color_transparent));
					mTv_all.setSelected(false);
					mTv_get.setSelected(false);
					mTv_pay.setSelected(true);
					integraType = IntegralType.Pay;
					getIntegral(integraType, "1");
				}
			}
		});
	}

	@Override
	public void getList(String page) {
		// Refresh and load-more from the base list reuse whichever filter tab is currently
		// selected.
		getIntegral(integraType, page);
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.my_integral));
		tb_titlebar.setRightOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cached dialog is shown only if its data has error code "0"; otherwise the tips
				// are requested again. With no dialog yet, the flag makes the coming reply open
				// it.
				if (mIntroDialog != null) {
					DialogTipsInfo info = (DialogTipsInfo) mIntroDialog.getData();
					if ("0".equals(info.getErrCode())) {
						showDialogTips(info);
					} else {
						getDialogTips(8);
					}
				} else {
					mShowTipsOnResult = true;
					getDialogTips(8);
				}
			}
		}, R.drawable.icon_wenhao);

		// This startup request opens the dialog on reply only if the stored first-show flag is set
		// or the button was pressed meanwhile.
		getDialogTips(8);
	}

	private void showDialogTips(DialogTipsInfo info) {
		mIntroDialog.show();
		// Title and intro arrive as HTML strings and are rendered with Html.fromHtml; the intro is
		// placed in the dialog's scroll view, left-aligned.
		mIntroDialog.setTitleStr(Html.fromHtml(info.getTitle()));
		if (GenConstant.DEBUG)
			Log.d(TAG, "title : " + info.getTitle());
		mIntroDialog.setMessageInScrollView(Html.fromHtml(info.getIntro()));
		mIntroDialog.setMessageGravity(Gravity.LEFT);
	}

	private void getDialogTips(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getDialogTips start");
		MapCache mapArgs = new MapCache();
		// The key ends in 1007, the route that onSearchFinised handles as a help-tips reply.
		mapArgs.put("MapKey", "" + mKey + "@" + 1007);
		mapArgs.put("DataType", Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemOperate(int opFlag, int mHolderType, Object extra) {
	}

	@Override
	public void onListOtherCallback(int message, int arg1, int arg2, Object extra) {
		switch (message) {
		case MessageConstant.NotifyDataSetChanged:
			// Only a point price change reloads the list from page "1"; other data-changed notices
			// are ignored.
			if (Constant.ChangedType.PointPriceChanged == arg1) {
				getList("1");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listContainer) {
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void onSearchFinised(int route, int arg1, Object object) {
		try {
			if (1431 == route) {
				// A reply for a tab that is no longer selected is ignored.
				if (!("" + mKey + "@" + 1431 + integraType).equals(object)) {
					return;
				}
				// For this route the reply object is the request's MapKey string, which is used to
				// look up the agent holding the parsed sheet.
				MyIntegralSheetAgent agent = DataProvider.getInstance(mContext).getMyIntegralSheetAgent((String) object);
				MyIntegralSheetInfo sheet = (MyIntegralSheetInfo) agent.getCurData();
				// Header fields change only for error codes "0" or "1". The list is passed to
				// showContents for every code, with agent.hasError() telling the base class about
				// failure.
				if ("0".equals(sheet.getErrCode()) || "1".equals(sheet.getErrCode())) {
					integral = sheet.getCount();
					ratio = sheet.getPerpoint();
					hint = sheet.getHint();
					mTv_integral.setText(integral + "");
					mTv_tip.setText(hint);
				}
				showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
			} else if (1007 == route) {
				DialogTipsInfo dialogInfo = (DialogTipsInfo) object;
				if ("0".equals(dialogInfo.getErrCode())) {
					// The dialog object is built from the first successful reply only; later
					// replies reuse it, though showDialogTips still sets title and text from the
					// newest data.
					if (mIntroDialog == null) {
						mIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, dialogInfo);
					}
					// Once shown, the stored first-show flag is set to false, so automatic display
					// happens only while that flag is still true.
					if (mShowTipsOnResult || GenConfigure.getIsRankDetailFirstShow(mContext)) {
						mShowTipsOnResult = false;
						showDialogTips(dialogInfo);
						GenConfigure.setRankDetailFirstShow(mContext, false);
					}
				}
			}

		} catch (Exception e) {
			// A failed cast or missing data in either branch ends here; the exception is printed
			// and the screen is left as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	private void getIntegral(int type, String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getIntegral start");
		MapCache mapArgs = new MapCache();
		// The key is mKey, "@", 1431 and the type; for example, type 2 gives a key ending in
		// "@14312". onSearchFinised rebuilds this string with the current integraType, so only the
		// selected tab's reply matches.
		mapArgs.put("MapKey", "" + mKey + "@" + 1431 + type);
		mapArgs.put("DataType", Constant.DataType.GetMyIntegral);
		mapArgs.put("page", page);
		mapArgs.put("type", type + "");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
