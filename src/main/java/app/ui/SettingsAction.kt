package app.ui

/**
 * Each press hands a modified copy of the settings to onUpdate. Any kind not matched below toggles
 * subtitles.
 */
class SettingsAction(val state: AppSettings, val onUpdate: (AppSettings) -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> onUpdate(state.copy(nightUpdate = !state.nightUpdate))
        1 -> onUpdate(state.copy(livePreview = !state.livePreview))
        2 -> onUpdate(state.copy(use24Hour = !state.use24Hour))
        3 -> onUpdate(state.copy(castReceiver = !state.castReceiver))
        // A language missing from the cyclic list makes indexOf return -1, so the lookup gets index
        // 0.
        4 -> onUpdate(state.copy(audioLang = AppSettings.listLangCodeCyclic[(AppSettings.listLangCodeCyclic.indexOf(state.audioLang) + 1) % AppSettings.listLangCodeCyclic.size]))
        5 -> onUpdate(state.copy(subtitleLang = AppSettings.listLangCodeCyclic[(AppSettings.listLangCodeCyclic.indexOf(state.subtitleLang) + 1) % AppSettings.listLangCodeCyclic.size]))
        6 -> onUpdate(state.copy(mediaKeepCount = AppSettings.listCountCyclic[(AppSettings.listCountCyclic.indexOf(state.mediaKeepCount) + 1) % AppSettings.listCountCyclic.size]))
        7 -> onUpdate(state.copy(mediaKeepMinutes = AppSettings.listKeepCyclic[(AppSettings.listKeepCyclic.indexOf(state.mediaKeepMinutes) + 1) % AppSettings.listKeepCyclic.size]))
        8 -> onUpdate(state.copy(uiScale = nextOption(state.uiScale, AppSettings.uiScaleLevels)))
        9 -> onUpdate(state.copy(aiListen = !state.aiListen))
        10 -> onUpdate(state.copy(storyEpisodes = nextOption(state.storyEpisodes, AppSettings.listEpisodeCyclic)))
        11 -> {
            // Moves to the next language and clears the selected voice.
            val languages = AiLanguage.entries
            val next = languages[(AiLanguage.fromCode(state.aiLang).ordinal + 1) % languages.size].code
            onUpdate(state.copy(aiLang = next, aiVoice = ""))
        }
        12 -> onUpdate(state.copy(storyAnimation = !state.storyAnimation))
        13 -> onUpdate(state.copy(aiTtsSpeed = AppSettings.listAiTtsSpeedCyclic[(AppSettings.listAiTtsSpeedCyclic.indexOf(state.aiTtsSpeed) + 1) % AppSettings.listAiTtsSpeedCyclic.size]))
        14 -> onUpdate(state.copy(autoLogout = !state.autoLogout))
        15 -> onUpdate(state.copy(webEnabled = !state.webEnabled))
        16 -> onUpdate(state.copy(bedtimeStartMinutes = AppSettings.listStartCyclic[(AppSettings.listStartCyclic.indexOf(state.bedtimeStartMinutes) + 1) % AppSettings.listStartCyclic.size]))
        17 -> onUpdate(state.copy(aiRequirePin = !state.aiRequirePin))
        18 -> onUpdate(state.copy(bedtimeEndMinutes = AppSettings.listEndCyclic[(AppSettings.listEndCyclic.indexOf(state.bedtimeEndMinutes) + 1) % AppSettings.listEndCyclic.size]))
        // A country not in the list gives index -1, so the first entry is picked. An empty list
        // makes the modulo throw ArithmeticException.
        19 -> onUpdate(state.copy(radioCountry = AppSettings.radioCountries[(AppSettings.radioCountries.indexOfFirst { it.first == state.radioCountry } + 1) % AppSettings.radioCountries.size].first))
        20 -> onUpdate(state.copy(persona = nextOption(state.persona, AppSettings.listPersonaCyclic)))
        21 -> {
            // Steps through the timer levels; past the last one the timer is switched off.
            val levels = AppSettings.sleepTimerLevels
            // While the timer is off the index starts at -1, so the next press picks the first
            // level. An enabled value missing from the levels also gives -1. With three levels,
            // index 2 equals lastIndex and the press turns the timer off.
            val index = if (state.sleepTimerEnabled) levels.indexOf(state.sleepTimerMinutes) else -1
            if (index == levels.lastIndex) {
                onUpdate(state.copy(sleepTimerEnabled = false))
            } else {
                onUpdate(state.copy(sleepTimerEnabled = true, sleepTimerMinutes = levels[index + 1]))
            }
        }
        22 -> onUpdate(state.copy(aiRequirePin = !state.aiRequirePin))
        23 -> onUpdate(state.copy(showWatchedMarks = !state.showWatchedMarks))
        24 -> onUpdate(state.copy(aiListen = !state.aiListen))
        25 -> onUpdate(state.copy(autoPlayNext = !state.autoPlayNext))
        26 -> onUpdate(state.copy(rememberPlace = !state.rememberPlace))
        27 -> onUpdate(state.copy(bedtimeEnabled = !state.bedtimeEnabled))
        // An unknown skin id wraps to the first preset in the same way.
        28 -> onUpdate(state.copy(skin = ThemePresets.presets[(ThemePresets.presets.indexOfFirst { it.id == state.skin } + 1) % ThemePresets.presets.size].id))
        else -> onUpdate(state.copy(subtitlesEnabled = !state.subtitlesEnabled))
    }
}
