package app.ui

import androidx.compose.runtime.mutableStateOf

/** The colours of the current skin. */
object AppTheme {
    /** The id of the current skin. Held as state, so what reads [colors] in a composition follows it. */
    val skin = mutableStateOf("midnight")

    /** The preset whose id is the current skin; an unknown id gives the first preset. */
    fun colors(): ColourTheme =
        ThemePresets.presets.firstOrNull { it.id == skin.value } ?: ThemePresets.presets.first()
}
