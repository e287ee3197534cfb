package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * The light the player's light button switches (PlayerLightLambda) and whose state it shows when the
 * controls come up (StationRestoreJob). The choice is saved under "player_light": a light's id, or
 * "all" for every Tapo plug and Home Assistant light (filterChores).
 */

/**
 * The light [saved] names among [lights] (PhoneItem, as PairedDevices.loadDevices lists them): "all"
 * while there is a light it covers, or the id of one of them. When it names none and there is
 * only one light, there is nothing to pick and that light is used. Otherwise null: the player asks.
 */
internal fun resolveSelection(saved: String, lights: List<*>): String? {
    val items = lights.filterIsInstance<PhoneItem>()
    if (saved == "all" && filterChores(saved, items).isNotEmpty()) return saved
    if (saved.isNotEmpty() && items.any { it.id == saved }) return saved
    return items.singleOrNull()?.id
}

/**
 * What the player's light button can be set to switch: "All the lights" (id "all") while it covers
 * more than one light, then each of [lights]. Saved choices are these ids (PinEntryHandler).
 */
internal fun lightChoices(lights: List<PhoneItem>): List<PhoneItem> {
    val all = if (filterChores("all", lights).size > 1) listOf(PhoneItem("all", "All the lights")) else emptyList()
    return all + lights
}

// The light job last started, and whether it switches (a press) or only reads (the controls
// coming up). One player plays at a time, so one job is kept.
private var lightJob: Job? = null
private var lightJobSwitches = false

/**
 * Starts SaveResultCoroutine for [choice] in [scope]: with [forceRestart] the lights are switched and
 * a problem is shown as a toast (a press of the light button), without it their state is only read
 * into [handler] (the controls coming up). Only one runs at a time: a read is not started while a
 * job runs, and a press replaces a running read but not a running switch, which is already on its
 * way to the lights.
 */
internal fun startOnce(
    handler: RemoteKeyHandler,
    scope: CoroutineScope,
    context: Context,
    prefs: Preferences,
    choice: String,
    forceRestart: Boolean,
) {
    val running = lightJob
    if (running != null && running.isActive) {
        if (!forceRestart || lightJobSwitches) return
        running.cancel()
    }
    lightJobSwitches = forceRestart
    lightJob = scope.launch { SaveResultCoroutine(handler, forceRestart, context, prefs, choice).save() }
}
