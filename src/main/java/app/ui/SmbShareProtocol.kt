/*
 * Builds and parses binary RPC packets used to list a server's shares. buildRequest adds a 16-byte
 * header to each body: the bind request carries the two UUIDs, and the share-list request carries
 * the server name. parseShareResponse checks a reply's header and returns its body, which
 * parseShareList walks for entries and then its trailing status word. Reads are little-endian
 * through ByteBuffer; writes go through Matrix2 plus single raw bytes on its output stream.
 */
package app.ui

import java.io.ByteArrayOutputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object SmbShareProtocol {
    /**
     * Both UUIDs are converted once, when the object is first used.
     */
    val interfaceUuid = uuidToBytes("4b324fc8-1670-01d3-1278-5a47bf6ee188")
    val transferSyntaxUuid = uuidToBytes("8a885d04-1ceb-11c9-9fe8-08002b104860")

    /**
     * The body is built from Matrix2 writes interleaved with raw bytes, so its layout follows the
     * call order exactly. It is sent as packet type 11 with call id 1.
     */
    fun buildBindRequest(): ByteArray {
        val body = Matrix2(11)
        body.writeShort(4280)
        body.writeShort(4280)
        body.writeInt(0)
        // Single bytes are written to the same stream that Matrix2 fills, so they land between the
        // neighbouring Matrix2 writes.
        val out = body.out as ByteArrayOutputStream
        out.write(1)
        out.write(0)
        body.writeShort(0)
        body.writeShort(0)
        out.write(1)
        out.write(0)
        body.writeBytes(interfaceUuid)
        body.writeInt(3)
        body.writeBytes(transferSyntaxUuid)
        body.writeInt(2)
        return buildRequest(11, 1, out.toByteArray())
    }

    /**
     * Requires at least 24 bytes, first byte 5 and third byte 2. It returns the bytes from offset
     * 24 up to the length stated in the header, and whether bit 0x02 of the fourth byte is set.
     * Example: a stated length of 100 in a 120-byte answer returns 76 bytes and ignores the last
     * 20.
     */
    fun parseShareResponse(answer: ByteArray): Pair<ByteArray, Boolean> {
        require(answer.size >= 24 && answer[0].toInt() == 5 && answer[2].toInt() == 2) {
            "The computer didn't answer the question about its shares."
        }
        // readFragmentLength returns 0 only for inputs under 10 bytes, which the check above has
        // already excluded.
        val length = readFragmentLength(answer)
        require(24 <= length && length <= answer.size) {
            "The answer about the shares was cut short."
        }
        return Pair(
            answer.copyOfRange(24, length),
            answer[3].toInt() and 0x02 != 0
        )
    }

    /**
     * Reads the unsigned 16-bit little-endian value at offset 8. The 0xFFFF mask turns a negative
     * short into a value from 0 to 65535; for example, the bytes 0x10 and 0x80 give 32784.
     */
    fun readFragmentLength(answer: ByteArray): Int {
        if (answer.size < 10) {
            return 0
        }
        return ByteBuffer.wrap(answer)
            .order(ByteOrder.LITTLE_ENDIAN)
            .getShort(8)
            .toInt() and 0xFFFF
    }

    /**
     * Prefixes body with the bytes 5, 0, packetType and 3, then the int 16, the total length, a
     * zero short and callId. Example: a 40-byte body gets a length field of 56.
     */
    fun buildRequest(packetType: Int, callId: Int, body: ByteArray): ByteArray {
        val buffer = Matrix2(11)
        val out = buffer.out as ByteArrayOutputStream
        out.write(5)
        out.write(0)
        out.write(packetType)
        out.write(3)
        buffer.writeInt(16)
        // The total length must fit the 16-bit field that readFragmentLength reads back.
        buffer.writeShort(body.size + 16)
        buffer.writeShort(0)
        buffer.writeInt(callId)
        buffer.writeBytes(body)
        return out.toByteArray()
    }

    /**
     * The stub holds the server name, with two leading backslashes and a trailing NUL, preceded by
     * its counts, then padding and fixed ints. The body prefixes the stub with its length and a
     * short 15 and is sent as packet type 0 with call id 2. Example: server pc gives 5 characters
     * and 10 UTF-16LE bytes.
     */
    fun buildShareListRequest(server: String): ByteArray {
        val servername = "\\\\$server\u0000"
        val stub = Matrix2(11)
        stub.writeInt(131072)
        // The counts are in characters. Each UTF-16 unit encodes to two bytes in UTF-16LE, so they
        // match half the written byte length.
        stub.writeInt(servername.length)
        stub.writeInt(0)
        stub.writeInt(servername.length)
        stub.writeBytes(servername.toByteArray(Charsets.UTF_16LE))
        val stubOut = stub.out as ByteArrayOutputStream
        // Pad to a four-byte boundary.
        while (stubOut.size() % 4 != 0) {
            stubOut.write(0)
        }
        stub.writeInt(1)
        stub.writeInt(1)
        stub.writeInt(131076)
        stub.writeInt(0)
        stub.writeInt(0)
        stub.writeInt(-1)
        stub.writeInt(131080)
        stub.writeInt(0)

        val stubBytes = stubOut.toByteArray()
        val body = Matrix2(11)
        body.writeInt(stubBytes.size)
        body.writeShort(0)
        body.writeShort(15)
        body.writeBytes(stubBytes)
        return buildRequest(0, 2, (body.out as ByteArrayOutputStream).toByteArray())
    }

    /**
     * Skips two ints, then reads a referent id, an entry count, an array pointer and one more
     * skipped int. Next come count entries of three ints each (name reference, type, comment
     * reference), and then their strings in entry order. The status is checked last, and any read
     * past the end is rethrown as IllegalArgumentException.
     */
    fun parseShareList(buffer: ByteArray): List<ShareEntry> {
        val bytes = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
        try {
            bytes.getInt()
            bytes.getInt()
            val referentId = bytes.getInt()
            if (referentId == 0) {
                // checkResponseStatus reads the last four bytes, so the buffer must hold at least
                // four.
                require(buffer.size >= 4)
                checkResponseStatus(buffer)
                return emptyList()
            }

            val entryCount = bytes.getInt()
            val arrayPointer = bytes.getInt()
            if (arrayPointer == 0 || entryCount == 0) {
                require(buffer.size >= 4)
                checkResponseStatus(buffer)
                return emptyList()
            }

            bytes.getInt()
            val entrySize = 12
            // Each entry takes 12 bytes, so a negative count, or one larger than what remains, is
            // rejected before List allocates it. Example: 50 remaining bytes allow at most 4
            // entries.
            require(entryCount >= 0 && entryCount <= bytes.remaining() / entrySize) {
                "Too many shares in the answer."
            }
            val entries = List(entryCount) {
                Triple(
                    bytes.getInt(),
                    bytes.getInt(),
                    bytes.getInt()
                )
            }
            val shares = entries.map { (nameRef, type, commentRef) ->
                val name = if (nameRef != 0) readUnicodeString(bytes) else ""
                // Comment strings are read only to move past them and are then discarded.
                if (commentRef != 0) readUnicodeString(bytes)
                ShareEntry(name, type)
            }
            checkResponseStatus(buffer)
            return shares
        } catch (exception: BufferUnderflowException) {
            throw IllegalArgumentException("The answer about the shares was cut short.")
        }
    }

    /**
     * Skips forward to a four-byte boundary measured from the buffer start, ignores two ints, then
     * reads a count of UTF-16LE units and trims trailing NULs. Example: a count of 3 with units a,
     * b and NUL gives ab.
     */
    fun readUnicodeString(buffer: ByteBuffer): String {
        while (buffer.position() % 4 != 0) {
            buffer.get()
        }
        buffer.getInt()
        buffer.getInt()
        val actualCount = buffer.getInt()
        // A negative count, or one above the remaining bytes divided by two, is rejected, so the
        // get below cannot run past the end.
        require(actualCount in 0..(buffer.remaining() / 2)) {
            "A name in the answer was too long."
        }
        val bytes = ByteArray(actualCount * 2)
        buffer.get(bytes)
        return String(bytes, Charsets.UTF_16LE).trimEnd('\u0000')
    }

    /**
     * The status is the little-endian int in the last four bytes. Status 5 gets the access-denied
     * message, and any other non-zero value is reported with its number.
     */
    fun checkResponseStatus(buffer: ByteArray) {
        val status = ByteBuffer.wrap(buffer)
            .order(ByteOrder.LITTLE_ENDIAN)
            .getInt(buffer.size - 4)
        if (status != 0) {
            throw IllegalArgumentException(
                if (status == 5) {
                    "Access denied."
                } else {
                    "The computer wouldn't list its shares (error $status)."
                }
            )
        }
    }

    /**
     * Reads 32 hex digits into 16 bytes. Fewer digits, after the dashes are removed, or a non-hex
     * pair throws.
     */
    fun uuidToBytes(uuid: String): ByteArray {
        val hex = uuid.replace("-", "")
        val bytes = ByteArray(16) { index ->
            hex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
        }
        // The first three fields are stored little-endian.
        val reversed = byteArrayOf(
            bytes[3], bytes[2], bytes[1], bytes[0],
            bytes[5], bytes[4],
            bytes[7], bytes[6]
        )
        // Example: 00112233-4455-6677-8899-aabbccddeeff becomes 33 22 11 00 55 44 77 66 88 99 aa
        // bb cc dd ee ff.
        return reversed + bytes.copyOfRange(8, 16)
    }
}
