/*
 * Shows paired phones as cards that need two OK presses to remove, and switches Tapo plugs and
 * Home Assistant entities. The screen reloads its list from a PairedDeviceStore each time a
 * refresh counter changes; the counter is handed to a launched effect and to each card's click
 * action. Switchable devices get ids prefixed "tapo:" or "ha:" in loadDevices. applyToDevices
 * matches on those ids and uses the prefix to pick the API that is called.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.GuideParser2.optionCard

/**
 * The paired-devices screen, plus the switchable devices: Tapo plugs and Home Assistant entities.
 */
object PairedDevices {
    /**
     * Created on first access to PairedDevices and shared by every caller.
     */
    val cacheKey = PhoneSessions()

    @Composable
    fun PairedDevicesScreen() {
        val context = LocalContext.current
        val prefs = remember { Preferences(context.applicationContext) }
        val refresh = remember { mutableStateOf(0) }
        // The card whose device id equals this value shows the confirmation prompt instead of its
        // last-used date.
        val confirmingId = remember { mutableStateOf("") }

        // Reloaded whenever [refresh] changes.
        val devices = remember(refresh.value) { createDeviceList(prefs).loadDevices().sortedBy { it.id } }

        // Keyed on Unit, so the effect starts once on entering composition and is cancelled when
        // the screen leaves it.
        LaunchedEffect(Unit, PeriodicCounterRefresher(refresh))

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (device in devices) {
                // Day and short month in the UK locale, e.g. "5 Mar", whatever the phone's locale.
                val format: DateFormat = SimpleDateFormat("d MMM", Locale.UK)
                val last = format.format(Date(device.lastUsed))
                optionCard(
                    "Paired: ${device.name}",
                    if (confirmingId.value == device.id) "Press OK again to remove it" else "Last used $last. OK removes",
                    Modifier.width(620.dp),
                    onClick = { ActionLambda8(device, prefs, confirmingId, refresh, 15)() },
                )
            }
        }
    }

    /**
     * Preferences are read inside lambdas, so each read returns the value stored at the time the
     * store calls it.
     */
    fun createDeviceList(prefs: Preferences): PairedDeviceStore =
        PairedDeviceStore({ prefs.getStringOrEmpty("phones_tls") }, LightHandler(prefs, 4), { prefs.getStringOrEmpty("pin_hash") })

    /**
     * Switches the device [id], or every Tapo plug and Home Assistant light when [id] is "all".
     * Returns false when nothing matched; otherwise true plus the per-device errors joined with
     * spaces, or null when all succeeded.
     */
    fun applyToDevices(prefs: Preferences, id: String, on: Boolean, basis: Int?): Pair<Boolean, String?> {
        val config = prefs.getTapoConfig()
        val target = HaConfigStore.load(prefs)
        val all = loadDevices(prefs)

        val matching = if (id == "all") {
            // "all" selects every Tapo plug but only Home Assistant entities in the light domain;
            // other domains are switched only by their exact id.
            all.filter { it.id.startsWith("tapo:") || HaEntity.domain(it.id.removePrefix("ha:")) == "light" }
        } else {
            all.filter { it.id == id }
        }
        // false tells callers that no id matched, which is different from a switch that failed.
        if (matching.isEmpty()) return Pair(false, null)
        val failures = matching.mapNotNull { item ->
            try {
                if (item.id.startsWith("tapo:")) {
                    // first throws if the plug is not in this config; the general catch below
                    // turns that into a per-device error.
                    val account = config.devices.first { "tapo:" + it.id == item.id }
                    LightApi.setDevice(account.serverHost, config.email, config.password, on, basis)
                } else {
                    HomeAssistantApi.controlEntity(target, item.id.removePrefix("ha:"), on, basis)
                }
                null
            } catch (e: HaException) {
                item.name + ": " + e.message
            } catch (e: Exception) {
                item.name + ": " + LightApi.errorMessage(e)
            }
        }
        // Two failures give "Lamp: <error> Plug: <error>"; an empty list becomes null.
        return Pair(true, failures.joinToString(" ").ifEmpty { null })
    }

    /** Tapo plugs, then Home Assistant entities that have a domain and are not sensors. */
    fun loadDevices(prefs: Preferences): List<PhoneItem> {
        val config = prefs.getTapoConfig()
        val tapo = config.devices.map { PhoneItem("tapo:" + it.id, it.name) }
        val ha = HaConfigStore.load(prefs).picked
            .filter { HaEntity.domain(it.id) !in listOf(null, "sensor", "binary_sensor") }
            .map { PhoneItem("ha:" + it.id, it.name) }
        return tapo + ha
    }
}
