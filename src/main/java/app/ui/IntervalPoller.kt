package app.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay
import state.StateMath

private class IntervalPoller(private val intervalState: MutableState<Int>) {
    suspend fun poll() {
        while (true) {
            delay(2_000)
            StateMath.setAddedValue(intervalState.value as Number, 1, intervalState)
        }
    }
}
