package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Reads and sets Tapo lights, keeping each one's last state, or its error beside the last known
 * state, in a status map keyed by device id. The work itself is CacheWriter's and CacheUpdate's.
 */
object LightControl {
    /** Reads [device]'s state into [statuses] (CacheWriter). Blocks on the network: call it off the main thread. */
    @Suppress("UNCHECKED_CAST")
    suspend fun refresh(statuses: SnapshotStateMap<String, LightStatus>, device: DeviceEntry, tapo: TapoConfig) =
        coroutineScope { (CacheWriter(statuses, device, tapo, null) as suspend CoroutineScope.() -> Unit)(this) }

    /**
     * Switches [device] on or off and/or sets its brightness, then stores its fresh state or the
     * error (CacheUpdate); a null [on] or [brightness] is not sent. Launched in [scope] on the IO
     * dispatcher (the dispatcher is not seen in the tree).
     */
    @Suppress("UNCHECKED_CAST")
    fun setLight(
        scope: CoroutineScope,
        tapo: TapoConfig,
        statuses: SnapshotStateMap<String, LightStatus>,
        device: DeviceEntry,
        on: Boolean?,
        brightness: Int?,
    ) {
        scope.launch(Dispatchers.IO, block = CacheUpdate(device, tapo, on, brightness, statuses, null) as suspend CoroutineScope.() -> Unit)
    }
}
