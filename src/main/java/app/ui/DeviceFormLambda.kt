/*
 * Wraps one of two composables as a function object that takes a Composer and an Int. Each public
 * constructor fixes the kind: the first sets 0, for list_show_type5 with a Modifier and an
 * optional Boolean; the second sets 1, for showSiteCard with an optional Int and a String. On
 * invocation it derives the changed flags from the stored value and forwards every stored argument
 * to the chosen composable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * The primary constructor is private, so kind is always paired with the value and extra types that
 * invoke casts to.
 */
class DeviceFormLambda private constructor(
    private val kind: Int, // 0 = list_show_type5, 1 = showSiteCard
    private val first: String,
    private val second: String,
    private val value: Any?,
    private val onAction: () -> Unit,
    private val extra: Any?,
    private val onClose: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : (Composer, Int) -> Unit {

    constructor(
        first: String, second: String, value: Modifier, onAction: () -> Unit, extra: Boolean?,
        onClose: () -> Unit, changed: Int, changed1: Int,
    ) : this(0, first, second, value, onAction, extra, onClose, changed, changed1)

    constructor(
        first: String, second: String, value: Int?, onAction: () -> Unit, onClose: () -> Unit,
        extra: String, changed: Int, changed1: Int,
    ) : this(1, first, second, value, onAction, extra, onClose, changed, changed1)

    override fun invoke(p0: Composer, p1: Int) {
        // Bit 0 is set on the stored flags before they pass through updateChangedFlags; the
        // incoming p1 is not used.
        val changed = updateChangedFlags(this.changed or 0x1)
        when (kind) {
            0 -> list_show_type5(first, second, value as Modifier, onAction, extra as Boolean?, onClose, p0, changed, changed1)
            else -> showSiteCard(first, second, value as Int?, onAction, onClose, extra as String, p0, changed, changed1)
        }
    }
}
