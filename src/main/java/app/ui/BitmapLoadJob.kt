/*
 * Loads a bitmap for key off the main thread and publishes it to imageState as an ImageBitmap for
 * Compose.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadJob(
    val key: String,
    val context: Context,
    val imageState: MutableState<ImageBitmap?>
) {
    suspend fun run() {
        // An empty key leaves the current image untouched; a null load result clears it.
        if (this.key.length <= 0) return
        val bitmap = withContext<Bitmap?>(Dispatchers.IO) {
            ControlyHub.load(context, key, 220)
        }
        this.imageState.value = if (bitmap != null) bitmap.asImageBitmap() else null
    }
}
