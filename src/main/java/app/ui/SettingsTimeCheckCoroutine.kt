/*
 * Triggers a silent update check, using the application context, when the section test and the
 * version test both pass.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

// Runs only while the settings section is selected.
class SettingsTimeCheckCoroutine(
    val context: Context,
    val settingsState: MutableState<Any?>
) {
    suspend operator fun invoke() {
        // Stored 5 with installed 5 passes; stored 6 with installed 5 does not.
        if (settingsState.value == HomeSection.Settings
            && AppSettings.availableVersionCode <= AppUpdater.getInstalledVersionCode(context.applicationContext)
        ) {
            AppUpdater.startUpdateCheck(context.applicationContext, notifyUser = false)
        }
    }
}
