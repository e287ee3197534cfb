/*
 * Turns one numbered action into a single settings change: each instance keeps a LauncherSettings
 * snapshot and a callback, and invoking it builds a modified copy and passes it to the callback.
 * The when in invoke maps the index fixed at construction to one private helper. Helpers either
 * flip a boolean, step to the next value of an option list, or replace the set of selected
 * systems. The snapshot never changes, so invoking one instance twice sends the same copy both
 * times; stepping further needs a new instance built from the updated settings.
 */
package app.ui

/**
 * index picks the one setting invoke changes, settings is the base every copy is made from, and
 * updater receives the result; none of them are altered here.
 */
class SettingsUpdate2(
    private val updater: (LauncherSettings) -> Unit,
    private val settings: LauncherSettings,
    private val index: Int
) : () -> Unit {

    /**
     * Builds the selection from every id in SystemCatalog.systems; collecting into a set drops any
     * repeated ids.
     */
    private fun selectAllSystems() {
        setSelectedSystems(updater, settings, SystemCatalog.systems.map { it.id }.toSet())
    }

    /**
     * The next value, and what happens at the end of refreshSecondOptions or for a value missing
     * from it, come from GuideParser2.nextItemAfter.
     */
    private fun cycleRefreshSeconds() {
        updater(
            settings.copy(
                refreshSeconds = GuideParser2.nextItemAfter(settings.refreshSeconds, LauncherSettings.refreshSecondOptions)
            )
        )
    }

    private fun toggleUse24Hour() {
        updater(settings.copy(use24Hour = !settings.use24Hour))
    }

    private fun cycleSkin() {
        // Finds the current skin's position and takes the next one, wrapping: with three presets
        // and the skin at index 2, (2 + 1) % 3 gives 0; an unknown skin id gives -1, so preset 0
        // is chosen. An empty preset list makes the modulo divide by zero and throw
        // ArithmeticException.
        val presets = ThemePresets.presets
        val next = presets
            .indexOfFirst { it.id == settings.skin }
            .let { (it + 1) % presets.size }
        updater(settings.copy(skin = presets[next].id))
    }

    private fun cycleUiBrightness() {
        // indexOf returns -1 for a value missing from the list, so the lookup then uses index 0. The
        // same holds for every cyclic lookup below.
        updater(
            settings.copy(
                uiBrightness = LauncherSettings.uiWarmthOptions[(LauncherSettings.uiWarmthOptions.indexOf(settings.uiBrightness) + 1) % LauncherSettings.uiWarmthOptions.size]
            )
        )
    }

    /**
     * With four options and the current value last, (3 + 1) % 4 = 0 returns to the first option.
     */
    private fun cycleUiContrast() {
        updater(
            settings.copy(
                uiContrast = LauncherSettings.uiContrastOptions[(LauncherSettings.uiContrastOptions.indexOf(settings.uiContrast) + 1) % LauncherSettings.uiContrastOptions.size]
            )
        )
    }

    private fun cycleUiSaturation() {
        updater(
            settings.copy(
                uiSaturation = LauncherSettings.uiBrightnessOptions[(LauncherSettings.uiBrightnessOptions.indexOf(settings.uiSaturation) + 1) % LauncherSettings.uiBrightnessOptions.size]
            )
        )
    }

    private fun cycleUiWarmth() {
        updater(
            settings.copy(
                uiWarmth = LauncherSettings.timeZoneOffsetOptions[(LauncherSettings.timeZoneOffsetOptions.indexOf(settings.uiWarmth) + 1) % LauncherSettings.timeZoneOffsetOptions.size]
            )
        )
    }

    private fun toggleScreensaver() {
        updater(settings.copy(screensaverEnabled = !settings.screensaverEnabled))
    }

    private fun togglePhotoMemories() {
        updater(settings.copy(photoMemories = !settings.photoMemories))
    }

    /**
     * Uses the same nextItemAfter stepping as cycleRefreshSeconds, over bufferSecondsOptions.
     */
    private fun cycleScreensaverDelay() {
        updater(
            settings.copy(
                screensaverDelayMinutes = GuideParser2.nextItemAfter(settings.screensaverDelayMinutes, LauncherSettings.bufferSecondsOptions)
            )
        )
    }

    private fun toggleBackgroundRotates() {
        updater(settings.copy(backgroundRotates = !settings.backgroundRotates))
    }

    private fun cycleRotateSeconds() {
        updater(
            settings.copy(
                rotateSeconds = GuideParser2.nextItemAfter(settings.rotateSeconds, LauncherSettings.pollSecondsOptions)
            )
        )
    }

    private fun toggleCastReceiver() {
        updater(settings.copy(castReceiver = !settings.castReceiver))
    }

    private fun toggleMirrorReceiver() {
        updater(settings.copy(mirrorReceiver = !settings.mirrorReceiver))
    }

    private fun toggleWebEnabled() {
        updater(settings.copy(webEnabled = !settings.webEnabled))
    }

    private fun toggleSignInAlerts() {
        updater(settings.copy(signInAlerts = !settings.signInAlerts))
    }

    private fun toggleSharpPage() {
        updater(settings.copy(sharpPage = !settings.sharpPage))
    }

    private fun toggleNewsTicker() {
        updater(settings.copy(newsTicker = !settings.newsTicker))
    }

    /**
     * Steps through NewsFeeds.choices in order; after the last code, or for a code not in the
     * list, it lands on the first choice.
     */
    private fun cycleNewsCountry() {
        val codes = NewsFeeds.choices
        updater(
            settings.copy(
                newsCountry = codes[(codes.indexOf(settings.newsCountry) + 1) % codes.size]
            )
        )
    }

    private fun toggleWebAlwaysOn() {
        updater(settings.copy(webAlwaysOn = !settings.webAlwaysOn))
    }

    private fun toggleLiveView() {
        updater(settings.copy(liveView = !settings.liveView))
    }

    private fun toggleTwoFactor() {
        updater(settings.copy(twoFactor = !settings.twoFactor))
    }

    private fun toggleAdbControl() {
        updater(settings.copy(adbControl = !settings.adbControl))
    }

    private fun toggleBuffering() {
        updater(settings.copy(livePreview = !settings.livePreview))
    }

    private fun cycleStartBufferSeconds() {
        updater(
            settings.copy(
                startBufferSeconds = LauncherSettings.ttsSpeedOptions[(LauncherSettings.ttsSpeedOptions.indexOf(settings.startBufferSeconds) + 1) % LauncherSettings.ttsSpeedOptions.size]
            )
        )
    }

    private fun cycleBufferSeconds() {
        updater(
            settings.copy(
                liveBufferSeconds = GuideParser2.nextItemAfter(settings.liveBufferSeconds, LauncherSettings.skipSecondOptions)
            )
        )
    }

    private fun cycleLiveBufferSeconds() {
        updater(
            settings.copy(
                filmBufferSeconds = GuideParser2.nextItemAfter(settings.filmBufferSeconds, LauncherSettings.introSecondOptions)
            )
        )
    }

    /**
     * This mapping, not the order the helpers are declared in, sets what each index does; for
     * example, 20 toggles liveView and 22 cycles the news country.
     */
    override fun invoke() {
        when (index) {
            // Index 0 deselects all systems by passing an empty set.
            0 -> setSelectedSystems(updater, settings, emptySet())
            1 -> selectAllSystems()
            2 -> cycleRefreshSeconds()
            3 -> toggleUse24Hour()
            4 -> cycleSkin()
            5 -> cycleUiBrightness()
            6 -> cycleUiContrast()
            7 -> cycleUiSaturation()
            8 -> cycleUiWarmth()
            9 -> toggleScreensaver()
            10 -> togglePhotoMemories()
            11 -> cycleScreensaverDelay()
            12 -> toggleBackgroundRotates()
            13 -> cycleRotateSeconds()
            14 -> toggleCastReceiver()
            15 -> toggleMirrorReceiver()
            16 -> toggleWebEnabled()
            17 -> toggleSignInAlerts()
            18 -> toggleSharpPage()
            19 -> toggleNewsTicker()
            20 -> toggleLiveView()
            21 -> toggleWebAlwaysOn()
            22 -> cycleNewsCountry()
            23 -> toggleTwoFactor()
            24 -> toggleAdbControl()
            25 -> toggleBuffering()
            26 -> cycleBufferSeconds()
            27 -> cycleLiveBufferSeconds()
            else -> cycleStartBufferSeconds()
        }
    }
}
