package app.ui

/**
 * Subtype of OptionBase that carries only a name.
 */
class NamedOption(
    val name: String
) : OptionBase()
