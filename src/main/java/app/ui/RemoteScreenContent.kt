/*
 * Composable panel for giving a voice command. A rounded, bordered column shows a title, a status
 * line and example phrases, then one of two input paths chosen by speechAvailable, and finally a
 * Close button that only calls onClose. The speech path hands status, ok and the activity launcher
 * to startListening. The typed path keeps its text in command and passes it, with sites, scope and
 * runner, to runTypedCommand. Status and ok are read here and also passed to both helpers, so the
 * panel redraws whenever either helper writes to them.
 */
package app.ui

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup

/** The voice command panel: speech input when the TV offers it, otherwise a typed command. */
@Composable
fun RemoteScreenContent(
    speechAvailable: Boolean,
    onClose: () -> Unit,
    status: MutableState<String>,
    ok: MutableState<Boolean>,
    speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    command: MutableState<String>,
    sites: Map<String, VoiceCommand>,
    scope: CoroutineScope,
    runner: CommandRunner,
) {
    // One shape is shared by the background and the border, so both follow the same 22 dp corners.
    val shape = RoundedCornerShape(22.dp)
    Column(
        modifier = Modifier
            .width(640.dp)
            .background(AppTheme.colors().surface, shape)
            .border(1.dp, Color.White.copy(alpha = 0.22f), shape)
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("\ud83c\udfa4  Talk to Telemote", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // An empty status hides the line completely, so nothing shows until something writes a
        // message.
        if (status.value.isNotEmpty()) {
            // The ok flag picks the colour: true draws the message green, false draws it red.
            Text(
                status.value,
                color = if (ok.value) Color(0xFF9BE3A8) else Color(0xFFFF8A8A),
                fontSize = 18.sp,
            )
        }
        Text(
            "For example: turn on the bedroom light \u00b7 open web, then a saved website's name \u00b7 open Radio \u00b7 watch, then a favourite channel \u00b7 volume up \u00b7 go home.",
            color = AppTheme.colors().secondaryText,
            fontSize = 15.sp,
        )
        // This branch decides which controls exist at all: with speech available there is no text
        // field, so command is never edited from this panel.
        if (speechAvailable) {
            optionCard(
                "\ud83c\udfa4  Speak",
                null,
                Modifier.fillMaxWidth().withFocusGroup(),
                onClick = { startListening(status, speechLauncher, ok) },
            )
            Text(
                "Speak into the remote or the TV's microphone, whichever your TV asks for.",
                color = AppTheme.colors().secondaryText,
                fontSize = 13.sp,
            )
        } else {
            Text(
                "This TV has no speech service an app can use, so type the command. The Telemote Companion phone app can listen instead.",
                color = AppTheme.colors().text,
                fontSize = 15.sp,
            )
            // Pressing Done on the keyboard and tapping the Do it card below make the identical
            // runTypedCommand call, so both act on the current command.value.
            GuideParser2.hintTextField(
                command.value,
                { command.value = it },
                "Type a command",
                Modifier.fillMaxWidth().withFocusGroup(),
                imeAction = ImeAction.Done,
                onImeAction = { runTypedCommand(command, sites, scope, ok, status, runner) },
            )
            optionCard(
                "Do it",
                null,
                Modifier.fillMaxWidth(),
                onClick = { runTypedCommand(command, sites, scope, ok, status, runner) },
            )
        }
        optionCard("Close", null, Modifier.fillMaxWidth(), onClick = onClose)
    }
}
