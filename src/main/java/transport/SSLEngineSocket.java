package transport;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * Plain socket that runs TLS through an {@link SSLEngine}. The handshake runs at the end of
 * connect(); the streams then carry application bytes. The TLS overhead (handshake and record
 * framing) is added to the counter's total only, so the total stays the bytes on the wire while
 * the metered streams that wrap these streams add the application bytes.
 * 
 */
public final class SSLEngineSocket extends Socket {

	// Public ------------------------------------------------------------------

	/**
	 * Creates socket.
	 * 
	 * @param sslEngine
	 *            SSL engine, used in client mode
	 * @param trafficCounter
	 *            traffic counter; may be <code>null</code>
	 */
	public SSLEngineSocket(final SSLEngine sslEngine, final BandwidthCounter trafficCounter) {
		super();

		this.engine = sslEngine;
		this.trafficCounter = trafficCounter;
		try {
			engine.setUseClientMode(true);
		} catch (final IllegalArgumentException e) {
			// The engine has begun a handshake already: keep its mode
		}
		final int packetSize = engine.getSession().getPacketBufferSize();
		final int appSize = engine.getSession().getApplicationBufferSize();
		netIn = ByteBuffer.allocate(packetSize);
		netOut = ByteBuffer.allocate(packetSize);
		appIn = ByteBuffer.allocate(appSize);
		// appIn is kept in read mode: empty at start
		appIn.flip();
	}

	@Override
	public void connect(final SocketAddress endpoint, final int timeout)
	throws IOException {
		super.connect(endpoint, timeout);

		rawIn = super.getInputStream();
		rawOut = super.getOutputStream();
		handshake();
	}

	@Override
	public InputStream getInputStream()
	throws IOException {
		if (rawIn == null) {
			throw new IOException("Socket is not connected");
		}
		return sslInputStream;
	}

	@Override
	public OutputStream getOutputStream()
	throws IOException {
		if (rawOut == null) {
			throw new IOException("Socket is not connected");
		}
		return sslOutputStream;
	}

	@Override
	public synchronized void close()
	throws IOException {
		try {
			if (rawOut != null && !engine.isOutboundDone()) {
				// Sends close_notify
				engine.closeOutbound();
				synchronized (writeLock) {
					while (!engine.isOutboundDone()) {
						if (wrap(EMPTY) == 0 && netOut.position() == 0) {
							break;
						}
					}
				}
			}
		} catch (final IOException e) {
			// Closing anyway
		} finally {
			super.close();
		}
	}

	// Private -----------------------------------------------------------------

	private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

	// SSL engine
	private final SSLEngine engine;
	// Traffic counter for the TLS overhead
	private final BandwidthCounter trafficCounter;
	// Encrypted bytes read from the wire, in write mode
	private ByteBuffer netIn;
	// Encrypted bytes to send, in write mode
	private ByteBuffer netOut;
	// Decrypted bytes not yet handed out, in read mode
	private ByteBuffer appIn;
	// Plain socket streams
	private InputStream rawIn;
	private OutputStream rawOut;
	// Locks
	private final Object readLock = new Object();
	private final Object writeLock = new Object();

	/**
	 * Runs the TLS handshake to its end.
	 */
	private void handshake()
	throws IOException {
		engine.beginHandshake();
		SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
		while (status != SSLEngineResult.HandshakeStatus.FINISHED && status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
			switch (status) {
			case NEED_TASK:
				Runnable task;
				while ((task = engine.getDelegatedTask()) != null) {
					task.run();
				}
				break;
			case NEED_WRAP:
				synchronized (writeLock) {
					wrap(EMPTY);
				}
				break;
			case NEED_UNWRAP:
				synchronized (readLock) {
					if (!unwrapRecord()) {
						throw new EOFException("Connection closed during the TLS handshake");
					}
				}
				break;
			default:
				// Another unwrap of data already read
				synchronized (readLock) {
					unwrapBuffered();
				}
				break;
			}
			status = engine.getHandshakeStatus();
		}
	}

	/**
	 * Wraps application bytes and sends the record. Returns the number of application bytes
	 * consumed.
	 */
	private int wrap(final ByteBuffer source)
	throws IOException {
		netOut.clear();
		SSLEngineResult result = engine.wrap(source, netOut);
		while (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
			netOut = ByteBuffer.allocate(netOut.capacity() * 2);
			result = engine.wrap(source, netOut);
		}
		if (netOut.position() > 0) {
			rawOut.write(netOut.array(), 0, netOut.position());
			rawOut.flush();
		}
		countOverhead(false, result.bytesProduced() - result.bytesConsumed());
		runTasks(result);
		return result.bytesConsumed();
	}

	/**
	 * Unwraps what netIn holds without reading. Returns the engine's result.
	 */
	private SSLEngineResult unwrapBuffered()
	throws SSLException {
		appIn.compact();
		netIn.flip();
		SSLEngineResult result;
		try {
			result = engine.unwrap(netIn, appIn);
			while (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
				// Grows the application buffer and tries again
				final ByteBuffer bigger = ByteBuffer.allocate(appIn.capacity() + engine.getSession().getApplicationBufferSize());
				appIn.flip();
				bigger.put(appIn);
				appIn = bigger;
				result = engine.unwrap(netIn, appIn);
			}
		} finally {
			netIn.compact();
			appIn.flip();
		}
		countOverhead(true, result.bytesConsumed() - result.bytesProduced());
		runTasks(result);
		return result;
	}

	/**
	 * Unwraps one record, reading from the wire as long as the record is incomplete. Returns
	 * <code>false</code> at the end of the stream or when the peer closed TLS.
	 */
	private boolean unwrapRecord()
	throws IOException {
		while (true) {
			final SSLEngineResult result = unwrapBuffered();
			switch (result.getStatus()) {
			case CLOSED:
				return false;
			case BUFFER_UNDERFLOW:
				if (!netIn.hasRemaining()) {
					// A record larger than the buffer
					final ByteBuffer bigger = ByteBuffer.allocate(netIn.capacity() * 2);
					netIn.flip();
					bigger.put(netIn);
					netIn = bigger;
				}
				final int n = rawIn.read(netIn.array(), netIn.position(), netIn.remaining());
				if (n < 0) {
					return false;
				}
				netIn.position(netIn.position() + n);
				break;
			default:
				return true;
			}
		}
	}

	private void runTasks(final SSLEngineResult result) {
		if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
			Runnable task;
			while ((task = engine.getDelegatedTask()) != null) {
				task.run();
			}
		}
	}

	private void countOverhead(final boolean inbound, final long bytes) {
		if (trafficCounter != null && bytes > 0) {
			if (inbound) {
				trafficCounter.addReadBytes(bytes);
			} else {
				trafficCounter.addWrittenBytes(bytes);
			}
		}
	}

	// Streams -----------------------------------------------------------------

	private final InputStream sslInputStream = new InputStream() {

		@Override
		public int read()
		throws IOException {
			final byte[] one = new byte[1];
			final int n = read(one, 0, 1);
			return n <= 0 ? -1 : one[0] & 0xFF;
		}

		@Override
		public int read(final byte[] buffer, final int offset, final int length)
		throws IOException {
			if (length == 0) {
				return 0;
			}
			synchronized (readLock) {
				while (!appIn.hasRemaining()) {
					if (!unwrapRecord()) {
						return -1;
					}
				}
				final int n = Math.min(length, appIn.remaining());
				appIn.get(buffer, offset, n);
				return n;
			}
		}

		@Override
		public int available() {
			synchronized (readLock) {
				return appIn.remaining();
			}
		}

		@Override
		public void close()
		throws IOException {
			SSLEngineSocket.this.close();
		}
	};

	private final OutputStream sslOutputStream = new OutputStream() {

		@Override
		public void write(final int b)
		throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int length)
		throws IOException {
			synchronized (writeLock) {
				final ByteBuffer source = ByteBuffer.wrap(buffer, offset, length);
				while (source.hasRemaining()) {
					if (engine.isOutboundDone()) {
						throw new IOException("TLS connection is closed");
					}
					wrap(source);
				}
			}
		}

		@Override
		public void flush()
		throws IOException {
			rawOut.flush();
		}

		@Override
		public void close()
		throws IOException {
			SSLEngineSocket.this.close();
		}
	};
}
