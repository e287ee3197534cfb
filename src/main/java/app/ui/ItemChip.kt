package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One game of a console on the Games tab (TvScreenContent): its title as an option card; OK starts
 * it in RetroArch with its console's core ([launchGame]), and what went wrong shows in [showAttrRaw].
 */
@Composable
fun ItemChip(
    entry: DocumentReference,
    device: CoroutineScope,
    showAttrRaw: MutableState<String?>,
    context: Context,
    datastore: Preferences,
) {
    // A game on a network folder is copied to the TV first, which the subtitle says.
    GuideParser2.optionCard(entry.title, if (entry.isSeries) "On the network" else null) {
        launchGame(device, datastore, entry, context, showAttrRaw)
    }
}

/**
 * Starts [rom] in RetroArch on [scope] (CopyGameCoroutine, on the IO dispatcher: a network game is
 * downloaded first, and a started game goes to the front of the recently played list). [message]
 * is cleared, says while a network game is fetched, then holds the failure or null once started.
 */
fun launchGame(scope: CoroutineScope, prefs: Preferences, rom: DocumentReference, context: Context, message: MutableState<String?>) {
    message.value = if (rom.isSeries) "Getting ${rom.title} from the network folder..." else null
    scope.launch {
        message.value = withContext(Dispatchers.IO) { CopyGameCoroutine(prefs, rom, context).run() }
    }
}
