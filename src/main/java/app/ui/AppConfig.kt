package app.ui

/**
 * Voice settings the speech engines read when they start: the voice follows the saved settings
 * (OverlayMode.applySettings), the rate is set by the story reader; the defaults are those
 * Preferences reads for tts_voice and tts_speed.
 */
object AppConfig {
    /** Preferred voice name; empty picks the best installed English voice. */
    @Volatile var voiceName: String = ""
    @Volatile var speechRate: Float = 0.9f
}
