package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import java.io.File

/** A photo for the picture frame: the picture, a small dimmed copy for the background, and its "this day" label. */
data class ThisDayPair(val full: ImageBitmap, val dim: ImageBitmap, val label: String?)

/**
 * Decodes [file] no larger than it is shown: its longer side is sampled down by powers of two
 * until it is at most 1920 px times [scale] (at least a quarter of it). Null when the file is not a
 * picture.
 */
fun decodeScaledBitmap(file: File, scale: Float): Bitmap? {
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    val limit = (1920 * scale.coerceIn(0.25f, 1f)).toInt()
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= limit) sample *= 2
    val options = BitmapFactory.Options()
    options.inSampleSize = sample
    return BitmapFactory.decodeFile(file.path, options)
}
