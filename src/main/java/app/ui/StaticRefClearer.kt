package app.ui

import androidx.compose.runtime.DisposableEffectResult

/** On dispose, clears a cached static callback if it still is [target]; [which] picks the cache. */
class StaticRefClearer(
    private val target: (Any?) -> Unit,
    private val which: Int
) : DisposableEffectResult {

    override fun dispose() {

        // A callback is cleared only if it still equals target, so one registered later stays in
        // place.
        when (which) {
            0 -> if (ActivityBridge.onStatusChanged == target) {
                ActivityBridge.onStatusChanged = null
            }

            else -> if (ActivityBridge.onOpenScreen == target) {
                ActivityBridge.onOpenScreen = null
            }
        }
    }
}
