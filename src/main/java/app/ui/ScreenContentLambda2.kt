/*
 * Holds the arguments for ProfileScreens.profileEditor and passes them through unchanged when the
 * composable is invoked.
 */
package app.ui

import androidx.compose.runtime.Composable

class ScreenContentLambda2(
    private val model: Profile,
    private val enabled: Boolean,
    private val items: List<Any>,
    private val loading: Boolean,
    private val onSelect: (Any) -> Unit,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The List<String> cast is unchecked for its element type, so the elements are not checked
        // here.
        ProfileScreens.profileEditor(
            model,
            enabled,
            items as List<String>,
            loading,
            onSelect,
            onBack,
            onRetry,
        )
    }
}
