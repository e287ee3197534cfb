package app.ui

import java.io.BufferedInputStream
import java.io.FilterInputStream
import java.io.IOException

/**
 * Reads a guide while limiting its size, and rejects input that holds a NUL byte or an
 * `<!ENTITY` declaration.
 */
class GuideSizeLimitInputStream(stream: BufferedInputStream) : FilterInputStream(stream) {
  private val pattern = "<!ENTITY".toByteArray()
  private var seen = 0
  private var bytesRead = 0L

  private fun checkEntityByte(i: Int) {
    // A NUL byte means the input is not plain XML.
    if (i == 0) throw IOException("not a plain XML guide")
    val b = i.toByte()
    // seen counts the pattern bytes matched so far. A mismatch that equals "<" restarts at 1, so
    // "<<!ENTITY" is still caught.
    seen =
      when {
        b == pattern[seen] -> seen + 1
        b == pattern[0] -> 1
        else -> 0
      }
    if (seen == pattern.size) throw IOException("the guide defines its own shorthand")
  }

  override fun read(): Int =
    super.read().also { b ->
      if (b >= 0) {
        bytesRead++
        if (bytesRead > 250_000_000L) throw IOException("the guide is too big")
        checkEntityByte(b)
      }
    }

  override fun read(buffer: ByteArray, off: Int, len: Int): Int =
    super.read(buffer, off, len).also { n ->
      if (n > 0) {
        bytesRead += n
        // The limit is checked per chunk, so a single read can pass 250,000,000 bytes before the
        // stream throws.
        if (bytesRead > 250_000_000L) throw IOException("the guide is too big")
        for (j in off until off + n) {
          checkEntityByte(buffer[j].toInt() and 0xff)
        }
      }
    }
}
