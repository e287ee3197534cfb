/*
 * Zero-argument callback on a RemoteKeyHandler: kind 0 sets its paused state to false, and every
 * other kind hides its controls.
 */
package app.ui

class FlagResetAction(
    val owner: RemoteKeyHandler,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val b = false
                (owner.paused as androidx.compose.runtime.MutableState<Boolean>).value = b
            }
            1 -> owner.setControlsVisible(false)
            else -> owner.setControlsVisible(false)
        }
    }
}
