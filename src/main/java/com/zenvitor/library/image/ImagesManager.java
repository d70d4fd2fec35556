/*
 * Runs a process-wide image service: it computes display and decode sizes for each scale type,
 * queues image downloads, decodes image files into cached drawables, and offers helpers that
 * encode, save, rotate and shrink bitmaps. A caller marks an ImageInfo for loading with takecare
 * or pushQueue, and the entry lands in the shared ImageCache under a path-plus-scale-type key.
 * invokeDownloadManager polls that queue and runs downloadImg for each pending job, either inline
 * or through AsyncTaskManager. Each job downloads the file when absent, then decodes it into every
 * waiting entry. LoadBitmap can run meanwhile on another thread, and it waits on the same key's
 * local job state before decoding. All state lives in the lazily created singleton and in the
 * static size arrays that its constructor fills.
 */
package com.zenvitor.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ScrollView;

import com.zenvitor.library.communication.HttpClient;
import com.zenvitor.library.manager.AsyncTaskManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Base64;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

public class ImagesManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager;
     * destroy sets it back to null, so the next getInstance builds a fresh manager with a new
     * cache and a cleared stop flag.
     */
    static volatile ImagesManager instance;

    static String TAG = "ImagesManager";

    /**
     * Pixel-count threshold (width times height) that decides whether the {0,0} best-size path and
     * decodeResource halve the image; the constructor lowers it to 76800 before Honeycomb, and
     * being public and static it affects every decode after that.
     */
    public static long SIZE_LIMIT = 1536000;

    static int[] ThumNailScale;    //缩略图

    static int[] CardScale;

    static int[] ThumCardScale;

    static int[] SmallGalleryScale;    //小图

    static int[] MiddleGalleryScale;  //中图

    static int[] LargeGalleryScale;  //大图

    /**
     * The ForLoad arrays are the sizes used when decoding into memory; they reuse the display size
     * only when it is small and nonzero, otherwise they hold a fixed cap.
     */
    static int[] SmallGalleryScaleForLoad;    //小图

    static int[] MiddleGalleryScaleForLoad;  //中图

    static int[] LargeGalleryScaleForLoad;  //大图


    static int[] ForthScale;
    static int[] FifthScale;
    static int[] OrderGalleryScale;
    static int[] QuarterGalleryScale;
    static int[] AdvScale;
    static int[] AdvScale2;

    final static int cornerSize = 13;

    /**
     * Double-checked lazy singleton: the first null test avoids locking on every call, and the
     * second one, inside the class lock, keeps two threads from both building a manager.
     */
    public static ImagesManager getInstance() {
        if (instance == null) {
            synchronized (ImagesManager.class) {
                if (instance == null) {
                    instance = new ImagesManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared cache and job queue; destroy nulls it, after which the guarded instance methods
     * return null, 0 or do nothing.
     */
    private ImageCache imagePool = null;
    /**
     * Volatile because stop() is called from one thread while the polling loop in
     * invokeDownloadManager reads it on another.
     */
    private volatile boolean stop = false;


    /**
     * Fills every static size array once per singleton. Each array is a {width, height} pair
     * returned by HardWare from a fraction or a ratio. The cache is created last, and
     * FileManager.mkDirs is called before any download writes a file.
     */
    private ImagesManager() {

        //初始化各种缩略图尺寸

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) SIZE_LIMIT = 76800;

        ThumNailScale = HardWare.getSquareScale(0.22);    //缩略图

        ThumCardScale = new int[]{200, 120};

        CardScale = HardWare.getScale(1.0, ImagesManager.getScaleRatio(Constant.ScaleType.Card));

        AdvScale = HardWare.getScale(1.0, ImagesManager.getScaleRatio(Constant.ScaleType.Advertisement640_120));    //广告尺寸

        AdvScale2 = HardWare.getScale(1.0, ImagesManager.getScaleRatio(Constant.ScaleType.Advertisement640_180));    //广告尺寸

        QuarterGalleryScale = ForthScale = HardWare.getSquareScale(0.25);

        FifthScale = HardWare.getSquareScale(0.2);

        OrderGalleryScale = HardWare.getSquareScale(0.15625);    //订单图片尺寸

        SmallGalleryScale = HardWare.getSquareScale(0.30);

        // Caps the small load size at 160: a computed {144,144} is reused as is, while {216,216},
        // or {0,0} from a failed measurement, becomes a new {160,160} array.
        if (SmallGalleryScale[0] <= 160 && SmallGalleryScale[0] != 0) {
            SmallGalleryScaleForLoad = SmallGalleryScale;
        } else {
            SmallGalleryScaleForLoad = new int[2];
            SmallGalleryScaleForLoad[0] = 160;
            SmallGalleryScaleForLoad[1] = 160;
        }

        MiddleGalleryScale = HardWare.getSquareScale(0.50);

        // Same cap rule as the small size, with 240 as the limit.
        if (MiddleGalleryScale[0] <= 240 && MiddleGalleryScale[0] != 0) {
            MiddleGalleryScaleForLoad = MiddleGalleryScale;
        } else {
            MiddleGalleryScaleForLoad = new int[2];
            MiddleGalleryScaleForLoad[0] = 240;
            MiddleGalleryScaleForLoad[1] = 240;
        }

        LargeGalleryScale = HardWare.getSquareScale(0.70);

        // Same cap rule, with 320 as the limit.
        if (LargeGalleryScale[0] <= 320 && LargeGalleryScale[0] != 0) {
            LargeGalleryScaleForLoad = LargeGalleryScale;
        } else {
            LargeGalleryScaleForLoad = new int[2];
            LargeGalleryScaleForLoad[0] = 320;
            LargeGalleryScaleForLoad[1] = 320;
        }

        imagePool = new ImageCache();
        FileManager.mkDirs();
    }

    /**
     * 停止工作執行緒。
     */

    public void stop() {
        // Only sets the flag; the download loop sees it on its next pass, at most about 10 ms
        // later, and returns.
        stop = true;
    }

    /**
     * 完成destroy行為。
     */
    public void destroy() {
        // Stops the loop, empties the cache and drops the singleton, so this object must not be
        // used again; a later getInstance builds a new one.
        stop();
        if (imagePool != null)
            imagePool.freeAll();
        instance = null;
        imagePool = null;
    }

    /**
     * 執行release相關資源Free的行為。
     */
    public void release() {
        // Empties the cached bitmaps but keeps the pool and the singleton alive, unlike destroy.
        if (imagePool != null)
            imagePool.freeAll();

    }

    //缩略图尺寸
    public static int[] getThumNailScale() {
        // Scale getters return the shared static arrays themselves, so a caller that writes into
        // one changes the size for every other caller.
        return ThumNailScale;
    }

    public static int[] getSmallGalleryScale() {
        return SmallGalleryScale;
    }

    public static int[] getQuarterGalleryScale() {
        return QuarterGalleryScale;
    }

    public static int[] getForthScale() {
        return ForthScale;
    }

    public static int[] getFifthScale() {
        return FifthScale;
    }

    //订单缩略图尺寸

    public static int[] getSixthScale() {
        // Returns the order-image size (0.15625 square scale) under the name Sixth.
        return OrderGalleryScale;
    }


    /**
     * The ForLoad getters are private because only getScaleForLoad should pick decode sizes.
     */
    private static int[] getSmallGalleryScaleForLoad() {
        return SmallGalleryScaleForLoad;
    }

    public static int[] getMiddleGalleryScale() {
        return MiddleGalleryScale;
    }

    private static int[] getMiddleGalleryScaleForLoad() {
        return MiddleGalleryScaleForLoad;
    }

    public static int[] getLargeGalleryScale() {
        return LargeGalleryScale;
    }

    private static int[] getLargeGalleryScaleForLoad() {
        return LargeGalleryScaleForLoad;
    }

    public static int[] getCardScale() {
        return CardScale;
    }

    public static int[] getThumCardScale() {
        return ThumCardScale;
    }

    /**
     * Queues only an entry whose photo exists remotely, is not yet on disk and is not already
     * queued; the isLoading test is what keeps repeated calls, for example from list redraws, from
     * adding the same entry twice.
     */
    public void takecare(ImageInfo info) {
        if ((info != null) && info.isPhotoExisted && !info.isPhotoLocalized && !info.isLoading) {
            pushQueue(info);
        }
    }

    private String getLoadImgJobKey() {

        if (imagePool != null) {
            return (String) imagePool.operateImageJobQueue(null, ImageCache.GET_KEY, null);
        } else {
            return null;
        }

    }

    private ArrayList<ImageInfo> getLoadImgJobList(String key) {

        if (imagePool != null) {
            return (ArrayList<ImageInfo>) imagePool.operateImageJobQueue(key, ImageCache.GET_LIST, null);
        } else {
            return null;
        }

    }

    /**
     * Marks the entry as loading before queuing so that takecare skips it, then files it under
     * "path_ScaleType_N", for example "/img/a.jpg_ScaleType_3". This key format is shared by
     * LoadBitmap, ForceLoadBitmap, LoadBitmapFromPool and freeImage, and entries with the same key
     * end up in one job list.
     */
    public void pushQueue(ImageInfo info) {

        if ((imagePool != null) && (info != null)) {
            info.isLoading = true;
            String key = info.getFilePath() + "_ScaleType_" + info.getScaleType();

            if (GenConstant.DEBUG) {
                Log.e(TAG, "pushQueue key:" + key);
            }
            imagePool.operateImageJobQueue(key, ImageCache.PUT, info);
        }

    }

    //直接把图片对象放入缓存
    public ImageCache.RecyclingBitmapDrawable pushQueue(String key, ImageCache.RecyclingBitmapDrawable bmp) {
        // Puts an already decoded drawable under a caller-chosen key and returns putObject's
        // result; it returns null when the pool is gone or the drawable is null.
        if ((imagePool != null) && (bmp != null)) {

            return imagePool.putObject(key, bmp);

        } else {
            return null;
        }

    }

    public ImageCache.RecyclingBitmapDrawable getBitmapCache(String key) {

        if (imagePool != null) {
            return imagePool.getObject(key);
        } else {
            return null;
        }
    }

    public void freeBitmap(String key) {
        if ((imagePool != null) && (key != null)) {
            imagePool.freeObject(key);
        }
    }


    /**
     * Number of pending download jobs as reported by the cache, or 0 once the pool has been
     * released by destroy.
     */
    public int getLoadImageNums() {

        if (imagePool != null) {
            return imagePool.getLoadImageNums();
        } else {
            return 0;
        }
    }

    /**
     * Blocking poll loop that must run on its own thread; it returns only when stop() is called or
     * an exception, such as an interrupt during the sleep, ends the loop. Before Honeycomb each
     * job runs inline on this thread; later versions hand each job to AsyncTaskManager.
     */
    public void invokeDownloadManager() {

        try {
            android.os.Process.setThreadPriority(6);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (GenConstant.DEBUG) {
            Log.e(TAG, "invoke DownloadManager");
        }

        try {
            // len is a local countdown of jobs to dispatch. The cache is asked again only when it
            // reaches zero, so with 3 pending jobs the loop starts three downloads, 10 ms apart,
            // before it counts again. If no job is pending it just sleeps and polls.
            int len = 0;
            while (!stop) {

                //	是否存在需要下载的图片？
                if (len == 0) {
                    len = getLoadImageNums();
                }

                //存在则执行后台下载工作
                if (len > 0) {

                    //版本判断
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        downloadImg();
                    } else {
                        AsyncTaskManager.executeDownloadImgAsyncTask(new DownloadImgAsyncTask(), null);
                    }

                    len--;
                }

                //休眠10ms
                Thread.sleep(10);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GenConstant.DEBUG) {
            Log.e(TAG, "imgDownloadManager stopped");
        }

    }

    /**
     * Background wrapper that runs one downloadImg per execution and only logs its exceptions, so
     * a single bad job does not end the dispatch loop.
     */
    private class DownloadImgAsyncTask extends AsyncTask<Object, Object, Object> {

        //默认执行方法
        @Override
        protected Object doInBackground(Object... params) {

            // Sets the worker's thread priority to 6 before downloading; a failure to do so is
            // logged and ignored.
            try {
                android.os.Process.setThreadPriority(6);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                downloadImg();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Handles one queued job end to end. It takes the next key, downloads the file once for all
     * entries sharing that key, and then either gives each waiting entry its bitmap or tries
     * fallback URLs. Every path that has a list ends with a FREE operation on the key; when the
     * list is null, the queue operation with code 2 is applied instead.
     */
    private void downloadImg() {


        String key = getLoadImgJobKey();

        ArrayList<ImageInfo> sameImages = getLoadImgJobList(key);

        if (sameImages != null) {

            int len = sameImages.size();

            //判斷是否加入wait狀態
            int num = 0;
            for (int i = 0; i < len; i++) {

                ImageInfo mImageinfo = sameImages.get(i);
                if (!mImageinfo.isFree) {
                    num++;
                }
            }
            // When every entry for this key has already been freed, nobody wants the image, so the
            // job is dropped without touching the network.
            if (num == 0) {
                imagePool.operateImageJobQueue(key, ImageCache.FREE, null);
                return;
            }

            //准备load
            ImageInfo mImageinfo = sameImages.get(0);

            // The first entry's path and URL stand for the whole list. When the SD card is missing
            // or full, changeFilePath is called before the path is read for the existence check
            // and the download.
            if (!HardWare.isSDCardAvailable() || HardWare.isSDCardFull()) {
                mImageinfo.changeFilePath();
            }

            if (GenConstant.DEBUG) {
                Log.e(TAG, " image=" + mImageinfo.getFilePath() + " will load");
            }

            //先查看是否已有该图片。没有则load
            File filepath = new File(mImageinfo.getFilePath());

            // A file already on disk skips the download. Otherwise the local job state is 0 during
            // HttpClient.LoadFile and 1 afterwards, and LoadBitmap waits while it sees 0, so the
            // 0/1 order around the call must stay as it is.
            boolean existed = filepath.exists();
            boolean loadFile = false;
            if (!existed) {
                imagePool.putLocalImageJob(key, 0);
                loadFile = HttpClient.LoadFile(mImageinfo.getCurUrl(), mImageinfo.getFilePath());
                imagePool.putLocalImageJob(key, 1);
            }

            //load失败
            if (!existed && !loadFile) {

                // The file is neither on disk nor downloaded. The list is read again because
                // entries may have been added or freed during the download.
                if (GenConstant.DEBUG) {
                    Log.e(TAG, " image=" + mImageinfo.getFilePath() + " is not found!");
                }

                try {

                    sameImages = getLoadImgJobList(key);

                    //在sameImgs中尝试使用下一个img地址load

                    if (sameImages != null) {
                        len = sameImages.size();

                        for (int i = 0; i < len; i++) {
                            mImageinfo = sameImages.get(i);

                            if (mImageinfo == null || mImageinfo.isFree) {
                                continue;
                            }

                            // getNextUrl may move the entry to another file path, so comparing the
                            // path before and after tells whether a fallback exists. There are
                            // three outcomes: a new path with a URL on an entry that is not
                            // localized is queued again; an already localized entry just loads its
                            // file; an unchanged path means no fallback, so the entry is marked
                            // missing and its failure callback runs. A changed path with a null
                            // URL on an entry that is not localized matches none of these
                            // branches.
                            String Path = mImageinfo.getFilePath();
                            String url = mImageinfo.getNextUrl();

                            //	存在下一个Url，且图片尚未本地化时，重新加入下载队列
                            if (!Path.equals(mImageinfo.getFilePath()) && (url != null)
                                    && !mImageinfo.isPhotoLocalized) {

                                if (GenConstant.DEBUG) {
                                    Log.e(TAG, " image=" + mImageinfo.getFilePath() + " will load next:" + url);
                                }
                                pushQueue(mImageinfo);
                            }
                            //    若localizedimage为真，这说明至少存在一张可用的。
                            else if (mImageinfo.isPhotoLocalized) {
                                mImageinfo.loadAndSetBmp(true);
                                mImageinfo.isLoading = false;
                            }
                            //若没有替换图，通知失败。
                            else if (Path.equals(mImageinfo.getFilePath())) {
                                mImageinfo.isPhotoExisted = false;
                                mImageinfo.NotifyImageLoadFailure();
                            }
                        }


                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The job is freed after the loop, even when some entries were queued again; those
                // come back under their new path keys.
                imagePool.operateImageJobQueue(key, ImageCache.FREE, null);

                return;
            } else {
                if (GenConstant.DEBUG) {
                    Log.e(TAG, " image=" + mImageinfo.getFilePath() + " is loaded!");
                }

                //为未释放的图片设置Bitmap并标记为本地图
                try {

                    // Success: the list is read again and each entry that is not free gets its
                    // bitmap and is marked localized and no longer loading. Freed entries are
                    // skipped because their views no longer need the image.
                    sameImages = getLoadImgJobList(key);

                    len = sameImages.size();
                    for (int i = 0; i < len; i++) {
                        mImageinfo = sameImages.get(i);
                        if (mImageinfo != null) {
                            if (mImageinfo.isFree) {
                                if (GenConstant.DEBUG) {
                                    Log.e(TAG, " image=" + mImageinfo.getFilePath() + " is free!");
                                }
                            } else {
                                mImageinfo.loadAndSetBmp(true);
                                mImageinfo.isPhotoLocalized = true;
                                mImageinfo.isLoading = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imagePool.operateImageJobQueue(key, ImageCache.FREE, null);

                return;
            }

        }
        imagePool.operateImageJobQueue(key, 2, null);
        return;

    }

    /**
     * Height-to-width ratio for each kind: 1 for the square gallery kinds, 0.6 for cards, and
     * 120/640 = 0.1875 and 180/640 = 0.28125 for the two banner kinds. Unknown kinds get -1.
     */
    public static double getScaleRatio(int kind) {
        double ret;
        switch (kind) {
            case Constant.ScaleType.ThumNail:
            case Constant.ScaleType.SmallGallery:
            case Constant.ScaleType.MiddleGallery:
            case Constant.ScaleType.LargeGallery:
            case Constant.ScaleType.QuarterGallery:
            case Constant.ScaleType.Forth:
            case Constant.ScaleType.Fifth:
            case Constant.ScaleType.OrderGallery:
                ret = 6d / 6;
                break;
            case Constant.ScaleType.Card:
            case Constant.ScaleType.ThumCard:
                ret = 0.6;
                break;
            case Constant.ScaleType.Advertisement640_120:
                ret = 0.1875;
                break;
            case Constant.ScaleType.Advertisement640_180:
                ret = 0.28125;
                break;
            default:
                ret = -1;
                break;
        }
        return ret;
    }

    //返回默认尺寸
    public static int[] getScale(int kind) {
        // Display size for a kind, as the shared static array; an unknown kind gets a new {0,0}.
        int[] ret;
        switch (kind) {
            case Constant.ScaleType.ThumNail:
                ret = getThumNailScale();
                break;
            case Constant.ScaleType.SmallGallery:
                ret = getSmallGalleryScale();
                break;
            case Constant.ScaleType.MiddleGallery:
                ret = getMiddleGalleryScale();
                break;
            case Constant.ScaleType.LargeGallery:
                ret = getLargeGalleryScale();
                break;
            case Constant.ScaleType.QuarterGallery:
                ret = getQuarterGalleryScale();
                break;
            case Constant.ScaleType.Forth:
                ret = getForthScale();
                break;
            case Constant.ScaleType.Fifth:
                ret = getFifthScale();
                break;

            case Constant.ScaleType.OrderGallery:
                ret = getSixthScale();
                break;

            case Constant.ScaleType.Card:
                ret = getCardScale();
                break;

            case Constant.ScaleType.ThumCard:
                ret = getThumCardScale();
                break;

            case Constant.ScaleType.Advertisement640_120:
                ret = AdvScale;
                break;

            case Constant.ScaleType.Advertisement640_180:
                ret = AdvScale2;
                break;

            default:
                ret = new int[2];
                break;
        }
        return ret;
    }

    //返回内存加载尺寸
    private static int[] getScaleForLoad(int kind) {
        // Decode target for a kind. SmallGallery and MiddleGallery both map to the middle load
        // size. NormalNoSample gives {-1,-1}, which LoadBitmap decodes at sample 1. Kinds not
        // listed, including Quarter, Forth, Fifth, OrderGallery and the banners, get {0,0} and
        // therefore the SIZE_LIMIT best-size rule.
        int[] ret;
        switch (kind) {
            case Constant.ScaleType.ThumNail:
                ret = getThumNailScale();
                break;
            case Constant.ScaleType.SmallGallery:
            case Constant.ScaleType.MiddleGallery:
                ret = getMiddleGalleryScaleForLoad();
                break;
            case Constant.ScaleType.LargeGallery:
                ret = getLargeGalleryScaleForLoad();
                break;

            case Constant.ScaleType.Card:
                ret = getCardScale();
                break;

            case Constant.ScaleType.ThumCard:
                ret = getThumCardScale();
                break;

            case Constant.ScaleType.NormalNoSample:
                ret = new int[]{-1, -1};
                break;
            default:
                ret = new int[2];
                break;
        }
        return ret;
    }

    //返回load图片是RGB格式
    private static Bitmap.Config getRGBConfigForLoad(int kind) {
        // Both branches return RGB_565, so every kind decodes at two bytes per pixel with no alpha
        // channel.
        Bitmap.Config ret;
        switch (kind) {
            case Constant.ScaleType.BlackboardRes:
                ret = Bitmap.Config.RGB_565;
                break;
            default:
                ret = Bitmap.Config.RGB_565;
                break;
        }
        return ret;
    }

    /**
     * Decodes straight from the file with the kind's load size and pixel format, and neither reads
     * nor writes the cache.
     */
    public static ImageCache.RecyclingBitmapDrawable DirectLoadBitmap(String filename, int ScaleType) {

        if (filename == null) return null;
        return LoadBitmap(filename, getScaleForLoad(ScaleType), getRGBConfigForLoad(ScaleType));
    }

    /**
     * Reads only the cache under the shared key format and never decodes, so it returns null when
     * the image has not been loaded yet.
     */
    public ImageCache.RecyclingBitmapDrawable LoadBitmapFromPool(ImageInfo img) {
        String key = img.getFilePath() + "_ScaleType_" + img.ScaleType;
        return imagePool.getObject(key);
    }

    //强制load一个图片
    public ImageCache.RecyclingBitmapDrawable ForceLoadBitmap(String filename, int ScaleType) {
        // Decodes without waiting on any download state and replaces whatever the cache held under
        // the key. On a decode failure the file is deleted, so the next downloadImg for this path
        // finds it missing and downloads it again.
        if (filename == null) return null;

        String key = filename + "_ScaleType_" + ScaleType;

        ImageCache.RecyclingBitmapDrawable bmp = null;

        bmp = DirectLoadBitmap(filename, ScaleType);

        if (bmp != null) {
            bmp = imagePool.updateObject(key, bmp);
        } else {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "image " + filename + " decode failed!!!");
            }
            FileManager.deleteFile(filename);
        }
        return bmp;

    }

    //直接设置并返回一个图片
    public ImageCache.RecyclingBitmapDrawable LoadBitmap(String filename, int ScaleType) {

        // Blocks the calling thread while a download for this key is in progress, polling every
        // 100 ms while the local job state is 0. When the state is 1 it returns the cached
        // drawable or decodes and caches the file, then clears the state. Any other state ends the
        // loop and returns null.
        if (filename == null) return null;

        String key = filename + "_ScaleType_" + ScaleType;

        ImageCache.RecyclingBitmapDrawable bmp = null;

        int ret;
        do {
            ret = imagePool.getLocalImageJob(key);

            //下载已结束，从内存或文件中取图片
            if (ret == 1) {

                bmp = imagePool.getObject(key);
                if (bmp == null) {
                    bmp = DirectLoadBitmap(filename, ScaleType);
                    if (bmp != null) {
                        bmp = imagePool.putObject(key, bmp);
                    } else {
                        if (GenConstant.DEBUG) {
                            Log.e(TAG, "image " + filename + " decode failed!!!");
                        }
                        FileManager.deleteFile(filename);
                    }
                    // The local job state is cleared only after a fresh decode; a cache hit leaves
                    // it at 1 for later callers.
                    imagePool.removeLocalImageJob(key);
                }

                return bmp;
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

        } while (ret == 0);

        return bmp;

    }

    /**
     * Picks a sample size from the width alone: 600 gives 1, 1000 gives 2, 1500 gives 4, and
     * anything wider than 1920 gives 8. The height is read but not used.
     */
    public static int getSample(String filename) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opt);

        if (GenConstant.DEBUG) {
            Log.e(TAG, "opt width------" + opt.outWidth + "   opt height------" + opt.outHeight);
        }


        int sample = 1;
        if (opt.outWidth <= 640) {
            sample = 1;
        } else if (opt.outWidth <= 1280) {
            sample = 2;
        } else if (opt.outWidth <= 1920) {
            sample = 4;
        } else if (opt.outWidth <= 2560) {
            sample = 8;
        } else {
            sample = 8;
        }

        return sample;
    }


    //根据Scale计算采样率，-1代表不处理这个尺寸
    private static ImageCache.RecyclingBitmapDrawable LoadBitmap(String filename, int[] Scale, Bitmap.Config RGBConfig) {

        // Rejects a file whose size is below 100 or above 33554432 before reading its header. If
        // getBitmapOptions returns null, the outer catch turns the resulting exception into a null
        // result.
        long size = FileManager.getFileSize(filename);

        ImageCache.RecyclingBitmapDrawable bmp = null;

        if (size < 100 || size > 33554432) {

            if (GenConstant.DEBUG) {
                Log.e(TAG, filename + " size:" + size + " is too big or small!!!");
            }
            return null;
        }

        try {

            try {
                BitmapFactory.Options opt = getBitmapOptions(filename);

                int sample;

                //按最佳尺寸方式
                if (Scale[0] == 0 && Scale[1] == 0) {
                    // A {0,0} scale means best size: 1200x1000 = 1,200,000 pixels is within
                    // 1,536,000 and keeps sample 1, while 2000x1000 halves with sample 2.
                    sample = (opt.outHeight * opt.outWidth <= SIZE_LIMIT) ? 1 : 2;
                }
                //指定尺寸
                else if (Scale[0] != -1 && Scale[1] != -1) {

                    // Each axis uses rounded division and the larger ratio wins. For example,
                    // 1000x800 into 240x240 gives (1000+120)/240 = 4 and (800+120)/240 = 3, so the
                    // sample is 4. A source smaller than half the target gives 0, which
                    // BitmapFactory treats as 1.
                    int rate1 = (opt.outWidth + Scale[0] / 2) / Scale[0];
                    int rate2 = (opt.outHeight + Scale[1] / 2) / Scale[1];
                    if (rate1 > rate2) {
                        sample = rate1;
                    } else {
                        sample = rate2;
                    }

                }
                //默认方式
                else {
                    // This branch covers {-1,-1} and any pair where only one side is -1: the image
                    // is decoded at full size.
                    sample = 1;
                }

                bmp = decodeFile(filename, sample, RGBConfig);

            } catch (java.lang.OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;

    }

    /**
     * Opens the file, decodes it with the given sample and format, then closes the stream. A
     * failure while opening or decoding returns null before the close is reached.
     */
    public static ImageCache.RecyclingBitmapDrawable decodeFile(String filename, int sample, Bitmap.Config RGBConfig) {

        FileInputStream is;
        ImageCache.RecyclingBitmapDrawable bmp = null;

        try {
            is = new FileInputStream(new File(filename));
            bmp = decodeBitmap(is, sample, RGBConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            is.close();
        } catch (Exception e) {
        }

        return bmp;
    }

    /**
     * Same as the three-argument form, with RGB_565 chosen by the two-argument decodeBitmap.
     */
    public static ImageCache.RecyclingBitmapDrawable decodeFile(String filename, int sample) {

        FileInputStream is;
        ImageCache.RecyclingBitmapDrawable bmp = null;

        try {
            is = new FileInputStream(new File(filename));
            bmp = decodeBitmap(is, sample);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            is.close();
        } catch (Exception e) {
        }

        return bmp;
    }

    /**
     * File(URI) accepts only absolute file: URIs; any other URI throws, and the catch turns that
     * into null.
     */
    public static ImageCache.RecyclingBitmapDrawable decodeFile(URI uri, int sample) {

        FileInputStream is;
        ImageCache.RecyclingBitmapDrawable bmp;

        try {
            is = new FileInputStream(new File(uri));
            bmp = decodeBitmap(is, sample);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            is.close();
        } catch (Exception e) {
        }

        return bmp;
    }

    /**
     * Caches a decoded resource under "decodeResource@" plus its id. A cache hit is put back
     * through pushQueue as well, and a decode failure returns null because pushQueue refuses a
     * null drawable.
     */
    public ImageCache.RecyclingBitmapDrawable getCacheBitmapByResId(Context context, int resId) {
        String key = "decodeResource@" + resId;
        ImageCache.RecyclingBitmapDrawable tmp = ImagesManager.getInstance().getBitmapCache(key);

        if (tmp == null) {
            tmp = decodeResource(context, resId);
        }

        return pushQueue(key, tmp);
    }

    /**
     * Frees the entry cached by getCacheBitmapByResId, using the same key format.
     */
    public void freeCacheBitmapByResId(int resId) {
        String key = "decodeResource@" + resId;
        freeBitmap(key);
    }

    /**
     * Opens the resource twice, first to read its bounds and then to decode it, because the bounds
     * pass consumes the stream. The limit test here is strictly below SIZE_LIMIT, so an image of
     * exactly 1,536,000 pixels is halved here but kept whole by LoadBitmap.
     */
    public static ImageCache.RecyclingBitmapDrawable decodeResource(Context context, int resId) {

        ImageCache.RecyclingBitmapDrawable bmp = null;
        InputStream is;
        try {
            BitmapFactory.Options opt = getBitmapOptions(context, resId);
            int sample;

            sample = (opt.outHeight * opt.outWidth < SIZE_LIMIT) ? 1 : 2;

            is = context.getResources().openRawResource(resId);
            bmp = decodeBitmap(is, sample);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        try {
            is.close();
        } catch (Exception e) {
        }

        return bmp;
    }

    /**
     * Reads only the resource's dimensions, with inJustDecodeBounds, and closes the stream; it
     * returns null if opening or reading fails.
     */
    private static BitmapFactory.Options getBitmapOptions(Context context, int resId) {

        InputStream is;
        BitmapFactory.Options opt;
        try {

            is = context.getResources().openRawResource(resId);
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            is.close();
        } catch (Exception e) {

        }

        return opt;
    }

    /**
     * Closes the stream it is given, so callers must not reuse it; the result carries outWidth and
     * outHeight but no pixels.
     */
    private static BitmapFactory.Options getBitmapOptions(FileInputStream BitmapInputStream) {

        BitmapFactory.Options opt;
        try {

            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(BitmapInputStream, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            BitmapInputStream.close();
        } catch (Exception e) {
        }

        return opt;
    }

    /**
     * Opens the file and delegates to the stream form, which closes the file; it returns null if
     * the file cannot be opened.
     */
    private static BitmapFactory.Options getBitmapOptions(String filename) {

        FileInputStream is;
        BitmapFactory.Options bitmapOptions;
        try {

            is = new FileInputStream(new File(filename));
            bitmapOptions = getBitmapOptions(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmapOptions;
    }

    /**
     * Full decode with the given sample and pixel format. The bitmap from decodeStream is wrapped
     * in a RecyclingBitmapDrawable whether or not it is null. An OutOfMemoryError requests garbage
     * collection and returns null instead of propagating.
     */
    private static ImageCache.RecyclingBitmapDrawable decodeBitmap(InputStream is, int sample, Bitmap.Config RGBConfig) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bmp = null;
        ImageCache.RecyclingBitmapDrawable drawable = null;

        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = RGBConfig;
        opt.inSampleSize = sample;

        try {
            bmp = BitmapFactory.decodeStream(is, null, opt);
            drawable = new ImageCache.RecyclingBitmapDrawable(null, bmp);
        } catch (java.lang.Exception e) {

            drawable = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            drawable = null;
        }
        return drawable;
    }

    private static ImageCache.RecyclingBitmapDrawable decodeBitmap(InputStream is, int sample) {

        return decodeBitmap(is, sample, Bitmap.Config.RGB_565);

    }

    /**
     * Encodes as JPEG at the given quality, 0 to 100, into memory; if flushing or closing the
     * stream throws, the method returns null instead of the bytes.
     */
    public static byte[] getBitmapByte(Bitmap bitmap, int JPGQuality) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPGQuality, stream);

        byte[] bitmapdata = stream.toByteArray();

        try {
            stream.flush();
            stream.close();
        } catch (Exception e) {
            bitmapdata = null;
        }

        return bitmapdata;
    }

    /**
     * Decodes the Base64 text with flag 0 of the library's decoder, then decodes the bytes as an
     * image; BitmapFactory returns null when the bytes are not a supported image.
     */
    public static Bitmap getBitmapByBase64(String strBase64) {

        byte[] b1 = Base64.decode(strBase64.getBytes(), 0);

        //解码参数
        int len = b1.length;
        return BitmapFactory.decodeByteArray(b1, 0, len);

    }

    /**
     * Saves at JPEG quality 90.
     */
    public static boolean SaveBitmap(Bitmap bmp, String fileName) {
        return SaveBitmap(bmp, fileName, 90);
    }

    /**
     * Always writes JPEG, whatever the file name's extension. It returns true only after the flush
     * and close succeed, and false for a null bitmap or any I/O error. The finally block closes
     * the stream again, which covers the error path.
     */
    public static boolean SaveBitmap(Bitmap bmp, String fileName, int quality) {

        boolean ret = false;
        File mfile = new File(fileName);
        BufferedOutputStream baos = null;

        if (bmp != null) {
            try {

                baos = new BufferedOutputStream(
                        new FileOutputStream(mfile));
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                baos.flush();
                baos.close();
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 图片旋转
     * Rotate the Bitmap and return the rotated result, or the original bitmap if rotation fails.
     */
    public static Bitmap Rotate(Bitmap bitmap, float degrees) {

        // The result is a new bitmap, or the input itself when createBitmap throws or returns
        // null. The input is not recycled, so the caller owns both. A 90-degree turn swaps width
        // and height, and filtering is on to smooth non-right angles.
        if (bitmap == null) return null;

        // 得到图片的宽，高
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // 产生旋转用的Matrix
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap source = bitmap;
        try {
            Bitmap newbmp = Bitmap.createBitmap(source, 0, 0, bmpWidth, bmpHeight, matrix, true);
            if (newbmp != null) {
                bitmap = newbmp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Asks the cache for a delayed release of the path-and-scale entry, not an immediate one, so a
     * view still drawing it is not left with a freed bitmap.
     */
    public void freeImage(String filepath, int scaleType) {

        if ((filepath != null) && (imagePool != null)) {

            String key = filepath + "_ScaleType_" + scaleType;
            imagePool.delayFreeObject(key);
        }
    }

    /**
     * Number of cached entries, or 0 once destroy has released the pool.
     */
    public int ShowImagePoolNum() {
        int ret = 0;

        if (imagePool != null) {

            ret = imagePool.getCacheNum();
        }

        return ret;
    }

    public static void CompressBitmap(Bitmap bmp, File file, int maxWidth) {
        try {
            if (bmp != null) {
                BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Matrix matrix = new Matrix();
                // Scales so that the shorter side is at most maxWidth. For example, 1200x1600 with
                // maxWidth 800 gives scale 0.667 and about 800x1067. A square image takes the
                // height branch, and an image already small enough is written unscaled at JPEG
                // quality 100.
                float scale = 1;
                //按较短的一边缩放
                if (width < height) {
                    if (width > maxWidth) {
                        scale = ((float) maxWidth) / width;
                        matrix.setScale(scale, scale);
                    }
                } else {
                    if (height > maxWidth) {
                        scale = ((float) maxWidth) / height;
                        matrix.setScale(scale, scale);
                    }
                }
                Bitmap out = scale < 1 ? Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true) : bmp;
                out.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the full scrolled content, not just the visible part, by summing the children's
     * heights. Each child's background is set to white first, and this change stays on the view
     * after the call. The capture is saved at no more than about 100 KB. A zero width or total
     * height makes createBitmap throw, and that exception is not caught here.
     */
    public static boolean getScreenCutByView(ScrollView sv, String filename) {
        if (sv != null) {
            int h = 0;
            for (int i = 0; i < sv.getChildCount(); i++) {
                h += sv.getChildAt(i).getHeight();
                sv.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
            }
            if (GenConstant.DEBUG) {
                Log.d("Eagle", "screen height:" + h);
            }
            Bitmap bitmap = Bitmap.createBitmap(sv.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            sv.draw(canvas);
            return ImagesManager.compressImageBySize(bitmap, 100, filename);
        }
        return false;
    }

    /**
     * Compresses at quality 100 first, then while the size in whole KB is above maxsize it
     * recompresses at 100, 90, 80 and so on down to 0. For example, 350 KB at 100, 180 KB at 90
     * and 95 KB at 80 stops at 80 with a limit of 100. Integer division means up to 103,423 bytes
     * still passes a limit of 100. The last result is written even if it is still too large, and
     * true only means the write succeeded.
     */
    public static boolean compressImageBySize(Bitmap image, int maxsize, String filename) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > maxsize && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩quality%显示到baos中
            options -= 10;
            if (GenConstant.DEBUG) {
                Log.d("Eagle", "compressImageBySize:" + baos.toByteArray().length / 1024);
            }
        }
        try {

            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
            out.write(baos.toByteArray());
            baos.flush();
            baos.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
