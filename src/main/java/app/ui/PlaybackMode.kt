package app.ui

/**
 * What the player is showing: a film or episode (Vod) or a live channel. [lastRefreshMillis] is
 * when a player last had a new stream set (startPlayback writes it); the next start waits until a
 * second has passed since then, so quick switching never opens two streams of the service at once.
 */
enum class PlaybackMode {
    Vod,
    Live;

    companion object {
        /** Wall-clock time in ms of the last stream change; 0 before the first. */
        @Volatile
        var lastRefreshMillis: Long = 0L
    }
}
