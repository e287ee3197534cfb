package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.withFocusGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The lights panel's list (kind 5): one row per Tapo light, then the Home Assistant entities as
 * status cards (ItemContentLambda2 kind 7). A Tapo row shows its last known state from [statuses],
 * read once when the row first shows; OK switches it over, and while it is on, − and + step its
 * brightness by 20 (AdjustStepAction). The first row takes the focus.
 */
class LightListContent(
    val devices: List<DeviceEntry>,
    val haItems: List<*>,
    val statuses: SnapshotStateMap<String, LightStatus>,
    val scope: CoroutineScope,
    val tapo: TapoConfig,
    val homeAssistant: ListViewModel?,
    val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        list.items(devices.size) { i ->
            val device = devices[i]
            val status = statuses[device.id]
            // A light with no state yet is read once; a failed read keeps its error in the map.
            LaunchedEffect(device.id) {
                if (statuses[device.id] == null) withContext(Dispatchers.IO) { LightControl.refresh(statuses, device, tapo) }
            }
            val info = status?.info
            // The error itself is shown under the list, so the row only says the light isn't answering.
            val subtitle = when {
                info == null -> if (status?.error != null) "Not answering" else "..."
                info.isOn -> "On · ${info.brightness}%"
                else -> "Off"
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                optionCard(
                    "\uD83D\uDCA1  " + device.name,
                    subtitle,
                    if (i == 0) Modifier.weight(1f).withFocusGroup() else Modifier.weight(1f),
                    onClick = AdjustStepAction(status, device, scope, statuses, tapo, 0),
                )
                if (info?.isOn == true) {
                    optionCard("\u2212", null, Modifier.width(84.dp), onClick = AdjustStepAction(status, device, scope, statuses, tapo, 2))
                    optionCard("+", null, Modifier.width(84.dp), onClick = AdjustStepAction(status, device, scope, statuses, tapo, 3))
                }
            }
        }
        // The first Home Assistant card takes the focus only when there are no Tapo rows.
        list.items(haItems.size) { index ->
            ItemContentLambda2(homeAssistant, haItems, devices)(this, index, currentComposer, 0)
        }
    }
}
