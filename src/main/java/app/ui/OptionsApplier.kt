package app.ui

import androidx.compose.runtime.Composable
import app.filter.ItemStyle

/**
 * Forwards every argument unchanged and in the same order to showTitledCard.
 */
@Composable
fun OptionsApplier(title: String, url: String, sub: String, overlay: Boolean, style: ItemStyle, active: Boolean, selected: Boolean, hint: String, enabled: Boolean, onClose: () -> Unit, onApply: () -> Unit) {
    showTitledCard(title, url, sub, overlay, style, active, selected, hint, enabled, onClose, onApply)
}
