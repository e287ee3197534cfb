package app.ui

data class Story(
    val id: String,
    val title: String,
    val blurb: String,
    val source: String,
    val pages: List<StoryPage>,
    val chapters: Int = 1,
    val chaptersDone: Int = 1,
    val outline: List<String> = emptyList(),
    val hero: String = "",
    val favourite: Boolean = false,
) : AppTrack {
    // On a shelf a story shows its title; it has no icon of its own.
    override val shelfTitle: String get() = title
    override val shelfIcon: String get() = ""

    /**
     * Counts as complete also when chaptersDone exceeds chapters.
     */
    fun isComplete() = chaptersDone >= chapters
    fun readingMinutes(): Int {
        val words = pages.sumOf { it.text.split(' ').size }
        // Assumes 125 words per minute, rounded down with a minimum of 1. For example, 300 words
        // gives 2.
        return (words / 125).coerceAtLeast(1)
    }
}
