/*
 * Re-issues a ContentSlot call on whatever Composer it is given, reusing every captured argument
 * along with the change and default bitmasks. The file-level suppression lets it reach the
 * runtime-internal updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.Modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposes ContentSlot with the same arguments.
class ContentSlotLambda(
    private val value: Float,
    private val title: String,
    private val icon: Modifier,
    private val content: @Composable () -> Unit,
    private val isSelected: Boolean,
    private val isFocused: Boolean,
    private val isEnabled: Boolean,
    private val isLocked: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onFocus: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, ignored: Int) {
        // The Int passed to invoke is ignored. changed gets its lowest bit forced on before
        // updateChangedFlags adjusts it, changed1 is only adjusted, and defaults is passed through
        // exactly as captured.
        ContentSlot(
            value, title, icon, content, isSelected, isFocused, isEnabled, isLocked, onClick, onLongClick, onFocus,
            composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1), defaults
        )
    }
}
