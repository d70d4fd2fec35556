/*
 * Serves as the app's process-wide Application. It registers push only in the main process and
 * starts the chat helper in onCreate. globalInit then builds a static Handler that acts as the
 * central event dispatcher: screen wake and sleep, foreground and background checks, housekeeping
 * jobs run by action code, and keyed data requests. Each data request is stored in
 * eventsAsyncTaskList and its reply Handler in mCallbacklist, both under the request's MapKey, so
 * results coming back as SearchFinished can be routed to the reply Handler and the entries
 * removed. getHandler returns null until globalInit has run, and the first successful network
 * check starts a one-time data initialisation.
 */
package com.zenvitor.library;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.MainActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.city.info.RegionSheetInfo;
import com.evdeto.database.CityDataHelper;
import com.evdeto.database.ClassDataHelper;
import com.evdeto.database.RedPointDataHelper;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.RegionSheetAgent;
import com.evdeto.map.AMapUtil;
import com.evdeto.net.NetworkTrafficStatsian;
import com.evdeto.upload.UploadManager;
import com.evdeto.video.M3u8PlayView;
import com.zenvitor.library.commom.info.RedPointInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.datacenter.DataRequire;
import com.zenvitor.library.datacenter.DataRequireOperate;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.AsyncTaskManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.manager.ReportManager;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseApplication extends Application {

	String TAG = "BaseApplication";
	public static M3u8PlayView playView = null;
	private Context mContext;

	/**
	 * Static and assigned only in globalInit, so callers of getHandler must wait until globalInit
	 * has run; new Handler() binds it to the looper of the thread that calls globalInit.
	 */
	private static Handler mHandler;// 系统级别的，处理各种事件，需要考虑退出前资源清理工作;
	// 处理需要传递返回值的事件,方便及时通知,发送主要用在页面点击刷新等操作.
	private Map<String, Handler> mCallbacklist;
	// 需要进行传递和广播的事件
	public Map<String, EventsAsyncTask> eventsAsyncTaskList;

	// 主界面在前台或后台
	private final int FOREGROUD = 0;
	private final int BACKGROUD = 1;
	/**
	 * Written both on the handler thread and from the Timer thread in initTimers; WakeUp only
	 * re-sends TurnToForeground when this was BACKGROUD.
	 */
	private int mCurGroud = FOREGROUD;

	// 系统工作状态
	private final int WAKEUP = 0;
	private final int SLEEPDOWN = 1;
	/**
	 * Guards WakeUp and SleepDown so a repeated message of the same kind is ignored and timers are
	 * not restarted or cancelled twice.
	 */
	private int mCurWorkStatus = WAKEUP;

	// 定时器用于定时上报和前后台检测
	private Timer mTimer;
	/**
	 * Volatile because checkNetwork reads it on an AsyncTask thread while setAppStop writes it
	 * from the caller's thread.
	 */
	private volatile boolean mAppStop = false;
	private boolean mNetReady = false;
	/**
	 * Makes the DataServiceInitData burst in checkNetwork happen only on the first successful
	 * check after onCreate.
	 */
	private boolean mDataInited = false;

	private boolean mInitResult = true;
	/**
	 * Static, so it is shared across instances; globalInit returns at once while it is true, and
	 * onCreate resets it so a new process runs the full setup.
	 */
	private static boolean mInited = false; // 标志已经初始化
	public static Handler getHandler() {
		return mHandler;
	}

	public static boolean isInited(){
		return mInited;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	
		getContext();
		// Traffic statistics are collected only in debug builds and on API levels from FROYO up.
		if ( GenConstant.DEBUG  && Build.VERSION.SDK_INT >=Build.VERSION_CODES.FROYO )
		{
			NetworkTrafficStatsian.registerTrafficStatic(TAG);
			NetworkTrafficStatsian.TrafficStart(TAG);
		}
		initPush();
		// Chat setup failures are caught and printed so the rest of onCreate still runs.
		try 
		{
			ChatHXSDKHelper.getInstance().onInit(mContext);
			String nickName = GenConfigure.getUserNickName(mContext);
			if(Validator.isEffective(nickName)){
				ChatHXSDKHelper.getInstance().setCurNickName(nickName);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Resetting both flags here means globalInit and the one-time data init both run again
		// after onCreate.
		mInited = false ;
		mDataInited = false;
	
	}

	public void initPush(){
		// Push registration runs only in the main process, because onCreate is also called for
		// every other process of the app.
		if(shouldInit()) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "registerPush start...");
            }

			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
	}

	// 只在主进程中初始化
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns mInitResult, which globalInit sets to true and nothing in this class sets to false.
	 */
	public boolean initProvider() {
		return mInitResult;
	}

	/**
	 * Runs once per process until onCreate resets mInited. It creates both task maps and the
	 * dispatcher Handler, then queues the four startup jobs. mInited is set only after the Handler
	 * exists, so isInited() true implies getHandler() is non-null.
	 */
	public void globalInit() {

		if(mInited)
			return;

		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate begin...");
		}
		GenConstant.readAppDist(this.getContext());
		mNetReady = false;
		mInitResult = true;
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate init 0 HardWare...");
		}
		getHardware();

		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate init 1 ImageManager...");
		}
		// 初始化图片管理器
		getImageManager();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onCreate init 2 thread control center...");
		}
		mCallbacklist = new HashMap<String, Handler>();
		eventsAsyncTaskList = new HashMap<String, EventsAsyncTask>();
		// Every case is wrapped in one try block, so an exception in any branch is printed and
		// does not stop the looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// Restarts the one-minute timer, and if the app came back to the front while
					// marked background, flips the state and queues TurnToForeground.
					case MessageConstant.WakeUp:// 唤醒系统,屏幕亮
						if (GenConstant.DEBUG) {
							Log.e(TAG, "WakeUp, curWorkStatus=" + mCurWorkStatus
									+ ", curGroud=" + mCurGroud);
						}
						// 1 启动所有后台功能
						if (mCurWorkStatus != WAKEUP) {
							mCurWorkStatus = WAKEUP;
							// 启动定时器
							initTimers();
							// 如果在前台activity，发送请求
							if (HardWare.isForeground(mContext)
									&& BACKGROUD == mCurGroud) {
								mCurGroud = FOREGROUD;
								HardWare.sendMessage(mHandler, MessageConstant.TurnToForeground);
							}
						}
						break;
					// Stops the timer and forwards SleepDown to the HardWare instance; periodic
					// reporting stops until the next WakeUp.
					case MessageConstant.SleepDown:// 系统休眠,屏幕为灭
						// 1 停止所有后台功能
						if (SLEEPDOWN != mCurWorkStatus) {
							mCurWorkStatus = SLEEPDOWN;
							// 取消定时器
							cancelTimers();
							HardWare.getInstance(mContext).sendMessage(MessageConstant.SleepDown);
						}
						break;
					case MessageConstant.RequireCancel:
						// 停止耗时操作和后台动作
						processRequireCancel((String) msg.obj);
						break;
					case MessageConstant.RequireData:
						// 以请求的方式只传递最新的数据
						processRequireData(msg.obj);
						break;
					case MessageConstant.SearchFinished:
						// 返回用Handler Post的方式传递数据
						processRequireDataFinish((List<Object>) msg.obj,
								msg.arg1, msg.arg2);
						break;
					// All these action codes are run off the main thread by startThread, which
					// routes them to EventsAsyncTask's switch.
					case MessageConstant.MainMessage.CheckNetwork:// 检查网络
					case MessageConstant.MainMessage.SendReport:// 发送上报请求
					case MessageConstant.MainMessage.GlobalInit:// 初始化
					case MessageConstant.DeleteTmpFiles:// 删除临时文件
					case MessageConstant.DeleteTmpAudios:// 删除临时音频文件
					case MessageConstant.DeleteOldFiles:// 删除缓存文件
					case MessageConstant.StartImageDownloadManager:// 下载图标图片
					case MessageConstant.MainMessage.DataServiceInitData:// 初始化数据
					case MessageConstant.MainMessage.SendCrashLog:
						startThread(msg.what);
						break;
					// Sent by an action-mode EventsAsyncTask with the same hashCode@action key
					// that startThread stored it under.
					case MessageConstant.ThreadDone:
					{
						// 后台任务已完成，从队列中删除并取消
						eventsAsyncTaskList.remove((String) msg.obj).cancel(true);
					}
						break;
					case MessageConstant.MainMessage.StopDataService:// 解除所有数据连接，停止服务
						// 6 保存数据，停止服务
						processStopService();
						break;
					// Queues a message-centre request for page 1 with no Callback, so its result
					// goes to the internal branch of processRequireDataFinish.
					case MessageConstant.TurnToForeground:
						MapCache mapArgs = new MapCache();
						mapArgs.put("MapKey", "@1021");
						mapArgs.put("DataType", Constant.DataType.UserMessageCenter);
						mapArgs.put("page", "1");
						HardWare.sendMessage(BaseApplication.getHandler(),
								MessageConstant.RequireData, mapArgs);

						HardWare.getInstance(mContext).sendMessage(MessageConstant.TurnToForeground);
						break;
					// Waits 500 ms before testing HardWare.isBackground; if the app is then in the
					// background it marks BACKGROUD and sends SleepDown.
					case MessageConstant.CheckBackground:
					{
						// 延迟检查是否退到后台
						postDelayed(new Runnable() {
							
							@Override
							public void run() {

								if (HardWare.isBackground(mContext)) {
									mCurGroud = BACKGROUD;
									HardWare.sendMessage(mHandler, MessageConstant.SleepDown);
								}

							}
						}, 500);
							
					}
					break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 系统初始化完成后进行信息检测和数据请求，位置不能移动
		HardWare.sendMessage(mHandler, MessageConstant.MainMessage.GlobalInit);
		HardWare.sendMessage(mHandler, MessageConstant.StartImageDownloadManager);
		HardWare.sendMessage(mHandler, MessageConstant.DeleteOldFiles);
		HardWare.sendMessage(mHandler, MessageConstant.MainMessage.CheckNetwork);
		mInited = true;
		if (GenConstant.DEBUG) {
			Log.e(TAG,"onCreate end...");
		}
	}

	public Context getContext() {
		if (mContext == null)
			mContext = this.getApplicationContext();
		return mContext;
	}

	public HardWare getHardware() {
		return HardWare.getInstance(this);
	}
	/**
	 * If getInstance throws, the database file is deleted and getInstance is called once more; an
	 * exception from that second call reaches the caller.
	 */
	public DataBaseHelper getMainDatabase() {
		DataBaseHelper dbhelper;
		try
		{
			dbhelper = DataBaseHelper.getInstance(this);
		}
		catch(Exception e)
		{
			
			FileManager.deleteFile ("/data/data/com.evdeto/databases/evdeto.db");
			dbhelper = DataBaseHelper.getInstance(this);
		}
		return dbhelper;
	}
	
	public CityDataHelper getCityDatabase() {
		CityDataHelper dbhelper;
		try
		{
			dbhelper = CityDataHelper.getInstance(this);
		}
		catch(Exception e)
		{
			// Same delete-and-retry-once pattern as getMainDatabase, applied to the city database
			// file.
			FileManager.deleteFile ("/data/data/com.evdeto/databases/city.db");
			dbhelper = CityDataHelper.getInstance(this);
		}
		return dbhelper;
	}

	public ClassDataHelper getClassDatabase() {
		ClassDataHelper dbhelper;
		try
		{
			dbhelper = ClassDataHelper.getInstance(this);
		}
		catch(Exception e)
		{
			// Same delete-and-retry-once pattern as getMainDatabase.
			FileManager.deleteFile ("/data/data/com.evdeto/databases/evdeto.db");
			dbhelper = ClassDataHelper.getInstance(this);
		}
		return dbhelper;
	
	}

	public DataProvider getDataProvider() {
		return DataProvider.getInstance(this);
	}

	public ImagesManager getImageManager() {
		return ImagesManager.getInstance();
	}

	/**
	 * Closes the databases and stops the shared managers; processStopService calls it after
	 * cancelThreads and before System.exit.
	 */
	public void freeApplication() {
		getHardware().Destroy(mContext);
		getMainDatabase().close();
		getCityDatabase().close();
		getClassDatabase().close();
		DataCacheSqliteHelper.getInstance(mContext).close();
		AsyncTaskManager.shutdownDataTask();
		getImageManager().destroy();
		UploadManager.Release();
	}

	/**
	 * Turning the flag on also stops the image manager; checkNetwork returns early while the flag
	 * is set.
	 */
	public void setAppStop(boolean onOff) {
		mAppStop = onOff;
		if (mAppStop) {
			getImageManager().stop();
		}
	}

	public boolean getAppStop() {
		return mAppStop;
	}

	/**
	 * Reached through StopDataService. It runs on the handler thread and ends the process with
	 * System.exit(0), so nothing queued after it is handled.
	 */
	private void processStopService() {
		// 释放事件处理
		try {
			if (mTimer != null)
				mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer = null;
		try {
			// Gives a TimerTask that is already running 100 ms to finish before the tasks and
			// shared resources are released.
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 释放不需要传递返回值事件的所有资源
		cancelThreads();

		// 释放全局数据,如HardWare、图片管理器，数据库等,强制退出等系统关闭时的最后一个操作
		// 不能先于所有不需要传递返回值的线程释放，可能会导致异常
		freeApplication();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "processStopService, Global free");
		}
		// 退出程序
		System.exit(0);
	}

	/**
	 * Picks a daily byte budget for each storage area, turns free space into a retention tier in
	 * days, and passes it as hours. With an SD card, external space uses 104857600 bytes (100 MiB)
	 * per day and internal uses 10485760 bytes (10 MiB). Without one, internal uses 100 MiB per
	 * day. For example, 1073741824 bytes free externally gives 10 days, tier 7, so 168 hours.
	 */
	private void deleteOldFiles() {
		FileManager.deleteUserProfiles();
		// 检测剩余空间，删除图片缓存文件
		long freeIS = HardWare.getFreeInternalSpace();
		long freeES = HardWare.getFreeExternalSpace();
		long iDperD;
		if (HardWare.isSDCardAvailable()) {
			iDperD = 10485760L;
			long eDperD = 104857600L;
			int efDays = getLeft(freeES, eDperD);
			FileManager.deleteOldImageFiles(efDays * 24);
		} else {
			iDperD = 104857600L;
		}
		int ifDays = getLeft(freeIS, iDperD);
		FileManager.deleteInnerImageFiles(ifDays * 24);
	}

	/**
	 * Buckets free days into 30, 15, 7, 1 or 0. For example, 314572800 free bytes at 10485760 per
	 * day gives 30 days, so 30. Under one day's budget it returns 0, which the callers multiply
	 * into 0 hours.
	 */
	private int getLeft(long freeBytes, long bytesPerDay) {

		int days = 0;
		int freeDays = (int) (freeBytes / bytesPerDay);

		if (freeDays >= 30) {
			days = 30;
		} else if (freeDays >= 15) {
			days = 15;
		} else if (freeDays >= 7) {
			days = 7;
		} else if (freeDays >= 1) {
			days = 1;
		}
		return days;
	}

	// 新开线程
	private void startThread(int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "----startThread type:" + type);
		}
		int action = type;
		// Caps the map at 128 outstanding tasks; requests beyond that are dropped without notice.
		if (eventsAsyncTaskList.size() < 128) {
			EventsAsyncTask eventTask = new EventsAsyncTask(null);
			String key = eventTask.hashCode() + "@" + action;
			eventsAsyncTaskList.put(key, eventTask);
			// Action 81 goes to the image-download executor and all other actions go to the
			// general one; in both cases the action travels as params[0].
			if (81 == action) {
				AsyncTaskManager
						.executeDownloadImgAsyncTask(eventTask, action);
			} else {
				AsyncTaskManager
						.executeAsyncTask(eventTask, Integer.valueOf(action));
			}
		}
	}

	// 检测数据链路和服务器
	private void checkNetwork() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "-----------------enter checkNetwork");
		}
		if (getAppStop()) {
			return;
		}
		
		int i = 0;
		for (i = 0; i < HardWare.netTryNum; i++) { // 最多检测HardWare.netTryNum次
			if (GenConstant.DEBUG) {
				Log.e(TAG, i + "-----------------try netType: "
						+ HardWare.getRealNetType());
			}
			if (getDataProvider().checkNetAndServer()) {

				// 已经网络服务都OK
				HardWare.setNetworkAvailable(true);
				HardWare.isWifiAvailable(mContext);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NetAvailable);

				// On the first success only, queues DataServiceInitData. If the user is logged in,
				// it fetches and saves the chat id and password, then either loads groups and
				// conversations or logs in first and loads them in the success callback.
				if(mDataInited == false){
					mDataInited = true;
					HardWare.sendMessage(getHandler(), MessageConstant.MainMessage.DataServiceInitData);
					try {
						if (GenConfigure.getIsLogined(BaseApplication.this.mContext)) {
							String chatuser = RemoteServer.getChatUser(BaseApplication.this.mContext, 1, "");
							ChatUserInfo chatuserinfo = new ChatUserInfo();
							ChatUserInfo.parser(chatuser, chatuserinfo);

							// The chat account is stored and used only when the parsed error code
							// is "0".
							if ("0".equals(chatuserinfo.getErrCode())) {
								String chatid = chatuserinfo.getId();
								String chatpsw = chatuserinfo.getPasswd();

								if (GenConstant.DEBUG) {
									Log.e(TAG, "checkNetwork---info.getId()=" + chatuserinfo.getId());
								}

								GenConfigure.setChatId(BaseApplication.this.mContext, chatid);
								GenConfigure.setChatPassword(BaseApplication.this.mContext, chatpsw);

								if (ChatHXSDKHelper.getInstance().isLogined()) {
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
									if (GenConstant.DEBUG) {
										Log.e(TAG, "EMChatManager---- isLogined()");
									}
								} else {
									if (GenConstant.DEBUG) {
										Log.e(TAG, "EMChatManager---- not isLogined()--chatid" + chatid);
									}

									// Login is attempted only when both the id and the password
									// are effective strings.
									if (Validator.isEffective(chatid) && Validator.isEffective(chatpsw)) {
										EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {//回调
											@Override
											public void onSuccess() {
												if (GenConstant.DEBUG) {
													Log.e(TAG,"EMChatManager login onSuccess");
												}
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
											}

											@Override
											public void onProgress(int progress, String status) {
											}

											@Override
											public void onError(int code, final String message) {
												if (GenConstant.DEBUG) {
													Log.d(TAG,"EMChatManager login fail : " + message);
												}
											}
										});
									}
								}
							}
						}
					}catch (Exception e) {
						if(GenConstant.DEBUG)
							e.printStackTrace();
					}
				}

				// Leaving through break keeps i below netTryNum, so the check after the loop sees
				// a success.
				break;
			}
			HardWare.changeNetType();// 在下次检测前更换网络
		}
		if (GenConstant.DEBUG) {
			Log.e(TAG, i + "-----------------try netType: "
					+ HardWare.getRealNetType());
		}
		// Reached only when every attempt failed. For example, with netTryNum 3 and three
		// failures, i ends at 3.
		if (i == HardWare.netTryNum) {// 网络有问题，全部检测都失败
			HardWare.setNetworkAvailable(false);
		}
	}

	/**
	 * Set by a CheckVersion result that finds no MainActivity handler, so the activity can poll it
	 * once it has a handler.
	 */
	public boolean isNetReady() {
		return mNetReady;
	}

	public void resetNetReady() {
		mNetReady = false;
	}

	// 主线程请求操作函数,通过异步方式进行任务处理
	private void processRequireData(Object obj) {
		if (null != obj) {
			MapCache map = (MapCache) obj;
			// map MUST not to be null.
			if (GenConstant.DEBUG) {
				Log.d(TAG, "----RequireData, map=" + map);
			}
			int type = (Integer) map.get("DataType");
			// 将类型发送至主线程
			HardWare.sendMessage((Handler) map.get("Callback"),
					MessageConstant.SHOW_DIALOG, type, 0);
			// 创建任务并加入任务队列
			mCallbacklist.put((String) map.get("MapKey"),
					(Handler) map.get("Callback"));

			EventsAsyncTask task = new EventsAsyncTask(
					new DataRequireOperate(mContext, mHandler, type, map));
			eventsAsyncTaskList.put((String) map.get("MapKey"), task);
			AsyncTaskManager.executeAsyncTask(task, task);
		}
	}

	// 主线程数据处理，得到的数据list至少有一个元素，key-taskid,1+元素-数据，需要转换成对应数据
	private void processRequireDataFinish(List<Object> result, int type,
			int datatype) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "----SearchFinished type : " + type + "/result:"
					+ result.size());
		}
		if (null != result && result.size() > 0) {
			String key = (String) result.get(0);
			// 删除任务队列
			eventsAsyncTaskList.remove(key);
			Handler handlercallback = mCallbacklist.remove(key);
			if (GenConstant.DEBUG) {
				Log.d(TAG, "----SearchFinished callback : " + handlercallback);
			}
			// 将数据处理后发送消息至主线程和接收消息的Handler
			// result形式为，taskID,data.....
			if (null == handlercallback) {
				// A version-check result with no MainActivity handler is only remembered in
				// mNetReady; otherwise NetReady is sent to that activity.
				if (type == Constant.DataType.CheckVersion) {
					Handler handler = MainActivity.getHandler();
					if (null == handler) {
						mNetReady = true;
					} else {
						HardWare.sendMessage(handler, MessageConstant.NetReady);
					}
				} else if (type == Constant.DataType.getAllRegino) {

					Log.d(TAG, "----SearchFinished type 2: " + result);
					RegionSheetAgent cityAgent = DataProvider.getInstance(
							mContext).getRegionSheetAgent(
							(String) result.get(1));
					RegionSheetInfo info = (RegionSheetInfo) cityAgent
							.getCurData();
					if (info != null) {
						if (GenConstant.DEBUG) {
							Log.d(TAG, "rv = " + info.getRv() + " curRv = "
									+ GenConfigure.getCityRv(mContext)
									+ "  size : " + info.getSize());
						}
						// The region tree is written only when the server revision is newer than
						// the stored one. It is flattened three levels: for example, 2 provinces
						// with 3 cities each, and 4 divisions per city, yield lists of 2, 6 and
						// 24. The revision is stored last so an equal revision is skipped next
						// time.
						if (info.getRv() > GenConfigure.getCityRv(mContext)) {

							List<RegionInfo> provList = info.getDatas();
							List<RegionInfo> cityList = new ArrayList<RegionInfo>();
							List<RegionInfo> diviList = new ArrayList<RegionInfo>();

							for (int i = 0; i < provList.size(); i++) {
								RegionInfo prov = provList.get(i);
								List<RegionInfo> cList = prov.getSubList();
								cityList.addAll(cList);
								for (int j = 0; j < cList.size(); j++) {
									RegionInfo city = cList.get(j);
									diviList.addAll(city.getSubList());
								}
							}

							if (GenConstant.DEBUG) {
								Log.d(TAG, "provinces size : " + provList.size()
										+ "  city size : " + cityList.size()
										+ "  division size : "
										+ diviList.size());
							}
							CityDataHelper.getInstance(mContext)
									.updateProvinces(provList);
							CityDataHelper.getInstance(mContext).updateCitys(
									cityList);
							CityDataHelper.getInstance(mContext)
									.updateDivisions(diviList);
							GenConfigure.setCityRv(mContext, info.getRv());
						}
					}

				} else if (type == Constant.DataType.GetRedPoint) {
					RedPointInfo redPointInfo = new RedPointInfo();
					RedPointInfo.parser(
							(String) result.get(1),
							redPointInfo);
					RedPointDataHelper.getInstance(mContext).saveRedPoint(
							redPointInfo);

				} else if (type == Constant.DataType.GetRegionProvince) {

					Log.d(TAG, "GetRegionProvince");

				}

			} else {
				// The data is attached only when the result holds more than the key; CLOSE_DIALOG
				// always follows SearchFinished.
				if (result.size() > 1) {
					HardWare.sendMessage(handlercallback, MessageConstant.SearchFinished,
							type, datatype, result.get(1));
				} else {
					HardWare.sendMessage(handlercallback, MessageConstant.SearchFinished,
							type, datatype);
				}
				HardWare.sendMessage(handlercallback, MessageConstant.CLOSE_DIALOG, type,
						datatype);
			}

		}
	}

	// 主线程请求取消函数,通过指明taskid的任务取消其线程
	private void processRequireCancel(String inputKey) {
		EventsAsyncTask workAsyncTask = eventsAsyncTaskList.remove(inputKey);
		if (null != workAsyncTask) {
			try {
				if (!workAsyncTask.isCancelled()) {
					if (GenConstant.DEBUG) {
						Log.d(TAG, "----RequireCancel, will interrupt key="
								+ inputKey + ", task=" + workAsyncTask);
					}
					workAsyncTask.cancel(true);// 取消该任务的线程
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mCallbacklist.remove(inputKey);// 删除该任务的消息发送目的地
	}

	// 退出时取消所有不需要传递返回值的线程
	private void cancelThreads() {
		// 释放不需要传递返回值事件的所有资源
		if (null != eventsAsyncTaskList) { // 将所有后台任务停止
			try {
				for (Map.Entry<String, EventsAsyncTask> data : eventsAsyncTaskList
						.entrySet()) {
					if (null != data.getValue()) {
						if (!data.getValue().isCancelled()) {
							data.getValue().cancel(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			eventsAsyncTaskList.clear();
		}
		if (null != mCallbacklist) { // 清空所有接收handler
			mCallbacklist.clear();
		}
	}

	// 初始化定时器
	private synchronized void initTimers() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 检查是否退到后台运行
					if (HardWare.isBackground(mContext)) {
						mCurGroud = BACKGROUD;
						HardWare.sendMessage(mHandler, MessageConstant.SleepDown);
					} else if (HardWare.isNetworkAvailable(mContext)) {
						HardWare.sendMessage(mHandler, MessageConstant.MainMessage.SendReport);
					}
				}
			}, 0, 1 * 60 * 1000);// 立即启动，每分钟执行一次
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取消全部定时器
	private synchronized void cancelTimers() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理后台任务：数据请求任务或按类型执行的耗时任务
	private class EventsAsyncTask extends AsyncTask<Object, Object, Object> {
		DataRequire dataRequire;

		public EventsAsyncTask(DataRequire dr) {
			dataRequire = dr;
		}

		@Override
		protected Object doInBackground(Object... params) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "start doInBackground !");
			}
			if (null != dataRequire) {
				dataRequire.requireOperate((AsyncTask) params[0]);
			} else {
				int action = (Integer) params[0];
				try {

					switch (action) {
					case MessageConstant.DeleteTmpFiles:// 删除临时文件
						try {
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteTmpFiles begin...");
							}
							// isCancelled is checked before each long job, so a task cancelled by
							// cancelThreads before it starts skips the work; a job already running
							// is not stopped by this check.
							if (!isCancelled()) {
								FileManager.deleteTmpDir();
							}
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteTmpFiles end");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case MessageConstant.DeleteTmpAudios:// 删除临时音频文件
						try {
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteTmpAudios begin...");
							}
							if (!isCancelled()) {
								FileManager.deleteTmpAudios();
							}
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteTmpAudios end");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case MessageConstant.DeleteOldFiles:// 删除缓存文件
						try {
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteOldFiles begin...");
							}
							if (!isCancelled()) {
								deleteOldFiles();
							}
							if (GenConstant.DEBUG) {
								Log.e(TAG, "DeleteOldFiles end");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					// Opening each database here moves any delete-and-retry recovery off the main
					// thread before other code uses them.
					case MessageConstant.MainMessage.GlobalInit:// 初始化
						if (GenConstant.DEBUG) {
							Log.d(TAG, "----GlobalInit");
						}
						getMainDatabase();
						getCityDatabase();
						getClassDatabase();
						DataCacheSqliteHelper.getInstance(getContext());
						break;
					case MessageConstant.StartImageDownloadManager:// 下载图标图片
						getImageManager().invokeDownloadManager();
						break;
					case MessageConstant.MainMessage.CheckNetwork:// 检查网络
						if (GenConstant.DEBUG) {
							Log.d(TAG, "----CheckNetwork");
						}
						if (!isCancelled()) {
							checkNetwork();
						}

						break;
					case MessageConstant.MainMessage.SendReport: // 提交上报信息
						if (GenConstant.DEBUG) {
							Log.d(TAG, "----SendReport");
						}
						if (!isCancelled()) {
							ReportManager.getInstance(mContext)
									.readAndSendReport(mContext);
						}
						break;
					case MessageConstant.MainMessage.DataServiceInitData:
						if (GenConstant.DEBUG) {
							Log.d(TAG, "----DataServiceInitData");
						}
						// Starts the timer and queues four RequireData requests without Callback,
						// so each result is handled by data type in processRequireDataFinish. It
						// also queues the crash-log upload and starts location updates, whose
						// failure is caught on its own.
						if (!isCancelled()) {
							initTimers();
							MapCache map = new MapCache();
							map.put("MapKey", "@1020");
							map.put("DataType", Constant.DataType.CheckVersion);
							HardWare.sendMessage(mHandler,
									MessageConstant.RequireData, map);

							// 获取城市列表
							map = new MapCache();
							map.put("MapKey", "@1161");
							map.put("DataType", Constant.DataType.getAllRegino);
							HardWare.sendMessage(mHandler,
									MessageConstant.RequireData, map);
							map = new MapCache();
							// hashCode() here is this task's hash, which gives a per-run key for
							// the red-point request.
							map.put("MapKey", hashCode() + "@"
									+ 1010);
							map.put("DataType", Constant.DataType.GetRedPoint);
							HardWare.sendMessage(BaseApplication.getHandler(),
									MessageConstant.RequireData, map);

							map = new MapCache();
							map.put("MapKey", hashCode() + "@"
									+ 1165);
							map.put("DataType",
									Constant.DataType.GetRegionProvince);
							HardWare.sendMessage(BaseApplication.getHandler(),
									MessageConstant.RequireData, map);

							HardWare.sendMessage(mHandler, MessageConstant.MainMessage.SendCrashLog);
							
							try
							{
								AMapUtil.getInstance(mContext).startLocationRunnable(mContext);
							}
							catch(Exception p)
							{
								p.printStackTrace();
							}
							
							
						}
						break;
					default:
						break;
					}
					// 完成任务后，需要将任务从任务队列中去除;
					HardWare.sendMessage(mHandler, MessageConstant.ThreadDone, hashCode() + "@" + action);// 已经完成后台任务，发送给UI，以便从队列中删除相应任务
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

}
