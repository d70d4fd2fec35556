package transport;

/**
 * Traffic counter of a transport: two sums per direction, the total of all bytes and the
 * reported bytes, each with its own listener notifications.
 * 
 */
public interface TrafficCounter {

	// Public ------------------------------------------------------------------

	/**
	 * Returns total number of bytes read.
	 * 
	 * @return total bytes read
	 */
	public long getReadBytes();

	/**
	 * Returns total number of bytes written.
	 * 
	 * @return total bytes written
	 */
	public long getWrittenBytes();

	/**
	 * Returns reported number of bytes read.
	 * 
	 * @return reported bytes read
	 */
	public long getReadCount();

	/**
	 * Returns reported number of bytes written.
	 * 
	 * @return reported bytes written
	 */
	public long getWrittenCount();

	/**
	 * Sets listener; <code>null</code> drops the current one.
	 * 
	 * @param listener
	 *            traffic listener
	 */
	public void setListener(Listener listener);

	/**
	 * Sets the number of bytes between two notifications.
	 * 
	 * @param inbound
	 *            <code>true</code> for the read direction, <code>false</code> for the written one
	 * @param interval
	 *            interval in bytes
	 */
	public void setInterval(boolean inbound, long interval);

	// Nested classes ----------------------------------------------------------

	/**
	 * Traffic listener.
	 *
	 */
	public interface Listener {

		/**
		 * Called each time the total sum of a direction passes an interval.
		 * 
		 * @param inbound
		 *            direction
		 * @param totalBytes
		 *            total sum
		 */
		public void onTotalBytes(boolean inbound, long totalBytes);

		/**
		 * Called each time the reported sum of a direction passes an interval.
		 * 
		 * @param inbound
		 *            direction
		 * @param reportedBytes
		 *            reported sum
		 */
		public void onReportedBytes(boolean inbound, long reportedBytes);
	}
}
