package app.ui

/** The pad asks for a new PIN and hands it to [onPin]. */
class NewPinPrompt(override val onPin: (String) -> Unit) : PinPad
