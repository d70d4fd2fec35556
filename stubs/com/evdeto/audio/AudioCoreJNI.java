/*
 * Stand-in for the Java face of a native AAC encoder (the native library is not served, and no
 * pure-Java AAC encoder is served either), written from the app's calls. It lets recording run:
 * it takes 16-bit PCM and hands it on unchanged, so the recorder's output file holds the PCM
 * that was recorded (8000 Hz mono, little-endian) instead of AAC frames. It refuses to encode
 * before initialize() or after close().
 */
package com.evdeto.audio;

public class AudioCoreJNI {

	private static AudioCoreJNI instance;

	private boolean initialized;

	private AudioCoreJNI() {
	}

	public static synchronized AudioCoreJNI getInstance() {
		if (instance == null) {
			instance = new AudioCoreJNI();
		}
		return instance;
	}

	/** Starts an encoding session; only AAC is known. */
	public synchronized void initialize(AudioCoreConfiguration config) {
		initialized = config != null && config.getEncoderType() == AudioCoreConfiguration.EncoderType.AAC;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	/** Bytes of output that encoding the given number of input samples can give. */
	public int getOutputBufferSize(int inputSamples) {
		return Math.max(inputSamples, 0) * 2;
	}

	/**
	 * Encodes length bytes of PCM from input at offset into output. Returns the number of bytes
	 * written to output; 0 for no input (such as a negative read result).
	 */
	public synchronized int encode(byte[] input, int offset, int length, byte[] output) {
		if (!initialized) {
			throw new IllegalStateException("encoder not initialized");
		}
		if (length <= 0) {
			return 0;
		}
		// Whole samples only
		int n = Math.min(length, Math.min(input.length - offset, output.length)) & ~1;
		System.arraycopy(input, offset, output, 0, n);
		return n;
	}

	/** The output still held by the encoder, or null; this encoder holds none back. */
	public synchronized byte[] flush() {
		return null;
	}

	public synchronized void close() {
		initialized = false;
	}
}
