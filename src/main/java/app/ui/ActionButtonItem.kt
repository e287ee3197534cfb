package app.ui

/** A labelled action that runs [press] when chosen. */
class ActionButtonItem(
    val label: String?,
    val description: String?,
    val press: () -> Unit
)
