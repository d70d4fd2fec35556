/*
 * Android bound service that keeps a list of download jobs, saves their state through
 * DataBaseHelper and lets at most three download at once. Clients use the IDownload stub. InitJobs
 * loads jobs from the database into joblist and into jobsMap, which is keyed by URL. addJob,
 * operateJob, cancelJob and removeJob then change those jobs, and start requests beyond the limit
 * wait in waittinglist. Jobs report back through the shared MbDownloadListener. It drops stopped
 * or finished jobs from runningjobsMap, starts waiting jobs, updates the database and forwards
 * events to the one registered DownloadCallBack.
 */
package com.evdeto.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DownloadService extends Service {
	String TAG = "DownloadService";
    /**
     * Set in onBind, onCreate and onStart so that static code can reach the service through
     * getMainContext; it stays null until one of those has run.
     */
    static Context context;

	/**
	 * Jobs in display order, newest first because addJob inserts at index 0; DownLoadFinish,
	 * cancelJob and removeJob find entries here by original URL.
	 */
	private List<DownloadJobInfo> joblist = null;
	private List<DownloadJobInfo> waittinglist = null;
	/**
	 * Keyed by getOriUrl(), so every Tag passed by the listener or a client must be a job's
	 * original URL to be found.
	 */
	private Map<String, DownloadJobInfo> jobsMap;
	/**
	 * Its size measured against MaxJobNum decides whether a job starts or waits. The stub creates
	 * it as a synchronized map because stopAllJobs iterates it on a worker thread.
	 */
	private Map<String, DownloadJobInfo> runningjobsMap; // just running jobs
	private DownloadCallBack callbackListener;
	/**
	 * Free slots are MaxJobNum minus the running count; with 2 running, one more job may start.
	 */
	private final int MaxJobNum = 3;
	/**
	 * One listener instance is attached to every job by putJob and addJob, so all callbacks land
	 * in the same maps.
	 */
	MbDownloadListener localListener = new MbDownloadListener();
	/**
	 * Cleared by stopAllJobs while it stops jobs, so stop callbacks arriving meanwhile do not pull
	 * jobs from the queue. It is volatile because a background thread writes it.
	 */
	volatile boolean notifyAble = true;
	
	class MbDownloadListener implements DownloadListener {

		@Override
		public void DownLoadUpdate(String Tag) {
			if (jobsMap != null) {
				DownloadJobInfo job = jobsMap.get(Tag);
				if (job != null) {
					// Only a stopped job frees a slot and is saved here; other progress updates
					// are just forwarded to the client.
					if(job.isDownloadStopped()){
						if (GenConstant.DEBUG)
							Log.e(TAG, "get DownLoadUpdate call back, stopped job =" + job);
						if(runningjobsMap!=null)
							runningjobsMap.remove(Tag);
						notifyWaittingJobs();
						// update the job status.
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
						dbhelper.updateJob(job, true, false);
					}
					
					try {
						if (callbackListener != null)
							callbackListener.DownLoadUpdate(Tag);
						
						// Notification id 0 is cancelled once no job in joblist is still
						// downloading.
						if(isAllStopped()){
				        	NotificationManager notificationManager =(NotificationManager) DownloadService.this.getSystemService(NOTIFICATION_SERVICE);
				        	notificationManager.cancel(0);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void FileSizeUpdate(String Tag) {
		}

		@Override
		public void DownLoadFinish(String Tag) {
			// Matches by scanning joblist rather than jobsMap; break below ends the scan at the
			// first job with this URL, which addJob keeps unique.
			if (jobsMap != null && joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo job = joblist.get(i);
					if (job.getOriUrl().equals(Tag)) {
						if (GenConstant.DEBUG)
							Log.e(TAG, "get DownLoadFinish call back, job =" + job);
						// update the job status.
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
						dbhelper.updateJob(job, true, false);
						
						// wait job ready.
						if(runningjobsMap!=null)
							runningjobsMap.remove(Tag);
						notifyWaittingJobs();
						
						// push notification
						if (job.isSetupAble()) {
							 if (!job.isNotified) {
								 // notify
								 showNotification( job.getJobName() + "下载完成", true, job);
							}
							job.isNotified = true;
						}
							
						try {
							if (callbackListener != null)
								callbackListener.DownLoadFinish(Tag);
							
							if(isAllStopped()){
					        	NotificationManager notificationManager =(NotificationManager) DownloadService.this.getSystemService(NOTIFICATION_SERVICE);
					        	notificationManager.cancel(0);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}
				}
			}
		}

		@Override
		public void DownLoadException(String Tag) {
			try {
				if (callbackListener != null)
					callbackListener.DownLoadException(Tag);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills free slots first-in first-out from the head of waittinglist. Example: 1 running and 3
	 * waiting gives needRun 2, so the first two are removed. A removed job that is not startable
	 * is dropped from the queue without taking its slot. If the running count is at or above the
	 * limit, needRun is 0 or negative and the loop does nothing.
	 */
	void notifyWaittingJobs() {
		if (GenConstant.DEBUG)
			Log.e(TAG, "notifyWaittingJobs ");
		if (!notifyAble) {
			return;
		}
		if (runningjobsMap != null && waittinglist != null) {
			int runsize = runningjobsMap.size();
			int needRun = MaxJobNum - runsize;
			if (GenConstant.DEBUG)
				Log.e(TAG, " runsize=" + runsize +", needRun="+needRun+", waitting=" + waittinglist.size());
			DownloadJobInfo job;
			for (int i = 0; i < needRun; i++) {
				if (waittinglist.size() > 0) {
					job = waittinglist.remove(0);
					if (job != null) {
						if (job.isStartAble()) {
							job.startDownload();
							runningjobsMap.put(job.getOriUrl(), job);
						}
					}
				}
			}
		}
	}

	/**
	 * True once the running count reaches MaxJobNum. Before runningjobsMap exists it returns
	 * false, so the first start request runs at once.
	 */
	boolean isShouldWaitting() {
		boolean ret = false;
		if (runningjobsMap != null) {
			int runsize = runningjobsMap.size();
			int needRun = MaxJobNum - runsize;
			if (needRun > 0) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Binder interface returned by onBind; each client call lands in one of these methods.
	 */
	private final IDownload.Stub stub = new IDownload.Stub() {

		@Override
		public void operateJob(String Tag, boolean Start) throws RemoteException {
			if (jobsMap == null) {
				jobsMap = new HashMap<String, DownloadJobInfo>();
			}
			DownloadJobInfo job = jobsMap.get(Tag);
			if (job != null) {
				if (Start) {
					if (GenConstant.DEBUG)
						Log.e(TAG, "job isShouldWaitting=" + isShouldWaitting());
					// At the limit, a startable job is marked waiting and queued; otherwise the
					// job only refreshes its status.
					if (isShouldWaitting()) {
						if (job.isStartAble()) {
							job.setWaiting();
							if (waittinglist == null)
								waittinglist = new LinkedList<DownloadJobInfo>();
							waittinglist.add(job);
						} else {
							job.updateJob(); // update the status
						}
					} else {
						// Below the limit, the job starts immediately and takes a slot keyed by
						// its URL.
						job.startDownload();
						if (runningjobsMap == null)
							runningjobsMap = Collections.synchronizedMap(new HashMap<String, DownloadJobInfo>());
						runningjobsMap.put(job.getOriUrl(), job);
					}
				} else {
					// Stopping frees a slot, so the head of the queue may start in its place.
					job.stopDownload();
					if(runningjobsMap!=null)
						runningjobsMap.remove(job.getOriUrl());
					notifyWaittingJobs(); // check the waitting job will
											// be
											// started.
				}
			} else {
				if (GenConstant.DEBUG)
					Log.e(TAG, "operateJob from jobMap, job is null");
			}
		}

		@Override
		public void stopAllJobs() throws RemoteException {
			if (GenConstant.DEBUG)
				Log.d(TAG, " stopAllJobs");
			// Returns right away while the worker stops jobs; callers that need completion must
			// poll isAllStopped, as onDestroy does.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					DownloadJobInfo job;
					notifyAble = false;
					if(waittinglist!=null)
						waittinglist.clear();
					
					// Running jobs are copied out under the map's lock and stopped after it is
					// released, so iteration does not overlap with removals from runningjobsMap
					// made by the listener or stub.
					List<DownloadJobInfo> updatelist = new LinkedList<DownloadJobInfo>();
					if(runningjobsMap!=null){
						synchronized (runningjobsMap) {
							Iterator<Entry<String, DownloadJobInfo>> iter = runningjobsMap.entrySet().iterator();
							while (iter.hasNext()) {
								Entry<String, DownloadJobInfo> entry = iter.next();
								job = entry.getValue();
								if (job!= null) {
									updatelist.add(job);
								}
							}
						}
						for(DownloadJobInfo info: updatelist){
							info.stopDownload();
						}
						updatelist.clear();
					}
					
					notifyAble = true;
				}
			});
			thread.start();
		}

		@Override
		public void InitJobs(int type, int state) throws RemoteException {
			if (GenConstant.DEBUG)
				Log.d(TAG, " InitJobs type = " + type + ", state = " + state + ", joblist = " + joblist);
			// Replaces joblist with the database rows for this type and state, then resets the
			// maps and the queue, so running and waiting tracking from before is forgotten.
			if (joblist != null) {
				joblist.clear();
				joblist = null;
			}
			if (joblist == null) {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
				joblist = dbhelper.getJobs(type, state);
			}
			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			else {
				jobsMap.clear();
			}

			if (runningjobsMap == null)
				runningjobsMap = Collections.synchronizedMap(new HashMap<String, DownloadJobInfo>());
			else {
				runningjobsMap.clear();
			}
			
			if (waittinglist == null) {
				waittinglist = new LinkedList<DownloadJobInfo>();
			} else {
				waittinglist.clear();
			}

			int size;
			if (GenConstant.DEBUG)
				Log.d(TAG, " InitJobs load joblist.size()=" + joblist.size());
			size = joblist.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					// putJob registers each loaded job in jobsMap and attaches the shared
					// listener.
					putJob(joblist.get(i));
				}
				if (GenConstant.DEBUG)
					Log.d(TAG, " InitJobs load joblist :" + joblist.toString());
			}
		}

		@Override
		public List<DownloadJobInfo> getJobs() throws RemoteException {
			if (GenConstant.DEBUG)
				Log.d(TAG, " getJobs");
			// Returns the service's own list object, not a copy.
			return joblist;
		}

		@Override
		public int getJobsNum() throws RemoteException {
			if (GenConstant.DEBUG)
				Log.d(TAG, " getJobsNum");
			int size = 0;
			if (joblist != null) {
				size = joblist.size();
			}
			return size;
		}

		@Override
		public DownloadJobInfo getJob(String key)
				throws RemoteException {
			if (GenConstant.DEBUG)
				Log.i(TAG, "getJob key = " + key + ", jobsMap.size() = " + (jobsMap == null ? 0 : jobsMap.size()) + ", jobsMap = " + jobsMap);
			DownloadJobInfo job = null;
			if (jobsMap == null) {
				job = null;
			} else {
				job = jobsMap.get(key);
			}
			return job;
		}

		@Override
		public List<DownloadJobInfo> addJob(String JobName, String URL, String FileRoot,
				String FileName, String md5, int type)
				throws RemoteException {
			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			if (joblist == null)
				joblist = new LinkedList<DownloadJobInfo>();
			// A URL already present keeps its existing job. If that job is stopped, checkCurSize
			// runs and the listener is reattached. The list is returned unchanged.
			if (!jobsMap.containsKey(URL)) {
				if (GenConstant.DEBUG)
					Log.w(TAG, "addJob :: add new job name = " + JobName + ", URL = " + URL);
				DownloadJobInfo job = new DownloadJobInfo(JobName, FileRoot,
						URL, FileName, md5);
				job.setType(type);
				job.setDownloadListener(localListener);
				putJob(job);
				joblist.add(0, job);

				// insert the job into database
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
				dbhelper.putJob(job);
			} else {
				// put again, just replace the object.
				DownloadJobInfo job = jobsMap.get(URL);
				if (job.isDownloadStopped()) {
					job.checkCurSize();
				}
				if (GenConstant.DEBUG)
					Log.w(TAG, "addJob :: already exist job =" + job);
				job.setDownloadListener(localListener);
			}
			return joblist;
		}

		@Override
		public List<DownloadJobInfo> cancelJob(String Tag) throws RemoteException {
			if (GenConstant.DEBUG)
				Log.i(TAG, "cancelJob :: Tag = " + Tag);
			if (joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo job = joblist.get(i);
					// Removing by index inside the loop is only sound because the break below ends
					// the loop right after it.
					if (job.getOriUrl().equals(Tag)) {
						job.stopDownload();
						job.cancelTimers();
						joblist.remove(i); // remove from list ...
						
						// remove from database.
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
						// Status is set to 0 before the database update with both flags true, and
						// then the downloaded file is deleted.
						job.setStatus(0);
						dbhelper.updateJob(job, true, true);
						FileManager.deleteFile(job.getFilePath());
						break;
					}
				}
			}
			// These removals run even when no list entry matched, so stray map entries for the Tag
			// are cleared too.
			if (jobsMap != null)
				jobsMap.remove(Tag);
			if(runningjobsMap!=null)
				runningjobsMap.remove(Tag);
			
			notifyWaittingJobs();
			return joblist;
		}

		@Override
		public List<DownloadJobInfo> removeJob(String Tag) throws RemoteException {
			if (joblist != null) {
				int size = joblist.size();
				for (int i = 0; i < size; i++) {
					DownloadJobInfo job = joblist.get(i);
					if (job.getOriUrl().equals(Tag)) {
						// For a job with status 4 nothing is stopped. Its notification is
						// cancelled using the same (int) last-update-time id that showNotification
						// posted with. Unlike cancelJob, the file is kept.
						if(job.getStatus()!=4){
							job.stopDownload();
							job.cancelTimers();
						}else {
							// cancel the finished job's notification.
				        	NotificationManager notificationManager =(NotificationManager) DownloadService.this.getSystemService(NOTIFICATION_SERVICE);
				        	notificationManager.cancel((int) job.getLastUpdateTime());
						}
						joblist.remove(i); // remove from list ...

						// remove from database.
						DataBaseHelper dbhelper = DataBaseHelper.getInstance(DownloadService.this.getApplicationContext());
						job.setStatus(0);
						dbhelper.updateJob(job, true, true);
						break;
					}
				}
			}
			if (jobsMap != null)
				jobsMap.remove(Tag);
			if(runningjobsMap!=null)
				runningjobsMap.remove(Tag);
			
			notifyWaittingJobs();
			return joblist;
		}

		@Override
		public void registerCallBack(DownloadCallBack CallBack) throws RemoteException {
			// Only one callback is held; a new registration replaces the old one.
			callbackListener = CallBack;
		}

		@Override
		public void unregisterCallBack(DownloadCallBack CallBack) throws RemoteException {
			// Clears the callback whatever argument is passed.
			callbackListener = null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		if (GenConstant.DEBUG)
			Log.d(TAG, " onBind=" + stub);
		DownloadService.context = this;
		return stub;
	}

	@Override
	public void onCreate() {
		if (GenConstant.DEBUG)
			Log.d(TAG, " onCreate");
		DownloadService.context = this;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (GenConstant.DEBUG)
			Log.d(TAG, " onStart");
		DownloadService.context = this;
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "onDestroy");
		super.onDestroy();
		
		// stopAllJobs works asynchronously, so the loop below spins until every job reports
		// stopped before the list and temporary directories are cleared.
		try {
			stub.stopAllJobs();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		while(!isAllStopped());//wait until all the jobs stopped.
		if (joblist != null)
			joblist.clear();
		
		FileManager.deleteFilesInDir(FileManager.getExTmpDirPath());
		FileManager.deleteFilesInDir(FileManager.getInTmpDirPath());
    	
	}
	
	/**
	 * are all the jobs stopped?
	 */
	boolean isAllStopped() {
		// True for a null or empty list; null entries are skipped. The whole list is scanned even
		// after a running job is found.
		boolean ret =false;
		if(joblist==null)
		{
			ret = true;
		}else{
			ret = true;
			int size = joblist.size();
			DownloadJobInfo job;
			for(int i=0,l=size;i<l;i++){
				job = joblist.get(i);
				if(job!=null && !job.isDownloadStopped()){
					ret = false;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns false for a null job or if the map insert throws. A job with the same URL replaces
	 * the earlier entry.
	 */
	boolean putJob(DownloadJobInfo job){
		boolean ret = false;
		if(job==null)
			return ret;
		
		if(jobsMap==null)
		{
			jobsMap = new HashMap<String, DownloadJobInfo>();
		}

		job.setDownloadListener(localListener);
		try {
			jobsMap.put(job.getOriUrl(), job);
			ret = true;
		} catch (Exception e) {
			
		}
		return ret;
	}
	
    @SuppressWarnings("deprecation")
    private void showNotification(String content, boolean load, DownloadJobInfo job) {
   		try {
   			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	        Notification notification;
	        if(Build.VERSION.SDK_INT >=11) {
	        	Notification.Builder builder = new Notification.Builder(this);
	        	builder.setSmallIcon(com.evdeto.R.drawable.notify_icon)
			        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), com.evdeto.R.drawable.ic_launcher))
			        .setTicker("下载管理")
			        .setWhen(System.currentTimeMillis());
	        	if(load)
	        	{
		        	builder .setContentTitle("萌宝下载管理")
		        			.setContentText(content)
		        			.setContentIntent(PendingIntent.getActivity(this, 0, getNotificationIntent(job), PendingIntent.FLAG_UPDATE_CURRENT));
	        	}
	        	notification = builder.getNotification();
	        }else{
		        notification = new Notification(com.evdeto.R.drawable.notify_icon,
		        		"下载管理",
		        		System.currentTimeMillis());
		        if(load)
		        {
					CharSequence contentTitle = "萌宝下载管理";
					CharSequence contentText = content;
		
					Intent notificationIntent = getNotificationIntent(job);
					PendingIntent contentItent = PendingIntent.getActivity(this, 0,
							notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(this, contentTitle, contentText, contentItent);
		        }
	        }
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000;
			if (GenConstant.DEBUG)
				Log.e(TAG, "nofify job: " + job.getJobName() + ", id="+(int)job.getLastUpdateTime());
			// The id is the job's last update time cast to int, which keeps its low 32 bits;
			// removeJob cancels with the same cast.
			notificationManager.notify((int)job.getLastUpdateTime(), notification);
		} catch (Exception e) {
		}
    }

	public Intent getNotificationIntent(DownloadJobInfo mjob) {
		// The job builds its own intent; this method only passes it on.
		return mjob.makeNotificationIntent();
		
	}
	
    /**
     * Null until onCreate, onStart or onBind has run.
     */
    public static Context getMainContext() {
        return DownloadService.context;
    }

}
