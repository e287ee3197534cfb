package app.ui

/** The colours of the current skin. */
object AppTheme {
    /**
     * The id of the current skin: SettingsStore.selectedId, which
     * SettingsStore.currentItem (the news ticker's colours) reads. Held as state, so what reads
     * [colors] in a composition follows it.
     */
    val skin = SettingsStore.selectedId

    /** The preset whose id is the current skin; an unknown id gives the first preset. */
    fun colors(): ColourTheme =
        ThemePresets.presets.firstOrNull { it.id == skin.value } ?: ThemePresets.presets.first()
}
