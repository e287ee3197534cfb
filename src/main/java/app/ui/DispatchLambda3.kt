/*
 * Runs one of several toggle-style actions chosen by kind, each driven by a Boolean flag plus a
 * state and a target object cast per branch. Different branches apply a flag through ApiRoutes and
 * mirror the new value into a state, pick or clear a camera, and switch a Home Assistant entity or
 * a light. Others add or remove names in lists, flip a launcher setting, hide an IPTV group,
 * unregister a saved-state provider, or focus a text field and show its keyboard. The return value
 * is Unit, except kind 0, which returns applyFlag's result, and the last branch, which returns
 * true.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.savedstate.SavedStateRegistry
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.platform.SoftwareKeyboardController

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester

import androidx.compose.runtime.MutableState
import java.io.File

/**
 * The public constructors differ only in parameter order, and each maps its arguments onto kind,
 * flag, state and target.
 */
class DispatchLambda3 private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val state: Any?,
    private val target: Any?
) : () -> Any? {

    /**
     * Always builds kind 0, with the ApiRoutes as target.
     */
    constructor(movie: ApiRoutes, flag: Boolean, state: MutableState<*>) : this(0, flag, state, movie)

    constructor(target: Any?, state: Any?, flag: Boolean, kind: Int) : this(kind, flag, state, target)

    constructor(flag: Boolean, target: Any?, state: Any?, kind: Int) : this(kind, flag, state, target)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val m = target as ApiRoutes
                // applyFlag runs before readFlag, so the cell receives the value as it stands
                // after the change, while invoke returns what applyFlag returned.
                val result = m.applyFlag(flag)
                val next = m.readFlag()
                @Suppress("UNCHECKED_CAST")
                val cell = state as MutableState<Any?>
                cell.value = next
                return result
            }
            1 -> {
                if (flag) {
                    // A set flag passes an empty id instead of the camera's. In either case the
                    // cell is then reset to null.
                    CameraSetupStore.setSelectedCamera("")
                } else {
                    CameraSetupStore.setSelectedCamera((target as CameraConfig).cameraId)
                }
                @Suppress("UNCHECKED_CAST")
                val cell = state as MutableState<Any?>
                cell.value = null
            }
            2 -> {
                val entity = target as HaConfig
                val server = state as HaPick
                // failures are ignored
                runCatching { HomeAssistantApi.controlEntity(entity, server.id, flag, null) }
            }
            3 -> {
                val server = target as DeviceEntry
                val conn = state as TapoConfig
                // failures are ignored
                runCatching { LightApi.setDevice(server.serverHost, conn.email, conn.password, flag, null) }
            }
            4 -> {
                val file = target as File
                @Suppress("UNCHECKED_CAST")
                val cell = state as MutableState<List<String>>
                // List minus removes only the first matching name, and plus appends even when the
                // name is already present. A new list is assigned each time, so the state sees the
                // change.
                cell.value = if (flag) cell.value - file.name else cell.value + file.name
            }
            5 -> {
                val info = state as AppEntry
                @Suppress("UNCHECKED_CAST")
                val existingPackages = target as SnapshotStateList<Any?>
                // Here the SnapshotStateList is changed in place instead of being replaced.
                if (flag) existingPackages.remove(info.packageName) else existingPackages.add(info.packageName)
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                if (flag) (target as (LauncherSettings) -> Unit).invoke((state as LauncherSettings).copy(enableGestureShortcuts = !state.enableGestureShortcuts))
            }
            7 -> {
                val groupName = (state as IptvCategory).name
                // The group is hidden when flag is clear.
                FreeTvManager.setGroupHidden(target as Preferences, groupName, !flag)
            }
            8 -> {
                if (flag) {
                    val registry = target as SavedStateRegistry
                    val key = state as String
                    registry.unregisterSavedStateProvider(key)
                }
            }
            else -> {
                val delta = !flag
                val frameClock = target as LegacyTextFieldState
                // An unfocused field only requests focus. An already focused field shows the
                // keyboard only when flag is clear, and true is returned even when there is no
                // keyboard controller.
                if (!frameClock.hasFocus) {
                    (state as FocusRequester).requestFocus()
                } else if (delta) {
                    val clock = frameClock.keyboardController ?: return true
                    (clock as SoftwareKeyboardController).show()
                }
                return true
            }
        }
        return Unit
    }
}
