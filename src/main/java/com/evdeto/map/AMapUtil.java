/*
 * Provides static helpers for an AMap view (UI switches, markers, camera moves, zoom from
 * distance, HTML text, distance labels) plus a singleton that runs location updates on its own
 * looper thread. startLocationRunnable re-arms a one-shot 15-minute timer and a 60-second timeout,
 * then starts the worker thread or sends its handler RESUME. That handler registers a listener for
 * each enabled "gps" or "lbs" provider on RESUME, removes them and destroys the proxy on PAUSE,
 * and quits the looper on STOP. A non-null fix stores the location, city and detail address in
 * shared fields, posts a success message, pauses updates, cancels the timeout, and, when the
 * extras carry no usable description, starts an asynchronous reverse geocode. stopLocationRunnable
 * and Destroy send PAUSE then STOP, interrupt the thread and cancel both timers.
 */
package com.evdeto.map;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evdeto.R;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AMapUtil {
	static String TAG = "AMapUtil";

	/**
	 * Created lazily by getInstance; only the Context passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	private static AMapUtil instance;

	private Context mContext;
	/**
	 * Static so getCurLocation works without an instance; written by setCurLocation and by
	 * listener callbacks on the worker thread.
	 */
	private static android.location.Location aMapLocation = null;
	private String aMapCityCode;
	private String aMapLocationCity;
	private String aMapLocationDetailAddr;
	private android.location.Address aMapLocationAddr;
	private Thread aMapRunThread;
	private LocationManagerProxy amlmgr;
	private AMapLocationListener aMapGPSlistener = null;
	private AMapLocationListener aMapLBSlistener = null;
	/**
	 * Handler of the worker thread's looper; null until the worker publishes it, and cleared again
	 * after its loop ends.
	 */
	private Handler aMaplocationlooper;
	private Timer periodLocationTimer;
	/**
	 * 15 * 60 * 1000 = 900000 ms, the delay of the one-shot periodic timer.
	 */
	private final int gPeriodLocationTime = 15 * 60 * 1000;
	/**
	 * 60 * 1000 = 60000 ms; if no fix arrives within this time the timeout task pauses the
	 * providers.
	 */
	private final int gLocationTimeOut = 60*1000;
	/**
	 * True only until the first startLocationRunnable call, so that first request runs even when
	 * the app is in the background.
	 */
	private boolean forceLocation = true;
	private Timer LocationTimer;

	private AMapUtil(Context con) {
		this.mContext = con;
		// Starts as an empty Address, so getLocationAddr returns a non-null object from the
		// outset.
		aMapLocationAddr = new android.location.Address(Locale.CHINA);
	}

	public static AMapUtil getInstance(Context con) {
		if (instance == null)
			instance = new AMapUtil(con);
		return instance;
	}

	/**
	 * 检查editText
	 * 
	 * @param editText
	 * @return
	 */
	public static String checkEditText(EditText editText) {
		// Returns the trimmed text, e.g. "  ab " gives "ab"; a null view, null text or
		// whitespace-only text gives "".
		if (editText != null && editText.getText() != null
				&& !(editText.getText().toString().trim().equals(""))) {
			return editText.getText().toString().trim();
		} else {
			return "";
		}
	}

	/**
	 * 检查amap是否ready，如果amap == null，吐司出错误信息
	 * 
	 * @param context
	 * @param amap
	 * @return
	 */
	public static boolean checkReady(Context context, AMap amap) {
		if (amap == null) {
			HardWare.ToastShort(context, "map is loading");
			return false;
		}
		return true;
	}

	/**
	 * 设置一些amap的属性
	 */
	public static void setUpMap(AMap amap, boolean bZoom, boolean bCompass,
			boolean bMyLocation, boolean bScale, boolean bRotate, boolean bTilt) {
		
		// With no map the call only logs (in debug builds) and returns without changing anything.
		if (amap == null) {
			if(GenConstant.DEBUG)Log.e(TAG, "aMap = null !");
			return;
		}
		
		UiSettings uiSettings = amap.getUiSettings();
		uiSettings.setZoomControlsEnabled(bZoom);
		uiSettings.setCompassEnabled(bCompass);
		uiSettings.setMyLocationButtonEnabled(bMyLocation);
		uiSettings.setScaleControlsEnabled(bScale);
		uiSettings.setRotateGesturesEnabled(bRotate);
		uiSettings.setTiltGesturesEnabled(bTilt);
        
	}
	
	/**
	 * 地图上添加marker
	 */
	public static void addMarker(AMap amap,LatLng latlng,int res) {
		
		if (amap == null) {
			if(GenConstant.DEBUG)Log.e(TAG, "aMap = null !");
			return;
		}
		
		// res is a drawable resource id, turned into the marker icon by
		// BitmapDescriptorFactory.fromResource.
		amap.addMarker(new MarkerOptions()
    	.position(latlng)
    	.icon(BitmapDescriptorFactory.fromResource(res))
    	);
        
	}

	/**
	 * 地图上移动镜头到当前点
	 */
	public static void moveCamera(AMap amap, LatLng latlng,float zoomlevel) {
		
		if (amap == null) {
			if(GenConstant.DEBUG)Log.e(TAG, "aMap = null !");
			return;
		}
		
		// Any exception from the camera update is printed and swallowed, so callers never see it.
		try {
			amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomlevel));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
     * HTML格式字符串转换为Spanned
     * 
     * @param src
     * @return
     */
    public static Spanned stringToSpan(String src) {
        // Raw newlines are collapsed by HTML parsing, so each one becomes a break tag first:
        // "a\nb" becomes "a<br />b"; null input gives null.
        return src == null ? null : Html.fromHtml(src.replace("\n", "<br />"));
    }
    
    public static final String HtmlBlack = "#000000";
    public static final String HtmlGray = "#808080";
    /**
     * Wraps src in a font tag with the colour left unquoted, e.g. colorFont("x", HtmlGray) gives
     * <font color=#808080>x</font>.
     */
    public static String colorFont(String src,String color) {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("<font color=").append(color).append(">").append(src)
                .append("</font>");
        return strBuf.toString();
    }
    
    public static String makeHtmlNewLine() {
        return "<br />";
    }

    /**
     * Repeats the non-breaking-space entity, e.g. 3 gives three copies; zero or a negative number
     * gives "".
     */
    public static String makeHtmlSpace(int number) {
        String space = "&nbsp;";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number; i++) {
            result.append(space);
        }
        return result.toString();
    }
	
	//getFriendlyLength保留小数点后1位小数
	public static String getFriendlyLength(Context context, int lenMeter) {
		String s = "";
		// Above 10000 m the kilometres are truncated to a whole number: 12345 gives 12 followed by
		// the km string.
		if (lenMeter > 10000) // 10 km
		{
			int dis = lenMeter / 1000;
			s = dis + HardWare.getString(context , R.string.km);
		} else if (lenMeter > 1000) {
			// For 1001 to 10000 m one decimal is kept, and the pattern always shows an integer
			// digit: 2560 gives "2.6", 1500 gives "1.5".
			float dis = (float) lenMeter / 1000;
			DecimalFormat fnum = new DecimalFormat("##0.0");
			String dstr = fnum.format(dis);

			s = dstr + HardWare.getString(context , R.string.km);
		} else if (lenMeter > 100) {
			// For 101 to 1000 m the value is rounded down to a multiple of 50: 437 / 50 = 8, times
			// 50 gives 400.
			int dis = lenMeter / 50 * 50;
			s = dis + HardWare.getString(context , R.string.m);
		} else {
			// For 100 m or less the value is rounded down to tens (57 gives 50); anything that
			// rounds to 0 is reported as 10 m.
			int dis = lenMeter / 10 * 10;
			if (dis == 0) {
				dis = 10;
			}

			s = dis + HardWare.getString(context , R.string.m);
		}
		return s;
	}

	public static boolean IsEmptyOrNullString(String s) {
		// Whitespace-only strings count as empty, like null.
		return (s == null) || (s.trim().length() == 0);
	}
	
	public static LatLonPoint convertToLatLonPoint(LatLng latlon){
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	
	public static LatLng convertToLatLng(LatLonPoint latLonPoint){
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
	
	/**
	 * 把LatLonPoint对象转化为LatLng对象
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		// Keeps the input order, producing one LatLng per point.
		for (LatLonPoint point : shapes) {
			LatLng latLngTemp = convertToLatLng(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

	/**
	 * long类型时间格式化
	 */
	public static String convertToTime(long time) {
		// time is milliseconds since the epoch, formatted in the device's default time zone; a new
		// formatter is built on every call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return df.format(date);
	}
	
	/**
	 * 根据两点距离设置合适的缩放等级
	 * @param distance
	 */
	public static float getZoom(double distance){
		
		// Bands include their upper bound and exclude their lower one: 100 gives 17, 101 gives 15,
		// 30000 gives 9; zero, negative values and anything above 30000 give 8.
		float zoom = 8;
		
		if(0 < distance && distance <= 100){
			zoom = 17;
		}else if(100 < distance && distance <= 500){
			zoom = 15;
		}else if(500 < distance && distance <= 1000){
			zoom = 14;
		}else if(1000 < distance && distance <= 2000){
			zoom = 13;
		}else if(2000 < distance && distance <= 4000){
			zoom = 12;
		}else if(4000 < distance && distance <= 10000){
			zoom = 11;
		}else if(10000 < distance && distance <= 20000){
			zoom = 10;
		}else if(20000 < distance && distance <= 30000){
			zoom = 9;
		}else{
			zoom = 8;			
		}
		return zoom;
	}
	

	/**
	 * Each call re-arms the periodic timer, but a fix is only requested on the first call or while
	 * the app is in the foreground.
	 */
	public void startLocationRunnable(Context context) {
		try {
			if (GenConstant.DEBUG){
				Log.e(TAG, "startLocationRunnable");
			}
			// A cancelled Timer cannot be reused, so the old one is dropped and a new one made;
			// this keeps only one periodic task pending.
			if (periodLocationTimer != null) {
				periodLocationTimer.cancel();
				periodLocationTimer = null;
			}
			periodLocationTimer = new Timer();
			periodLocationTimer.schedule(new PeriodLocationTimerTask(),
					gPeriodLocationTime);
			if (forceLocation == true || !HardWare.isBackground(context)) {
				forceLocation = false;
				InitLocation();
				// The timeout is replaced on every request, so it always measures 60 s from the
				// latest request.
				if (LocationTimer != null) {
					LocationTimer.cancel();
					LocationTimer = null;
				}
				LocationTimer = new Timer();
				LocationTimer.schedule(new LocationTimerTask(), gLocationTimeOut);
				// The first request creates the worker, which sends itself RESUME once its handler
				// exists; later requests reuse the running thread by sending RESUME to it.
				if (aMapRunThread == null) {
					aMapRunThread = new Thread(new AMapLocationRunnable(context));
					aMapRunThread.start();
				} else {
					HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.RESUME);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLocationRunnable() {
		// This lock pairs with the worker's locked publish of its handler: either the worker sees
		// the interrupt before publishing and returns, or it has published and receives PAUSE and
		// STOP.
		synchronized (this) {
		if (aMaplocationlooper != null) {
			// PAUSE is queued ahead of STOP, so the listeners are removed and the proxy destroyed
			// before the looper quits.
			HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);
			HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.STOP);
		}
		if (aMapRunThread != null) {
			if (aMapRunThread.isAlive()) {
				aMapRunThread.interrupt();
			}
			// Cleared so the next startLocationRunnable starts a fresh thread instead of sending
			// RESUME to a dead one.
			aMapRunThread = null;
		}
		}
		// Both timers are cancelled outside the lock; neither is touched by the worker thread.
		if (LocationTimer != null) {
			LocationTimer.cancel();
			LocationTimer = null;
		}
		if (periodLocationTimer != null) {
			periodLocationTimer.cancel();
			periodLocationTimer = null;
		}

	}
	
	private class PeriodLocationTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread and only posts LocationPeriodOnTime through HardWare; any
		 * exception is dropped.
		 */
		public void run() {
			try {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.LocationMsg.LocationPeriodOnTime);
			} catch (Exception e) {
			}
		}
	}
	
	private class LocationTimerTask extends TimerTask {
		/**
		 * Fires 60 s after a request unless a fix cancelled it first, and pauses the providers so
		 * they stop running without a result.
		 */
		public void run() {
			try {
				HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);
			} catch (Exception e) {
			}
		}
	}

	public void InitLocation() {

	}

	public void setCurLocation(Location location) {
		this.aMapLocation= location;
	}

	public static android.location.Location getCurLocation() {
		return aMapLocation;
	}

	public String getLocationCity() {
		return this.aMapLocationCity;
	}

	public String getLocationDetailAddr() {
		return this.aMapLocationDetailAddr;
	}

	public android.location.Address getLocationAddr() {
		return this.aMapLocationAddr;
	}
	
	public String getCityCode(){
		return this.aMapCityCode;
	}

	/**
	 * A null address is ignored, so the previous detail address stays in place.
	 */
	private void setAMapLocationDetailAddr(String address) {
		if (address != null){
			this.aMapLocationDetailAddr = DataConverter.ReplaceSpace(address);
		}
	}

	public static void sendMessage(Handler targetHandler, int what) {
		if (targetHandler != null) {
			try {
				// Message.obtain takes a message from the pool; a null handler or a failed send is
				// silently ignored.
				Message message = Message.obtain(targetHandler, what);
				message.sendToTarget();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * One instance is registered per provider ("gps" or "lbs"); each also receives the results of
	 * its own reverse-geocode queries.
	 */
	public class AMapLocationListener implements com.amap.api.location.AMapLocationListener
	, GeocodeSearch.OnGeocodeSearchListener {

		Context context;
		GeocodeSearch geocoderSearch;
		
		AMapLocationListener(Context context) {
			this.context = context;
			// Each listener owns its GeocodeSearch, and the search reports back to this same
			// object.
			geocoderSearch = new GeocodeSearch(context);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}

		/**
		 * 位置变化时，接受位置信息
		 */
		@Override
		public void onLocationChanged(AMapLocation AMapLocation_provider) {
			// These callbacks run on the worker thread, so once stopLocationRunnable has
			// interrupted it, late fixes are ignored.
			if (AMapLocation_provider != null && !Thread.currentThread().isInterrupted()) {
				if(GenConstant.DEBUG)Log.e(TAG, "amap onLocationChanged, AMapLocation = "+ AMapLocation_provider);

				//设置位置信息
				aMapLocation = AMapLocation_provider;
				
				//取得位置详细地址
				Bundle bd = AMapLocation_provider.getExtras();
				if (bd != null) {
					// When the extras carry a "desc" string, it becomes the detail address.
					setAMapLocationDetailAddr(bd.getString("desc"));
					if(GenConstant.DEBUG && aMapLocationDetailAddr != null)Log.e(TAG,"详细地址  = "+aMapLocationDetailAddr);
				}

				
				//取得当前地址
				aMapLocationCity = AMapLocation_provider.getCity();
				// The success message is posted only when the city is known, and it carries the
				// whole location object.
				if (aMapLocationCity != null) {
					if(GenConstant.DEBUG)Log.e(TAG, "城市 = "+ aMapLocationCity);
					HardWare.getInstance(context).sendMessage(MessageConstant.LocationMsg.AddrParseSuccessed,
							AMapLocation_provider);
				}
				// One fix is enough: the queued PAUSE removes both listeners after this callback
				// returns, and the timeout is cancelled because a result arrived.
				sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);
				if (LocationTimer != null) {
					LocationTimer.cancel();
					LocationTimer = null;
				}
				
				//取得详细地址
				try {
					// The reverse geocode runs only when "desc" is missing or fails
					// Validator.isEffective; it uses a 200 radius and answers in
					// onRegeocodeSearched.
					if(bd == null || !Validator.isEffective(bd.getString("desc"))){
						double lat = AMapLocation_provider.getLatitude();
						double lng = AMapLocation_provider.getLongitude();
						RegeocodeQuery query = new RegeocodeQuery(
								new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
						geocoderSearch.getFromLocationAsyn(query);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			
			// Only rCode 0 counts as success here; the formatted address plus the R.string.near
			// suffix replaces the detail address, and on failure the old value is kept.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {

					aMapLocationDetailAddr = result.getRegeocodeAddress().getFormatAddress()
							+ HardWare.getString(context , R.string.near);
					if(GenConstant.DEBUG)Log.e(TAG, "详细地址 ："+ aMapLocationDetailAddr);
				}
			} else {
				if(GenConstant.DEBUG)Log.e(TAG, "详细地址获取失败！");
			}
		}
		
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	}

	public class AMapLocationRunnable implements Runnable {

		Context mcontext;

		AMapLocationRunnable(Context context) {
			mcontext = context;
			if(GenConstant.DEBUG)Log.e(TAG, "new AMapLocationRunnable");
		}

		public void run() {
			if(GenConstant.DEBUG)Log.e(TAG, "AMapLocationRunnable start");
			try {

				// The no-argument Handler below binds to the current thread's looper, so one must
				// be prepared first.
				Looper.prepare();

				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MessageConstant.LocationMsg.PAUSE:
							// Nulling the proxy and both listeners means the next RESUME builds
							// fresh ones.
							if (amlmgr != null) {
								if (aMapGPSlistener != null) {
									amlmgr.removeUpdates(aMapGPSlistener);
									aMapGPSlistener = null;
								}
								if (aMapLBSlistener != null) {
									amlmgr.removeUpdates(aMapLBSlistener);
									aMapLBSlistener = null;
								}
								amlmgr.destory();
								amlmgr = null;
							}
							break;
						case MessageConstant.LocationMsg.RESUME:
							if (amlmgr == null) {
								// A paused worker has no proxy, so RESUME obtains a new one.
								amlmgr = LocationManagerProxy.getInstance(mcontext);
							}

							// 0/0: updates as often as possible
							long minTime = 0;
							
							float minDistance = 0;
							// Only enabled providers are listed, and only those named "gps" or
							// "lbs" get a listener; an existing listener is reused, and one whose
							// registration throws is dropped so the next RESUME recreates it.
							List<String> list = amlmgr.getProviders(true);
							for (String provider : list) {
								if(GenConstant.DEBUG)Log.e(TAG, "------AMapLocationRunnable provider:"+ provider);
								if ("gps".equals(provider)) {
									if (aMapGPSlistener == null) {
										aMapGPSlistener = new AMapLocationListener(
												mcontext);
									}
									try {
										amlmgr.requestLocationUpdates(provider,
												minTime, minDistance,
												aMapGPSlistener);
									} catch (Exception e) {
										e.printStackTrace();
										aMapGPSlistener = null;
									}
								}
								if ("lbs".equals(provider)) {
									if (aMapLBSlistener == null) {
										aMapLBSlistener = new AMapLocationListener(
												mcontext);
									}
									try {

										amlmgr.requestLocationUpdates(provider,
												minTime, minDistance,
												aMapLBSlistener);
									} catch (Exception e) {
										e.printStackTrace();
										aMapLBSlistener = null;
									}

								}
							}
							break;
						case MessageConstant.LocationMsg.STOP:
							// Quitting ends Looper.loop below, so the thread can clear its handler
							// and finish.
							Looper.myLooper().quit();
							break;
						}
					}
				};

				synchronized (AMapUtil.this) {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					aMaplocationlooper = handler;
				}
				// This RESUME is queued before the loop starts and is the first message handled
				// once it does.
				HardWare.sendMessage(handler, MessageConstant.LocationMsg.RESUME);

				Looper.loop();

				synchronized (AMapUtil.this) {
					// The field is cleared only if it still holds this thread's handler, so a
					// newer worker's handler is never wiped.
					if (aMaplocationlooper == handler) {
						aMaplocationlooper = null;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void Destroy(Context context) {
		try {
			// Exceptions from stopping are printed rather than thrown.
			stopLocationRunnable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
