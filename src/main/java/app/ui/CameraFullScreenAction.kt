package app.ui

import androidx.compose.runtime.MutableState

/**
 * The camera window's "Watch ... full screen" button (SetupItemLambda kind 0): puts [camera]'s id
 * in [fullScreen], the state of the camera shown over the whole screen, and closes the window by
 * clearing [window]. [kind] is 0, the one button that builds it.
 */
class CameraFullScreenAction(
    private val camera: CameraConfig,
    private val window: MutableState<*>,
    private val fullScreen: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The full-screen camera is set first, so the picture opens as the window goes.
        (fullScreen as MutableState<Any?>).value = camera.cameraId
        (window as MutableState<Any?>).value = null
    }
}
