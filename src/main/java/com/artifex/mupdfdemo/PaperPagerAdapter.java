package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeto.exam.info.PdfLoadInfo;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.File;

/**
 * The pages of an exam paper's PDF for a ViewPager, shared by ExamPaperActivity and
 * ExamLessonFragment. loadPaper fetches the file into the PDF cache; open then renders each page
 * on demand into an ImageView as wide as the screen (blank pages, still counted, where the
 * system's renderer cannot open the file).
 */
public class PaperPagerAdapter extends PagerAdapter {

	private static final String TAG = "PaperPagerAdapter";

	private final Context mContext;
	private ParcelFileDescriptor mFd;
	private PdfRenderer mRenderer;
	private int mCount;

	public PaperPagerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Fetches the paper at url (kept as name in the PDF cache, reused when already there) and
	 * reports to handler: what with arg1 1 and the file path as obj, or arg1 0 on failure.
	 * Returns the job so the caller can release it.
	 */
	public static PdfLoadInfo loadPaper(String name, String url, final Handler handler, final int what) {
		if (!Validator.isEffective(url)) {
			HardWare.sendMessage(handler, what, 0, 0, null);
			return null;
		}
		PdfLoadInfo pdf = new PdfLoadInfo(name, url, false);
		if (pdf.isFinished()) {
			HardWare.sendMessage(handler, what, 1, 0, pdf.getFilePath());
			return pdf;
		}
		pdf.setOnLoadCompletionListener(new PdfLoadInfo.OnLoadCompletionListener() {
			@Override
			public void onLoadFinished(PdfLoadInfo result) {
				HardWare.sendMessage(handler, what, 1, 0, result.getFilePath());
			}

			@Override
			public void onLoadFailure(PdfLoadInfo result) {
				HardWare.sendMessage(handler, what, 0, 0, null);
			}
		});
		pdf.startload();
		return pdf;
	}

	/**
	 * Opens the PDF at path; false when it is missing or cannot be read as a PDF.
	 */
	public boolean open(String path) {
		close();
		try {
			File file = new File(path);
			if (!file.exists() || file.length() <= 0) {
				notifyDataSetChanged();
				return false;
			}
			mFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			mRenderer = new PdfRenderer(mFd);
			mCount = mRenderer.getPageCount();
		} catch (Throwable e) {
			if (GenConstant.DEBUG)
				Log.w(TAG, "open " + path + " : " + e);
			close();
			// no renderer for this file: its pages are still counted and turned, shown blank
			mCount = countPages(path);
			if (mCount <= 0) {
				notifyDataSetChanged();
				return false;
			}
		}
		notifyDataSetChanged();
		return true;
	}

	/** The page count that the PDF's page tree gives (its root's /Count, the largest), or 0. */
	private static int countPages(String path) {
		int count = 0;
		java.io.InputStream in = null;
		try {
			in = new java.io.FileInputStream(path);
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			String text = bytes.toString("ISO-8859-1");
			if (!text.startsWith("%PDF"))
				return 0;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Count\\s+(\\d+)").matcher(text);
			while (m.find())
				count = Math.max(count, Integer.parseInt(m.group(1)));
		} catch (Exception e) {
			count = 0;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
		return count;
	}

	public void close() {
		try {
			if (mRenderer != null)
				mRenderer.close();
		} catch (Throwable e) {
		}
		try {
			if (mFd != null)
				mFd.close();
		} catch (Throwable e) {
		}
		mRenderer = null;
		mFd = null;
		mCount = 0;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_START);
		iv.setAdjustViewBounds(true);
		iv.setBackgroundColor(Color.WHITE);
		Bitmap bitmap = renderPage(position);
		if (bitmap != null)
			iv.setImageBitmap(bitmap);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** One page scaled to the screen width; the renderer opens one page at a time. */
	private synchronized Bitmap renderPage(int index) {
		if (mRenderer == null || index < 0 || index >= mCount)
			return null;
		PdfRenderer.Page page = null;
		try {
			page = mRenderer.openPage(index);
			int width = HardWare.getScreenWidth(mContext);
			if (width <= 0)
				width = page.getWidth();
			int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} catch (Throwable e) {
			if (GenConstant.DEBUG)
				Log.w(TAG, "renderPage " + index + " : " + e);
			return null;
		} finally {
			if (page != null) {
				try {
					page.close();
				} catch (Throwable e) {
				}
			}
		}
	}
}
