package app.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// when an item is set, waits 15 seconds, then raises the flag and clears the item
class DelayedResetCoroutine(
    private val resultState: MutableState<VodItem?>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun load() {
        // With no item, returns at once and leaves the flag untouched.
        if (resultState.value == null) return
        // Cancelling during the wait leaves the item and the flag unchanged.
        delay(15000L)
        loadingState.value = true
        resultState.value = null
    }
}
