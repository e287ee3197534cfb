package app.ui

import androidx.compose.runtime.Composable
import app.screens.StateScreens
import app.state.ScreenState

// Runs one of three composables with the captured value and flag; the kind picks which.
class ComposableRecomposeLambda(
    val flag: Boolean,
    val owner: Any?,
    val kind: Int
) {
    @Composable
    operator fun invoke() {
        // owner must match the type each kind casts to, or the cast throws during composition;
        // unknown kinds use StateScreens.
        when (kind) {
            0 -> showLabel(owner as String, flag)
            1 -> StationBrowser.stationListScreen(owner as AppSettings, flag)
            else -> StateScreens.show(owner as ScreenState, flag)
        }
    }
}
