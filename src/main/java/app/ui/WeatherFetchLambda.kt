/*
 * Fetches a met.no compact forecast for one place and turns the cached body into a Weather through
 * WeatherUtils.buildForecast. All of this runs while holding the WeatherUtils monitor, so
 * concurrent calls use the caches one at a time. A fetch happens only when no backoff is pending
 * and the cached entry is missing or due. A 2xx response stores the new body, and a 304 extends
 * the old entry. Anything else sets a five-minute backoff.
 */
package app.ui

import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal class WeatherFetchLambda(name: String, lat: Double, lon: Double) : suspend (CoroutineScope) -> Weather? {
    private val place: String = name
    private val latitude: Double = lat
    private val longitude: Double = lon
     override suspend operator fun invoke(scope: CoroutineScope): Weather? {
        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        return synchronized(WeatherUtils) {
            val url = "https://api.met.no/weatherapi/locationforecast/2.0/compact" +
                String.format(Locale.US, "?lat=%.4f&lon=%.4f", latitude, longitude)
            val cached = WeatherUtils.forecastCache[url] as ChannelInfo?
            val backoffUntil = WeatherUtils.iconCache[url] as Long? ?: 0L
            if (backoffUntil <= now && (cached == null || now >= cached.updatedAt)) {
                val live = runCatching {
                    HttpFetcher(0, WeatherUtils)(url, "ScreenApp/0.2.1612849 https://screen-app.example", cached?.url ?: "") as WeatherResponse
                }.getOrNull()
                // The next refresh is the later of the response's expiry and 30 minutes from now,
                // so a short expiry never causes a fetch sooner than 30 minutes.
                val refreshAt = maxOf(live?.expires ?: 0L, now + 30 * 60_000L)
                val body = live?.body
                if (live != null && body != null && live.code in 200..299) {
                    WeatherUtils.forecastCache[url] = ChannelInfo().also { entry ->
                        entry.name = body
                        entry.url = live.lastModified
                        entry.updatedAt = refreshAt
                    }
                    WeatherUtils.iconCache.remove(url)
                } else if (live?.code == 304 && cached != null) {
                    cached.updatedAt = refreshAt
                    WeatherUtils.iconCache.remove(url)
                } else {
                    WeatherUtils.iconCache[url] = now + 5 * 60_000L
                }
            }
            (WeatherUtils.forecastCache[url] as ChannelInfo?)?.name?.let { runCatching { WeatherUtils.buildForecast(it, place, now, zone) }.getOrNull() }
        }
    }
}
