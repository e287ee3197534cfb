package app.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The live channel player: [channel] plays (setMediaItem, as .ts) among the account's live channels,
 * which the remote zaps through (ScreenEventLambda mode 2: up or CH+ the next, down or CH- the one
 * before, wrapping at the ends; REC or red the channel actions, ChannelActions; other keys to the
 * RemoteKeyHandler, whose control bar OK opens). A failed stream is tried again as m3u8 and a second
 * failure is told ("Can't play this channel. Stream: … | HLS: …"): PlayerErrorListener, through
 * RecordingScreenAction mode 0. UsbConnectAction kind 2 gives the control bar its record button (⏺)
 * and its guide button. The channel's number and name show with its now and next from the guide
 * (ContentRepository.loadEpg). Back closes the guide, then hides the controls, then calls [onClose].
 */
@Composable
fun ChannelPlayer(channel: IptvChannel, repository: ContentRepository, onClose: () -> Unit) {
    val context = LocalContext.current
    // Its seek keys, like the film player's, go as far as Settings > Skip jump.
    remember { seekStepMs = Preferences(context).getSettings().skipSeconds * 1000L }
    val client = repository.remote
    // The channels zapped through: the account's live channels once they come, the chosen one alone until then;
    // a channel handed in anew (a voice command, the phone) starts them again.
    val channels = remember(channel) { mutableStateOf(listOf(channel)) }
    val index = remember(channel) { mutableStateOf<Any?>(0) }
    LaunchedEffect(channel) {
        val all = runCatching { withContext(Dispatchers.IO) { client.live() } }.getOrNull().orEmpty()
        val at = all.indexOfFirst { it.id == channel.id }
        if (at >= 0) {
            channels.value = all
            index.value = at
        }
    }
    val selection = remember(channels.value, index.value) { ChannelSelection((index.value as Number).toInt(), channels.value) }
    val playing = selection.channels[selection.index]
    val player = remember { ExoPlayer.Builder(context).build() }
    val handler = remember { RemoteKeyHandler(player) }
    // PlayerErrorListener's: whether this channel has failed once, the first failure, the address played, the message.
    val failed = remember { mutableStateOf<Any?>(false) }
    val firstError = remember { mutableStateOf<Any?>(null) }
    val stream = remember { mutableStateOf<Any?>(null) }
    val message = remember { mutableStateOf<Any?>(null) }
    // The recording (toggleRecording's): the download, its status line, whether it runs, since when.
    val recording = remember { mutableStateOf<Any?>(null) }
    val status = remember { mutableStateOf<Any?>(null) }
    val recordingOn = remember { mutableStateOf<Any?>(false) }
    val startedAt = remember { mutableStateOf<Any?>(0L) }
    val shuffle = remember { mutableStateOf<Any?>(false) }
    val showGuide = remember { mutableStateOf<Any?>(false) }
    // The channel the actions are open on, and the keys the RemoteKeyHandler took.
    val chosen = remember { mutableStateOf<Any?>(null) }
    val typed = remember { mutableStateOf<Any?>(false) }
    val typedCount = remember { mutableStateOf<Any?>(0) }
    val actions = remember { ChannelActions(client, recording, status, recordingOn, startedAt) }
    val focus = remember { FocusRequester() }
    val onKey = remember(selection) {
        ScreenEventLambda(selection, handler, index, context, actions, chosen, typed, typedCount) as (KeyEvent) -> Boolean
    }
    DisposableEffect(player, effect = PlayerViewFactory(player, 7) as DisposableEffectScope.() -> DisposableEffectResult)
    DisposableEffect(selection) {
        RecordingScreenAction(selection, client, player, failed, firstError, stream, message)(this) as DisposableEffectResult
    }
    // A recording that ends by itself (its length or its stream over) leaves the buttons offering Record, its line gone.
    LaunchedEffect(recording.value) {
        val item = recording.value as DownloadItem? ?: return@LaunchedEffect
        while (item.state == JobStatus.Running) delay(400L)
        recordingOn.value = false
        status.value = null
    }
    LaunchedEffect(selection) {
        UsbConnectAction(handler, shuffle, context, selection, client, recording, status, recordingOn, startedAt, showGuide)()
        // The bar's fourth button (shown with repeatOne) records.
        handler.onCenterAction = handler.onSkipBack
    }
    // Each channel chosen plays from the start, with its own m3u8 retry.
    LaunchedEffect(playing.id) {
        failed.value = false
        firstError.value = null
        message.value = null
        setMediaItem(selection, stream, player, client, "ts")
    }
    LaunchedEffect(playing.id) { repository.loadEpg(playing.id) }
    // The keys come to the player (StopLambda asks for the focus, as for the film player).
    LaunchedEffect(Unit, block = StopLambda(focus, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(handler.isControlsVisible()) { StatusPollJob(handler).run() }
    BackHandler {
        when {
            showGuide.value == true -> showGuide.value = false
            handler.isControlsVisible() -> handler.setControlsVisible(false)
            else -> onClose()
        }
    }
    val guide = repository.epg[playing.id].orEmpty()
    // The clock (epoch seconds, each 30 s), so now and next move on while the channel plays.
    val clockNow = remember { mutableStateOf(System.currentTimeMillis() / 1000) }
    LaunchedEffect(Unit) { runClockUpdates(clockNow) }
    val (now, next) = nowAndNext(guide, clockNow.value)
    val clock = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    fun line(label: String, programme: IptvProgramme) =
        "$label ${clock.format(Date(programme.start * 1000))}-${clock.format(Date(programme.end * 1000))}  ${programme.title}"
    Box(Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).onPreviewKeyEvent(onKey).focusable()) {
        AndroidView(PlayerViewFactory(player, 5) as (Context) -> PlayerView, Modifier.fillMaxSize())
        Column(Modifier.align(Alignment.BottomStart).padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(if (playing.number > 0) "${playing.number}  ${playing.name}" else playing.name, color = Color.White, fontSize = 22.sp)
            if (now != null) Text(line("Now", now), color = Color.White)
            if (next != null) Text(line("Next", next), color = Color.White)
            if (showGuide.value == true) {
                if (guide.isEmpty()) Text("No guide for this channel", color = Color.White)
                for (programme in guide.filter { it !== now && it !== next }) Text(line("", programme).trim(), color = Color.White)
            }
            for (text in listOfNotNull(status.value as String?, message.value as String?)) Text(text, color = Color.White)
            if (handler.isControlsVisible()) {
                // The buttons in RemoteKeyHandler's order: the chosen one is in brackets.
                val labels = mutableListOf("-${seekStepMs / 1000} s", if (handler.canPlayNext.value == true) "Pause" else "Play", "+${seekStepMs / 1000} s")
                if (handler.repeatOne.value == true) labels += if (recordingOn.value == true) "\u23f9 Stop recording" else "\u23fa Record"
                if (handler.canSeek.value == true) labels += "Guide"
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    labels.forEachIndexed { at, label ->
                        Text(if (at == handler.getSelectedIndex()) "[$label]" else label, color = Color.White, fontSize = 18.sp)
                    }
                }
            }
        }
    }
    actions.dialog(chosen)
}
