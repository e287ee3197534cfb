package app.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope

class FlagEffect(private val variant: Int, private val enabled: Boolean) : (Any) -> Any {
    override fun invoke(receiver: Any): Any =
        when (variant) {
            0 -> {
                // Variant 0 sets the shared store flag on entry; the empty onDispose leaves it set
                // afterwards.
                CameraSetupStore.enabled.value = enabled
                (receiver as DisposableEffectScope).onDispose {}
            }
            1 -> FlagEffectResult(enabled)
            else -> {
                (receiver as GraphicsLayerScope).alpha = if (!enabled) 0.8f else 1.0f
                Unit
            }
        }
}

/** The end of FlagEffect's effect (variant 1): when it leaves, the shared camera store flag is set to [enabled]. */
class FlagEffectResult(private val enabled: Boolean) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        CameraSetupStore.enabled.value = enabled
    }
}
