package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Test it" for a saved Tapo light (kind 10): asks the light for its state with the saved sign-in
 * and writes the answer ("Hall: on, 80% (L530)") or why it failed to [feedback]. Unless keepOpen,
 * the light's window ([selected]) is closed first.
 */
class DeviceTestAction(
    val device: DeviceEntry,
    val scope: CoroutineScope,
    val selected: MutableState<*>,
    val feedback: MutableState<*>,
    val tapo: MutableState<*>,
    val kind: Int,
    val keepOpen: Boolean,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (!keepOpen) (selected as MutableState<Any?>).value = null
        val status = feedback as MutableState<String>
        status.value = "Asking ${device.name}..."
        // The sign-in is read now, so a change while the light answers doesn't apply to this test.
        val config = (tapo as MutableState<TapoConfig>).value
        scope.launch {
            status.value = withContext(Dispatchers.IO) {
                try {
                    val info = LightApi.getDeviceInfo(device.serverHost, config.email, config.password)
                    "${device.name}: " + (if (info.isOn) "on, ${info.brightness}%" else "off") + " (${info.model})"
                } catch (e: Exception) {
                    device.name + ": " + LightApi.errorMessage(e)
                }
            }
        }
    }
}
