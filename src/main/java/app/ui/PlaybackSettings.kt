package app.ui

/** Playback options read outside the settings screen; set from the stored settings by OverlayMode. */
object PlaybackSettings {
    /** Whether the next queued item starts when one ends; true until the settings are loaded, as in their default. */
    @Volatile
    var autoPlayNext = true
}
