package transport;

/**
 * State of one RTMP chunk stream in one direction. Packet declares a field of this type for each
 * direction, but nothing fills or reads them, so the class has no members.
 */
public final class ChunkStreamInfo {
}
