/*
 * Captures a list of strings, a selection callback and flags for a stored (Composer, Int) lambda
 * that renders Options.chooser for variant 0 and Options.menu for any other variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class OptionsComposable(
    private val changedFlags: Int,
    private val variant: Int,
    private val items: List<String>,
    private val onSelect: (String) -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        when (variant) {
            0 -> Options.chooser(items, onSelect, composer, flags)
            else -> Options.menu(items, onSelect, composer, flags)
        }
    }
}
