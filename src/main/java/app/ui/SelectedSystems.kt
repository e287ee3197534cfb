package app.ui

/**
 * Saves which consoles are shown: every console of SystemCatalog not in [selected] is stored as
 * hidden, comma-separated, in catalogue order.
 */
fun setSelectedSystems(onChange: (LauncherSettings) -> Unit, settings: LauncherSettings, selected: Set<String>) {
    onChange(settings.copy(hiddenConsoles = SystemCatalog.systems.map { it.id }.filter { it !in selected }.joinToString(",")))
}
