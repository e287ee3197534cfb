package app.ui

import kotlinx.coroutines.delay

/**
 * Refreshes [model] every 400 ms while its controls are visible.
 */
class StatusPollJob(val model: RemoteKeyHandler) {
    suspend fun run() {
        while (model.isControlsVisible()) {
            model.refreshState()
            // With a next item ready and no key pressed for 5 s, the controls hide.
            if (model.canPlayNext.value as Boolean && System.currentTimeMillis() - model.lastKeyTime > 5_000L) {
                model.setControlsVisible(false)
            }
            delay(400L)
        }
    }
}
