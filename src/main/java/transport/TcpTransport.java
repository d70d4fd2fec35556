package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

/**
 * TCP transport.
 * 
 */
public final class TcpTransport extends BaseTransport implements Transport {

	// Public ------------------------------------------------------------------

	/**
	 * Creates transport connecting to the given host and port.
	 * 
	 * @param scheduledExecutorService
	 *            scheduler service
	 * @param parameters
	 *            transport parameters
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param trafficCounter
	 *            traffic counter
	 */
	public TcpTransport(final ScheduledExecutorService scheduledExecutorService, final Map<String, Object> parameters, final String host, final int port,
			final BandwidthCounter trafficCounter) {
		super(parameters, trafficCounter);

		this.scheduler = scheduledExecutorService;
		this.host = host;
		this.port = port;
	}

	/**
	 * Creates transport over an already connected socket.
	 * 
	 * @param scheduledExecutorService
	 *            scheduler service
	 * @param parameters
	 *            transport parameters
	 * @param socket
	 *            socket
	 * @param inputStream
	 *            input stream
	 */
	public TcpTransport(final ScheduledExecutorService scheduledExecutorService, final Map<String, Object> parameters, final Socket socket, final InputStream inputStream) {
		// Host and port come from the socket's local side, and a fresh counter is used. Because
		// socket is set right after, connect() skips opening a connection and only wraps the
		// streams.
		this(scheduledExecutorService, parameters, socket.getLocalAddress().getHostName(), socket.getLocalPort(), new BandwidthCounter());

		this.socket = socket;
		// Kept unwrapped; connect() wraps it for counting. If it is null, connect() uses the
		// socket's own stream.
		this.inputStream = inputStream;
	}

	/**
	 * Creates SSL transport.
	 * 
	 * @param scheduledExecutorService
	 *            I/O scheduler service
	 * @param parameters
	 *            transport parameters
	 * @param sslEngine
	 *            SSL engine
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param trafficCounter
	 *            traffic counter
	 */
	public TcpTransport(final ScheduledExecutorService scheduledExecutorService, final Map<String, Object> parameters, final SSLEngine sslEngine, final String host,
			final int port, final BandwidthCounter trafficCounter) {
		this(scheduledExecutorService, parameters, host, port, trafficCounter);

		// With an engine set, connect() builds an SSLEngineSocket, and the PROXY parameter is not
		// used.
		this.sslEngine = sslEngine;
	}

	/**
	 * Creates socket connection if needed and schedules the monitor task for the listener.
	 * 
	 * @param listener
	 *            transport listener; may be <code>null</code>
	 * @throws IOException
	 *             if connection fails
	 */
	@Override
	public void connect(final TransportListener listener)
	throws IOException {
		// A socket given to the constructor is taken as already connected.
		if (socket == null) {
			try {
				// The cast holds because every constructor takes a BandwidthCounter.
				socket = sslEngine == null ? new Socket(getProxy()) : new SSLEngineSocket(sslEngine, (BandwidthCounter) getTrafficCounter());
				// Prepare socket
				configureSocket(socket);
				// Trying to connect
				socket.connect(new InetSocketAddress(host, port));
			} catch (final Exception e) {
				if (socket != null) {
					try {
						socket.close();
					} catch (final IOException ignored) {
						// Do nothing
					}
					socket = null;
				}
				// Any failure, from socket creation, configuration or connect, surfaces as this
				// IOException, which carries only host and port.
				throw new IOException(TransportUtils.connectFailedMessage(host, port));
			}
		}
		// Inactivity timeout in seconds
		inactivityTimeout = getInactivityTimeout();
		// Wrapped streams;
		// traffic counter measures amount of traffic
		inputStream = wrapInputStream(inputStream == null ? socket.getInputStream() : inputStream);
		// Streams are wrapped here rather than in the constructors, so traffic is counted only
		// from connect() on.
		outputStream = wrapOutputStream(outputStream == null ? socket.getOutputStream() : outputStream);
		// Register listener and invoke on open
		if (listener != null) {
			// The monitor's constructor calls onOpen() right here, on the caller's thread, before
			// any poll is scheduled.
			listenerTask = new InactivityMonitor(listener);
		}
		// If have working task
		if (listenerTask != null) {
			// With an initial delay of 0 the first poll runs at once, then every IO_TIMEOUT
			// milliseconds. With no listener nothing polls, and close() acts immediately.
			scheduledTask = scheduler.scheduleAtFixedRate(listenerTask, 0, getIoTimeout(), TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Closes transport.
	 * 
	 * @param closeReason
	 *            text description
	 */
	@Override
	public void close(final String closeReason) {
		// Without a monitor task close immediately, otherwise let the task close
		if (listenerTask == null) {
			// Without a monitor, close at once. With one, only set the flag: the monitor closes
			// the streams on its next run, on the scheduler thread, and passes the reason to
			// onClose(). closing is volatile so that thread sees the flag.
			TransportUtils.closeQuietly(socket, inputStream, outputStream);
		} else {
			this.closeReason = closeReason;
			closing = true;
		}
	}

	@Override
	public OutputStream getOutputStream()
	throws IOException {
		return outputStream;
	}

	/**
	 * Returns remote host.
	 * 
	 * @return remote host name
	 */
	public final String getRemoteHost() {
		return socket.getInetAddress().getHostName();
	}

	public final int getRemotePort() {
		return socket.getPort();
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	// Package -----------------------------------------------------------------

	/**
	 * Polls the transport, notifies the listener and checks inactivity timeout.
	 *
	 */
	final class InactivityMonitor implements Runnable {

		// Public --------------------------------------------------------------

		/**
		 * Creates monitor task.
		 * 
		 * @param transportListener
		 *            transport listener
		 */
		public InactivityMonitor(final TransportListener transportListener) {
			super();

			this.listener = transportListener;
			// On open
			listener.onOpen();
		}

		@Override
		public void run() {
			if (closing) {
				// If have working task
				if (scheduledTask != null) {
					// Cancelling the fixed-rate future stops later runs; this run still completes
					// the close below.
					scheduledTask.cancel(true);
					scheduledTask = null;
				}
				TransportUtils.closeQuietly(socket, inputStream, outputStream);
				inputStream = null;
				outputStream = null;
				socket = null;
				scheduler = null;
				listener.onClose(closeReason);
			} else {
				int available = 0;
				try {
					// A failing available() counts as no data, so a broken stream shows up only
					// through the inactivity check.
					available = inputStream.available();
				} catch (final Exception e) {
					// Do nothing
				}
				final long timeNow = TransportUtils.now();
				if (available == 0) {
					if (inactivityTimeout > 0) {
						final long lastTime = Math.max(lastReadTime, lastWriteTime);
						// Not inactivity in case of changed system time
						if (timeNow < lastTime) {
							// The clock moved back. Clearing both times pauses the check until the
							// next read or write sets a time, since lastTime must be above zero.
							lastReadTime = 0L;
							lastWriteTime = 0L;
						} else if (lastTime > 0L && timeNow - lastTime > (inactivityCount + 1) * inactivityTimeout * 1000) {
							// No report is made before the first read or write. Each report raises
							// the threshold by one timeout, and activity never lowers
							// inactivityCount. Example with a 30 s timeout: the first report comes
							// after more than 30000 ms idle, the second after more than 60000 ms
							// since the last activity.
							listener.onInactivityTimeout(timeNow, ++inactivityCount, TransportUtils.inactivityMessage(inactivityTimeout));
						}
					}
				} else {
					// The listener reads from the metered stream. What it reads is counted and
					// reported just below as a delta.
					listener.onDataAvailable(timeNow, inputStream, available);
					// Bytes read
					final long receivedNew = getTrafficCounter().getReadCount();
					// The delta uses the reported read count, so it also includes bytes added
					// through any BandwidthCounter sharing the same inbound Counter.
					listener.onBytesReceived(timeNow, receivedNew - lastReceivedBytes);
					lastReceivedBytes = receivedNew;
					// Data was read
					lastReadTime = timeNow;
				}
				// Write ready
				listener.onWriteReady(timeNow, outputStream);
				// Sent amount
				final long sentNew = getTrafficCounter().getWrittenCount();
				// onWriteReady() runs on every poll; the delta of the reported written count then
				// tells how much was sent.
				final long sent = sentNew - lastSentBytes;
				listener.onBytesSent(timeNow, sent);
				lastSentBytes = sentNew;
				// Bytes written
				if (sent > 0L) {
					// Only bytes actually written count as activity for the timeout.
					lastWriteTime = timeNow;
				}
			}
		}

		// Private -------------------------------------------------------------

		// Listeners
		private final TransportListener listener;

		// Permanent counters
		private long lastReceivedBytes = 0L;
		private long lastSentBytes = 0L;
		// Inactivity timeout detection
		private long lastReadTime = 0L;
		private long lastWriteTime = 0L;
	}

	// Private -----------------------------------------------------------------

	// Server host
	private String host = null;
	// Server port
	private int port = 0;
	// Inactivity timeout in seconds;
	// -1 by default, i.e. disabled
	private int inactivityTimeout = -1;
	// SSL engine
	private SSLEngine sslEngine = null;
	// Socket
	private Socket socket = null;
	/**
	 * These hold the raw streams or null until connect(), the metered wrappers after it, and null
	 * again once the monitor has closed the transport.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	// Watchdog
	private Runnable listenerTask = null;
	// Scheduler executor
	private ScheduledExecutorService scheduler = null;
	// Scheduler task
	private ScheduledFuture<?> scheduledTask = null;
	// Inactivity timeout expired count
	private int inactivityCount = 0;
	// Need to close
	private volatile boolean closing = false;
	// Close reason
	private String closeReason = null;
}
