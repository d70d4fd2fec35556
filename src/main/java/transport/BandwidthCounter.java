package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bandwidth counter.
 * 
 */
public class BandwidthCounter implements TrafficCounter {

	// Public ------------------------------------------------------------------

	/**
	 * Input stream that adds read bytes to the read count only.
	 *
	 */
	public final class CountedInputStream extends InputStream {

		// Public --------------------------------------------------------------

		public CountedInputStream(final InputStream inputStream) {
			// Counted streams add only to the reported count, never to the total. The metered
			// streams below add to both.
			super();

			this.inputStream = inputStream;
		}

		@Override
		public int available()
		throws IOException {
			return inputStream.available();
		}

		@Override
		public void close()
		throws IOException {
			inputStream.close();
		}

		@Override
		public int read()
		throws IOException {
			final int r = inputStream.read();
			// Add data
			if (r >= 0) {
				addReadCount(1L);
			}
			return r;
		}

		@Override
		public int read(final byte[] buffer, final int offset, final int length)
		throws IOException {
			final int r = inputStream.read(buffer, offset, length);
			// Add data
			if (r > 0) {
				addReadCount(r);
			}
			return r;
		}

		@Override
		public long skip(final long n)
		throws IOException {
			final long r = inputStream.skip(n);
			// Add data
			addReadCount(r);
			return r;
		}

		// Private -------------------------------------------------------------

		// Input stream
		final private InputStream inputStream;
	}

	/**
	 * Output stream that adds written bytes to the written count only.
	 *
	 */
	public final class CountedOutputStream extends OutputStream {

		// Public --------------------------------------------------------------

		public CountedOutputStream(final OutputStream outputStream) {
			super();

			this.outputStream = outputStream;
		}

		@Override
		public void close()
		throws IOException {
			outputStream.close();
		}

		@Override
		public void flush()
		throws IOException {
			outputStream.flush();
		}

		@Override
		public void write(final int b)
		throws IOException {
			outputStream.write(b);
			// Add data
			addWrittenCount(1L);
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int length)
		throws IOException {
			// The count is added after this write returns, so a write that throws adds nothing.
			outputStream.write(buffer, offset, length);
			// Add data
			addWrittenCount(length);
		}

		// Private -------------------------------------------------------------

		// Metered outputStream
		final private OutputStream outputStream;
	}

	/**
	 * Counter of one traffic direction that notifies the listener each time an interval is passed.
	 *
	 */
	final class Counter {

		// Public --------------------------------------------------------------

		public Counter(final boolean inbound, final long interval) {
			// Keeps two independent sums per direction, totalBytes and reportedBytes, each with
			// its own threshold. Notifications go to the listener of the BandwidthCounter that
			// created this Counter.
			super();

			this.inbound = inbound;
			this.interval = interval;

			// The first notification comes when a sum reaches one interval.
			nextTotalReport = interval;
			nextReportedReport = interval;
		}

		public void addReported(final long count) {
			reportedBytes += count;
			// Call listener?
			if (reportedBytes >= nextReportedReport) {
				// There is at most one notification per call, and the threshold moves by one
				// interval only. Example with interval 131072: adding 300000 at once notifies and
				// sets the next threshold to 262144. The very next add of 1 then notifies again
				// and moves it to 393216.
				nextReportedReport += interval;
				listener.onReportedBytes(inbound, reportedBytes);
			}
		}

		public void addTotal(final long count) {
			totalBytes += count;
			// Call listener?
			if (totalBytes >= nextTotalReport) {
				// Same rule as addReported, applied to the total sum.
				nextTotalReport += interval;
				listener.onTotalBytes(inbound, totalBytes);
			}
		}

		// Private -------------------------------------------------------------

		// All bytes
		private long totalBytes;
		// Reported bytes
		private long reportedBytes;
		// Direction flag passed to the listener
		private final boolean inbound;
		// Notification interval in bytes
		private long interval;
		// When listener will be called next time
		private long nextTotalReport;
		private long nextReportedReport;
	}

	// Public ------------------------------------------------------------------

	/**
	 * Creates bandwidth counter with default intervals.
	 */
	public BandwidthCounter() {
		// 131072 bytes (128 KiB) per notification in each direction.
		this(131072, 131072);
	}

	/**
	 * Creates bandwidth counters.
	 * 
	 * @param inboundInterval
	 *            interval of inbound bytes to notify the listener
	 * @param outboundInterval
	 *            interval of outbound bytes to notify the listener
	 */
	public BandwidthCounter(final int inboundInterval, final int outboundInterval) {
		super();

		this.inbound = new Counter(true, inboundInterval);
		this.outbound = new Counter(false, outboundInterval);
	}

	/**
	 * Creates bandwidth counter sharing the counters of another one.
	 * 
	 * @param trafficCounter
	 *            traffic counter
	 */
	public BandwidthCounter(final BandwidthCounter trafficCounter) {
		// Shares the Counter objects, so sums and thresholds are common to both. Their
		// notifications still go to the listener of the counter that created them; setListener()
		// on this copy does not receive them.
		this.inbound = trafficCounter.inbound;
		this.outbound = trafficCounter.outbound;
	}

	@Override
	public long getReadBytes() {
		// The total sum, fed by the metered streams and addReadBytes().
		return inbound.totalBytes;
	}

	public void addReadBytes(final long count) {
		inbound.addTotal(count);
	}

	@Override
	public void setListener(final Listener trafficListener) {
		// Null becomes the no-op listener, so Counter never meets a null listener.
		this.listener = trafficListener == null ? NO_OP_LISTENER : trafficListener;
	}

	/**
	 * Changes the step only. The threshold already pending keeps its value until the next
	 * notification moves it.
	 */
	@Override
	public void setInterval(final boolean inbound, final long newInterval) {
		(inbound ? this.inbound : this.outbound).interval = newInterval;
	}

	@Override
	public long getWrittenBytes() {
		return outbound.totalBytes;
	}

	public void addWrittenBytes(final long count) {
		outbound.addTotal(count);
	}

	@Override
	final public long getReadCount() {
		// The reported sum, fed by both stream kinds and addReadCount(). TcpTransport uses it for
		// its deltas.
		return inbound.reportedBytes;
	}

	public void addReadCount(final long count) {
		inbound.addReported(count);
	}

	@Override
	final public long getWrittenCount() {
		return outbound.reportedBytes;
	}

	public void addWrittenCount(final long count) {
		outbound.addReported(count);
	}

	/**
	 * Only drops the listener; sums and thresholds stay as they are.
	 */
	public void reset() {
		setListener(null);
	}

	// Nested classes ----------------------------------------------------------

	final public class MeteredInputStream extends InputStream {

		// Public --------------------------------------------------------------

		public MeteredInputStream(final InputStream inputStream) {
			super();

			this.inputStream = inputStream;
		}

		@Override
		public int available()
		throws IOException {
			return inputStream.available();
		}

		@Override
		public void close()
		throws IOException {
			inputStream.close();
		}

		@Override
		public int read()
		throws IOException {
			final int r = inputStream.read();
			// Add data
			if (r >= 0) {
				addReadBytes(1L);
				// Metered streams add to both sums, counted streams only to the reported one.
				addReadCount(1L);
			}
			return r;
		}

		@Override
		public int read(final byte[] buffer, final int offset, final int length)
		throws IOException {
			final int r = inputStream.read(buffer, offset, length);
			// Add data
			if (r > 0) {
				addReadBytes(r);
				addReadCount(r);
			}
			return r;
		}

		@Override
		public long skip(final long n)
		throws IOException {
			final long r = inputStream.skip(n);
			// Add data
			addReadBytes(r);
			addReadCount(r);
			return r;
		}

		// Private -------------------------------------------------------------

		// Input stream
		final private InputStream inputStream;
	}

	public final class MeteredOutputStream extends OutputStream {

		// Public --------------------------------------------------------------

		public MeteredOutputStream(final OutputStream outputStream) {
			super();

			this.outputStream = outputStream;
		}

		@Override
		public void close()
		throws IOException {
			outputStream.close();
		}

		@Override
		public void flush()
		throws IOException {
			outputStream.flush();
		}

		@Override
		public void write(final int b)
		throws IOException {
			outputStream.write(b);
			// Add data
			addWrittenBytes(1L);
			addWrittenCount(1L);
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int length)
		throws IOException {
			outputStream.write(buffer, offset, length);
			// Add data
			addWrittenBytes(length);
			addWrittenCount(length);
		}

		// Private -------------------------------------------------------------

		// Transferred stream
		final private OutputStream outputStream;
	}

	// Private -----------------------------------------------------------------

	// No-op listener
	private static final Listener NO_OP_LISTENER = new NoOpListener();

	// Traffic counters
	private final Counter inbound;
	private final Counter outbound;

	// Listener
	private Listener listener = NO_OP_LISTENER;

	// Internal classes --------------------------------------------------------

	/**
	 * Listener that ignores all notifications.
	 *
	 */
	static class NoOpListener implements Listener {

		// Public --------------------------------------------------------------

		public NoOpListener() {
		}

		@Override
		public void onTotalBytes(final boolean inbound, final long totalBytes) {
			// Do nothing
		}

		@Override
		public void onReportedBytes(final boolean inbound, final long reportedBytes) {
			// Do nothing
		}
	}
}
