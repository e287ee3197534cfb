package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Test or remove a saved light; the result of a test is shown in [feedback]. */
@Composable
fun LightControls(
    light: DeviceEntry,
    scope: CoroutineScope,
    selected: MutableState<DeviceEntry?>,
    feedback: MutableState<String>,
    tapo: MutableState<TapoConfig>,
    prefs: Preferences,
) {
    optionCard("Test it", null, Modifier.fillMaxWidth().withFocusGroup(), onClick = {
        selected.value = null
        feedback.value = "Asking ${light.name}..."
        val config = tapo.value
        scope.launch {
            feedback.value = withContext(Dispatchers.IO) {
                try {
                    val info = LightApi.getDeviceInfo(light.serverHost, config.email, config.password)
                    "${light.name}: " + (if (info.isOn) "on, ${info.brightness}%" else "off") + " (${info.model})"
                } catch (e: Exception) {
                    light.name + ": " + LightApi.errorMessage(e)
                }
            }
        }
    })
    optionCard("Remove it", null, Modifier.fillMaxWidth(), onClick = {
        tapo.value = tapo.value.copy(devices = tapo.value.devices.filter { it.id != light.id })
        prefs.setTapoConfig(tapo.value)
        selected.value = null
    })
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = { selected.value = null })
}
