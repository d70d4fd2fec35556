/*
 * Stand-in for a native Speex binding's band choice (outside code that no registry serves),
 * written from the app's calls. Each band has its Speex frame of 20 ms.
 */
package com.purplefrog.speexjni;

public enum FrequencyBand {
	NARROW_BAND(8000), WIDE_BAND(16000), ULTRA_WIDE_BAND(32000);

	public final int sampleRate;

	FrequencyBand(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** Samples in one 20 ms frame: 160 for narrow band. */
	public int frameSize() {
		return sampleRate / 50;
	}
}
