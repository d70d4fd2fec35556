/*
 * Draws a row of page dots and highlights the current page. setSize builds the dots, capped at 11;
 * with more pages than that the row becomes a sliding window whose middle slot shows a placeholder
 * drawable. updateViews maps a page index to a slot and HighLightIndicator repaints, so setSize
 * must come first.
 */
package com.evdeto.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.util.GenConstant;

public class GenIndicatorBar extends LinearLayout {

	private Context mContext;

	/**
	 * Window geometry: 11 slots, middle slot 5, five slots on each side, and 4 as the last left
	 * slot that still matches the page index.
	 */
	private int MaxSize = 11;
	private int EachSideSize = 5;
	private int ActualSize;
	private int IndicatorSize;
	private int MidPos = 5;
	private int MaxLeftPos = 4;

	private Drawable selected;
	private Drawable unselected;
	private Drawable IndicatorNull;
	
	private int LastSelectPos = 0;
	private boolean orientationToRight = true;
	/**
	 * -1 means no padding; it only affects dots built later by setSize, and only when there are at
	 * most 11 pages.
	 */
	private int space = -1;

	public GenIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		selected = getResources().getDrawable(R.drawable.icon_indicator_sel);
		unselected = getResources().getDrawable(R.drawable.icon_indicator_nor);
		IndicatorNull = getResources().getDrawable(R.drawable.indicatornull);
	}

	public void setDrawableResource(int ResSelected, int ResUnselected) {
		selected = getResources().getDrawable(ResSelected);
		unselected = getResources().getDrawable(ResUnselected);
	}

	public void setSize(int size) {
		removeAllViews();
		ActualSize = size;
		if (size > MaxSize) {
			size = MaxSize;
		}

		IndicatorSize = size;

		// Example: 20 pages give five dots, the placeholder, then five dots, 11 children in all.
		if (MaxSize < ActualSize) {
			for (int i = 0; i < MidPos; i++) {
				GenImageView MyView = new GenImageView(mContext);
				MyView.setImageDrawable(unselected);
				addView(MyView);
			}

			{
				GenImageView MyView = new GenImageView(mContext);
				MyView.setImageDrawable(IndicatorNull);
				addView(MyView);
			}

			for (int i = MidPos + 1; i < MaxSize; i++) {
				GenImageView MyView = new GenImageView(mContext);
				MyView.setImageDrawable(unselected);
				addView(MyView);
			}

		} else {
			for (int i = 0; i < IndicatorSize; i++) {

				GenImageView MyView = new GenImageView(mContext);
				MyView.setImageDrawable(unselected);
				if (space != -1) {
					MyView.setPadding(space, 0, space, 0);
				}

				addView(MyView);
			}
		}

		if (size <= 1) {
			this.setVisibility(View.GONE);
		}
	}

	public void updateViews(int selectPos) {
		if (ActualSize > 0) {
			if(LastSelectPos > selectPos) {
				orientationToRight = false;
			} else {
				orientationToRight = true;
			}
			
			LastSelectPos = selectPos;
			// Example with 20 pages: page 3 maps to slot 3, page 10 to middle slot 5, and page 17
			// leaves 3 remaining and maps to 11 - 3 = 8. With 11 or fewer pages the slot always
			// equals the page index.
			int RemainNum = ActualSize - selectPos;
			int pos;

			if (RemainNum <= EachSideSize) {
				pos = IndicatorSize - RemainNum;
			} else if (selectPos <= MaxLeftPos) {
				pos = selectPos;
			} else {
				pos = MidPos;
			}

			HighLightIndicator(pos, selectPos);
		}
	}

	private void HighLightIndicator(int pos, int selectPos) {
		try {
			for (int i = 0; i < MidPos && i < IndicatorSize; i++) {
				((GenImageView) this.getChildAt(i)).setImageDrawable(unselected);
			}

			for (int i = MidPos + 1; i < IndicatorSize; i++) {
				((GenImageView) this.getChildAt(i)).setImageDrawable(unselected);
			}

			// The middle slot is reset only without overflow, so the placeholder survives in the
			// windowed layout.
			if (MaxSize >= ActualSize && MidPos < IndicatorSize) {
				((GenImageView) this.getChildAt(MidPos)).setImageDrawable(unselected);
			}

			// The placeholder is never highlighted, so the middle mark moves to slot 4 when moving
			// right and to slot 6 when moving left.
			if (MaxSize < ActualSize) {
				if (pos == MidPos) {
					if (orientationToRight) {
						pos = MidPos - 1;
					} else {
						pos = MidPos + 1;
					}
				}
			}

			try {
				((GenImageView) this.getChildAt(pos)).setImageDrawable(selected);
			} catch (Exception e) {
				if( GenConstant.DEBUG ){
					Log.d("soldier", "unfixed excption : " + e.toString() );
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSpace(int space) {
		this.space = space;
	}
}
