/*
 * Holds a scene's place and time strings plus two string lists.
 */
package app.ui

data class Scene(
    val place: String,
    val time: String,
    val who: List<String>,
    val extras: List<String>,
)
