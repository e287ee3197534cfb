/*
 * Clears the weather state, then loops: fetches weather on the IO dispatcher for the configured
 * place and coordinates, and stores any non-null result. It runs until its coroutine is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PeriodicRefreshCoroutine(
    private val config: LauncherSettings,
    private val output: MutableState<Weather?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        output.value = null
        while (true) {
            // A null result leaves the last value in place.
            val weather = withContext(Dispatchers.IO) {
                WeatherFetchLambda(config.weatherPlace, config.weatherLatitude, config.weatherLongitude)(this)
            }
            if (weather != null) output.value = weather
            // 1,800,000 ms is 30 minutes between fetches.
            delay(1_800_000L)
        }
    }
}
