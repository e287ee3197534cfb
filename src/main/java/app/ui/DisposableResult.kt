package app.ui

import androidx.compose.runtime.DisposableEffectResult

/** Undoes the count MappingFunctions kind 26 adds to ThrottleState.requestCounter when its effect starts. */
class DisposableResult(private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        ThrottleState.requestCounter.decrementAndGet()
    }
}
