package app.ui

/**
 * Plain value holder, where equality compares all five fields.
 */
data class IptvEpisode(
    val id: String,
    val season: Int,
    val number: Int,
    val title: String,
    val extension: String,
)
