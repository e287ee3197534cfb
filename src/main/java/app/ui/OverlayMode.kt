package app.ui

/** Carries the stored settings over to the app-wide state that follows them. */
object OverlayMode {
    /**
     * Sets the skin, the screen colour adjustment, auto-play and whether watched marks show (the
     * episode rows read it from SettingsFlows.autoUpdate) from [settings].
     */
    fun applySettings(settings: LauncherSettings) {
        AppTheme.skin.value = settings.skin
        DisplayFilter.brightness.floatValue = settings.uiBrightness
        DisplayFilter.contrast.floatValue = settings.uiContrast
        DisplayFilter.saturation.floatValue = settings.uiSaturation
        DisplayFilter.warmth.floatValue = settings.uiWarmth.toFloat()
        PlaybackSettings.autoPlayNext = settings.autoPlayNext
        SettingsFlows.autoUpdate.value = settings.showWatchedMarks
    }
}
