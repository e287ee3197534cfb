package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * The camera form's status line (GuideListContent), added while [status] holds text: the
 * "Connecting to the camera..." note while [connecting] is true, then the camera test's answer
 * when it failed, in light red. [kind] is 0, the one row that builds it.
 */
class SearchHeader(
    private val status: MutableState<Any?>,
    private val connecting: MutableState<Any?>,
    private val kind: Int,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val text = status.value as String
            // ItemContent style 1 is the plain note, style 0 the light red error text.
            val style = if (connecting.value == true) 1 else 0
            composer.call { with(ItemContent(text, style)) { item.Content() } }
        }
    }
}
