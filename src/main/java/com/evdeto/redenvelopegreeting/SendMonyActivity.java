/*
 * Runs the screen where the user enters how many red envelopes to send and how much money they
 * hold, checks both against limits from a presave request, and passes the result to
 * SendRedenvelopeActivity once a payment source is chosen. init sets the title by mTid and sends
 * the first request with showDialog false. onSearchFinised stores the returned GreetMaterialInfo,
 * whose count and amount limits the button and text watchers then read. When mTid is 2 the entered
 * amount is a total split across all envelopes. Otherwise it is the amount per envelope, and the
 * total is count times amount.
 */
package com.evdeto.redenvelopegreeting;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.GreetMaterialInfo;
import com.evdeto.redenvelopegreeting.info.MoneyInfo;
import com.evdeto.user.BuyPointActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

public class SendMonyActivity extends GenFragmentActivity {
	
	private EditText et_num;
	private TextView tv_random;
	private TextView tv_amount_title;//金额标题
	private EditText et_amount;//输入金额
	private TextView tv_desc;//一句话描述
	private TextView tv_amount;//全部红包金额 
	private Button btn_packet;
	private TextView tv_hint;//提示信息
	
	/**
	 * Lower bound for one envelope's amount, in yuan as the toast text shows. It is always
	 * compared with a per-envelope value, never with the total.
	 */
	public static final float MinAmount = 0.01f;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.redenvolope_money;
	}

	/**
	 * Envelope type read from the intent, defaulting to 1. A value of 2 selects the luck variant
	 * (luck title, total-amount label, tv_random shown), and anything else is treated as normal.
	 * It is sent as "tid" both in the presave request and to the next screen.
	 */
	int mTid;
	
	// 获取上一级界面传递的数据
	@Override
	protected void getIntentData(Intent intent) {
		mTid = intent.getIntExtra("tid", 1);
	}

	@Override
	protected View findViews() {
		et_num=(EditText) findViewById(R.id.et_num);
		tv_random=(TextView) findViewById(R.id.tv_random);
		tv_amount_title=(TextView) findViewById(R.id.tv_amount_title);
		et_amount=(EditText) findViewById(R.id.et_amount);
		tv_desc=(TextView) findViewById(R.id.tv_desc);
		tv_amount=(TextView) findViewById(R.id.tv_amount);
		btn_packet=(Button) findViewById(R.id.btn_packet);
		tv_hint=(TextView) findViewById(R.id.tv_hint);
		
		return null;
	}

	/**
	 * Set only in onSearchFinised from a presave reply. The listeners below read their count and
	 * amount limits from it.
	 */
	GreetMaterialInfo mGreetMateriaInfo;
	
	@Override
	protected void setListener() {
		btn_packet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取输入的信息并进行判断
				int num=DataConverter.parseInt(et_num.getText().toString());
				// Count must fall within the server's range, inclusive at both ends.
				if(num < mGreetMateriaInfo.getMinCount() 
						|| num > mGreetMateriaInfo.getMaxCount()) {
					HardWare.ToastShort(mContext, "红包个数"+mGreetMateriaInfo.getMinCount()+"~"+mGreetMateriaInfo.getMaxCount()+"个");
					return ;
				}
				float amount=DataConverter.parseFloat(et_amount.getText().toString());
				// For the luck type the entered total is turned into a per-envelope value before
				// the limit check. For example, 10.00 over 4 envelopes gives 2.5, which is tested
				// against MinAmount and getMaxAmount.
				if(2 == mTid) {
					amount=amount / num;//若为拼手气红包， 单个红包金额会为总金额除以个数得出的值
				}
				if(amount < MinAmount || amount > mGreetMateriaInfo.getMaxAmount()) {
					HardWare.ToastShort(mContext, "单个红包金额在"+MinAmount+"~"+mGreetMateriaInfo.getMaxAmount()+"元");
					return ;
				}
				// Sends the request again, now with showDialog true. The payment dialog can only
				// appear later in onSearchFinised, after this reply arrives.
				redEnvPresave("" + mTid, true);
			}
		});
		et_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String numStr = s.toString();
				int num=DataConverter.parseInt(numStr);
				if(num < mGreetMateriaInfo.getMinCount() 
						|| num > mGreetMateriaInfo.getMaxCount()) {
					return ;
				}
				float amount=DataConverter.parseFloat(et_amount.getText().toString());
				if(2 == mTid) {
					amount=amount / num;//若为拼手气红包， 单个红包金额会为总金额除以个数得出的值
				}
				if(amount < MinAmount || amount > mGreetMateriaInfo.getMaxAmount()) {
					return ;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the total shown in tv_amount after every edit to the count. For type 1
				// it is count times unit amount, e.g. 3 and 1.50 give 4.50. For type 2 the entered
				// total is shown unchanged.
				int num=DataConverter.parseInt(et_num.getText().toString());
				double amount=DataConverter.parseDouble(et_amount.getText().toString());
				if (1 == mTid) {
					amount=num * amount;
				}
				tv_amount.setText(""+DataConverter.GetDouble2(amount));
			}
		});
		et_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String amountStr = s.toString();
				// 最多保留两位小数
				if(amountStr.contains(".")) {
					int dotIndex = amountStr.indexOf(".");
					if(dotIndex+3 < amountStr.length()) {
						amountStr = amountStr.substring(0, dotIndex+3);
						et_amount.setText(amountStr);
						et_amount.setSelection(amountStr.length());
					}
				}
				// Count is read fresh from its field, so editing either field re-evaluates the
				// pair.
				int num = DataConverter.parseInt(et_num.getText().toString());//当前输入的红包个数
				float amount = DataConverter.parseFloat(amountStr);//当前输入的金额
				if(2 == mTid) {
					amount=amount / num;//若为拼手气红包， 单个红包金额会为总金额除以个数得出的值
				}
				//判断单个红包最小金额是否大于0.01
				if(amount < MinAmount || amount > mGreetMateriaInfo.getMaxAmount()) {
					return ;
				}
				//判断红包个数是否在范围内
				if(num < mGreetMateriaInfo.getMinCount() 
						|| num > mGreetMateriaInfo.getMaxCount()) {
					return ;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same total display as the count watcher, so tv_amount stays right whichever
				// field changed last.
				int num=DataConverter.parseInt(et_num.getText().toString());
				double amount=DataConverter.parseDouble(et_amount.getText().toString());
				if (1 == mTid) {
					amount=num * amount;
				}
				tv_amount.setText(""+DataConverter.GetDouble2(amount));
			}
		});
	}

	@Override
	protected void init() {
		// Title and amount label follow the type: luck envelopes ask for a total, normal ones for
		// a single amount.
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.color_44));
		if (2 == mTid) {
			tb_titlebar.setTitle(getString(R.string.luck_redenv));
			tv_amount_title.setText(getString(R.string.total_amount));
		} else {
			tb_titlebar.setTitle(getString(R.string.normal_redenv));
			tv_amount_title.setText(getString(R.string.single_red_amount));
		}
		tv_random.setVisibility(2==mTid?View.VISIBLE:View.GONE);
		// First request, without the dialog, to load the limits, description and hint for this
		// type.
		redEnvPresave(""+mTid, false);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if(Constant.DataType.RedEnvPresave == dataType) {
			mGreetMateriaInfo = (GreetMaterialInfo) result;
			// Only an error code of "0" updates the screen; any other reply leaves it as it was.
			if("0".equals(mGreetMateriaInfo.getErrCode())) {
				tv_desc.setText(mGreetMateriaInfo.getDesc());
				tv_hint.setText(mGreetMateriaInfo.getHint());
				//显示选择红包支付
				boolean showDialog=((Boolean) mGreetMateriaInfo.getResult()).booleanValue();
				if(showDialog) {
					List<MoneyInfo> list = new ArrayList<MoneyInfo>();
					list.add(mGreetMateriaInfo.getPointInfo());
					MoneyInfo red = mGreetMateriaInfo.getRedenvInfo();
					// tv_amount holds the total built by the watchers. The red-envelope balance
					// option is enabled only when that total is at most its count, e.g. 10.00
					// against 8 disables it.
					float amount=DataConverter.parseFloat(tv_amount.getText().toString());
					red.setEnable(amount <= red.getCount());
					list.add(red);
					RedenvolopeChoosePayDialog dialog = new RedenvolopeChoosePayDialog(mContext, 
							R.style.Dialog_Fullscreen, list);
					dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						
						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							if(object!=null) {
								final MoneyInfo info = (MoneyInfo) object;
								int num=DataConverter.parseInt(et_num.getText().toString());
								float amount=DataConverter.parseFloat(et_amount.getText().toString());
								// The chosen MoneyInfo's type becomes "zsfrom". Type 1 is checked
								// against its balance here, while type 2 goes straight to the next
								// screen.
								final int zsfrom = info.getType();
								if(1==zsfrom) {
									boolean canPacket = true;
									// Type 1 needs count times unit amount (5 × 2.00 = 10), and
									// type 2 needs the entered total. If either exceeds the
									// balance, a purchase prompt opens instead. For any other
									// mTid, canPacket stays true.
									if(1==mTid) {
										if(num*amount <= info.getCount()) {
											canPacket = true;
										} else {
											canPacket = false;
										}
									}else if(2 == mTid) {
										if(amount <= info.getCount()) {
											canPacket = true;
										} else {
											canPacket = false;
										}
									}
									if(canPacket) {
										Intent intent=new Intent(mContext,SendRedenvelopeActivity.class);
										intent.putExtra("zsfrom", zsfrom);
										intent.putExtra("tid", mTid);
										intent.putExtra("num", num);
										// The next screen always receives the total, so the normal
										// type multiplies here.
										if(1 == mTid) {
											amount=amount * num;
										}
										intent.putExtra("amount", amount);
										startActivity(intent);
										// Closes this screen so going back does not return to the
										// filled form.
										finish();
									}else {
										GenIntroDialog introDialog = new GenIntroDialog(mContext, 
												R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
											@Override
											public boolean onClickFirstBtn() {
												// The first button leads to BuyPointActivity to top
												// up the balance.
												Intent intent = new Intent(mContext, BuyPointActivity.class);
												startActivity(intent);
												return true;
											}
										};
										introDialog.show();
										introDialog.setTitleStr("课币不足，请购买课币。");
										introDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
										introDialog.setFirstText(HardWare.getString(mContext, R.string.buy_point));
										introDialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
										introDialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
									}
									
								} else if(2==zsfrom){
									// No local balance check is made for source type 2; the same
									// extras are built as above.
									Intent intent=new Intent(mContext,SendRedenvelopeActivity.class);
									intent.putExtra("zsfrom", zsfrom);
									intent.putExtra("tid", mTid);
									intent.putExtra("num", num);
									if(1 == mTid) {
										amount=amount * num;
									}
									intent.putExtra("amount", amount);
									startActivity(intent);
									finish();
								}
							}
							
						}
					});
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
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
	 * Builds a MapCache request and posts it to the application handler as RequireData. The reply
	 * comes back to mHandler and reaches onSearchFinised with DataType RedEnvPresave. "tid" and
	 * "showDialog" travel with it as strings and booleans.
	 */
	protected void redEnvPresave(String tid, boolean showDialog) {
		if(GenConstant.DEBUG) {
			Log.d(TAG, "RedEnvPresave start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1509);
		mapArgs.put("DataType", Constant.DataType.RedEnvPresave);
		mapArgs.put("Callback", mHandler);
		
		mapArgs.put("tid", tid);
		mapArgs.put("showDialog", showDialog);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

}
