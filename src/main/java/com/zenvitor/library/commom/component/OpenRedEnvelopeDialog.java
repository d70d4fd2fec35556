/*
 * Shows a full-screen dialog for a received red envelope: the sender's avatar and nickname, an
 * optional hint, and one of three layouts picked by the type passed in. The open type shows the
 * open button and the view_open_amount block. The finished and expired types show the caller's
 * message, a detail link and the view_amount block. Buttons report back through the caller's
 * Handler: opening dismisses and sends GetIndentifyCode, and the detail link sends
 * NotifyDataSetChanged before launching RedEnvelopeDetailActivity. Views exist only after
 * onCreate, so setOpenText needs the dialog to have been created first.
 */
package com.zenvitor.library.commom.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.redenvelopegreeting.RedEnvelopeDetailActivity;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class OpenRedEnvelopeDialog extends Dialog{

	private TextView tv_hint,tv_name, tv_information,tv_open,tv_open_information,tv_view_detail;
	private LinearLayout ll_open_red_envelope,ll_view_detail;
	private ImageView img_close;
	private View view_amount,view_open_amount,view_open,view_bottom;
	private GenImageCircleView gicv_head;
	protected ImagesNotifyer mImagesNotifyer;
	protected Handler mHandler;
	private ReceivedRedEnvelopeInfo mRedEnvelopeInfo;
	/**
	 * -1 matches no RedEnvelopeType value; the constructor always replaces it.
	 */
	private int mRedEnvelopeType = -1;
	private Context mContext;
	/**
	 * Replaces tv_information's default text for finished and expired envelopes, and only when it
	 * is usable.
	 */
	private String message;
	
	
	public OpenRedEnvelopeDialog(Context context, Handler handler,
			ReceivedRedEnvelopeInfo redEnvelopeInfo, int redEnvelopeType,String msg) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		mImagesNotifyer = new ImagesNotifyer(); 
		// redEnvelopeInfo must not be null, because findViews reads its hint, sender and amount
		// fields unconditionally.
		mRedEnvelopeInfo = redEnvelopeInfo;
		mHandler = handler;
		mRedEnvelopeType = redEnvelopeType;
		this.message = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_red_envelope_dialog);
		findViews();
		setOnListeners();
	}
	
	/**
	 * Must run after setContentView in onCreate, since every lookup targets the dialog's content.
	 */
	private void findViews() {
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		img_close = (ImageView) findViewById(R.id.img_close);
		gicv_head = (GenImageCircleView) findViewById(R.id.gicv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_open_information = (TextView) findViewById(R.id.tv_open_information);
		tv_information = (TextView) findViewById(R.id.tv_information);
		ll_open_red_envelope = (LinearLayout) findViewById(R.id.ll_open_red_envelope);
		tv_open = (TextView) findViewById(R.id.tv_open);
		ll_view_detail = (LinearLayout) findViewById(R.id.ll_view_detail);
		tv_view_detail = (TextView) findViewById(R.id.tv_view_detail);
		view_open = findViewById(R.id.view_open);
		view_open_amount = findViewById(R.id.view_open_amount);
		view_amount = findViewById(R.id.view_amount);
		view_bottom = findViewById(R.id.view_bottom);
		// A missing hint is made INVISIBLE rather than GONE, so it still keeps its space.
		if (Validator.isEffective(mRedEnvelopeInfo.getHint())) {
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(mRedEnvelopeInfo.getHint());
		}else {
			tv_hint.setVisibility(View.INVISIBLE);
		}
		
		showSendUserInfo(mRedEnvelopeInfo.getUserInfo());
		
		showInformationByType();
	}
	
	private void showInformationByType() {
		// Any other type value leaves every block at the layout's defaults.
		if (mRedEnvelopeType == RedEnvelopeType.CanOpen) {
			// 可以拆
			showOpenTypeInformation();
		}else if(RedEnvelopeType.finished == mRedEnvelopeType){
			//已经抢完
			showFinishTypeInformation();
		}else if(RedEnvelopeType.OutDate == mRedEnvelopeType){
			//已经过期
			showOutDateTypeInformation();
		}
	}
	
	private void showOpenTypeInformation(){
		tv_open_information.setVisibility(View.VISIBLE);
		ll_open_red_envelope.setVisibility(View.VISIBLE);
		view_open.setVisibility(View.VISIBLE);
		// view_open_amount is made visible here, but showCanOpenAmountInformation may hide it
		// again when there is nothing to show.
		view_open_amount.setVisibility(View.VISIBLE);
		view_amount.setVisibility(View.GONE);
		ll_view_detail.setVisibility(View.GONE);
		tv_information.setVisibility(View.GONE);
		showCanOpenAmountInformation(mRedEnvelopeInfo.getTodayMsg(),mRedEnvelopeInfo.getTomorrowMsg(), mRedEnvelopeInfo.getNextMsg());
	}
	
	private void showFinishTypeInformation(){
		tv_open_information.setVisibility(View.GONE);
		ll_open_red_envelope.setVisibility(View.GONE);
		view_open.setVisibility(View.GONE);
		view_open_amount.setVisibility(View.GONE);
		view_amount.setVisibility(View.VISIBLE);
		ll_view_detail.setVisibility(View.VISIBLE);
		tv_information.setVisibility(View.VISIBLE);
		// The finished and expired layouts differ only in this text size: 19 here against 16 for
		// expired.
		tv_information.setTextSize(19);
		if (Validator.isEffective(message)) {
			tv_information.setText(message);
		}
		showInValidateAmountInformation(mRedEnvelopeInfo.getTodayMsg(),mRedEnvelopeInfo.getTomorrowMsg(), mRedEnvelopeInfo.getNextMsg());
	}
	
	private void showOutDateTypeInformation(){
		tv_open_information.setVisibility(View.GONE);
		ll_open_red_envelope.setVisibility(View.GONE);
		view_open.setVisibility(View.GONE);
		view_open_amount.setVisibility(View.GONE);
		view_amount.setVisibility(View.VISIBLE);
		ll_view_detail.setVisibility(View.VISIBLE);
		tv_information.setVisibility(View.VISIBLE);
		tv_information.setTextSize(16);
		if (Validator.isEffective(message)) {
			tv_information.setText(message);
		}
		showInValidateAmountInformation(mRedEnvelopeInfo.getTodayMsg(),mRedEnvelopeInfo.getTomorrowMsg(), mRedEnvelopeInfo.getNextMsg());
	}
	
	private void showCanOpenAmountInformation(CategoryInfo todayMsg,CategoryInfo tomorrowMsg,String nextmsg) {
		
		
		// With no today row, no tomorrow row and no usable next text, the amount block is hidden
		// and view_bottom shown instead; if any one of them is present, the block is shown and
		// view_bottom hidden.
		if (todayMsg == null && tomorrowMsg == null && !Validator.isEffective(nextmsg)) {
			view_open_amount.setVisibility(View.GONE);
			view_bottom.setVisibility(View.VISIBLE);
		}else {
			view_open_amount.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.GONE);
			
			// Lookups are scoped to this block, since view_amount is searched for the same ids; a
			// dialog-wide lookup could land in the wrong block.
			TextView tv_today_pre = (TextView) view_open_amount.findViewById(R.id.tv_today_pre);
			TextView tv_today_amount = (TextView) view_open_amount.findViewById(R.id.tv_today_amount);
			TextView tv_today_suffix = (TextView) view_open_amount.findViewById(R.id.tv_today_suffix);
			TextView tv_tomorrow_pre = (TextView) view_open_amount.findViewById(R.id.tv_tomorrow_pre);
			TextView tv_tomorrow_amount = (TextView) view_open_amount.findViewById(R.id.tv_tomorrow_amount);
			TextView tv_tomorrow_suffix = (TextView) view_open_amount.findViewById(R.id.tv_tomorrow_suffix);
			TextView tv_next_turn = (TextView) view_open_amount.findViewById(R.id.tv_next_turn);
			// A null row leaves its three text views at their layout text.
			if (todayMsg != null) {
				tv_today_pre.setText(todayMsg.getName());
				tv_today_amount.setText(todayMsg.getValue());
				tv_today_suffix.setText(todayMsg.getSuffix());
			}
			
			if (tomorrowMsg != null) {
				tv_tomorrow_pre.setText(tomorrowMsg.getName());
				tv_tomorrow_amount.setText(tomorrowMsg.getValue());
				tv_tomorrow_suffix.setText(tomorrowMsg.getSuffix());
			}
			// Set unconditionally, so a null or empty nextmsg still overwrites the next-turn text,
			// for example when only today's row exists.
			tv_next_turn.setText(nextmsg);
		}
	}
	
	private void showInValidateAmountInformation(CategoryInfo todayMsg,CategoryInfo tomorrowMsg,String nextmsg) {
		
		// Unlike the open layout, view_bottom is shown here whether or not any amount row exists.
		view_bottom.setVisibility(View.VISIBLE);
		if (todayMsg == null && tomorrowMsg == null && !Validator.isEffective(nextmsg)) {
			view_amount.setVisibility(View.GONE);
		}else {
			view_amount.setVisibility(View.VISIBLE);
			
			// Same ids as the open block, scoped to view_amount so the expired and finished values
			// land in this copy.
			TextView tv_today_pre = (TextView) view_amount.findViewById(R.id.tv_today_pre);
			TextView tv_today_amount = (TextView) view_amount.findViewById(R.id.tv_today_amount);
			TextView tv_today_suffix = (TextView) view_amount.findViewById(R.id.tv_today_suffix);
			TextView tv_tomorrow_pre = (TextView) view_amount.findViewById(R.id.tv_tomorrow_pre);
			TextView tv_tomorrow_amount = (TextView) view_amount.findViewById(R.id.tv_tomorrow_amount);
			TextView tv_tomorrow_suffix = (TextView) view_amount.findViewById(R.id.tv_tomorrow_suffix);
			TextView tv_next_turn = (TextView) view_amount.findViewById(R.id.tv_next_turn);
			if (todayMsg != null) {
				tv_today_pre.setText(todayMsg.getName());
				tv_today_amount.setText(todayMsg.getValue());
				tv_today_suffix.setText(todayMsg.getSuffix());
			}
			
			if (tomorrowMsg != null) {
				tv_tomorrow_pre.setText(tomorrowMsg.getName());
				tv_tomorrow_amount.setText(tomorrowMsg.getValue());
				tv_tomorrow_suffix.setText(tomorrowMsg.getSuffix());
			}
			tv_next_turn.setText(nextmsg);
		}
	}
	
	private void showSendUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			// A null sender leaves avatar and name at their defaults; otherwise the image is
			// requested through mImagesNotifyer, passing mHandler and a drawable resource.
			mImagesNotifyer.loadShowImage(mHandler, userInfo, gicv_head, R.drawable.bg_yuanhuanchongtu);
			tv_name.setText(userInfo.getNickName());
		}
	}
	
	private void setOnListeners() {
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before signalling, leaving the open action itself to whoever handles
				// GetIndentifyCode on mHandler.
				dismiss();
				HardWare.sendMessage(mHandler, MessageConstant.GetIndentifyCode);
			}
		});
		
		tv_view_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Notifies the caller's handler, then opens the detail screen for this envelope's
				// rbid with type 2, then dismisses.
				HardWare.sendMessage(mHandler, MessageConstant.NotifyDataSetChanged);
				Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
				intent.putExtra("rbid", mRedEnvelopeInfo.getRbid());
				intent.putExtra("type", 2);
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}
	
	/**
	 * @param text 显示拆文字
	 */
	public void setOpenText(String text){
		tv_open.setText(text);
	}
	
	/**
	 * Values compared with mRedEnvelopeType in showInformationByType to pick the layout.
	 */
	public interface RedEnvelopeType{
		/** 可以拆类型*/
		int CanOpen = 0;
		/**已经抢完类型*/
		int finished = 1;
		/**已经过期类型*/
		int OutDate = 2;
	}
	
}
