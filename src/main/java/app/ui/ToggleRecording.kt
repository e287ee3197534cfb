package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.iptv.IptvClient

/**
 * The player's record button (StateAction kind 4): starts recording the channel [selection] points
 * at from [client]'s live stream (as .ts, to the recordings place set in the settings, through
 * RecordingManager), or stops the recording this button started while it is still running.
 * [recording] holds that recording (null when none), [status] the line the player shows about it,
 * [recordingOn] whether the button shows Stop (while [recording] runs), and [startedAt] when the recording began
 * (System.currentTimeMillis), 0 when none runs.
 */
fun toggleRecording(
    context: Context,
    selection: ChannelSelection,
    client: IptvClient,
    recording: MutableState<Any?>,
    status: MutableState<Any?>,
    recordingOn: MutableState<Any?>,
    startedAt: MutableState<Any?>,
) {
    val running = recording.value as DownloadItem?
    if (running != null && running.state == JobStatus.Running) {
        RecordingManager.stop(running)
        recording.value = null
        status.value = "\u23f9 Recording stopped: ${running.title}"
        recordingOn.value = false
        startedAt.value = 0L
        return
    }
    // An empty channel list has nothing to record.
    val channel = selection.channels.getOrNull(selection.index) ?: return
    val item = RecordingManager.startRecording(context, channel.name, client.liveStreamUrl(channel, "ts"), true, 0)
    recording.value = item
    status.value = "\u23fa Recording ${channel.name} to ${item.statusMessage}"
    recordingOn.value = true
    startedAt.value = System.currentTimeMillis()
}
