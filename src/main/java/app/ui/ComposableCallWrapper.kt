/*
 * Stores the arguments for one GuideParser2.hintTextField call so that invoke can make the call
 * later from composable code.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

class ComposableCallWrapper(
    val tag: String,
    val onChange: (String) -> Unit,
    val label: String,
    val modifier: Modifier,
    val enabled: Boolean,
    val index: ImeAction,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int
) {
    @Composable
    fun invoke() {
        // The arguments are passed by position, so their order here must match hintTextField's
        // parameter order.
        GuideParser2.hintTextField(
            tag, onChange, label,
            modifier, enabled,
            index, onClick
        )
    }
}
