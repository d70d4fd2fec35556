/*
 * Holds one upload request (user id, holder key, file path, file type), its status code and the
 * resulting URL. startUpload runs the work on a new background thread, which sets Status to one of
 * the UploadStatus codes and then reports the request to the listener once. The listener is called
 * on that worker thread, not on the caller's thread. stopUpload interrupts the thread and clears
 * the listener, so a run that has not yet read the listener reports to no one.
 */
package com.evdeto.upload;

import android.content.Context;

import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Validator;

public class UploadInfo {

    /**
     * 上传请求状态定义
     */
    public interface UploadStatus {
        int New = -1; // 新建
        int Waitting = 1;// 等待呼叫
        int Connecting = 2;// 连接中
        int UpLoading = 3;// 上传中
        int Disconnecting = 4;// 断开连接
        int NetWorkException = 5;// 网络异常，上传失败，需要重新执行
        int Cancelled = 6; // 上传被取消
        int Success = 7;// 上传成功
        int Failure = 8;// 上传失败失败，无效资源
        int LoginException = 9; //登录失败
        int FileNotExist = 10; //文件不存在
        int Using = 11; // 上传文件任务正在执行
    }

    private Thread mjobthread;
    /**
     * Requests start as Waitting, not New, and the constructor leaves this value unchanged.
     */
    int Status = UploadStatus.Waitting;
    String UserId;
    String HolderKey;
    String FilePath;
    String ResourceUrl;
    String ExtrasParams;
    UploadListener Listener;
    int uploadFileType;

    public UploadInfo(String userid, String holderkey, String filePath, int imgType) {
        UserId = userid;
        HolderKey = holderkey;
        FilePath = filePath;
        uploadFileType = imgType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userid) {
        this.UserId = userid;
    }

    public String getHolderKey() {
        return HolderKey;
    }

    public void setHolderKey(String holderkey) {
        this.HolderKey = holderkey;
    }

    public int getUploadFileType() {
        return uploadFileType;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        this.FilePath = filePath;
    }

    /**
     * 用于图片上传
     * @param url
     */
    public void setResourceUrl(String url) {
        this.ResourceUrl = url;
    }

    public String getResourceUrl() {
        return ResourceUrl;
    }

    /**
     * 用于返回上传成功url之外的其他内容
     * @param extra
     */
    public void setExtrasParams(String extra) {
        ExtrasParams = extra;
    }

    public String getExtrasParams() {
        return ExtrasParams;
    }

    public void setListener(UploadListener l) {
        this.Listener = l;
    }

    /**
     * Each call creates and starts a fresh thread and overwrites mjobthread, so stopUpload can
     * only interrupt the latest one.
     */
    public void startUpload(final Context context) {
        mjobthread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing file sets FileNotExist, notifies the listener and returns early, so
                // neither the result codes nor the database are touched.
                if (!FileManager.isFileExist(FilePath)) {
                    // 文件不存在
                    Status = UploadStatus.FileNotExist;
                    if (Listener != null) {
                        Listener.UpLoadFinish(UploadInfo.this);
                    }
                    return;
                }

                String[] result = null;
                // The first entry is a result code and the second is the URL. Code "0" with a
                // usable URL means Success, "100" means LoginException, any other code means
                // Failure, and fewer than two entries means NetWorkException.
                if (null != result && result.length >= 2) {
                    if ("0".equals(result[0]) && Validator.isEffective(result[1])) {
                        Status = UploadStatus.Success;
                        ResourceUrl = result[1];

                        // 更新记录
                        DataBaseHelper.getInstance(context).updatePic(UserId, HolderKey, FilePath, ResourceUrl);
                    } else if ("100".equals(result[0])) {
                        // 登陆失败
                        Status = UploadStatus.LoginException;
                    } else {
                        Status = UploadStatus.Failure;
                    }
                } else {
                    Status = UploadStatus.NetWorkException;
                }

                // This runs after Status has its final value, so the listener always reads the
                // outcome of this run.
                if (Listener != null) {
                    Listener.UpLoadFinish(UploadInfo.this);
                }

            }
        });

        mjobthread.start();
    }

    public void stopUpload() {
        if (mjobthread != null) {
            try {
                mjobthread.interrupt();
            } catch (Exception err) {
            }
        }

        // The listener is cleared after the interrupt, because interrupt only flags the thread and
        // does not stop it.
        Listener = null;
    }

}
