/*
 * Stand-in for the RTMP client library's audio source base (outside code that no registry
 * serves): a subclass fires the audio packets it captures, and each listener (such as a
 * publishing NetStream) gets them. Written from the app's calls.
 */
package com.smaxe.uv.client.microphone;

import com.smaxe.uv.stream.MediaData;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractMicrophone {

	/** Receiver of captured audio. */
	public interface Listener {
		void onAudioData(MediaData data);
	}

	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public AbstractMicrophone() {
	}

	public void addListener(Listener listener) {
		if (listener != null) {
			listeners.addIfAbsent(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** Hands one captured packet to every listener. */
	protected void fireOnAudioData(MediaData data) {
		for (Listener listener : listeners) {
			listener.onAudioData(data);
		}
	}
}
