/*
 * Keeps an RTMP connection with AMF0 encoding and one named remote shared object through which
 * lesson events are exchanged. The public connect blocks its caller: it opens the connection with
 * the device id and an MD5 value, waits until it is connected or disconnected, attaches the shared
 * object, and then sleeps in 100 ms steps. disConnection or a failing net status ends that wait,
 * after which it closes the connection and stops the timeout thread. Events are set as properties
 * keyed by their adjusted timestamp. A send with a callback stays in mSendCallbackMap until the
 * server echoes that key or the one-second timeout thread expires it.
 */
package com.evdeto.rtmp;

import android.content.Context;
import android.util.Log;

import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.pay.MD5;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.smaxe.uv.ObjectEncoding;
import com.smaxe.uv.client.rtmp.INetConnection;
import com.smaxe.uv.client.rtmp.ISharedObject;
import com.smaxe.uv.client.rtmp.NetConnection;
import com.smaxe.uv.client.rtmp.SharedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExConnectRemoteSharedObject{
	private static final String TAG = "ExConnectRemoteRtmpSharedObject";
	
	/**
	 * True until the first sync is handed to onHistorySync; before that, changes are treated as
	 * history.
	 */
	private boolean firstTime = true;
	
	private String mServer;
	private String mShareName;
	private NetConnection mConnection;
	private SharedObject mShareObject;
	
	/**
	 * Last key sent, used to keep keys strictly increasing.
	 */
	private long mTmpTimeStamp;
	
	/**
	 * Ensures onShareObjectDisConnectedByExction fires at most once per instance; nothing shown
	 * resets it.
	 */
	private boolean mHasError;
	
	/**
	 * Pending sends keyed by timestamp string; a concurrent map because both the timeout thread
	 * and the sync listener remove entries.
	 */
	private Map<String, SendShareObjectCallbackInfo> mSendCallbackMap;
	
	private Thread mTimeOutThread;
	private Runnable mTimeOutTask;
	/**
	 * Seconds elapsed, in ticks of the timeout thread; start and out times are measured in it.
	 */
	private long mTime;
	
	public boolean isFirstTime() {
		return firstTime;
	}
		
	public ExConnectRemoteSharedObject(Context context) {
		this.mContext = context;
		mSendCallbackMap = new ConcurrentHashMap<String, SendShareObjectCallbackInfo>();
		// Ticks mTime once per second. A pending send whose age reaches its out time gets
		// onSendFail and is dropped: registered at tick 10 with 60, it fails at tick 70. The
		// thread ends once interrupted after disconnect; a later connect starts a new one.
		mTimeOutThread = new Thread(mTimeOutTask = new Runnable() {
			public void run() {
				boolean bInterrupted = false;
				while(!bInterrupted) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						bInterrupted = true;
					} catch (Exception e) { }
					// The tick after an interrupt still runs one last sweep before the loop exits.
					mTime++;
					Iterator<String> iterator = mSendCallbackMap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						SendShareObjectCallbackInfo info = mSendCallbackMap.get(key);
						// The null check covers entries that the sync listener removed between the
						// key read and the get.
						if (info != null && mTime - info.getStartTime() >= info.getOutTime()) {
							info.callback.onSendFail(info.getOutTime());
							iterator.remove();
						}
					}
				}
			}}
		);
	}
	
	private volatile boolean disconnected = false;
	private Context mContext;
	
	private void connect(NetConnection connection,String shareName) {
		mConnection = connection;
		
		// Polls every 100 ms; disConnection or a failing status sets disconnected and ends the
		// wait.
		while(!mConnection.connected() && !disconnected){
			try{
				Thread.sleep(100);
			}catch(Exception e){ }
		}
		if(GenConstant.DEBUG){
			Log.d(TAG,"connected : "+(!disconnected));
		}
		
		if(!disconnected){//连接成功
			// The listener is created once and reused when the same instance reconnects.
			if (mShareObject == null) {
				mShareObject = new SharedObject(shareName, false);
				mShareObject.addEventListener(new ISharedObject.ListenerAdapter() {
					@Override
					public void onSync(ISharedObject source, List<ISharedObject.Change> changeList) {
						if(GenConstant.DEBUG){
							Log.e(TAG,"change size : "+changeList.size()+" source data size : "+source.data().size());
						}
						if(mCallback != null){
							List<ISharedObject.Change> historyList = new ArrayList<ISharedObject.Change>();
							for(ISharedObject.Change change : changeList){
								// Only changes with code 2 are collected or forwarded; code 0
								// reports the connection.
								if(2 == change.code){
									// During the first sync, code-2 changes are only gathered into
									// historyList; later ones are forwarded and matched against
									// pending sends.
									if(!firstTime){//如果是历史数据，是不回调的
										if(GenConstant.DEBUG){
											Log.e(TAG,"change : "+change.newValue+" shareObject : "+mShareObject);
										}
										mCallback.onShareObjectChange(source, change, change.attribute, change.newValue, change.oldValue);
										
										String key = change.attribute;
										// An echoed key completes its pending send and removes it,
										// so the timeout thread cannot also report a failure.
										if (mSendCallbackMap.containsKey(key)) {
											SendShareObjectCallbackInfo info = mSendCallbackMap.remove(key);
											info.callback.onSendSuccessed();
										}
									}
									historyList.add(change);
								}else if(change.code == 0){
									mCallback.onShareObjectConnected(source, source.getName());
								}
							}
							// The flag stays true while no listener is set, so history is
							// delivered to the first listener present at a sync.
							if(firstTime){
								mCallback.onHistorySync(source, historyList);
								firstTime = false;
							}
						}
					}
				});
			}
			try {
				// A failure here is only printed; the method still blocks below until
				// disconnected.
				mShareObject.connect(mConnection, mShareObject.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		// The calling thread stays here for the whole session.
		while(!disconnected){
			try{
				Thread.sleep(100);
			}catch(Exception e){ }
		}
		
		if(mConnection != null){
			mConnection.close();
		}
		// Pending sends are dropped without any success or fail callback.
		mSendCallbackMap.clear();
		mTimeOutThread.interrupt();
	}
	
	public void connect(String server,String shareName) {
		mServer = server;
		mShareName = shareName;
		
		// After a disconnect the closed connection and the ended timeout thread are not reused.
		if (disconnected) {
			disconnected = false;
			mConnection = null;
			mTimeOutThread = new Thread(mTimeOutTask);
		}
		if (mConnection == null) {
			// A new connection gets the listener once, so events are not reported twice.
			mConnection = new NetConnection();
			mConnection.objectEncoding(ObjectEncoding.AMF0);
			
			mConnection.addEventListener(new NetConnectionListener());
		}
		if(GenConstant.DEBUG){
			Log.d(TAG,"connect start...");
		}

		String id = HardWare.getUdid(mContext);
		// MD5 of the device id joined with the configured value; it is sent with the id as connect
		// arguments.
		String md5 = MD5.getMessageDigest((id+GenConfigure.getDaxing(mContext)).getBytes());
		
		if(GenConstant.DEBUG){
			Log.d(TAG,"id : "+id);
		}
		
		mConnection.connect(server, id, md5);
		
		// A repeated connect without a disconnect reuses the running thread rather than starting
		// it twice.
		if (mTimeOutThread.getState() == Thread.State.NEW) {
			mTimeOutThread.start();
		}
		connect(mConnection, shareName);
	}
	
	public void disConnection(){
		disconnected = true;
	}
	
	public boolean isConnected(){
		// False before the first connect.
		return mConnection == null ? false:mConnection.connected();
	}
	
	public void sendShareObject(String key,String value){
		// Sends are dropped without notice while not connected, before the shared object exists,
		// or when key or value fails the Validator check.
		if(mConnection != null && mConnection.connected() && mShareObject != null){
			
			if(GenConstant.DEBUG){
				Log.e(TAG,"sendShareObject : key="+key+"  value="+value+" shareOject : "+mShareObject);
			}
			
			try{
				if (Validator.isEffective(key) && 
						Validator.isEffective(value)){
					mShareObject.setProperty(key, value);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void sendShareObject(LessonEventInfo eventInfo){
		long timeStamp = eventInfo.getTimeStamp();
		
		// Keeps keys increasing: with a last key of 1000, an event at 1000 or 990 is sent as 1001,
		// and one at 1005 as 1005. The special timestamp 1800000000 is neither adjusted nor
		// recorded.
		if(timeStamp != 1800000000L){
			if(timeStamp == mTmpTimeStamp){
				timeStamp++;
			}else if(timeStamp < mTmpTimeStamp){
				timeStamp = mTmpTimeStamp + 1;
			}
		}
		if(eventInfo.getTimeStamp() == 1800000000L){//该时间戳时,value存放课程时间
			sendShareObject(timeStamp+"", eventInfo.getLessonTime()+"");
		}else{
			sendShareObject(timeStamp+"", eventInfo.toJsonObject().toJSONString());
		}
		if(timeStamp != 1800000000L){
			mTmpTimeStamp = timeStamp;
		}
	}
	
	public void sendShareObject(LessonEventInfo eventInfo, final OnSendShareObjectCallback callback, final int nOutTime) {
		if (eventInfo != null) {
			
			// A send is tracked only when it has a callback and a positive out time.
			if (callback != null && nOutTime > 0) {
				SendShareObjectCallbackInfo info = new SendShareObjectCallbackInfo();
				long key = eventInfo.getTimeStamp();
				// Repeats the adjustment made by sendShareObject(eventInfo), so the tracked key
				// matches the property key that is sent.
				if (key != 1800000000L && key <= mTmpTimeStamp) {
					key = mTmpTimeStamp + 1;
				}
				info.setKey(key + "");
				// The timeout thread compares this tick count with mTime, and the out time is
				// counted in the same one-second ticks.
				info.setStartTime(mTime);
				info.setOutTime(nOutTime);
				info.setCallback(callback);
				mSendCallbackMap.put(info.getKey(), info);
			}
			
			sendShareObject(eventInfo);
		}
	}
	
	public void sendShareObject(LessonEventInfo eventInfo, OnSendShareObjectCallback callback) {
		// Default out time of 60 ticks, about one minute.
		sendShareObject(eventInfo, callback, 60);
	}
	
	public void setOnShareObjectChangeListener(OnShareObjectChangeListener callback){
		mCallback = callback;
	}
	
	OnShareObjectChangeListener mCallback;
	public interface OnShareObjectChangeListener{
		
		void onHistorySync(ISharedObject source,List<ISharedObject.Change> changeList);
		void onShareObjectChange(ISharedObject source,ISharedObject.Change change,String key,Object newValue,Object oldValue);
		void onShareObjectConnected(ISharedObject source,String lessonId);
		void onShareObjectDisConnected(INetConnection source,String msg);
		
		void onShareObjectDisConnectedByExction(INetConnection source,String msg);
	}
	
	
	/**
	 * Connection errors report onShareObjectDisConnectedByExction once per instance; status codes
	 * also set disconnected, which releases the blocking connect.
	 */
	public class NetConnectionListener extends INetConnection.ListenerAdapter{
		@Override
		public void onAsyncError(INetConnection source, String message,
				Exception e) {
			// Async and IO errors do not set disconnected, so connect keeps waiting after them.
			if(GenConstant.DEBUG){
				Log.d(TAG,"NetConnection#onAsyncError: "+ message+ " "+ e);
			}
			if(mCallback != null){
				if(mHasError == false) {
					mCallback.onShareObjectDisConnectedByExction(source, message);
				}
			}
			mHasError = true;
		}
		
		@Override
		public void onIOError(INetConnection source, String message) {
			if(GenConstant.DEBUG){
				Log.d(TAG,"NetConnection#onIOError: "+source +" "+message + " hasError : " + mHasError);
			}			
			if(mCallback != null){
				if(mHasError == false) {
					mCallback.onShareObjectDisConnectedByExction(source, message);
				}
			}
			mHasError = true;
			
			if(GenConstant.DEBUG){
				Log.d(TAG, "hasError : " + mHasError);
			}
		}
		
		@Override
		public void onNetStatus(INetConnection source, Map<String, Object> info) {
			if(GenConstant.DEBUG){
				Log.d(TAG,"NetConnection#onNetStatus: "+info);
			}
			String code = (String) info.get("code");
			// Success needs no action, because the connect loop polls connected().
			if( "NetConnection.Connect.Success".equals(code) ) {//连接成功,无需处理
				
			} else if( "NetConnection.Connect.Failed".equals(code) ) {//连接服务器失败
				// Connect.Failed and AppShutdown go through the once-only error report; Closed,
				// Rejected, InvalidApp, BadVersion and Call.Failed call onShareObjectDisConnected
				// each time.
				disconnected = true;
				if(mCallback != null){
					if(mHasError == false) {
						mCallback.onShareObjectDisConnectedByExction(source, code);
					}
				}
				mHasError = true;
			} else if( "NetConnection.Connect.Closed".equals(code) ) {
				disconnected = true;
				if(mCallback != null){
					mCallback.onShareObjectDisConnected(source, code);
				}				
				
			} else if("NetConnection.Connect.Rejected".equals(code)) {
				disconnected = true;
				if(mCallback != null){
					mCallback.onShareObjectDisConnected(source, code);
				}	
			} else if("NetConnection.Connect.AppShutdown".equals(code)) {
				disconnected = true;
				if(mCallback != null){
					if(mHasError == false) {
						mCallback.onShareObjectDisConnectedByExction(source, code);
					}
				}
				mHasError = true;
			} else if("NetConnection.Connect.InvalidApp".equals(code)) {
				disconnected = true;
				if(mCallback != null){
					mCallback.onShareObjectDisConnected(source, code);
				}	
			} else if("NetConnection.Call.BadVersion".equals(code)) {
				disconnected = true;
				if(mCallback != null){
					mCallback.onShareObjectDisConnected(source, code);
				}	
			} else if("NetConnection.Call.Failed".equals(code)) {
				disconnected = true;
				if(mCallback != null){
					mCallback.onShareObjectDisConnected(source, code);
				}	
			}
			
		}
		
	}
	
	public interface OnSendShareObjectCallback{
		
		void onSendSuccessed();
		void onSendFail(long timeOut);
	}
			
}
