/*
 * Fills a TV lazy list in a fixed order: optional header item, one row per camera, two more
 * header-dependent items, and an optional footer.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.compose.runtime.Composable

class TvListContent2(
    private val startIndex: Int,
    private val header: app.ui.CameraConfig?,
    private val items: app.ui.CameraSetup,
    private val modifier: app.ui.Preferences?,
    private val selection: MutableState<*>?,
    private val focus: MutableState<*>?,
    private val footerState: MutableState<*>?,
    private val showFooter: Boolean
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        with(scope) {
        // The header item and the two items after the camera rows appear only when header is
        // non-null.
        if (header != null) {
            item(content = SetupItemLambda(header, selection, focus, 0) as @Composable TvLazyListItemScope.() -> Unit)
        }
        // Builds one row per camera, each through ItemRow with the shared start index and
        // selection.
        items(
            count = items.cameras.size,
            itemContent = ItemRow(startIndex, header, items, modifier, selection)
        )
        if (header != null) {
            item(content = ItemContentLambda(0, header, selection) as @Composable TvLazyListItemScope.() -> Unit)
        }
        if (header != null) {
            // When header is set, modifier must be non-null and selection must hold a Boolean, or
            // this line throws.
            item(content = PictureItem(modifier!!, items, startIndex, selection as MutableState<Boolean>) as @Composable TvLazyListItemScope.() -> Unit)
        }
        // The footer reuses SetupItemLambda with the camera setup and footerState, passing 1 where
        // the header passes 0.
        if (showFooter) {
            item(content = SetupItemLambda(items, selection, footerState, 1) as @Composable TvLazyListItemScope.() -> Unit)
        }
        }
    }
}
