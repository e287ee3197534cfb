package app.ui

import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Writes little-endian numbers and raw bytes into a growing byte buffer ([out]).
 */
class Matrix2(initialSize: Int) {
    val out: OutputStream = ByteArrayOutputStream(initialSize)

    fun writeShort(value: Int) {
        out.write(value and 0xFF)
        out.write((value shr 8) and 0xFF)
    }

    fun writeInt(value: Int) {
        out.write(value and 0xFF)
        out.write((value shr 8) and 0xFF)
        out.write((value shr 16) and 0xFF)
        out.write((value shr 24) and 0xFF)
    }

    fun writeBytes(bytes: ByteArray) {
        out.write(bytes)
    }
}
