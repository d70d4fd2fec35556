/*
 * Lets the user pick a rectangular crop area over an image loaded from a file path and returns
 * that area as a new bitmap. setBmpPath decodes the file, fixes the image's drawing bounds and
 * places a default crop border, and a redraw then paints the image, guidelines, border, corner
 * marks and a dimmed surround. Touch handling works in two steps: ACTION_DOWN records which handle
 * was hit and the start point, and each ACTION_MOVE applies the delta to that handle, clamping the
 * border to the image and to a minimum size. getClipImage maps the border from view coordinates to
 * bitmap pixels.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evdeto.R;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

/**
 * 图像裁剪控件
 */
public class ClipView extends ImageView {

	
	private static final int POS_TOP_LEFT = 0;

	
	private static final int POS_TOP_RIGHT = 1;

	
	private static final int POS_BOTTOM_LEFT = 2;

	
	private static final int POS_BOTTOM_RIGHT = 3;

	
	private static final int POS_TOP = 4;

	
	private static final int POS_BOTTOM = 5;

	
	private static final int POS_LEFT = 6;

	
	private static final int POS_RIGHT = 7;

	
	private static final int POS_CENTER = 8;

	
	/**
	 * Handle chosen on ACTION_DOWN and kept for every following move; -1 from detectTouchPosition
	 * matches no case in onActionMove, so such a drag changes nothing.
	 */
	private int touchPos;
	
	/**
	 * Hit tolerance in pixels on each side of a border line when detecting which handle was
	 * touched.
	 */
	private static final float TOUCH_FIELD = 20;
	
	private static final float BORDER_LINE_WIDTH = 5;
	
	/**
	 * Length of the corner zone in touch detection; twice this value (60) is also the minimum
	 * border width and height enforced by the fixBorder methods.
	 */
	private static final float BORDER_CORNER_LENGTH = 30;
	
	/**
	 * The corner marks are two bars per corner: BORDER_CORNER_LINE_LENGTH long and
	 * BORDER_CORNER_LINE_WIDTH thick.
	 */
	private static final float BORDER_CORNER_LINE_WIDTH = 15;
	
	private static final float BORDER_CORNER_LINE_LENGTH = 40;
	
	/**
	 * Previous touch point; each move's delta is measured from it and it is updated after the move
	 * is applied.
	 */
	private PointF mLastPoint = new PointF();

	
	private Bitmap mBmpToCrop;

	
	private String mBmpPath;

	
	private Paint mBmpPaint;
	
	private Paint mBorderPaint;
	
	private Paint mGuidelinePaint;
	
	private Paint mCornerPaint;
	
	private Paint mBgPaint;
	
	/**
	 * Area in view coordinates where the bitmap is drawn scaled; it is also the limit the crop
	 * border is clamped to.
	 */
	private RectF mBmpBound;
	
	private RectF mDefaultBorderBound;
	
	/**
	 * Current crop rectangle in view coordinates, created in setBmp, so getClipImage and drawing
	 * need setBmpPath to have run first.
	 */
	private RectF mBorderBound;
	
	/**
	 * Cached border size, refreshed by getBorderEdgeLength after every move; centre dragging keeps
	 * it fixed so the rectangle moves without resizing.
	 */
	private float mBorderWidth;
	
	private float mBorderHeight;
	
	
	
	public ClipView(Context context) {
		super(context);
		init(context);
	}


	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing beyond the plain ImageView is drawn until a path has been set. Order matters:
		// the dim overlay is drawn last and only outside the border, so the crop area stays
		// undimmed.
		super.onDraw(canvas);
		if (null != mBmpPath) {
			canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
			drawGuidlines(canvas);
			canvas.drawRect(mBorderBound.left,
					mBorderBound.top,
					mBorderBound.right,
					mBorderBound.bottom,
					mBorderPaint);
			drawCornerRect(canvas);
			drawBackground(canvas);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setLastPosition(event);
			// Stops a scrolling parent from taking over the gesture once a drag has started on
			// this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchPos = detectTouchPosition(event.getX(), event.getY());
			break;
			
		case MotionEvent.ACTION_MOVE:
			onActionMove(event.getX(), event.getY());
			setLastPosition(event);
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture, including ACTION_MOVE
		// events.
		return true;
	}


	public String getBmpPath() {
		return mBmpPath;
	}

	public void setBmpPath(String picPath) {
		mBmpPath = picPath;
		setBmp();
	}

	/**
	 * Converts the border to bitmap pixels using the ratio between the bitmap size and its drawn
	 * size. Example: a 2000-px-wide bitmap drawn 1000 px wide gives xScale 2; a border at left 100
	 * and 400 wide yields x 200 and width 800 - 10 = 790. Any exception from createBitmap yields
	 * null.
	 */
	public Bitmap getClipImage() {
		
		float x = mBorderBound.left;
		float y = mBorderBound.top;
		if (x <= 0) {
			x = 0;
		}
		if (y <= 0) {
			y = 0;
		}
		
		
		int bmpWidth = mBmpToCrop.getWidth();
		int bmpHeight = mBmpToCrop.getHeight();
		float viewWidth = mBmpBound.width();
		float viewHeight = mBmpBound.height();
		if (GenConstant.DEBUG) {
			Log.i("ClipView", "bmpWidth = " + bmpWidth
					+ ", bmpHeight = " + bmpHeight
					+ ", viewWidth = " + viewWidth
					+ ", viewHeight = " + viewHeight);
		}
		
		
		float xScale = bmpWidth / viewWidth;
		float yScale = bmpHeight / viewHeight;
		
		
		float borderWidth = mBorderWidth;
		float borderHeight = mBorderHeight;
		// Caps the width and height so the region does not run past the right or bottom edge of
		// the drawn image.
		if (borderWidth >= viewWidth - x) {
			borderWidth = viewWidth - x;
		}
		if (borderHeight >= viewHeight - y) {
			borderHeight = viewHeight - y;
		}
		
		if (GenConstant.DEBUG) {
			Log.i("ClipView", "xScale = " + xScale + ", yScale = " + yScale);
		}
		
		Bitmap clippedBmp = null;
		try {
			clippedBmp = Bitmap.createBitmap(mBmpToCrop,
										(int)(x*xScale),
										(int)(y*yScale),
										(int)(borderWidth*xScale-10),
										(int)(borderHeight*yScale-10));
		} catch (Exception e) {
			e.printStackTrace();
			clippedBmp = null;
		}
		
		return clippedBmp;
	}
	
	
	/**
	 * Sets up the five paints once; the background paint's alpha of 150 out of 255 makes the area
	 * outside the border semi-transparent.
	 */
	private void init(Context context) {
		mBmpPaint = new Paint();
		mBmpPaint.setAntiAlias(true);
		mBmpPaint.setFilterBitmap(true);
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(getResources().getColor(R.color.color_42));
		mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);
		mGuidelinePaint = new Paint();
		mGuidelinePaint.setColor(getResources().getColor(R.color.color_11_a50));
		mGuidelinePaint.setStrokeWidth(1);
		mCornerPaint = new Paint();
		mCornerPaint.setStyle(Paint.Style.FILL);
		mCornerPaint.setColor(getResources().getColor(R.color.color_42));
		mBgPaint = new Paint();
		mBgPaint.setColor(getResources().getColor(R.color.color_12));
		mBgPaint.setAlpha(150);
	}
	
	
	private void setBmp() {
		mBmpToCrop = BitmapFactory.decodeFile(mBmpPath);
		mBmpBound = new RectF();
		mBmpBound.left = 0;
		mBmpBound.top = 0;
		// The drawn bounds come from the screen size rather than the bitmap: the right edge is
		// screen height minus 75dp and the bottom is screen width minus 20dp, so the image is
		// stretched to this box.
		mBmpBound.right = mBmpBound.left + HardWare.getScreenHeight(getContext()) - HardWare.dip2px(getContext(), 75);
		mBmpBound.bottom = mBmpBound.top + HardWare.getScreenWidth(getContext()) - HardWare.dip2px(getContext(), 20);
		
		
		// The default border spans the full width and the middle third of the height; with bottom
		// 900 it runs from 300 to 600.
		mDefaultBorderBound = new RectF();
		mDefaultBorderBound.left = mBmpBound.left;
		mDefaultBorderBound.top = mBmpBound.bottom/3;
		mDefaultBorderBound.right = mBmpBound.right;
		mDefaultBorderBound.bottom = mBmpBound.bottom*2/3;
		
		mBorderBound = new RectF();
		mBorderBound.left = mDefaultBorderBound.left;
		mBorderBound.top = mDefaultBorderBound.top;
		mBorderBound.right = mDefaultBorderBound.right;
		mBorderBound.bottom = mDefaultBorderBound.bottom;
		// Sizes must be cached before the first move, because centre dragging and clamping read
		// mBorderWidth and mBorderHeight.
		getBorderEdgeLength();
		invalidate();
	}
	
	
	/**
	 * Dims four bands around the border: above it, below it, and left and right of it between
	 * those. Each band is moved outward by half the border stroke so the dimming does not cover
	 * the drawn border line.
	 */
	private void drawBackground(Canvas canvas) {
		float borderLineOffset = BORDER_LINE_WIDTH/2;
		float borderLeft = mBorderBound.left - borderLineOffset;
		float borderTop = mBorderBound.top - borderLineOffset;
		float borderRight = mBorderBound.right + borderLineOffset;
		float borderBottom = mBorderBound.bottom + borderLineOffset;
		canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right, borderTop, mBgPaint);
		canvas.drawRect(mBmpBound.left, borderBottom, mBmpBound.right, mBmpBound.bottom, mBgPaint);
		canvas.drawRect(mBmpBound.left, borderTop, borderLeft, borderBottom, mBgPaint);
		canvas.drawRect(borderRight, borderTop, mBmpBound.right, borderBottom, mBgPaint);
	}
	
	
	/**
	 * Draws two vertical and two horizontal lines that split the crop area into a 3 by 3 grid.
	 */
	private void drawGuidlines(Canvas canvas) {
		float oneThirdCropWidth = mBorderBound.width()/3;
		float x1 = mBorderBound.left + oneThirdCropWidth;
		canvas.drawLine(x1, mBorderBound.top, x1, mBorderBound.bottom, mGuidelinePaint);
		float x2 = mBorderBound.right - oneThirdCropWidth;
		canvas.drawLine(x2, mBorderBound.top, x2, mBorderBound.bottom, mGuidelinePaint);
		
		float oneThirdCropHeight = mBorderBound.height()/3;
		float y1 = mBorderBound.top + oneThirdCropHeight;
		canvas.drawLine(mBorderBound.left, y1, mBorderBound.right, y1, mGuidelinePaint);
		float y2 = mBorderBound.bottom - oneThirdCropHeight;
		canvas.drawLine(mBorderBound.left, y2, mBorderBound.right, y2, mGuidelinePaint);
	}
	
	
	/**
	 * Each corner gets a horizontal bar 40 long and 15 thick plus a vertical bar 15 wide and 40
	 * long, drawn inside the border so together they form an L.
	 */
	private void drawCornerRect(Canvas canvas) {
		
		canvas.drawRect(mBorderBound.left,
				mBorderBound.top,
				mBorderBound.left+BORDER_CORNER_LINE_LENGTH,
				mBorderBound.top+BORDER_CORNER_LINE_WIDTH,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.right-BORDER_CORNER_LINE_LENGTH,
				mBorderBound.top,
				mBorderBound.right,
				mBorderBound.top+BORDER_CORNER_LINE_WIDTH,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.left,
				mBorderBound.bottom-BORDER_CORNER_LINE_WIDTH,
				mBorderBound.left+BORDER_CORNER_LINE_LENGTH,
				mBorderBound.bottom,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.right-BORDER_CORNER_LINE_LENGTH,
				mBorderBound.bottom-BORDER_CORNER_LINE_WIDTH,
				mBorderBound.right,
				mBorderBound.bottom,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.left,
				mBorderBound.top,
				mBorderBound.left+BORDER_CORNER_LINE_WIDTH,
				mBorderBound.top+BORDER_CORNER_LINE_LENGTH,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.right-BORDER_CORNER_LINE_WIDTH,
				mBorderBound.top,
				mBorderBound.right,
				mBorderBound.top+BORDER_CORNER_LINE_LENGTH,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.left,
				mBorderBound.bottom - BORDER_CORNER_LINE_LENGTH,
				mBorderBound.left+BORDER_CORNER_LINE_WIDTH,
				mBorderBound.bottom,
				mCornerPaint);
		
		canvas.drawRect(mBorderBound.right-BORDER_CORNER_LINE_WIDTH,
				mBorderBound.bottom - BORDER_CORNER_LINE_LENGTH,
				mBorderBound.right,
				mBorderBound.bottom,
				mCornerPaint);
	}
	
	
	/**
	 * Applies the finger's movement since the last event to the edge or edges of the handle held.
	 * Corners call two reset methods; the centre case shifts the whole rectangle, clamping left
	 * and top so the fixed-size rectangle stays inside the image, then rebuilding right and bottom
	 * from the cached size.
	 */
	private void onActionMove(float currX, float currY) {
		float deltaX = currX - mLastPoint.x;
		float deltaY = currY - mLastPoint.y;
		switch(touchPos) {
		case POS_TOP_LEFT:
			resetTop(deltaY);
			resetLeft(deltaX);
			break;
		case POS_TOP_RIGHT:
			resetTop(deltaY);
			resetRight(deltaX);
			break;
		case POS_BOTTOM_LEFT:
			resetBottom(deltaY);
			resetLeft(deltaX);
			break;
		case POS_BOTTOM_RIGHT:
			resetBottom(deltaY);
			resetRight(deltaX);
			break;
		case POS_TOP:
			resetTop(deltaY);
			break;
		case POS_BOTTOM:
			resetBottom(deltaY);
			break;
		case POS_LEFT:
			resetLeft(deltaX);
			break;
		case POS_RIGHT:
			resetRight(deltaX);
			break;
		case POS_CENTER:
			mBorderBound.left += deltaX;
			if (mBorderBound.left < mBmpBound.left) {
				mBorderBound.left = mBmpBound.left;
			}
			if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
				mBorderBound.left = mBmpBound.right - mBorderWidth;
			}
			
			mBorderBound.top += deltaY;
			if (mBorderBound.top < mBmpBound.top) {
				mBorderBound.top = mBmpBound.top;
			}
			if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
				mBorderBound.top = mBmpBound.bottom - mBorderHeight;
			}
			
			mBorderBound.right = mBorderBound.left + mBorderWidth;
			mBorderBound.bottom = mBorderBound.top + mBorderHeight;
			break;
		}
		getBorderEdgeLength();
		invalidate();
	}
	
	
	/**
	 * Tests run in order and the first match wins: the inner area (inset by TOUCH_FIELD) is the
	 * centre, then edges away from the corners, then the four corner zones. Example: border left
	 * 100 and top 100, touch at (110, 105) is not centre, not an edge, but falls in the top-left
	 * zone.
	 */
	private int detectTouchPosition(float touchX, float touchY) {
		/* touch area closed to center */
		if (touchX > mBorderBound.left + TOUCH_FIELD
						&& touchX < mBorderBound.right - TOUCH_FIELD
						&& touchY > mBorderBound.top + TOUCH_FIELD
						&& touchY < mBorderBound.bottom - TOUCH_FIELD) {
			return POS_CENTER;
		}
		
		if (touchX > mBorderBound.left + BORDER_CORNER_LENGTH
						&& touchX < mBorderBound.right - BORDER_CORNER_LENGTH) {
			if (touchY > mBorderBound.top - TOUCH_FIELD
							&& touchY < mBorderBound.top + TOUCH_FIELD) {
				return POS_TOP;
			} else if (touchY > mBorderBound.bottom - TOUCH_FIELD
							&& touchY < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM;
			}
		}
		
		if (touchY > mBorderBound.top + BORDER_CORNER_LENGTH
						&& touchY < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
			if (touchX > mBorderBound.left - TOUCH_FIELD
							&& touchX < mBorderBound.left + TOUCH_FIELD) {
				return POS_LEFT;
			} else if (touchX > mBorderBound.right - TOUCH_FIELD
							&& touchX < mBorderBound.right + TOUCH_FIELD) {
				return POS_RIGHT;
			}
		}
		
		if (touchX > mBorderBound.left - TOUCH_FIELD
						&& touchX < mBorderBound.left + BORDER_CORNER_LENGTH) {
			if (touchY > mBorderBound.top - TOUCH_FIELD
							&& touchY < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_LEFT;
			} else if (touchY > mBorderBound.bottom - BORDER_CORNER_LENGTH
							&& touchY < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_LEFT;
			}
		}
		
		if (touchX > mBorderBound.right - BORDER_CORNER_LENGTH
						&& touchX < mBorderBound.right + TOUCH_FIELD) {
			if (touchY > mBorderBound.top - TOUCH_FIELD
							&& touchY < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_RIGHT;
			} else if (touchY > mBorderBound.bottom - BORDER_CORNER_LENGTH
							&& touchY < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_RIGHT;
			}
		}
		return -1;
	}
	
	
	private void setLastPosition(MotionEvent event) {
		mLastPoint.x = event.getX();
		mLastPoint.y = event.getY();
	}
	
	private void getBorderEdgeLength() {
		mBorderWidth = mBorderBound.width();
		mBorderHeight = mBorderBound.height();
	}
	
	private void getBorderEdgeWidth() {
		mBorderWidth = mBorderBound.width();
	}
	private void getBorderEdgeHeight() {
		mBorderHeight = mBorderBound.height();
	}
	
	
	
	/**
	 * Each reset method moves one edge, refreshes the cached size for that axis, and then clamps
	 * the edge; the clamp depends on the size computed before it.
	 */
	private void resetLeft(float deltaX) {
		mBorderBound.left += deltaX;
		
		getBorderEdgeWidth();
		fixBorderLeft();
	}
	
	
	private void resetTop(float deltaY) {
		mBorderBound.top += deltaY;
		
		getBorderEdgeHeight();
		fixBorderTop();
	}
	
	
	private void resetRight(float deltaX) {
		mBorderBound.right += deltaX;
		
		getBorderEdgeWidth();
		fixBorderRight();
	}
	
	
	private void resetBottom(float deltaY) {
		mBorderBound.bottom += deltaY;
		
		getBorderEdgeHeight();
		fixBorderBottom();
	}

	
	/**
	 * Keeps the left edge inside the image and the width at least 60. Example: right 200 and left
	 * dragged to 160 gives width 40, so left is set to 140.
	 */
	private void fixBorderLeft() {
		if (mBorderBound.left < mBmpBound.left) {
			mBorderBound.left = mBmpBound.left;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH*2) {
			mBorderBound.left = mBorderBound.right - BORDER_CORNER_LENGTH*2;
		}
	}
	
	
	private void fixBorderTop() {
		if (mBorderBound.top < mBmpBound.top) {
			mBorderBound.top = mBmpBound.top;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH*2) {
			mBorderBound.top = mBorderBound.bottom - BORDER_CORNER_LENGTH*2;
		}
	}
	
	
	/**
	 * Same rule as fixBorderLeft for the right edge: clamp to the image, then keep the width at
	 * least 60 by moving right away from left.
	 */
	private void fixBorderRight() {
		if (mBorderBound.right > mBmpBound.right) {
			mBorderBound.right = mBmpBound.right;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH*2) {
			mBorderBound.right = mBorderBound.left + BORDER_CORNER_LENGTH*2;
		}
	}
	
	
	/**
	 * Clamps the bottom edge to the image, then keeps the height at least 60 by placing bottom 60
	 * below top.
	 */
	private void fixBorderBottom() {
		if (mBorderBound.bottom > mBmpBound.bottom) {
			mBorderBound.bottom = mBmpBound.bottom;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH*2) {
			mBorderBound.bottom = mBorderBound.top + BORDER_CORNER_LENGTH*2;
		}
	}
}
