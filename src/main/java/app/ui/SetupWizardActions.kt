package app.ui

import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The button actions of the first-run wizard (SetupScreen).

/** Find: looks the typed town up; a blank town does nothing. */
fun searchTown(
    scope: CoroutineScope,
    town: MutableState<String>,
    status: MutableState<String?>,
    results: MutableState<List<PlaceResult>>,
) {
    if (town.value.isBlank()) return
    status.value = "Searching..."
    scope.launch(block = PlaceSearch2(town, results, status))
}

/** Picking a found place: it becomes the weather location, and the list and status are cleared. */
fun pickTown(
    onChange: (LauncherSettings) -> Unit,
    settings: LauncherSettings,
    place: PlaceResult,
    town: MutableState<String>,
    results: MutableState<List<PlaceResult>>,
    status: MutableState<String>,
) {
    onChange(settings.copy(weatherPlace = place.name, weatherLatitude = place.latitude, weatherLongitude = place.longitude))
    town.value = place.toAddressLine
    results.value = emptyList()
    status.value = ""
}

/** Saves the IPTV login (trimmed), then asks the server's player_api.php whether it answers. */
fun saveIptvLogin(
    prefs: Preferences,
    scope: CoroutineScope,
    server: MutableState<String>,
    user: MutableState<String>,
    password: MutableState<String>,
    status: MutableState<String>,
) {
    val config = IptvConfig(server.value.trim(), user.value.trim(), password.value.trim())
    prefs.setIptvCredentials(config)
    if (!config.isComplete) {
        status.value = "Saved. Fill in all three fields to use it."
        return
    }
    status.value = "Saved. Testing..."
    scope.launch {
        status.value = withContext(Dispatchers.IO) {
            try {
                val url = config.normalizedServerUrl() + "/player_api.php?username=" +
                    URLEncoder.encode(config.username, "UTF-8") + "&password=" + URLEncoder.encode(config.password, "UTF-8")
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                try {
                    if (conn.responseCode == 200) "Saved. The server answered." else "Saved, but the server replied ${conn.responseCode}."
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                "Saved, but the server can't be reached."
            }
        }
    }
}

/** Switches one of the Free TV channel lists on or off. */
fun toggleFreeTvList(prefs: Preferences, id: String, enabled: Boolean) {
    val config = FreeTvManager.loadConfig(prefs)
    FreeTvManager.saveConfig(prefs, config.copy(lists = if (enabled) config.lists - id else config.lists + id))
}

/** Shows or hides one streaming app. */
fun toggleFreeTvApp(prefs: Preferences, id: String, enabled: Boolean) {
    val config = FreeTvManager.loadConfig(prefs)
    FreeTvManager.saveConfig(prefs, config.copy(services = if (enabled) config.services - id else config.services + id))
}
