/*
 * Runs the app-update screen: it gets version info either by sending a check request to the
 * application handler or from DataProvider's cached copy, and processUpdate turns that info into
 * the status text and the next step. When a newer version exists, it looks for an already
 * downloaded package on disk, prompts to install it if found, and otherwise lets the user choose
 * Google Play or a direct download handed off to DownLoadManageActivity. Download and store-update
 * events come back through onOtherCallback, where a finished download opens the install prompt and
 * a failure resets the download state. While forceUpdate is set, the title-bar back action and the
 * back key lead to an exit-the-app confirmation instead of simply closing.
 */
package com.evdeto.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.download.DownLoadManageActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateVersionActivity extends GenFragmentActivity {
    /**
     * True only between onResume and onPause; processUpdate uses it to show the failure toast only
     * while the screen is visible.
     */
    private boolean IsActivityShow = false;
    /**
     * Starts from the intent extra, is replaced by the server's force flag when a newer version
     * exists, and is reset to false when the check fails.
     */
    private boolean forceUpdate = false;
    /**
     * Chooses in init between a fresh network check (true, the default) and the cached
     * DataProvider version info.
     */
    private boolean checkAgain = true;

    private GenTitleBar titleBar;
    private GenImageView iv_logo;

    private TextView VersionStatusView;
    private TextView DescriptionView;
    private Button UpdateNowButton;
    private Button UpdateLaterButton;
    private ProgressDialog pd;

    private LinearLayout lLupdate;
    private TextView tv_update;

    private View viewLineUp;
    private View viewLineDown;
    private TextView note;
    private TextView tv_note;

    private Intent googlePlayIntent;
    /**
     * Static, so it is shared by every instance in the process and outlives this activity. It is
     * set by downloadFrommengbaby and cleared here only on a download failure; while it is true,
     * Update Now goes straight to the download manager.
     */
    private static boolean isDownloading = false;

    /**
     * Static default that each non-null VersionInfo passed to processUpdate overwrites;
     * DeleteSetupFile builds the file names to remove from it.
     */
    private static String VersionId = "4.9.0";

    private UpdateBy updateBy = null;

    @Override
    protected int getLayoutResID() {
        return R.layout.user_center_update_version;
    }

    @Override
    protected void getIntentData(Intent intent) {
        forceUpdate = intent.getBooleanExtra("forceUpdate", false);
        checkAgain = intent.getBooleanExtra("checkAgain", true);
    }

    @Override
    protected View findViews() {
        titleBar = (GenTitleBar) findViewById(R.id.tb_titlebar);
        titleBar.setTitle(getResources().getString(R.string.update_Version_title));
        UpdateNowButton = (Button) findViewById(R.id.btn_update_now);
        UpdateLaterButton = (Button) findViewById(R.id.btn_update_later);
        lLupdate = (LinearLayout) findViewById(R.id.lL_update);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_note = (TextView) findViewById(R.id.tv_note_360);
        iv_logo = (GenImageView) findViewById(R.id.giv_logo);
        VersionStatusView = (TextView) findViewById(R.id.tv_update_stutas);
        DescriptionView = (TextView) findViewById(R.id.tv_description);

        viewLineUp = findViewById(R.id.view_lineup);
        viewLineDown = findViewById(R.id.view_linedown);
        note = (TextView) findViewById(R.id.tv_note_wifi);

        // INVISIBLE keeps the buttons' layout space reserved, while GONE below removes the update
        // row and note from the layout.
        UpdateNowButton.setVisibility(View.INVISIBLE);
        UpdateLaterButton.setVisibility(View.INVISIBLE);
        lLupdate.setVisibility(View.GONE);
        tv_note.setVisibility(View.GONE);
        return null;
    }

    @Override
    protected void setListener() {
        UpdateNowButton.setOnClickListener(new UpdateNowButtonListener());
        UpdateLaterButton.setOnClickListener(new UpdateLaterButtonListener());
        if (updateBy != null) {
            lLupdate.setOnClickListener(updateBy.onClick);
        }
        titleBar.setLeftOperationClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Under a forced update, leaving the screen must go through the exit-app
                // confirmation rather than returning to the previous screen.
                if (forceUpdate) {
                    exit();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when an updateBy helper has been assigned; it is asked to re-request on every
        // resume.
        if (updateBy != null) {
            updateBy.requestUpdate();
        }
        IsActivityShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        IsActivityShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateBy != null) {
            updateBy.closeUpdate();
        }
    }

    class UpdateNowButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            // Acts only when no download has started and version info is known. In that case a
            // package already on disk is reused, and otherwise the user picks a download source.
            // In every other case the download manager is opened, and it does nothing while
            // mVersioninfo is null.
            if (!isDownloading && mVersioninfo != null) {
                String filepath = isAlreadyLoaded(mVersioninfo.getVersionID(), "");
                if (Validator.isEffective(filepath)) {
                    // Sends the same Finished message that onOtherCallback answers with the
                    // install prompt, so a reused file takes the same path as a fresh download.
                    HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished, filepath);
                } else {
                    UpdateWayChoice();
                }
            } else {
                startDownloadManager();
            }
        }
    }

    class UpdateLaterButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            // Stores the user's refusal in the configuration before closing, so the choice
            // persists beyond this screen.
            GenConfigure.setAutoUpdate(getApplicationContext(), false);
            UpdateVersionActivity.this.finish();
        }
    }

    // Returns the path of an already downloaded update package matching the MD5, or "" if none is found.
    String isAlreadyLoaded(String checkVersionId, String checkMD5) {
        // Probes three places in order: the external root with the versioned name, the internal
        // root with the versioned name, and finally the internal root's fixed "update.apk". For
        // version "4.9.0" the first path is the external root + prefix + "4.9.0.apk".
        String dir = FileManager.getExRoot();
        String filePath = dir + FileManager.getUpdateFilePrefix() + checkVersionId + ".apk";
        String digest = FileManager.getMD5(filePath);
        // A candidate qualifies when it is larger than 10 bytes and either checkMD5 is not
        // effective per Validator or the computed digest equals it. A qualifying file keeps
        // filePath, and the method returns it.
        if ((FileManager.getFileSize(filePath) > 10) && (!Validator.isEffective(checkMD5) || digest.equals(checkMD5))) {
        } else {
            dir = FileManager.getInRoot();
            filePath = dir + FileManager.getUpdateFilePrefix() + checkVersionId + ".apk";
            digest = FileManager.getMD5(filePath);
            if ((FileManager.getFileSize(filePath) > 10) && (!Validator.isEffective(checkMD5) || digest.equals(checkMD5))) {
            } else {
                dir = FileManager.getInRoot();
                filePath = dir + "update.apk";
                digest = FileManager.getMD5(filePath);
                if ((FileManager.getFileSize(filePath) > 10) && (!Validator.isEffective(checkMD5) || digest.equals(checkMD5))) {
                } else {
                    // None of the three candidates qualified.
                    filePath = "";
                }
            }
        }
        return filePath;
    }

    private void checkVersion() {
        // Builds a request map for the CheckVersion data type with mHandler as the reply target.
        // The result returns through onSearchFinised, which passes it to processUpdate.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", "@1020");
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", Constant.DataType.CheckVersion);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * Last non-null VersionInfo seen by processUpdate; null until then, and the update actions
     * check it before acting.
     */
    private VersionInfo mVersioninfo;

    /**
     * A null argument means the check failed; a non-null one is stored and drives either the
     * no-new-version display or the update flow.
     */
    void processUpdate(VersionInfo versioninfo) {
        if (versioninfo != null) {
            mVersioninfo = versioninfo;
            VersionId = versioninfo.getVersionID();
            // A value of 2 is treated as "already newest": the description, divider lines and
            // update controls are hidden.
            if (versioninfo.getIsNewest() == 2) {
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "processUpdate, no new version");
                }
                VersionStatusView.setText(getString(R.string.no_new_version));
                DescriptionView.setVisibility(View.GONE);
                viewLineUp.setVisibility(View.GONE);
                viewLineDown.setVisibility(View.GONE);
                UpdateNowButton.setVisibility(View.INVISIBLE);
                UpdateLaterButton.setVisibility(View.INVISIBLE);
                lLupdate.setVisibility(View.GONE);
                tv_note.setVisibility(View.GONE);
            } else {
                // The server's flag decides whether this update is mandatory, overriding the
                // intent extra.
                forceUpdate = versioninfo.getIsNeedForceDown();
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "processUpdate, has new version");
                }
                String filePath = isAlreadyLoaded(versioninfo.getVersionID(), "");
                if (Validator.isEffective(filePath)) {
                    HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished, filePath);
                } else {
                    if (isDownloading) {
                    } else {
                    }
                }
            }
            // With a newer version available, this repeats the Update Now decision automatically:
            // reuse a local package, offer download sources, or reopen the download manager if a
            // download is already underway.
            if (versioninfo.getIsNewest() == 2) {
            } else if (!isDownloading && mVersioninfo != null) {
                String filepath = isAlreadyLoaded(mVersioninfo.getVersionID(), "");
                if (Validator.isEffective(filepath)) {
                    HardWare.sendMessage(mHandler, MessageConstant.DownloadMsg.Finished, filepath);
                } else {
                    UpdateWayChoice();
                }
            } else {
                startDownloadManager();
            }
        } else {
            // Failure path: the status view always shows the failure text, but the toast appears
            // only while the activity is in the foreground.
            VersionStatusView.setText(getString(R.string.check_version_failure));
            VersionStatusView.postInvalidate();
            if (IsActivityShow) {
                HardWare.ToastShort(mContext, getString(R.string.check_version_failure));
            }
            DescriptionView.setVisibility(View.GONE);
            viewLineUp.setVisibility(View.GONE);
            viewLineDown.setVisibility(View.GONE);
            UpdateNowButton.setVisibility(View.INVISIBLE);
            UpdateLaterButton.setVisibility(View.INVISIBLE);
            lLupdate.setVisibility(View.INVISIBLE);
            tv_note.setVisibility(View.INVISIBLE);
            // Cleared so that back and the title-bar action simply close the screen when no
            // version info could be obtained.
            forceUpdate = false;
        }
    }

    /**
     * Free internal space is compared with multiples of the package size. For a 20 MB package,
     * cleanup runs when free space is at most 40 MB, and after cleanup the low-space warning
     * appears if at most 30 MB are free.
     */
    private void SetupFile(String filePath) {
        // Free up internal storage first if it may not hold the package during installation
        if (HardWare.getFreeInternalSpace() <= (2 * FileManager.getFileSize(filePath))) {
            FileManager.deleteInnerImageFiles(0);
            FileManager.deleteTmpDir();
        }

        if (HardWare.getFreeInternalSpace() <= (1.5 * FileManager.getFileSize(filePath))) {
            HardWare.ToastLong(mContext, "提示：系统存储空间不足, 可能会安装失败");
        }
        try {
            // Sets mode 755 on both storage roots so other processes can read and traverse them,
            // which a file-URI install needs.
            FileManager.changeMod("755", FileManager.getExRoot());
            FileManager.changeMod("755", FileManager.getInRoot());
            File f = new File(filePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // Using a file URI with the APK MIME type hands the package to whichever installer
            // activity handles that type.
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // Any failure while preparing or starting the install is logged and reported with a
            // short toast instead of crashing the screen.
            e.printStackTrace();
            HardWare.ToastShort(mContext, "安装失败");
        }
    }

    private void DeleteSetupFile() {
        // Removes only the two versioned copies named after VersionId; the fallback "update.apk"
        // that isAlreadyLoaded also accepts is left in place.
        FileManager.deleteFile(FileManager.getExRoot() + FileManager.getUpdateFilePrefix() + VersionId + ".apk");
        FileManager.deleteFile(FileManager.getInRoot() + FileManager.getUpdateFilePrefix() + VersionId + ".apk");
    }

    /**
     * Returns true when at least one activity resolves the intent with MATCH_DEFAULT_ONLY; any
     * exception from the query leaves the result false.
     */
    public boolean isIntentAvailable(Intent intent) {
        boolean flag = false;
        try {
            final PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            flag = list.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private void UpdateWayChoice() {
        // The explicit Google Play component is used only to test whether the store is installed.
        // When it is, the user chooses a source; when it is not, the direct download starts
        // without asking.
        googlePlayIntent = new Intent();
        ComponentName comp = new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        googlePlayIntent.setComponent(comp);
        if (isIntentAvailable(googlePlayIntent)) {
        AlertDialog.Builder alertdlg = new AlertDialog.Builder(this);
        alertdlg.setTitle("版本下载方式选择");
        // The item order must match the positions handled in UpdateWayChoiceListener: 0 is the
        // direct download and 1 is Google Play.
        final CharSequence[] items = {"从金榜希望官网下载安装", "从Google Play下载安装"};
        AlertDialog dialog = alertdlg.create();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            list.add((String) items[i]);
        }
        // The dialog is passed to the listener so it can be dismissed after a choice.
        HardWare.showListDialog(dialog, "请选择", list, new UpdateWayChoiceListener(dialog), null, null, null, null);
        }else {
            downloadFrommengbaby();
        }
    }

    class UpdateWayChoiceListener implements AdapterView.OnItemClickListener {
        AlertDialog mDialog;

        UpdateWayChoiceListener(AlertDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 reuses googlePlayIntent, still aimed at the store component, adding the
            // store listing URI and ACTION_VIEW before starting it.
            switch (position) {
                case 0:
                    downloadFrommengbaby();
                    break;
                case 1:
                    googlePlayIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mengbaby"));
                    googlePlayIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(googlePlayIntent);
                    break;
                default:
                    break;
            }
            // Dismissed after every selection, including positions outside the two handled cases.
            mDialog.dismiss();
        }
    }

    private void startDownloadManager() {
        // Does nothing until version info has been received.
        if (mVersioninfo != null) {
            Intent intent = new Intent(UpdateVersionActivity.this, DownLoadManageActivity.class);
            // The job name joins the fixed package string, "_V" and the version ID; for example,
            // version "5.0.1" gives "com.mengbaby_V5.0.1".
            intent.putExtra("jobname", "com.mengbaby" + "_V" + mVersioninfo.getVersionID());
            intent.putExtra("joburl", mVersioninfo.getDownloadUrl());
            intent.putExtra("md5", "");
            intent.putExtra("type", 1);
            // 15728640 bytes is 15 × 1024 × 1024. The external root is chosen when the SD card
            // reports that much space, and the internal root otherwise; either way the file name
            // matches the one isAlreadyLoaded looks for.
            long spaceSize = 15728640L;
            if(HardWare.isSDCardEnoughSpace(spaceSize)){
                intent.putExtra("rootdir", FileManager.getExRoot());
            }else{
                intent.putExtra("rootdir", FileManager.getInRoot());
            }
            intent.putExtra("filename", FileManager.getUpdateFilePrefix() + mVersioninfo.getVersionID() + ".apk");
            intent.putExtra("immediate", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // The same intent is both queued on the download manager's handler as job data and
            // used to start that activity.
            HardWare.sendMessage(DownLoadManageActivity.getHandler(), MessageConstant.IntentJobData, intent);
            startActivity(intent);
            // Under a forced update the screen stays open, so returning from the download manager
            // comes back here rather than to the app.
            if (!forceUpdate) {
                finish();
            }
        }
    }

    private void downloadFrommengbaby() {
        // Set before the hand-off so that later Update Now clicks skip the source choice and go
        // straight to the download manager.
        isDownloading = true;
        startDownloadManager();
    }

    /**
     * The install button runs SetupFile and then closes the dialog; the cancel button has no
     * listener of its own.
     */
    void ShowSetupAlert(final String filePath) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View.OnClickListener positiveListener = new View.OnClickListener() {
            public void onClick(View v) {
                SetupFile(filePath);
                dialog.dismiss();
            }
        };

        String title = "新版本安装";
        String message = "新版本已下载成功，准备安装...";
        String msgPositive = getResources().getString(R.string.install);
        String msgNegative = getResources().getString(R.string.cancel);
        HardWare.showDialog(dialog, title, message, msgPositive, msgNegative, positiveListener, null);
    }

    private void exit() {
        // A report request is sent to the application handler as soon as the confirmation is
        // built, whatever the user then chooses.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.SendReport);

        String title = mContext.getResources().getString(R.string.quit_title);
        String message = mContext.getResources().getString(R.string.quit_desc);
        String msgPositive = mContext.getResources().getString(R.string.ok);
        String msgNegative = mContext.getResources().getString(R.string.cancel);
        GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, "") {
            @Override
            public boolean onClickFirstBtn() {
                // Confirming broadcasts activity-close and application-close messages and then
                // finishes this activity; the second button keeps the dialog's default behavior.
                HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
                HardWare.getInstance(mContext).sendMessage(MessageConstant.APPLICATION_CLOSE);
                UpdateVersionActivity.this.finish();
                return true;
            }

            @Override
            public boolean onClickSecondBtn() {
                return super.onClickSecondBtn();
            }
        };
        dialog.show();
        dialog.setTitleStr(title);
        dialog.setMessage(message);
        dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
        dialog.setFirstText(msgPositive);
        dialog.setSecoundText(msgNegative);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "onKeyDown keycode= " + keyCode);
        }
        // During a forced update, back opens the exit confirmation and bypasses super.onKeyDown;
        // every other key, and back without a forced update, gets default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && forceUpdate) {
            exit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void init() {
        // Clears any update helper before deciding how to fetch version info.
        updateBy = null;
        if (checkAgain) {
            checkVersion();
        } else {
            // Uses the cached version info without a network round trip; if that is null,
            // processUpdate shows the failure state.
            VersionInfo versioninfo = DataProvider.getInstance(mContext).getVersionInfo();
            processUpdate(versioninfo);
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Only the CheckVersion reply from checkVersion is handled; other data types are ignored.
        if (Constant.DataType.CheckVersion == dataType) {
            processUpdate((VersionInfo) result);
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

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
        // Handles events from downloads and from two store-update flows. The store flows disable
        // the update row while a check is in progress and re-enable it once a response arrives.
        switch (what) {
            case MessageConstant.DownloadMsg.Finished:
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "DownloadMsg.Finished msg");
                }
                ShowSetupAlert((String) result);
                break;
            case MessageConstant.DownloadMsg.Failure:
                // Clearing the static flag lets the next Update Now click offer the download
                // source choice again, and the versioned package files are deleted.
                isDownloading = false;
                HardWare.ToastShort(mContext, getString(R.string.downLoad_failure));
                DeleteSetupFile();
                break;
            case MessageConstant.Update91Message.StartResquest:
                lLupdate.setEnabled(false);
                tv_update.setText("91助手正在检查更新..");
                break;
            case MessageConstant.Update91Message.Responded:
                // pd is non-null only after a prepare or install message has created it, so the
                // check prevents dismissing a dialog that does not exist.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                lLupdate.setEnabled(true);
                tv_update.setText("91智能升级");
                break;
            case MessageConstant.Update91Message.PrepareDownload91:
                // Each prepare or install message replaces pd with a new progress dialog; only the
                // latest one is reachable by the later dismiss cases.
                pd = new ProgressDialog(mContext);
                pd.setMessage("准备下载91助手...");
                pd.show();
                break;
            case MessageConstant.Update91Message.DownloadStart:
            case MessageConstant.Update91Message.InstallGcStart:
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                break;
            case MessageConstant.Update91Message.PrepareDownloadGc:
                pd = new ProgressDialog(mContext);
                pd.setMessage("准备下载最新版萌宝...");
                pd.show();
                break;
            case MessageConstant.Update91Message.DownloadGcSuccess:
                pd = new ProgressDialog(mContext);
                pd.setMessage("准备安装最新版萌宝...");
                pd.show();
                break;
            case MessageConstant.UpdateWandoujiaMessage.StartResquest:
                lLupdate.setEnabled(false);
                tv_update.setText("豌豆荚正在检查更新..");
                break;
            case MessageConstant.UpdateWandoujiaMessage.Responded:
                lLupdate.setEnabled(true);
                tv_update.setText("豌豆荚智能升级");
                break;
            default:
                break;
        }
    }
}
