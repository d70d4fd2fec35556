/*
 * Drives a screen for buying points, optionally with a quick register-or-login step. It reads a
 * requested point count and a quick flag from the intent, then init requests a pay-method sheet
 * (data type 1150); onSearchFinised uses that sheet to fill in the price, the discount grid and
 * the account fields. A PayPointFragment hosted in fl_pay reads the amount, discount id, account,
 * password and mode flag back from this activity, through the listener that setListener attaches.
 * Picking a discount in the grid switches to discount mode and locks the count picker. The static
 * handler lets other code close this screen with ACTIVITY_CLOSE.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.user.info.DiscountInfo;
import com.evdeto.user.info.PayMethodSheetInfo;
import com.evdeto.user.info.PointGroupInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.SmartTextWatcher;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenNumberPicker;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class BuyPointActivity extends GenFragmentActivity{
	LinearLayout lL_buy_point_info;
	TextView tv_group;
	TextView tv_price;
	GenNumberPicker gnp_count;
	private GenGridView ggv_coupon;
	
	private ImageView img_register_sel;
	private TextView tv_register;
	private TextView tv_register_tip;
	private EditText et_register_account;
	private ImageView img_del_register_account;
	private EditText et_register_psd;
	private ImageView img_del_register_psd;
	
	private ImageView img_login_sel;
	private TextView tv_login;
	private TextView tv_login_tip;
	private EditText et_login_account;
	private ImageView img_del_login_account;
	private EditText et_login_psd;
	private ImageView img_del_login_psd;
	private LinearLayout ll_register_login;
	
	PayPointFragment mPayFragment;

	/**
	 * Requested point count, rounded up from the intent. It becomes the picker's default and, in
	 * quick mode, its minimum.
	 */
	int mPoint=1;
	/**
	 * "0" means a normal purchase. findViews shows the register/login block only for "1", while
	 * init treats any value other than "0" as quick.
	 */
	String mQuick = "0";
	
	GenListAdapter mAdapter;
	PointGroupInfo mGroup;
	/**
	 * Shared through getHandler. onDestroy clears it only while it still points at this instance's
	 * handler, so a newer instance's handler is kept.
	 */
	private static Handler handler;
	private Handler myHandler;

	List<DiscountInfo> mDiscountList;
	DiscountInfo mDiscountInfo;
	/**
	 * When true, calculate and the fragment listener take the total from mDiscountInfo and ignore
	 * the picker.
	 */
	boolean isDiscount = false;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_buypoint;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// round a fractional point count up
		double point = intent.getDoubleExtra("point",1);
		// Truncates toward zero, and the next check adds one if anything was cut off: 4.2 gives 4
		// then 5, while 3.0 stays 3.
		mPoint =(int) point;
		if(point-mPoint>0){
			mPoint++;
		}
		mQuick = intent.getStringExtra("quick");
		// A missing or ineffective extra falls back to the normal, non-quick mode.
		if(!Validator.isEffective(mQuick)){
			mQuick = "0";
		}
	}

	@Override
	protected View findViews() {
		ll_register_login = (LinearLayout)findViewById(R.id.ll_register_login);
		
		img_register_sel = (ImageView) findViewById(R.id.img_register_sel);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register_tip = (TextView) findViewById(R.id.tv_register_tip);
		et_register_account = (EditText) findViewById(R.id.et_register_account);
		img_del_register_account = (ImageView) findViewById(R.id.img_del_register_account);
		et_register_psd = (EditText) findViewById(R.id.et_register_psd);
		img_del_register_psd = (ImageView) findViewById(R.id.img_del_register_psd);

		img_login_sel = (ImageView) findViewById(R.id.img_login_sel);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login_tip = (TextView) findViewById(R.id.tv_login_tip);
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		img_del_login_account = (ImageView) findViewById(R.id.img_del_login_account);
		et_login_psd = (EditText) findViewById(R.id.et_login_psd);
		img_del_login_psd = (ImageView) findViewById(R.id.img_del_login_psd);

		lL_buy_point_info = (LinearLayout) findViewById(R.id.lL_buy_point_info);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_price = (TextView) findViewById(R.id.tv_price);
		gnp_count = (GenNumberPicker) findViewById(R.id.gnp_count);
		ggv_coupon = (GenGridView) findViewById(R.id.ggv_coupon);

		// This is the non-discount style. onOtherCallback switches it to shape_re_r5_c11 when a
		// discount is picked, and the info block's click listener restores it.
		lL_buy_point_info.setBackgroundResource(R.drawable.shape_re_r5_ct16_3px);

		if("1".equals(mQuick)){
			ll_register_login.setVisibility(View.VISIBLE);
		}else{
			ll_register_login.setVisibility(View.GONE);
		}

		// The fragment is created here because setListener attaches its pay listener to
		// mPayFragment, so findViews must run first. A failed commit is only printed, and the
		// fragment object stays assigned.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mPayFragment = new PayPointFragment();
		transaction.add(R.id.fl_pay, mPayFragment);
		try{
			transaction.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setListener() {
		// The icon and its label both toggle the same selected state. selectedRegisterAccount then
		// clears the login option, so at most one of the two is selected.
		img_register_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_register_sel.setSelected(!img_register_sel.isSelected());
				selectedRegisterAccount();
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_register_sel.setSelected(!img_register_sel.isSelected());
				selectedRegisterAccount();
			}
		});

		img_login_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_login_sel.setSelected(!img_login_sel.isSelected());
				selectedLoginAccount();
			}
		});
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_login_sel.setSelected(!img_login_sel.isSelected());
				selectedLoginAccount();
			}
		});

		// Each of the four account and password fields gets a SmartTextWatcher built with 12 and
		// the out_of_limit_num toast text.
		SmartTextWatcher textWatcher = new SmartTextWatcher(mContext, et_register_account, 12);
		textWatcher.setToastMsg(getString(R.string.out_of_limit_num));
		et_register_account.addTextChangedListener(textWatcher);

		// When focus leaves a non-empty register account, the name goes to the server as a 1053
		// request. onSearchFinised only shows a toast if that check fails.
		et_register_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (!hasFocus) {
					String account = et_register_account.getText().toString();
					if(Validator.isEffective(account)){
						checkNickName(account);
					}
				}
			}
		});
		img_del_register_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_register_account.setText("");
			}
		});
		
		SmartTextWatcher pwdtextWatcher = new SmartTextWatcher(mContext, et_register_psd, 12);
		pwdtextWatcher.setToastMsg(getString(R.string.out_of_limit_num));
		et_register_psd.addTextChangedListener(pwdtextWatcher);

		img_del_register_psd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_register_psd.setText("");

			}
		});

		SmartTextWatcher textloginWatcher = new SmartTextWatcher(mContext, et_login_account, 12);
		textloginWatcher.setToastMsg(getString(R.string.out_of_limit_num));
		et_login_account.addTextChangedListener(textloginWatcher);

		// Only warns, with a toast, when the login account is empty or shorter than 6 characters.
		// Nothing here blocks the payment.
		et_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (!hasFocus) {
					String account = et_login_account.getText().toString();
					if(Validator.isEffective(account)){
						if (account.length() < 6) {
							HardWare.ToastShort(mContext, getString(R.string.input_6_12_char_num_account));
							return;
						}
					}else{
						HardWare.ToastShort(mContext, getString(R.string.input_6_12_char_num_account));
					}
				}
			}
		});
		
		img_del_login_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_login_account.setText("");
			}
		});
		
		SmartTextWatcher pwdlogintextWatcher = new SmartTextWatcher(mContext, et_login_psd, 12);
		pwdlogintextWatcher.setToastMsg(getString(R.string.out_of_limit_num));
		et_login_psd.addTextChangedListener(pwdlogintextWatcher);

		et_login_psd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (!hasFocus) {
					String pwd = et_login_psd.getText().toString();
					if(Validator.isEffective(pwd)){
						if (pwd.length() < 6) {
							HardWare.ToastShort(mContext, R.string.input_6_12_char_pwd);
							return;
						}
					}else{
						HardWare.ToastShort(mContext, R.string.input_6_12_char_pwd);
					}
				}
			}
		});
		
		img_del_login_psd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_login_psd.setText("");
			}
		});

		// In discount mode calculate ignores the count, so picker changes only affect the total in
		// normal mode.
		gnp_count.setOnNumberChangelistener(new GenNumberPicker.OnNumberChangerListener() {
			@Override
			public void onNumberChagner(int number) {
				calculate(number);
			}
		});

		// The fragment pulls these values when it needs them, so they reflect the current fields
		// and selection. In normal mode with the picker at 3, getPointGroup returns "3". In
		// discount mode it returns the discount's amount string, and getBuyPpid returns its pdid.
		mPayFragment.setOnPointPayListener(new PayPointFragment.OnPointPayListener() {
			@Override
			public String getPointGroup() {
				return isDiscount && mDiscountInfo != null ? mDiscountInfo.getAmount() : ""+gnp_count.getValue();
			}
			@Override
			public String getBuyPpid() {
				return isDiscount && mDiscountInfo != null ? mDiscountInfo.getPdid() : "";
			}
			@Override
			public String getAccount() {
				return getUserAccount();
			}
			@Override
			public String getPassWd() {
				return getUserpassword();
			}
			@Override
			public Integer getFlag() {
				return getrlFlag();
			}
		});
		// Only in normal mode can a tap on the info block leave discount mode. It restores the
		// style, unlocks the picker, recalculates from the picker and clears every discount's
		// selection mark.
		if("0".equals(mQuick)){
			lL_buy_point_info.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					lL_buy_point_info.setBackgroundResource(R.drawable.shape_re_r5_ct16_3px);
					gnp_count.setAvailable(true);
					isDiscount = false;
					calculate(gnp_count.getValue());
					if(mDiscountList != null && mDiscountList.size()>0){
						for(DiscountInfo d : mDiscountList){
							d.setSelected(false);
						}
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	/**
	 * Selecting register also deselects login. Deselecting register only resets its own look, so
	 * both options can end up off, which getrlFlag reports as 0.
	 */
	private void selectedRegisterAccount() {
		if(img_register_sel.isSelected()){
			img_register_sel.setImageResource(R.drawable.icon_danxuanti_sel);
			tv_register.setTextColor(getResources().getColor(R.color.color_16));
			img_login_sel.setSelected(false);
			img_login_sel.setImageResource(R.drawable.icon_danxuanti);
			tv_login.setTextColor(getResources().getColor(R.color.color_8));
		}else{
			img_register_sel.setImageResource(R.drawable.icon_danxuanti);
			tv_register.setTextColor(getResources().getColor(R.color.color_8));
		}
	}

	private void selectedLoginAccount() {
		if(img_login_sel.isSelected()){
			img_login_sel.setImageResource(R.drawable.icon_danxuanti_sel);
			tv_login.setTextColor(getResources().getColor(R.color.color_16));
			img_register_sel.setSelected(false);
			img_register_sel.setImageResource(R.drawable.icon_danxuanti);
			tv_register.setTextColor(getResources().getColor(R.color.color_8));
		}else{
			img_login_sel.setImageResource(R.drawable.icon_danxuanti);
			tv_login.setTextColor(getResources().getColor(R.color.color_8));
		}
	}

	/**
	 * When register is not selected, this returns the login field even if login is not selected
	 * either. getUserpassword follows the same rule.
	 */
	private String getUserAccount() {
		return img_register_sel.isSelected() ? et_register_account.getText().toString() : et_login_account.getText().toString();
	}

	private String getUserpassword() {
		return img_register_sel.isSelected() ? et_register_psd.getText().toString() : et_login_psd.getText().toString();
	}

	// 1 = register a new account, 2 = log in to an existing one, 0 = none selected
	private int  getrlFlag() {
		return img_register_sel.isSelected() ? 1 : img_login_sel.isSelected() ? 2 : 0;
	}



	@Override
	protected void onDestroy() {
		// Broadcasts NotifyDataSetChanged with 10000 and 0 as its arguments before the handler is
		// released.
		HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,10000, 0, null);
		if (handler == myHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void init() {
		if("0".equals(mQuick)){
			tb_titlebar.setTitle(getString(R.string.buy_point));
		}else{
			tb_titlebar.setTitle(getString(R.string.quick_buy_point));
		}
		
		// In quick mode the picker is bounded from mPoint to 999 and setEditAvailable(false) is
		// applied.
		if(!"0".equals(mQuick)){
			gnp_count.setMinValue(mPoint);
			gnp_count.setMaxValue(999);
			gnp_count.setEditAvailable(false);
		}
		pointPreorder(mQuick);
		// Stored in both fields so that onDestroy can tell whether the static one still belongs to
		// this instance.
		handler = myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) { }
			}
		};
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// On success the picker is reset to mPoint before the total is calculated. The last-login
		// user is applied before the new user, so when the sheet has both, the register option
		// ends up selected. Each missing user clears its two fields.
		if(1150==dataType){
			PayMethodSheetInfo sheet = (PayMethodSheetInfo)result;
			if("0".equals(sheet.getErrCode())){
				mGroup = sheet.getPointGroup();
				gnp_count.setDefaultValue(mPoint);
				calculate(gnp_count.getValue());

				mPayFragment.initViews(sheet);
				mDiscountList = sheet.getDiscount_list();
				if(mAdapter == null){
					mAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler,
							mImagesNotifyer,272,false,mContext);
					ggv_coupon.setAdapter(mAdapter);
				}
				if(mDiscountList != null && mDiscountList.size()>0){
					ggv_coupon.setVisibility(View.VISIBLE);
					mAdapter.setData(mDiscountList);
					mAdapter.notifyDataSetChanged();
				}else{
					ggv_coupon.setVisibility(View.GONE);
				}

				tv_register_tip.setText(sheet.getRegisterTip());
				tv_login_tip.setText(sheet.getLoginTip());

				ChatUserInfo lastuser = sheet.getLastLoginUser();
				if(lastuser != null){
					img_login_sel.setSelected(true);
					img_register_sel.setSelected(false);
					selectedLoginAccount();
					et_login_account.setText(lastuser.getName());
					et_login_psd.setText(lastuser.getPasswd());
					et_login_psd.requestFocus();
				}else{
					et_login_account.setText("");
					et_login_psd.setText("");
				}
				
				ChatUserInfo newuser = sheet.getNewUser();
				if(newuser != null){
					img_register_sel.setSelected(true);
					img_login_sel.setSelected(false);
					selectedRegisterAccount();
					et_register_account.setText(newuser.getName());
					et_register_psd.setText(newuser.getPasswd());
				}else{
					et_register_account.setText("");
					et_register_psd.setText("");
				}
			}else{
				// A non-zero error code is handled by ToastShortAndJump, with the whole sheet
				// passed to it.
				HardWare.ToastShortAndJump(mContext,sheet);
			}
		}else if(1053==dataType){
			// The 1053 nickname check only shows the server message when the error code is not
			// "0".
			BaseInfo base = (BaseInfo) result;
			if(!"0".equals(base.getErrCode())){
				HardWare.ToastShort(mContext, base.getMsg());
			}
		}
	}

	/**
	 * In normal mode the total is the group's unit price times count. For a group of 10 points
	 * costing 50 and a count of 3, that is 50 / 10 * 3 = 15. Nothing is updated until mGroup has
	 * arrived. In discount mode the total is the discount's amount, whatever the count.
	 */
	private void calculate(int count) {
		if (!isDiscount) {
			if(mGroup != null){
				int num = mGroup.getNumber();
				double price = mGroup.getPrice();
				tv_group.setText(num+getString(R.string.class_point));
				tv_price.setText(getString(R.string.rmb)+DataConverter.PriceDecimalFormat(""+price));
				mPayFragment.setTotalAmount(getString(R.string.rmb)+
						DataConverter.PriceDecimalFormat(""+(price/num*(double)count)));
			}
		} else {
			String title = getString(R.string.rmb);
			if (mDiscountInfo != null) {
				mPayFragment.setTotalAmount(title
						+ DataConverter.PriceDecimalFormat(mDiscountInfo
								.getAmount()));
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		if (MessageConstant.ListItemOperate == what) {
			// arg1 0 is a discount being picked in the grid. The list is also reset and the chosen
			// item marked, so exactly one shows as selected.
			if (arg1 == 0) {
				mDiscountInfo = (DiscountInfo) result;
				if (mDiscountList != null && mDiscountList.size() > 0) {
					lL_buy_point_info.setBackgroundResource(R.drawable.shape_re_r5_c11);
					isDiscount = true;
					gnp_count.setAvailable(false);
					for (DiscountInfo d : mDiscountList) {
						d.setSelected(false);
					}
					mDiscountInfo.setSelected(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// Passes 0 because, once isDiscount is set, calculate does not use the count.
				calculate(0);
			}
		} else if (119 == what) {
			finish();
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

	/**
	 * Asks the application handler for the 1150 pay-method sheet, with the reply routed to
	 * mHandler. The quick check reads the field mQuick but puts the argument; init passes mQuick,
	 * so the two agree.
	 */
	private void pointPreorder(String quick) {
		if (GenConstant.DEBUG) { Log.d(TAG, "pointPreorder start");    }
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1150);
		mapArgs.put("DataType", 1150);
		if(Validator.isEffective(mQuick)){
			mapArgs.put("quick", quick);
		}
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The reply comes back as data type 1053 to onSearchFinised.
	 */
	private void checkNickName(String nickname) {
		if (GenConstant.DEBUG) { Log.d(TAG, "checkNickName start");    }
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1053);
		mapArgs.put("DataType", 1053);
		mapArgs.put("nickname", nickname);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(GenConstant.DEBUG){Log.d(TAG, "requestCode : "+requestCode+" resultCode : "+ resultCode+
				" data : "+ data);}
		if (10 == requestCode) {
			HardWare.getInstance(mContext).sendMessage(119);
		}
	}

	/**
	 * Returns null before init runs and after this instance is destroyed.
	 */
	public static Handler getHandler(){
		return handler;
	}
}
