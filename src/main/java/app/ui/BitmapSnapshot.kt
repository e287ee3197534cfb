/*
 * Holds a title, optional subtitle and thumbnail, stamped with the wall-clock creation time.
 */
package app.ui

import android.graphics.Bitmap

class BitmapSnapshot(
    val title: String,
    val subtitle: String?,
    val thumbnail: Bitmap?,
) {
    val timestamp: Long = System.currentTimeMillis()
}
