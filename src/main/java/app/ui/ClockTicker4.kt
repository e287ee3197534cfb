package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.util.Date

/** Sets [dateState] to the current time every 10 seconds. */
internal class ClockTicker4(private val dateState: MutableState<Date>) {

  suspend fun run() {
    while (true) {
      dateState.value = Date()
      // Runs until cancelled, so the shown time can lag by up to 10 seconds.
      delay(10_000L)
    }
  }
}
