package app.ui

import android.content.Context
import kotlin.jvm.internal.Lambda

/**
 * Layer 0 builds the view. Any other layer copies the frame counters onto an existing view and
 * recomputes its transform.
 */
class ViewBinder(val decoder: MirrorDecoder, val layer: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (layer) {
        0 -> { val context = p1 as Context; VideoTextureView(context, decoder) }
        else -> { val view = p1 as VideoTextureView; val queued = (decoder.queuedFrames.value as Number).toInt(); val dropped = (decoder.droppedFrames.value as Number).toInt(); val decoded = (decoder.decodedFrames.value as Number).toInt(); view.queuedFrames = queued; view.droppedFrames = dropped; view.decodedFrames = decoded; view.updateTransform(); Unit }
    }
}
