package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope

/**
 * Calls [LightControl.setLight] with the same flag for every entry in [kept]. The lights panel's
 * "All Tapo lights on" and "off" buttons use the kind form: kind 0 switches them on, 1 off.
 */
internal class ApplyFlagToAll(
  private val kept: List<DeviceEntry>,
  private val ownerId: TapoConfig,
  private val vm: CoroutineScope,
  private val origin: SnapshotStateMap<String, LightStatus>,
  private val isKid: Boolean,
) : () -> Unit {
  constructor(
    kept: List<DeviceEntry>,
    vm: CoroutineScope,
    ownerId: TapoConfig,
    origin: SnapshotStateMap<String, LightStatus>,
    kind: Int,
  ) : this(kept, ownerId, vm, origin, kind == 0)

  override fun invoke() {
    // Every entry gets a separate launch with the same owner, origin and flag. An empty list
    // launches nothing.
    kept.forEach { LightControl.setLight(vm, ownerId, origin, it, isKid, null) }
  }
}
