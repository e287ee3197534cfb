/*
 * Shows one of three composables chosen by kind, each given content; any other kind falls to
 * ClassicTalesHeader.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun ScreenContent3(content: (Any?) -> Unit, kind: Int) {
    when (kind) {
        0 -> showTimesTablePicker(content)
        1 -> GuideParser2.RefreshSection(content)
        else -> ClassicTalesHeader(content)
    }
}
