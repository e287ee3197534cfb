package app.ui

/** One game in the recent-plays list: stored under "game_plays" with keys t, s, r, n, w, a. */
data class GamePlay(
    val title: String,
    val systemId: String,
    val ref: String,
    val active: Boolean,
    val rawText: String,
    val timestamp: Long,
) : AppTrack {
    override val shelfTitle: String get() = title

    /** Its console's emoji from SystemCatalog; empty for a console the catalogue doesn't know. */
    override val shelfIcon: String get() = SystemCatalog.systems.firstOrNull { it.id == systemId }?.group.orEmpty()

    /** The game as the launcher's ROM reference, to start it again (InitCoroutine). */
    fun toSearchResult() = DocumentReference(title, systemId, ref, active, rawText)
}
