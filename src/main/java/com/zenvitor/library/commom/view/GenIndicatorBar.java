/*
 * Draws a row of dot indicators and highlights the dot for the current position. setSize builds
 * one GenImageView per position, capped at mMaxSize, and updateViews maps a position to a dot
 * index. When there are more positions than dots, the middle dot is never lit. Near either end the
 * highlight slides toward that end; in between, it sits just left or right of the middle,
 * depending on the direction of the last move. setIndicatorBarDrawble and setSpace take effect
 * only at the next setSize.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.util.GenConstant;

public class GenIndicatorBar extends LinearLayout{

    private Context mContext;
    private int mMaxSize = 11;
    private int mEachSideSize = 5;
    private int mMidPos = 5;
    private int mMaxLeftPos = 4;
    private int mActualSize;
    private int mIndicatorSize;
    private boolean mOrientationToRight = true;
    private int mLastSelectPos = 0;
    private Drawable mIndicatorDrawble;
    private int mSpace = -1;
	public GenIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIndicatorDrawble = getResources().getDrawable(R.drawable.bg_ov_cts1_c1_ct);
	}

	public void setIndicatorBarDrawble(Drawable indicatorDrawble) {
		this.mIndicatorDrawble = indicatorDrawble;
	}

	public void setSize(int size) {
		removeAllViews();
		mActualSize = size;
		// For example, 20 positions give 11 dots and 8 positions give 8. Spacing from setSpace is
		// applied only in the branch where each position has its own dot.
		mIndicatorSize = (mMaxSize < size) ? mMaxSize : size;
		if ((mMaxSize < mActualSize)) {
			for (int i = 0; i < mMidPos; i++) {
				GenImageView imageView = new GenImageView(mContext);
				imageView.setImageDrawable(newIndicatorDrawable());
				imageView.setSelected(false);
				addView(imageView);
			}
			GenImageView imageView = new GenImageView(mContext);
			imageView.setImageDrawable(newIndicatorDrawable());
			addView(imageView);
			
			for (int i = mMidPos + 1; i < mMaxSize; i++) {
				imageView = new GenImageView(mContext);
				imageView.setImageDrawable(newIndicatorDrawable());
				imageView.setSelected(false);
				addView(imageView);
			}
		} else {
			for (int i = 0; i < mIndicatorSize; i++) {
				GenImageView imageView = new GenImageView(mContext);
				imageView.setImageDrawable(newIndicatorDrawable());
				imageView.setSelected(false);
				if (mSpace != -1) {
					imageView.setPadding(mSpace, 0, mSpace, 0);
				}
				addView(imageView);
			}
		}

		// With zero or one position the bar is hidden.
		if (size <= 1) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	public void updateViews(int position) {
		if (mActualSize <= 0) {
			return;
		}
		int selectPos = position;
		// An unchanged position counts as a move to the right.
		if (mLastSelectPos > selectPos) {
			// Move to left
			mOrientationToRight = false;
		} else {
			mOrientationToRight = true;
		}
		mLastSelectPos = selectPos;
		// With 20 positions: position 17 leaves 3, giving dot 11 - 3 = 8; position 2 gives dot 2;
		// position 10 gives dot 5, which HighLightIndicator moves to 4 or 6. With 8 positions:
		// position 3 leaves 5, giving dot 8 - 5 = 3.
		int RemainNum = mActualSize - selectPos;
		int showPos = 0;
		if (RemainNum <= mEachSideSize)// 剩余个数 <= mEachSideSize
		{
			showPos = mIndicatorSize - RemainNum;// 显示在位置为
													// mIndicatorSize -
													// 剩余个数
		} else if (selectPos <= mMaxLeftPos)// pos <= mMaxLeftPos
											// 左边填不满，右边够显示，那么顿号往左边移动
		{
			showPos = selectPos;// 显示在位置为 pos
		} else// 显示在位置为 mMidPos
		{
			showPos = mMidPos;
		}
		HighLightIndicator(showPos, selectPos);
	}

	private void HighLightIndicator(int showPos, int selectPos) {

		// mOrientationToRight 切换时 向右为true
		// mIndicatorSize 实际需要显示的Indicator(mageView)的个数 <= MaxSize
		// mMaxSize 系统最多显示的个数 11          |*|*|*|*|*|*|*|*|*|*|*|  <-MaxSize = 11个
		// mMidPos 最中间的一个 indeicator位置 5    |*|*|*|*|*|*|*|*|*|*| <-Indicator Size = 10
		// mEachSideSize 两边顿号的个数 5          |*|*|*|*|*|(0)|*|*|*|*|
		try {
			// 先清空所有选中项
			for (int i = 0; i < mMidPos && i < mIndicatorSize; i++) {
				GenImageView temp = (GenImageView) getChildAt(i);
				temp.setSelected(false);
			}

			for (int i = mMidPos + 1; i < mIndicatorSize; i++) {
				GenImageView temp = (GenImageView) getChildAt(i);
				temp.setSelected(false);
			}
			// The middle dot needs clearing only when each position has its own dot, since only
			// then can it have been selected.
			if (mMaxSize >= mActualSize && mMidPos < mIndicatorSize) {
				GenImageView temp = (GenImageView) getChildAt(mMidPos);
				temp.setSelected(false);
			}

			// 打开指定项的选中状态 总数超过 mMaxSize 时避开中间位置
			if (mMaxSize < mActualSize && showPos == mMidPos) {
				if (mOrientationToRight) // mOrientationToRight 切换时 向右为true
				{
					showPos = mMidPos - 1;
				} else {
					showPos = mMidPos + 1;
				}
			}
			try {
				GenImageView temp = (GenImageView) getChildAt(showPos);
				temp.setSelected(true);
			} catch (Exception e) {
				if (GenConstant.DEBUG)
					Log.d("soldier", "unfixed excption : " + e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSpace(int pix){
		mSpace = pix;
	}

	private Drawable newIndicatorDrawable() {
		if (mIndicatorDrawble == null) {
			return null;
		}
		Drawable.ConstantState state = mIndicatorDrawble.getConstantState();
		// Each dot gets its own mutated copy, so one dot's selected state does not change how the
		// others draw. Without a constant state, the single drawable is shared.
		return state != null ? state.newDrawable(getResources()).mutate() : mIndicatorDrawble;
	}
}
