/*
 * Draws a bitmap at the view's top-left corner, with a text mark over it along a straight path
 * whose direction and length depend on mOrientation. The resource-id overloads of setWaterMarkView
 * fetch the bitmap from the ImagesManager cache, or decode it on a miss. All overloads then
 * converge on the drawable version, which takes the bitmap, builds both paints and redraws. Call
 * setMarkScaleType before a resource-based setup, since it is part of the cache key. Call
 * setTextSize or setFontSize before setup to keep a custom size.
 */
package com.zenvitor.library.commom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitor.library.image.ImageCache.RecyclingBitmapDrawable;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.util.HardWare;

@SuppressLint("NewApi")
public class WaterMarkView extends View {
	/**
	 * Values for setMarkScaleType; in this view scaleType only feeds the image cache key.
	 */
	public interface MarkScaleType {
		int Big = 1;
		int Middle = 2;
		int Small = 3;
	}

	/**
	 * Values for mOrientation; onDraw maps each one to a drawing method, and for any other number
	 * it draws only the bitmap.
	 */
	public interface MarkOrientationType {
		int LeftBottomToRightTop = 1;
		int LeftTopWithVerticalInverse = 2;
		int CenterWithVerticalInverse = 3;
		int LeftBottomToRightTop0_85 = 4;
		int LeftBottomToRightTop0_95 = 5;
		int LeftTopToRightBottom = 6;
		int LeftBottomToRightTopHalfBackground = 7;
	}

	private Bitmap mBitmap;
	private String mMark;
	private Paint mPaint, mMarkPaint;
	private int scaleType = 0;
	int mFontSize = 0;
	int mFontColor;
	/**
	 * Set by setTextSize and setFontSize so that a later setWaterMarkView keeps the chosen size
	 * instead of resetting it to 14dp.
	 */
	boolean isFontSizeUserDefined = false;
	int mOrientation = MarkOrientationType.LeftBottomToRightTop;

	private WaterMarkView(Context context) {
		super(context);
	}

	public WaterMarkView(Context context, int imageDrawableId,
			String congratulationsMark, int fontColor) {
		super(context);
		setWaterMarkView(imageDrawableId, congratulationsMark, fontColor);
	}

	/**
	 * Leaves mBitmap null, so onDraw draws nothing until a setWaterMarkView overload is called.
	 */
	public WaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterMarkView(Context context,
			RecyclingBitmapDrawable bitmapDrawable, String mark, int fontColor) {
		super(context);
		setWaterMarkView(bitmapDrawable, mark, fontColor);
	}

	public WaterMarkView(Context context,
			RecyclingBitmapDrawable bitmapDrawable, String mark, int fontColor,
			int orientation) {
		super(context);
		setWaterMarkView(bitmapDrawable, mark, fontColor, orientation);
	}

	public void setWaterMarkView(int imageDrawableId, String congratulationsMark, int fontColor,
			int markOrientationType) {
		// The cache key combines the resource id and the current scaleType: id 5 with scaleType 0
		// gives "5mark@0". On a miss the resource is decoded, wrapped and pushed, and the drawable
		// that pushQueue returns is the one used.
		String key = imageDrawableId+ "mark@"+scaleType ;
		RecyclingBitmapDrawable drawable = ImagesManager.getInstance()
				.getBitmapCache(key);
		if (drawable == null){
			Bitmap btmp = BitmapFactory.decodeResource(getResources(),
					imageDrawableId);
			drawable =new RecyclingBitmapDrawable(null, btmp );
			drawable =ImagesManager.getInstance().pushQueue(key, drawable);
		}
		setWaterMarkView(drawable, congratulationsMark, fontColor,
				markOrientationType);
	}

	public void setWaterMarkView(int imageDrawableId, String congratulationsMark, int fontColor) {
		// Same cache lookup as the four-argument overload, but the current mOrientation is kept.
		String key = imageDrawableId+ "mark@"+scaleType ;
		RecyclingBitmapDrawable drawable = ImagesManager.getInstance()
				.getBitmapCache(key);
		if (drawable == null){
			Bitmap btmp = BitmapFactory.decodeResource(getResources(),
					imageDrawableId);
			drawable =new RecyclingBitmapDrawable(null, btmp );
			drawable =ImagesManager.getInstance().pushQueue(key, drawable);
		}
		setWaterMarkView(drawable, congratulationsMark, fontColor);
	}

	public void setWaterMarkView(RecyclingBitmapDrawable bitmapDrawable, String mark, int fontColor, int markOrientationType) {
		// The orientation is stored before delegating, so the redraw at the end of setup already
		// uses it.
		mOrientation = markOrientationType;
		setWaterMarkView(bitmapDrawable, mark, fontColor);
	}

	public void setWaterMarkView(RecyclingBitmapDrawable bitmapDrawable, String mark, int fontColor) {
		// Both paints are rebuilt on every call. mPaint carries only anti-aliasing and serves the
		// vertical layouts, while mMarkPaint takes the colour and font size for the diagonal ones.
		setLayerTypeSoftware();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mBitmap = bitmapDrawable.getBitmap();
		mMark = mark;
		if (!isFontSizeUserDefined)
			mFontSize = HardWare.dip2px(getContext(), 14);
		mFontColor = fontColor;
		mMarkPaint = new Paint();// 为画斜着的文字准备(与底层画笔不同)
		mMarkPaint.setColor(mFontColor);
		mMarkPaint.setTextSize(mFontSize);
		mMarkPaint.setAntiAlias(true);// 去除锯齿
		mMarkPaint.setDither(true);// 设置图像的抖动
		invalidate();
	}

	public void setText(CharSequence text) {
		mMark = text.toString();
		invalidate();
	}

	/**
	 * Takes dp and converts it to pixels, while setFontSize takes pixels as given. Both mark the
	 * size as user-defined and update the paint only if setup has already created it.
	 */
	public void setTextSize(int textSize) {
		mFontSize = HardWare.dip2px(getContext(), textSize);
		isFontSizeUserDefined = true;
		if (mMarkPaint != null)
			mMarkPaint.setTextSize(mFontSize);
		invalidate();
	}

	public void setFontSize(int FontSize) {
		mFontSize = FontSize;
		isFontSizeUserDefined = true;
		if (mMarkPaint != null)
			mMarkPaint.setTextSize(FontSize);
		invalidate();
	}

	/**
	 * 在 API 11 到 15 上使用软件绘制层
	 */
	private void setLayerTypeSoftware() {
		try {
			// Canvas.drawTextOnPath is not supported on hardware-accelerated canvases below API
			// 16, so the view uses a software layer on these levels. Failures are only printed.
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// The bitmap is drawn unscaled at the origin; the width and height passed below only
			// size the text path.
			canvas.drawBitmap(mBitmap, 0, 0, null);
			switch (mOrientation) {
			case MarkOrientationType.LeftBottomToRightTop:
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f,
						mBitmap.getWidth(), mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftTopWithVerticalInverse:
				drawWaterMarkLeftTopWithVerticalInverse(canvas, 0.125f,
						mBitmap.getWidth(), mBitmap.getHeight());
				break;
			case MarkOrientationType.CenterWithVerticalInverse:
				drawWaterMarkCenterWithVerticalInverse(canvas,
						mBitmap.getWidth(), mBitmap.getHeight());
				break;
			// The 0.85 and 0.95 variants run the same diagonal over a shrunken box, so the text
			// sits nearer the top-left corner.
			case MarkOrientationType.LeftBottomToRightTop0_85:
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f,
						(int) (mBitmap.getWidth() * 0.85),
						(int) (mBitmap.getHeight() * 0.85));
				break;
			case MarkOrientationType.LeftBottomToRightTop0_95:
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f,
						(int) (mBitmap.getWidth() * 0.95),
						(int) (mBitmap.getHeight() * 0.95));
				break;

			case MarkOrientationType.LeftTopToRightBottom:
				drawWaterMarkLeftTopToRightBottom(canvas, mBitmap.getWidth(),
						mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftBottomToRightTopHalfBackground:
				drawWaterMarkLeftBottomToRightTop(canvas, 0.75f,
						mBitmap.getWidth(), mBitmap.getHeight());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 画左下到右上
	 * 
	 * @param canvas
	 * @param ratio
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkLeftBottomToRightTop(Canvas canvas, float ratio,
			int width, int height) {
		if (mMark != null) {
			Path path = new Path();
			// The path runs from (0, height*ratio) to (width*ratio, 0). For 300x400 with ratio 0.7
			// that is (0,280) to (210,0), a length of 350, which equals the scaled diagonal
			// computed below.
			path.moveTo(0, height * ratio);
			path.lineTo(width * ratio, 0);
			path.close();
			Rect rect = new Rect();
			// 测量字符串宽度用来计算X轴偏移
			mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
			double mDiagonalLen = Math.sqrt(width * width + height * height)
					* ratio;
			// Centres the text along the path: a diagonal of 350 and a text width of 100 give
			// hOffset (350-100)/2 = 125. The positive vOffset of half the font size puts the
			// baseline below the line.
			int hOffset = (int) (mDiagonalLen - (rect.right - rect.left)) / 2;
			canvas.drawTextOnPath(mMark, path, hOffset, mFontSize / 2,
					mMarkPaint);
		}
	}

	/**
	 * 左上到右下
	 * 
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkLeftTopToRightBottom(Canvas canvas, int width,
			int height) {
		if (mMark != null) {
			// 倾斜画文字;
			Path path = new Path();
			// 画左上往右下看
			path.moveTo(0, 0);
			// The path spans the full diagonal from (0,0) to (width,height).
			path.lineTo(width, height);
			path.close();
			Rect rect = new Rect();
			// 测量字符串宽度用来计算X轴偏移
			mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
			double _dis = (height / 2 / 1.414);
			double y = (_dis - (double) (rect.bottom - rect.top)) / 2.0;
			// The offsets take height*1.414 as the line length, which matches the diagonal only
			// when width equals height. For height 200 and text 100x20: _dis = 100/1.414 ≈ 70.7, y
			// ≈ 25.4 and x ≈ 91.4. The text therefore starts 91px along and sits 28px above the
			// line.
			double x = ((double) height * 1.414 - (rect.right - rect.left)) / 2.0;
			canvas.drawTextOnPath(mMark, path, (int) x, (int) -y - 3, mMarkPaint);
		}
	}

	/**
	 * 左上角,竖直颠倒
	 * 
	 * @param canvas
	 * @param xAxis
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkLeftTopWithVerticalInverse(Canvas canvas,
			float xAxis, int width, int height) {
		if (mMark != null) {
			Rect rect = new Rect();
			// 测量字符串宽度
			mPaint.getTextBounds(mMark, 0, mMark.length(), rect);
			// For height 400, text width 100 and xAxis 0.125: end = 400-100+50 = 350. The path
			// rises from (width/8, 350) to (width/8, 0), so the text reads bottom to top.
			int end = (int) (height - (rect.right - rect.left) + height * xAxis)  ;
			Path path = new Path();
			path.moveTo(width * xAxis, end);
			path.lineTo(width * xAxis, 0);
			path.close();
			canvas.drawTextOnPath(mMark, path, mFontSize / 2, 1, mPaint);
		}
	}

	/**
	 * 中央,颠倒90度
	 * 
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkCenterWithVerticalInverse(Canvas canvas,
			int width, int height) {
		if (mMark != null) {
			Rect rect = new Rect();
			// 测量字符串宽度
			mPaint.getTextBounds(mMark, 0, mMark.length(), rect);
			// Height 400 and text width 100 give end 150. The path rises from the horizontal
			// centre at y=150 to the top, so the text reads upward above the middle.
			int end = ((height - (rect.right - rect.left)) / 2) ;
			Path path = new Path();
			path.moveTo(width / 2, end);
			path.lineTo(width / 2, 0);
			path.close();
			canvas.drawTextOnPath(mMark, path, mFontSize / 2, 1, mPaint);
		}
	}

	/**
	 * Takes effect only on the next resource-based setWaterMarkView, through the cache key, and
	 * triggers no redraw.
	 */
	public void setMarkScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * 缩放Bitmap, 并不是是Image
	 * 
	 * @param w
	 * @param h
	 */
	public void resizeBitmap(int w, int h) {
		try {
			if (mBitmap != null) {
				// Scales to exactly w by h, ignoring the aspect ratio, and replaces mBitmap with
				// the filtered result. A failure is printed and leaves mBitmap as it was;
				// invalidate runs either way.
				Matrix matrix = new Matrix();
				int oWidth = mBitmap.getWidth();
				int oHeight = mBitmap.getHeight();
				float scaleWidth = (float) w / oWidth;
				float scaleHeight = (float) h / oHeight;
				matrix.postScale(scaleWidth, scaleHeight);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
	}
}
