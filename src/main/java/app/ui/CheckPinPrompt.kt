package app.ui

/** The pad asks for the PIN and hands it to [onPin] to be checked. */
class CheckPinPrompt(override val onPin: (String) -> Unit) : PinPad
