/*
 * Stand-in for a native Speex decoder (outside code that no registry serves, and no pure-Java
 * Speex codec is served either), written from the app's calls. It decodes what the stand-in
 * encoder com.sinaapp.bashell.sayhi.Speex makes: one G.711 mu-law byte per 16-bit sample. The
 * output is at least one frame of the band long, padded with silence, as the callers write one
 * whole frame from it.
 */
package com.purplefrog.speexjni;

public class SpeexDecoder {

	private final FrequencyBand band;

	public SpeexDecoder(FrequencyBand band) {
		this.band = band == null ? FrequencyBand.NARROW_BAND : band;
	}

	/** Decodes one packet into 16-bit samples. */
	public short[] decode(byte[] data) {
		int n = data == null ? 0 : data.length;
		int frame = band.frameSize();
		int frames = Math.max(1, (n + frame - 1) / frame);
		short[] out = new short[frames * frame];
		for (int i = 0; i < n; i++) {
			out[i] = ulawToLinear(data[i]);
		}
		return out;
	}

	/** G.711 mu-law expansion of one byte. */
	static short ulawToLinear(byte code) {
		int u = ~code & 0xFF;
		int sign = u & 0x80;
		int exponent = (u >> 4) & 0x07;
		int mantissa = u & 0x0F;
		int magnitude = (((mantissa << 3) + 0x84) << exponent) - 0x84;
		return (short) (sign != 0 ? -magnitude : magnitude);
	}
}
