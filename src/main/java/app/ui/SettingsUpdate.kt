package app.ui

// Settings update actions.
class SettingsUpdate(private val onUpdate: (AppSettings) -> Unit, private val settings: AppSettings, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        // Kind 0 toggles auto updates; any other kind moves skip seconds to the next listed
        // option.
        when (kind) {
            0 -> { val qa = settings.copy(updateAuto = !settings.updateAuto); onUpdate(qa) }
            else -> { val list = AppSettings.popupSecondOptions; val qa = settings.copy(skipSeconds = GuideParser2.nextItemAfter(settings.skipSeconds, list)); onUpdate(qa) }
        }
    }
}
