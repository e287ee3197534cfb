package app.ui

import android.content.Context

/** The health check of the online backup: its server must answer. */
object CloudBackup {
    fun check(config: CloudConfig, context: Context, prefs: Preferences): String = HealthReport.probeUrl(config.url)
}
