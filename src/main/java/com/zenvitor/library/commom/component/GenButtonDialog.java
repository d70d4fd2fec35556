/*
 * Gives dialogs a bottom bar of three buttons, each calling an abstract click callback and
 * dismissing the dialog only when that callback returns true. inflaterBottomView inflates the bar,
 * assigns the button fields and wires the clicks. For any gravity other than centered, it also
 * gives the first button a style apart from the other two. Every setter works on those fields, so
 * they need inflaterBottomView to have run first.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evdeto.R;

public abstract class GenButtonDialog extends GenDialog{
	
	/**
	 * Assigned in inflaterBottomView and null until then.
	 */
	protected Button btn_first;
	protected Button btn_second;
	protected Button btn_third;
	/**
	 * Root of the inflated button bar; setBtnsPadding and setButtonVisiable act on it as a whole.
	 */
	private View v_btns;
	
	public GenButtonDialog(Context context, int theme, int gravity, Object info) {
		super(context, theme, gravity, info);
	}
	public GenButtonDialog(Context context, int theme, Object info) {
		super(context, theme, info);
	}
	
	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		v_btns = inflater.inflate(R.layout.general_button3_hor, null);
		btn_first = (Button)v_btns.findViewById(R.id.button_first);
		btn_second = (Button)v_btns.findViewById(R.id.button_secound);
		btn_third = (Button)v_btns.findViewById(R.id.button_third);
		btn_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A false return leaves the dialog showing, so a callback can keep it open.
				if(onClickFirstBtn()){
					dismiss();
				}
			}
		});
		btn_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onClickSecondBtn()){
					dismiss();
				}
			}
		});
		btn_third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onClickThirdBtn()){
					dismiss();
				}
			}
		});
		// Centered dialogs keep the layout's own styles; otherwise the second and third buttons
		// share one background and color list while the first gets its own.
		if(Gravity.CENTER != mGravity){
			setFirstBackgrounResId(R.drawable.bg_r5_cts16_c16);
			setFirstTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c16_c11));
			setSecoundBackgrounResId(R.drawable.bg_r5_cts1_c1);
			setSecoundTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c1_c11));
			setThirdBackgrounResId(R.drawable.bg_r5_cts1_c1);
			setThirdTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c1_c11));
		}
		return v_btns;
	}
	
	
	
	public void setBtnsPadding(int left, int top, int right, int bottom){
		v_btns.setPadding(left, top, right, bottom);
	}
	
	public void setFirstBackgrounResId(int resId){
		btn_first.setBackgroundResource(resId);
	}
	
	public void setSecoundBackgrounResId(int resId){
		btn_second.setBackgroundResource(resId);
	}
	
	public void setThirdBackgrounResId(int resId){
		btn_third.setBackgroundResource(resId);
	}
	
	public void setButtonBackgroundResId(int resId) {
		setFirstBackgrounResId(resId);
		setSecoundBackgrounResId(resId);
		setThirdBackgrounResId(resId);
	}
	
	public void setFirstEnable(boolean enable) {
		btn_first.setEnabled(enable);
	}
	
	public void setFirstTextColorResId(int resId){
		// getColor resolves a single color, so this replaces any pressed or disabled color list
		// the button had.
		btn_first.setTextColor(mContext.getResources().getColor(resId));
	}
	
	public void setFirstTextColorStateList(ColorStateList colors){
		btn_first.setTextColor(colors);
	}
	
	public void setSecoundTextColorResId(int resId){
		btn_second.setTextColor(mContext.getResources().getColor(resId));
	}
	
	public void setSecoundTextColorStateList(ColorStateList colors){
		btn_second.setTextColor(colors);
	}
	
	public void setThirdTextColorResId(int resId){
		btn_third.setTextColor(mContext.getResources().getColor(resId));
	}
	
	public void setThirdTextColorStateList(ColorStateList colors){
		btn_third.setTextColor(colors);
	}
	
	public void setButtonTextColorResId(int resId) {
		setFirstTextColorResId(resId);
		setSecoundTextColorResId(resId);
		setThirdTextColorResId(resId);
	}
	
	public void setButtonTextColorStateList(ColorStateList colors) {
		setFirstTextColorStateList(colors);
		setSecoundTextColorStateList(colors);
		setThirdTextColorStateList(colors);
	}
	
	/**
	 * TextView.setTextSize(float) reads the value in scaled-pixel units.
	 */
	public void setFirstTextSize(int dp){
		btn_first.setTextSize(dp);
	}
	
	public void setSecoundTextSize(int dp) {
		btn_second.setTextSize(dp);
	}
	
	public void setThirdTextSize(int dp) {
		btn_third.setTextSize(dp);
	}
	
	public void setButtonTextSize(int dp){
		setFirstTextSize(dp);
		setSecoundTextSize(dp);
		setThirdTextSize(dp);
	}
	
	public void setFirstText(String text){
		btn_first.setText(text);
	}
	
	public void setSecoundText(String text){
		btn_second.setText(text);
	}
	
	public void setThirdText(String text){
		btn_third.setText(text);
	}
	
	/**
	 * Takes View visibility constants; the bar is hidden only when all three are GONE, so an
	 * INVISIBLE button still keeps the bar shown.
	 */
	public void setButtonVisiable(int first, int second, int third){
		btn_first.setVisibility(first);
		btn_second.setVisibility(second);
		btn_third.setVisibility(third);
		if(View.GONE == first
				&& View.GONE == second
				&& View.GONE == third){
			v_btns.setVisibility(View.GONE);
		} else {
			v_btns.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Return true to dismiss the dialog after the first button is clicked.
	 */
	public abstract boolean onClickFirstBtn();
	
	public abstract boolean onClickSecondBtn();
	
	public abstract boolean onClickThirdBtn();
}
