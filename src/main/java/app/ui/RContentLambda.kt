/*
 * Renders one of five composables, chosen by kind, from two untyped arguments and a flag, so a
 * composable call can be stored as a plain object. Each branch casts firstArg and secondArg to the
 * types its target needs, and a mismatch throws ClassCastException at composition. The
 * suppressions let kinds 3 and 4 call Compose foundation's internal selection-handle composables.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class RContentLambda(
    private val kind: Int,
    private val flag: Boolean,
    private val firstArg: Any?,
    private val secondArg: Any?
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // The argument order varies by kind, so it must be matched per branch; HeaderBar takes
            // the flag as its third argument.
            0 -> CameraPreview(
                cam = firstArg as CameraConfig,
                clean = flag,
                tile = secondArg as Modifier,
            )
            1 -> filterChip(
                label = firstArg as String,
                selected = flag,
                onClick = secondArg as () -> Unit,
            )
            2 -> HeaderBar(
                settings = firstArg as LauncherSettings,
                clock = secondArg as Modifier,
                battery = flag,
            )
            // Any kind other than 0 to 3 falls through to the text field selection handle.
            3 -> androidx.compose.foundation.text.selection.SelectionHandleIcon(secondArg as Modifier, firstArg as () -> Boolean, flag)
            else -> androidx.compose.foundation.text.selection.TextFieldSelectionHandle(flag, firstArg as androidx.compose.ui.text.style.ResolvedTextDirection, secondArg as androidx.compose.foundation.text.selection.TextFieldSelectionManager)
        }
    }
}
