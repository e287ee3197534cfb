package app.ui

/** The item keys the lists keep for their own rows. */
object KeyRegistry {
    /** The prefixes of the rows' keys a list makes from typed text: the search-and-pick list's "use:" row. */
    val reserved: Set<String> = setOf("use:")
}
