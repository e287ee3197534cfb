package app.ui

/**
 * The dialog open over the Stories list, one for each of the list's buttons ([ScreenLambda3]'s
 * onNew, onClassics and onItem); null while none is open. Opening a story closes it.
 */
enum class Dialog {
    /** "Tell me a new story": the new story form. */
    NewStory,

    /** "Classic tales": the fairy tales to pick from. */
    Classics,

    /** A story's own menu (keep on the ⭐ shelf, delete), from a long press on its card. */
    StoryMenu,
}
