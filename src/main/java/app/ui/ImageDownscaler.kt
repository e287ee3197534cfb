/*
 * An ImageDecoder header callback that shrinks large images to fit the target box while keeping
 * their aspect ratio, and always asks for software-allocated bitmaps.
 */
package app.ui

import android.graphics.ImageDecoder

private class ImageDownscaler(
    private val targetWidth: Int,
    private val threshold: Float,
    private val targetHeight: Int
) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        val sourceWidth = info.size.width
        val sourceHeight = info.size.height
        // The tighter ratio wins: 4000x3000 into a 1000x1000 box gives min(0.25, 0.333) = 0.25, so
        // the image decodes at 1000x750.
        val scale = minOf(
            targetWidth.toFloat() / sourceWidth.toFloat(),
            targetHeight.toFloat() / sourceHeight.toFloat()
        )
        // Images already inside the box are never upscaled, and each side stays at least 1 pixel.
        if (scale < 1f) {
            val width = (sourceWidth * scale).toInt()
            val height = (sourceHeight * scale).toInt()
            decoder.setTargetSize(maxOf(1, width), maxOf(1, height))
        }
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        decoder.isMutableRequired = threshold > 0f
    }
}
