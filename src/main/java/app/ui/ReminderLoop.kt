package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * Checks the player every two seconds and starts or cancels the reminder depending on
 * how much of the current item is left.
 */
internal class ReminderLoop(
  private val enabled: Boolean,
  private val state: ExoPlayer,
  private val problem: (String) -> Unit,
  private val store: Preferences,
  private val current: MutableState<String?>,
  private val reminderOn: MutableState<Boolean>,
) {
  suspend fun run() {
    while (enabled && reminderOn.value) {
      if (current.value == null) {
        val dir = CinemaLights.load(store)
        val mode = state.currentPosition
        val schedule = state.duration
        val standby = state.isPlaying

        // For example, 5 minutes gives 300,000 ms, so an item must run over 6 minutes to qualify.
        val leadIn = dir.minutes * 60_000L
        // Only inside the window that ends leadIn before the end of the item.
        if (schedule > 60_000L + leadIn && mode >= 0L && mode < schedule - leadIn) {
          // Applies only while playing, with items, and not already active, so repeated ticks
          // don't reapply it.
          if (standby && !CinemaLights.state.running && dir.lights.isNotEmpty()) {
            CinemaLights.apply(store, dir) { message, _ -> problem(message) }
          }
        } else if (schedule > 0L) {
          // Skipped while the duration is still unknown or zero.
          CinemaLights.cancel()
        }
      } else {
        // A message is showing, so no reminder runs.
        CinemaLights.cancel()
      }
      // Stops only when Renderer.isEnabled turns false or the coroutine is cancelled.
      delay(2000)
    }
  }

}
