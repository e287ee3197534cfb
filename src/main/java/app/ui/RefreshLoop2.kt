/*
 * Fetches weather on the IO dispatcher in an endless loop and publishes each non-null result into
 * result, so a null fetch keeps the last value.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class RefreshLoop2(val settings: LauncherSettings, val result: MutableState<Weather?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // Place and coordinates are read from settings on every pass, so changes apply on the
            // next fetch.
            withContext(Dispatchers.IO) { WeatherFetchLambda(settings.weatherPlace, settings.weatherLatitude, settings.weatherLongitude)() }?.let { result.value = it }
            // 15 * 60 * 1000 = 900,000 ms between fetches.
            delay(15 * 60 * 1000L)
        }
    }
}
