/*
 * Movie details, all kept as plain strings, from poster to cast.
 */
package app.ui

data class IptvMovieInfo(
    val poster: String,
    val plot: String,
    val year: String,
    val rating: String,
    val duration: String,
    val genre: String,
    val director: String,
    val cast: String,
)
