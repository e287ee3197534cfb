/*
 * Produce-state block: it loads a bitmap for path through ControlyHub.loadBitmap and publishes it
 * as an ImageBitmap. A null path, or a null bitmap from the loader, leaves the state null.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

internal class BitmapLoaderCoroutine(
    private val context: Context,
    private val path: String?,
) : suspend (ProduceStateScope<ImageBitmap?>) -> Unit {

    override suspend fun invoke(`$this$produceState`: ProduceStateScope<ImageBitmap?>) {
        if (path == null) {
            `$this$produceState`.value = null
            return
        }
        // The load runs in the caller's coroutine context, since no dispatcher is switched here.
        val bitmap: Bitmap? = ControlyHub.loadBitmap(context, path)
        `$this$produceState`.value = bitmap?.asImageBitmap()
    }
}
