/*
 * Composable adapter whose kind picks the screen drawn with the stored preferences and content: 0
 * camera screen, 1 preferences screen, otherwise the preferences sheet.
 */
package app.ui

import androidx.compose.runtime.Composable

class ScreenLambda2(
    private val prefs: Preferences,
    private val content: () -> Unit,
    private val kind: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> cameraScreen(prefs, content)
            1 -> prefsScreen(prefs, content)
            else -> showPrefsSheet(prefs, content)
        }
    }
}
