package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Waits a second, then adds one to [valueState] every second. */
internal class PollingUpdater(private val valueState: MutableState<Int>) {

  suspend fun run() {
    // The first increment comes one second after start.
    delay(1_000)
    while (true) {
      // Each tick adds one to the current value until the coroutine is cancelled.
      valueState.value = 1 + (valueState.value as Number).toInt()
      delay(1_000)
    }
  }
}
