/*
 * Hosts the app's five main sections as fragments in one container and switches between them from
 * five bottom buttons, handler messages and a debug menu. mMainWhich holds the tab asked for and
 * mLastWhich the tab on screen; showContent reconciles the two by hiding the other four fragments,
 * showing the chosen one and updating the button states. init publishes the handler statically,
 * registers a screen-off receiver, resets download jobs, sends startup requests to the application
 * handler and starts Vitamio off the UI thread. onOtherCallback turns application messages into
 * tab changes, update prompts, red-envelope tab visibility and shutdown through
 * onCloseAllActivity.
 */
package com.evdeto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evdeto.banner.info.BannerInfo;
import com.evdeto.consult.ConsultQuestionDetailListActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.exam.ExamPaperMainFragment;
import com.evdeto.question.QuestionMainFragment;
import com.evdeto.question.WriteBoardTestActivity;
import com.evdeto.redenvelopegreeting.RedEnvelopeGreetingMainFragment;
import com.evdeto.rtmp.MainRtmpActivity;
import com.evdeto.teacher.TeacherMainFragment;
import com.evdeto.tutorship.TutorshipMainFragment;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.InformationCompleteActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.UpdateVersionDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import io.vov.vitamio.Vitamio;

import java.util.List;

/**
 * 程序入口地点
 */
public class MainActivity extends GenFragmentActivity {

	/**
	 * Static copy of the base class handler, set in init, so other code can post to this activity
	 * through getHandler(); it stays null until init has run.
	 */
	private static Handler	mMainHandler;

	/**
	 * 考试
	 */
	public static final int ID_EXAM = 0;

	/**
	 * 培训老师
	 */
	public static final int ID_TEACHER = 1;

	/**
	 * 课管家
	 */
	public static final int ID_TUTORSHIP = 2;

	/**
	 * 问答
	 */
	public static final int ID_QUESTION = 3;

	/**
	 * 红包
	 */
	public static final int ID_RED_ENVELOPE_GREETING = 4;

	/**
	 * Each tag is a fragment's fully qualified class name because selected() uses it both as the
	 * FragmentManager tag and as the class name passed to Fragment.instantiate, so tag and class
	 * must match.
	 */
	private final String	TAG_TESTING					= ExamPaperMainFragment.class.getName();
	private final String	TAG_TEACHER					= TeacherMainFragment.class.getName();
	private final String	TAG_TUTORSHIP				= TutorshipMainFragment.class.getName();
	private final String	TAG_QUESTION				= QuestionMainFragment.class.getName();
	private final String	TAG_RED_ENVELOPE_GREETING	= RedEnvelopeGreetingMainFragment.class.getName();
	private GenImageTextView gitv_main_1;
	private GenImageTextView gitv_main_2;
	private GenImageTextView gitv_main_3;
	private GenImageTextView gitv_main_4;
	private GenImageTextView gitv_main_5;

	/**
	 * Assigned in getLayoutResID; init, onResume and onCloseAllActivity dereference it, so they
	 * rely on that call having happened first.
	 */
	private BaseApplication app;
	private BroadcastReceiver	mScreenActionReceiver;
	/**
	 * Only ever 0 or 1; volatile because the background thread started in onBackPressed resets it
	 * to 0.
	 */
	volatile int 				mBackKeyPressedTimes	= 0;
	/**
	 * Id of the tab currently shown; -1 means none, which forces the next showContent to switch
	 * even when mMainWhich is ID_EXAM.
	 */
	private int mLastWhich;
	private int mMainWhich;
	/**
	 * Static reference to this activity, set in init, returned by getMainContext and used by
	 * checkUpdate.
	 */
	private static Context context;

	public static Handler getHandler() {
		return mMainHandler;
	}

	@Override
	protected int getLayoutResID() {
		app = (BaseApplication) getApplication();
		return R.layout.main_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// A missing "mainWhich" extra defaults to 0, which is ID_EXAM; resetting mLastWhich to -1
		// makes the next showContent rebuild the tab.
		mMainWhich = intent.getIntExtra("mainWhich", 0);
		mLastWhich = -1;
	}

	@Override
	protected View findViews() {
		gitv_main_1 = (GenImageTextView) findViewById(R.id.gitv_main_1);
		gitv_main_2 = (GenImageTextView) findViewById(R.id.gitv_main_2);
		gitv_main_3 = (GenImageTextView) findViewById(R.id.gitv_main_3);
		gitv_main_4 = (GenImageTextView) findViewById(R.id.gitv_main_4);
		gitv_main_5 = (GenImageTextView) findViewById(R.id.gitv_main_5);
		gitv_main_1.setSingleLine();
		gitv_main_2.setSingleLine();
		gitv_main_3.setSingleLine();
		gitv_main_4.setSingleLine();
		gitv_main_5.setSingleLine();
		return null;
	}

	@Override
	protected void setListener() {
		// Each button listener follows the same pattern: request a collection, then switch only if
		// the tab differs, so tapping the current tab does nothing.
		gitv_main_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mMainWhich != ID_EXAM) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "ID_TESTING OnClickListener");
					}

					mMainWhich = ID_EXAM;
					showContent();
				}
			}
		});
		gitv_main_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mMainWhich != ID_TEACHER) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "ID_TEACHER OnClickListener");
					}
					mMainWhich = ID_TEACHER;
					showContent();
				}
			}
		});
		
		gitv_main_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs before the tab check, so the tutorship badge is cleared even when that tab
				// is already current.
				gitv_main_3.setRenewalText(false, "");
				if (mMainWhich != ID_TUTORSHIP) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "ID_TUTORSHIP OnClickListener");
					}
					mMainWhich = ID_TUTORSHIP;
					showContent();
				}
			}
		});
		
		gitv_main_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
				} catch (Exception e) {
				}
				if (mMainWhich != ID_QUESTION) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "ID_QUESTION OnClickListener");
					}
					mMainWhich = ID_QUESTION;
					showContent();
				}
			}
		});
		gitv_main_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.gc();
				} catch (Exception e) {
				}
				if (mMainWhich != ID_RED_ENVELOPE_GREETING) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "ID_RED_ENVELOPE_GREETING OnClickListener");
					}
					mMainWhich = ID_RED_ENVELOPE_GREETING;
					showContent();
				}
			}
		});
	}

	@Override
	protected void init() {
		// Published before the NetReady message below is sent to mMainHandler, so the static
		// handler is set by the time anything posts to it.
		mMainHandler = mHandler;
		context = this;

		// Cleared at each start; checkUpdate sets it back to true when version info is available.
		GenConfigure.setVersionUpdateDialogShown(mContext, false);

		if (GenConstant.DEBUG) {
			Log.d(TAG, "show badge : " + GenConfigure.getApiBadge(mContext, 2));
		}
		// The badge comes from the stored flag for ID_TUTORSHIP (2); when that flag is false a
		// fresh request is sent, and onSearchFinised re-reads the flag once ApiBadgeinfo data is
		// reported.
		gitv_main_3.setRenewalText(GenConfigure.getApiBadge(mContext, ID_TUTORSHIP), "");
		if (!GenConfigure.getApiBadge(mContext, ID_TUTORSHIP)) {
			ApiBadgeinfo();
		}

		if (GenConstant.DEBUG) {
			Log.d(TAG, "isNetReady : " + app.isNetReady());
		}
		// The net-ready state is consumed once: it is reset before NetReady is posted, so a later
		// init does not repeat the message unless the application sets it again.
		if (app.isNetReady()) {
			app.resetNetReady();
			HardWare.sendMessage(mMainHandler, MessageConstant.NetReady);
		}

		// CheckNetwork goes to the application handler only after the application reports itself
		// initialized.
		if (BaseApplication.isInited()) {
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.CheckNetwork);
		}

		app.setAppStop(false);

		// register receiver
		try {
			// The null check keeps repeated init calls from registering a second receiver;
			// onDestroy unregisters it and sets it back to null.
			if (mScreenActionReceiver == null) {
				mScreenActionReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
							HardWare.resetScreenOffElapseTime();
							HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.SleepDown);
						}
					}
				};
				registerReceiver(mScreenActionReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Handles a push payload carried by the launching intent; onNewIntent runs the same path
		// for later intents.
		startSpecifiedAct(getIntent());

		((BaseApplication) getApplication()).initPush();

		// Shown at start; a SwitchRedenvGreet message other than "1" can hide it again.
		gitv_main_5.setVisibility(View.VISIBLE);

		// reset download job status
		try {
			// Download jobs are reset at startup; an exception from the database is caught and
			// printed so startup continues.
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
			dbhelper.resetDownloadJobStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// check class upload when user role is 3 and wifi is available
		if (UserInfo.Role.Teacher == GenConfigure.getUserRole(mContext)
				&& HardWare.isNetworkAvailable(mContext) && HardWare.isWifiAvailable(mContext)) {
			checkClassUpload();
		}
		
		// Vitamio is initialized on a background thread with the raw resource named "libarm",
		// looked up by name; getIdentifier returns 0 if no such resource exists.
		new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Boolean doInBackground(Object... arg0) {
				return Vitamio.initialize(MainActivity.this,
						MainActivity.this.getResources().getIdentifier("libarm", "raw", MainActivity.this.getPackageName()));
			}
			
			@Override
			protected void onPostExecute(Boolean inited) {
				inited.booleanValue();
			}
		}.execute();

	}

	@Override
	protected void onSearchFinised(int dataType, int dataBackType, Object object) {
		// Only ApiBadgeinfo results are handled; the badge is refreshed from the stored flag, not
		// from the object passed in.
		if (Constant.DataType.ApiBadgeinfo == dataType) {
			gitv_main_3.setRenewalText(GenConfigure.getApiBadge(mContext, ID_TUTORSHIP), "");
		}
	}

	@Override
	protected void onOtherCallback(int handlerCode, int arg1, int arg2, Object obj) {
		// For MainChangeTab, arg1 carries the target tab id; a message naming the current tab is a
		// no-op.
		switch (handlerCode) {
		case MessageConstant.MainChangeTab:
			try {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mMainWhich != arg1) {
				mMainWhich = arg1;
				showContent();
			}
			break;
		case MessageConstant.APPLICATION_CLOSE:
			onCloseAllActivity();
			break;
		case MessageConstant.VersionUpdate_Develop:
			// The three informational update toasts are skipped whenever
			// getIsSavedInstanceStateNotNull() returns true.
			if (!getIsSavedInstanceStateNotNull()) {
				Toast.makeText(getApplicationContext(), "示例教育Android开发小组发布了最新测试包, 可手动更新",  
						Toast.LENGTH_LONG).show(); 	
			}
			break;
		case MessageConstant.VersionUpdate_BugFix:
			if (!getIsSavedInstanceStateNotNull()) {
				Toast.makeText(getApplicationContext(), "示例教育发布了最新补丁包, 可手动更新",  
						Toast.LENGTH_LONG).show(); 	
			}
			break;
		case MessageConstant.VersionUpdate_Manual:
			if (!getIsSavedInstanceStateNotNull()) {
				Toast.makeText(getApplicationContext(), "示例教育发布了最新升级包, 欢迎体验新功能, 可手动更新",  
						Toast.LENGTH_LONG).show(); 	
			}
			break;
		case MessageConstant.VersionUpdate_Force:
			
			// A forced update opens the full-screen dialog unconditionally, without the
			// saved-state check the other update messages use.
			UpdateVersionDialog updateDialog = new UpdateVersionDialog(mContext,
					R.style.Dialog_Fullscreen , Gravity.CENTER, null);
			updateDialog.show();
			
			break;
		case MessageConstant.RefreshBySelectedCity: {
			// Asks the application handler for PushTag data, keyed by this context's hash code,
			// "@" and a fixed number; BindSuccessed sends the identical request.
			MapCache mapArgs = new MapCache();
			mapArgs.put("MapKey",
					new StringBuilder(String.valueOf(mContext.hashCode())).append("@")
							.append(1352).toString());
			mapArgs.put("DataType", Constant.DataType.PushTag);
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
			break;
		case MessageConstant.SwitchRedenvGreet:
	 		// obj is cast to String, so any other type throws ClassCastException; "1" shows the
	 		// fifth button labelled with the stored greeting id, and any other value, null
	 		// included, hides it.
	 		String display = (String) obj;
	 		if ("1".equals(display)) {
	 			//放红包提示
	 			gitv_main_5.setVisibility(View.VISIBLE);
	 			gitv_main_5.setText(GenConfigure.getRedenvGreetId(mContext));
	 		} else {
	 			//隐藏红包提示
	 			gitv_main_5.setVisibility(View.GONE);
	 		}
			break;
		case MessageConstant.CloseMainActivity:
			// CloseMainActivity and APPLICATION_CLOSE both end in onCloseAllActivity.
			exit();
			break;
		case MessageConstant.XiaomiPushMessage.BindSuccessed: {
			MapCache mapArgs = new MapCache();
			mapArgs.put("MapKey",
					new StringBuilder(String.valueOf(mContext.hashCode())).append("@")
							.append(1352).toString());
			mapArgs.put("DataType", Constant.DataType.PushTag);
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
			break;
		case MessageConstant.RefreshDataMsg.Logout:
			// On logout the activity falls back to the exam tab unless it is already showing.
			if (mMainWhich != ID_EXAM) {
				mMainWhich = ID_EXAM;
				showContent();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
	
	/**
	 * Trace with ret = getIsNewest(): if ret is 2 or no forced download is needed, ret in {0, 1,
	 * 3} opens the dialog when auto-update or percent update is on, otherwise posts
	 * VersionUpdate_Manual; any other ret deletes cached packages. Example: ret 1 with force true
	 * skips the inner block and posts VersionUpdate_Force; ret 2 with force true deletes files.
	 */
	public void checkUpdate() {
		try {
			VersionInfo versioninfo = DataProvider.getInstance(mContext).getVersionInfo();
			if (versioninfo != null) {
				GenConfigure.setVersionUpdateDialogShown(context, true);
				int ret = versioninfo.getIsNewest();
				if (2 == ret  || !versioninfo.getIsNeedForceDown()) {
					if (1 == ret || 3 == ret || 0 == ret) {
						if (GenConfigure.getAutoUpdate(mContext)
								|| versioninfo.isPercentUpdata()) {
							UpdateVersionDialog updataDialog = new UpdateVersionDialog(mContext,
									R.style.Dialog_Fullscreen , Gravity.CENTER, null);
							updataDialog.show();
						} else {
							HardWare.sendMessage(mMainHandler, MessageConstant.VersionUpdate_Manual);
						}
					} else {
						if (GenConstant.DEBUG) {
							Log.e(TAG, "processUpdate, will delete old file");
						}
						// Removes the versioned package from the external and internal roots plus
						// the internal "update.apk".
						FileManager.deleteFile(FileManager.getExRoot() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
						FileManager.deleteFile(FileManager.getInRoot() + FileManager.getUpdateFilePrefix() + versioninfo.getVersionID() + ".apk");
						FileManager.deleteFile(FileManager.getInRoot() + "update.apk");
					}
				} else {
					HardWare.sendMessage(mMainHandler, MessageConstant.VersionUpdate_Force);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items exist only in debug builds; their ids Menu.FIRST to Menu.FIRST + 4 are matched in
		// applyMenuChoice, and without DEBUG the menu stays empty.
		if (GenConstant.DEBUG) {

			menu.add(Menu.NONE, Menu.FIRST, 0, "JsonTest");
			menu.add(Menu.NONE, Menu.FIRST + 1, 0, "RtmpTest");
			menu.add(Menu.NONE, Menu.FIRST + 2, 0, "Infomation");
			menu.add(Menu.NONE, Menu.FIRST + 3, 0, "Package");
			menu.add(Menu.NONE, Menu.FIRST + 4, 0, "Blackboard");

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		applyMenuChoice(item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each id opens a debug screen or shows a toast; ids added elsewhere fall through to default
	 * and do nothing here.
	 */
	private void applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST: {// json tested
			Intent intent = new Intent(this, ConsultQuestionDetailListActivity.class);
			startActivity(intent);
		}
			break;
		case Menu.FIRST + 1: {// Rtmp
			Intent intent = new Intent(this, MainRtmpActivity.class);
			startActivity(intent);
		}
			break;
		case Menu.FIRST + 4: {
			Intent blackIntent = new Intent(mContext, WriteBoardTestActivity.class);
			startActivity(blackIntent);
		}
			break;
		case Menu.FIRST + 3: {// installed packages
			List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
			int size = packageInfos.size();
			String packageStr = "size : " + size;
			// Lists at most 10 packages, walking from the end of the list: with size 25 it reads
			// indices 24 down to 15.
			for (int i = 0; i < size && i < 10; i++) {
				PackageInfo pInfo = packageInfos.get(size - 1 - i);
				packageStr += "\n" + pInfo.applicationInfo.loadLabel(getPackageManager()).toString()
						+ " >> " + pInfo.packageName;
			}
			HardWare.ToastLong(mContext, packageStr);
			Intent intent = new Intent(this, InformationCompleteActivity.class);
			startActivity(intent);
		}
			break;
		case Menu.FIRST + 2: {
			// Builds a multi-line string of build settings, the current user's id, account and
			// role, and device fields, shown as a long toast.
			String imfomation = "version : " + "4.9.0" + "\n"
					+ "dist : " + GenConstant.dist + "\n" + GenConstant.GC_URL + "\n" + "urid : "
					+ GenConfigure.getUserId(mContext) + "\n" + "account : "
					+ GenConfigure.getAccount(mContext) + "\n" + "role : "
					+ GenConfigure.getUserRole(mContext) + "\n" + "BRAND : " + Build.BRAND + " \n"
					+ "MODEL : " + Build.MODEL + " \n" + "DEVICE : " + Build.DEVICE;
			HardWare.ToastLong(mContext, imfomation);
			if (GenConstant.DEBUG) {
				Log.d(TAG, imfomation);
			}

		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume but only changes fragments when the requested tab differs from the
		// one shown.
		showContent();
		// When initProvider() returns false, the remind_of_piracy string is shown as a long toast;
		// the activity keeps running.
		if (!app.initProvider()) {
			Toast.makeText(this, getString(R.string.remind_of_piracy), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unregister receiver
		try {
			// unregisterReceiver throws if the receiver was never registered; the catch keeps
			// onDestroy from failing in that case.
			unregisterReceiver(mScreenActionReceiver);
			mScreenActionReceiver = null;
		} catch (Exception e) {
			if (GenConstant.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	private void showContent() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "lastWhich = " + mLastWhich + ", mainWhich = " + mMainWhich);
		}
		// mLastWhich is updated after selected() and unSelected() run, so their listener
		// callbacks still see the previous tab id.
		if (mLastWhich != mMainWhich) {
			// Each case hides the other four fragments, each in its own transaction, then shows
			// the target; an unknown id changes no fragment but is still recorded, and every
			// button ends up unselected.
			switch (mMainWhich) {
			case ID_EXAM:
				unSelected(TAG_TEACHER);
				unSelected(TAG_TUTORSHIP);
				unSelected(TAG_QUESTION);
				unSelected(TAG_RED_ENVELOPE_GREETING);
				selected(TAG_TESTING);
				break;
			case ID_TEACHER:
				unSelected(TAG_TUTORSHIP);
				unSelected(TAG_QUESTION);
				unSelected(TAG_TESTING);
				unSelected(TAG_RED_ENVELOPE_GREETING);
				selected(TAG_TEACHER);
				break;
			case ID_TUTORSHIP:
				unSelected(TAG_TEACHER);
				unSelected(TAG_QUESTION);
				unSelected(TAG_TESTING);
				unSelected(TAG_RED_ENVELOPE_GREETING);
				selected(TAG_TUTORSHIP);
				break;
			case ID_QUESTION:
				unSelected(TAG_TEACHER);
				unSelected(TAG_TUTORSHIP);
				unSelected(TAG_TESTING);
				unSelected(TAG_RED_ENVELOPE_GREETING);
				selected(TAG_QUESTION);
				break;
			case ID_RED_ENVELOPE_GREETING:
				unSelected(TAG_TESTING);
				unSelected(TAG_TEACHER);
				unSelected(TAG_TUTORSHIP);
				unSelected(TAG_QUESTION);
				selected(TAG_RED_ENVELOPE_GREETING);
				break;
			default:
				break;
			}
			mLastWhich = mMainWhich;
			changeButtonState(mMainWhich);
		}
	}

	/**
	 * Three cases: a tag with no fragment is instantiated from the class name and added to
	 * fl_main; a detached fragment is reattached; an existing one is shown.
	 * commitAllowingStateLoss lets this run after state has been saved. The fragment is never null
	 * past the branches, and onSelected receives the previous tab id because showContent updates
	 * mLastWhich only afterwards.
	 */
	private Fragment selected(String tag) { // select
		try {
			System.gc();
		} catch (Exception e) {
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = Fragment.instantiate(mContext, tag);
			fragmentTransaction.add(R.id.fl_main, fragment, tag);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
			if (GenConstant.DEBUG) {
				Log.e(TAG, "add fragment=" + fragment);
			}
		} else if (fragment.isDetached()) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "attach fragment=" + fragment);
			}
			fragmentTransaction.attach(fragment);
		} else {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "show fragment=" + fragment);
			}
			fragmentTransaction.show(fragment);
		}
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			if (GenConstant.DEBUG) {
				e.printStackTrace();
			}
		}
		if (null != fragment && fragment instanceof OnFragmentTagChangeListiener) {
			((OnFragmentTagChangeListiener) fragment).onSelected(mLastWhich, null, mMainWhich,
					fragment);
		}
 
		return fragment;
	}

	/**
	 * Hides the fragment if one exists and notifies it with the old and new tab ids; the
	 * transaction is committed even when no fragment was found.
	 */
	private void unSelected(String tag) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (GenConstant.DEBUG) {
				Log.e(TAG, "unSelected fragment=" + fragment);
			}
			if (null != fragment) {
				fragmentTransaction.hide(fragment);
				if (fragment instanceof OnFragmentTagChangeListiener) {
					((OnFragmentTagChangeListiener) fragment).onUnSelected(mLastWhich, fragment,
							mMainWhich, null);
				}
			}
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks exactly the button matching tabId as selected and clears the rest; an id outside 0 to
	 * 4 clears all five.
	 */
	private void changeButtonState(int tabId) {
		if (tabId == ID_EXAM) {
			gitv_main_1.setSelected(true);
		} else {
			gitv_main_1.setSelected(false);
		}
		if (tabId == ID_TEACHER) {
			gitv_main_2.setSelected(true);
		} else {
			gitv_main_2.setSelected(false);
		}
		if (tabId == ID_TUTORSHIP) {
			gitv_main_3.setSelected(true);
		} else {
			gitv_main_3.setSelected(false);
		}
		if (tabId == ID_QUESTION) {
			gitv_main_4.setSelected(true);
		} else {
			gitv_main_4.setSelected(false);
		}
		if (tabId == ID_RED_ENVELOPE_GREETING) {
			gitv_main_5.setSelected(true);
		} else {
			gitv_main_5.setSelected(false);
		}
	}

	/**
	 * Marks the app stopped and unregisters this activity's hash code from HardWare before telling
	 * the application to stop its data service. The one-second sleep blocks whichever thread
	 * called this. finish() runs even if an earlier step throws.
	 */
	private void onCloseAllActivity() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "OnCloseAllActivity, will free all");
		}

		try {

			app.setAppStop(true);
			HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

			if (GenConstant.DEBUG) {
				Log.e(TAG, "OnCloseAllActivity, DownLoadSERVICE stop");
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.StopDataService);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (GenConstant.DEBUG) {
			Log.e(TAG, "OnCloseAllActivity, AllViews removed");
		}
		MainActivity.this.finish();
	}

	private void exit() {
		onCloseAllActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the newest one.
		setIntent(intent);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onNewIntent");
		}
		startSpecifiedAct(intent);
	}

	/**
	 * The "PushMessage" extra may be absent; a BannerInfo is parsed from it with a fixed type
	 * code, and onBannerBarClick is called with position -1 only when parsing returns true.
	 */
	private void startSpecifiedAct(Intent intent) {
		if (null != intent) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, intent.toString());
			}
			BannerInfo push = null;

			String pushMessage = intent.getStringExtra("PushMessage");
			if (GenConstant.DEBUG) {
				Log.d(TAG, "pushMessage : " + pushMessage);
			}
			push = new BannerInfo();
			if (BannerInfo.parserAdvMeida(pushMessage, push, 2001)) {
				onBannerBarClick(mContext, push, -1);
			}
		}
	}

	/**
	 * Returns the activity stored by init, or null before init has run.
	 */
	public static Context getMainContext() {
		return context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onKeyDown keycode= " + keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// first press shows a hint, a second press within 2 seconds exits
		if (0 == mBackKeyPressedTimes) {
			HardWare.ToastShort(mContext, getString(R.string.exit_again_commit));
			mBackKeyPressedTimes = 1;
			// The finally block resets the counter after 2000 ms even if the sleep is interrupted,
			// closing the window for a second press.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						mBackKeyPressedTimes = 0;
					}
				}
			}.start();
		} else {
			// On the second press, exit() finishes the activity through onCloseAllActivity before
			// the default back handling runs.
			exit();
			super.onBackPressed();
		}
	}

	/**
	 * Requests CheckClassUpload data from the application handler, keyed by mKey, "@" and a fixed
	 * number, with mHandler as the callback so the result returns to this activity.
	 */
	private void checkClassUpload() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "CheckClassUpload start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@")
						.append(1465).toString());
		mapArgs.put("DataType", Constant.DataType.CheckClassUpload);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	/**
	 * Same request pattern for ApiBadgeinfo data; onSearchFinised refreshes the tutorship badge
	 * when data of that type is reported.
	 */
	private void ApiBadgeinfo() {
		MapCache	mapArgs;
		mapArgs = new MapCache();
		mapArgs.put(
				"MapKey",
				new StringBuilder(String.valueOf(mKey))
						.append("@").append(1524)
						.toString());
		mapArgs.put("DataType", Constant.DataType.ApiBadgeinfo);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
