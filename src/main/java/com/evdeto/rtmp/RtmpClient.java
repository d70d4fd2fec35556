/*
 * Wraps one RTMP NetConnection and its NetStream to publish or play a single named audio stream,
 * routing the audio through an AudioCenter. connect stores the URL and stream name, creates the
 * connection once, and connects with a device id and an MD5-derived key. On
 * NetConnection.Connect.Success the inner listener builds the NetStream and then calls
 * onConnectSuccess, after which play or publish may be called. Incoming audio from RtmpMediaData
 * loses its first byte before AudioCenter receives it, and status codes become OnRtmpAudioListener
 * callbacks, with mHasError letting only the first error after a success through.
 */
package com.evdeto.rtmp;

import android.content.Context;
import android.util.Log;

import com.evdeto.pay.MD5;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.smaxe.uv.client.rtmp.INetConnection;
import com.smaxe.uv.client.rtmp.INetStream;
import com.smaxe.uv.client.rtmp.License;
import com.smaxe.uv.client.rtmp.NetConnection;
import com.smaxe.uv.client.rtmp.NetStream;
import com.smaxe.uv.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RtmpClient {
    private static final String TAG = "RtmpClient";
    private final String subTAG = "RtmpClient";
    private String SERVER_URL ;
    private String STREAM = "";
    /**
     * Created on the first connect and kept afterwards, even across disConnect, so only one
     * listener is ever attached to it.
     */
    private NetConnection connection = null;
    /**
     * Null until the first Connect.Success; replaced with a new NetStream on every later success.
     */
    private NetStream netStream = null;

    private AudioCenter audioCenter;
    private RtmpMediaData rtmpMediaData = null;

    private Context mContext;
    //自己的key
    public static final String ClientKey = "YOUR_LICENSE_KEY";
    //测试时使用
    public static final String TestKey = "YOUR_TEST_KEY";
    public static final String TestUdid = "abc";

    // 是否可以播放
    private boolean mCanPlay = true;
    // 是否第一次连接
    private boolean mFirstTimeConnect = true;
    // 是否有过错误
    private boolean mHasError = false;

    public RtmpClient(Context context) {
        mContext = context;
        // Runs on every construction, setting the same static key each time.
        License.setKey(ClientKey);
        audioCenter = new AudioCenter();
        rtmpMediaData = new RtmpMediaData();
        rtmpMediaData.setDataChangeListener(new RtmpMediaData.OnMediaDataListener() {
            @Override
            public void onAudioData(MediaData mediaData) {
                try {
                    // While playback is disabled through setCanPlay, incoming packets are dropped
                    // rather than queued.
                    if (mCanPlay) {
                        InputStream is = mediaData.read();
                        // Sizes the array from what the stream reports as available and fills it
                        // with a single read call.
                        byte[] audioData = new byte[is.available()];
                        int re = is.read(audioData);
                        // 去掉第一个字节，其余交给音频处理
                        if (re != 0) {
                            // Drops the first byte: with 11 bytes read, bytes 1 to 10 go to
                            // AudioCenter as a 10-byte array.
                            byte[] realAudioData = new byte[re - 1];
                            System.arraycopy(audioData, 1, realAudioData, 0, re - 1);
                            audioCenter.putData(realAudioData);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //录音超时回调
    public void setOnAudioRecordListener(AudioCenter.OnNoRecodeDataTimeOutCallback mTimeOutCallback) {
        if (audioCenter != null)
            audioCenter.setonNoRecodeDataTimeOutCallback(mTimeOutCallback);
    }

    //录音音量回调
    public void setOnAudioVolumeListener(AudioCenter.OnRecodeVoiceVolumeCallback listener) {
        if (audioCenter != null)
            audioCenter.setOnRecodeVoiceVolumeCallback(listener);
    }

    //设置是否可以播放
    public void setCanPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    //进行rtmp链接
    public void connect(String SERVER_URL, String STREAM) {

        // Stored so that later play and publish calls use this stream name.
        this.SERVER_URL = SERVER_URL;
        this.STREAM = STREAM;

        // The listener is added only when the connection is created, so repeated connect calls do
        // not stack listeners.
        if (connection == null) {
            connection = new NetConnection();
            connection.addEventListener(new NetConnectionListener());
        }
        // 获取手机唯一标示
        String id = HardWare.getUdid(mContext);
        // 获取授权key
        String key = MD5.getMessageDigest((id + GenConfigure.getDaxing(mContext)).getBytes());

        // The device id and its MD5-based key computed just above are the two connect arguments
        // after the URL; the log prints only the id.
        if (GenConstant.DEBUG) {
            Log.d(TAG, "connected : " + connection.connected() + " sever : "
                    + SERVER_URL + " id : " + id);
        }

        if (GenConstant.DEBUG)
            Log.d(TAG, "connect start...");

        try {
            // Exceptions thrown here are printed and reported as onConnectFail. Connect results
            // arrive asynchronously through NetConnectionListener.
            connection.connect(SERVER_URL, id, key);
        } catch (Exception e) {
            e.printStackTrace();
            if (mRtmpListener != null) {
                mRtmpListener.onConnectFail();
            }
        }

    }

    public boolean isConnected() {
        // False before the first connect, when no NetConnection exists yet.
        return connection != null ? connection.connected() : false;
    }

    public boolean isFirstTimeConnect() {
        // True until the first Connect.Success, and never set back.
        return mFirstTimeConnect;
    }

    //开始播放
    public void play() {
        // Needs a prior successful connect, because netStream is assigned only on Connect.Success;
        // the isPlaying check keeps a second call from starting another playback.
        if (!audioCenter.isPlaying() && connection.connected()) {

            audioCenter.playSpeexAudio();
            netStream.play(rtmpMediaData, STREAM);
        }
    }

    //进行录音
    public void publish() {
        // AudioCenter is attached as the stream's audio source and started before the stream is
        // published live under the stored name.
        if (connection.connected()) {
            netStream.attachAudio(audioCenter);
            audioCenter.publishSpeexAudio();
            netStream.publish(STREAM, "live");

        }
    }

    //停止录音
    public void stopPublish() {
        // Each step has its own try, so a failure such as a still-null netStream does not skip the
        // next; the connection stays open.
        try {
            audioCenter.closeAll();
        } catch (Exception e) {
        }
        try {
            netStream.close();
        } catch (Exception e) {
        }
    }

    public void closeAudio() {
        try {
            audioCenter.closeAll();
        } catch (Exception e) {
        }
    }

    //停止一切音频的行为并断开连接
    public void disConnect() {
        // Three independent steps close each resource even if an earlier one throws; the fields
        // are not cleared, so a later connect reuses the same NetConnection.
        try {
            audioCenter.closeAll();
        } catch (Exception e) {
        }
        try {
            netStream.close();

        } catch (Exception e) {
        }
        try {
            connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Read by both inner listeners and by connect's failure path; while it is null, events are
     * only logged.
     */
    private OnRtmpAudioListener mRtmpListener;

    public void setOnRtmpAudioListener(OnRtmpAudioListener listener) {
        mRtmpListener = listener;
    }

    public interface OnRtmpAudioListener {
        void onStreamPublishStart(String code);

        void onStreamPublishEnd(String code);

        void onStreamPlayStart(String code);

        void onStreamPlayEnd(String code);

        void onDisConnectionByException(INetConnection source, String code, Object object);

        void onConnectSuccess();

        void onConnectFail();

        void onConnectClosed(INetConnection source, String code, Object object);
    }

    public interface onStreamListener {
        void onStreamStatusChange(String status);
    }

    /**
     * Receives connection events; each error path reports onDisConnectionByException only while
     * mHasError is false, then sets the flag.
     */
    private class NetConnectionListener extends INetConnection.ListenerAdapter {

        @Override
        public void onAsyncError(INetConnection source, String result, Exception exception) {
            super.onAsyncError(source, result, exception);

            if (GenConstant.DEBUG) {
                Log.d(TAG, "NetConnection.ListenerAdapter onAsyncError : " + result);
            }
            // Only the first error since the last successful connect reaches the listener.
            if (mRtmpListener != null && !mHasError) {
                mRtmpListener.onDisConnectionByException(source, result, exception);

            }
            mHasError = true;
        }

        @Override
        public void onIOError(INetConnection source, String result) {
            super.onIOError(source, result);
            if (GenConstant.DEBUG) {
                Log.d(TAG, "NetConnection.ListenerAdapter onIOError : " + result + " hasError : " + mHasError);
            }

            if (mRtmpListener != null && !mHasError) {
                mRtmpListener.onDisConnectionByException(source, result, null);

            }
            mHasError = true;
            if (GenConstant.DEBUG) {
                Log.d(TAG, "hasError : " + mHasError);
            }
        }

        @Override
        public void onNetStatus(INetConnection source, Map<String, Object> info) {
            LogHelper.d("NetConnection#onNetStatus: " + info, subTAG);
            // Relies on every status map carrying a code entry.
            String code = info.get("code").toString();
            if ("NetConnection.Connect.Success".equals(code)) {
                LogHelper.d("NetConnection#onNetStatus: connection success.", subTAG);
                // The stream must exist before onConnectSuccess, because listeners call play or
                // publish from inside that callback.
                netStream = new NetStream(source);
                netStream.addEventListener(new NetStreamListener());

                if (mRtmpListener != null) {
                    mRtmpListener.onConnectSuccess();
                }
                mFirstTimeConnect = false;
                // Clearing the flag re-enables error reporting for the new connection.
                mHasError = false;

            } else if ("NetConnection.Connect.Failed".equals(code)) {
                // A failed connect is reported as onDisConnectionByException, not onConnectFail,
                // which fires only when connect itself throws.
                LogHelper.d("NetConnection#onNetStatus: connection fail.", subTAG);
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            }  else if ("NetConnection.Connect.Closed".equals(code)) {
                // Closed is reported every time, bypassing the mHasError check, and does not set
                // the flag.
                if (mRtmpListener != null) {
                    mRtmpListener.onConnectClosed(source, code, null);
                }
            } else if ("NetConnection.Connect.Rejected".equals(code)) {
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            } else if ("NetConnection.Connect.AppShutdown".equals(code)) {
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            } else if ("NetConnection.Connect.InvalidApp".equals(code)) {
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            } else if ("NetConnection.Call.BadVersion".equals(code)) {
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            } else if ("NetConnection.Call.Failed".equals(code)) {
                if (mRtmpListener != null && !mHasError) {
                    mRtmpListener.onDisConnectionByException(source, code, null);

                }
                mHasError = true;
            }
        }

        /**
         * Maps stream status codes to stream callbacks; the record, play-complete and
         * publish-notify codes are only logged.
         */
        private class NetStreamListener extends INetStream.ListenerAdapter {

            @Override
            public void onNetStatus(INetStream source, Map<String, Object> info) {
                String code = info.get("code").toString();
                if ("NetStream.Publish.Start".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PUBLISH_START", subTAG);
                    if (mRtmpListener != null) {
                        mRtmpListener.onStreamPublishStart(code);
                    }
                } else if ("NetStream.Record.Start".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: RECORD_START", subTAG);

                } else if ("NetStream.Record.Stop".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: RECORD_STOP", subTAG);

                } else if ("NetStream.Play.Start".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PLAY_START", subTAG);
                    if (mRtmpListener != null) {
                        mRtmpListener.onStreamPlayStart(code);

                    }
                } else if ("NetStream.Play.Complete".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PLAY_COMPLETE", subTAG);

                } else if ("NetStream.Play.PublishNotify".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PLAY_PUBLISH_NOTIFY", subTAG);

                } else if ("NetStream.Play.UnpublishNotify".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PLAY_UNPUBLISH_NOTIFY", subTAG);

                    if (mRtmpListener != null) {
                        // The remote publisher stopping is reported as onStreamPublishEnd, even
                        // though this client is the player.
                        mRtmpListener.onStreamPublishEnd(code);
                    }
                } else if ("NetStream.Play.Stop".equals(code)) {
                    LogHelper.d("NetStream#onNetStatus: PLAY_STOP", subTAG);

                    if (mRtmpListener != null) {
                        mRtmpListener.onStreamPlayEnd(code);
                    }
                }

            }

        }

    }


}
