package app.ui

import android.content.Context

/**
 * The ten-minute window the settings shortcut (SettingsShortcutActions kind 5) starts; the row
 * shows the same deadline. What runs inside the window is not seen in the tree.
 */
object TimedTask {
    /** End of the window in epoch milliseconds; 0 until one is started. */
    @Volatile var until: Long = 0L

    fun start(context: Context) {
        until = System.currentTimeMillis() + 600_000L
    }
}
