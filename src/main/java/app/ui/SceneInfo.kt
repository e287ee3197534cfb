package app.ui

/**
 * A user scene: its id, name and emoji, the light group command ("on", "off" or ""), the "b"
 * value, the media volume in percent to set (-1 leaves it alone), up to five URLs to call and the
 * home section to open (a section name, or blank).
 */
data class SceneInfo(
    val id: String,
    val name: String,
    val icon: String,
    val onUrl: String,
    val volume: Int,
    val speed: Int,
    val urls: List<String>,
    val homeSection: String
)
