package app.ui

/**
 * The two playback switches of the settings list (SettingsListItems2): kind 0 toggles "Remember
 * where I stopped" (rememberPlace), any other kind "Play the next episode automatically"
 * (autoPlayNext). Like SettingsUpdate, it copies the settings captured at construction.
 */
class PlaybackToggleUpdate(
    private val onUpdate: (LauncherSettings) -> Unit,
    private val settings: LauncherSettings,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onUpdate(settings.copy(rememberPlace = !settings.rememberPlace))
            else -> onUpdate(settings.copy(autoPlayNext = !settings.autoPlayNext))
        }
    }
}
