package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The switches: each saved light of [tapo] can be turned on or off. */
@Composable
fun ConfigDialog(tapo: TapoConfig, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val status = remember { mutableStateOf("") }
    // Scrolls: a TV's height holds a few lights' switches, and the rest and Close were squeezed to nothing, out of the remote's reach.
    SectionCard("Lights", onDismiss) { Column(Modifier.verticalScroll(rememberScrollState())) {
        for (light in tapo.devices) {
            for (on in listOf(true, false)) {
                optionCard("💡  ${light.name}: " + if (on) "on" else "off", null, Modifier.fillMaxWidth(), onClick = {
                    scope.launch {
                        status.value = withContext(Dispatchers.IO) {
                            try {
                                LightApi.setDevice(light.serverHost, tapo.email, tapo.password, on, null)
                                ""
                            } catch (e: Exception) {
                                light.name + ": " + LightApi.errorMessage(e)
                            }
                        }
                    }
                })
            }
        }
        if (status.value.isNotEmpty()) InfoText(status.value)
        optionCard("Close", null, Modifier.fillMaxWidth(), onClick = onDismiss)
    } }
}
