package app.ui

/** Carries the stored settings over to the app-wide state that follows them. */
object OverlayMode {
    /** Sets the skin and the screen colour adjustment from [settings]. */
    fun applySettings(settings: LauncherSettings) {
        AppTheme.skin.value = settings.skin
        DisplayFilter.brightness.floatValue = settings.uiBrightness
        DisplayFilter.contrast.floatValue = settings.uiContrast
        DisplayFilter.saturation.floatValue = settings.uiSaturation
        DisplayFilter.warmth.floatValue = settings.uiWarmth.toFloat()
    }
}
