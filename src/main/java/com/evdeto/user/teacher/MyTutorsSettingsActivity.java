/*
 * Lets a teacher manage home tutoring: a master on/off switch, a price in points, and three time
 * slots, each with its own switch and a row that opens a time editor. Each action builds a
 * MapCache with a MapKey, a DataType and mHandler as the callback, then posts it to the
 * application handler. Replies come back through onSearchFinised and are routed by DataType. The
 * sheet reply fills every view and stores mSheet, oldprice and maxpoint, which the slot rows, the
 * price watcher and exit all read later. Leaving with a changed price asks whether to save first.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeachingTimeAreaAgent;
import com.evdeto.tutorship.info.TeachingTimeAreaInfo;
import com.evdeto.tutorship.info.TeachingTimeAreaSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;

/**
 * mSheet stays null until the first sheet reply, so a slot row tapped before then opens the editor
 * with only its id.
 */
public class MyTutorsSettingsActivity extends GenFragmentActivity {

	RelativeLayout rl_allow;// 接上門課開關
	Button btn_allow;

	LinearLayout rl_oto_detail;// 接上門課細節

	TextView tv_time;// 上門課階梯時間
	EditText et_price;// input point
	TextView tv_price_alert;// point alert

	RelativeLayout rl_mornning;
	TextView tv_mornning;// 早上時段時間
	TextView tv_mornning_data;// 早上時段日期
	Button btn_mornning;// 早上時段開關

	RelativeLayout rl_afternoon;
	TextView tv_afternoon;// 下午時段時間
	TextView tv_afternoon_data;// 下午時段日期
	Button btn_afternoon;// 下午時段開關

	RelativeLayout rl_night;
	TextView tv_night;// 晚上時段時間
	TextView tv_night_data;// 晚上時段日期
	Button btn_night;// 晚上時段開關

	/**
	 * Price from the last sheet reply; exit compares the edited text against it.
	 */
	String oldprice = "";
	/**
	 * Upper price limit; 0 disables both checks because each also requires maxpoint > 0. With
	 * maxpoint 500, typing 600 shows the too-large toast, but with maxpoint 0 any value passes.
	 */
	float maxpoint = 0;

	/**
	 * Replaced on every reload, so it always holds the latest server values.
	 */
	TeachingTimeAreaSheetInfo mSheet;
	/**
	 * Built on the first successful tips reply and reused after that.
	 */
	GenIntroDialog mIntroDialog;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_center_teacher_mytutors;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected View findViews() {
		rl_allow = (RelativeLayout) findViewById(R.id.rl_allow);
		btn_allow = (Button) findViewById(R.id.btn_allow);
		rl_oto_detail = (LinearLayout) findViewById(R.id.rl_oto_detail);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_price = (EditText) findViewById(R.id.et_price);
		tv_price_alert = (TextView) findViewById(R.id.tv_price_alert);

		rl_mornning = (RelativeLayout) findViewById(R.id.rl_mornning);
		tv_mornning = (TextView) findViewById(R.id.tv_mornning);
		tv_mornning_data = (TextView) findViewById(R.id.tv_mornning_data);
		btn_mornning = (Button) findViewById(R.id.btn_mornning);

		rl_afternoon = (RelativeLayout) findViewById(R.id.rl_afternoon);
		tv_afternoon = (TextView) findViewById(R.id.tv_afternoon);
		tv_afternoon_data = (TextView) findViewById(R.id.tv_afternoon_data);
		btn_afternoon = (Button) findViewById(R.id.btn_afternoon);

		rl_night = (RelativeLayout) findViewById(R.id.rl_night);
		tv_night = (TextView) findViewById(R.id.tv_night);
		tv_night_data = (TextView) findViewById(R.id.tv_night_data);
		btn_night = (Button) findViewById(R.id.btn_night);
		return null;
	}

	@Override
	protected void setListener() {
		rl_allow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// btn_allow stays disabled until the SetOtoSwitch reply re-enables it, on success
				// or failure. The request carries no target state; the reply handler inverts the
				// selection itself.
				btn_allow.setEnabled(false);
				setOtoSwitch();
			}
		});
		rl_mornning.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TutorsTimeSettingsActivity.class);
				// Slot ids "1", "2" and "3" match the item ids that the sheet reply uses for
				// morning, afternoon and night.
				intent.putExtra("Id", "1");
				// Without a loaded sheet, only the id is sent, and the editor opens with no day,
				// times or day list.
				if (mSheet != null) {
					TeachingTimeAreaInfo bean = mSheet.getTimeArea("1");
					intent.putExtra("Day", bean.getDay());
					intent.putExtra("Stime", bean.getsTime());
					intent.putExtra("Etime", bean.geteTime());
					intent.putParcelableArrayListExtra("DayList",
							(ArrayList) bean.getDayList());
				}
				// All three rows share request code 2319. onActivityResult reloads the sheet for
				// that code whatever the resultCode, so any edits made in the editor appear here.
				startActivityForResult(intent, 2319);
			}
		});
		btn_mornning.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch and row are flipped locally first. The 1331 reply reloads the sheet,
				// which resets both from the server values.
				btn_mornning.setSelected(!btn_mornning.isSelected());
				rl_mornning.setEnabled(btn_mornning.isSelected());
				setOtoInterval("1");
			}
		});
		rl_afternoon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TutorsTimeSettingsActivity.class);
				intent.putExtra("Id", "2");
				if (mSheet != null) {
					TeachingTimeAreaInfo bean = mSheet.getTimeArea("2");
					intent.putExtra("Day", bean.getDay());
					intent.putExtra("Stime", bean.getsTime());
					intent.putExtra("Etime", bean.geteTime());
					intent.putParcelableArrayListExtra("DayList",
							(ArrayList) bean.getDayList());
				}
				startActivityForResult(intent, 2319);
			}
		});
		btn_afternoon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_afternoon.setSelected(!btn_afternoon.isSelected());
				rl_afternoon.setEnabled(btn_afternoon.isSelected());
				setOtoInterval("2");
			}
		});
		rl_night.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TutorsTimeSettingsActivity.class);
				intent.putExtra("Id", "3");
				if (mSheet != null) {
					TeachingTimeAreaInfo bean = mSheet.getTimeArea("3");
					intent.putExtra("Day", bean.getDay());
					intent.putExtra("Stime", bean.getsTime());
					intent.putExtra("Etime", bean.geteTime());
					intent.putParcelableArrayListExtra("DayList",
							(ArrayList) bean.getDayList());
				}
				startActivityForResult(intent, 2319);
			}
		});
		btn_night.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_night.setSelected(!btn_night.isSelected());
				rl_night.setEnabled(btn_night.isSelected());
				setOtoInterval("3");
			}
		});

		tb_titlebar.setLeftOperationClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns: an over-limit value stays in the field, and the limit is checked
				// again in the exit dialog before any save.
				String newprice = s.toString();
				if (Validator.isEffective(newprice)) {
					float newpoint = DataConverter.parseFloat(newprice);
					if (newpoint > maxpoint && maxpoint > 0) {
						HardWare.ToastShort(mContext,
								R.string.input_change_point_too_large);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.set_my_tutor));
		// Requests the tips content and the tutoring sheet; no view is filled until
		// onSearchFinised receives each reply.
		getDialogTips(7);
		getOtoInfo();
	}

	@Override
	protected void onSearchFinised(int dataType, int searchType, Object obj) {
		if (Constant.DataType.GetDialogTips == dataType) {
			// 指引点点图
			DialogTipsInfo info = (DialogTipsInfo) obj;
			// Any successful reply builds the dialog, but it is shown only while the first-show
			// flag is set; clearing the flag afterwards skips it on later visits.
			if ("0".equals(info.getErrCode())) {
				if (mIntroDialog == null) {
					mIntroDialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen, Gravity.CENTER, info);
				}
				if (GenConfigure.getIsTutorialTipsFirstShow(mContext)) {
					showDialogTips(info);
					GenConfigure.setTutorialTipsFirstShow(mContext, false);
				}
			}
		} else if (Constant.DataType.GetOtoInfo == dataType) {
			// obj is the key string, and the parsed sheet is read from the agent that the data
			// provider keeps for that key.
			TeachingTimeAreaAgent oagent = DataProvider.getInstance(mContext)
					.getTeachingTimeAreaAgent((String) obj);
			mSheet = (TeachingTimeAreaSheetInfo) oagent.getCurData();
			// On failure, the sheet's error info goes to HardWare.ToastShortAndJump and no view
			// changes.
			if ("0".equals(mSheet.getErrCode())) {
				btn_allow.setSelected(mSheet.isSwitchAllow());
				rl_oto_detail
						.setVisibility(mSheet.isSwitchAllow() ? View.VISIBLE
								: View.GONE);
				tv_time.setText(mSheet.getPointKey());
				// The price is set before maxpoint is updated, so the watcher this triggers
				// compares against the previous limit. On the first load that limit is 0 and no
				// warning appears.
				et_price.setText(mSheet.getPoint());
				oldprice = mSheet.getPoint();
				maxpoint = DataConverter.parseFloat((mSheet.getMax_point()));
				tv_price_alert.setText(mSheet.getPointMsg());
				TeachingTimeAreaInfo info = null;
				// Items are matched by id, not position. An item with any other id is ignored, and
				// a slot missing from the sheet keeps its previous texts.
				for (int i = 0; i < mSheet.size(); i++) {
					info = mSheet.getItem(i);
					if ("1".equals(info.getId())) {
						// Label is the slot name, a space, then start and end joined by "~"; for
						// example, sTime 08:00 and eTime 12:00 give the morning text followed by "
						// 08:00~12:00".
						tv_mornning.setText(HardWare.getString(mContext,
								R.string.mornning)
								+ " "
								+ info.getsTime()
								+ "~"
								+ info.geteTime());
						tv_mornning_data.setText(info.getDay());
						btn_mornning.setSelected(info.isStatus());
						// The row is enabled only while its switch is on, so a slot that is
						// switched off does not open the time editor.
						rl_mornning.setEnabled(info.isStatus());
					} else if ("2".equals(info.getId())) {
						tv_afternoon.setText(HardWare.getString(mContext,
								R.string.afternoon)
								+ " "
								+ info.getsTime()
								+ "~"
								+ info.geteTime());
						tv_afternoon_data.setText(info.getDay());
						btn_afternoon.setSelected(info.isStatus());
						rl_afternoon.setEnabled(info.isStatus());
					} else if ("3".equals(info.getId())) {
						tv_night.setText(HardWare
								.getString(mContext, R.string.night)
								+ " "
								+ info.getsTime() + "~" + info.geteTime());
						tv_night_data.setText(info.getDay());
						btn_night.setSelected(info.isStatus());
						rl_night.setEnabled(info.isStatus());
					}
				}
			} else {
				HardWare.ToastShortAndJump(mContext, mSheet);
			}

		} else if (Constant.DataType.SetOtoSwitch == dataType) {
			BaseInfo info = (BaseInfo) obj;
			if ("0".equals(info.getErrCode())) {
				// The reply carries no new state, so success inverts the current selection and
				// shows or hides the detail section to match. On failure the switch keeps its old
				// state.
				btn_allow.setSelected(!btn_allow.isSelected());
				rl_oto_detail.setVisibility(btn_allow.isSelected() ? View.VISIBLE
						: View.GONE);
			}
			btn_allow.setEnabled(true);
		} else if (Constant.DataType.SetOtoPoint == dataType) {
			BaseInfo info = (BaseInfo) obj;
			if (!"0".equals(info.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, info);
			}
			// The screen closes after every save reply, with an error toast first when the save
			// failed.
			finish();
		} else if (Constant.DataType.SetOtoInterval == dataType) {
			BaseInfo info = (BaseInfo) obj;
			if (!"0".equals(info.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, info);
				// A rejected switch also reloads, so the locally toggled state returns to the server's.
				getOtoInfo();
			} else {
				getOtoInfo();
			}
		}
	}

	@Override
	protected void onOtherCallback(int dataType, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	// 返回键处理，提示是否保存信息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is diverted to exit instead of the default handling; every other key goes to the
		// superclass.
		boolean rtn = false;
		if (GenConstant.DEBUG)
			Log.d(TAG, "onKeyDown keycode= " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
			break;
		}
		return rtn;
	}

	// 退出，价格有改动时提示是否保存
	private void exit() {
		final String newprice = et_price.getText().toString();
		// Asks only when both prices are non-empty and differ. For example, oldprice "100" with
		// text "120" opens the dialog, while text "100" or an empty field finishes at once.
		if (Validator.isEffective(oldprice) && Validator.isEffective(newprice)
				&& !newprice.equals(oldprice)) {
			GenIntroDialog exitalert = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

				// 点击是：保存价格
				@Override
				public boolean onClickFirstBtn() {
					// The limit is checked again here; a too-large value only toasts, and the
					// screen stays open.
					float newpoint = DataConverter.parseFloat(newprice);
					if (newpoint > maxpoint && maxpoint > 0) {
						HardWare.ToastShort(mContext,
								R.string.input_change_point_too_large);
					} else {
						// On a valid price the save request is sent, and the screen closes when
						// its reply arrives.
						setOtoPoint(et_price.getText().toString());
					}

					return true;
				}

				// 点击否：不保存直接退出
				@Override
				public boolean onClickSecondBtn() {
					finish();
					return true;
				}

				// 点击取消
				@Override
				public boolean onClickThirdBtn() {
					return true;
				}
			};
			// Title, message and button texts are set after show(), the same order showDialogTips
			// uses.
			exitalert.show();
			exitalert.setTitleStr(HardWare.getString(mContext, R.string.alert));
			exitalert.setMessage("要保存当前内容吗？");
			exitalert.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			exitalert.setFirstText(HardWare.getString(mContext, R.string.yes));
			exitalert.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
			exitalert.setSecoundText(HardWare.getString(mContext, R.string.no));
			exitalert.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
			exitalert.setThirdText(HardWare
					.getString(mContext, R.string.cancel));
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (2319 == requestCode) {
			getOtoInfo();
		}
	}

	private void showDialogTips(DialogTipsInfo info) {
		mIntroDialog.show();
		// Title and intro arrive as HTML and are converted with Html.fromHtml before display.
		mIntroDialog.setTitleStr(Html.fromHtml(info.getTitle()));
		if (GenConstant.DEBUG) {
			Log.d(TAG, "title : " + info.getTitle());
		}
		mIntroDialog.setMessage(Html.fromHtml(info.getIntro()));
		mIntroDialog.setMessageGravity(Gravity.LEFT);
	}

	private void getDialogTips(int tipType) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getDialogTips start");
		}
		MapCache cache = new MapCache();
		// MapKey joins this screen's mKey and a per-request number with "@"; every request builder
		// below follows this pattern with its own number and DataType.
		cache.put("MapKey", mKey + "@" + 1007);
		cache.put("DataType", Constant.DataType.GetDialogTips);
		cache.put("Callback", mHandler);
		cache.put("type", tipType);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * Runs at start, after each slot switch reply, and after the time editor returns.
	 */
	private void getOtoInfo() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetOtoInfo start");
		}
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + 1324);
		cache.put("DataType", Constant.DataType.GetOtoInfo);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	private void setOtoSwitch() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SetOtoSwitch start");
		}
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + 1326);
		cache.put("DataType", Constant.DataType.SetOtoSwitch);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * inid names the slot to toggle; the new switch state itself is not sent.
	 */
	private void setOtoInterval(String inid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SetOtoInterval start");
		}
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + 1331);
		cache.put("DataType", Constant.DataType.SetOtoInterval);
		cache.put("Callback", mHandler);
		cache.put("inid", inid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	private void setOtoPoint(String price) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SetOtoPoint start");
		}
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + 1327);
		cache.put("DataType", Constant.DataType.SetOtoPoint);
		cache.put("Callback", mHandler);
		// The raw field text is sent as the point value, with no parsing or trimming.
		cache.put("point", price);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
}
