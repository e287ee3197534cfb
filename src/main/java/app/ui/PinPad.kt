package app.ui

/** What the PIN pad does with the PIN once it is entered: set a new one or check it (a check may answer with a message to show). */
sealed interface PinPad {
    val onPin: (String) -> Any?
}
