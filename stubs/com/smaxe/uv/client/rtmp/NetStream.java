/*
 * Stand-in for the RTMP client library's media stream over a NetConnection (outside code that no
 * registry serves), written from the app's calls. Playing and publishing need a connected
 * NetConnection; since the stand-in's licence check keeps every connection from connecting, both
 * answer with a "NetStream.Failed" status event.
 */
package com.smaxe.uv.client.rtmp;

import com.smaxe.uv.client.microphone.AbstractMicrophone;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStream implements INetStream {

	public static final String FAILED = "NetStream.Failed";
	public static final String PLAY_START = "NetStream.Play.Start";
	public static final String PLAY_STOP = "NetStream.Play.Stop";
	public static final String PUBLISH_START = "NetStream.Publish.Start";
	public static final String UNPUBLISH_SUCCESS = "NetStream.Unpublish.Success";

	private final INetConnection connection;
	private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();
	private volatile boolean publishing;
	private volatile boolean playing;
	private String streamName;

	public NetStream(INetConnection connection) {
		this.connection = connection;
	}

	@Override
	public void addEventListener(IListener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	/**
	 * Plays the named stream into the given receiver of media data.
	 */
	public void play(Object receiver, String... args) {
		streamName = args != null && args.length > 0 ? args[0] : null;
		if (!connection.connected()) {
			fireStatus(FAILED, "Cannot play '" + streamName + "': the connection is not connected");
			return;
		}
		playing = true;
		fireStatus(PLAY_START, "Started playing " + streamName);
	}

	/**
	 * Would take the microphone's packets as the audio to publish; nothing is published without a
	 * connected connection, so they are not taken.
	 */
	public void attachAudio(AbstractMicrophone mic) {
	}

	/** Publishes the attached audio under the name, in the given mode ("live", "record"...). */
	public void publish(String name, String mode) {
		streamName = name;
		if (!connection.connected()) {
			fireStatus(FAILED, "Cannot publish '" + name + "': the connection is not connected");
			return;
		}
		publishing = true;
		fireStatus(PUBLISH_START, "Started publishing " + name + " (" + mode + ")");
	}

	@Override
	public void close() {
		if (publishing) {
			publishing = false;
			fireStatus(UNPUBLISH_SUCCESS, "Stopped publishing " + streamName);
		}
		if (playing) {
			playing = false;
			fireStatus(PLAY_STOP, "Stopped playing " + streamName);
		}
	}

	private void fireStatus(String code, String description) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("code", code);
		info.put("level", FAILED.equals(code) ? "error" : "status");
		info.put("description", description);
		for (IListener listener : listeners) {
			listener.onNetStatus(this, info);
		}
	}
}
