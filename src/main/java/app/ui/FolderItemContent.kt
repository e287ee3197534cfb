/*
 * Renders a lazy-list item in one of two forms chosen by kind. Kind 0 shows the title, tinted with
 * the theme accent when enabled and a fixed color otherwise. Any other kind shows a "New folder
 * here" row whose click runs a StateResetAction built over the same two states.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class FolderItemContent(
    private val kind: Int,
    private val titleState: MutableState<String>,
    private val enabledState: MutableState<Boolean>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if (kind == 0) {
            // Both states are read while this item composes, so changing either the title or the
            // enabled flag redraws the text.
            composer.call { Text(
                titleState.value,
                color = if (enabledState.value) AppTheme.colors().accent else Color(0xFFFF8A8A),
                fontSize = 15.sp,
            ) }
        } else {
            // Remembered so the same click action survives recomposition
            val action = composer.cache(false) { StateResetAction(titleState as MutableState<Any?>, enabledState as MutableState<Any?>, 4) }
            composer.call { DeviceRow("New folder here", "➕", onClick = action) }
        }
    }
}
