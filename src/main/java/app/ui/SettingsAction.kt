/*
 * SettingsAction is a no-argument callable tied to one settings snapshot and a numeric kind.
 * Calling it builds a changed copy of that snapshot and passes it to onUpdate; the captured state
 * itself is not modified. Flag kinds flip a boolean, and list kinds move the current value to the
 * next entry of a fixed option list, wrapping to the start with a modulo. Since state is fixed at
 * construction, calling the same instance again produces the same copy each time.
 */
package app.ui

/**
 * kind picks the setting: 0 to 28 are matched explicitly, and any other int, negatives included,
 * toggles subtitlesEnabled.
 */
class SettingsAction(val onUpdate: (LauncherSettings) -> Unit, val state: LauncherSettings, val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> onUpdate(state.copy(nightUpdate = !state.nightUpdate))
        1 -> onUpdate(state.copy(livePreview = !state.livePreview))
        2 -> onUpdate(state.copy(prefetchNext = !state.prefetchNext))
        3 -> onUpdate(state.copy(showWatchedMarks = !state.showWatchedMarks))
        // A language missing from the cyclic list makes indexOf return -1, so the lookup gets index
        // 0.
        4 -> onUpdate(state.copy(audioLanguage = LauncherSettings.languageCodeOptions[(LauncherSettings.languageCodeOptions.indexOf(state.audioLanguage) + 1) % LauncherSettings.languageCodeOptions.size]))
        // Wrap example: with four options and the current value at index 3, (3 + 1) % 4 = 0
        // selects the first option.
        5 -> onUpdate(state.copy(subtitleLanguage = LauncherSettings.languageCodeOptions[(LauncherSettings.languageCodeOptions.indexOf(state.subtitleLanguage) + 1) % LauncherSettings.languageCodeOptions.size]))
        6 -> onUpdate(state.copy(introSeconds = LauncherSettings.recordMinuteOptions[(LauncherSettings.recordMinuteOptions.indexOf(state.introSeconds) + 1) % LauncherSettings.recordMinuteOptions.size]))
        7 -> onUpdate(state.copy(recordKeepDays = LauncherSettings.recordKeepDayOptions[(LauncherSettings.recordKeepDayOptions.indexOf(state.recordKeepDays) + 1) % LauncherSettings.recordKeepDayOptions.size]))
        8 -> onUpdate(state.copy(iptvCatalogRefreshHours = LauncherSettings.recordHourOptions[(LauncherSettings.recordHourOptions.indexOf(state.iptvCatalogRefreshHours) + 1) % LauncherSettings.recordHourOptions.size]))
        9 -> onUpdate(state.copy(bedtimeEnabled = !state.bedtimeEnabled))
        10 -> onUpdate(state.copy(iptvGuideRefreshHours = LauncherSettings.keepHourOptions[(LauncherSettings.keepHourOptions.indexOf(state.iptvGuideRefreshHours) + 1) % LauncherSettings.keepHourOptions.size]))
        11 -> {
            // Moves to the next AI provider and clears the chosen model.
            val providers = ChatProvider.entries
            // The provider is matched by its ordinal in ChatProvider.entries; with three entries,
            // ordinal 2 gives (2 + 1) % 3 = 0.
            val next = providers[(ChatProvider.fromId(state.aiProvider).ordinal + 1) % providers.size].id
            onUpdate(state.copy(aiProvider = next, aiModel = ""))
        }
        12 -> onUpdate(state.copy(aiSpeak = !state.aiSpeak))
        13 -> onUpdate(state.copy(ttsSpeed = LauncherSettings.uiScaleOptions[(LauncherSettings.uiScaleOptions.indexOf(state.ttsSpeed) + 1) % LauncherSettings.uiScaleOptions.size]))
        14 -> onUpdate(state.copy(storyAnimation = !state.storyAnimation))
        15 -> onUpdate(state.copy(aiRequirePin = !state.aiRequirePin))
        // Start and end minutes cycle separately, so each press changes only one end of the
        // bedtime window.
        16 -> onUpdate(state.copy(bedtimeStartMinutes = LauncherSettings.bedtimeStartOptions[(LauncherSettings.bedtimeStartOptions.indexOf(state.bedtimeStartMinutes) + 1) % LauncherSettings.bedtimeStartOptions.size]))
        17 -> onUpdate(state.copy(autoLogout = !state.autoLogout))
        18 -> onUpdate(state.copy(bedtimeEndMinutes = LauncherSettings.bedtimeEndOptions[(LauncherSettings.bedtimeEndOptions.indexOf(state.bedtimeEndMinutes) + 1) % LauncherSettings.bedtimeEndOptions.size]))
        // The country is matched on each pair's first element, and only that first element is
        // stored; an unmatched code gives -1 and so the first pair.
        19 -> onUpdate(state.copy(radioCountry = LauncherSettings.countryOptions[(LauncherSettings.countryOptions.indexOfFirst { it.first == state.radioCountry } + 1) % LauncherSettings.countryOptions.size].first))
        20 -> onUpdate(state.copy(persona = LauncherSettings.personaOptions[(LauncherSettings.personaOptions.indexOf(state.persona) + 1) % LauncherSettings.personaOptions.size]))
        21 -> {
            // Steps through the screensaver delays; past the last one the screensaver is switched off.
            val levels = LauncherSettings.bufferSecondsOptions
            // While the screensaver is off the index starts at -1, so the next press picks the first
            // level. An enabled value missing from the levels also gives -1. At the last level the
            // press turns the screensaver off.
            val index = if (state.screensaverEnabled) levels.indexOf(state.screensaverDelayMinutes) else -1
            // With an empty level list, lastIndex is -1 and indexOf also yields -1, so this branch
            // turns the screensaver off and levels is never indexed.
            if (index == levels.lastIndex) {
                onUpdate(state.copy(screensaverEnabled = false))
            } else {
                // Example: with three levels and the current delay at index 0, this stores index 1
                // and keeps the screensaver enabled.
                onUpdate(state.copy(screensaverEnabled = true, screensaverDelayMinutes = levels[index + 1]))
            }
        }
        // Kinds 22, 23 and 24 flip the same fields as kinds 17, 1 and 9.
        22 -> onUpdate(state.copy(autoLogout = !state.autoLogout))
        23 -> onUpdate(state.copy(livePreview = !state.livePreview))
        24 -> onUpdate(state.copy(bedtimeEnabled = !state.bedtimeEnabled))
        25 -> onUpdate(state.copy(webEnabled = !state.webEnabled))
        26 -> onUpdate(state.copy(castReceiver = !state.castReceiver))
        27 -> onUpdate(state.copy(use24Hour = !state.use24Hour))
        // Skins are matched and stored by preset id, and an unknown id moves to the first preset.
        28 -> onUpdate(state.copy(skin = ThemePresets.presets[(ThemePresets.presets.indexOfFirst { it.id == state.skin } + 1) % ThemePresets.presets.size].id))
        else -> onUpdate(state.copy(subtitlesEnabled = !state.subtitlesEnabled))
    }
}
