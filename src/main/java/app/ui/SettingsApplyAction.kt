package app.ui

import kotlin.jvm.internal.Lambda

/** Adds or removes the item's id in the config's services and saves the result. */
class SettingsApplyAction(
    val preferences: Preferences,
    val config: FreeTvConfig,
    val enabled: Boolean,
    val item: TrackItem,
    val branch: Int,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // config is copied, not changed. Only services differs: minus is used when enabled, plus
        // otherwise.
        FreeTvManager.saveConfig(preferences, config.copy(
            services = (if (enabled) config.services - item.id else config.services + item.id)))
    }
}
