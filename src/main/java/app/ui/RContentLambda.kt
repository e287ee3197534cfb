package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Dispatches on kind. firstArg and secondArg must have the types that kind's branch casts to, or
 * composition throws. Any kind other than 0 to 3 takes the last branch.
 */
class RContentLambda(
    private val kind: Int,
    private val flag: Boolean,
    private val firstArg: Any?,
    private val secondArg: Any?
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> CameraPreview(
                cam = firstArg as CameraEntry,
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
            3 -> v0.i_2.e(secondArg as Modifier, firstArg as app.render2.W_2, flag)
            else -> v0.i_2.f(flag, firstArg as u0.f_2, secondArg as w.H_2)
        }
    }
}
