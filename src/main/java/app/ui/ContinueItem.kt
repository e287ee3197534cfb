package app.ui

/** One Continue Watching entry: what to play, its player metadata, the saved position and duration,
 *  and its [time]. */
data class ContinueItem(val key: String, val title: String, val url: String, val series: String,
                        val poster: String, val positionMs: Long, val durationMs: Long, val time: Long)
