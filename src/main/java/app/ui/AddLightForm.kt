package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import java.util.UUID

/**
 * The form that adds a Tapo light by name and address. The MAC field is shown, but a saved light
 * ([DeviceEntry]) holds no MAC, so it is not stored.
 */
@Composable
fun AddLightForm(
    name: MutableState<String>,
    ip: MutableState<String>,
    mac: MutableState<String>,
    tapo: MutableState<TapoConfig>,
    prefs: Preferences,
    addingLight: MutableState<Boolean>,
    feedback: MutableState<String>,
) {
    GuideParser2.hintTextField(name.value, { name.value = it }, "Name, for example Living room", Modifier.fillMaxWidth().withFocusGroup())
    GuideParser2.hintTextField(ip.value, { ip.value = it }, "IP address, for example 192.168.1.50", Modifier.fillMaxWidth())
    GuideParser2.hintTextField(mac.value, { mac.value = it }, "MAC address", Modifier.fillMaxWidth(), false, ImeAction.Done)
    optionCard("Add it", null, Modifier.fillMaxWidth(), onClick = {
        val host = ip.value.trim()
        if (host.isEmpty()) {
            feedback.value = "Type the light's IP address first."
        } else {
            // As the stored list reads it back: the name falls back to the host and is cut to 40.
            val light = DeviceEntry(UUID.randomUUID().toString(), name.value.trim().ifBlank { host }.take(40), host)
            tapo.value = tapo.value.copy(devices = tapo.value.devices + light)
            prefs.setTapoConfig(tapo.value)
            ActivityBridge.onRefresh?.invoke()
            feedback.value = "Added ${light.name}."
            addingLight.value = false
        }
    })
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = { addingLight.value = false })
}
