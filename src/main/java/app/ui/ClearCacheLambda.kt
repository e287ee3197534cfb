/*
 * Runs one of four cache actions chosen by action: 0 forwards the set held in state as a list, and
 * only when it is non-empty. 1 to 3 hand onResult a CacheType and then put a confirmation message
 * in state. Any other value empties state before calling onResult with an empty string.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ClearCacheLambda(
    val onResult: (Any?) -> Any?,
    val state: MutableState<Any?>,
    val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val keep = state.value as Set<*>
                if (keep.isNotEmpty()) {
                    onResult(keep.toList())
                }
            }
            1 -> {
                onResult(CacheType.Catalog)
                state.value = "Cleared. They will be fetched again next time you open Live TV, Movies or Series."
            }
            2 -> {
                onResult(CacheType.Guide)
                state.value = "Cleared. The guide will be fetched again as you scroll through it."
            }

            3 -> {
                onResult(CacheType.Logos)
                state.value = "Cleared. Logos will be fetched again as they appear."
            }
            else -> {
                state.value = ""
                onResult("")
            }
        }
    }
}
