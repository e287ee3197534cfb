package app.ui

/** What the hero of a new story can be (the new-story form's choices, SignInCoroutine). */
internal object Choices {
    /**
     * The actors a story picture can draw ([animals]), so every page can show the hero; the first,
     * "bear", goes with the default hero name "Little Bear".
     */
    val all: List<String> get() = animals
}
