/*
 * Keeps one upload manager per file type in a static map and runs an upload loop driven by a
 * stopped flag. start and restart clear the flag and call run. Two things call run again: a
 * SearchFinished message on the internal handler, and MyUploadListener when an upload finishes.
 * Each time, stopped is set to the opposite of run's result. When the loop stops, the invoker
 * handler gets UploadFinished with the file type in arg1. stop and release cancel queued messages,
 * and release also drops the context so restart cannot resume.
 */
package com.evdeto.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.util.Collection;
import java.util.HashMap;

public class UploadManager {

    final static int MaxUploadCount = 100; // 一次上传图片的最大数目

    /**
     * The map is created lazily under a class lock. Keys are the file type as a decimal string,
     * for example type 3 is stored under "3".
     */
    volatile static HashMap<String, UploadManager> managers;

    String TAG = UploadManager.class.getSimpleName();
    private int curUploadNums; // 当前上传文件数
    // 用于重启任务
    Context context;
    String curUrid;
    Handler invoker;
    int curUploadFileType = -1; // 当前上传文件类型

    // 用以暂停上传
    private boolean stopped = true;

    private UploadManager() {
    }

    /**
     * Returns the existing manager for the type or creates one with curUploadFileType preset, so
     * callers passing the same type share the same state.
     */
    public static UploadManager getInstance(int imageType) {

        if (managers == null) {
            synchronized (UploadManager.class) {
                if (managers == null) {
                    managers = new HashMap<String, UploadManager>();
                }
            }
        }

        UploadManager instance = managers.get("" + imageType);
        if (instance == null) {
            instance = new UploadManager();
            instance.curUploadFileType = imageType;
            managers.put("" + imageType, instance);
        }

        return instance;
    }

    /**
     * Releases every manager and empties the map, so later getInstance calls build fresh managers.
     */
    public static void Release() {
        if (managers != null) {
            Collection<UploadManager> list = managers.values();
            for (UploadManager manager : list) {
                manager.release();
            }

            managers.clear();
        }
    }

    /**
     * Only the manager for this type is removed and released; the others keep running.
     */
    public static void Release(int imageType) {
        if (managers != null) {
            UploadManager manager = managers.remove("" + imageType);
            if (manager != null) {
                manager.release();
            }
        }
    }

    public UploadManager setInvoker(Handler handler) {
        invoker = handler;
        return this;
    }

    /**
     * Ignored while a run is active. It stores the context, user id and type so that restart can
     * reuse them later.
     */
    public void start(Context ctx, String urid, int Type) {
        if (!stopped) {
            return;
        }
        stopped = false;

        context = ctx;
        // 记录当前上传的文件数目
        curUploadNums = 0;
        curUrid = urid;
        curUploadFileType = Type;

        stopped = !run(context, curUrid);

    }

    // 用来重新启动上传图片任务。
    public boolean restart() {
        // Returns true when already running. It returns false if start never ran or the manager
        // was released.
        if (!stopped) {
            return true;
        }

        if (context == null) {
            return false;
        }

        if (curUploadFileType == -1) {
            return false;
        }

        stopped = false;
        stopped = !run(context, curUrid);

        return true;
    }

    /**
     * Removing queued messages keeps a pending SearchFinished from calling run again. Unlike
     * release, the context stays, so restart still works.
     */
    public void stop() {
        curUploadNums = 0;
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    private void release() {
        curUploadNums = 0;
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With the handler and context gone, restart returns false and stop skips its handler
        // cleanup.
        handler = null;
        context = null;
    }

    /**
     * 上传图片的主要方法，返回是否仍有上传任务在执行。
     * @param context
     * @param urid
     */
    private boolean run(Context context, String urid) {
        // Both checks return false, which the callers turn into stopped being true.
        if (stopped)
            return false;
        if (!HardWare.isNetworkAvailable(context))
            return false;

        return false;

    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the manager, and getInstance must run on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MessageConstant.SearchFinished: {
                        if (GenConstant.DEBUG) {
                            Log.e(TAG, "SearchFinished, dataType=" + msg.arg1 + ", obj=" + msg.obj);
                        }

                        String obj = null;

                        // After a search finishes the loop continues. Only when run reports that
                        // nothing is left does the invoker receive UploadFinished, with the file
                        // type as arg1, 0 as arg2, and obj.
                        stopped = !run(context, curUrid);

                        if (stopped && invoker != null) {
                            HardWare.sendMessage(invoker, MessageConstant.UploadFinished, curUploadFileType, 0, obj);
                        }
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

    UploadListener listener = new MyUploadListener();

    class MyUploadListener implements UploadListener {

        // 用于接收上传请求回调
        @Override
        public void UpLoadFinish(UploadInfo upload) {
            if (upload != null) {
                // A network or login failure stops the loop without calling run and without
                // notifying the invoker. A null upload, or any other status, continues the loop.
                if (UploadInfo.UploadStatus.NetWorkException == upload.getStatus()) {
                    // 网络异常。
                    stopped = true;
                    return;
                } else if (UploadInfo.UploadStatus.LoginException == upload.getStatus()) {
                    // 登录异常，停止上传
                    stopped = true;
                    return;
                }
            }

            stopped = !run(context, curUrid);

            if (stopped && invoker != null) {
                HardWare.sendMessage(invoker, MessageConstant.UploadFinished, curUploadFileType, 0);
            }
        }

    }

}
