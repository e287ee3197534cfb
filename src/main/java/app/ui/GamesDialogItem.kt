package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.dispatch.f_2
import app.ui.GuideParser2.withFocusGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The two answers of the games folder move dialog (GamesDialogLambda kind 0), asked when the games
 * move to a new folder while the old one [oldPath] still holds files. [selectionState] holds the
 * new games settings (StorageOptionItem put them there); either answer saves them through
 * [onResult] and closes the dialog by clearing [visibleState]. Kind 0, Move them: the files go to
 * [newPath] on [scope] (ControlyHub.mergeFolder through f_2 kind 14, nothing there written over)
 * and the line the move ends with goes to [statusState]. Kind 1 leaves them where they are.
 */
fun GamesDialogItem(
    oldPath: String,
    newPath: String,
    visibleState: MutableState<*>,
    settings: LauncherSettings,
    onResult: (LauncherSettings) -> Unit,
    context: Context,
    prefs: Preferences,
    selectionState: MutableState<*>,
    scope: CoroutineScope,
    statusState: MutableState<*>,
    kind: Int,
): (Any?, Composer, Int) -> Unit = { _, composer, _ -> composer.call {
    @Suppress("UNCHECKED_CAST")
    val status = statusState as MutableState<Any?>
    // The settings the games move to; with none waiting, the current ones stay.
    val apply = {
        onResult(selectionState.value as? LauncherSettings ?: settings)
        (visibleState as MutableState<Any?>).value = null
    }
    if (kind == 0) {
        GuideParser2.optionCard("Move them", "To $newPath", Modifier.fillMaxWidth().withFocusGroup()) {
            apply()
            Accounts.moveInProgress = true
            status.value = "Moving the games to $newPath..."
            scope.launch(Dispatchers.IO) {
                f_2(File(oldPath), File(newPath), { line: String -> status.value = line }, 14).invoke()
            }
        }
    } else {
        GuideParser2.optionCard("Leave them", "They stay in $oldPath", Modifier.fillMaxWidth()) { apply() }
    }
} }
