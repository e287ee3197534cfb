package app.ui

/**
 * As a data class, equals and copy cover every property. Two settings are equal only when all
 * fields match, including the contents of the hidden lists.
 */
data class LauncherSettings(
    val screensaverEnabled: Boolean,
    val screensaverDelayMinutes: Int,
    val backgroundRotates: Boolean,
    val rotateSeconds: Int,
    val iptvCatalogRefreshHours: Int,
    val iptvGuideRefreshHours: Int,
    val livePreview: Boolean,
    val liveBufferSeconds: Int,
    val filmBufferSeconds: Int,
    val startBufferSeconds: Float,
    val skipSeconds: Int,
    val rememberPlace: Boolean,
    val autoPlayNext: Boolean,
    val signInAlerts: Boolean,
    val photoShareId: String,
    val photoFolder: String,
    val showWatchedMarks: Boolean,
    val hiddenLive: List<String>,
    val hiddenMovies: List<String>,
    val hiddenSeries: List<String>,
    val popupSeconds: Int,
    val castReceiver: Boolean,
    val mirrorReceiver: Boolean,
    val sharpPage: Boolean,
    val aiProvider: String,
    val aiModel: String,
    val aiSpeak: Boolean,
    val prefetchNext: Boolean,
    val twoFactor: Boolean,
    val emailAlerts: Boolean,
    val alertEmail: String,
    val radioCountry: String,
    val syncCode: String,
    val recordKeepDays: Int,
    val nightUpdate: Boolean,
    val introSeconds: Int,
    val photoMemories: Boolean,
    val newsTicker: Boolean,
    val newsCountry: String,
    val newsFeed: String,
    val audioLanguage: String,
    val subtitleLanguage: String,
    val romSource: String,
    val romFolder: String,
    val hiddenConsoles: String,
    val skin: String,
    val uiBrightness: Float,
    val uiContrast: Float,
    val uiSaturation: Float,
    val uiWarmth: Int,
    val ttsVoice: String,
    val ttsSpeed: Float,
    val storyAnimation: Boolean,
    val aiRequirePin: Boolean,
    val bedtimeEnabled: Boolean,
    val bedtimeStartMinutes: Int,
    val bedtimeEndMinutes: Int,
    val webAlwaysOn: Boolean,
    val webEnabled: Boolean,
    val updateShareId: String,
    val updateFolder: String,
    val updateUrl: String,
    val updateAuto: Boolean,
    val autoLogout: Boolean,
    val recordShareId: String,
    val recordMinutes: Int,
    val recordFolder: String,
    val hiddenTabs: List<String>,
    val adbControl: Boolean,
    val liveView: Boolean,
    val filesGrid: Boolean,
    val webPort: Int,
    val use24Hour: Boolean,
    val weatherPlace: String,
    val weatherLatitude: Double,
    val weatherLongitude: Double,
    // Cycled or toggled by SettingsAction (kind 20 and its else branch); nothing reads them yet and
    // they are not stored.
    val persona: String = "",
    val subtitlesEnabled: Boolean = false,
    // Cycled by SettingsUpdate2 index 2 (no row calls that index yet); nothing reads it and it is not stored.
    val refreshSeconds: Int = 5,
    // Toggled by DispatchLambda3 kind 6; nothing reads it yet and it is not stored.
    val enableGestureShortcuts: Boolean = false,
    // When the sleep timer runs out, the TV is also put to sleep (VolumeRestore, SleepTimerFinishedTask).
    val runOnSleepTimerEnd: Boolean = false
) {
    companion object {
        val bufferSecondsOptions = listOf(2, 5, 10, 20, 30)
        val pollSecondsOptions = listOf(5, 10, 30, 60, 300)
        /** The record lengths in minutes, 0 "Until I stop it" (CameraSaver), despite the name. */
        val refreshMinuteOptions = listOf(30, 60, 120, 180, 0)
        /**
         * The first of each pair is the key and the second is the label, and they can differ. For
         * example, the Files key is shown as Network.
         */
        val homeTabOptions = listOf(
            "LiveTv" to "Live TV", "Cameras" to "Cameras", "Radio" to "Radio",
            "Web" to "Web", "Ask" to "Ask AI", "Learn" to "Learn", "Stories" to "Stories",
            "Games" to "Games", "Inputs" to "Inputs", "Files" to "Network"
        )
        val skipSecondOptions = listOf(10, 25, 45, 60)
        val introSecondOptions = listOf(20, 40, 60, 90)
        /** The start buffer's seconds (SettingsUpdate2), despite the name. */
        val ttsSpeedOptions = listOf(1.0f, 1.5f, 3f, 5f)
        /** The story reading speeds: Slow, Gentle, Normal and Brisk (SettingsAction 13). */
        val uiScaleOptions = listOf(0.75f, 0.9f, 1.0f, 1.1f)
        /** Story lengths in parts: one, or the six parts StoryWriter asks for. */
        val storyEpisodeOptions = listOf(1, 6)
        /** Only the default persona is known. */
        val personaOptions = listOf("")
        val countryOptions = listOf(
            "GB" to "United Kingdom", "IE" to "Ireland", "US" to "United States",
            "CA" to "Canada", "AU" to "Australia", "DE" to "Germany",
            "FR" to "France", "ES" to "Spain", "IT" to "Italy", "NL" to "Netherlands",
            "PL" to "Poland", "" to "Everywhere"
        )
        val recordKeepDayOptions = listOf(0, 7, 14, 30, 60, 90)
        /** The "Skip intro jumps" seconds (SettingsAction 6), despite the name. */
        val recordMinuteOptions = listOf(45, 60, 85, 100, 120, 150)
        val languageCodeOptions = listOf("", "en", "fr", "de", "es", "it", "pl", "pt", "ro", "ur", "hi", "hu")
        /** The brightness steps (SettingsUpdate2), despite the name: 0 would draw the launcher black. */
        val uiWarmthOptions = listOf(0.8f, 0.9f, 1.0f, 1.1f, 1.2f)
        val uiContrastOptions = listOf(0.9f, 1.0f, 1.15f, 1.3f)
        /** The colour (saturation) steps, despite the name: 0 is black and white. */
        val uiBrightnessOptions = listOf(0.0f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f)
        val timeZoneOffsetOptions = listOf(-2, -1, 0, 1, 2)
        val popupSecondOptions = listOf(10, 20, 30, 60)
        val refreshSecondOptions = listOf(5, 10, 20, 30, 60)
        /**
         * 168 hours is one week.
         */
        val recordHourOptions = listOf(0, 12, 24, 168)
        val keepHourOptions = listOf(6, 12, 24, 48)

        /** Bedtime window options, as minutes after midnight. */
        val bedtimeStartOptions = listOf(1080, 1140, 1170, 1200, 1230, 1260, 1290, 1320)
        /**
         * Every end option (300 = 05:00 to 540 = 09:00) is earlier in the day than every start
         * option (1080 = 18:00 to 1320 = 22:00). So any chosen pair gives a window that crosses
         * midnight.
         */
        val bedtimeEndOptions = listOf(300, 360, 390, 420, 450, 480, 540)
    }

    // The when has no else branch, so it must cover every MediaKind. A new kind will not compile
    // until it gets a branch here. Each call builds a fresh set, and duplicate names in the list
    // collapse to one entry.
    fun getHiddenSet(kind: MediaKind): Set<String> = when (kind) {
        MediaKind.Live -> hiddenLive.toSet()
        MediaKind.Movies -> hiddenMovies.toSet()
        MediaKind.Series -> hiddenSeries.toSet()
    }
}
