/*
 * Shows a MirrorDecoder's video. It hands the decoder a Surface when the texture appears and takes
 * it back when the texture goes, waking any waiters on the decoder's lock both times.
 * updateTransform fits the video into the view at its aspect ratio. Callers set videoWidth,
 * videoHeight and videoRotation, in quarter turns, first.
 */
package app.ui

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

class VideoTextureView(context: Context, private val picture: MirrorDecoder) : TextureView(context), TextureView.SurfaceTextureListener {
    var surface: Surface? = null
    var videoWidth = 0
    var videoHeight = 0
    var videoRotation = 0

    init {
        keepScreenOn = true
        surfaceTextureListener = this
    }

    fun updateTransform() {
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        if (viewW <= 0f || viewH <= 0f || videoWidth <= 0 || videoHeight <= 0) return
        val rotated = videoRotation % 2 == 1
        val contentW = if (rotated) videoHeight else videoWidth
        val contentH = if (rotated) videoWidth else videoHeight

        // Fits the (possibly rotated) video inside the view, keeping its aspect ratio: the smaller
        // of the two axis scales lets the whole picture show.
        val scale = minOf(viewW / contentW.toFloat(), viewH / contentH.toFloat())
        // Example: a 1920x1080 video with rotation 1 in a 1000x1000 view gives content 1080x1920
        // and scale min(0.926, 0.521) = 0.521. The drawn size is 1000x562.5, so the texture is
        // scaled to 1.0 by 0.5625 about the centre. Turning it 90 degrees then gives a 562.5x1000
        // picture.
        val drawnW = videoWidth * scale
        val drawnH = videoHeight * scale
        Matrix().apply {
            setScale(drawnW / viewW, drawnH / viewH, viewW / 2f, viewH / 2f)
            postRotate(90f * videoRotation, viewW / 2f, viewH / 2f)
            setTransform(this)
        }
        invalidate()
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        val created = Surface(st)
        surface = created
        picture.surface = created
        picture.surfaceReady = true
        synchronized(picture.lock) {
            (picture.lock as java.lang.Object).notifyAll()
        }
        updateTransform()
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        picture.surface = null
        synchronized(picture.lock) {
            (picture.lock as java.lang.Object).notifyAll()
        }
        // The decoder loses the surface and its waiters are woken before the release. Returning
        // true lets the TextureView release the SurfaceTexture itself.
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) = updateTransform()
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
}
