/*
 * Turns one button press, chosen by actionId, into a settings change or a dimming request and
 * publishes the outcome to the shared MutableState that the UI reads. Id 0 flips the cloud
 * config's auto flag, ids 1 and 2 step the CinemaChoice level or minutes to the next option and
 * save it, and any other id starts a dim. Ids 1 and 2 require the state to already hold a
 * CinemaChoice.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState

internal class LightsActionHandler(
    private val viewModel: Preferences,
    private val stateHolder: MutableState<Any?>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                val newConfig = viewModel.getCloudConfig().copy(auto = !viewModel.getCloudConfig().auto)
                viewModel.setCloudConfig(newConfig)
                // Publishes the config read back after saving it, not newConfig itself.
                stateHolder.value = viewModel.getCloudConfig()
            }
            1 -> {
                val current = stateHolder.value as CinemaChoice
                // Steps to the next option and wraps: from the last option it returns to index 0.
                // A level not in the list gives indexOf -1, so it also lands on index 0.
                val nextLevel = CinemaChoice.LEVEL_OPTIONS[(CinemaChoice.LEVEL_OPTIONS.indexOf(current.level) + 1) % CinemaChoice.LEVEL_OPTIONS.size]
                val newChoice = current.copy(level = nextLevel)
                stateHolder.value = newChoice
                CinemaLights.save(viewModel, newChoice)
            }
            2 -> {
                val current = stateHolder.value as CinemaChoice
                val nextMinutes = CinemaChoice.MINUTE_OPTIONS[(CinemaChoice.MINUTE_OPTIONS.indexOf(current.minutes) + 1) % CinemaChoice.MINUTE_OPTIONS.size]
                val newChoice = current.copy(minutes = nextMinutes)
                stateHolder.value = newChoice
                CinemaLights.save(viewModel, newChoice)
            }
            else -> {
                stateHolder.value = "Asking the lights..."
                // "Dims for 6 seconds": what this press brings down comes back 6 s later (not a film's dimming).
                if (!CinemaLights.state.running) Handler(Looper.getMainLooper()).postDelayed({ CinemaLights.cancel() }, 6000)
                CinemaLights.dim(viewModel) { StateSetterLambda(stateHolder, 20)(it) }
            }
        }
    }
}
