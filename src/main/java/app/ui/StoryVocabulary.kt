package app.ui

/*
 * The words a story page's picture is described with (StoryWriter.pictureWords and its checks,
 * ClassicTaleLibrary.buildChapters): the places and times its scene can show, the actors that can
 * stand in it and the extras drawn over it.
 */

/** Places a scene can show; ClassicTaleLibrary picks one of them by keyword, meadow when none fits. */
val scenes: List<String> = listOf(
    "meadow", "forest", "castle", "sea", "beach", "mountain", "snow", "cave", "river", "village",
    "garden", "bedroom", "space",
)

/** Times of day a scene can show. */
val timesOfDay: List<String> = listOf("day", "dawn", "sunset", "night")

/** Actors a scene can show, in the order ClassicTaleLibrary looks for them in a page's text. */
val animals: List<String> = listOf(
    "bear", "rabbit", "fox", "owl", "mouse", "cat", "dog", "duck", "frog", "hedgehog", "squirrel",
    "deer", "horse", "bird", "fish", "lion", "elephant", "dragon", "child",
)

/** Extras a scene can show over its place. */
val objects: List<String> = listOf(
    "moon", "stars", "sun", "cloud", "rainbow", "tree", "flower", "house", "boat", "lantern", "book",
    "balloon", "kite", "star",
)

/** True when this text holds any of [words] as a plain substring. */
fun String.containsAny(vararg words: String): Boolean = words.any { contains(it) }
