/*
 * Fetches weather on the IO dispatcher every 15 minutes and publishes each non-null result. Place
 * and coordinates are read from owner on every pass, so changes apply at the next fetch.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class PeriodicFetchCoroutine(
    private val owner: LauncherSettings,
    private val result: MutableState<Weather?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val currentScope = owner
        while (true) {
            val fetched = withContext(
                Dispatchers.IO,
                WeatherFetchLambda(currentScope.weatherPlace, currentScope.weatherLatitude, currentScope.weatherLongitude),
            )
            // A null fetch keeps the previous weather shown instead of clearing it.
            if (fetched != null) result.value = fetched
            // 15 * 60 * 1000 = 900,000 ms.
            delay(15 * 60 * 1000L)
        }
    }
}
