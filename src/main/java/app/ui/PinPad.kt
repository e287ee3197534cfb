package app.ui

/** What the PIN pad does with the PIN once it is entered: set a new one or check it. */
sealed interface PinPad {
    val onPin: (String) -> Unit
}
