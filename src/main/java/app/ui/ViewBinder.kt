package app.ui

import android.content.Context
import kotlin.jvm.internal.Lambda

/**
 * Layer 0 builds the view. Any other layer copies the picture size and rotation onto an existing
 * view and recomputes its transform.
 */
class ViewBinder(val decoder: MirrorDecoder, val layer: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (layer) {
        0 -> { val context = p1 as Context; VideoTextureView(context, decoder) }
        else -> { val view = p1 as VideoTextureView; val width = (decoder.width.value as Number).toInt(); val height = (decoder.height.value as Number).toInt(); val rotation = (decoder.rotation.value as Number).toInt(); view.videoWidth = width; view.videoHeight = height; view.videoRotation = rotation; view.updateTransform(); Unit }
    }
}
