package app.ui

/** The 14-byte header of one mirror-stream packet: its type, timestamp, flags and payload length. */
data class PacketHeader(val type: Int, val timestamp: Long, val flags: Int, val length: Int)
