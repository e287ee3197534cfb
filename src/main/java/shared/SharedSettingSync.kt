package shared

import android.content.Context
import app.ui.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Household sync for the web page service: with a household code set (Settings, sync_code), each
 * person's profile name, Continue Watching list and watched marks are kept in step with the
 * launcher's server under that code (AppInfo's privacy note). [scope] is the service's scope.
 * The server's address and request form are not in the tree, so only the local part is done:
 * reading the code; nothing is sent or fetched.
 */
class SharedSettingSync(val context: Context, val prefs: Preferences, val scope: CoroutineScope) {
    /** The household code, or null when sync is off (no code entered). */
    fun householdCode(): String? = prefs.getSettings().syncCode.trim().ifEmpty { null }

    suspend fun run() {
        // Sync is off unless a household code is entered.
        householdCode() ?: return
        // No server address for household sync is visible in the tree: nothing to send to.
    }
}
