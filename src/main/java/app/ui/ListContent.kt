package app.ui

import androidx.compose.foundation.lazy.LazyListScope

/**
 * The rows of ScreenContent's list pickers: one row per item, ticked when it is in [selection]
 * (kind 4, a list of picked items) or equals it (kind 8, the picked name). Picking hands the item
 * to [onPick]; the single-choice list (kind 8) then closes through [onDismiss].
 */
class ListContent(
    private val items: List<*>,
    private val selection: Any?,
    private val onPick: Function1<*, *>,
    private val onDismiss: () -> Unit,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        scope.items(items.size) { index ->
            val item = items[index]
            val chosen = if (selection is Collection<*>) item in selection else item.toString() == selection
            GuideParser2.optionCard(item.toString(), if (chosen) "✓" else null, onClick = {
                (onPick as (Any?) -> Any?)(item)
                if (kind == 8) onDismiss()
            })
        }
    }
}
