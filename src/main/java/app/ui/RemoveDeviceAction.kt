package app.ui

import androidx.compose.runtime.MutableState

/**
 * "Remove it" for a saved Tapo light: drops [device] from the Tapo settings in [tapo], saves them
 * and closes the light's window ([selected]).
 */
class RemoveDeviceAction(
    val tapo: MutableState<*>,
    val device: DeviceEntry,
    val prefs: Preferences,
    val selected: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val config = tapo as MutableState<TapoConfig>
        config.value = config.value.copy(devices = config.value.devices.filter { it.id != device.id })
        prefs.setTapoConfig(config.value)
        ActivityBridge.onRefresh?.invoke()
        (selected as MutableState<Any?>).value = null
    }
}
