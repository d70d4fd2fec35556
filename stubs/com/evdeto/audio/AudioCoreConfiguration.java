/*
 * Stand-in for the Java face of a native audio encoder's settings (the native library is not
 * served), written from the app's calls: the encoder type.
 */
package com.evdeto.audio;

public class AudioCoreConfiguration {

	public enum EncoderType {
		AAC
	}

	private final EncoderType encoderType;

	public AudioCoreConfiguration(EncoderType encoderType) {
		this.encoderType = encoderType;
	}

	public EncoderType getEncoderType() {
		return encoderType;
	}
}
