/*
 * A test screen drives three RtmpClient instances against one server URL: one publishes local
 * audio under a typed stream name, and two play other named streams. Each publish or play button
 * reads its text fields on the UI thread, then starts a worker thread that sets a status listener
 * and calls connect. The publish or play call itself is made only from onConnectSuccess, once the
 * client has built its NetStream. Every callback passes a text line through sendRtmpMessage to
 * mHandler, which prepends it to the on-screen log; stop buttons and onDestroy tear clients down
 * with disConnect.
 */
package com.evdeto.rtmp;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.purplefrog.speexjni.FrequencyBand;
import com.purplefrog.speexjni.SpeexDecoder;
import com.smaxe.uv.client.rtmp.INetConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainRtmpActivity extends Activity {
    private static final String TAG = "RtmpMainActivity";
    /**
     * One client per role, created once in onCreate; repeated clicks reuse the same object, so
     * each click replaces its listener and connect reuses its NetConnection.
     */
    private RtmpClient playRtmpClient;
    private RtmpClient playRtmpClient2;
    private RtmpClient publishRtmpClient;
    private EditText serverEdt;
    private EditText myStreamEdt;
    private EditText toStreamEdt;
    private EditText toStreamEdt2;
    private Button btn_publish;
    private Button btn_play1;
    private Button btn_play2;
    private Button btn_stop;
    private Button btn_stop1;
    private Button btn_stop2;
    private Button btn_share;
    private Button btn_end;
    private Button btn_send;

    private EditText et_key;
    private EditText et_value;
    private TextView tv_message;

    private Handler mHandler;
    /**
     * The only message code mHandler acts on; any other what value is ignored.
     */
    private static final int UpdateUI = 999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_rtmptest_activity);

        // Each constructor builds its own AudioCenter and RtmpMediaData, so the three clients
        // share no audio state.
        playRtmpClient = new RtmpClient(this);
        playRtmpClient2 = new RtmpClient(this);
        publishRtmpClient = new RtmpClient(this);

        initView();

        // The no-argument Handler binds to the thread running onCreate, the main thread, so
        // handleMessage may touch tv_message even though sendRtmpMessage is called from worker and
        // network callback threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UpdateUI:
                        // The newest line goes first: if the view shows "a" and "b" arrives, the
                        // text becomes "b", a blank line, then "a".
                        String message = msg.obj.toString() + "\n\n" + tv_message.getText().toString();
                        tv_message.setText(message);
                        break;
                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // disConnect catches exceptions at each step, so this does not throw for a client that
        // never connected and whose NetStream is still null.
        publishRtmpClient.disConnect();
        playRtmpClient.disConnect();
        playRtmpClient2.disConnect();
        super.onDestroy();
    }

    private void initView() {
        serverEdt = (EditText) findViewById(R.id.editText1);
        myStreamEdt = (EditText) findViewById(R.id.editText2);
        toStreamEdt = (EditText) findViewById(R.id.editText3);
        toStreamEdt2 = (EditText) findViewById(R.id.editText33);
        btn_publish = (Button) findViewById(R.id.button1);
        btn_play1 = (Button) findViewById(R.id.button2);
        btn_play2 = (Button) findViewById(R.id.button3);
        btn_stop = (Button) findViewById(R.id.button4);
        btn_stop1 = (Button) findViewById(R.id.button5);
        btn_stop2 = (Button) findViewById(R.id.button6);
        btn_share = (Button) findViewById(R.id.button7);
        btn_end = (Button) findViewById(R.id.button8);
        btn_send = (Button) findViewById(R.id.button9);


        et_key = (EditText)findViewById(R.id.et_key);
        et_value = (EditText)findViewById(R.id.et_value);
        tv_message = (TextView)findViewById(R.id.tv_message);


        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read here on the UI thread and captured as finals before the
                // worker thread starts.
                final String server = serverEdt.getText().toString().trim();
                final String myStream = myStreamEdt.getText().toString().trim();
                // Each click starts a new thread against the same client, so a second click sets a
                // fresh listener and calls connect again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is set before connect so that a failure thrown inside
                        // connect, reported through onConnectFail, reaches it.
                        publishRtmpClient.setOnRtmpAudioListener(new RtmpClient.OnRtmpAudioListener() {
                            @Override
                            public void onStreamPublishStart(String code) {
                                sendRtmpMessage("publish : " + myStream + " stream == " + code);
                            }

                            @Override
                            public void onStreamPublishEnd(String code) {
                                sendRtmpMessage("publish : " + myStream + " stream == " + code);
                            }

                            @Override
                            public void onStreamPlayStart(String code) {
                                sendRtmpMessage("publish : " + myStream + " stream == " + code);
                            }

                            @Override
                            public void onStreamPlayEnd(String code) {
                                sendRtmpMessage("publish : " + myStream + " stream == " + code);
                            }

                            @Override
                            public void onDisConnectionByException(INetConnection source, String result, Object object) {
                                sendRtmpMessage("publish : " + myStream + " connect == " + result);
                            }

                            @Override
                            public void onConnectSuccess() {
                                // publish needs the NetStream that RtmpClient creates on
                                // Connect.Success just before this callback, and does nothing
                                // unless the connection reports connected.
                                publishRtmpClient.publish();
                                sendRtmpMessage("publish : " + myStream + " connect success");

                            }

                            @Override
                            public void onConnectFail() {
                                sendRtmpMessage("publish : " + myStream + " connect fail");

                            }

                            @Override
                            public void onConnectClosed(INetConnection source, String code, Object object) {
                                sendRtmpMessage("publish : " + myStream + " connect closed");

                            }
                        });
                        publishRtmpClient.connect(server, myStream);
                    }
                }).start();
            }
        });

        btn_play1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String server = serverEdt.getText().toString().trim();
                // Same flow as publishing, but for the first target-stream field and
                // playRtmpClient.
                final String toStream = toStreamEdt.getText().toString().trim();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playRtmpClient.setOnRtmpAudioListener(new RtmpClient.OnRtmpAudioListener() {
                            @Override
                            public void onStreamPublishStart(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPublishEnd(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPlayStart(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPlayEnd(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onDisConnectionByException(INetConnection source, String code, Object object) {
                                sendRtmpMessage("play : " + toStream + " connect : " + code);
                            }

                            @Override
                            public void onConnectSuccess() {
                                sendRtmpMessage("play : " + toStream + " connect success");
                                // play starts local Speex playback and then requests the stream
                                // into the client's media data sink; it is skipped while that
                                // client's AudioCenter reports playing, so a repeated success does
                                // not start a second playback.
                                playRtmpClient.play();
                            }

                            @Override
                            public void onConnectFail() {
                                sendRtmpMessage("play : " + toStream + " connect fail");

                            }

                            @Override
                            public void onConnectClosed(INetConnection source, String code, Object object) {
                                sendRtmpMessage("play : " + toStream + " connect close");
                            }
                        });
                        playRtmpClient.connect(server, toStream);
                    }
                }).start();
            }
        });

        btn_play2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String server = serverEdt.getText().toString().trim();
                // Identical to the first play button apart from toStreamEdt2 and playRtmpClient2,
                // so two remote streams can play side by side.
                final String toStream = toStreamEdt2.getText().toString().trim();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playRtmpClient2.setOnRtmpAudioListener(new RtmpClient.OnRtmpAudioListener() {
                            @Override
                            public void onStreamPublishStart(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPublishEnd(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPlayStart(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onStreamPlayEnd(String code) {
                                sendRtmpMessage("play : " + toStream + " stream : " + code);
                            }

                            @Override
                            public void onDisConnectionByException(INetConnection source, String code, Object object) {
                                sendRtmpMessage("play : " + toStream + " connect : " + code);
                            }

                            @Override
                            public void onConnectSuccess() {
                                sendRtmpMessage("play : " + toStream + " connect success");
                                playRtmpClient2.play();
                            }

                            @Override
                            public void onConnectFail() {
                                sendRtmpMessage("play : " + toStream + " connect fail");

                            }

                            @Override
                            public void onConnectClosed(INetConnection source, String code, Object object) {
                                sendRtmpMessage("play : " + toStream + " connect closed");
                            }
                        });
                        playRtmpClient2.connect(server, toStream);
                    }
                }).start();
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the publisher's audio, stream and connection; the client object stays and
                // the publish button can connect it again.
                publishRtmpClient.disConnect();
            }
        });

        btn_stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRtmpClient.disConnect();

            }
        });

        btn_stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRtmpClient2.disConnect();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a local Speex capture file on its own thread, independent of any RTMP
                // client.
                new Thread(new Runnable() {
                    // Narrow-band Speex matches the 8000 Hz mono output configured below.
                    private SpeexDecoder playDecoder = new SpeexDecoder(
                            FrequencyBand.NARROW_BAND);
                    @Override
                    public void run() {
                        // The track buffer is twice the platform minimum for 8 kHz mono 16-bit
                        // output.
                        int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2,
                                AudioTrack.MODE_STREAM);
                        audioTrack.play();
                        try {
                            // The file name is appended directly to the directory path returned by
                            // FileManager.
                            String path = FileManager.getExTmpDirPath() + "captured.ogg";
                            if (GenConstant.DEBUG)
                                Log.d(TAG, "path : " + path);
                            FileInputStream is = new FileInputStream(path);
                            // Input is read in chunks of at most 256 bytes, and each read hands
                            // the whole buffer to the decoder.
                            byte[] buffer = new byte[256];
                            int len = 0;
                            while ((len = is.read(buffer)) > 0) {

                                short[] ss = new short[len];
                                short[] data = playDecoder.decode(buffer);
                                // 160 samples per chunk are 20 ms of audio at 8000 Hz.
                                audioTrack.write(data, 0, 160);
                            }
                            is.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached after normal completion and after either caught exception,
                        // freeing the AudioTrack in both cases.
                        audioTrack.stop();
                        audioTrack.release();
                        playDecoder = null;
                    }
                }).start();
            }
        });
    }

    /**
     * Callable from any thread: wraps the text in an UpdateUI message for mHandler, which exists
     * once onCreate has finished.
     */
    private void sendRtmpMessage(String message) {
        Message msg = new Message();
        msg.what = UpdateUI;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

}
