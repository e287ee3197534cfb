package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Opens on the home what a voice command ([handleCommand]) chose: a screen by its name
 * ([NamedOption]), a site ([UrlHolder]) or a channel among the favourites ([SelectionEvent]).
 * The channel overlay, the player and the browser are closed first, so only the new target shows.
 * A screen name that matches no section, or that names Settings, leaves the section as it is:
 * Settings opens only through its PIN prompt, never by name.
 *
 * The home's other state (the profile, sign-out, the PIN prompt, the settings and the catalogue)
 * is handed along as the home keeps it; opening a screen, site or channel needs none of it.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun openScreen(
    member: Profile,
    onLogout: () -> Unit,
    scope: CoroutineScope,
    onEvent: (Event) -> Unit,
    context: Context,
    iptv: IptvConfig,
    repository: ContentRepository,
    channelOverlay: MutableState<Any?>,
    nowPlaying: MutableState<Any?>,
    browserUrl: MutableState<Any?>,
    section: MutableState<Any?>,
    isWide: Boolean,
    onRequest: (Any?) -> Unit,
    pendingAction: MutableState<Any?>,
    pendingSection: MutableState<Any?>,
    pinDialog: MutableState<Any?>,
    settings: LauncherSettings,
    channels: List<IptvChannel>,
    target: Event,
) {
    channelOverlay.value = null
    nowPlaying.value = null
    browserUrl.value = null
    when (target) {
        is UrlHolder -> browserUrl.value = target.url
        // The overlay is given the whole list with the chosen index, so it can step through it.
        is SelectionEvent -> channelOverlay.value = ChannelSelection(target.index, target.items as List<IptvChannel>)
        is NamedOption -> HomeSection.entries
            .firstOrNull { it.name == target.name && it != HomeSection.Settings }
            ?.let { section.value = it }
    }
}
