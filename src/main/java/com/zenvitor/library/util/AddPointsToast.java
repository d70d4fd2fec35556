/*
 * Builds its view in code rather than from a layout: a horizontal LinearLayout on a rounded
 * background holds an icon and white 18sp text. Sizes are given in dp and turned into pixels by
 * multiplying with the screen density.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toast telling the user the points an action earned: an icon and "+N" (the text as given
 * when it already has a sign), centred on the screen.
 */
public class AddPointsToast extends Toast {

	private final ImageView mIcon;
	private final TextView mText;

	public AddPointsToast(Context context, String point) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 12dp across and half that above and below; at density 2 this is 24px and 12px.
		int pad = (int) (12 * density);
		layout.setPadding(pad, pad / 2, pad, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);

		mIcon = new ImageView(context);
		int size = (int) (32 * density);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
		iconLp.rightMargin = pad / 2;
		layout.addView(mIcon, iconLp);
		// Starts hidden, so a toast whose setImgIcon is never called shows the text alone.
		mIcon.setVisibility(ImageView.GONE);

		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mText.setText(formatPoint(point));
		layout.addView(mText);

		setView(layout);
		setDuration(Toast.LENGTH_SHORT);
		setGravity(Gravity.CENTER, 0, 0);
	}

	static String formatPoint(String point) {
		// null becomes "", so null gives "+"; " 5 " gives "+5" and "-3" stays "-3".
		String p = point == null ? "" : point.trim();
		if (p.startsWith("+") || p.startsWith("-")) {
			return p;
		}
		return "+" + p;
	}

	public void setImgIcon(int resId) {
		// Android resource ids are positive, so 0 or a negative id hides the icon again.
		if (resId > 0) {
			mIcon.setImageResource(resId);
			mIcon.setVisibility(ImageView.VISIBLE);
		} else {
			mIcon.setVisibility(ImageView.GONE);
		}
	}
}
