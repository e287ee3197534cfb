package app.ui

/**
 * Subtype of Event that carries only a name.
 */
class NamedOption(
    val name: String
) : Event()
