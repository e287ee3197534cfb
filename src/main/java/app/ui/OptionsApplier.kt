/*
 * Composable that passes all eleven arguments, in the same order, to showTitledCard and adds
 * nothing of its own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun OptionsApplier(title: String, url: String, sub: String, overlay: Boolean, style: Modifier, active: Boolean, selected: Boolean, hint: String, enabled: Boolean, onClose: () -> Unit, onApply: () -> Unit) {
    showTitledCard(title, url, sub, overlay, style, active, selected, hint, enabled, onClose, onApply)
}
