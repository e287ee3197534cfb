package app.ui

/**
 * A live stream for the preview player: the channel [id], its TS [url] and the [hlsUrl] tried when
 * the TS stream fails, with the user [agent] and [referrer] sent with each request (empty for none).
 */
data class StreamSource(
    val id: String,
    val url: String,
    val hlsUrl: String,
    val agent: String,
    val referrer: String,
)
