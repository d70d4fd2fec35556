/*
 * Puts a GenImageView and a caption TextView in one LinearLayout, along with a renewal badge
 * TextView that stays hidden until setRenewalText shows it. The two constructors build the same
 * three views in different ways: one in code, the other by inflating general_imagetextview and
 * applying styled attributes. The setters forward to the child views. setBackgroundResource
 * overrides the View method, so it changes the image's background, not this layout's. Only the
 * attribute constructor installs the touch listener that copies the pressed state onto the image
 * and caption.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;

public class GenImageTextView extends LinearLayout {

	private GenImageView giv_image;
	private TextView tv_text;
	private TextView tv_renewal;

	/**
	 * true gives vertical (image above text), false gives horizontal. This constructor builds
	 * tv_renewal in code instead of inflating it from XML.
	 */
	public GenImageTextView(Context context, boolean orientation) {
		super(context);
		if (orientation)
			setOrientation(VERTICAL);
		else
			setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The image and badge share a RelativeLayout so the badge can sit at the top, right of the
		// image; the caption is added after that layout in this LinearLayout.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		addView(relativeLayout);
		RelativeLayout.LayoutParams layoutParams_image = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_image.addRule(RelativeLayout.CENTER_IN_PARENT);
		giv_image = new GenImageView(context);
		giv_image.setLayoutParams(layoutParams_image);
		// The badge's RIGHT_OF rule below refers to the image through this id.
		giv_image.setId(1);
		relativeLayout.addView(giv_image);

		RelativeLayout.LayoutParams layoutParams_Renew = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_Renew.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams_Renew.addRule(RelativeLayout.RIGHT_OF, giv_image.getId());
		tv_renewal = new TextView(context);
		tv_renewal.setLayoutParams(layoutParams_Renew);
		tv_renewal.setBackgroundResource(R.drawable.shape_ov_c13);
		tv_renewal.setVisibility(View.GONE);
		relativeLayout.addView(tv_renewal);

		tv_text = new TextView(context);
		tv_text.setGravity(Gravity.CENTER);
		// A dp size does not follow the user's font scale.
		tv_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		addView(tv_text);
	}

	public GenImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.general_imagetextview, this, true);
		giv_image = (GenImageView) rootView
				.findViewById(R.id.imagetextview_image);
		tv_text = (TextView) rootView.findViewById(R.id.imagetextview_text);
		tv_renewal = (TextView) rootView.findViewById(R.id.imagetextview_renew);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.GenImageTextView);
			// Styleable index 3 is read as the caption text, 0 as its color, 2 as the image
			// drawable and 1 as the image background. Each is applied only when present.
			CharSequence text = typedArray
					.getText(3);
			if (text != null) {
				tv_text.setText(text);
			}
			ColorStateList textColor = typedArray
					.getColorStateList(0);
			if (textColor != null) {
				tv_text.setTextColor(textColor);
			}
			// The caption size is forced to 12dp whatever the attributes say, but only when attrs
			// is non-null.
			tv_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			Drawable drawable = typedArray
					.getDrawable(2);
			if (drawable != null) {
				giv_image.setImageDrawable(drawable);
			}
			drawable = typedArray
					.getDrawable(1);
			if (drawable != null) {
				giv_image.setBackgroundDrawable(drawable);
			}
			typedArray.recycle();
		}

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					giv_image.setPressed(true);
					tv_text.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					giv_image.setPressed(false);
					tv_text.setPressed(false);
				}
				// Returning false leaves the event unconsumed, so click handling on this layout
				// still runs.
				return false;
			}
		});
	}

	public void setImageDrawable(Drawable drawable) {
		giv_image.setImageDrawable(drawable);
	}

	public void setImageResource(int Id) {
		giv_image.setImageResource(Id);
	}

	public void setBackgroundResource(int Id) {
		giv_image.setBackgroundResource(Id);
	}

	public void setImageBitmap(Bitmap bitmap) {
		giv_image.setImageBitmap(bitmap);
	}

	public void hideImage() {
		giv_image.setVisibility(View.GONE);
	}

	public GenImageView getImageView() {
		return giv_image;
	}

	/**
	 * The text is set only when the badge is shown; hiding the badge keeps its last text.
	 */
	public void setRenewalText(boolean isNeedRenew, String Text) {

		if (isNeedRenew) {
			tv_renewal.setVisibility(View.VISIBLE);
			tv_renewal.setText(Text);
		} else {
			tv_renewal.setVisibility(View.GONE);
		}

	}

	public void setText(String text) {
		tv_text.setText(text);
	}

	public void setTextColor(int color) {
		tv_text.setTextColor(color);
	}

	/**
	 * The int is taken in scaled pixels, the TextView default, unlike the dp size set in the
	 * constructors.
	 */
	public void setTextSize(int textSize) {
		tv_text.setTextSize(textSize);
	}
	
	public void setTextColorByStateList(ColorStateList colors) {
		tv_text.setTextColor(colors);
	}

	public TextView getTextView() {
		return tv_text;
	}

	public CharSequence getText() {
		return tv_text.getText();
	}

	public void setSingleLine()
	{
		tv_text.setSingleLine();
	}
}
