/*
 * Builds a no-argument action that turns a light on or off or steps its brightness, chosen by the
 * integer mode given at construction. It reads the last known LightStatus and passes the device
 * entry, config and shared status map to LightControl; when the on/off state is unknown it
 * launches a refresh on the IO dispatcher instead.
 */
package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdjustStepAction(
    private val state: LightStatus?,
    private val address: DeviceEntry,
    private val scope: CoroutineScope,
    private val callback: SnapshotStateMap<String, LightStatus>,
    private val target: TapoConfig,
    private val mode: Int
) : Function0<Unit> {

    /**
     * Takes target before callback and forwards both to the primary constructor in its own order.
     */
    constructor(
        state: LightStatus?,
        address: DeviceEntry,
        scope: CoroutineScope,
        target: TapoConfig,
        callback: SnapshotStateMap<String, LightStatus>,
        mode: Int
    ) : this(state, address, scope, callback, target, mode)

    override fun invoke() {
        // Modes 0 and 1 behave alike, mode 2 lowers and any other mode raises; brightness 60 gives
        // 40 or 80, and no brightness gives 30 or 70.
        when (mode) {
            // Toggle; with the state unknown, read it first.
            0, 1 -> {
                val on = state?.info?.isOn
                // This press only reads the state, so nothing is switched until a later invocation
                // finds it known.
                if (on == null) scope.launch(Dispatchers.IO) { LightControl.refresh(callback, address, target) }
                else LightControl.setLight(scope, target, callback, address, !on, null)
            }
            // Brightness steps of 20, counted from 50 when unknown.
            2 -> LightControl.setLight(
                scope,
                target,
                callback,
                address,
                true,
                (state?.info?.brightness ?: 50) - 20
            )
            else -> LightControl.setLight(
                scope,
                target,
                callback,
                address,
                true,
                (state?.info?.brightness ?: 50) + 20
            )
        }
    }
}
