/*
 * Keeps app-wide settings as Compose state, so UI that reads them recomposes when they change.
 */
package app.ui

object SettingsStore {
    val selectedTheme = androidx.compose.runtime.mutableStateOf(ThemePresets.presets.first())
    val selectedId = androidx.compose.runtime.mutableStateOf("")
    val speed = androidx.compose.runtime.mutableFloatStateOf(1f)
    val pitch = androidx.compose.runtime.mutableFloatStateOf(1f)
    val volume = androidx.compose.runtime.mutableFloatStateOf(1f)
    val offset = androidx.compose.runtime.mutableIntStateOf(0)
    val enabled = androidx.compose.runtime.mutableStateOf(false)

    /**
     * Prefers the preset whose id equals selectedId, and falls back to selectedTheme when no
     * preset matches.
     */
    val currentItem: ColourTheme get() {
        return ThemePresets.presets.firstOrNull { it.id == selectedId.value }
            ?: selectedTheme.value
    }

    /**
     * True when any of speed, pitch, volume or offset differs from its default. Enabled and the
     * theme choice are not checked.
     */
    val isModified: Boolean get() {
        return speed.floatValue != 1f || pitch.floatValue != 1f
            || volume.floatValue != 1f || offset.intValue != 0
    }
}
