package app.ui

/**
 * The mirror door's handshake frames: a 7-byte header, then a UTF-8 body. The last four header bytes
 * are the body length, big-endian; what the first three hold is not seen anywhere in the tree, so
 * they are read as they come and written as zeros.
 */
object Framing {

    /** Reads a 7-byte header; null when it is short or its length is out of the stream's range. */
    fun parseHeader(bytes: ByteArray): PacketHeader? {
        if (bytes.size < 7) return null
        var length = 0
        for (index in 0 until 4) length = (length shl 8) or (bytes[index + 3].toInt() and 0xff)
        // The same limit the stream's packets are held to.
        if (length !in 0..3000000) return null
        return PacketHeader(bytes[0].toInt() and 0xff, 0L, 0, length)
    }

    /** One frame holding [message]: the header, then the message as UTF-8. */
    fun encode(message: String): ByteArray {
        val body = message.toByteArray(Charsets.UTF_8)
        val frame = ByteArray(7 + body.size)
        for (index in 0 until 4) frame[3 + index] = (body.size ushr (24 - 8 * index)).toByte()
        System.arraycopy(body, 0, frame, 7, body.size)
        return frame
    }
}
