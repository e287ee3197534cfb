package app.ui

/**
 * One entry of a Plex library listing: its [ratingKey], [title] and [type] ("movie", "show",
 * "season", "episode", ...), its [thumb] image path, [year], [index], [season] (the season number
 * of an episode, else its index), the [grandparentTitle] (an episode's show) and the key of its
 * media file, empty when it has none.
 */
data class PlexItem(
    val ratingKey: String,
    val title: String,
    val type: String,
    val thumb: String,
    val year: Int,
    val index: Int,
    val season: Int,
    val grandparentTitle: String,
    val fileUrl: String,
)
