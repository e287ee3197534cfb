package app.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * What a web page's effect undoes when it leaves: kind 1 unregisters [handler] as the phone's
 * pointer target, if it is still the one registered.
 */
class EffectDisposer(private val handler: Any?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            1 -> if (WebPageBridge.pointerTarget === handler) WebPageBridge.pointerTarget = null
        }
    }
}
