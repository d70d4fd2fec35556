package com.evdeto.user.teacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.lesson.TeachingAssisActivity;
import com.zenvitor.library.communication.RemoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The teacher records a video class, ends it, and the recording is uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeacherRecordClassJobsTest extends TeacherCentreTestCase {

	@Test
	public void recordedClassIsUploaded() throws Exception {
		// the device is on WiFi, where the app uploads recordings at once
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) ctx.getSystemService(android.content.Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		org.robolectric.Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName("10.0.0.1"));
		org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
		com.zenvitor.library.util.HardWare.getInstance(ctx).checkNetworkStatus(ctx);
		// the microphone gives silence at its real pace (8000 16-bit samples a second), not as fast as it is read
		org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(Math.max(1, size / 16));
				} catch (InterruptedException e) {
					return 0;
				}
				java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
				return size;
			}
		});
		loginAs(3);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ctid", 1);
		map.put("islive", "0");
		map.put("intro", "Recorded: circles");
		map.put("ops", "2");
		final String clid = JSONObject.parseObject(RemoteServer.putClassAdd(RuntimeEnvironment.getApplication(), map)).getString("clid");

		// as the class edit screen's "record now" leaves it: the teaching aids, then on to the lesson
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingAssisActivity.class);
		intent.putExtra("clid", clid);
		intent.putExtra("ops", 3);
		TeachingAssisActivity aids = Robolectric.buildActivity(TeachingAssisActivity.class, intent).setup().get();
		tap(aids.findViewById(R.id.title_rightOperation));
		final LessonViewPagerActivity lesson = next(aids, LessonViewPagerActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Button start = (Button) lesson.findViewById(R.id.btn_start);
				return start != null && start.isEnabled() && lesson.getString(R.string.start_lesson).equals(start.getText().toString());
			}
		});
		snap(lesson, "recording not yet started");
		// a call that rings and ends before the start leaves the recording unstarted
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) lesson.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		for (int state : new int[] { android.telephony.TelephonyManager.CALL_STATE_RINGING, android.telephony.TelephonyManager.CALL_STATE_IDLE }) {
			org.robolectric.Shadows.shadowOf(phone).setCallState(state);
			ctx.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			ShadowLooper.idleMainLooper();
		}
		assertEquals(android.view.View.GONE, lesson.findViewById(R.id.btn_pause).getVisibility());
		tap(lesson.findViewById(R.id.btn_start));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Button start = (Button) lesson.findViewById(R.id.btn_start);
				return start.isEnabled() && lesson.getString(R.string.stop_lesson).equals(start.getText().toString());
			}
		});
		com.evdeto.lesson.LessonJobsTest.draw(lesson.findViewById(R.id.bv_slate)); // recorded with the voice
		snap(lesson, "recording, drawn on the board");
		tap(lesson.findViewById(R.id.btn_start));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lesson.isFinishing();
			}
		});
		// the recording (its blackboard events and audio) reached the server with the class
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("classUpload");
			}
		});
		JSONObject cls = JSONObject.parseObject(RemoteServer.getClassInfo(RuntimeEnvironment.getApplication(), clid));
		assertEquals(clid, cls.getString("clid"));
		assertEquals(true, cls.optString("audio").length() > 0 && cls.optString("vector").length() > 0);
	}
}
