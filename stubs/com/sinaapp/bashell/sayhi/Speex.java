/*
 * Stand-in for a native Speex encoder binding (outside code that no registry serves, and no
 * pure-Java Speex codec is served either), written from the app's calls. It codes narrow-band
 * frames of 160 samples (20 ms at 8000 Hz) as G.711 mu-law, one byte per sample, which the
 * stand-in com.purplefrog.speexjni.SpeexDecoder decodes.
 */
package com.sinaapp.bashell.sayhi;

public class Speex {

	/** Samples in one frame: 20 ms at 8000 Hz. */
	public static final int FRAME_SIZE = 160;

	private boolean closed;

	public Speex() {
	}

	public int getFrameSize() {
		return FRAME_SIZE;
	}

	/**
	 * Encodes size samples of in, from offset, into out. Returns the number of bytes written:
	 * one per sample, at most out.length.
	 */
	public int encode(short[] in, int offset, byte[] out, int size) {
		if (closed) {
			throw new IllegalStateException("encoder is closed");
		}
		int n = Math.min(size, Math.min(in.length - offset, out.length));
		for (int i = 0; i < n; i++) {
			out[i] = linearToUlaw(in[offset + i]);
		}
		return Math.max(n, 0);
	}

	/** Decodes bytes made by encode() back into samples; returns the number of samples. */
	public int decode(byte[] in, short[] out, int size) {
		int n = Math.min(size, Math.min(in.length, out.length));
		for (int i = 0; i < n; i++) {
			int u = ~in[i] & 0xFF;
			int magnitude = ((((u & 0x0F) << 3) + 0x84) << ((u >> 4) & 0x07)) - 0x84;
			out[i] = (short) ((u & 0x80) != 0 ? -magnitude : magnitude);
		}
		return Math.max(n, 0);
	}

	public void close() {
		closed = true;
	}

	/** G.711 mu-law compression of one sample. */
	static byte linearToUlaw(short sample) {
		final int bias = 0x84;
		final int clip = 32635;
		int s = sample;
		int sign = (s >> 8) & 0x80;
		if (sign != 0) {
			s = -s;
		}
		if (s > clip) {
			s = clip;
		}
		s += bias;
		int exponent = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (s >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
