package app.ui

/** A shortcut's emoji and title; UiLambda case 3 draws them together as a section header. */
data class Shortcut(
    val icon: String,
    val title: String,
)
