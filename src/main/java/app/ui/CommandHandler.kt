/*
 * Carries out one VoiceCommand and returns reply text, or null when there is nothing to say. Light
 * commands run LightLookup on the IO dispatcher; key presses open Home through openScreen or step
 * the music volume; open actions turn a screen, site or favourite id into an Event for openScreen.
 * Both paths that open a screen also set showSettingsOnStart to false.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleCommand(
    cmd: VoiceCommand,
    prefs: Preferences,
    context: Context,
    sites: List<WebSite>,
    saved: List<IptvFavourite>,
    refreshData: Profile,
    hasInterstitial: () -> Unit,
    scope: CoroutineScope,
    openSettings: (Event) -> Unit,
    bill: IptvConfig,
    onHomeReady: ContentRepository,
    activeProfile: MutableState<Any?>,
    showLoading: MutableState<Any?>,
    showBanner: MutableState<Any?>,
    contentReady: MutableState<Any?>,
    enabled: Boolean,
    onSelect: (Any?) -> Unit,
    searchQuery: MutableState<Any?>,
    saveResetJob: MutableState<Any?>,
    pendingState: MutableState<Any?>,
    onPlayingFromHome: LauncherSettings,
    gamepadSupported: List<IptvChannel>,
    showSettingsOnStart: MutableState<Any?>,
): String? {
    return when (val a = cmd.action) {
        is LightState -> withContext(Dispatchers.IO, LightLookup(prefs, a, null) as suspend CoroutineScope.() -> String?)

        is KeyPress -> {
            if (a.key == "home") {
                openScreen(refreshData, hasInterstitial, scope, openSettings, context, bill, onHomeReady, activeProfile, showLoading, showBanner, contentReady, enabled, onSelect, searchQuery, saveResetJob, pendingState, onPlayingFromHome, gamepadSupported, NamedOption("Home"))
                showSettingsOnStart.value = false
                return null
            }
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only "volup" and "voldown" change the level; any other key maps to
            // ADJUST_TOGGLE_MUTE.
            val dir = when (a.key) { "volup" -> AudioManager.ADJUST_RAISE; "voldown" -> AudioManager.ADJUST_LOWER; else -> AudioManager.ADJUST_TOGGLE_MUTE }
            // Mute toggles once; volume steps are applied three times
            val times = if (a.key == "mute") 1 else 3
            var i = 0
            while (i < times) {
                // FLAG_SHOW_UI shows the system volume panel with each step.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, dir, AudioManager.FLAG_SHOW_UI)
                i += 1
            }
            null
        }

        is OpenAction -> {
            val open = a
            // Screen ids become a NamedOption without any check, so only site and favourite
            // lookups can yield null.
            var target: Event? = when (open.type) {
                "screen" -> NamedOption(open.id)
                "site" -> sites.firstOrNull { it.id == open.id }?.let { UrlHolder(it.url) }
                else -> {
                    // Favourites become IptvChannel rows with 0 as the second field. The
                    // selection carries the matched index together with this whole list.
                    val rows = saved.map { IptvChannel(it.id, 0, it.name, it.logo) }
                    // indexOfFirst gives -1 when no favourite matches and takeIf turns that into
                    // null; a match at index 2 becomes SelectionEvent(2, rows).
                    rows.indexOfFirst { it.id == open.id }.takeIf { it >= 0 }?.let { SelectionEvent(it, ArrayList(rows)) }
                }
            }
            // Returned before showSettingsOnStart changes, so a missing target leaves all state
            // untouched.
            if (target == null) return "That isn't on the TV any more."
            showSettingsOnStart.value = false
            openScreen(refreshData, hasInterstitial, scope, openSettings, context, bill, onHomeReady, activeProfile, showLoading, showBanner, contentReady, enabled, onSelect, searchQuery, saveResetJob, pendingState, onPlayingFromHome, gamepadSupported, target)
            null
        }
    }
}
