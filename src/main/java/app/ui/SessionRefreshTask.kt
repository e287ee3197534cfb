package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the weather fetch for the stored place on the IO dispatcher and
// returns its result.
class SessionRefreshTask(private val settings: LauncherSettings) {
    /**
     * Place and coordinates are read from settings on each call, before switching to the IO
     * dispatcher.
     */
    suspend fun run() =
        withContext(
            Dispatchers.IO,
            WeatherFetchLambda(
                settings.weatherPlace,
                settings.weatherLatitude,
                settings.weatherLongitude,
            ),
        )
}
