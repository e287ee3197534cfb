package app.ui

/**
 * The marks an episode row shows at its end: [primary] for an episode watched to the end (its
 * "ep:" key is in the watched set), [secondary] for one started but not finished.
 */
object EpisodeMarkIcons {
    const val primary = "✔"
    const val secondary = "◐"
}
