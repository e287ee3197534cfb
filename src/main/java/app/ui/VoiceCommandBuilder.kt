/*
 * Turns a spoken phrase into at most eight commands, each a SearchMatch with an icon, a title, a
 * category and an action closure. VoiceCommandBuilder is itself a function from String to
 * List<SearchMatch>: its constructor takes the data sources, permission checks and shared
 * MutableState holders, and invoke checks the phrase against them in a fixed order. Named things
 * such as screens, apps, sites, channels, films, entities, lights, scenes, stations and games are
 * ranked by rankMatches. Fixed intents such as volume, the sleep timer and stopping the radio are
 * found by substring checks on the lowercased phrase. Nothing happens until a match's action is
 * run, which then writes to the shared state or calls a helper action.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.ui.VoiceCommands.rankMatches

class VoiceCommandBuilder(
    private val apps: List<AppEntry>,
    private val websites: List<WebSite>,
    private val featureFlags: IptvConfig,
    private val mediaSource: ContentRepository,
    private val lightSource: TapoConfig,
    private val homeAssistant: HaConfig,
    private val tvState: Profile?,
    private val context: Context,
    private val isScreenEnabled: (HomeSection) -> Boolean,
    private val settings: LauncherSettings,
    private val currentScreen: MutableState<HomeSection>,
    private val liveTvEnabled: Boolean,
    private val onNavigate: (HomeSection) -> Unit,
    private val subScreen: MutableState<Any?>,
    private val screenArgument: MutableState<Any?>,
    private val screenFocus: MutableState<Any?>,
    private val onLaunchApp: (AppEntry) -> Unit,
    private val webPage: MutableState<WebSite?>,
    private val playingChannel: MutableState<IptvChannel?>,
    private val playingFilm: MutableState<VodItem?>,
    private val showLights: MutableState<Boolean>,
    private val showNotifications: MutableState<Boolean>,
    private val scope: CoroutineScope
) : (String) -> List<SearchMatch> {
    /**
     * Builds a new list on every call. The order of the blocks below sets priority, because only
     * the first eight entries are returned.
     */
    override fun invoke(spoken: String): List<SearchMatch> {
        val commands = mutableListOf<SearchMatch>()
        // Keyword checks use this lowercased copy, while rankMatches is given the phrase as
        // spoken.
        val lower = spoken.lowercase()
        // Several phrases point at the same section, for example "live tv", "television" and "tv
        // guide" all point to LiveTv. Sections whose enum name is in hiddenTabs are dropped before
        // ranking.
        val screens = listOf(
            "home" to HomeSection.Home, "apps" to HomeSection.Apps,
            "cameras" to HomeSection.Cameras, "live tv" to HomeSection.LiveTv,
            "television" to HomeSection.LiveTv, "tv guide" to HomeSection.LiveTv,
            "web" to HomeSection.Web, "browser" to HomeSection.Web,
            "ask" to HomeSection.Ask, "inputs" to HomeSection.Inputs,
            "network" to HomeSection.Files, "files" to HomeSection.Files,
            "settings" to HomeSection.Settings
        ).filter { it.second.name !in settings.hiddenTabs }
        // rankMatches yields sections rather than phrases, so distinct() stops "television guide"
        // from offering LiveTv twice.
        commands += rankMatches(spoken, screens, 2).distinct().map { section ->
            val name = section.label.substringBefore("\uFE0F").ifBlank { "Settings" }
            SearchMatch(
                "\uD83E\uDDED", "Go to $name", "Screen",
                action = {
                    screenAction(section, currentScreen, liveTvEnabled, onNavigate, subScreen, screenArgument, screenFocus)
                }
            )
        }
        commands += rankMatches(spoken, apps.map { it.label to it }, 4).map { app ->
            SearchMatch(
                "\uD83D\uDCF1", app.label, "App",
                action = { onLaunchApp(app) }
            )
        }
        commands += rankMatches(spoken, websites.map { it.title to it }, 2).map { site ->
            SearchMatch(
                "\uD83C\uDF10", site.title, "Website",
                action = { websiteAction(site, webPage) }
            )
        }
        // Channels and films are only offered when the IPTV config reports isComplete.
        if (featureFlags.isComplete) {
            val channels = mediaSource.channels.items
                .distinctBy { it.id }
            commands += rankMatches(spoken, channels.map { it.name to it }, 4).map { channel ->
                SearchMatch(
                    "\uD83D\uDCE1", channel.name, "Channel",
                    action = { channelAction(channel, playingChannel) }
                )
            }

            val films = mediaSource.movies.items
                .distinctBy { it.id }
            commands += rankMatches(spoken, films.map { it.name to it }, 3).map { film ->
                SearchMatch(
                    "\uD83C\uDFAC", film.name, "Film",
                    action = { filmAction(film, mediaSource, playingFilm) }
                )
            }
        }
        val home = homeAssistant
        // Either a complete Tapo config or picked Home Assistant entities opens this block. Each
        // part below still reads its own source.
        if (lightSource.isComplete || home.hasPicks) {
            // Anyone may control the lights when there is no profile. Otherwise the profile must
            // be the owner or have canLights.
            val canControl = tvState == null || tvState.owner || tvState.canLights
            if (canControl) {
                // These are plain substring tests, so "lamps" or "lighting" also count.
                val wantsLights = "light" in lower || "lamp" in lower || "bulb" in lower
                // Sensors can't be pressed, so they are left out of the matches
                val pressable = home.picked
                    .filter { HaEntity.domain(it.id) != "sensor" && HaEntity.domain(it.id) != "binary_sensor" }
                val ranked = rankMatches(spoken, pressable.map { it.name to it }, 3)
                commands += ranked.map { entity ->
                    SearchMatch(
                        "\uD83C\uDFE0", "Press ${entity.name}", "Home Assistant",
                        action = { homeAssistantAction(entity, home) }
                    )
                }
                // "Turn off the lights" gives the all-off command. The on test below rejects any
                // phrase with "off", so a phrase never gives both.
                if (wantsLights && "off" in lower) {
                    commands += SearchMatch(
                        "\uD83D\uDCA1", "Turn all the lights off", "Lights",
                        action = { allLightsAction(false, lightSource, home) }
                    )
                }
                // Putting a space in front lets " on" match a word starting with "on" anywhere,
                // including at the very start. For example, "lights on" becomes " lights on",
                // which matches.
                if (wantsLights && " $lower".contains(" on") && "off" !in lower) {
                    commands += SearchMatch(
                        "\uD83D\uDCA1", "Turn all the lights on", "Lights",
                        action = { allLightsAction(true, lightSource, home) }
                    )
                }
                // Tapo devices are ranked by name, and each match toggles one device through
                // lightAction.
                commands += rankMatches(spoken, lightSource.devices.map { it.name to it }, 3).map { device ->
                    SearchMatch(
                        "\uD83D\uDCA1", "Switch ${device.name}", "Light",
                        action = { lightAction(device, lightSource) }
                    )
                }
                // Any mention of lights also offers opening the lights panel, even when nothing
                // else matched.
                if (wantsLights) {
                    commands += SearchMatch(
                        "\uD83D\uDCA1", "Open the lights", "Lights",
                        action = { showLights.value = true }
                    )
                }
            }
        }
        // Scenes are offered whether or not lights or Home Assistant are set up.
        commands += rankMatches(spoken, SceneStore.getScenes().map { it.name to it }, 3).map { scene ->
            SearchMatch(
                scene.icon, "Scene: ${scene.name}", "Scene",
                // Its section only while the bar shows it, and Settings through the PIN (it was set past both).
                action = { sceneAction(context, scene) { if (isScreenEnabled(it)) onNavigate(it) } }
            )
        }
        if ("sleep" in lower || "good night" in lower) {
            // " off" in " $lower" catches "off" as the first word or after a space.
            val cancelling = "cancel" in lower || "stop" in lower || " off" in " $lower"
            if (cancelling) {
                commands += SearchMatch(
                    "\uD83C\uDF19", "Cancel the sleep timer", "Sleep timer",
                    action = { cancelSleepTimer() }
                )
            } else {
                // Hours are tried first, then minutes, then words. For example, "1.5 hours" gives
                // 1.5 × 60 = 90, "2 hr" gives 120 and "45 min" gives 45. "half an hour" is tested
                // before "an hour" because it contains that phrase.
                val minutes = Regex("""(\d+(?:\.\d+)?)\s*(hour|hr)""").find(lower)
                    ?.let { (it.groupValues[1].toDouble() * 60).toInt() }
                    ?: Regex("""(\d+)\s*min""").find(lower)?.groupValues?.get(1)?.toInt()
                    ?: when {
                        "half an hour" in lower || "half hour" in lower -> 30
                        "an hour" in lower || "one hour" in lower -> 60
                        "two hours" in lower -> 120
                        else -> null
                    }?.takeIf { it in 5..480 }
                // When no duration is found, both 30 and 60 minute timers are offered.
                for (m in if (minutes != null) listOf(minutes) else listOf(30, 60)) {
                    val label = "Sleep timer: $m minutes"
                    commands += SearchMatch(
                        "\uD83C\uDF19", label, "Sleep timer",
                        action = { setSleepTimer(m) }
                    )
                }
            }
        }
        run {
            // The AudioManager is fetched once per call and captured by the volume actions.
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Every volume action adjusts STREAM_MUSIC and passes FLAG_SHOW_UI, so the system
            // volume panel appears.
            if ("volume up" in lower || "louder" in lower || "turn it up" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDD0A", "Volume up", "Command",
                    action = { am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI) }
                )
            }
            if ("volume down" in lower || "quieter" in lower || "turn it down" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDD09", "Volume down", "Command",
                    action = { am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI) }
                )
            }
            // ADJUST_TOGGLE_MUTE flips the current state, which is why the title reads "Mute or
            // unmute". "unmute" also contains "mute".
            if ("mute" in lower || "silence" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDD07", "Mute or unmute", "Command",
                    action = { am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI) }
                )
            }
        }
        run {
            // "stop the radio" also contains "radio", so the screen command is offered alongside
            // the stop command.
            // A tab hidden from the bar (the TV's settings, or a profile not given it) is not opened here either (it was).
            if ("radio" in lower && isScreenEnabled(HomeSection.Radio)) {
                commands += SearchMatch(
                    "\uD83D\uDCFB", "Go to Radio", "Screen",
                    action = { currentScreen.value = HomeSection.Radio }
                )
            }
            // "stop radio" is tested as well as "stop the radio" because the longer phrase does
            // not contain the shorter one.
            if ("stop the radio" in lower || "radio off" in lower || "stop radio" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDCFB", "Stop the radio", "Command",
                    action = { stopRadio() }
                )
            }
            // Only stations in RadioFavorites are ranked, and radioAction plays the chosen one.
            commands += rankMatches(spoken, RadioFavorites.getFavorites().map { it.name to it }, 2).map { station ->
                SearchMatch(
                    "\uD83D\uDCFB", "Play ${station.name}", "Radio",
                    action = { radioAction(context, station) }
                )
            }
        }
        // "message" also matches "messages".
        if ("notification" in lower || "message" in lower) {
            commands += SearchMatch(
                "\uD83D\uDD14", "Show notifications", "Command",
                action = { showNotifications.value = true }
            )
        }
        // Each of these shortcuts only switches currentScreen to LiveTv. Only the title and icon
        // differ, and unlike the section commands above they do not go through screenAction.
        if (featureFlags.isComplete && isScreenEnabled(HomeSection.LiveTv)) {
            if ("new release" in lower || "what's new" in lower || "whats new" in lower || "new series" in lower || "new film" in lower) {
                commands += SearchMatch(
                    "\uD83C\uDD95", "New releases", "Live TV",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
            if ("plex" in lower) {
                commands += SearchMatch(
                    "\uD83C\uDF9E\uFE0F", "Plex", "Live TV",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
            if ("movie night" in lower || "what shall we watch" in lower || "what should we watch" in lower) {
                commands += SearchMatch(
                    "\uD83C\uDF9F\uFE0F", "Movie night", "Live TV",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
            if ("watch later" in lower || "watchlist" in lower || "watch list" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDD52", "Watch later", "Live TV",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
            if ("recording" in lower) {
                commands += SearchMatch(
                    "\u23FA", "Recordings", "Live TV",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
            if ("what's on" in lower || "whats on" in lower) {
                commands += SearchMatch(
                    "\uD83D\uDCFA", "Go to Live TV", "Screen",
                    action = { currentScreen.value = HomeSection.LiveTv }
                )
            }
        }
        // Stories needs both a keyword and the section to be enabled in the bar.
        if (("story" in lower || "stories" in lower || "bedtime" in lower) && isScreenEnabled(HomeSection.Stories)) {
            commands += SearchMatch(
                "\uD83C\uDF19", "Open Stories", "Screen",
                action = { currentScreen.value = HomeSection.Stories }
            )
        }
        // Games come from ItemsHolder and are launched through launchItem with the builder's
        // coroutine scope.
        commands += rankMatches(spoken, ItemsHolder.getItems().map { it.title to it }, 3).map { game ->
            SearchMatch(
                "\uD83C\uDFAE", "Play ${game.title}", "Game",
                action = { launchItem(scope, context, game) }
            )
        }
        // The weather hint is the last resort. It appears only when nothing else matched and the
        // phrase is not blank.
        if (commands.isEmpty() && lower.isNotBlank()) {
            if ("weather" in lower) {
                commands += SearchMatch(
                    "\uD83E\uDDED", "Go to Home", "The weather is on the Home screen",
                    action = { currentScreen.value = HomeSection.Home }
                )
            }
        }
        // Suppose screens, apps and websites already supply eight matches. Then channels, lights,
        // radio and games are cut, whatever they would have matched.
        return commands.take(8)
    }
}
