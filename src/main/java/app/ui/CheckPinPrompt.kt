package app.ui

/** The pad asks for the PIN and hands it to [onPin] to be checked; a String it answers is shown on the pad. */
class CheckPinPrompt(override val onPin: (String) -> Any?) : PinPad
