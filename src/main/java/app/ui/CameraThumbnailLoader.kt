package app.ui

import android.graphics.Bitmap

/** Grabs one snapshot off a camera and decodes it, small or full size. Never throws: a camera that
 *  won't answer right now just gets no picture. */
internal class CameraThumbnailLoader(
    private val camera: CameraConfig,
    private val small: Boolean,
) {
    suspend fun load(): Bitmap? {
        val body = runCatching {
            // Non-200 replies, bodies of 100 bytes or less and decode failures all give null.
            ControlyHub.fetchAuthenticated(6000, 8, camera.snapshotUrl, camera.user, camera.password, null)
                .takeIf { it.code == 200 && it.body.size > 100 }?.body
        }.getOrNull() ?: return null
        return runCatching { decodeExifAware(if (small) 640 else 1920, body) }.getOrNull()
    }
}
