package app.ui

import java.util.Locale

/** The health check's probe of the weather service, asked for the saved place. */
object QuoteSupplier {
    fun probe(settings: LauncherSettings): String =
        HealthReport.probeUrl("https://api.met.no/weatherapi/locationforecast/2.0/compact" +
            String.format(Locale.US, "?lat=%.4f&lon=%.4f", settings.weatherLatitude, settings.weatherLongitude))
}
