package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Adds one to [counter] every 1.5 seconds, for as long as it runs.
 */
suspend fun PeriodicRefresher(counter: MutableState<Int>) {
  while (true) {
    // The delay comes first, so the first increment lands after 1.5 seconds.
    delay(1500)
    counter.value = counter.value + 1
  }
}
