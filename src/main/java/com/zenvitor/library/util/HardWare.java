/*
 * Collects device, screen, storage and network facts into static fields, then builds on them. It
 * offers layout sizes from the measured screen, a device identifier with several fallbacks, HTTP
 * connections sent through a mobile proxy when one is detected, and helpers for toasts, dialogs,
 * sharing and starting activities. The single instance from getInstance does its setup in a fixed
 * order: it measures the screen, reads the MAC address, builds the device info and probes the
 * network. Size helpers such as getScale read the screen fields that this setup fills. The
 * instance also keeps Handlers keyed by tag and sends each message to all of them, while
 * connection code reads netTypeArray at netTryIndex, which changeNetType moves forward.
 */
package com.zenvitor.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.GenWebViewActivity;
import com.evdeto.R;
import com.evdeto.exam.ShareGridDialog;
import com.evdeto.map.AMapUtil;
import com.evdeto.wxapi.WXShare;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Process-wide helper whose state is nearly all static, so values set through one instance, or
 * with no instance at all, are seen by every caller.
 */
public class HardWare {
	/**
	 * Tags stored in netTypeArray for the two proxy routes, kept apart from kNetType (0) and
	 * kWapType (1), which are what getNetType returns.
	 */
	private static final int kWapType_172 = 3;
	private static final int kWapType_200 = 5;
	public static final int kNetType = 0;
	public static final int kWapType = 1; //代理方式
	private static final String TAG = "HardWare";			//TAG
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built object to
	 * another thread.
	 */
	static volatile HardWare instance = null;
	
	/**
	 * Zero means not measured yet; getScreenWidth, getScreenHeight and getScreenScale use that to
	 * measure lazily.
	 */
	private static int screenHeight = 0;			//屏幕高度
	private static int screenWidth   = 0;			//屏幕宽度
	private static int densityDpi = 0;				//屏幕密度(分辨率单位英寸)
	/**
	 * -1 marks the status bar height as not looked up yet, or as a lookup that failed.
	 */
	private static int status_bar_height = -1;			//状态栏高度
	
	// unique device id&mac address
	private static String udid = "";
	/**
	 * Read once in the constructor and reused by getUdid and getDeviceId as a fallback identifier
	 * and as the mac parameter.
	 */
	private static String mac = "";
	
	// network type
	public static int netTryNum = 3;
	/**
	 * Index into netTypeArray for the route in use; it stays below netTryNum because changeNetType
	 * wraps it modulo netTryNum.
	 */
	private static int netTryIndex = 0;
	private static int[] netTypeArray = new int[3];
	private static boolean netAvailable = false;
	
	// network type
	public static boolean isWiFi = true;
	
	/**
	 * Module handlers keyed by their tag; putting an existing tag again replaces that tag's
	 * handler.
	 */
	private SparseArray<Handler> handlers = null;  //模块handler队列
	
	public final static int ACTION_DIAL = 0;	//拨打电话动作
	public final static int ACTION_SMS = 1;		//发送短信动作

	/**
	 * Holds a wall-clock time in milliseconds, with 0 meaning none recorded;
	 * resetScreenOffElapseTime reads and clears it.
	 */
	private static long ScreenOffTime = 0;
	
	//QQ and weixin account
	public static Tencent mTencent = null;	

	// 声音声量
	private static MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.10f;
	// 振动时间
	private static final long VIBRATE_DURATION = 200L;
	
	/**
	 * The order of the steps matters: screen size is measured before getDeviceInfo puts hres and
	 * vres in its string, and mac is read before getDeviceInfo reaches getUdid, which can fall
	 * back to it.
	 */
	private HardWare(Context context){
		if (GenConstant.DEBUG) {
			Log.d(TAG, "construct hardware");
		}
		
		disableConnectionReuseIfNecessary();
		FileManager.mkDirs();
		setScreenScale(context);
		handlers = new SparseArray<Handler>();
		if (context != null) {
			// mac addresss
			mac = HardWare.getMacAddress(context);
			
			// device info
			getDeviceInfo(context);
			
			// network type 
			checkNetworkStatus(context);
		}
	}
	
	/**
	 * 单例模式
	 * @param MbApp
	 * @return
	 */
	public static HardWare getInstance(Context MbApp){
		// Double-checked locking: the outer test skips the lock once an instance exists, and the
		// inner test stops two threads that both passed the outer test from building twice. The
		// Context only matters on the first call, or on the first call after Destroy.
		if(null == instance){
			synchronized (HardWare.class) {
				if(null == instance){
					instance = new HardWare(MbApp);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取状态栏高度
	 * @param app
	 * @return
	 */
	public static int getStatusBarHeight(Context app) {
		// The value is looked up once through reflection on the platform's internal dimen class
		// and then cached. If the lookup throws, the field stays -1, -1 is returned and the next
		// call tries again.
		if (status_bar_height == -1) {
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				status_bar_height = app.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e1) {
			}
		}
		return status_bar_height;
	}
	
	/**
	 * 获取当前屏幕除状态栏外的高度
	 * @param app
	 * @return
	 */
	public static int getScreenHeightWithoutStatueBar(Context app){
		int heigth =getScreenHeight(app);	//当前屏幕高度
		int statusHeight;		//系统状态栏高度	
		statusHeight = getStatusBarHeight(app);
		return (heigth-statusHeight);
	}
	
	/**
	 * 获取当前屏幕除状态栏和标题栏外的高度
	 * @param app
	 * @return
	 */
	public static int getScreenHeightWithoutStatueBarAndTitleBar(Context app){
		// Takes away the status bar and a 44dp bar converted by dip2px. For example, 1280 px high
		// with a 50 px status bar at density 2.0 gives 1280 - 50 - 88 = 1142.
		int heigth =getScreenHeight(app);	//当前屏幕高度
		int statusHeight;		//系统状态栏高度	
		statusHeight = getStatusBarHeight(app);
		
		return (heigth-statusHeight-dip2px(app,44));
	}
	
	/**
	 * set screen width
	 * @param width
	 */
	public static void setScreenWidth(int width) {
		screenWidth = width;
	}
	
	/**
	 * set screen height
	 * @param height
	 */
	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
	
	/**
	 * 获取屏幕尺寸
	 * @param con
	 */
	private static void getScreenSize(Context con){
		// Fills width, height and densityDpi together from the default display's metrics, so a
		// lazy check on either dimension refreshes all three.
		DisplayMetrics metrics = new DisplayMetrics(); 
		WindowManager manager = (WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
	}
	
	/**
	 * 获取屏幕宽度(px)
	 * @param app
	 * @return
	 */
	public static int getScreenWidth(Context app){
		// Measures only when the width is still 0 and a Context is given; with a null Context an
		// unmeasured width comes back as 0.
		if (screenWidth == 0 && app != null) {
			getScreenSize(app);
		}
		
		return screenWidth;
	}
	
	/**
	 * 获取屏幕高度(px)
	 * @param app
	 * @return
	 */
	public static int getScreenHeight(Context app){
		if (screenHeight == 0 && app != null) {
			getScreenSize(app);
		}
		
		return screenHeight;
	}
	
	/**
	 * 获取densityDpi(分辨率单位英寸)
	 * @return
	 */
	public static int getDensityDpi(){
		return densityDpi;
	}
	
	/**
	 * get scale of screen width and height
	 * @param app
	 * @return
	 */
	public static int[] getScreenScale(Context app) {
		// Only the width is tested, so a height set by hand with setScreenHeight is kept as long
		// as a width is already known.
		if (screenWidth == 0 && app != null) {
			getScreenSize(app);
		}
		return new int[] { screenWidth, screenHeight };
	}
	
	/**
	 * set screen scale
	 * @param context
	 */
	private void setScreenScale(Context context) {
		// Measures and logs only the first time, because screenHeight stays nonzero after that.
		if (screenHeight == 0 && context != null) {
			getScreenSize(context);
			
			if (GenConstant.DEBUG) {
				Log.d(TAG, "ScreenScale, width=" + screenWidth + ", height=" + screenHeight + ", densityDpi="
						+ densityDpi);	
			}
		}
	}
	
	/**
	 * set view's layoutparams 
	 * @param view
	 * @param screenWidthRatio
	 * @param HeightWidthRatio
	 */
	public static void setViewLayoutParams(View view, double screenWidthRatio, double HeightWidthRatio) {
		// Changes the existing LayoutParams in place and does not call setLayoutParams, so the new
		// size shows only at the view's next layout pass.
		int[] scale = getScale(screenWidthRatio, HeightWidthRatio);
		
		view.getLayoutParams().width = scale[0];
		view.getLayoutParams().height = scale[1];
	}
	
	/**
	 * 应用停止
	 */
	public void Destroy(Context context){
		// Clearing instance means the next getInstance builds a fresh object and runs the full
		// setup again, while the static screen and network fields keep their values.
		AMapUtil.getInstance(context).stopLocationRunnable();
		if(handlers != null){
			handlers.clear();
		}
		handlers = null;
		instance = null;
	}
	
	/***************************************
	 * Function: RegisterHandler
	 * Description: 模块注册消息处理Handler
	 * @param TargetHandler 待注册的模块Handler
	 * @param ActTag	模块标签
	 ***************************************/
	public void RegisterHandler(Handler TargetHandler , int ActTag){
		// If Destroy has run, handlers is null and the registration is dropped without a word.
		if(null != handlers){
			handlers.put(ActTag, TargetHandler);
		}
	}
	
	/***************************************
	 * Function: UnRegisterHandler
	 * Description: 模块注销消息处理Handler
	 * @param ActTag	模块标签
	 ***************************************/
	public void UnRegisterHandler(int ActTag){
		if(null != handlers){
			handlers.remove(ActTag);
		}
	}
	
	/**
	 * 获取相应比例的宽高
	 * 
	 * @param screenRatio
	 * @return
	 */
	public static int[] getScale(double screenRatio) {
		// Scales both dimensions by the same ratio, truncating toward zero. For example, 720x1280
		// at 0.5 gives 360x640.
		int width = (int) (screenWidth * screenRatio);
		int height = (int) (screenHeight * screenRatio);
		return new int[] { width, height };
	}
	
	// 获取相应比例的宽高，第一个参数是相对于屏幕的宽度比例，第二个参数是高宽比
	public static int[] getScale(double screenWidthRatio, double HeightWidthRatio) {
		// The height comes from the truncated width, not from the screen height. For example,
		// width 720, ratio 0.5 and height-to-width 0.75 give 360 and 270.
		int width = (int) (screenWidth * screenWidthRatio);
		int height = (int) (width * HeightWidthRatio);
		return new int[] { width, height };
	}
	
	/**
	 * 计算指定比例的高度或者宽度
	 * @param width
	 * @param heightWidthRatio
	 * @return
	 */
	public static int getScale(int width, double heightWidthRatio) {
		// Truncates, so width 100 with ratio 0.333 gives 33.
		return (int) (width * heightWidthRatio);
	}
	
	/**
	 * 获取目标图片的伸缩比例
	 * 
	 * @param targetW
	 * @param targetH
	 * @return
	 */
	public static float[] getTargetScale(double targetW, double targetH) {
		// Element 0 is screenWidth/targetW and element 1 is screenHeight/targetH, both worked in
		// double. For example, 720x1280 against 360x640 gives {2.0, 2.0}, and an unmeasured screen
		// gives zeros.
		float scale[] = new float[2];
		if (GenConstant.DEBUG) {
			Log.d(TAG, "screenWidth : " + screenWidth + " screenHeight : "
					+ screenHeight);
		}
		
		scale[0] = (float) (screenWidth / targetW);
		scale[1] = (float) (screenHeight / targetH);
		
		if (GenConstant.DEBUG) {
			Log.d(TAG, "scale : " + scale[0] + "/" + scale[1]);
		}
		return scale;
	}
	
	/**
	 * 取得相应于屏幕bar的距离
	 * 
	 * @param Columns
	 * @return
	 */
	public static int getCommonGridViewSpace(int Columns) {
		// The gap is chosen from screenWidth bands, and each test is strictly greater. With 2
		// columns, 720 px gives 16 and exactly 480 px gives 14. A column count other than 2 or 3
		// always gets 2.
		int space = 2;
		if (2 == Columns) {
			if (screenWidth > 480) {
				space = 16;
			} else if (screenWidth > 320) {
				space = 14;
			} else if (screenWidth > 240) {
				space = 8;
			} else {
				space = 6;
			}
		} else if (3 == Columns) {
			if (screenWidth > 480) {
				space = 12;
			} else if (screenWidth > 320) {
				space = 10;
			} else if (screenWidth > 240) {
				space = 4;
			} else {
				space = 2;
			}
		}
		return space;
	}
	
	/**
	 * 计算moregrid中的尺寸
	 * @param con
	 * @param edge
	 * @param gap
	 * @param column
	 * @return
	 */
	public static int getGridItemWidth(Context con, int edge, int gap, int column){
		double edgePix = HardWare.dip2px(con, edge);
		double gapPix = HardWare.dip2px(con, gap);
		// Takes two edge margins and (column-1) gaps off the width, then splits what is left
		// evenly. For example, 720 px at density 2 with edge 10, gap 5 and 3 columns gives (720 -
		// 40 - 20) / 3 = 220.
		return (int)((screenWidth - 2*edgePix - (column-1)*gapPix)/column);
	}

	/**
	 * 计算广告条尺寸
	 * 
	 * @param num
	 * @param SpaceWidthRatio
	 *            相对屏幕宽度比重
	 * @param HeightWidthRatio
	 *            宽度与高度的比例
	 * @return
	 */
	public static int[] getCommonGalleryScale(double num,
			double SpaceWidthRatio, double HeightWidthRatio) {
		// Each of num slots gets screenWidth/num, split into an item part and a space part by
		// SpaceWidthRatio. For example, 720 px, num 2, ratio 0.1 and height ratio 0.5 give width
		// 324, height 162 and space 36.
		int width = (int) (screenWidth / num * (1 - SpaceWidthRatio));
		int height = (int) (width * HeightWidthRatio);
		int space = (int) (screenWidth / num * SpaceWidthRatio);
		return new int[] { width, height, space };
	}
	
	/**
	 * 取得根据屏幕的正方形的长
	 * @param screenWidthRatio 相对屏幕所占比例
	 * @return number int[]
	 */ 
	public static int[] getSquareScale(double screenWidthRatio) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "getSquareScale :: screenWidth = " + screenWidth);
		}
		// Uses the cached screenWidth without measuring, so it returns {0, 0} until the screen has
		// been measured.
		int width = (int) (screenWidth * screenWidthRatio);
		int height = width;
		return new int[] { width, height };
	}
	
	/**
	 * 取得根据屏幕的正方形的长
	 * @param screenWidthRatio 相对屏幕所占比例
	 * @return number int[]
	 */ 
	public static int[] getSquareScale(Context con , double screenWidthRatio) {
		if (GenConstant.DEBUG) {
			Log.i(TAG, "getSquareScale :: screenWidth = " + screenWidth);
		}
		// Goes through getScreenWidth, so unlike the overload without a Context it measures the
		// screen first when the width is still 0.
		int width = (int) (getScreenWidth(con) * screenWidthRatio);
		int height = width;
		return new int[] { width, height };
	}
	
 	//---------------------- NETWORK RELATED ---------------------//
	// check network status available or not
	public void checkNetworkStatus(Context context) {
		// Resets to three candidate routes in a fixed order, direct then the two proxy tags,
		// before getCurNetworkType narrows netTryNum. When the system reports no usable network,
		// the full three-entry list is kept and netAvailable is set to false.
		netTryIndex = 0;
		netTryNum = 3;
		netTypeArray[0] = kNetType;
		netTypeArray[1] = kWapType_172;
		netTypeArray[2] = kWapType_200;
		if (isNetworkAvailableBySystem(context)) {
			getCurNetworkType(context);
			netAvailable = true;
		} else {
			netAvailable = false;
		}
	}

	// use this function to check network availble or not
	public static boolean isNetworkAvailable(Context context) {
		// Returns the flag cached by checkNetworkStatus or setNetworkAvailable; the Context is not
		// used, so the answer can be older than the device's real state.
		return netAvailable;
	}
	
	public static void setNetworkAvailable(boolean v) {
		netAvailable = v;
	}
	
	// check the network application status
	private static boolean isNetworkAvailableBySystem(Context context) {
		// A null active network is treated as unavailable, and any exception from the system
		// service also gives false.
		boolean ret = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo curNetworkInfo = manager.getActiveNetworkInfo();
			if (curNetworkInfo == null) {
				ret = false;
			} else {
				ret = curNetworkInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Only an absent SIM counts as unavailable; every other state, including locked or unknown
	 * ones, returns true.
	 */
	public static boolean isSIMCardAvailable(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		return simState != TelephonyManager.SIM_STATE_ABSENT;
	}

	/**
	 * check sd card available
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		// True only in the mounted (read-write) state; read-only or any exception gives false.
		boolean result = false;
		try {
			String state = android.os.Environment.getExternalStorageState();
			if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * check sd card is full?
	 * @return
	 */
	public static boolean isSDCardFull() {
		// Counts as full when 50 * 1024 = 51200 bytes or less are free. An unmounted card or a
		// failing StatFs gives false, not full.
		if (isSDCardAvailable()) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs statfs = new StatFs(path.getPath());
				long blockSize = statfs.getBlockSize();
				long availableBlocks = statfs.getAvailableBlocks();
				long size = blockSize * availableBlocks;
				if (size <= 50 * 1024) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public static boolean isSDCardEnoughSpace(long needSpace) {
		boolean isEnough = false;
		if(isSDCardAvailable()){
			try {
				File path = Environment.getExternalStorageDirectory();
				long available = getFreeSpace(path.getPath());
				// Keeps a 10 * 1024 byte margin, so asking for 1000 bytes needs at least 11240
				// free.
				if (available >= (10 * 1024 + needSpace)) {
					isEnough = true;
				}
				return isEnough;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
    /**
     * Multiplies the available block count by the block size in long, so large volumes do not
     * overflow int.
     */
    private static long getFreeSpace(String path) {
    	StatFs stat = new StatFs(path);
    	long blockSize = stat.getBlockSize();
    	long freeBlocks = stat.getAvailableBlocks();
    	return freeBlocks * blockSize;
    }
    
	/**
	 * -1 means no mounted external storage, which callers must tell apart from 0 bytes free.
	 */
	public static long getFreeExternalSpace() {
		if (isSDCardAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			return getFreeSpace(path.getPath());
		} else {
			return -1;
		}
	}
	
	public static long getFreeInternalSpace() {
		File path = Environment.getDataDirectory();
		return getFreeSpace(path.getPath());
	}
	
	/**
	 * Wi-Fi counts only when it is enabled and holds a nonzero IP address. As a side effect, every
	 * call sets the shared isWiFi flag that getDeviceId reports.
	 */
	public static boolean isWifiAvailable(Context mb) {
		WifiManager mWifiManager = (WifiManager) mb.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null) {
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				int ipAddress = wifiInfo.getIpAddress();
				if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
					isWiFi = true;
					return true;
				}
			}
		}
		isWiFi = false;
		return false;
	}
	
	/**
	 * Returns whatever WifiInfo reports, which may be null. An empty string comes back only when
	 * the service or the info is missing or a call throws.
	 */
	public static String getMacAddress(Context con){
		try {
    		WifiManager mWifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
    		if (mWifiManager != null) {
    			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
    			if (wifiInfo != null) {
    				return wifiInfo.getMacAddress();
    			}
    		}
		} catch (Exception e) {
		}

		return "";
	}
	
	/**
	 * Narrows the candidate routes. Wi-Fi or mobile without a proxy keeps only the direct route
	 * (netTryNum 1). A mobile proxy matching one of the two known hosts keeps direct plus that
	 * proxy tag (netTryNum 2). Any other proxy host leaves all three entries.
	 */
	private void getCurNetworkType(Context context) {
		try {
			// If the wifi is available, use the wifi connection
			if (isWifiAvailable(context)) {
				netTryNum = 1;
				netTypeArray[0] = kNetType;
			} else {		// 2/3G network
				NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
					String proxy = android.net.Proxy.getDefaultHost();
					if (proxy == null) {
						netTryNum = 1;
						netTypeArray[0] = kNetType;
					} else {
						// The zero-padded spellings of the two known proxy hosts are rewritten to
						// their plain form, so one comparison below covers both spellings.
						if (proxy.equals("010.000.000.172"))
							proxy = "10.0.0.172";
						if (proxy.equals("010.000.000.200"))
							proxy = "10.0.0.200";
						if (proxy.equals("10.0.0.172")) {
							netTryNum = 2;
							netTypeArray[0] = kNetType;
							netTypeArray[1] = kWapType_172;
						} else if (proxy.equals("10.0.0.200")) {
							netTryNum = 2;
							netTypeArray[0] = kNetType;
							netTypeArray[1] = kWapType_200;
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// check the udid valid or not
	private static boolean checkUdidZero() {
		// True only when udid parses as an int equal to zero, such as "0" or "0000". Text that is
		// not a number, or one that overflows int, throws and counts as not zero.
		boolean ret = false;
		try {
			int val = Integer.parseInt(udid);
			if (val == 0) {
				ret = true;
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Besides checking, this pads a valid udid in place with leading zeros up to 10 characters.
	 * For example, "12345" becomes "0000012345", and any caller reading udid afterwards sees the
	 * padded form.
	 */
	private static boolean checkUdidValid() {
		if (udid == null || "".equals(udid) || "null".equals(udid) || "NULL".equals(udid)) {
			return false;
		}
		
		if (checkUdidZero()) {
			return false;
		}
		
		// One fixed literal value is rejected even though it passes the other checks.
		if ("9774d56d682e549c".equals(udid)) {
			return false;
		}
		
		int len = 10 - udid.length();
		for (int i= 0; i<len; i++)
			udid = "0" + udid;

		return true;
	}
	
	// get unique device id
	public static String getUdid(Context con) {
		// valid
		if (!checkUdidValid()) {
			// Sources are tried in order until one passes checkUdidValid: the value cached in
			// memory, preferences, the telephony device id, a MAC-based id, ANDROID_ID, and a
			// random id kept in a file. Once a value is valid it is cached in the static field for
			// later calls.
			SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(con);
			udid = sharepre.getString("UserDeviceId", "");
			if (!checkUdidValid()) {
				try {     
	    			TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
	    			udid = "" + tm.getDeviceId();
				} catch (Exception e) {
					udid = "";
				}
				if (!checkUdidValid()) {
					// mac address
					if (Validator.isEffective(mac)) {
						// Separators become '0' and a "MAC" prefix is added. For example, "aa:bb"
						// gives "MACaa0bb", which is longer than 10 characters and so is not
						// padded.
						udid = "MAC" + mac.replace(':', '0').replace('.', '0');
					} else {
						udid = "";
					}
					if (!checkUdidValid()) {
						try {
							udid = "" + Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
						} catch (Exception e) {
							udid = "";
						}
						if (!checkUdidValid()) {
							// Last resort: a random UUID written once to the app's files
							// directory, so it stays the same across launches until app data is
							// cleared.
							HardWare.getRandomUdidFromFile(con);
						}
					}
				}
				
				// Only a value found past the preferences step reaches here, and it is stored
				// under "UserDeviceId" so later launches stop at the preferences lookup.
				if (HardWare.checkUdidValid()) {
					SharedPreferences.Editor editor = sharepre.edit();
					editor.putString("UserDeviceId", udid);
					editor.commit();
				}
			}
		}
		return udid;
	}
	
	/**
	 * 统计系统信息，保存以下信息：
	 *  udid:udid
	 *  conn：网络连接方式
	 *  mac：mac地址
	 *  @params con
	 *  @params map
	 */
	public static void getDeviceId(Context con, HashMap<String, String> map){
		// A null map is left alone. Otherwise "udid" is always set, to the udid, to the
		// URL-encoded MAC, or to a single space in that order of preference.
		if (map == null)
			return;
		getUdid(con);
		if(Validator.isEffective(udid)){
			map.put("udid", udid);
		}
		else if(Validator.isEffective(mac)){
			map.put("udid", DataConverter.urlEncode(mac));
		}
		else{
			map.put("udid", " ");
		}
		
		// Reports the last isWiFi value set by isWifiAvailable, which starts as true before any
		// check has run.
		if(isWiFi){
			map.put("conn", "wifi");
		}
		else{
			map.put("conn", "mobile");
		}
		
		if(Validator.isEffective(mac))
			map.put("mac", DataConverter.urlEncode(mac));
		
		return;
	}
	
	/**
	 * 统计系统信息：udid、网络连接方式、mac
	 *  @params con
	 * @return ret=udid&connectnet=...&mac=...
	 */
	public static String getDeviceId(Context con){
		// Builds a query-style fragment: the udid, then "&connectnet=wifi" or
		// "&connectnet=mobile", then "&mac=" with the URL-encoded MAC when one is known. For
		// example, "0000012345&connectnet=wifi".
		String ret = "";
		getUdid(con);
		
		if(isWiFi){
			ret = udid + "&connectnet=" + "wifi";
		}
		else{
			ret = udid + "&connectnet=" + "mobile";
		}
		
		if(Validator.isEffective(mac))
			ret += ("&mac=" + DataConverter.urlEncode(mac));
		
		return ret;
	}
	
	/**
	 *  从安装文件读取随机udid，文件不存在时先生成
	 * @param context
	 */
	private static synchronized void getRandomUdidFromFile(Context context) {
		// Synchronized so two threads cannot both find the file missing and write different ids.
		// Any I/O error leaves udid empty, and getUdid then stores nothing.
		File installation = new File(context.getFilesDir(), "INSTALLATION");
		try {
			if (!installation.exists())
				writeInstallationFile(installation);
			udid = readInstallationFile(installation);
		} catch (Exception e) {
			udid = "";
		}
	}
	
	/**
	 * Reads the whole file into one byte array sized from its length and decodes it with the
	 * platform default charset.
	 */
	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Writes the textual UUID with the default charset, which readInstallationFile reverses.
	 */
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
	
	/**
	 * Returns the subscriber id, which may be null, or an empty string when the service call
	 * throws.
	 */
	public static String getPhoneImsi(Context context) {
		String s = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			s = tm.getSubscriberId();
		} catch (Exception e) {
		}

		return s;
	}
	
	/**
	 * 获取手机的硬件信息
	 * @param con
	 */
	public String getDeviceInfo(Context con) {
		// Calls getDeviceId so udid and its stored preference are filled in, but only the hardware
		// fragment below is returned.
		String DeviceInfo ;
		// 获取设备ID
		getDeviceId(con);
		// 获取系统信息和厂商，型号名称
		if(GenConstant.DEBUG){
			Log.e(TAG, " device info: BOARD=" + Build.BOARD 
					 + ", BRAND="  + Build.BRAND 
					 + ", DEVICE=" + Build.DEVICE 
					 + ", DISPLAY="+ Build.DISPLAY 
					 + ", ID="     + Build.ID 
					 + ", MANUFACTURER=" + Build.MANUFACTURER
					 + ", MODEL=" + Build.MODEL
					 + ", PRODUCT=" + Build.PRODUCT 
					 + ", TYPE=" + Build.TYPE 
					 + ", VERSION="+ Build.VERSION.SDK);
		}
		// Returns a fragment that starts with '&' so it can be added straight onto a query string.
		// Screen values are the cached fields, which the constructor measured before calling this.
		DeviceInfo = "&dos=Android" 
				   + "&dosv=" + DataConverter.urlEncode(Build.VERSION.SDK) 
				   + "&model=" + DataConverter.urlEncode(Build.MODEL) 
				   + "&hres=" + HardWare.screenWidth 
				   + "&vres=" + HardWare.screenHeight; 

		return DeviceInfo;
	}
	
	/**
	 * get Ip address(判断是否有网络，等同于网络设备的ip地址)
	 * @return
	 */
	public static String getLocalIpAddress(){
		// Walks every interface and returns the first address that is not loopback, which can be
		// IPv4 or IPv6 depending on enumeration order. Returns null when there is none or when
		// enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	
	/**
	 * get cpu serial number
	 * 
	 * @return
	 */
	public static String getCPUSerial() {
		// The default of sixteen zeros is returned when no line contains "Serial", when reading
		// fails, or when the first 99 lines are read without a match.
		String cpuAddress = "0000000000000000";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// 读取CPU信息
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str == null)
					break;
				if (str.indexOf("Serial") > -1) {
					// 查找到序列号所在行
					// 提取序列号
					String strCPU = str.substring(str.indexOf(":") + 1,
							str.length());
					// 去空格
					cpuAddress = strCPU.trim();
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (pp != null)
				pp.destroy();
		}

		return cpuAddress;
	}
	
	/**
	 * check the application is in the background
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBackground(Context context) {
		// Matches on the first process whose name equals the package name. Any importance other
		// than foreground or visible counts as background. No match, or an exception, returns
		// false.
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * The opposite test to isBackground, but both return false when the process is not found or an
	 * exception occurs, so they are not exact negations.
	 */
	public static boolean isForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			if (GenConstant.DEBUG)
				e.printStackTrace();
		}
		return false;
	}
	
	//---------------------- NET CONNECTION RELATED ---------------------//
	private void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			// A system-wide setting for the whole process, applied only on SDK levels up to
			// ECLAIR_MR1; setKeepAlive covers the newer levels.
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**
	 * Asks for keep-alive only above ECLAIR_MR1, the range where disableConnectionReuseIfNecessary
	 * left reuse on.
	 */
	public static void setKeepAlive(HttpURLConnection con) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			con.setRequestProperty("Connection", "Keep-Alive");
		}
	}

	/**
	 * 根据当前URL生成相应的网络连接，wap、net、secureLink
	 * @param urlString
	 * @return
	 */
	public static HttpURLConnection getNetworkConnection(String urlString, boolean reqSecurity, boolean resSecurity) {
		// Returns null when the URL is null, uses a file scheme, or fails to parse; callers must
		// check for null.
		return getHttpConnection(urlString, reqSecurity, resSecurity);
	}
	
	/**
	 * get network type
	 * @return
	 */
	public static int getNetType() {
		// Folds the two proxy tags into kWapType so callers only need to know direct versus proxy;
		// getRealNetType gives the specific tag.
		int netType = netTypeArray[netTryIndex];
		if (netType == kWapType_172 || netType == kWapType_200)
			return kWapType;
		
		return kNetType;
	}
	
	public static int getRealNetType(){
		return netTypeArray[netTryIndex];
	}
	
	// change network type
	public static void changeNetType() {
		// Moves on to the next candidate route and wraps around. With netTryNum 2 the index goes
		// 0, 1, 0. With netTryNum 1 it stays at 0.
		netTryIndex++;
		netTryIndex %= netTryNum;
	}
	
	//----------------- HTTP CONNECTION RELATED (include HTTPS) --------------------//
    // Verify the host with the platform's default hostname verifier
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		// Every check is handed to the platform default HostnameVerifier, fetched at call time, so
		// the result matches what an HTTPS connection would get by default.
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
    };
    
    /**
     * Only opens the connection object and does not connect. Returns null if openConnection or the
     * cast throws.
     */
    private static HttpURLConnection makeConnection(URL url, java.net.Proxy p) {
		HttpURLConnection http = null;
		try {
			// Locale.ENGLISH keeps the lowercase conversion from depending on the device locale,
			// where some languages map letters differently.
			if ("https".equals(url.getProtocol().toLowerCase(Locale.ENGLISH))) {
				HttpsURLConnection https;
				if (p != null) {
					https = (HttpsURLConnection) url.openConnection(p);
				} else {
					https = (HttpsURLConnection) url.openConnection();
				}
				https.setHostnameVerifier(DO_NOT_VERIFY);
				http = https;
			} else {
				if (p != null) { // wap
					http = (HttpURLConnection) url.openConnection(p);
				} else { // net
					http = (HttpURLConnection) url.openConnection();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return http;

	}
    
	// 依据当前url 生成相应的http/https 连接
    private static HttpURLConnection getHttpConnection(String urlString, boolean reqSecurity, boolean resSecurity) {
		// Splits the URL into protocol, host and path, changes the path for the security flags,
		// then opens it directly or through an HTTP proxy on port 80, based on the current route.
		HttpURLConnection connection = null;		
		try {
			if (urlString == null) 
				return connection;
			// With no "://" the first 7 characters are taken as the protocol; otherwise everything
			// up to and including "://" is. A string shorter than 7 characters with no scheme
			// throws and gives null.
			int skipNum = 7;
			int end = urlString.indexOf("://");
			if (end != -1) {
				skipNum = end + 3;
			} 

			String protocol = urlString.substring(0, skipNum);
			if (protocol.startsWith("file://"))
				return connection;
			
			String realLink = urlString.substring(skipNum);
			// A trailing '/' is added when the host has no path, so the host and path split below
			// always finds a separator.
			if (realLink.indexOf("/") == -1)
				realLink = realLink + "/";
			String realHost = realLink.substring(0, realLink.indexOf("/"));
			String linkPara = realLink.substring(realLink.indexOf("/") + 1);
			
			// request secure (zz prefix)  return secure (secure_return=1)
			String newLinkPata;
			// Example: path "p?a=1" with both flags true becomes "zzp?a=1&secure_return=1". With
			// only reqSecurity it becomes "zzp?a=1", and with only resSecurity
			// "p?a=1&secure_return=1".
			if (reqSecurity) {
				String tmp;
				if (resSecurity) {
					tmp = linkPara + "&secure_return=1";
				} else {
					tmp = linkPara;
				}
				newLinkPata = "zz" + tmp;
			} else {
				if (resSecurity) {
					newLinkPata = linkPara + "&secure_return=1";
				} else {
					newLinkPata = linkPara;
				}
			}
			
			String newUrl = protocol + realHost + "/" + newLinkPata;
			URL url = new URL(newUrl);
			
			// The proxy host follows the exact tag: kWapType_200 picks its own host, and
			// kWapType_172 or any other tag picks the other.
			if (getNetType() == HardWare.kWapType) {
				int netType = getRealNetType();
				String proxy;
				if (netType == kWapType_200)
					proxy = "10.0.0.200";
				else
					proxy = "10.0.0.172";
				if (GenConstant.DEBUG)
					Log.e(TAG, "use proxy----:" + proxy);
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxy, 80));
				connection = makeConnection(url, p);
			} else {
				connection = makeConnection(url, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return connection;
	}
    
    //---------------------- SEND THREAD MESSAGE RELATED ---------------------//
    /**
     * 发送消息给模块的Handler
     */
    public void sendMessage(int what){
    	// Each registered handler gets its own Message from the pool, because one Message object
    	// can be queued only once. Null handlers are skipped.
    	if (handlers != null) {
    		int size = handlers.size();
    		for (int i=0; i<size; i++) {
    			Handler handler = handlers.valueAt(i);
    			if (handler != null) { 
    				Message message = Message.obtain(handler, what);
    				message.sendToTarget();
    			}
    		}
    	}
    }
    
    /**
     * 发送额外Object消息给模块的Handler
     */
    public void sendMessage(int what, Object obj){
    	if (handlers != null) {
    		int size = handlers.size();
    		for (int i=0; i<size; i++) {
    			Handler handler = handlers.valueAt(i);
    			if (handler != null) {
    				Message message = Message.obtain(handler, what, obj);
    				message.sendToTarget();
    			}
    		}
    	}
    }
    
    /**
     * 发送额外消息给模块的Handler
     */
    public void sendMessage(int what, int arg1, int arg2){
    	if (handlers != null) {
    		int size = handlers.size();
    		for (int i=0; i<size; i++) {
    			Handler handler = handlers.valueAt(i);
    			if (handler != null) { 
    				Message message = Message.obtain(handler, what, arg1, arg2);
    				message.sendToTarget();
    			}
    		}
    	}
    }
    
    /**
     * 发送额外消息给模块的Handler
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj){
    	if (handlers != null) {
    		int size = handlers.size();
    		for (int i=0; i<size; i++) {
    			Handler handler = handlers.valueAt(i);
    			if (handler != null) {
    				Message message = Message.obtain(handler, what, arg1, arg2, obj);
    				message.sendToTarget();
    			}
    		}
    	}
    }
    
    /**
     * 发送额外消息给模块的Handler
     */
    public static void sendMessage(Handler targetHandler, int what, int arg1, int arg2, Object obj){
    	// Send failures, such as a handler whose looper has quit, are caught here so the caller
    	// does not have to.
    	if(null != targetHandler){
			try {
				Message message = Message.obtain(targetHandler, what, arg1, arg2, obj);
    			message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    /**
     * 发送额外消息给模块的Handler
     */
    public static void sendMessage(Handler targetHandler, int what, int arg1, int arg2){
    	if(null != targetHandler){
			try {
    			Message message = Message.obtain(targetHandler, what, arg1, arg2);
    			message.sendToTarget();
			} catch (Exception e) {
			}
    	}
    }
    /**
     * 发送Object额外消息给模块的Handler
     */
    public static void sendMessage(Handler targetHandler, int what, Object obj){
    	if(null != targetHandler){
			try {
        		Message message = Message.obtain(targetHandler, what, obj);
            	message.sendToTarget();
			} catch (Exception e) {
			}
    	}
    }
    /**
     * 发送消息给模块的Handler
     */
    public static void sendMessage(Handler targetHandler, int what){
    	if(null != targetHandler){
			try {
        		Message message = Message.obtain(targetHandler, what);
            	message.sendToTarget();
			} catch (Exception e) {
			}
    	}
    }
    /**
     * The delay is in milliseconds and counts from the moment this is called.
     */
    public static void sendMessageDelayed(Handler targetHandler, int what, int delay){
    	if(null != targetHandler){
			try {
        		Message message = Message.obtain(targetHandler, what);
        		targetHandler.sendMessageDelayed(message, delay);
			} catch (Exception e) {
			}
    	}
    }
    
    public static void sendMessageDelayed(Handler targetHandler, int what, Object obj, long delay){
    	if(null != targetHandler){
			try {
        		Message message = Message.obtain(targetHandler, what, obj);
        		targetHandler.sendMessageDelayed(message, delay);
			} catch (Exception e) {
			}
    	}
    }
    
	/**
	 * When no SIM is present, shows an alert whose message depends on whether type is ACTION_DIAL,
	 * and returns false. The button listener does nothing extra, so pressing it only closes the
	 * dialog.
	 */
	public boolean checkSIM(Context context, int type){
		if(!isSIMCardAvailable(context)){
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle("\ufffd\ufffd\u02be");
			if(type == HardWare.ACTION_DIAL)
				b.setMessage("\u03b4\ufffd\ufffd\u2d7dSIM\ufffd\ufffd\ufffd\ufffd\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0!");
			else
				b.setMessage("\u03b4\ufffd\ufffd\u2d7dSIM\ufffd\ufffd\ufffd\ufffd\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\u0376\ufffd\ufffd\ufffd!");
			b.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			b.show();
			return false;
		}
		return true;
	}

	/**
	 * True for the one device matched by needRotate180Layout, or on any SDK level below HONEYCOMB.
	 */
	public static boolean needRotateActivity(){
		if(GenConstant.DEBUG)
			Log.d(TAG,"Build.VERSION.SDK_INT ="+ Build.VERSION.SDK_INT);
		return needRotate180Layout() || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ;
	}
	
	/**
	 * Matches a single manufacturer and model pair, compared exactly and case-sensitively.
	 */
	public static boolean needRotate180Layout(){
		return Build.MANUFACTURER.equals("HTC") && Build.MODEL.equals("HTC A810e");
	}
	
	/**
	 * 释放资源
	 */
    public static void unbindDrawables(View view) {
    	// Goes depth first, so every descendant's background callback is cleared before its parent
    	// removes the children.
    	if(view != null){
    	      if (view.getBackground() != null) {
    	        view.getBackground().setCallback(null);
    	      }
    	      if (view instanceof ViewGroup) {
    	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
    	          unbindDrawables(((ViewGroup) view).getChildAt(i));
    	        }
    	        // removeAllViews is wrapped because some ViewGroup subclasses, such as
    	        // AdapterView, throw UnsupportedOperationException for it.
    	        try{
    	        	((ViewGroup) view).removeAllViews();
    	        } catch (Exception e){
    	        	
    	        }
    	      }
    	}
    }
    
	/**
	 * Toast short
	 * @param context
	 * @param strResId
	 */
	public static void ToastShort(Context context,int strResId){
		// Non-positive ids are ignored, and any failure to resolve the string or show the toast is
		// swallowed.
		if(strResId > 0){
			try {
				Toast.makeText(context, HardWare.getString(context,strResId), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Toast long
	 * @param context
	 * @param strResId
	 */
	public static void ToastLong(Context context,int strResId){
		if(strResId > 0){
			try {
				Toast.makeText(context, HardWare.getString(context,strResId), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Toast short
	 * @param context
	 * @param msg
	 */
	public static void ToastShort(Context context,String msg){
		if(Validator.isEffective(msg)){
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A points value wins over the message; the message toast is shown only when no point is set.
	 */
	public static void ToastShortAndJump(Context context, BaseInfo base){
		if(base != null){
			//toast 积分
			if (Validator.isEffective(base.getPoint())) {
				ToastShortPoint(context, base.getPoint());
			}
			else if(Validator.isEffective(base.getMsg())){
				try {
					Toast.makeText(context, base.getMsg(), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Toast long
	 * @param context
	 * @param msg
	 */
	public static void ToastLong(Context context,String msg){
		if(Validator.isEffective(msg))
			try {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
	}
	
	/***
	 * 重置灭屏统计时间
	 * @return
	 */
	public static long resetScreenOffElapseTime(){
		if(GenConstant.DEBUG){
			Log.e(TAG, "resetScreenOffElapseTime, ScreenOffTime="+ScreenOffTime);
		}
		// Returns the milliseconds since ScreenOffTime and clears it. For example, 4000 minus 1000
		// gives 3000, then 0 is stored. With nothing recorded it returns 0 and changes nothing.
		long elapse = 0;
		if (ScreenOffTime != 0) {
			elapse = System.currentTimeMillis() - ScreenOffTime;
			ScreenOffTime = 0;
		}
		
		return elapse;
	}
	
	/**
	 * 根据进程名获取该进程的uid，用于获取网络流量类的统计
	 * @param context
	 * @param processName：进程名
	 * @return
	 */
	public static int getUidByName(Context context,String processName){
		// Returns the uid of the first running process whose name matches exactly, or -1 when none
		// matches or the name is null.
		int uid = -1;
		if(processName != null){
			ActivityManager am = (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();
			
			Iterator<ActivityManager.RunningAppProcessInfo> iter = runnings.iterator();
			while(iter.hasNext()){
				ActivityManager.RunningAppProcessInfo next = iter.next();
				if(processName.equals(next.processName)){
					uid = next.uid;
					return uid;
				}
			}
		}
		
		return uid;
	}
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(象素)
	 */
	public static int dip2px(Context context, float dpValue) { 
		// As a side effect it refreshes the static densityDpi. Adding 0.5 before truncating rounds
		// to nearest: 44dp at density 1.5 gives 66.5, which becomes 66.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		
		final float scale = dm.density; 
		return (int) (dpValue * scale + 0.5f); 
	} 
	/**
	 * The inverse of dip2px, rounded the same way: 66 px at density 1.5 gives 44.5, which becomes
	 * 44.
	 */
	public static int px2dip(Context context, float pxValue) { 
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		densityDpi = dm.densityDpi;
		
		final float scale = dm.density; 
		return (int) (pxValue / scale + 0.5f); 
	} 
	
	private static boolean invokeIsDocumentUri(
			Context context, Uri uri) {
		boolean ret = false;
		try {
			Class<?> ownerClass = Class.forName("android.provider.DocumentsContract");
			Method method = ownerClass.getMethod("isDocumentUri", Context.class, Uri.class);
			ret = (Boolean)method.invoke(null, new Object[]{context, uri});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static String invokeGetDocumentId(Uri uri) {
		String ret = "";
		try {
			Class<?> ownerClass = Class.forName("android.provider.DocumentsContract");
			Method method = ownerClass.getMethod("getDocumentId", Uri.class);
			ret = (String)method.invoke(null, new Object[]{uri});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void showDialog(final AlertDialog alertDialog, String title, String message,
			String msgPositive, String msgNegative, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
		// show() runs first so the dialog is created before its window content is replaced with
		// the common layout below.
		alertDialog.show();

		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		// 设置对话框的大小
		window.setContentView(R.layout.common_dialog);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Integer math on the cached width: 720 * 290 / 320 = 652. An unmeasured screen gives
		// width 0.
		lp.width = screenWidth * 290 / 320;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);

		final TextView dialog_title = (TextView) window
				.findViewById(R.id.dialog_title);
		View line_title = window.findViewById(R.id.line_title);
		final TextView dialog_message = (TextView) window
				.findViewById(R.id.dialog_message);
		final LinearLayout lL_button = (LinearLayout) window
				.findViewById(R.id.lL_button);
		TextView positive_button = (TextView) window
				.findViewById(R.id.positive_button);
		TextView negative_button = (TextView) window
				.findViewById(R.id.negative_button);
		View line_button_h = window
				.findViewById(R.id.line_button_h);
		View line_button_v = window
				.findViewById(R.id.line_button_v);

		// 设置标题
		if (Validator.isEffective(title)) {
			dialog_title.setText(title);
			dialog_title.setVisibility(TextView.VISIBLE);
			line_title.setVisibility(View.VISIBLE);
		} else {
			dialog_title.setVisibility(TextView.GONE);
			line_title.setVisibility(View.GONE);
		}
		// 设置内容
		if (Validator.isEffective(message)) {
			dialog_message.setText(message);
			dialog_message.setVisibility(TextView.VISIBLE);
			line_title.setVisibility(View.VISIBLE);
		} else {
			dialog_message.setVisibility(TextView.GONE);
			line_title.setVisibility(View.GONE);
		}

		// The button row and its top divider are hidden only when both labels are empty. The
		// divider between the two buttons shows only when both labels are present.
		if (!Validator.isEffective(msgPositive)
				&& !Validator.isEffective(msgNegative)) {
			lL_button.setVisibility(View.GONE);
			line_button_h.setVisibility(View.GONE);
		} else {
			// 设置button
			lL_button.setVisibility(View.VISIBLE);
			line_button_h.setVisibility(View.VISIBLE);
		}
		
		if (Validator.isEffective(msgPositive)
				&& Validator.isEffective(msgNegative)) {
			// 设置button
			line_button_v.setVisibility(View.VISIBLE);
		} else {
			line_button_v.setVisibility(View.GONE);
		}
		
		// 左边一般说来是cancel button 右边是ok button
		boolean isChange = false;
		if (isChange) {
			if (Validator.isEffective(msgPositive)) {
				// 设置cancel button border
				negative_button.setText(msgPositive);
				negative_button.setVisibility(TextView.VISIBLE);
				if(positiveListener == null ){
					negative_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				}else
					negative_button.setOnClickListener(negativeListener);

			} else {
				negative_button.setVisibility(TextView.GONE);
			}

			if (Validator.isEffective(msgNegative)) {
				// 设置ok button border
				positive_button.setText(msgNegative);
				positive_button.setVisibility(TextView.VISIBLE);
				if(negativeListener == null ){
					positive_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				}else
					positive_button.setOnClickListener(negativeListener);
			}else {
				positive_button.setVisibility(TextView.GONE);
			}
		} else {
			// A button with a label but no listener gets one that just dismisses the dialog. A
			// button with an empty label is hidden.
			if (Validator.isEffective(msgPositive)) {
				// 设置ok button border
				positive_button.setText(msgPositive);
				positive_button.setVisibility(TextView.VISIBLE);
				if(positiveListener == null ){
					positive_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				}else
					positive_button.setOnClickListener(positiveListener);
			} else {
				positive_button.setVisibility(TextView.GONE);
			}

			if (Validator.isEffective(msgNegative)) {
				// 设置cancel button border
				negative_button.setText(msgNegative);
				negative_button.setVisibility(TextView.VISIBLE);
				if(negativeListener == null ){
					negative_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				}else
					negative_button.setOnClickListener(negativeListener);
			} else {
				negative_button.setVisibility(TextView.GONE);
			}
		}
	}
	
	/**
	 * 显示列表对话框
	 * @param alertDialog
	 */
	public static void showListDialog(final AlertDialog alertDialog, String title, List<String> list, 
			AdapterView.OnItemClickListener listener, String msgPositive, final View.OnClickListener positiveListener, 
			String msgNegative, final View.OnClickListener negativeListener) {
		
		// Unlike showDialog, a touch outside closes this dialog, and the window is made square by
		// giving it the same height as its width.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);

		Window window = alertDialog.getWindow();
		// 设置对话框的大小
		window.setContentView(R.layout.common_dialog_list);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		lp.width = screenWidth * 290 / 320;
		lp.height = lp.width;

		window.setAttributes(lp);

		final TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
		View line_title = window.findViewById(R.id.line_title);
		ListView listView = (ListView) window.findViewById(R.id.lv_dialog);
		final LinearLayout lL_button = (LinearLayout) window
				.findViewById(R.id.lL_button);
		TextView positive_button = (TextView) window
				.findViewById(R.id.positive_button);
		TextView negative_button = (TextView) window
				.findViewById(R.id.negative_button);
		View line_button_h = window
				.findViewById(R.id.line_button_h);
		View line_button_v = window
				.findViewById(R.id.line_button_v);

		// 设置标题
		if (Validator.isEffective(title)) {
			dialog_title.setText(title);
			dialog_title.setVisibility(TextView.VISIBLE);
			line_title.setVisibility(View.VISIBLE);
		} else {
			dialog_title.setVisibility(TextView.GONE);
			line_title.setVisibility(View.GONE);
		}
		// 设置内容
		if(list!=null && list.size() >0){
			listView.setVisibility(ListView.VISIBLE);
		
			ArrayAdapter<String> adapter  = new ArrayAdapter<String>(alertDialog.getContext(), R.layout.common_textview, list);
			listView.setAdapter(adapter);
			// The item listener is attached only when the list has entries; an empty or null list
			// hides the ListView.
			listView.setOnItemClickListener(listener);
		}else{
			listView.setVisibility(ListView.GONE);
		}

		if (!Validator.isEffective(msgPositive)
				&& !Validator.isEffective(msgNegative)) {
			lL_button.setVisibility(View.GONE);
			line_button_h.setVisibility(View.GONE);
		} else {
			// 设置button
			lL_button.setVisibility(View.VISIBLE);
			line_button_h.setVisibility(View.VISIBLE);
		}
		
		if (Validator.isEffective(msgPositive)
				&& Validator.isEffective(msgNegative)) {
			// 设置button
			line_button_v.setVisibility(View.VISIBLE);
		} else {
			line_button_v.setVisibility(View.GONE);
		}
		
		if (Validator.isEffective(msgNegative)) {
			// 设置cancel button border
			negative_button.setText(msgNegative);
			negative_button.setVisibility(TextView.VISIBLE);
			if(negativeListener == null)
				negative_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			else
				negative_button.setOnClickListener(negativeListener);
		} else {
			negative_button.setVisibility(TextView.GONE);
		}

		if (Validator.isEffective(msgPositive)) {
			// 设置ok button border
			positive_button.setText(msgPositive);
			positive_button.setVisibility(TextView.VISIBLE);
			if(positiveListener == null)
				positive_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			else
				positive_button.setOnClickListener(positiveListener);
		} else {
			positive_button.setVisibility(TextView.GONE);
		}
	}
	
	/**
	 * 控制分享的窗口
	 * @param context
	 * @param invoker
	 * @param share
	 */
	public static void showShareDialog(final Activity context, final Handler invoker,final ShareInfo share,int hasMethod, ShareGridDialog.ItemOnclickCallback itemCallback, final View.OnClickListener collectCallback) {
		// The bits of hasMethod are read in order 0x10, 1, 2, 4, 8 to build the choice list. For
		// example, 0x13 turns on the first three flags and turns off the last two. Bit 0x10 is
		// also passed to the dialog constructor.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SHARE:" + share.getTitle() + "/" + share.getLink()
					+ "/" + share.getImageFilePath() + "/"
					+ share.getContent());
		}

		// 分享内容
		String content = share.getContent();
		String title = "";
		if (Validator.isEffective(content))
			title = content;
		else
			title = context.getString(R.string.app_name);
		
		List<ImageAble> list = ShareGridDialog.formChooseItem(context, (hasMethod & 0x10) > 0, (hasMethod & 1) > 0, 
				(hasMethod & 2) > 0, (hasMethod & 4) > 0, 
				(hasMethod & 8) > 0);

		// 显示分享对话框，谣言页，答案页不显示更多
		ShareGridDialog dialogShare = new ShareGridDialog(context, share.getTitle(), share.getContent(), share.getContent(), share.getContent(), 
				1 == share.getType(), (hasMethod & 0x10) > 0, list);

		// A caller-supplied callback replaces the default handling below in full.
		if (itemCallback != null)
			dialogShare.setHandler(itemCallback);
		else 
		dialogShare.setHandler(new ShareGridDialog.ItemOnclickCallback() {

			@Override
			public void itemOnClick(ShareGridDialog builder, int which, int itemType) {
				int type = share.getType();
				
				String content = share.getContent();
				String title = "";
				if (Validator.isEffective(content))
					title = content;
				else
					title = "\u91d1\u699c\u5e0c\u671b";
				
				// Checked on each click, so installing or removing the app while the dialog is
				// open is picked up. When it is missing, the click shows a toast and nothing else.
				boolean flag_wx_allow = WXShare.getInstance(context).isWXAppInstalled();
				
				ImageCache.RecyclingBitmapDrawable bitmapdrawable;
				switch (itemType) {
				case ShareGridDialog.ShareMethod.weixinfriendcilcle: // 朋友圈
					if (flag_wx_allow) {
						// 网页
						if (type == 0) {
							// A type of 0 shares a web page whose thumbnail is decoded with
							// argument 8, falling back to the launcher icon when decoding gives
							// null. Any other type shares the image file decoded with argument 1,
							// and has no fallback.
							bitmapdrawable = ImagesManager
									.decodeFile(
											share.getImageFilePath(),
											8);
							if (bitmapdrawable == null) {
								Bitmap bmp = BitmapFactory
										.decodeResource(
												context.getResources(),
												R.drawable.ic_launcher);
								bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(
										null, bmp);
							}
							WXShare.getInstance(context).shareWebPage(
									true, share.getLink(),share.getTitle(), title,
									bitmapdrawable);

						} else {
							// 分享本地的图片
							bitmapdrawable = ImagesManager.decodeFile(
									share.getImageFilePath(),
									1);
							WXShare.getInstance(context)
									.shareImgMessage(true,
											bitmapdrawable);
						}
					} else {
						HardWare.ToastShort(
								context,
								context.getResources().getString(
										R.string.wx_not_install));
					}
					break;
				case ShareGridDialog.ShareMethod.weixinfriend: // 好友
					if (flag_wx_allow) {
						// 网页
						if (type == 0) {
							bitmapdrawable = ImagesManager
									.decodeFile(
											share.getImageFilePath(),
											8);
							if (bitmapdrawable == null) {
								Bitmap bmp = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.ic_launcher);
								bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(
										null, bmp);
							}

							WXShare.getInstance(context).shareWebPage(
									false, share.getLink(), share.getTitle(),
									title, bitmapdrawable);
						} else {
							// 分享本地的图片
							bitmapdrawable = ImagesManager.decodeFile(
									share.getImageFilePath(),
									1);
							WXShare.getInstance(context).shareImgMessage(false, bitmapdrawable);
						}
					} else {
						HardWare.ToastShort(
								context,
								context.getResources().getString(
										R.string.wx_not_install));
					}
					break;
				case ShareGridDialog.ShareMethod.tecentshare:
					builder.qqWeiboShare(share);
					break;
				case ShareGridDialog.ShareMethod.sinashare:
					builder.sinaWeiboShare(share);
					break;
				case ShareGridDialog.ShareMethod.mail:
					builder.mailShare();
					break;
				case ShareGridDialog.ShareMethod.collect:
					// The collect listener is called with a null View, so it must not rely on its
					// argument.
					if (collectCallback != null) {
						collectCallback.onClick(null);
					}
					break;
				}
			}
		});
		dialogShare.show();
	}

	
	/**
	 * 控制分享的窗口
	 * @param context
	 * @param invoker
	 * @param share
	 */
	public static void showShareDialog(final Context context, final Handler invoker,final ShareInfo share, int hasColloct, final View.OnClickListener listenr) {
		// Same click handling as the overload above, but the choice list is fixed. hasColloct
		// equal to 1 turns on the first flag and the collect argument, and any other value turns
		// both off. The Context must be an Activity, because it is cast to one.
		if (GenConstant.DEBUG) {
			Log.d(TAG, "SHARE:" + share.getTitle() + "/" + share.getLink()
					+ "/" + share.getImageFilePath() + "/"
					+ share.getContent());
		}

		// 分享内容
		String content = share.getContent();
		String title = "";
		if (Validator.isEffective(content))
			title = content;
		else
			title = context.getString(R.string.app_name);

		ShareGridDialog dialogShare;
		if(hasColloct == 1){
			List<ImageAble> list = ShareGridDialog.formChooseItem(context, true, true, true, false, false);
			// 显示分享对话框，谣言页，答案页不显示更多
			dialogShare = new ShareGridDialog((Activity)context, context.getString(R.string.more), title, context.getString(R.string.app_name),
					false, true, list);
		}
		else{
			List<ImageAble> list = ShareGridDialog.formChooseItem(context, false, true, true, false, false);
			// 显示分享对话框，谣言页，答案页不显示更多
			dialogShare = new ShareGridDialog((Activity)context, context.getString(R.string.more), title, context.getString(R.string.app_name),
					false, false, list);
		}

		dialogShare.setHandler(new ShareGridDialog.ItemOnclickCallback() {

			@Override
			public void itemOnClick(ShareGridDialog builder, int which, int itemType) {
				int type = share.getType();
				
				String content = share.getContent();
				String title = "";
				if (Validator.isEffective(content))
					title = content;
				else
					title = "\u91d1\u699c\u5e0c\u671b";
				
				boolean flag_wx_allow = WXShare.getInstance(context).isWXAppInstalled();
				
				ImageCache.RecyclingBitmapDrawable bitmapdrawable;
				switch (itemType) {
				case ShareGridDialog.ShareMethod.weixinfriendcilcle: // 朋友圈
					if (flag_wx_allow) {
						// 网页
						if (type == 0) {
							bitmapdrawable = ImagesManager
									.decodeFile(
											share.getImageFilePath(),
											8);
							if (bitmapdrawable == null) {
								Bitmap bmp = BitmapFactory
										.decodeResource(
												context.getResources(),
												R.drawable.ic_launcher);
								bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(
										null, bmp);
							}
							WXShare.getInstance(context).shareWebPage(
									true, share.getLink(),share.getTitle(), title,
									bitmapdrawable);

						} else {
							// 分享本地的图片
							bitmapdrawable = ImagesManager.decodeFile(
									share.getImageFilePath(),
									1);
							WXShare.getInstance(context)
									.shareImgMessage(true,
											bitmapdrawable);
						}
					} else {
						HardWare.ToastShort(
								context,
								context.getResources().getString(
										R.string.wx_not_install));
					}
					break;
				case ShareGridDialog.ShareMethod.weixinfriend: // 好友
					if (flag_wx_allow) {
						// 网页
						if (type == 0) {
							bitmapdrawable = ImagesManager
									.decodeFile(
											share.getImageFilePath(),
											8);
							if (bitmapdrawable == null) {
								Bitmap bmp = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.ic_launcher);
								bitmapdrawable = new ImageCache.RecyclingBitmapDrawable(
										null, bmp);
							}

							WXShare.getInstance(context).shareWebPage(
									false, share.getLink(), share.getTitle(),
									title, bitmapdrawable);
						} else {
							// 分享本地的图片
							bitmapdrawable = ImagesManager.decodeFile(
									share.getImageFilePath(),
									1);
							WXShare.getInstance(context).shareImgMessage(false, bitmapdrawable);
						}
					} else {
						HardWare.ToastShort(
								context,
								context.getResources().getString(
										R.string.wx_not_install));
					}
					break;
				case ShareGridDialog.ShareMethod.tecentshare:
					builder.qqWeiboShare(share);
					break;
				case ShareGridDialog.ShareMethod.sinashare:
					builder.sinaWeiboShare(share);
					break;
				case ShareGridDialog.ShareMethod.mail:
					builder.mailShare();
					break;
				case ShareGridDialog.ShareMethod.collect:
					if (listenr != null) {
						listenr.onClick(null);
					}
					break;
				}
			}
		});
		dialogShare.show();
	}
	
	
	/**
	 * Calling equals on the literal keeps a null authority from throwing.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Throws Resources.NotFoundException for an unknown id; the toast helpers catch it.
	 */
	public static String getString(Context mContext, int resId) {
		return mContext.getResources().getString(resId);
	}
	
	/**
	 * Uses a fixed icon, while the overload below takes the icon resource from the caller.
	 * Failures are swallowed.
	 */
	public static void ToastShortPoint(Context context, String point){
		try {
			AddPointsToast addPointsToast = new AddPointsToast(context, point);
			addPointsToast.setImgIcon(R.drawable.bg_yuanhuanchongtu);
			addPointsToast.show();
		} catch (Exception e) {
		}
	}
	
	public static void ToastShortPoint(Context context, int imgResId, String point){
		try {
			AddPointsToast addPointsToast = new AddPointsToast(context, point);
			addPointsToast.setImgIcon(imgResId);
			addPointsToast.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The title extra is set only when not null; a null Context skips the launch, and launch
	 * errors are printed, not thrown.
	 */
	public static void startGenWebView(Context con ,String url, String title) {
		if (con != null) {
			try {
				Intent intent = new Intent(con, GenWebViewActivity.class);
				intent.putExtra("webview_url", url);
				if (title != null)
					intent.putExtra("webview_title", title);
				con.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static void startGenWebViewWithShare(Context con ,String url, String title) {
		if (con != null) {
			try {
				Intent intent = new Intent(con, GenWebViewActivity.class);
				intent.putExtra("webview_url", url);
				intent.putExtra("isshareurl", true);
				if (title != null)
					intent.putExtra("webview_title", title);
				con.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Runs on a new thread. Results come back through the handler: SHOW_DIALOG and CLOSE_DIALOG
	 * messages, and toasts posted with handler.post so they run on the handler's thread rather
	 * than this worker thread. The handler must not be null.
	 */
	public static void saveImage2Album(final Context context, final Handler handler,
			final ImageAble image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (image == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastShort(context, R.string.save_fail);
						}
					});
					return;
				}

				// On every path after this point, CLOSE_DIALOG is sent before the result toast, so
				// the progress dialog closes first.
				sendMessage(handler, MessageConstant.SHOW_DIALOG);
				// step1 check imagefile must exist
				String path = image.getImageFilePath();
				if (GenConstant.DEBUG)
					Log.d("HardWare", "path : " + path);
				if (FileManager.isFileExist(path)) {
					try {
						// 首先存入sdcard中
						String newPath = FileManager.getExRoot()
								+ VeDate.getCurDateTime() + ".jpg";
						FileManager.copyFile(newPath,
								image.getImageFilePath());

						// Uses the bitmap already in memory when there is one; otherwise it
						// decodes the copy just written to external storage.
						if (image.getRecyclingBitmapDrawable() != null)
							MediaStore.Images.Media.insertImage(context
									.getContentResolver(), image
									.getRecyclingBitmapDrawable()
									.getBitmap(), "image", "evdeto");
						else
							MediaStore.Images.Media.insertImage(context
									.getContentResolver(), BitmapFactory
									.decodeFile(newPath), "image",
									"evdeto");

						// The broadcast asks the media scanner to index the copied file, so it
						// appears in gallery apps.
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(new File(newPath))));
						sendMessage(handler, MessageConstant.CLOSE_DIALOG);
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastShort(context, R.string.save_success);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(handler, MessageConstant.CLOSE_DIALOG);
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastShort(context, R.string.save_fail);
							}
						});
					}
				} else {
					sendMessage(handler, MessageConstant.CLOSE_DIALOG);
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastShort(context, R.string.save_fail);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Passes a null bundle, so no extras are added.
	 */
	public static void openActivity(Context context, Class<? extends Activity> activity) {
		openActivity(context, activity, null);
	}
	
	public static void openActivity(Context context, Class<? extends Activity> activity, Bundle bundle) {
		try {
			Intent intent = new Intent(context, activity);
			if (bundle != null)
				intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openActivity4Result(Context context, Class<? extends Activity> activity, int requestCode) {
		openActivity4Result(context, activity, null, requestCode);
	}
	
	/**
	 * The Context must be an Activity. Otherwise the cast throws, the exception is printed and
	 * nothing is started.
	 */
	public static void openActivity4Result(Context context, Class<? extends Activity> activity, Bundle bundle, int requestCode) {
		try {
			Intent intent = new Intent(context, activity);
			if (bundle != null)
				intent.putExtras(bundle);
			((Activity)context).startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
