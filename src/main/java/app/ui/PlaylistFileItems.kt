package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.guide.GuideActionLambda
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * The list of playlist and guide files found on the USB drives: one row per file (its name, and
 * the folder it is in). Picking one closes the list ([closeState] to null), shows "Reading ..." in
 * [status] and imports the file (GuideActionLambda 2). The first row takes the focus.
 */
class PlaylistFileItems(
    val files: List<*>,
    val scope: CoroutineScope,
    val closeState: MutableState<*>,
    val status: MutableState<*>,
    val prefs: Preferences,
    val context: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        list.items(files.size) { i ->
            val file = files[i] as File
            optionCard(
                "📄  " + file.name,
                file.parent,
                if (i == 0) Modifier.fillMaxWidth().withFocusGroup() else Modifier.fillMaxWidth(),
                onClick = GuideActionLambda(file, scope, closeState, status, prefs, context, 2),
            )
        }
    }
}
