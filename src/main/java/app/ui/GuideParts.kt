package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The clock time ("18:30") of [epochSeconds], as the guide's programme times are given. */
fun formatClock(epochSeconds: Long): String = SimpleDateFormat("HH:mm", Locale.UK).format(Date(epochSeconds * 1000))

/** One tab of the guide's category strip: the picked one is filled, the focused one white. */
@Composable
fun CategoryTab(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val color = if (focused) Color.White else if (selected) AppTheme.colors().accent.copy(alpha = 0.75f) else Color.White.copy(alpha = 0.1f)
    Box(
        modifier
            .onFocusChanged { focused = it.isFocused }
            .background(color, CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 8.dp)
    ) {
        Text(label, color = if (focused) AppTheme.colors().background else Color.White, fontSize = 15.sp, maxLines = 1)
    }
}

/** What a long press on a programme offers: record it, be reminded of it, or close. */
@Composable
fun ProgrammeDialog(
    channel: IptvChannel,
    programme: IptvProgramme,
    onRecord: () -> Unit,
    onDismiss: () -> Unit,
    onRemind: () -> Unit,
) {
    val recording = RecordingManager2.isScheduled(programme.start, channel.id)
    val reminder = Reminders.hasReminder(programme.start, channel.id)
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(520.dp)
                .background(AppTheme.colors().panel, RoundedCornerShape(22.dp))
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(programme.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(
                channel.name + "  " + formatClock(programme.start) + "\u2013" + formatClock(programme.end),
                color = AppTheme.colors().secondaryText,
                fontSize = 15.sp,
            )
            DialogButton(if (recording) "Don't record it" else "Record it", onRecord)
            DialogButton(if (reminder) "Remove the reminder" else "Remind me", onRemind)
            DialogButton("Close", onDismiss)
        }
    }
}

/** Recording a guide programme from the guide. */
object Recordings {
    /** Schedules [programme] on [channel] for recording, or drops it when it is already scheduled. */
    fun toggle(context: Context, channel: IptvChannel, programme: IptvProgramme) {
        val prefs = Preferences(context)
        val scheduled = prefs.getScheduledRecordings()
        val existing = scheduled.filter { it.channelId == channel.id && it.start == programme.start }
        // A series link's showing taken off is skipped by its link too, as the scheduled list's OK does (RecordingManager2.handleAction).
        existing.forEach { prefs.setSeriesLinks(RecordingUtils.skipSlot(prefs.getSeriesLinks(), it, System.currentTimeMillis() / 1000)) }
        prefs.setScheduledRecordings(
            if (existing.isNotEmpty()) scheduled - existing.toSet()
            else scheduled + Scheduled(channel.id + "-" + programme.start, channel.id, channel.name, programme.title, programme.start, programme.end, "")
        )
    }
}

/**
 * Sets a reminder for [programme] on [channel], or removes the one set. [programmes] is the
 * channel's guide the programme was picked from.
 */
fun Reminders.toggle(context: Context, channel: IptvChannel, programme: IptvProgramme, programmes: List<IptvProgramme>?) {
    // Made first: a Preferences made later would load the saved reminders over the one just set.
    val prefs = Preferences(context)
    val existing = currentReminders().firstOrNull { it.channelId == channel.id && it.start == programme.start }
    reminders.value = if (existing != null) currentReminders() - existing
        else currentReminders() + Reminder(channel.id + ":" + programme.start, channel.id, channel.name, programme.title, programme.start)
    prefs.saveString("reminders", serializeReminders(reminders.value))
}
