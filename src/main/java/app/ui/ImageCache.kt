package app.ui

import android.graphics.Bitmap
import android.util.LruCache

/** Decoded logos and posters, keyed by path and size, kept to about 16 MB. */
object ImageCache {
    val cache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
}
