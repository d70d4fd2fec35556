package com.zenvitor.library.image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

/**
 * One image of an ImageAble: its urls (tried in order when one fails), the local file that the
 * current url is stored in, its scale type, its loading state and the listener told when the
 * bitmap is ready. Downloads go through ImagesManager's queue, bitmaps through its pool.
 */
public class ImageInfo {

	/** A picture, loaded into a bitmap. */
	public static final int TYPE_IMAGE = 1;
	/** A web page (html), shown by a web view rather than loaded. */
	public static final int TYPE_WEB = 2;

	/** Keep the loaded bitmap on this object (false: only in the pool). */
	boolean needSet = true;
	/** There is an image to show: a url or an existing local file. */
	boolean isPhotoExisted = false;
	/** The current file is on disk. */
	boolean isPhotoLocalized = false;
	/** Queued for download and not finished yet. */
	boolean isLoading = false;
	/** Released: a finished download no longer loads it. */
	boolean isFree = false;
	/** Name the local file after the MD5 of its url. */
	boolean MD5filename = false;
	int ScaleType = Constant.ScaleType.ThumNail;
	OnImageUpdateListener imagelistener;

	private List<String> Urls = new ArrayList<String>();
	private int curUrlIndex = 0;
	private String FilePath;
	private String ExDir;
	private String InDir;
	private ImageCache.RecyclingBitmapDrawable mBitmap;

	public ImageInfo() {
	}

	public void setParams(String url, int scaleType, String exDir, String inDir) {
		List<String> urls = new ArrayList<String>();
		if (url != null)
			urls.add(url);
		setParams(urls, scaleType, exDir, inDir);
	}

	public void setParams(List<String> urls, int scaleType, String exDir, String inDir) {
		Urls = new ArrayList<String>();
		if (urls != null) {
			for (String u : urls) {
				if (Validator.isEffective(u))
					Urls.add(u);
			}
		}
		ScaleType = scaleType;
		ExDir = Validator.isEffective(exDir) ? exDir : null;
		InDir = Validator.isEffective(inDir) ? inDir : null;
		curUrlIndex = 0;
		isFree = false;
		isLoading = false;
		mBitmap = null;
		updateFile();
	}

	/** A local picture file instead of urls. */
	public void setLocalImagePath(String filePath, int scaleType) {
		Urls = new ArrayList<String>();
		curUrlIndex = 0;
		ScaleType = scaleType;
		FilePath = filePath;
		mBitmap = null;
		isLoading = false;
		isFree = false;
		isPhotoLocalized = filePath != null && new File(filePath).exists();
		isPhotoExisted = isPhotoLocalized;
	}

	/** Points FilePath at the file of the current url and checks whether it is on disk. */
	private void updateFile() {
		String url = getSubUrl();
		if (url == null) {
			FilePath = null;
			isPhotoExisted = false;
			isPhotoLocalized = false;
			return;
		}
		if (isLocalPath(url)) {
			FilePath = url.startsWith("file://") ? url.substring("file://".length()) : url;
		} else {
			String dir = (HardWare.isSDCardAvailable() && !HardWare.isSDCardFull()) ? getExDir() : getInDir();
			FilePath = dir + fileNameOf(url);
		}
		isPhotoExisted = true;
		isPhotoLocalized = new File(FilePath).exists();
	}

	private static boolean isLocalPath(String url) {
		return url.startsWith("/") || url.startsWith("file://");
	}

	private String fileNameOf(String url) {
		String full = toFullUrl(url);
		String md5 = DataConverter.getMD5(full.getBytes());
		if (MD5filename)
			return md5;
		String name = DataConverter.ExtractFileName(full);
		if (!Validator.isEffective(name))
			return md5;
		// The url's md5 keeps files of equal names from different folders apart.
		return md5 + "_" + DataConverter.FilterFileChar(name);
	}

	private String getExDir() {
		String dir = ExDir != null ? ExDir : FileManager.getExCacheRootPath();
		return dir.endsWith("/") ? dir : dir + "/";
	}

	private String getInDir() {
		String dir = InDir != null ? InDir : FileManager.getInImagesPath();
		return dir.endsWith("/") ? dir : dir + "/";
	}

	private static String toFullUrl(String url) {
		if (url == null)
			return null;
		if (url.contains("://") || isLocalPath(url))
			return url;
		String root = GenConstant.GC_URL;
		if (root == null)
			root = "";
		if (root.endsWith("/") && url.startsWith("/"))
			return root + url.substring(1);
		return root + url;
	}

	/** The current url as it was given. */
	public String getSubUrl() {
		if (curUrlIndex < Urls.size())
			return Urls.get(curUrlIndex);
		return null;
	}

	/** The current url, a relative one put under GenConstant.GC_URL. */
	public String getFullUrl() {
		return toFullUrl(getSubUrl());
	}

	/** The url to download now. */
	public String getCurUrl() {
		return getFullUrl();
	}

	/**
	 * Moves on to the next url, after the current one failed: FilePath follows it. Returns the
	 * new url, or null when none is left (FilePath then stays).
	 */
	public String getNextUrl() {
		if (curUrlIndex + 1 >= Urls.size())
			return null;
		curUrlIndex++;
		updateFile();
		return getFullUrl();
	}

	public List<String> getUrls() {
		return Urls;
	}

	public String getFilePath() {
		return FilePath;
	}

	/** Stores the file in the internal folder instead (no usable SD card). */
	public void changeFilePath() {
		String url = getSubUrl();
		if (url == null || isLocalPath(url))
			return;
		FilePath = getInDir() + fileNameOf(url);
		isPhotoLocalized = new File(FilePath).exists();
	}

	public int getScaleType() {
		return ScaleType;
	}

	public void setScaleType(int scaleType) {
		ScaleType = scaleType;
	}

	/** TYPE_WEB for a url of a web page, TYPE_IMAGE otherwise. */
	public int getImageType() {
		String url = getSubUrl();
		if (url != null) {
			String u = url.toLowerCase();
			int q = u.indexOf('?');
			if (q >= 0)
				u = u.substring(0, q);
			if (u.endsWith(".html") || u.endsWith(".htm") || u.endsWith(".shtml") || u.endsWith(".php")
					|| u.endsWith(".jsp") || u.endsWith(".asp") || u.endsWith(".aspx"))
				return TYPE_WEB;
		}
		return TYPE_IMAGE;
	}

	/**
	 * Starts showing the image: a web page is reported ready at once; a file on disk is
	 * decoded now; otherwise the url is queued for download. Either way the listener is told
	 * when the bitmap is there (callers such as the write board wait for that).
	 */
	public void LoadBitmap() {
		isFree = false;
		if (getImageType() == TYPE_WEB) {
			NotifyImageLoaded();
			return;
		}
		if (FilePath != null && new File(FilePath).exists()) {
			isPhotoLocalized = true;
			loadAndSetBmp(true);
		} else if (isPhotoExisted && getSubUrl() != null && !isLocalPath(getSubUrl())) {
			isPhotoLocalized = false;
			ImagesManager.getInstance().takecare(this);
		}
	}

	/** Decodes the file through the pool; tells the listener when asked and a bitmap came. */
	void loadAndSetBmp(boolean notify) {
		if (FilePath == null)
			return;
		ImageCache.RecyclingBitmapDrawable bmp = ImagesManager.getInstance().LoadBitmap(FilePath, ScaleType);
		if (needSet)
			mBitmap = bmp;
		if (bmp != null && notify)
			NotifyImageLoaded();
	}

	void NotifyImageLoaded() {
		OnImageUpdateListener l = imagelistener;
		if (l != null && !isFree)
			l.OnImageUpdate();
	}

	/** The download of every url failed: nothing to show. */
	void NotifyImageLoadFailure() {
		isLoading = false;
		if (GenConstant.DEBUG)
			android.util.Log.e("ImageInfo", "load failed: " + getFullUrl());
	}

	/** The loaded bitmap, from this object or the pool; null when not loaded or recycled. */
	public ImageCache.RecyclingBitmapDrawable getBitmap() {
		if (mBitmap != null && mBitmap.getBitmap() != null && !mBitmap.getBitmap().isRecycled())
			return mBitmap;
		mBitmap = null;
		if (FilePath == null)
			return null;
		ImageCache.RecyclingBitmapDrawable bmp = ImagesManager.getInstance().LoadBitmapFromPool(this);
		if (bmp != null && needSet)
			mBitmap = bmp;
		return bmp;
	}

	public void setBitmap(ImageCache.RecyclingBitmapDrawable bmp) {
		mBitmap = bmp;
	}

	/** Lets go of the bitmap (the pool may free it); the image can be loaded again. */
	public void recycleBitmap() {
		mBitmap = null;
		if (FilePath != null)
			ImagesManager.getInstance().freeImage(FilePath, ScaleType);
	}

	/** Released for good: no listener, no bitmap, a running download is ignored. */
	public void Clear() {
		isFree = true;
		imagelistener = null;
		recycleBitmap();
	}

	/** Deletes the downloaded file. */
	public void RemoveLocalImage() {
		if (FilePath != null && getSubUrl() != null && !isLocalPath(getSubUrl())) {
			recycleBitmap();
			FileManager.deleteFile(FilePath);
			isPhotoLocalized = false;
		}
	}
}
