package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-invokes one of the text buttons or the camera chooser with the
// arguments captured by the constructor; [kind] picks the target.
class ComposableWrapper {
    private val kind: Int
    private val target: Any
    private val index: Int
    private val enabled: Boolean
    private val modifier: Modifier
    private val onClick: () -> Unit

    // Text + enabled + modifier + onClick; kind 0..2 picks the button.
    constructor(
        target: String,
        enabled: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
        kind: Int,
    ) {
        this.kind = kind
        this.target = target
        // Only the camera chooser reads index, so text buttons leave it at 0.
        this.index = 0
        this.enabled = enabled
        this.modifier = modifier
        this.onClick = onClick
    }

    // Config + index + enabled + modifier + onClick (showCameraChooser).
    constructor(
        config: CameraConfig,
        index: Int,
        enabled: Boolean,
        modifier: Modifier,
        onClick: () -> Unit,
    ) {
        this.kind = 3
        this.target = config
        this.index = index
        this.enabled = enabled
        this.modifier = modifier
        this.onClick = onClick
    }

    @Composable
    operator fun invoke() {
        // Kind 3 from the camera constructor falls through to the else branch, as would any value
        // outside 0..2. The text constructor therefore needs kind 0..2, or the CameraConfig cast
        // throws.
        when (kind) {
            0 -> LabeledButton(target as String, enabled, modifier, onClick)
            1 -> OptionButton(target as String, enabled, modifier, onClick)
            2 -> showStatusChip(target as String, enabled, modifier, onClick)
            else -> showCameraChooser(target as CameraConfig, index, enabled, modifier, onClick)
        }
    }
}
