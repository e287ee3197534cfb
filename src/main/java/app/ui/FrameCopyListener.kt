package app.ui

import android.graphics.Bitmap
import android.view.PixelCopy
import java.io.ByteArrayOutputStream

/**
 * Ends a window screenshot (DispatchTask kind 4): on a successful copy the bitmap goes to [callback]
 * as a JPEG at quality 60, otherwise [callback] gets null. The bitmap is recycled either way.
 */
class FrameCopyListener(
    private val bitmap: Bitmap,
    private val callback: (ByteArray?) -> Unit,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
            callback(out.toByteArray())
        } else {
            callback(null)
        }
        bitmap.recycle()
    }
}
