package app.ui

import android.content.Context
import app.dispatch.f_2

/**
 * The health check of the online backup (f_2 kind 7): this TV's newest backup on the server and its
 * age; it throws when the last backup failed, none was made, or the newest is a week old with
 * automatic backup on.
 */
object CloudBackup {
    fun check(config: CloudConfig, context: Context, prefs: Preferences): String = f_2(config, context, prefs, 7)() as String
}
