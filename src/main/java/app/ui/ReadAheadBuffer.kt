package app.ui

import com.hierynomus.smbj.share.File

/**
 * Reads an open share [file] of [size] bytes at any offset, fetching a block at a time and serving
 * nearby reads from the block already fetched.
 */
class ReadAheadBuffer(private val file: File, val size: Long) {
    // The block size is not known from the tree; 256 KiB is this file's own choice.
    private val block = ByteArray(256 * 1024)
    private var blockStart = 0L
    private var blockLength = 0

    /** Copies up to [length] bytes from [position] into [buffer]; -1 at the end of the file. */
    @Synchronized
    fun read(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        if (position >= size) return -1
        if (position < blockStart || position >= blockStart + blockLength) {
            val n = file.read(block, position, 0, block.size)
            if (n <= 0) return -1
            blockStart = position
            blockLength = n
        }
        val at = (position - blockStart).toInt()
        val n = minOf(length, blockLength - at)
        System.arraycopy(block, at, buffer, offset, n)
        return n
    }

    fun close() {
        file.close()
    }
}
