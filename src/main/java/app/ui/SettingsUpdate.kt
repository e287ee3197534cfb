package app.ui

// Settings update actions.
class SettingsUpdate(private val onUpdate: (LauncherSettings) -> Unit, private val settings: LauncherSettings, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        // Kind 0 toggles auto updates, kind 1 moves skip seconds to the next listed option ("Skip
        // jump", through the 10, 20, 30, 60 list), any other kind does the same for the popup seconds
        // ("Close popups after").
        when (kind) {
            0 -> { val qa = settings.copy(updateAuto = !settings.updateAuto); onUpdate(qa) }
            1 -> { val list = LauncherSettings.popupSecondOptions; val qa = settings.copy(skipSeconds = GuideParser2.nextItemAfter(settings.skipSeconds, list)); onUpdate(qa) }
            else -> { val list = LauncherSettings.popupSecondOptions; val qa = settings.copy(popupSeconds = GuideParser2.nextItemAfter(settings.popupSeconds, list)); onUpdate(qa) }
        }
    }
}
