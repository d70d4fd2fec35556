package transport;

/**
 * Audio formats.
 *
 */
public final class AudioFormats {

	// Public ------------------------------------------------------------------

	// Sound formats
	public static final int SOUND_LINEAR_PCM_PLATFORM = 0x00;
	public static final int SOUND_ADPCM = 0x01;
	public static final int SOUND_MP3 = 0x02;
	public static final int SOUND_LINEAR_PCM_LE = 0x03;
	public static final int SOUND_NELLYMOSER_16K = 0x04;
	public static final int SOUND_NELLYMOSER_8K = 0x05;
	public static final int SOUND_NELLYMOSER = 0x06;
	public static final int SOUND_G711_A = 0x07;
	public static final int SOUND_G711_MU = 0x08;
	public static final int SOUND_AAC = 0x0a;
	public static final int SOUND_SPEEX = 0x0b;
	public static final int SOUND_MP3_8K = 0x0e;
	public static final int SOUND_DEVICE_SPECIFIC = 0x0f;
	// Sound rate indexes
	public static final int SOUND_RATE_5_5K = 0x00;
	public static final int SOUND_RATE_11K = 0x01;
	public static final int SOUND_RATE_22K = 0x02;
	public static final int SOUND_RATE_44K = 0x03;
	// Sample sizes
	public static final int SAMPLE_SIZE_8 = 0x00;
	public static final int SAMPLE_SIZE_16 = 0x01;
	// Channels
	public static final int CHANNELS_MONO = 0x00;
	public static final int CHANNELS_STEREO = 0x01;
	/**
	 * Default value for AAC header.
	 */
	public static final byte AAC_HEADER = (byte) AudioFormats.buildHeader(SOUND_AAC, SOUND_RATE_44K, SAMPLE_SIZE_16, CHANNELS_STEREO);
	/**
	 * Default value for Nellymoser 8 kHz header.
	 */
	public static final byte NELLYMOSER_8K_HEADER = (byte) AudioFormats.buildHeader(SOUND_NELLYMOSER_8K, SOUND_RATE_5_5K, SAMPLE_SIZE_16, CHANNELS_MONO);
	/**
	 * Default value for speex header.
	 */
	public static final byte SPEEX_HEADER = (byte) AudioFormats.buildHeader(SOUND_SPEEX, SOUND_RATE_11K, SAMPLE_SIZE_16, CHANNELS_MONO);
	// Sampling rates
	private static final int[] SAMPLE_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000 };

	/**
	 * Returns sound format identifier.
	 * 
	 * @param header
	 *            audio tag header
	 * @return sound format identifier
	 */
	public static int getSoundFormat(final int header) {
		// The top four bits of the header. The shift binds tighter than &, and the mask drops the
		// sign bits of a negative byte value.
		return header >> 4 & 0xf;
	}

	/**
	 * Calculates raw frame size. Needs the payload for AAC format.
	 * 
	 * @param header
	 *            audio tag header
	 * @param data
	 *            data
	 * @param offset
	 *            offset
	 * @return frame size, <code>-1</code> if format is not supported
	 */
	public static int getFrameSize(final int header, final byte[] data, final int offset) {
		switch (getSoundFormat(header)) {
		case SOUND_NELLYMOSER: {
			// A fixed 32 for Nellymoser, whatever the rate or channels.
			return 64 / 2;
		}
		case SOUND_MP3: {
			final int rateIndex = getRateIndex(header);
			// 1 for mono, 2 for stereo.
			final int channels = getChannels(header) + 1;
			switch (rateIndex) {
			case SOUND_RATE_5_5K: {
				// Uses a fixed 32000 bit rate, truncated by integer division; for mono, 144 *
				// 32000 / 5512 = 835.
				return 144 * 32000 * channels / 5512;
			}
			case SOUND_RATE_11K: {
				return 144 * 32000 * channels / 11025;
			}
			case SOUND_RATE_22K: {
				return 72 * 32000 * channels / 22050;
			}
			default: {
				// Rate index 3 (44 kHz): stereo gives 144 * 32000 * 2 / 44100 = 208.
				return 144 * 32000 * channels / 44100;
			}
			}
		}
		// Reads data[offset] and data[offset + 1], so two bytes must be present. Example: bytes
		// 0x12 0x10 give cfg 0x1210, rate index 4 (44100) and channel config 2, so 2 * 1024 * 1000
		// / 44100 = 46. Rate indexes 12 to 15 lie past the 12-entry table and throw
		// ArrayIndexOutOfBoundsException.
		case SOUND_AAC: {
			// AAC audio specific config
			final int cfg = (data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff) << 0;
			// Channel configuration
			final int channelConfig = cfg >> 3 & 0x07;
			// Sampling rate index
			final int sampleRateIndex = cfg >> 7 & 0x0f;
			return channelConfig * 1024 * 1000 / SAMPLE_RATES[sampleRateIndex];
		}
		case SOUND_SPEEX: {
			// A fixed 20 for Speex.
			return 20;
		}
		// -1 for every format not listed above.
		default:
			// Unsupported
			return -1;
		}
	}

	/**
	 * Returns frame rate index.
	 * 
	 * @param header
	 *            audio tag header
	 * @return rate index
	 */
	public static int getRateIndex(final int header) {
		// Bits 2 and 3 of the header.
		return header >> 2 & 0x03;
	}

	/**
	 * Returns sample size index.
	 * 
	 * @param header
	 *            audio tag header
	 * @return sample size index
	 */
	public static int getSampleSize(final int header) {
		// Bit 1 of the header.
		return header >> 1 & 0x01;
	}

	/**
	 * Returns channels flag.
	 * 
	 * @param header
	 *            audio tag header
	 * @return <code>0</code> for mono, <code>1</code> for stereo
	 */
	public static int getChannels(final int header) {
		// Bit 0 of the header.
		return header & 0x01;
	}

	/**
	 * Builds audio header.
	 * 
	 * @param soundFormat
	 *            sound format
	 * @param rateIndex
	 *            rate index
	 * @param sampleSize
	 *            sample size
	 * @param channels
	 *            number of channels
	 * @return audio header
	 */
	public static int buildHeader(final int soundFormat, final int rateIndex, final int sampleSize, final int channels) {
		// Packs format into bits 4-7, rate into bits 2-3, size into bit 1 and channels into bit 0.
		// Each part is masked first, so an out-of-range value cannot spill into its neighbour.
		// Example: AAC_HEADER = (10 << 4) + (3 << 2) + (1 << 1) + 1 = 175 (0xAF), stored as byte
		// -81.
		return ((soundFormat & 0x0f) << 4) + ((rateIndex & 0x03) << 2) + ((sampleSize & 0x01) << 1) + (channels & 0x01);
	}

	/**
	 * Checks if format is supported.
	 * 
	 * @param header
	 *            audio tag header
	 * @return <code>true</code> if audio format is supported
	 */
	public static boolean isSupported(final int header) {
		// This switch is separate from the one in getFrameSize; a format accepted here can still
		// get -1 there.
		switch (getSoundFormat(header)) {
		case SOUND_MP3:
		case SOUND_NELLYMOSER:
		case SOUND_NELLYMOSER_8K:
		case SOUND_NELLYMOSER_16K:
		case SOUND_AAC:
		case SOUND_SPEEX:
		case SOUND_MP3_8K: {
			return true;
		}
		default:
			return false;
		}
	}

	// Instance ----------------------------------------------------------------

	private AudioFormats() {
		// Holds only constants and static helpers; never instantiated.
		super();
	}

}
