package app.ui

/** A pointer or typing step the phone asks of the web page open on the TV. */
data class PointerAsk(val action: String, val dx: Int, val dy: Int, val text: String)

/** The step for [action], or null when the web page has no such action. */
fun buildPointerAsk(action: String, dx: Int, text: String, dy: Int): PointerAsk? =
    if (action in listOf("close", "click", "right", "move", "scroll", "text", "delete", "enter", "back"))
        PointerAsk(action, dx, dy, text)
    else null
