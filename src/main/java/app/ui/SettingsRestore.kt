package app.ui

import android.content.Context

/**
 * Due restores of the online settings backup, checked by the web page service every 20 s. No
 * pending-restore record and no backup server address are in the tree, so there is never a
 * restore due here; the restore itself is ApiRoutes.restoreFromServer, run from the screens.
 */
object SettingsRestore {
    fun restoreDue(context: Context, prefs: Preferences) {
        // Nothing in the tree schedules a restore, so nothing is due.
    }
}
