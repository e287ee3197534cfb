package app.ui

import android.content.Context
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard
import android.content.Intent
import android.text.format.Formatter
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

/** Two small setting cards; `kind` picks which one this instance builds. */
private class SettingsItemRenderer(
    private val kind: Int,
    private val context: Context,
    private val message: MutableState<*>,
    private val updateMessage: MutableState<*>,
) {
    @Composable
    fun render() = when (kind) {
        // For kind 0, `message` must hold a List or the cast throws. Detail is cut to 40
        // characters.
        0 -> {
            val connected = message.value as List<*>
            optionCard(
                title = "Controllers",
                subtitle = if (connected.isEmpty()) "None connected"
                        else connected.joinToString().take(40),
                modifier = Modifier.width(620.dp),
                onClick = ControllerCardClick(context, updateMessage, 1)
            )
        }
        else -> {
            // Every kind other than 0 builds this card. The cache size is measured on each
            // composition. It asks for no focus, so the row above it keeps the remote's (on WEATHER, Send a problem report).
            optionCard(
                title = "Clear launcher cache",
                subtitle = Formatter.formatFileSize(context, cacheSize(context)) + " in use",
                modifier = Modifier.width(620.dp),
                onClick = CacheCardClick(context, message, updateMessage, 2)
            )
        }
    }
}

/** The bytes in the app's cache folder. */
private fun cacheSize(context: Context): Long = context.cacheDir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

/** The Controllers card: opens Android's Bluetooth settings to pair one; a TV without them says so in [note]. */
private fun ControllerCardClick(context: Context, note: MutableState<*>, kind: Int): () -> Unit = {
    try {
        context.startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        (note as MutableState<Any?>).value = "This TV has no Bluetooth settings."
    }
}

/** The Clear launcher cache card: deletes what the cache folder holds and says how much in [note]. */
private fun CacheCardClick(context: Context, message: MutableState<*>, note: MutableState<*>, kind: Int): () -> Unit = {
    val before = cacheSize(context)
    context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    (note as MutableState<Any?>).value = Formatter.formatFileSize(context, before - cacheSize(context)) + " cleared."
}

/**
 * Settings rows that take the context and one state: 0 = Install RetroArch (its Play Store page,
 * SettingsShortcutActions kind 0; a TV without the store says so in [state]), 3 = the phone app's
 * port (OK sets [state] true; the Settings tab shows GuideParser2.phonePortSettings), any other kind = Clear launcher
 * cache (its note goes to [state]).
 */
fun SettingsItems(context: Context, state: MutableState<Any?>, kind: Int): @Composable TvLazyListItemScope.() -> Unit = {
    if (kind == 0) {
        optionCard("Install RetroArch", "Opens it in the Play Store", Modifier.width(620.dp).withFocusGroup(), onClick = SettingsShortcutActions(context, state, 0))
    } else if (kind == 3) {
        val port = savedPhonePort(context)
        optionCard("Phone app port", "$port", Modifier.width(620.dp), onClick = SettingAction(state, 10))
    } else {
        (state.value as? String)?.let { GuideParser2.showText(it) }
        SettingsItemRenderer(kind, context, state, state).render()
    }
}

/** The Controllers row: [connected] holds the names of the game controllers (RetroArchLauncher.getGamepadNames). */
fun SettingsItems(connected: MutableState<Any?>, context: Context): @Composable TvLazyListItemScope.() -> Unit = {
    val note = remember { mutableStateOf<Any?>(null) }
    SettingsItemRenderer(0, context, connected, note).render()
    (note.value as? String)?.let { GuideParser2.showText(it) }
}

/**
 * Bumped when a row saves what LauncherSettings doesn't hold (the phone app's port, ActionLambda8 18;
 * the two-step reset, BackgroundTaskRunner 3), so the other rows of the page that show it read it again.
 */
val prefsSaves = androidx.compose.runtime.mutableIntStateOf(0)

/** The phone app's port as saved, when it lies in 1024..65535; else the default 8490. */
fun savedPhonePort(context: Context): Int =
    Preferences(context.applicationContext).getStringOrEmpty("phone_port").toIntOrNull()?.takeIf { it in 1024..65535 } ?: 8490
