/*
 * Captures every argument of a channel guide row call, so the row can be drawn later by invoking
 * this object inside a composition. The stored rows value becomes browser, and the items list is
 * handed over as a list of FreeChannel.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester

import androidx.compose.runtime.Composable

internal class ContentUpdateLambda(items: List<Any?>, selIndex: Int, rows: ContentRepository, timeoutMillis: Long, enabled: Boolean, modifier: FocusRequester, onSelect: (Any?) -> Unit, onLongPress: (Any?) -> Unit, onBack: (Any?) -> Unit) {
    private val items = items
    private val selectedIndex = selIndex
    private val browser = rows
    private val timeoutMillis = timeoutMillis
    private val enabled = enabled
    private val modifier = modifier
    private val onSelect = onSelect
    private val onLongPress = onLongPress
    private val onBack = onBack
    /**
     * Passes the captured values through in constructor order. The list cast is unchecked, so a
     * wrong element type fails only when an element is read.
     */
    @Composable
    operator fun invoke() = showChannelGuideRow(items as List<FreeChannel>, selectedIndex, browser, timeoutMillis, enabled, modifier, onSelect, onLongPress, onBack)
}
