package app.ui

import androidx.compose.ui.graphics.Color

/**
 * One colour theme (skin): its id, the label shown in settings, and nine colours in the order
 * ThemePresets gives them. ThemePresets is Java, where a Color is its packed long value, so the
 * colours come in as those values.
 */
class ColourTheme(
    val id: String,
    val label: String,
    background: Long,
    primary: Long,
    secondary: Long,
    panel: Long,
    surface: Long,
    accent: Long,
    highlight: Long,
    secondaryText: Long,
    text: Long,
) {
    val background = Color(background.toULong())
    val primary = Color(primary.toULong())
    val secondary = Color(secondary.toULong())
    val panel = Color(panel.toULong())
    val surface = Color(surface.toULong())
    val accent = Color(accent.toULong())
    val highlight = Color(highlight.toULong())
    val secondaryText = Color(secondaryText.toULong())
    val text = Color(text.toULong())
}
