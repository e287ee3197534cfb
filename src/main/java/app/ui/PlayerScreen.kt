package app.ui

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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.compose.ui.window.Dialog
import androidx.media3.exoplayer.ExoPlayer
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * The film and episode player: [item] plays from its saved place ("Remember where I stopped"), which
 * PeriodicUpdater keeps every 10 s with Continue watching. Keys go through ProfileScreenLambda's key
 * branch to the RemoteKeyHandler: the one-shot intro jump while UsageWatcher shows "Skip intro", the
 * up-next item (refreshUpNext, with "Play the next episode" on) on OK, else the control bar (back,
 * play or pause, forward, audio and subtitles, and the 💡 button while there are lights). The next
 * episode is fetched ahead (CacheCleanupJob) and plays at the end, where PlaybackListener marks the
 * item watched; the cinema lights dim while it plays (ReminderLoop). Back hides the controls, then
 * calls [onClose].
 */
@Composable
fun PlayerScreen(item: VodItem, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prefs = remember { Preferences(context) }
    val settings = remember { prefs.getSettings().also { introSkipMs = it.introSeconds * 1000L; seekStepMs = it.skipSeconds * 1000L } }
    // What plays now: the item, then each next one OK or the end starts; an item handed in anew (the phone, a voice command) starts again.
    val current = remember(item) { mutableStateOf(item) }
    val vod = current.value
    val player = remember { ExoPlayer.Builder(context).build() }
    val handler = remember { RemoteKeyHandler(player) }
    val lights = remember { PairedDevices.loadDevices(prefs) }
    val active = remember { mutableStateOf<Any?>(true) }
    val ended = remember(vod) { mutableStateOf<Any?>(null) }
    val upNext = remember(vod) { mutableStateOf<VodItem?>(null) }
    val upNextFetched = remember(vod) { mutableStateOf(false) }
    val introShown = remember(vod) { mutableStateOf(false) }
    val introDone = remember(vod) { mutableStateOf(false) }
    val keyed = remember { mutableStateOf<Any?>(false) }
    val tracks = remember { mutableStateOf<Any?>(false) }
    val playerLight = remember { mutableStateOf<Any?>(prefs.getStringOrEmpty("player_light")) }
    val problem = remember { mutableStateOf<String?>(null) }
    val status = remember(vod) { mutableStateOf("") }
    val savedAt = remember { mutableStateOf<Any?>(null) }
    val focus = remember { FocusRequester() }
    val play: (Any?) -> Any? = { next -> current.value = next as VodItem; Unit }
    val onKey = remember(vod) {
        ProfileScreenLambda(handler, prefs, vod, player, play, active, ended, upNext as MutableState<Any?>,
            introShown as MutableState<Any?>, introDone as MutableState<Any?>, keyed) as (KeyEvent) -> Boolean
    }
    DisposableEffect(player, effect = PlayerViewFactory(player, 7) as androidx.compose.runtime.DisposableEffectScope.() -> androidx.compose.runtime.DisposableEffectResult)
    LaunchedEffect(Unit) {
        ActionLambda2(10, handler, tracks)()
        PlayerLightLambda(handler, lights, prefs, scope, context)()
        handler.onSkipBack = handler.onCenterAction
    }
    // The keys come to the player (StopLambda asks for the focus).
    LaunchedEffect(Unit, block = StopLambda(focus, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(vod) {
        startPlayback(this, savedAt, player, vod, if (settings.rememberPlace) prefs.getResumeLong(vod.key) ?: 0L else 0L)
    }
    LaunchedEffect(vod) { PeriodicUpdater(player, prefs, vod.key, vod, savedAt).run() }
    LaunchedEffect(vod) { UsageWatcher(vod, player, prefs, active as MutableState<Boolean>, introDone, introShown).run() }
    LaunchedEffect(vod) { refreshUpNext(player, vod, mutableStateOf(settings.autoPlayNext), upNext, upNextFetched) }
    LaunchedEffect(vod) { CacheCleanupJob(vod, player, context).run() }
    LaunchedEffect(Unit) {
        ReminderLoop(CinemaLights.load(prefs).lights.isNotEmpty(), player, { scope.launch(block = LightingToast(null, context.applicationContext, it) as suspend CoroutineScope.() -> Unit) }, prefs, problem, active as MutableState<Boolean>).run()
    }
    // At the end PlaybackListener marks it watched and, with "Play the next episode" on, puts up the
    // next: it plays five seconds later, or at once on OK.
    DisposableEffect(vod) {
        val listener = PlaybackListener(status, prefs, vod.key, vod, ended as MutableState<VodItem?>)
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    LaunchedEffect(ended.value) {
        val next = ended.value ?: return@LaunchedEffect
        delay(5_000L)
        play(next)
    }
    LaunchedEffect(handler.isControlsVisible()) { StatusPollJob(handler).run() }
    LaunchedEffect(keyed.value) {
        if (keyed.value == true) {
            keyed.value = false
            StationRestoreJob(handler, prefs, lights, scope, context).run()
        }
    }
    DisposableEffect(Unit) { onDispose { active.value = false; CinemaLights.cancel() } }
    BackHandler { if (handler.isControlsVisible()) FlagResetAction(handler, 1)() else onClose() }
    Box(Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).onPreviewKeyEvent(onKey).focusable()) {
        AndroidView(PlayerViewFactory(player, 5) as (Context) -> androidx.media3.ui.PlayerView, Modifier.fillMaxSize())
        Column(Modifier.align(Alignment.BottomStart).padding(32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (message in listOfNotNull(status.value.ifEmpty { null }, problem.value)) Text(message, color = Color.White)
            if (introShown.value) Text("Skip intro: OK", color = Color.White, fontSize = 20.sp)
            val next = (ended.value ?: upNext.value) as VodItem?
            if (next != null) Text("Up next: ${next.title}  (OK plays it)", color = Color.White, fontSize = 20.sp)
            if (handler.isControlsVisible()) {
                Text(vod.title, color = Color.White)
                ProfilesScreen(handler, Modifier, currentComposer, 0)
            }
        }
    }
    if (tracks.value == true) {
        val close = { tracks.value = false }
        Dialog(close) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                GuideParser2.optionCard("Subtitles off", null, onClick = ModeSwitchAction(player, close))
                GuideParser2.optionCard("Restart the sound", null, onClick = ModeSwitchAction(close, player))
            }
        }
    }
    if (handler.showPlayerPicker.value) {
        LightPickerDialog(lights, playerLight.value as String, PinEntryHandler(prefs, playerLight, handler.showPlayerPicker, 0)) {
            handler.showPlayerPicker.value = false
        }
    }
}

/**
 * The film player's control bar over [model] (ComposeRenderer re-invokes it): the place and length,
 * then the buttons in RemoteKeyHandler's order (back, play or pause, forward, Audio and subtitles once
 * it can seek, the 💡 light and its state while there are lights), the chosen one in brackets.
 */
fun ProfilesScreen(model: RemoteKeyHandler, modifier: Modifier, composer: Composer, changed: Int) {
    composer.call {
        Column(modifier) {
            Text(UpnpRenderer.formatDuration(model.positionMs.value as Long) + " / " + UpnpRenderer.formatDuration(model.durationMs.value as Long), color = Color.White)
            val labels = mutableListOf("-${seekStepMs / 1000} s", if (model.canPlayNext.value == true) "Pause" else "Play", "+${seekStepMs / 1000} s")
            if (model.canSeek.value == true) labels += "Audio and subtitles"
            if (model.repeatAll.value == true) labels += "\uD83D\uDCA1 " + when (model.last.value) { true -> "On"; false -> "Off"; else -> "" }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                labels.forEachIndexed { index, label ->
                    Text(if (index == model.getSelectedIndex()) "[$label]" else label, color = Color.White, fontSize = 18.sp)
                }
            }
        }
    }
}
