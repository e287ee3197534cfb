package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * One row of the free channel list: channel [index] of [channels] as an option card, its name over
 * the programme on at [nowMillis] from the guide kept in [repository] (keyed by the channel's
 * guide id), or its group when the guide has nothing. The [selected] row (the one playing) carries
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
    val (now, _) = nowAndNext(repository.epg[channel.guideId].orEmpty(), nowMillis / 1000)
    var modifier: Modifier = Modifier.fillMaxWidth()
    if (focus != null) modifier = modifier.focusRequester(focus)
    if (selected) modifier = modifier.highlighted()
    modifier = modifier
        .onFocusChanged { if (it.isFocused) onFocus(channel) }
        .onLongPress { onLongClick(channel) }
    GuideParser2.optionCard(channel.name, now?.title ?: channel.group.ifEmpty { null }, modifier) { onClick(channel) }
}
