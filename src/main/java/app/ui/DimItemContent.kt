/*
 * Renders one option card inside a lazy list item, picked by variant, each 560 dp wide, with its
 * click handed to a LightsActionHandler that shares the same state and preferences.
 */
package app.ui

import androidx.compose.ui.unit.dp

import androidx.compose.foundation.layout.width

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
fun LazyItemScope.DimItemContent(
    uiState: MutableState<Any?>,
    actions: Preferences,
    variant: Int,
) {
    val base = Modifier
    // Variant 0 maps to action 1, variant 1 to action 2, and any other value to action 3; the
    // first two cast uiState.value to CinemaChoice, so the state must hold one.
    when (variant) {
        0 -> GuideParser2.optionCard(
            "Dim to", "${(uiState.value as CinemaChoice).level}%",
            modifier = base.width(560.dp),
            onClick = LightsActionHandler(actions, uiState, 1),
        )
        1 -> GuideParser2.optionCard(
            "Lights come back", "${(uiState.value as CinemaChoice).minutes} min before the end",
            modifier = base.width(560.dp),
            onClick = LightsActionHandler(actions, uiState, 2),
        )
        else -> GuideParser2.optionCard(
            "Try it now", "Dims for 6 seconds",
            modifier = base.width(560.dp),
            onClick = LightsActionHandler(actions, uiState, 3),
        )
    }
}
