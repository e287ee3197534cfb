package app.ui

/**
 * A live stream for the preview player: the channel [id], its [tsUrl] and the [hlsUrl] tried when
 * the TS stream fails, with the [userAgent] and [referrer] sent with each request (empty for none).
 */
data class StreamSource(
    val id: String,
    val tsUrl: String,
    val hlsUrl: String,
    val userAgent: String,
    val referrer: String,
)
