/*
 * Shows the details of one tutorial booking, identified by the "Clid" extra, and lets the user pay
 * for it or cancel it. Each action posts a MapCache request to the application handler, carrying a
 * DataType and this activity's mHandler as the callback. onSearchFinised then handles the reply by
 * that DataType. Paying runs in stages: a preorder request opens a PayTypeDialog; a CategoryInfo
 * arriving in onOtherCallback with what 120 picks a point order or a coupon order; the reply to
 * either marks the pay button as paid. The info field set by the detail reply feeds the cancel
 * dialog, so cancelling relies on that reply having arrived first.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.teacher.info.TutorialDetailInfo;
import com.evdeto.user.BuyPointActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class TutorDetailActivity extends GenFragmentActivity {
	/**
	 * mClid is sent in every request this screen makes; mPoint is passed on to BuyPointActivity
	 * and is parsed as a double only in the debug log.
	 */
	private String mClid,mPoint;
	/**
	 * Stays null until the detail reply is handled; the cancel dialog reads its cancel message and
	 * passes it as dialog data.
	 */
	private TutorialDetailInfo info;
	private TextView tv_submsg,tv_desc,tv_desc_value;
	private LinearLayout ll_content;
	private Button btn_paynow,btn_cancel;
	
	private GenPayDialog mPayDialog;
	
	protected View findViews() {
		tv_submsg = (TextView) findViewById(R.id.tv_submsg);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc_value = (TextView) findViewById(R.id.tv_desc_value);
		btn_paynow = (Button) findViewById(R.id.btn_paynow);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		return null;
	}
	protected int getLayoutResID() {
		return R.layout.teacher_tutor_detail;
	}
	protected void getIntentData(Intent intent) {
		mClid = intent.getStringExtra("Clid");
		mPoint = intent.getStringExtra("point");
	}
	/**
	 * The screen starts empty; it is filled in when the detail reply reaches onSearchFinised.
	 */
	protected void init() {
		getTutorialDetail(mClid);
	}
	protected void setListener() {
		btn_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Paying does not order directly: the preorder reply supplies the list of pay
            	// types shown in a PayTypeDialog.
            	getClassPreorder(mClid);
            }
		});
		 
		btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The first button confirms and sends the cancel request; the second does nothing
            	// beyond returning true.
            	GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, info){
      				@Override
      				public boolean onClickFirstBtn() {
      					cancelTutorial(mClid);
      					return true;
      				}

      				@Override
      				public boolean onClickSecondBtn() {
      					return true;
      				}
      			};
      			dialog.show();
      			
      			dialog.setTitleStr(getString(R.string.alert));
      			dialog.setMessage(Html.fromHtml(info.getCancelMsg()));
      			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
      			dialog.setFirstText(getString(R.string.cancel_lession));
      			dialog.setSecoundText(getString(R.string.not_cancel_lession));
            	
            }
		});
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	protected boolean closeDialog(Message msg) {
		return false;
	}

	protected void onSearchFinised(int dataType, int extra, Object result) {
		if (Constant.DataType.GetTutorialDetail == dataType) {
			info = (TutorialDetailInfo) result;
			// A non-"0" error code is reported through ToastShortAndJump, but the fields below are
			// still filled from the same info.
			if (!"0".equals(info.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, info);
			}
			tb_titlebar.setTitle(getString(R.string.you_had_apply));
			tv_submsg.setText(info.getSubMsg());
			List<BaseArrayInfo> list = info.getArrays();
			// With a null or empty array, the cells, description and buttons keep whatever they
			// showed before.
			if (null == list || list.size() == 0) {
				return;
			}
			ll_content.removeAllViews();
			// Every entry except the last becomes a cell. For example, with 4 entries, indices 0
			// to 2 are candidate cells and index 3 fills tv_desc and tv_desc_value.
			int size = list.size();
			// the last entry is shown separately as the description
			for (int i = 0; i < size - 1; i++) {
				// Entries whose value is not effective produce no cell, so the list can show fewer
				// rows than size - 1.
				if(Validator.isEffective(list.get(i).getValue())){
					GenCellView cell_item = (GenCellView) LayoutInflater.from(mContext).inflate(R.layout.cellview_item, null);
					cell_item.initView("", 0, list.get(i).getKey(), false, "", null, 0);
					cell_item.setTextValue(Html.fromHtml(list.get(i).getValue()));
					// Only the entry with this exact key gets marquee scrolling, so its long value
					// scrolls instead of being cut off.
					if("已预约同学".equals(list.get(i).getKey())){
						cell_item.setMarquee(true);
					} 
					ll_content.addView(cell_item);
				} 
			}
			tv_desc.setText(list.get(size - 1).getKey());
			tv_desc_value.setText(list.get(size - 1).getValue());
			// Order status 0 enables paying. Status 1 also relabels the button as paid. Any other
			// status leaves it disabled with its old label.
			btn_paynow.setEnabled( info.getOrderstatus() == 0 ? true : false);
			if(1==info.getOrderstatus()){
				btn_paynow.setText(getResources().getString(R.string.payed));
			}
			btn_cancel.setEnabled(info.canCancel());
			HardWare.getInstance(mContext).sendMessage(MessageConstant.UpdateData);
		}else if(Constant.DataType.CancelTutorial == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
			// Only a successful cancel broadcasts UpdateData and closes the screen; on failure the
			// toast is shown and the user stays here.
			if("0".equals(base.getErrCode())){
				HardWare.getInstance(mContext).sendMessage(MessageConstant.UpdateData);
				finish();
			}
		}else if(Constant.DataType.ClassPreorder == dataType){
			PreorderInfo preorderInfo = (PreorderInfo) result;
			if("0".equals(preorderInfo.getErrCode())){
				// The dialog is given this activity's handler and the pay-type list from the
				// preorder reply.
				PayTypeDialog payTypeDialog = new PayTypeDialog(mContext, this.mHandler, R.style.Dialog_Fullscreen, Gravity.CENTER, preorderInfo.getList());
				payTypeDialog.show();
			}else{
				HardWare.ToastShortAndJump(mContext, preorderInfo);
			}
		}else if(1153 == dataType){
			BaseInfo base = (BaseInfo) result;
			if("0".equals(base.getErrCode())){
				btn_paynow.setEnabled(false);
				btn_paynow.setText(getResources().getString(R.string.payed));
			}else{
				HardWare.ToastShortAndJump(mContext, base);
			}
			
		}else if(dataType == 1518){
			BaseInfo base = (BaseInfo) result;
			if("0".equals(base.getErrCode())){
				btn_paynow.setEnabled(false);
				btn_paynow.setText(getResources().getString(R.string.payed));
			}else{
				HardWare.ToastShortAndJump(mContext, base);
			}
			getTutorialDetail(mClid);
		}
	}
	protected void onOtherCallback(int what, int extra1, int extra2, Object result) {
		if(120 == what){
			CategoryInfo categoryInfo = (CategoryInfo) result;
			// The category id is parsed as an int, so a non-numeric id throws
			// NumberFormatException. Only 1 and 2 lead anywhere.
			int type = Integer.valueOf(categoryInfo.getId());
			
			if(GenConstant.DEBUG){
				Log.e("jb", "课币"+Double.valueOf(mPoint)+"100");
			}

			switch (type) {
			case 1:
				// Type 1: a non-empty NoneMsg blocks the order and offers to open BuyPointActivity
				// with mPoint. An empty NoneMsg places the order at once with origin 1.
				if(Validator.isEffective(categoryInfo.getNoneMsg())){
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
						@Override
						public boolean onClickFirstBtn() {
							Intent intent = new Intent(mContext,BuyPointActivity.class);
							intent.putExtra("point", mPoint);
							mContext.startActivity(intent);
							return true;
						}

						@Override
						public boolean onClickSecondBtn() {
							dismiss();
							return true;
						}
					};
					dialog.show();
					
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					dialog.setTitleStr("提示");
					if( Validator.isEffective(categoryInfo.getNoneMsg())){
						dialog.setMessage(categoryInfo.getNoneMsg());
					}else{
						dialog.setMessage("课币不足，请去购买");
					}
					
					dialog.setFirstText(mContext.getString(R.string.ok));
					dialog.setSecoundText(mContext.getString(R.string.cancel));
				}else{
					putClassOrder(mClid, 1);
				}
				break;
				
			case 2:
				// Type 2: a non-empty NoneMsg is shown in a one-button dialog and no order is
				// sent. Otherwise the coupon order is placed with origin 1.
				if(Validator.isEffective(categoryInfo.getNoneMsg())){
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null){
						@Override
						public boolean onClickFirstBtn() {
							dismiss();
							return true;
						}
					};
					dialog.show();
					dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
					dialog.setTitleStr(getString(R.string.scanty_ccpupons));
					dialog.setTitleSize(17);
					dialog.setMessage(Html.fromHtml(categoryInfo.getNoneMsg()));
					dialog.setFirstText(mContext.getString(R.string.ok));
					
				}else{
					putClassCcouponOrder(mClid,1);
				}
				break;
				
			default:
				break;
			}
			
		}
	}

	/**
	 * Every request helper here follows one pattern: MapKey is mKey@number, plus DataType, clid
	 * and mHandler as Callback, posted as RequireData to the application handler. The reply
	 * returns to onSearchFinised under the same DataType.
	 */
	private void getTutorialDetail(String clid) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "getTutorialDetail start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1092);
		mapArgs.put("DataType", Constant.DataType.GetTutorialDetail);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void cancelTutorial(String clid) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "cancelTutorial start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1094);
		mapArgs.put("DataType", Constant.DataType.CancelTutorial);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getClassPreorder(String clid) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "getClassPreorder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1152);
		mapArgs.put("DataType", Constant.DataType.ClassPreorder);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The DataType literal 1153 must match the literal checked in onSearchFinised; changing one
	 * without the other leaves the reply unhandled.
	 */
	private void putClassOrder(String clid,int origin) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "putClassOrder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1153);
		mapArgs.put("DataType", 1153);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", origin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Same pattern as putClassOrder, using 1518, which onSearchFinised also checks literally.
	 */
	public void putClassCcouponOrder( String clid ,int orgin) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "putClassCcouponOrder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1518);
		mapArgs.put("DataType", 1518);
		mapArgs.put("clid", clid);
		mapArgs.put("origin", orgin);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
