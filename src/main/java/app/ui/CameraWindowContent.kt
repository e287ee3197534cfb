/*
 * Shows a 300 dp tall lazy list, whose items come from TvListContent2, followed by a Close option
 * card.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.withFocusGroup
import app.ui.GuideParser2.optionCard

@Composable
fun CameraWindowContent(
    scope: ColumnScope,
    grid: CameraSetup,
    expanded: Boolean,
    model: CameraConfig?,
    navigation: MutableState<Boolean>,
    scroll: MutableState<Boolean>,
    prefs: Preferences,
    index: Int,
    bounds: MutableState<Boolean>
) {
    LazyColumn(
        modifier = Modifier.height(300.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = TvListContent2(index, model, grid, prefs, navigation, scroll, bounds, expanded),
    )

    // withFocusGroup is added to the Close card only when the grid has no cameras and the window
    // is not expanded.
    val closeModifier = if (grid.cameras.isEmpty() && !expanded) {
        Modifier.fillMaxWidth(1f).withFocusGroup()
    } else {
        Modifier.fillMaxWidth(1f)
    }
    // remember builds the StateCallback once and reuses it on every recomposition, so it keeps the
    // navigation state it was first given.
    val onClose: () -> Unit = remember { StateCallback(navigation, 25) }
    optionCard("Close", null, closeModifier, onClick = onClose)
}
