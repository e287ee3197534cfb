package app.ui

/** What the picture previews are drawn with: the colours of the current skin. */
object PreviewDefaults {
    val style: ColourTheme get() = AppTheme.colors()
}
