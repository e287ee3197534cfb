package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The cells of ScreenContent's picture picker (kind 2): one per picture, ticked while it is in
 * [selected]; a click adds or removes it.
 */
class GridContent(
    private val pictures: List<*>,
    private val selected: MutableState<List<*>>,
    private val kind: Int,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.items(pictures.size) { index ->
            val picture = pictures[index]
            val chosen = picture in selected.value
            GuideParser2.optionCard(picture.toString(), if (chosen) "✓" else null, Modifier.fillMaxWidth(), onClick = {
                selected.value = if (chosen) selected.value - picture else selected.value + picture
            })
        }
    }
}
