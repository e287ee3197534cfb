package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import kotlinx.coroutines.CoroutineScope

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
    optionCard("Test it", null, Modifier.fillMaxWidth().withFocusGroup(), onClick = DeviceTestAction(light, scope, selected, feedback, tapo, 10, false))
    optionCard("Remove it", null, Modifier.fillMaxWidth(), onClick = RemoveDeviceAction(tapo, light, prefs, selected))
    optionCard("Cancel", null, Modifier.fillMaxWidth(), onClick = { selected.value = null })
}
