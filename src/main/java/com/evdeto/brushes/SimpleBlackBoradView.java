/*
 * A drawing board view that keeps strokes, images and clear events in one ordered list and renders
 * them onto an off-screen ARGB bitmap. onDraw layers that bitmap over a background color and
 * optional ruled lines. Live touches and replayed DrawEventInfo records both go through
 * drawTouchEvent into touch_start, touch_move and touch_up, which build a Path, commit it to the
 * bitmap and append a DrawPath to the list. Undo, clear and page changes edit the list, then
 * redrawOnBitmap rebuilds the bitmap by replaying it from the start; calls flagged as history data
 * update the list without touching the bitmap. onSizeChanged creates the bitmap and its canvas, so
 * it must run before any drawing call.
 */
package com.evdeto.brushes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evdeto.R;
import com.evdeto.lesson.BlackgroundUtils;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.DrawEventInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ink bitmap starts transparent, so the background color and ruled lines drawn in onDraw show
 * wherever nothing has been drawn or where the eraser removed ink.
 */
public class SimpleBlackBoradView extends View {
	private String TAG = "SimpleBlackBoradView";
	private Context mContext;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Last accepted touch point in canvas pixels; touch_move measures each new point against it
	 * and uses it as the curve control point.
	 */
	private float mX, mY;
	/**
	 * Minimum movement in pixels on either axis before a move event extends the path.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private Canvas mCanvas;
	/**
	 * mPath is the stroke being drawn, which onDraw shows live. mEreaserPath exists only for
	 * eraser strokes and keeps the whole stroke while mPath is cut into short committed segments.
	 */
	private Path mPath, mEreaserPath;
	private Bitmap mBitmap;
	private Paint mBitmapPaint;
	private Paint mPaint;
	/**
	 * Ordered page history holding DrawPath, BlackResInfo and BlackboardEventInfo entries;
	 * redrawOnBitmap replays it in this order, so order decides what covers what.
	 */
	private List<Object> savePath;
	/**
	 * Set by setPenSize; it is 0 when the constructor uses it.
	 */
	private float mRadiusMin; // 画笔大小
	/**
	 * Record of the stroke in progress, created on ACTION_DOWN and appended to savePath on
	 * ACTION_UP.
	 */
	private DrawPath dp;

	private Paint mLinePaint = new Paint();
	/**
	 * Pixel spacing of the ruled lines, set only when lines are shown, from LINE_GAP_DP converted
	 * to pixels.
	 */
	private int mLineGap = 0;

	public static final int LINE_GAP_DP = 81;
	int mLineVisiable = 0; // 是否显示画板的缺省横线
	/**
	 * With the default 0, a pen color of 0 matches the background and setPenColor turns it into
	 * the eraser.
	 */
	private int mBackgroundColor = 0; // 画板的背景颜色，也是橡皮擦的颜色


	private OnWriteListener mCallback;
	private OnWritePathListener mWritePathCallback;
	private OnBlackboardPageChangeListener mPageCallback;
	private OnOperateListener mSaveCallback;
	private OnMaxYChangeByReDraw mMaxYChangeByReDraw;
	private int mRealPenColor; // 非橡皮擦的颜色

	/**
	 * One finished stroke as replayed by redrawOnBitmap: its path, its end point (drawn again as a
	 * dot), the undimmed pen color and the stroke width in force at ACTION_DOWN.
	 */
	private class DrawPath {
		public Path path;
		public float lastX;
		public float lastY;
		public int color;
		public float size;
	}

	private boolean mCanWrite = true;
	/**
	 * Set before an image load starts and cleared by the load callback while redrawOnBitmap polls
	 * it in a loop; volatile makes each poll see the latest write.
	 */
	private volatile boolean mIsLoadImage = false;
	/**
	 * The image entry most recently appended by loadImageFromFilePath with addStamp set.
	 */
	private BlackResInfo curBlackResInfo;

	public SimpleBlackBoradView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		try {
			// The view is not laid out yet, so the sizes read below are 0 until onSizeChanged sets
			// them.
			System.gc();
		} catch (Exception e) {
		}
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.SimpleBlackBoradView);
			// Reads the first attribute of the styleable; 0, the default, means the ruled lines
			// are shown.
			mLineVisiable = ta.getInt(0, 0);
			ta.recycle();
		}

		screenWidth = getWidth();
		screenHeight = getHeight();

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// mRadiusMin is still 0 here; the real width comes from setPenSize.
		mPaint.setStrokeWidth(HardWare.px2dip(mContext, mRadiusMin));
		savePath = new ArrayList<Object>();

		// Line color and gap are only set up when lines are shown; onDraw checks the same flag
		// before using them.
		if (mLineVisiable == 0) {
			mLinePaint.setColor(mContext.getResources().getColor(R.color.color_36));
			mLineGap = HardWare.dip2px(mContext, LINE_GAP_DP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenWidth = w;
		screenHeight = h;
		try {
			System.gc();
		} catch (Exception e) {
		}
		// A bitmap is made only when none exists or it was recycled, so a later size change keeps
		// the old bitmap and its old size.
		if (mBitmap == null || mBitmap.isRecycled()) {
			try {
				mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError it asks for a collection and tries once more; a second
				// failure is not caught.
				try {
					System.gc();
				} catch (Exception ee) {
				}
				mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
			}
			mCanvas = new Canvas(mBitmap);
		}
		// Lets the page listener refill the new canvas from savePath.
		if (mPageCallback != null) {
			mPageCallback.onPageChange(this, mCanvas, savePath, true);
		}
	}

	/**
	 * Sets the pen from an ARGB int; a color equal to the background turns the pen into an eraser.
	 */
	public void setPenColor(int color) {
		mRealPenColor = color;// 存储非橡皮擦的颜色值
		String penValue = Integer.toHexString(color);// 16进制字符串
		/**
		 * 因为到画笔的时候要求从第三位开始设置，所以将传过来的颜色值全部转成8位16进制值，如: 黑色全为零，android中，RGB都为零的时候为黑色，黑色不能作为透明色，
		 * 所以Alpah值一定要设为不为零(255)
		 * 第三位以后的为传过来的值的16进制表示
		 * */
		int pLen = penValue.length();
		// Pads the hex text to eight digits so substring(2) always drops exactly the alpha pair.
		// For color 0, "0" becomes "00000000" and then "000000"; for 0xFF112233 it is "ff112233"
		// and then "112233".
		for (int i = pLen; i < 8; i++) {
			penValue = "0"+penValue;
		}
		penValue = penValue.substring(2);
		if (GenConstant.DEBUG)
			Log.d(TAG, "color : " + color + " penValue : " + penValue
					+ " backbroudColor : " + mBackgroundColor);
		if (color == mBackgroundColor) {// 认为与缺省的背景颜色一样的颜色就直接设置直接将alpha设为255
			// DST_OUT removes destination alpha in proportion to the source alpha, so the color is
			// forced opaque to erase fully: with the default background 0 this gives "#ff000000",
			// which clears the ink under the stroke.
			color = Color.parseColor("#ff"+penValue);// alpha
			// 值+后面的RGB值，即Hex字符串（android中需要带上alpha值）
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// 橡皮擦
			mPaint.setColorFilter(null);
			isEreaser = true;
		} else {
			mPaint.setXfermode(null);
			// 使用滤镜设置颜色，但是这个颜色可以看到叠加效果;
			mPaint.setColorFilter(new PorterDuffColorFilter(color,
					PorterDuff.Mode.SRC_ATOP));
			isEreaser = false;
		}
		mPaint.setColor(color);
	}

	/**
	 * Only the start size is used; it becomes both the stroke width and mRadiusMin.
	 */
	public void setPenSize(float start, float end) {
		mRadiusMin = start;
		mPaint.setStrokeWidth(mRadiusMin);
	}

	public void setLineColorValue(int color) {
		if (mLineVisiable == 0) {
			mLinePaint.setColor(color);
		}
	}

	public List<Object> getSavePath() {
		return savePath;
	}

	/**
	 * Starts a fresh empty page, wipes the bitmap unless loading history, and tells the page
	 * listener with isControler set to true.
	 */
	public void renewPapeData(boolean isHistoryData) {
		savePath = new ArrayList<Object>();
		if (GenConstant.DEBUG && !isHistoryData)
			Log.d(TAG, "renewPapeData size : " + savePath.size());
		redrawOnBitmap(isHistoryData);
		if (mPageCallback != null) {
			mPageCallback.onPageChange(this, mCanvas, savePath, true);
		}
	}
	
	public void setPageData(List<Object> paths) {
		if (GenConstant.DEBUG) {
			if (paths == null) {
				Log.e(TAG, "setPageData savePath : " + paths);
			} else
				Log.e(TAG, "setPageData savePath size : " + paths.size());
		}
		// The view keeps the caller's list itself, so later strokes and clear events are appended
		// to that same list.
		savePath = paths;
		redrawOnBitmap(false);
	}

	/**
	 * Like setPageData(List) but the bitmap is left alone for history data and the page listener
	 * is told, passing isControler through.
	 */
	public void setPageData(boolean isHistoryData, List<Object> paths,
			boolean isControler) {
		savePath = paths;
		if (GenConstant.DEBUG && !isHistoryData) {
			if (savePath == null) {
				Log.d(TAG, "setPageData savePath : " + paths);
			} else
				Log.d(TAG, "setPageData size : " + savePath.size());
		}

		redrawOnBitmap(isHistoryData);
		if (mPageCallback != null) {
			mPageCallback.onPageChange(this, mCanvas, paths, isControler);
		}
	}

	public void setDrawingBackground(int color) {
		mBackgroundColor = color;
		// Also sets the view background; onDraw fills with mBackgroundColor itself as well.
		setBackgroundColor(color);
		invalidate();
	}

	public int getDrawingBackground() {
		return mBackgroundColor;
	}

	/**
	 * Frees the ink bitmap and calls Release on each ReleaseAble entry before emptying the list.
	 */
	public void recycle() {
		if (GenConstant.DEBUG)
			Log.e(TAG, "recycle()");
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (savePath != null) {
			int i;
			if (GenConstant.DEBUG)
				Log.d(TAG, "recycle savePath size : " + savePath.size());
			for (i = 0; i < savePath.size(); i++) {
				Object obj = savePath.get(i);
				if (obj instanceof ReleaseAble) {
					((ReleaseAble) obj).Release();
				}
			}
			savePath.clear();
		}
		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	public int getCanvasWidth() {
		return mCanvas == null ? 0 : mCanvas.getWidth();
	}

	public int getCanvasHeight() {
		return mCanvas == null ? 0 : mCanvas.getHeight();
	}

	public void setCanWrite(boolean canWrite) {
		this.mCanWrite = canWrite;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawing order is background, ruled lines, committed ink, then the live stroke on top.
		canvas.drawColor(mBackgroundColor); // 设置画布的默认背景颜色
		if (mLineVisiable == 0) {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			// Lines start one gap below the top; with an 81 dp gap converted to 243 px on a 3x
			// screen they sit at y = 243, 486 and so on, up to the view height.
			for (int i = mLineGap; i < height; i += mLineGap) {
				canvas.drawLine(0, i, width, i, mLinePaint);
			}
		}
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		} else if (GenConstant.DEBUG)
			Log.w(TAG, "mBitmap will be draw is null !!!");
		// 绘制正在书写的路径
		if (mPath != null) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	/**
	 * Set only by setPenColor. It must not change between ACTION_DOWN and ACTION_UP, because
	 * mEreaserPath is created only when it was true at ACTION_DOWN.
	 */
	boolean isEreaser = false;

	private void touch_start(float x, float y) {
		if (isEreaser) {
			mEreaserPath.moveTo(x, y);
		}
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	/**
	 * Extends the stroke with quadratic curves through segment midpoints, which smooths it. From
	 * (10,10), a move to (16,12) has dx 6 ≥ 4, so the curve runs to (13,11) with (10,10) as
	 * control and (16,12) becomes the new anchor. A move to (12,12) is skipped and the anchor
	 * stays put.
	 */
	private void touch_move(float x, float y, boolean isHistoryData) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(mY - y);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			if (isEreaser) {
				mEreaserPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			}
			// Eraser strokes on the live canvas are committed piece by piece so erasing shows as
			// the finger moves; mPath then restarts at the anchor while mEreaserPath keeps the
			// full stroke for replay.
			if (isEreaser && !isHistoryData) {
				mEreaserPath.lineTo(mX, mY);
				mPath.lineTo(mX, mY);
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				mPath.moveTo(mX, mY);
				mEreaserPath.moveTo(mX, mY);
			}
			mX = x;
			mY = y;
		}
	}

	/**
	 * Pen strokes are committed to the bitmap here, and the extra point leaves a dot for a tap
	 * with no movement. Eraser segments were already committed in touch_move, so only the full
	 * mEreaserPath is recorded.
	 */
	private void touch_up(boolean isHistoryData) {
		if (isEreaser) {
			dp.path = mEreaserPath;
		} else {
			mPath.lineTo(mX, mY);
			if (!isHistoryData) {
				mCanvas.drawPath(mPath, mPaint);
				mCanvas.drawPoint(mX, mY, mPaint);
			}
		}
		dp.lastX = mX;
		dp.lastY = mY;
		savePath.add(dp);
		// Clearing mPath stops onDraw from drawing the live stroke over the committed ink.
		mPath = null;
	}

	/**
	 * Drops the newest entry of any kind and rebuilds the bitmap from the rest.
	 */
	public void undo(boolean isHistoryData) {
		if (savePath != null && savePath.size() > 0) {
			savePath.remove(savePath.size() - 1);
			redrawOnBitmap(isHistoryData);
		}
	}

	/**
	 * Same as undo, but returns false and keeps the list when the newest entry is an image.
	 */
	public boolean undoWithoutLastImage(boolean isHistoryData) {
		boolean undone = false;

		if (savePath != null && savePath.size() > 0) {
			int lastIndex = savePath.size() - 1;
			Object info = savePath.get(lastIndex);
			// 最后一项是图片时不撤销
			if (!(info instanceof BlackResInfo)) {
				savePath.remove(lastIndex);
				redrawOnBitmap(isHistoryData);
				undone = true;
			}
		}
		return undone;
	}


	public boolean clearWithoutLastImage() {
		boolean cleared = false;

		if (savePath != null && savePath.size() > 0) {
			// An empty sublist wipes the bitmap, and a clear event (type 3) is appended so replay
			// also starts from a blank board at this point. The list is left otherwise untouched,
			// so undoing the clear event restores the earlier content.
			redrawOnBitmap(savePath.subList(0, 0));
			BlackboardEventInfo event = new BlackboardEventInfo(3);
			savePath.add(event);
			cleared = true;
		}
		return cleared;
	}

	public void clear(boolean isHistoryData) {
		clear(isHistoryData, true);
	}

	/**
	 * addToStamp is false during replay so that replaying a clear event does not append another
	 * one.
	 */
	private void clear(boolean isHistoryData, boolean addToStamp) {
		if (savePath != null && savePath.size() > 0) {
			if (!isHistoryData) {
				redrawOnBitmap(null);
			}

			if (addToStamp) {
				// 3: 清屏事件
				BlackboardEventInfo event = new BlackboardEventInfo(3);
				savePath.add(event);
			}
		}
	}

	/**
	 * History loads skip the replay; the bitmap is rebuilt only when showing live data.
	 */
	private void redrawOnBitmap(boolean isHistoryData) {
		if (!isHistoryData) {
			redrawOnBitmap(savePath);
		}
	}

	private synchronized void redrawOnBitmap(List<Object> paths) {
		// Starts from a fully transparent bitmap, then replays each entry onto it in list order.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float maxY = 0f;
		if (paths != null && paths.size() > 0) {
			int tempColor = mPaint.getColor();
			float tempSize = mPaint.getStrokeWidth();
			for (Iterator<Object> iter = paths.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof DrawPath) {
					DrawPath dp = (DrawPath) obj;
					if (GenConstant.DEBUG)
						Log.d(TAG, "redrawOnBitmap drawPath : " + dp);
					// setPenColor re-derives eraser mode from the stored color, so erase strokes
					// replay as erasing.
					setPenColor(dp.color);
					mPaint.setStrokeWidth(dp.size);
					mCanvas.drawPath(dp.path, mPaint);
					mCanvas.drawPoint(dp.lastX, dp.lastY, mPaint);
					Path tempPath = dp.path;
					RectF rect = new RectF();
					tempPath.computeBounds(rect, true);
					if (GenConstant.DEBUG)
						Log.d(TAG, "path bounds : " + rect);
					// maxY tracks the lowest bottom edge, the largest y, of all replayed strokes
					// and images since the last clear.
					if (maxY < rect.bottom)
						maxY = rect.bottom;
				} else if (obj instanceof BlackResInfo) {
					BlackResInfo res = (BlackResInfo) obj;
					if (GenConstant.DEBUG)
						Log.d(TAG, "redrawOnBitmap blackresinfo : " + res);
					ImageAble imgRes = res.getRes();
					ImageCache.RecyclingBitmapDrawable b = imgRes
							.getRecyclingBitmapDrawable();
					if (b == null) {
						// When the image is not cached, a load is started and the loop polls the
						// flag every millisecond for up to about 5000 tries, then draws whatever
						// the cache now holds.
						mIsLoadImage = true;
						imgRes.LoadBitmap(new OnImageUpdateListener() {
							@Override
							public void OnImageUpdate() {
								mIsLoadImage = false;
							};
						});
						int count = 0;
						while (mIsLoadImage
								&& count <= 5000) /* 等待五秒 */{
							count++;
							try {
								Thread.sleep(1);
							} catch (Exception e) {
							}
							if (count > 5000) {
								mIsLoadImage = false;
							}
						}
						loadImageFromFilePath(mContext, res, false, false);
					} else {
						loadImageFromFilePath(mContext, res, false, false);
					}
					RectF rect = res.getRect();
					if (rect != null) {
						if (GenConstant.DEBUG)
							Log.d(TAG, "image bounds : " + rect);
						if (maxY < rect.bottom)
							maxY = rect.bottom;
					}
				} else if (obj instanceof BlackboardEventInfo) {
					BlackboardEventInfo event = (BlackboardEventInfo) obj;
					if (GenConstant.DEBUG)
						Log.d(TAG, "redrawOnBitmap clear : " + event);
					// A clear event wipes everything drawn so far in this replay and resets maxY,
					// so only later entries count.
					if (3 == event.getActionType()) {
						clear(false, false);
						maxY = 0;
					}
				}
			}
			mPaint.setStrokeWidth(tempSize);
			int eraserSize = HardWare.dip2px(mContext,
					BlackgroundUtils.EraserSize);
			if (GenConstant.DEBUG)
				Log.d(TAG, "eraserSize :　" + eraserSize + " size : " + tempSize);
			// Puts the pen back as it was before the replay. If the saved width is half the eraser
			// size, such as 20 against an eraser of 40 px, the pen was the eraser, so the
			// background color is passed to setPenColor to turn eraser mode back on.
			if (Math.abs(tempSize * 2 - eraserSize) < 0.0001) {
				tempColor = mBackgroundColor;
			}
			setPenColor(tempColor);
		}

		// Called even for an empty list, when maxY is 0.
		if (mMaxYChangeByReDraw != null) {
			mMaxYChangeByReDraw.onMaxYChange(maxY);
		}
		invalidate();
	}

	/**
	 * 从文件路径加载图片
	 */
	public boolean loadImageFromFilePath(Context context, BlackResInfo resInfo,
			boolean isHistoryData, boolean addStamp) {
		boolean returnVal = false;
		if (resInfo == null) {
			return returnVal;
		}
		ImageAble res = resInfo.getRes();
		if (GenConstant.DEBUG) {
			Log.d(TAG,
					"loadImageFromFilePath rect : " + resInfo.getRect()
							+ " pathName : " + res.getImageFilePath() + " url : "
							+ res.getImageUrl() + " isHistoryData : "
							+ isHistoryData);
		}
		// For history data paintBitmap is called with a null bitmap and draws nothing, so only the
		// record is kept.
		if (isHistoryData) {
			returnVal = paintBitmap(isHistoryData, null, resInfo.getRect());
		} else {
			ImageCache.RecyclingBitmapDrawable b = res
					.getRecyclingBitmapDrawable();
			// Draws only an image already in the cache; a missing one is logged and false is
			// returned.
			if (b != null) {
				returnVal = paintBitmap(isHistoryData, b.getBitmap(),
						resInfo.getRect());
				if (GenConstant.DEBUG)
					Log.d(TAG, "successfully loaded bitmap: " + b);
			} else {
				Log.e(TAG, "couldn't get bitmap from "
						+ resInfo.getRes().getImageFilePath());
			}
		}
		// Appends a new image entry that reuses the URL, scale type, cached drawable and rect, so
		// a later replay can draw it again.
		if (addStamp) {
			if (GenConstant.DEBUG)
				Log.e(TAG, "paintBitmap add savepath size : " + savePath.size());
			curBlackResInfo = new BlackResInfo();
			ImageAble newImage = new ImageAble();
			newImage.setImageUrl(res.getImageUrl(), res.getScaleType(), true);
			newImage.setBitmap(res.getRecyclingBitmapDrawable());
			curBlackResInfo.setRes(newImage);
			curBlackResInfo.setRect(resInfo.getRect());
			savePath.add(curBlackResInfo);
		}
		return returnVal;
	}

	public void saveDrawing(String dir, String filename, boolean containBg) {
		saveDrawing(dir, filename, containBg, null);
	}

	public void saveDrawing(String dir, String filename, boolean containBg,
			final RectF clipRect) {
		// The directory and file name are joined as given, so dir must end with a separator.
		saveDrawing(dir + filename, containBg, clipRect);
	}

	public void saveDrawing(final String path, final boolean containBg,
			final RectF clipRect) {
		// The snapshot is taken on the calling thread, so strokes made while the file is written
		// do not reach it.
		final Bitmap localBits = copyBitmap(containBg);
		if (localBits == null) {
			if (GenConstant.DEBUG)
				Log.e(TAG, "save: null bitmap");
			return;
		}
		AsyncTask<Void, Void, String> mWriteTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String fn = null;
				try {
					final File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					if (containBg) {
						// With the background included, a .nomedia file is written in the folder,
						// which tells Android's media scanner to skip it.
						File nomedia = new File(file.getParentFile(), ".nomedia");
						if (!nomedia.exists()) {
							FileOutputStream nomediaOs = new FileOutputStream(nomedia);
							try {
								nomediaOs.write('\n');
							} finally {
								nomediaOs.close();
							}
						}
					}
					if (GenConstant.DEBUG)
						Log.d(TAG, "save: saving " + file);
					final OutputStream os = new FileOutputStream(file);
					Bitmap destBit = localBits;
					if (clipRect != null) {
						// Clip edges are truncated to ints before cropping: left 10.7, top 20.2,
						// right 110.9, bottom 70.5 give a 100 by 50 crop at (10, 20).
						destBit = Bitmap.createBitmap(localBits,
								(int) clipRect.left, (int) clipRect.top,
								(int) clipRect.right - (int) clipRect.left,
								(int) clipRect.bottom - (int) clipRect.top,
								null, false);
					}
					// PNG is lossless, so the quality value of 100 has no effect.
					destBit.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.close();
					// The cropped copy and the copy made by copyBitmap are both recycled here.
					if(clipRect != null){
						destBit.recycle();
					}
					localBits.recycle();
					// fn stays null on IOException, and onPostExecute treats that as failure.
					fn = file.toString();
				} catch (IOException e) {
					Log.e(TAG, "save: error: " + e);
				}
				return fn;
			}

			@Override
			protected void onPostExecute(String fn) {
				// Runs on the main thread. The toast appears only when the listener returns false;
				// it shows the saved path on success or the fail string otherwise.
				if (mSaveCallback != null) {
					if (Validator.isEffective(fn)) {
						if (!mSaveCallback.onSuccess(fn))
							HardWare.ToastShort(mContext, fn);
					} else {
						if (!mSaveCallback.onFail(""))
							HardWare.ToastShort(mContext,
									HardWare.getString(mContext, R.string.fail));
					}
				}
			}
		};
		mWriteTask.execute();
	}

	/**
	 * Returns a new bitmap holding the board's ink. The caller owns it and may recycle it.
	 */
	public Bitmap copyBitmap(boolean containBg) {
		final Bitmap copy = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas newc = new Canvas(copy);
		// A background color of 0 is skipped, leaving transparent pixels in the copy.
		if (mBackgroundColor != 0 && containBg)
			newc.drawColor(mBackgroundColor);
		newc.drawBitmap(mBitmap, 0, 0, null);
		return copy;
	}

	/**
	 * Empties the list and the bitmap without a replay, without invalidating and without listener
	 * calls.
	 */
	public void reset() {
		if (savePath != null) {
			savePath.clear();
		}
		if (mCanvas != null)
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	/**
	 * Scales the bitmap to fill the rect exactly, ignoring aspect ratio, then draws it at the
	 * rect's top-left. A null or empty rect means the whole canvas. With a 200 by 100 rect and a
	 * 400 by 400 image, the scales are 0.5 and 0.25. An OutOfMemoryError skips the image, and true
	 * is returned in every case.
	 */
	public boolean paintBitmap(boolean isHistoryData, Bitmap bitmap,
			RectF rectF) {
		if (rectF == null || rectF.isEmpty()) {
			rectF = new RectF();
			rectF.left = 0;
			rectF.top = 0;
			rectF.right = mCanvas.getWidth();
			rectF.bottom = mCanvas.getHeight();
		}
		if (!isHistoryData) {
			Matrix m = new Matrix();
			if (GenConstant.DEBUG)
				Log.d(TAG, "canvas : " + mCanvas + " bitmap : " + bitmap);
			float scaleX = (rectF.right - rectF.left) / bitmap.getWidth();
			float scaleY = (rectF.bottom - rectF.top) / bitmap.getHeight();
			m.postScale(scaleX, scaleY);
			try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				if (GenConstant.DEBUG)
					Log.v(TAG, "paintBitmap: drawing new bits into current canvas"
							+ " isHistoryData : " + isHistoryData);
				mCanvas.drawBitmap(bitmap, rectF.left, rectF.top, mBitmapPaint); 
			} catch (OutOfMemoryError e) {
				try {
					System.gc();
				} catch (Exception e1) {
				}
			}

			if (GenConstant.DEBUG)
				Log.d(TAG,
						String.format("paintBitmap(%s, %dx%d): canvas=%s",
								bitmap.toString(), bitmap.getWidth(),
								bitmap.getHeight(), mCanvas.toString()));
		}
		if (!isHistoryData) {
			invalidate();
		}
		return true;
	}

	public void drawTouchEvent(boolean isHistoryData, DrawEventInfo event) {
		int cWidth = mCanvas.getWidth();
		int cHeight = mCanvas.getHeight();
		// Event coordinates are fractions of the canvas size: x 0.25 on an 800 px canvas is pixel
		// 200.
		float x = (float) (cWidth * event.getX()[0]);
		float y = (float) (cHeight * event.getY()[0]);
		int actionType = event.getActionMasked();
		switch (actionType) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			if (isEreaser) {
				mEreaserPath = new Path();
			}
			// The record takes mRealPenColor, not the paint color, so an eraser stroke keeps the
			// background value that switches eraser mode on again during replay.
			dp = new DrawPath();
			dp.path = mPath;
			dp.color = mRealPenColor;
			dp.size = mPaint.getStrokeWidth();
			touch_start(x, y);
			if (!isHistoryData)
				invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			try {
				touch_move(x, y, isHistoryData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isHistoryData)
				invalidate();
			break;

		case MotionEvent.ACTION_UP:
			if (mWritePathCallback != null && mPath != null) {
				// Reported before touch_up; for an eraser on the live canvas mPath holds only the
				// segment since the last commit.
				mWritePathCallback.onWritePath(mPath);
			}
			try {
				touch_up(isHistoryData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isHistoryData)
				invalidate();
			break;
		}
		// Write listener filter: the first event after an UP is always reported, and a MOVE is
		// reported only if it moved more than 0.001 of the canvas on either axis since the last
		// reported event. UP is always reported and resets the filter.
		if (lastEvent == null) {
			lastEvent = event;
			if (mCallback != null)
				mCallback.onWrite(isHistoryData, event,
						(int) (cWidth * event.getX()[0]),
						(int) (cHeight * event.getY()[0]));
			if (MotionEvent.ACTION_UP == actionType) {
				lastEvent = null;
			}
		} else {
			if (MotionEvent.ACTION_MOVE == actionType) {
				if (Math.abs(lastEvent.getX()[0] - event.getX()[0]) > 0.001
						|| Math.abs(lastEvent.getY()[0] - event.getY()[0]) > 0.001) {
					if (mCallback != null)
						mCallback.onWrite(isHistoryData, event,
								(int) (cWidth * event.getX()[0]),
								(int) (cHeight * event.getY()[0]));
					lastEvent = event;
				}
			} else if (MotionEvent.ACTION_UP == actionType) {
				if (mCallback != null)
					mCallback.onWrite(isHistoryData, event,
							(int) (cWidth * event.getX()[0]),
							(int) (cHeight * event.getY()[0]));
				lastEvent = null;
			} else {
				if (mCallback != null)
					mCallback.onWrite(isHistoryData, event,
							(int) (cWidth * event.getX()[0]),
							(int) (cHeight * event.getY()[0]));
				lastEvent = event;
			}
		}
	}

	private DrawEventInfo lastEvent;
	
	/**
	 * Returning true consumes ACTION_DOWN, so Android delivers the rest of the gesture here; when
	 * writing is off the events pass on.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onTouchEvent mCanWrite : " + mCanWrite);
		if (mCanWrite) {
			DrawEventInfo devent = DrawEventInfo.systemTouch2GcTouch(mCanvas,
					event);
			try {
				drawTouchEvent(false, devent);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// An OutOfMemoryError while drawing shows a toast and abandons that event.
				HardWare.ToastShort(mContext, R.string.OOM_blackboard);
				try {
					System.gc();
				} catch (Exception e1) {
				}
			}
			return true;
		}
		return false;
	}

	public void setOnSaveCallback(OnOperateListener callback) {
		mSaveCallback = callback;
	}

	/**
	 * Receives each reported touch, both live and replayed, with its position in canvas pixels.
	 */
	public interface OnWriteListener {
		public void onWrite(boolean isHistoryData, DrawEventInfo event, int x,
				int y);
	}

	public interface OnWritePathListener {
		public void onWritePath(Path path);
	}

	public void setOnWriteListener(OnWriteListener callback) {
		mCallback = callback;
	}
	
	public void setOnWritePathListener(OnWritePathListener callback) {
		mWritePathCallback = callback;
	}

	/**
	 * Called when the bitmap is created and on page changes so the receiver can fill the canvas
	 * from the given list.
	 */
	public interface OnBlackboardPageChangeListener {
		public void onPageChange(SimpleBlackBoradView board, Canvas canvas,
				List<Object> savePath, boolean isControler);
	}

	public void setOnBlackboardPageChangeListener(
			OnBlackboardPageChangeListener callback) {
		mPageCallback = callback;
	}

	/**
	 * Receives the bottom edge of drawn content after each replay.
	 */
	public interface OnMaxYChangeByReDraw {
		public void onMaxYChange(float maxY);
	}

	public void setOnMaxYChangeByReDrawListener(OnMaxYChangeByReDraw callback) {
		mMaxYChangeByReDraw = callback;
	}
}
