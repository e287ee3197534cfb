package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay

/**
 * Settings screens for presets, recording options, recordings and scheduled recordings.
 */
object CameraSaver {

    @JvmField
    @Volatile
    var callback: ((Any?) -> Any?)? = null

    @Composable
    fun panelModifier(): Modifier = Modifier.width(620.dp)

    @Composable
    fun PresetsScreen() {

        val ctx = LocalContext.current
        // The application context is used so the remembered objects do not hold on to the
        // activity.
        val prefsRef = remember { Preferences(ctx.applicationContext) }
        val presetsRef = remember {
            ApiRoutes(
                ctx.applicationContext,
                SettingsBridge(prefsRef, { prefsRef.exportSettings() }, { prefsRef.importSettings(it) }, {}, {}, {})
            )
        }
        // The keys are read once, so the dialogs get this state to refresh the list after a save
        // or delete.
        val listState = remember { mutableStateOf(presetsRef.presetKeys()) }
        val optionState = remember { mutableStateOf<String?>(null) }

        val applyState = remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard("Save how this TV is set up now", "Look, playback, languages, bedtime and more", panelModifier(), onClick = {
                applyState.value = true
            })
            for (name in listState.value) {
                optionCard(name, "Press OK to apply or delete", panelModifier(), onClick = { optionState.value = name })
            }
            if (listState.value.isEmpty()) {
                showText("No presets yet. Save one, then apply it on any TV, or download it on the web page to use elsewhere.")
            }
        }
        // Actions for the preset that was picked
        val selected = optionState.value
        if (selected != null) {
            Dialog(onDismissRequest = { optionState.value = null }) {
                PresetActionsDialog(selected, presetsRef, listState, optionState)
            }
        }
        // Naming and saving a new preset
        if (applyState.value) {
            // Remembered inside the if, so the name is dropped when the dialog closes and each new
            // save starts with an empty name.
            val nameState = remember { mutableStateOf("") }
            Dialog(onDismissRequest = { applyState.value = false }) {
                SavePresetDialog(nameState, presetsRef, listState, applyState)
            }
        }
    }

    @Composable
    fun RecordSettingsScreen(s: AppSettings, onChange: (AppSettings) -> Unit) {

        val ctx = LocalContext.current
        val cameras = remember { Preferences(ctx).getNetShares() }
        // The empty id comes first and stands for this TV, so the cycle goes this TV, then each
        // camera in order.
        val shareIds = listOf("") + cameras.map { it.id }
        val destination = cameras.firstOrNull { it.id == s.recordShareId }
        val browsingFolder = remember { mutableStateOf(false) }

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard("Save to", destination?.let { "${it.name} (network)" }
                ?: "This TV (limited space)") {
                // An id no longer in the list gives indexOf -1, so the next value is index 0 (this
                // TV). With ids "", a, b and b current, (2 + 1) % 3 = 0 wraps back to this TV.
                val next = shareIds[(shareIds.indexOf(s.recordShareId) + 1) % shareIds.size]
                onChange(s.copy(recordShareId = next))
            }
            optionCard("Record length", if (s.recordMinutes == 0) "Until I stop it"
            else "${s.recordMinutes} minutes") {
                onChange(s)
            }
            destination?.let { share ->
                optionCard("Folder in ${share.name}", "${s.recordFolder.ifEmpty { "Top of the share" }}. Press OK to choose") {
                    browsingFolder.value = !browsingFolder.value
                }
                if (browsingFolder.value) {
                    FolderPickerDialog(
                        share,
                        s.recordFolder,
                        { browsingFolder.value = false },
                        { folder -> onChange(s.copy(recordFolder = folder)) }
                    )
                }
            }
            showText("Add a network folder on the Network tab. Press the red button while watching a channel to record it, and Download on a film's page to save it.")
        }
    }

    @Composable
    fun RecordingsListScreen() {

        val clockTick = remember { mutableStateOf(0) }
        // Keyed on Unit, so one loop runs while the screen is shown and is cancelled when it
        // leaves.
        LaunchedEffect(Unit) {
            while (true) {
                delay(1000)
                clockTick.value++
            }
        }

        val downloads = RecordingManager.activeRecordings.toList()
        // Read so the list is redrawn on every tick
        clockTick.value
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (downloads.isEmpty()) {
                showText("Nothing recorded or downloaded yet.")
            }
            for (d in downloads.take(8)) {
                // 1,048,576 bytes per MB, so 5,242,880 bytes shows as "5 MB".
                val mbSoFar = String.format("%.0f MB", d.bytesSent / 1_048_576.0)
                // A percentage is shown only for non-video items with a known total, which also
                // avoids dividing by zero. For example, 512 of 1024 bytes gives 50%.
                val summary = if (!d.isVideo && d.bytesTotal > 0)
                    "${d.bytesSent * 100 / d.bytesTotal}%  $mbSoFar" else mbSoFar
                val line = when (d.state) {
                    Download.State.RUNNING ->
                        "${if (d.isVideo) "Recording" else "Downloading"}  $summary  to ${d.statusMessage}. Press OK to stop"
                    Download.State.FINISHED -> "Saved  $mbSoFar  to ${d.statusMessage}. Press OK to remove from the list"
                    Download.State.FAILED -> "Failed: ${d.errorText}. Press OK to remove from the list"
                    Download.State.CANCELLED -> "Stopped  $mbSoFar  in ${d.statusMessage}. Press OK to remove from the list"
                }
                optionCard(d.title, line) {
                    RecordingManager.onPressed(d)
                    // Bumping the tick shows the change at once instead of on the next second.
                    clockTick.value++
                }
            }
        }
    }

    @Composable
    fun ScheduledListScreen() {

        val ctx = LocalContext.current
        // Ordered by title, not by start time.
        val upcoming = RecordingManager2.getSchedules()
            .sortedBy { it.title }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (upcoming.isEmpty()) {
                showText("Nothing scheduled. In the TV guide, hold OK on a programme to record it when it starts.")
            }
            for (s in upcoming.take(10)) {
                // Times are always shown in London time with UK formatting, whatever the device
                // zone.
                val zone = "Europe/London"
                val fmt = java.text.SimpleDateFormat("EEE d MMM HH:mm", java.util.Locale.UK)
                fmt.timeZone = java.util.TimeZone.getTimeZone(zone)
                // clipStart is taken as seconds, so it is multiplied by 1000 to give the
                // milliseconds Date expects.
                val start = fmt.format(java.util.Date(s.clipStart * 1000))
                optionCard(s.title, "${s.channelName}  $start") {
                    RecordingManager2.cancel(ctx, s)
                }
            }
            if (upcoming.isNotEmpty()) {
                showText("Press OK on one to cancel it. Recording starts 30 seconds early and ends 2 minutes late.")
            }
        }
    }

}
