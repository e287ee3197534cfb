package app.ui

/** Lists of ids kept in one setting, comma-separated (the hidden consoles: setSelectedSystems). */
object IdLists {
    /** The ids in [text], trimmed, blanks dropped: "nes, snes,," gives [nes, snes]. */
    fun parse(text: String): List<String> = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
