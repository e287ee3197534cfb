package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

/*
 * What picking one of VoiceCommandBuilder's rows does. Each helper runs the tree's own logic for
 * the thing named (the same steps the screens and the dispatch lambdas take).
 */

/** Every item of a by-category map (channels, films) in one list; the same item may repeat. */
internal val <T> Map<String, List<T>>.items: List<T> get() = values.flatten()

/** Opens [section]: whatever was open inside the old screen is closed first. */
internal fun screenAction(
    section: HomeSection,
    currentScreen: MutableState<HomeSection>,
    liveTvEnabled: Boolean,
    onNavigate: (HomeSection) -> Unit,
    subScreen: MutableState<Any?>,
    screenArgument: MutableState<Any?>,
    screenFocus: MutableState<Any?>,
) {
    // Live TV that is switched off is not opened.
    if (section == HomeSection.LiveTv && !liveTvEnabled) return
    subScreen.value = null
    screenArgument.value = null
    screenFocus.value = null
    // The home opens it as its bar does (onNavigate): Settings, and a locked Ask AI, ask for the PIN first.
    onNavigate(section)
}

/** Opens the saved website in the web view. */
internal fun websiteAction(site: WebSite, webPage: MutableState<WebSite?>) {
    webPage.value = site
}

/** Plays the live channel (the Live TV player shows the playing channel). */
internal fun channelAction(channel: IptvChannel, playingChannel: MutableState<IptvChannel?>) {
    playingChannel.value = channel
}

/** Plays the film from its stream address, keyed "movie:<id>" as the watch history keys films. */
internal fun filmAction(film: IptvItem, mediaSource: ContentRepository, playingFilm: MutableState<VodItem?>) {
    val url = mediaSource.remote.movieStreamUrl(film)
    playingFilm.value = VodItem(film.name, url, "movie:" + film.id, poster = film.poster)
}

/** Presses a picked Home Assistant entity: scenes and scripts run, anything else is toggled. */
internal fun homeAssistantAction(entity: HaPick, home: HaConfig) {
    thread {
        // Any failure of the call is swallowed, as for the scene's light commands.
        runCatching {
            val state = HomeAssistantApi.mergeEntities(home.copy(picked = listOf(entity))).firstOrNull()?.state
            HomeAssistantApi.controlEntity(home, entity.id, state != "on", null)
        }
    }
}

/** Turns every light on or off: each Tapo device and each picked Home Assistant light. */
internal fun allLightsAction(on: Boolean, lightSource: TapoConfig, home: HaConfig) {
    if (lightSource.isComplete) {
        // One thread per device, so a slow device doesn't hold up the others.
        lightSource.devices.forEach { device ->
            thread { runCatching { LightApi.setDevice(device.serverHost, lightSource.email, lightSource.password, on, null) } }
        }
    }
    if (home.hasPicks) {
        home.picked.filter { HaEntity.domain(it.id) == "light" }.forEach { light ->
            thread { runCatching { HomeAssistantApi.controlEntity(home, light.id, on, null) } }
        }
    }
}

/** Switches one Tapo light: on when it is off, off when it is on. */
internal fun lightAction(device: DeviceEntry, lightSource: TapoConfig) {
    thread {
        runCatching {
            val isOn = LightApi.getDeviceInfo(device.serverHost, lightSource.email, lightSource.password).isOn
            LightApi.setDevice(device.serverHost, lightSource.email, lightSource.password, !isOn, null)
        }
    }
}

/** Runs the scene; a scene naming a home section opens it too, through [currentScreen] (the bar's opening). */
internal fun sceneAction(context: Context, scene: SceneInfo, currentScreen: (HomeSection) -> Unit) {
    SceneStore.applyScene(context, scene)
    // An unknown or empty section name leaves the current section unchanged.
    val section = HomeSection.entries.firstOrNull { it.name == scene.homeSection }
    if (section != null) {
        currentScreen(section)
    }
}

/** Turns the sleep timer off (0 means off). */
internal fun cancelSleepTimer() {
    SleepTimer.`sleepTimerMillis$delegate`.value = 0L
}

/** Sets the sleep timer to end [minutes] from now (an end time on the wall clock). */
internal fun setSleepTimer(minutes: Int) {
    SleepTimer.`sleepTimerMillis$delegate`.value = System.currentTimeMillis() + minutes * 60_000L
}

/** Stops the radio player. */
internal fun stopRadio() {
    RadioPlayer.stop()
}

/** Plays the radio station on the shared radio player. */
internal fun radioAction(context: Context, station: RadioStation) {
    DispatchTask(8, context, station).run()
}

/** Starts the game again, as the recently-played row does. */
internal fun launchItem(scope: CoroutineScope, context: Context, game: GamePlay) {
    scope.launch { InitCoroutine(context, game).run() }
}
