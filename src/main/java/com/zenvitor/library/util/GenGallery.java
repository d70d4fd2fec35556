/*
 * A Gallery whose selected item can be pinch-zoomed and panned. The touch listener scales the
 * item's img_zoom image by the ratio of finger distances. onScroll pans a zoomed image until one
 * edge meets the screen edge, then lets the gallery move to the neighbouring item. Flings are
 * disabled, so items change only by scrolling. Screen size and the pinch listener are set up only
 * by the attribute constructor; the one-argument constructor leaves both screen sizes at 0.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.evdeto.R;

public class GenGallery extends Gallery {

	private String TAG = "MbGallery";

	private boolean resizable = true;
	private GenGalleryImageView imageView;
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;

	public GenGallery(Context context) {
		super(context);
	}

	public GenGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScreenWidth = HardWare.getScreenWidth(context);
		ScreenHeight = HardWare.getScreenHeight(context);

		this.setOnTouchListener(new OnTouchListener() {
			float baseValue;
			float originalScale;

			public boolean onTouch(View v, MotionEvent event) {
				if (resizable) {
					View view = GenGallery.this.getSelectedView();
					imageView = view == null ? null : (GenGalleryImageView) view.findViewById(R.id.img_zoom);
					if (imageView != null) {
						// baseValue is cleared on each new touch, so the first two-finger move of
						// a gesture records the starting distance instead of scaling.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							baseValue = 0;
							originalScale = imageView.getScale();
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							if (event.getPointerCount() == 2) {

								float x = event.getX(0) - event.getX(1);
								float y = event.getY(0) - event.getY(1);
								float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
								if (baseValue == 0) {
									baseValue = value;
								} else {
									// Example: fingers start 200 px apart and are now 300 px
									// apart, giving a scale of 1.5; with an original scale of 2
									// the image zooms to 3. The focus point getX(1) + x equals the
									// first pointer's position.
									float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
									imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
								}
							}
						}
					}
				}
				// Returning false lets the gallery still receive the event for its own scrolling.
				return false;
			}

		});
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean isbar = false;
		float[] mtx;
		float x;
		Matrix m;
		float imageWidth;
		float imageHeight;
		imageView = getSelectedView() == null ? null : (GenGalleryImageView) getSelectedView().findViewById(R.id.img_zoom);
		if (imageView != null) {
			float moveLinitx = 0;
			mtx = new float[9];

			m = imageView.getImageMatrix();
			m.getValues(mtx);
			imageWidth = imageView.getImageWidth() * imageView.getScale();
			imageHeight = imageView.getImageHeight() * imageView.getScale();
			// Panning applies only when the scaled image exceeds the screen in either dimension; a
			// smaller image scrolls the gallery at twice the horizontal distance.
			if ((int) imageWidth > ScreenWidth || (int) imageHeight > ScreenHeight) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "distanceX: " + distanceX + ";distanceY: " + distanceY);
				// x is the image's left edge on screen and moveLinitx its right edge. Example: on
				// a screen 1080 wide, an image 2000 wide at x = -920 has its right edge at 1080,
				// so a further leftward drag scrolls the gallery instead of panning.
				x = mtx[Matrix.MTRANS_X];
				moveLinitx = x + imageWidth;

				Rect r = new Rect();
				imageView.getGlobalVisibleRect(r);
				if (distanceX > 0) {// 向左
					if (x > 0) {
						imageView.postTranslate(-distanceX, -distanceY);
					} else if (moveLinitx <= ScreenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						imageView.postTranslate(-distanceX, -distanceY);
					}
				} else if (distanceX < 0) {// 向右
					// Dragging right pans while the right edge is inside the screen, and hands
					// over to the gallery once the left edge reaches 0.
					if (moveLinitx < ScreenWidth) {
						imageView.postTranslate(-distanceX, -distanceY);
					} else if (x >= 0) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						imageView.postTranslate(-distanceX, -distanceY);
					}
				} else {
					isbar = super.onScroll(e1, e2, distanceX, distanceY);
				}
			} else {
				isbar = super.onScroll(e1, e2, 2 * distanceX, distanceY);
			}

		} else {
			isbar = super.onScroll(e1, e2, distanceX, distanceY);
		}
		return isbar;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
