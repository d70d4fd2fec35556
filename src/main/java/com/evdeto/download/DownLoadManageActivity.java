/*
 * Lists the download jobs held by a background download service and lets the user start, stop,
 * install, open or delete each job. onCreate starts and binds the service. When the binding
 * arrives, a callback is registered, the service loads its jobs, and InitJobs applies the launch
 * intent: it may add a job, start or pause it by URL, and fetch the job list. Service callbacks
 * only post messages to the handler, which redraws the list on the main thread. joblist is shared
 * by the handler, the adapter and the menu actions, and stays null until the service answers. The
 * back key either stops and unbinds at once or asks whether to stop all downloads.
 */
package com.evdeto.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.R;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadManageActivity extends Activity {
	public static String TAG = "DownLoadManage";
	/**
	 * Used for the adapter's inflater, for dialogs and for the HardWare helpers.
	 */
	private Context context = this;
	/**
	 * Holds the last list the service returned. showQuitAlert treats null as nothing left to wait
	 * for.
	 */
	private List<DownloadJobInfo> joblist;
	private DownloadJobAdapter adapter;
	private ListView joblistview;
	/**
	 * Remote service proxy. It is null until onServiceConnected and again after
	 * onServiceDisconnected, so most callers check it before use.
	 */
	private IDownload service;
	private GenTitleBar titleBar;
	private Handler handler;
	/**
	 * Read from the "type" extra in onCreate, with a default of 0, and passed to both
	 * service.InitJobs and addJob.
	 */
	private int type = 0;

	/**
	 * Overwritten by the "ForceDown" extra of every intent InitJobs handles. When true,
	 * finishActivity sends close messages through HardWare before finishing.
	 */
	private boolean mForceDown = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (null != window) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.download_manage);

		Intent intent = getIntent();
		if (null != intent) {
			type = getIntent().getIntExtra("type", 0);
		}
		joblistview = (ListView) findViewById(R.id.downloadjob_list);
		titleBar = (GenTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);

		titleBar.setTitle("下载管理");
		adapter = new DownloadJobAdapter();

		titleBar.setLeftOperationClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finishActivity();
			}
		});
		joblistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes adapter.data, which holds the same list as joblist.
				showJobOperationChoise(adapter.data.get(position));
			}

		});

		// Created on the main thread so that callback events, posted here as messages, update
		// views safely. Any exception is swallowed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.IntentJobData:
						InitJobs((Intent) msg.obj);
						break;
					case MessageConstant.DownloadMsg.Progressing:
						// Reassigns data because joblist may have been replaced by a new list from
						// the service.
						adapter.data = joblist;
						adapter.notifyDataSetChanged();
						break;
					case MessageConstant.DownloadMsg.Failure:
						toastShort("无法安装该文件");
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}
		};
		// joblist is still null here, so the list shows zero rows until the service connects.
		adapter.data = joblist;
		joblistview.setAdapter(adapter);
		Intent mintent = new Intent();
		mintent.setAction("com.jinbang.service.action.DownLoadSERVICE");
		// the service is bound by its class: Android takes no implicit service intents
		mintent.setClass(this, DownloadService.class);
		// The service is started as well as bound, so it keeps running after unbindService until
		// it is stopped.
		startService(mintent);
		bindService(mintent, svcConn, BIND_AUTO_CREATE);
	}
	public class DownloadJobAdapter extends BaseAdapter {
		public List<DownloadJobInfo> data = null;
		private LayoutInflater mInflater;
		/**
		 * A single holder field that every getView call overwrites.
		 */
		ViewHolder viewHolder;
		class ViewHolder {
			public TextView JobName;
			public TextView Status;
			public TextView Percent;
			public TextView Size;
			public TextView Speed;
			public ProgressBar bar;

		}

		DownloadJobAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		/** Return the total number */
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		/** Return the item */
		public Object getItem(int position) {
			return null;
		}

		/** Return the item ID */
		public long getItemId(int position) {
			return 0;
		}

		/** Return the item view */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Stays null if data is null, the position is out of range or the entry is null, and
			// is returned as it is.
			View curView = null;

			/*
			 * Verify input data
			 */
			if (null != data) {
				if ((position >= 0) && (position < data.size())) {
					DownloadJobInfo info = data.get(position);
					if (info != null) {
						/*
						 * The first call will create the view
						 */
						if (convertView == null) {
							/*
							 * Create a new view
							 */
							curView = mInflater.inflate(
									R.layout.downloadjob_item, null);

							/*
							 * Create a view holder
							 */
							viewHolder = new ViewHolder();
							viewHolder.JobName = (TextView) curView
									.findViewById(R.id.downloadjob_name);
							viewHolder.Status = (TextView) curView
									.findViewById(R.id.downloadjob_status);
							viewHolder.Speed = (TextView) curView
									.findViewById(R.id.downloadjob_speed);
							viewHolder.Percent = (TextView) curView
									.findViewById(R.id.downloadjob_percent);
							viewHolder.Size = (TextView) curView
									.findViewById(R.id.downloadjob_size);
							viewHolder.bar = (ProgressBar) curView
									.findViewById(R.id.downloadjob_probar);

							/*
							 * Set the item tag with view holder
							 */
							curView.setTag(viewHolder);
						}
						/*
						 * Update item view
						 */
						else {
							/*
							 * Retrieve the view holder
							 */
							curView = convertView;
							viewHolder = (ViewHolder) curView.getTag();
						}
						viewHolder.JobName.setText(info.getJobName());

						// Both sizes are narrowed to int, because ProgressBar takes int values for
						// max and progress.
						viewHolder.bar.setMax((int) info.getTotalSize());
						viewHolder.bar.setProgress((int) info.getCurSize());
						viewHolder.Status.setText(info.getStatusCN());
						viewHolder.Percent.setText(info.getDownloadPercent());
						viewHolder.Size.setText(info.getDownloadProcess());
						viewHolder.Speed.setText(info.getSpeed());
						// The speed text is hidden for stopped jobs so that a stale rate is not
						// shown.
						if (info.isDownloadStopped()) {
							viewHolder.Speed.setVisibility(View.GONE);
						} else {
							viewHolder.Speed.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			return curView;
		}
	}

	/**
	 * Always returns null.
	 */
	public static Handler getHandler() {
		return null;
	}

	/**
	 * Goes straight to InitJobs, which does nothing while the service is still unbound.
	 */
	protected void onNewIntent(Intent intent) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onNewIntent, intent=" + intent);
		}
		super.onNewIntent(intent);
		InitJobs(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears notification ids 0 and 1. Id 0 is the one showNotification posts, so returning
		// here removes it.
		notificationManager.cancel(0);
		notificationManager.cancel(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding happens before handler is cleared, so no new callbacks are registered
		// afterwards.
		unRegister();
		handler = null;
	}

	/**
	 * Needs both a non-null intent and a bound service, otherwise it does nothing. A job is added
	 * only when "jobname" is present, but operateJob always runs with "joburl" and "immediate",
	 * which defaults to true. For example, jobname "a", joburl "u" and immediate false give addJob
	 * followed by operateJob("u", false). The fresh list then replaces joblist and the adapter
	 * data. Exceptions are printed only in debug builds.
	 */
	void InitJobs(Intent intent) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "InitJobs, service=" + service + ", intent=" + intent);
		}

		if (intent != null && service != null) {
			try {
				String jobname = intent.getStringExtra("jobname");
				String joburl = intent.getStringExtra("joburl");
				String rootdir = intent
						.getStringExtra("rootdir");
				String filename = intent.getStringExtra("filename");
				String md5 = intent.getStringExtra("md5");
				mForceDown = intent.getBooleanExtra("ForceDown", false);

				if (GenConstant.DEBUG) {
					Log.i(TAG, "InitJobs :: type = " + type);
				}
				boolean startNow = intent.getBooleanExtra(
						"immediate", true);
				if (jobname != null)
					service.addJob(jobname, joburl, rootdir, filename, md5, type);
				service.operateJob(joburl, startNow);
				joblist = service.getJobs();
				if (joblist == null && GenConstant.DEBUG) {
					Log.d(TAG, "service.getJobs() null");
				}
				adapter.data = joblist;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				if (GenConstant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public void toastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void finishActivity() {
		// With force-down, closing messages go out before finish so that the rest of the app
		// closes too.
		if (mForceDown) {
			HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
			HardWare.getInstance(context).sendMessage(MessageConstant.APPLICATION_CLOSE);
			this.finish();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
		// The back key is consumed here, and showQuitAlert decides whether to leave.
		case KeyEvent.KEYCODE_BACK: {
			showQuitAlert();
			result = true;
			break;
		}

		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}

		return result;
	}

	/**
	 * A null joblist means the service never answered, so it unbinds and finishes at once.
	 */
	void showQuitAlert() {

		if (null == joblist) {
			unRegister();
			finishActivity();
			return;
		}
		int size = joblist.size();
		Boolean alldown = true;
		// alldown stays true only if every non-null job is stopped, so an empty list counts as all
		// stopped. For example, with one stopped job and one running job, alldown turns false and
		// the dialog is shown.
		for (int i = 0; i < size; i++) {
			DownloadJobInfo job = joblist.get(i);
			if (job != null && !job.isDownloadStopped())
				alldown = false;
		}
		if (alldown) {
			try {
				service.stopAllJobs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			unRegister();
			finishActivity();
			return;
		} else {

			GenIntroDialog dialog = new GenIntroDialog(context,
					R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

				@Override
				public boolean onClickFirstBtn() {
					if (service != null) {
						try {
							service.stopAllJobs();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					unRegister();
					dismiss();
					finishActivity();
					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					showNotification();
					unRegister();
					dismiss();
					finishActivity();
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr("停止所有下载吗？");
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(HardWare.getString(context, R.string.sure));
			dialog.setSecoundText(HardWare.getString(context, R.string.cancel));
		}

	}

	/**
	 * Any exception is caught and printed, whether from a null service or from a second
	 * unbindService after showQuitAlert and onDestroy both run.
	 */
	void unRegister() {
		try {
			service.unregisterCallBack(null);
			if (null != svcConn)
				unbindService(svcConn);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ServiceConnection svcConn = new ServiceConnection() {

		// The callback is registered before jobs are loaded so that no progress events are missed.
		// Then service.InitJobs(type, 3) loads the jobs and the launch intent is applied.
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = IDownload.Stub.asInterface(binder);
			if (GenConstant.DEBUG) {
				Log.d(TAG, "onServiceConnected service=" + service);
			}
			try {
				service.registerCallBack(new WccDownloadCallBack());
				service.InitJobs(type, 3);
				Intent intent = getIntent();
				InitJobs(intent);
			} catch (Exception e) {
				if (GenConstant.DEBUG) {
					e.printStackTrace();
				}

			}

		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};

	/**
	 * Touches no views. Progress and size events both become Progressing, which redraws the list
	 * in handleMessage.
	 */
	class WccDownloadCallBack implements DownloadCallBack {

		public void DownLoadUpdate(String stringJobUrl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		public void FileSizeUpdate(String stringJobUrl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		public IBinder asBinder() {
			return null;
		}

		
		public void DownLoadFinish(String filePath) throws RemoteException {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
		}

		public void DownLoadException(String stringJobUrl)
				throws RemoteException {

		}

	}

	/**
	 * The first entry's label follows the first matching state, in the order start, stop, install,
	 * wait, open. If none matches, the default label is kept. The menu positions 0, 1 and 2 match
	 * the cases in JobOperationChoiceListener, and position 2 only dismisses.
	 */
	void showJobOperationChoise(DownloadJobInfo job) {
		if (job == null)
			return;
		String oper1 = "已完成";
		if (job.isStartAble()) {
			oper1 = "开始下载";
		} else if (job.isStopAble()) {
			oper1 = "停止下载";
		} else if (job.isSetupAble()) {
			oper1 = "安装";
		} else if (job.isNeedWaitOperate()) {
			oper1 = "请稍等";
		} else if (job.isOpenAble()) {
			oper1 = "浏览/播放";
		}
		AlertDialog.Builder alertdlg = new AlertDialog.Builder(DownLoadManageActivity.this);
		CharSequence[] items = {
		oper1, "删除文件", "取消" };
		AlertDialog dialog = alertdlg.create();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			list.add((String) items[i]);
		}
		HardWare.showListDialog(dialog, "请选择", list,
				new JobOperationChoiceListener(job, dialog), null, null, null,
				null);

	}

	/**
	 * Holds the job and dialog that were captured when the menu opened.
	 */
	class JobOperationChoiceListener implements AdapterView.OnItemClickListener {
		DownloadJobInfo mjob;
		AlertDialog mDialog;

		JobOperationChoiceListener(DownloadJobInfo job, AlertDialog dialog) {
			mjob = job;
			mDialog = dialog;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				if (mjob != null) {
					String url = mjob.getOriUrl();
					if (mjob.isStartAble()) {
						if (service != null)
							try {
								// For a job without range support, operateJob(url, false) is sent
								// before operateJob(url, true).
								if (!mjob.isContentRangeAble())
									service.operateJob(url, false);
								service.operateJob(url, true);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

					} else if (mjob.isStopAble()) {
						// A range-capable job stops at once. Any other job first asks for
						// confirmation in showStopAlert.
						if (mjob.isContentRangeAble()) {
							if (service != null)
								try {
									service.operateJob(url, false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
						} else {
							showStopAlert(url);
						}
					} else if (mjob.isSetupAble()) {
						SetupFile(mjob.getFileRootDir(), mjob.getFilePath());
					} else {
						// This branch also covers the waiting and finished states. Opening is
						// attempted, and any failure shows a toast.
						try {
							startActivity(mjob.makeNotificationIntent());
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "无法打开该文件",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
				break;
			case 1:
				if (mjob != null && service != null) {
					try {
						if (mjob.isSetupAble()) {
							NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							if (GenConstant.DEBUG) {
								Log.e(TAG,
										"delete job, and cancel notify: "
												+ mjob.getJobName() + ", id="
												+ (int) mjob.getLastUpdateTime());
							}
							// Installable jobs use their last update time, narrowed to int, as the
							// notification id, so the same cast is used to cancel it.
							notificationManager.cancel((int) mjob
									.getLastUpdateTime());
						}
						// cancelJob returns the new list. The Progressing message then redraws the
						// rows.
						joblist = service.cancelJob(mjob.getOriUrl());
						adapter.data = joblist;
						HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
					} catch (RemoteException e) {

						e.printStackTrace();
					}

				}
				break;
			}
			// Runs for every position, including the cancel entry.
			mDialog.dismiss();
		}

	}

	/**
	 * The negative button does nothing and leaves the download running. The positive button stops
	 * the job by URL.
	 */
	void showStopAlert(final String url) {
		AlertDialog.Builder alertdlg = new AlertDialog.Builder(this);
		alertdlg.setTitle("该链接不支持断点续传，停止后须重新下载！");
		alertdlg.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertdlg.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (service != null) {
					try {
						service.operateJob(url, false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
		alertdlg.show();
	}

	/**
	 * Does nothing when filepath is null. For update files, cleanup runs when free space is at
	 * most twice the file size, then free space is measured again for a warning at 1.5 times. For
	 * example, with a size of 100 and 180 free, 180 ≤ 200 triggers the cleanup. If 140 is free
	 * afterwards, 140 ≤ 150 shows the warning.
	 */
	private void SetupFile(String rootdir, String filepath) {
		if (filepath != null) {
			if (filepath.contains(FileManager.getUpdateFilePrefix())) {
				// 如果存储空间不足以安装,删除其他文件以方便安装
				if (HardWare.getFreeInternalSpace() <= (FileManager
						.getFileSize(filepath) * 2)) {
					FileManager.deleteInnerImageFiles(0);
					FileManager.deleteTmpDir();
				}
			}
			if (filepath.contains(FileManager.getUpdateFilePrefix())) {
				double availSpace = HardWare.getFreeInternalSpace();
				long fileSize = FileManager.getFileSize(filepath);
				if (availSpace <= (fileSize * 1.5)) {
					HardWare.ToastLong(context, "提示：系统存储空间不足, "
							+ "可能会安装失败");
				}
			}

			try {
				if (Validator.isEffective(rootdir)) {
					// The directory gets 755 and the file 644, so the package installer, another
					// app, can reach the file through its file URI.
					FileManager.changeMod("755", rootdir);
				}
				if (Validator.isEffective(filepath)) {
					FileManager.changeMod("644", filepath);
				}
				File file = new File(filepath);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
				// The activity finishes once the installer is launched. Any exception posts
				// Failure, which shows a toast.
				finishActivity();
			} catch (Exception e) {
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Failure);
			}
		}
	}

	@SuppressLint("NewApi")
	private void showNotification() {
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(this,
					DownLoadManageActivity.class);
			Notification notification;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				Notification.Builder builder = new Notification.Builder(this);
				builder.setSmallIcon(R.drawable.notify_icon)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher))
						.setTicker("下载管理").setWhen(System.currentTimeMillis())
						.setContentTitle("金榜下载管理").setContentText("正在下载...")
						.setContentIntent(PendingIntent.getActivity(this, 0,
										notificationIntent, 0));
				notification = builder.getNotification();

			} else {
				notification = new Notification(R.drawable.notify_icon, // 图标
						"下载管理", // 通知滚动栏文字
						System.currentTimeMillis()); // 发出时间

				CharSequence contentTitle = "金榜下载管理"; // 通知栏标题
				CharSequence contentText = "正在下载..."; // 通知栏内容

				PendingIntent contentItent = PendingIntent.getActivity(
						this, 0, notificationIntent, 0);
				// 点击该通知后要跳转的Activity
				notification.setLatestEventInfo(this, contentTitle, contentText,
						contentItent);
			}
			// Ongoing and no-clear keep the notification in place until onResume cancels id 0.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// 定义该通知到时的效果
			notification.flags |= Notification.FLAG_NO_CLEAR; // 不可清除
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			notification.ledARGB = 0xff0000ff;
			notification.ledOnMS = 5000;
			notificationManager.notify(0, notification); // 通知用户你的通知已经到了
														// 。并给它一个唯一的ID
		} catch (Exception ex) {
		}

	}

}
