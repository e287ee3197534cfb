package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.iptv.IptvClient

/**
 * The channel actions the live player opens on REC or the red key (ScreenEventLambda mode 2):
 * record the channel or stop its recording (toggleRecording, through StateAction kind 4). It holds
 * what they work with: the account's [client] and the recording's states, the ones the player's
 * UsbConnectAction kind 2 gives toggleRecording too.
 */
class ChannelActions(
    val client: IptvClient,
    val recording: MutableState<Any?>,
    val status: MutableState<Any?>,
    val recordingOn: MutableState<Any?>,
    val startedAt: MutableState<Any?>,
) {
    /** The record action for the channel the actions were opened on; set by [showActions]. */
    var record: (() -> Unit)? = null

    /**
     * While [selection] holds a channel (a ChannelSelection), the actions for it: "Record" or "Stop
     * recording", and "Close"; each closes them.
     */
    @Composable
    fun dialog(selection: MutableState<Any?>) {
        val chosen = selection.value as ChannelSelection? ?: return
        val channel = chosen.channels.getOrNull(chosen.index) ?: return
        val close = { selection.value = null }
        Dialog(close) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                GuideParser2.sectionHeader(channel.label)
                val label = if (recordingOn.value == true) "\u23f9 Stop recording" else "\u23fa Record"
                GuideParser2.optionCard(label, null, onClick = {
                    record?.invoke()
                    close()
                })
                GuideParser2.optionCard("Close", null, onClick = close)
            }
        }
    }

    companion object {
        /**
         * Opens the actions on the channel at [index] of [channels] (a ChannelSelection): [selection]
         * gets that channel and [actions] its record action; a channel number being typed is dropped
         * ([typed] false, [typedCount] 0).
         */
        fun showActions(
            context: Context,
            channels: Any?,
            actions: ChannelActions,
            selection: MutableState<Any?>,
            index: MutableState<Any?>,
            typed: MutableState<Any?>,
            typedCount: MutableState<Any?>,
        ) {
            val chosen = ChannelSelection((index.value as Number).toInt(), (channels as ChannelSelection).channels)
            actions.record = StateAction(context, chosen, actions.client, actions.recording, actions.status, actions.recordingOn, actions.startedAt)
            typed.value = false
            typedCount.value = 0
            selection.value = chosen
        }
    }
}
