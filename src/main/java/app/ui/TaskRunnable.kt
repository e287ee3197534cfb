@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.media.RingtoneManager
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer

/** A runnable whose work is chosen by [kind]; [first], [second] and [third] are its inputs. */
class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    /** Shows the "starting soon" notice with the given text. */
    constructor(context: Context, text: String) : this(context, "\u23f0 Starting soon", text, 1)

    /**
     * The fields are cast to the types each kind expects, so a mismatched input throws
     * ClassCastException here.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Applies a player command
                val command = first as PlayerCommand
                val player = second as ExoPlayer
                val onClose = third as () -> Unit
                // Pause, play and stop (close) are matched by equality, and seek by type; any other
                // command does nothing.
                if (command == PauseCommand) {
                    player.playWhenReady = false
                } else if (command == PlayCommand) {
                    player.playWhenReady = true
                } else if (command == StopCommand) {
                    onClose()
                } else if (command is SeekCommand) {
                    player.seekTo(command.position)
                }
            }
            1 -> {
                // Shows a notice overlay and plays the notification sound
                val title = second as String
                val text = third as String
                // Any overlay already showing is dismissed before the new one is built.
                AlertOverlay.dismiss()
                val context = first as Context
                val layout = AlertOverlay.panel(context, title)
                val view = TextView(context)
                view.text = text
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text follows the user's font scale.
                view.setTextSize(2, 16f)
                view.setTextColor(-2103809)
                layout.addView(view)
                // Seconds become milliseconds, for example 5 becomes 5000; the Long literal keeps
                // the multiplication in Long.
                AlertOverlay.show(context, layout, Preferences(context).getSettings().popupSeconds * 1000L)
                // Type 2 is RingtoneManager.TYPE_NOTIFICATION; a sound that fails to play doesn't
                // affect the overlay already shown.
                runCatching {
                    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(2)).play()
                }
            }
            2 -> {
                val prefs = first as Preferences
                val type = second as String
                val entry = third as TypedEntry
                // Storage failures are swallowed, so the entry is simply not written.
                runCatching {
                    prefs.saveString(type, entry.data)
                }
            }
            3 -> {
                // Saves the channels of the same group as the given channel
                val manager = first as ChannelManager
                val channel = third as Channel
                val prefs = manager.prefsRef.value as Preferences
                @Suppress("UNCHECKED_CAST")
                val sameGroup = (second as List<Channel>).filter { it.group == channel.group }
                ChannelStore.save(prefs, sameGroup, channel)
            }
            // Library kinds 4 to 11 and the library's else branch stand in TaskRunnableLibrary.kt.
            else -> Unit
        }
    }
}
