package app.ui

import android.content.Context

/** The on/off launch setting the settings shortcut (SettingsShortcutActions kind 10) flips. */
object LaunchSetting {
    /** Stored as "1" or "0", like the other shortcut toggles. */
    fun setEnabled(context: Context, enabled: Boolean) {
        Preferences(context).saveString("launch_on", if (enabled) "1" else "0")
    }
}
