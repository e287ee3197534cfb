package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Runs the typed [command] as if it had been heard, then clears the field (as renderCommandsDialog's Run does). */
fun runTypedCommand(
    command: MutableState<String>,
    commands: Map<String, VoiceCommand>,
    scope: CoroutineScope,
    ok: MutableState<Boolean>,
    status: MutableState<String>,
    runner: CommandRunner?,
) {
    handleHeard(commands, scope, ok, status, runner, listOf(command.value))
    command.value = ""
}
