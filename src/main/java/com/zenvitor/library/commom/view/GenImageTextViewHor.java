/*
 * A horizontal image-and-caption pair inflated from general_imagetextviewhor and styled from the
 * GenImageTextViewHor attributes. A touch listener copies this layout's pressed state onto the
 * image and caption, and the setters forward to those two child views.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;

public class GenImageTextViewHor extends LinearLayout {

	private GenImageView giv_image;
	private TextView tv_text;

	/**
	 * This constructor inflates nothing, so giv_image and tv_text stay null and the setters below
	 * need an instance built by the attribute constructor.
	 */
	public GenImageTextViewHor(Context context) {
		super(context);
	}

	public GenImageTextViewHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.general_imagetextviewhor, this, true);
		giv_image = (GenImageView) rootView
				.findViewById(R.id.imagetextview_image);
		tv_text = (TextView) rootView.findViewById(R.id.imagetextview_text);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.GenImageTextViewHor);
			CharSequence text = typedArray
					.getText(3);
			if (text != null) {
				tv_text.setText(text);
			}
			ColorStateList textColor = typedArray
					.getColorStateList(0);
			if (textColor != null) {
				tv_text.setTextColor(textColor);
			} else {
				// If index 0 holds no color state list, the same index is read as a plain color,
				// falling back to black.
				tv_text.setTextColor(typedArray.getColor(
                        0, Color.BLACK));
			}
			// The 14 is in scaled pixels.
			tv_text.setTextSize(14);
			Drawable drawable = typedArray
					.getDrawable(2);
			if (drawable != null) {
				giv_image.setImageDrawable(drawable);
			}
			drawable = typedArray
					.getDrawable(1);
			if (drawable != null) {
				// The background attribute at index 1 is applied to the whole layout, whereas
				// setBackgroundResource targets only the image.
				setBackgroundDrawable(drawable);
			}
			typedArray.recycle();
		}

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					giv_image.setPressed(true);
					tv_text.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					giv_image.setPressed(false);
					tv_text.setPressed(false);
				}
				// Returning false lets click handling on this layout continue.
				return false;
			}
		});
	}

	public void setImageDrawable(Drawable drawable){
		giv_image.setImageDrawable(drawable);
	}
	
	public void setImageResource(int Id){
		giv_image.setImageResource(Id);
	}
	
	public void setBackgroundResource(int Id){
		giv_image.setBackgroundResource(Id);
	}
	
	public void setImageBitmap(Bitmap bitmap){
		giv_image.setImageBitmap(bitmap);
	}
	
	public void setText(String text){
		tv_text.setText(text);
	}
	
	public void setTextColor(int color){
		tv_text.setTextColor(color);
	}
	
	public CharSequence getText(){
		return tv_text.getText();
	}
}
