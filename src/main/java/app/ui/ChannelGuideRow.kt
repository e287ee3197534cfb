package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.tv.foundation.lazy.list.TvLazyColumn

/**
 * One row of the free channel list: channel [index] of [channels] as an option card, its name over
 * the programmes on at [nowMillis] and next from the added guides (FreeTvManager.programCache, keyed
 * by the channel's cacheKey), or its group when the guides have nothing. The [selected] row (the one playing) carries
 * the highlight; [focus], when given, is attached so the list can move focus to this row. Focus
 * reports the channel to [onFocus]; OK runs [onClick], a held OK [onLongClick].
 */
@Composable
fun showChannelGuideRow(
    channels: List<FreeChannel>,
    index: Int,
    repository: ContentRepository,
    nowMillis: Long,
    selected: Boolean,
    focus: FocusRequester?,
    onFocus: (FreeChannel?) -> Unit,
    onClick: (FreeChannel) -> Unit,
    onLongClick: (FreeChannel) -> Unit,
) {
    val channel = channels[index]
    val (now, next) = nowAndNext(FreeTvManager.programCache[channel.cacheKey()].orEmpty(), nowMillis / 1000)
    var modifier: Modifier = Modifier.fillMaxWidth()
    if (focus != null) modifier = modifier.focusRequester(focus)
    if (selected) modifier = modifier.highlighted()
    modifier = modifier
        .onFocusChanged { if (it.isFocused) onFocus(channel) }
        .onLongPress { onLongClick(channel) }
    val guide = listOfNotNull(now?.let { "Now: " + it.title }, next?.let { "Next: ${formatClock(it.start)} ${it.title}" }).joinToString("   ")
    GuideParser2.optionCard(channel.name, guide.ifEmpty { channel.group.ifEmpty { null } }, modifier) { onClick(channel) }
}

/**
 * Free TV's channels (ListDialogLambda kind 1's browser): those of the community lists switched on and the added
 * playlists (CacheClearer, kept in FreeTvManager.sessionCache), less the hidden groups and a child's adult channels,
 * one row each (TvLazyColumnContent) with its now and next once the added guides are loaded (CleanupCoroutine);
 * OK plays one through [onPlay].
 */
@Composable
fun showBrowser(browser: ContentRepository, onPlay: (FreeChannel) -> Unit) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context.applicationContext) }
    val config = FreeTvManager.loadConfig(prefs)
    val sources = StreamingCatalog.sources.filter { it.name in config.lists }.map { FreeSource(it.name, it.name) } +
        config.own.map { FreeSource("own-" + it.id, it.name) }
    val error = remember { mutableStateOf<String?>(null) }
    val loaded = remember { mutableStateOf(false) }
    LaunchedEffect(config) { CacheClearer(sources, error, context, config, FreeTvManager.getCountry(prefs)).run(); loaded.value = true }
    val channels = FreeTvManager.filterChannels(prefs, sources.flatMap { FreeTvManager.sessionCache[it.id].orEmpty() })
    LaunchedEffect(channels) { CleanupCoroutine(context, ChannelList(0, channels))(this) }
    if (channels.isEmpty()) return InfoText(error.value ?: if (loaded.value) "No Free TV channels. Add a playlist in Settings, under Free TV." else "Loading...")
    val first = remember { FocusRequester() }
    TvLazyColumn(content = TvLazyColumnContent(channels, browser, System.currentTimeMillis(), first, onPlay, {},
        remember { mutableStateOf(null) }, remember { mutableStateOf(null) }))
}
