package app.ui

/** Carries the stored settings over to the app-wide state that follows them. */
object OverlayMode {
    /**
     * Sets the skin, the screen colour adjustment, auto-play, whether watched marks show (the
     * episode rows read it from SettingsFlows.autoUpdate) and the chosen voice (AppConfig, which
     * Ask AI's and Learn's speech read as well as the stories') from [settings].
     */
    fun applySettings(settings: LauncherSettings) {
        AppTheme.skin.value = settings.skin
        DisplayFilter.brightness.floatValue = settings.uiBrightness
        DisplayFilter.contrast.floatValue = settings.uiContrast
        DisplayFilter.saturation.floatValue = settings.uiSaturation
        DisplayFilter.warmth.floatValue = settings.uiWarmth.toFloat()
        PlaybackSettings.autoPlayNext = settings.autoPlayNext
        SettingsFlows.autoUpdate.value = settings.showWatchedMarks
        AppConfig.voiceName = settings.ttsVoice
    }
}
