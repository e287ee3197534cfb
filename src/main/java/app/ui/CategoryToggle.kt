package app.ui

/**
 * Switches one console of the games settings on or off: [system]'s id leaves [disabled] when in
 * it and joins it otherwise, and the consoles left on are saved through [setSelectedSystems] into
 * [settings], passed to [onChange]. Kind 7 is the console row's toggle, the form its caller uses.
 */
class CategoryToggle(
    private val disabled: Set<String>,
    private val system: Channel,
    private val onChange: Function1<*, *>,
    private val settings: LauncherSettings,
    kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val off = if (system.id in disabled) disabled - system.id else disabled + system.id
        val on = SystemCatalog.systems.map { it.id }.filter { it !in off }.toSet()
        setSelectedSystems(onChange as (LauncherSettings) -> Unit, settings, on)
    }
}
