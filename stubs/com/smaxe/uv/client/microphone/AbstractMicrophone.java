/*
 * Stand-in for the RTMP client library's audio source base (outside code that no registry
 * serves), written from the app's calls: a subclass fires the audio packets it captures. They
 * would go to a publishing NetStream, but the stand-in's connections never connect, so nothing
 * publishes and the packets go nowhere.
 */
package com.smaxe.uv.client.microphone;

import com.smaxe.uv.stream.MediaData;

public abstract class AbstractMicrophone {

	public AbstractMicrophone() {
	}

	/** Hands one captured packet on; nothing takes it here. */
	protected void fireOnAudioData(MediaData data) {
	}
}
