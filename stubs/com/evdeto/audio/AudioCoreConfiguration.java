/*
 * Stand-in for the Java face of a native audio encoder's settings (the native library is not
 * served), written from the app's calls: the encoder type and the PCM format it takes.
 */
package com.evdeto.audio;

public class AudioCoreConfiguration {

	public enum EncoderType {
		AAC
	}

	private final EncoderType encoderType;
	private int sampleRate = 8000;
	private int channels = 1;

	public AudioCoreConfiguration(EncoderType encoderType) {
		this.encoderType = encoderType;
	}

	public EncoderType getEncoderType() {
		return encoderType;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}
}
