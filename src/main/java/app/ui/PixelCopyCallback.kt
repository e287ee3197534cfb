/*
 * Completes a PixelCopy request. On success it compresses the copied bitmap to JPEG at quality 60
 * and passes the bytes to done; on any other result it passes null.
 */
package app.ui

import android.graphics.Bitmap
import android.view.PixelCopy

import java.io.ByteArrayOutputStream

class PixelCopyCallback(
    private val bitmap: Bitmap,
    private val done: (ByteArray?) -> Unit,
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)
            done(stream.toByteArray())
        } else {
            done(null)
        }
        // Recycled after either branch, so the bitmap must not be drawn or read once this callback
        // has run.
        bitmap.recycle()
    }
}
