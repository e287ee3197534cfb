package app.ui

import com.hierynomus.smbj.share.File
import java.io.OutputStream

/** Writes one after another into an open share [file] from its start; closing it closes the file. */
class SmbFileOutputStream(private val file: File) : OutputStream() {
    private var position = 0L

    override fun write(b: Int) {
        write(byteArrayOf(b.toByte()), 0, 1)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        var done = 0
        while (done < len) {
            val n = file.write(b, position, off + done, len - done).toInt()
            position += n
            done += n
        }
    }

    override fun close() {
        file.close()
    }
}
