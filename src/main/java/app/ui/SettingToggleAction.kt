/*
 * Builds a no-argument action that updates one shared MutableState in a way chosen by the integer
 * mode. Modes flip a Boolean, step a value to the next entry of a ProfileScreens list, or write a
 * fixed true, false or null. Any other mode flips the value read through
 * GuideParser2.readFlagState. The casts assume the state already holds the type its mode expects,
 * so a mismatched pairing throws ClassCastException.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SettingToggleAction(
    private val state: MutableState<Any?>,
    private val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> state.value = !(state.value as Boolean)
            1 -> state.value = !(state.value as Boolean)
            2 -> {
                val emojis = ProfileScreens.avatarEmojis
                val current = state.value as String
                // An emoji missing from the list is treated as the last entry, so the result is
                // whatever nextAfter returns after the last one.
                state.value = ProfileScreens.nextAfter(emojis, if (emojis.contains(current)) current else emojis.last())
            }
            3 -> state.value = ProfileScreens.nextAfter(ProfileScreens.hues, (state.value as Number).toInt())
            4 -> state.value = !(state.value as Boolean)
            5 -> state.value = !(state.value as Boolean)
            6 -> state.value = ProfileScreens.nextAfter(ProfileScreens.halfHourOffsets, (state.value as Number).toInt())
            7 -> state.value = !(state.value as Boolean)
            8 -> state.value = true
            9 -> state.value = ProfileScreens.nextAfter(ProfileScreens.pictureModes, state.value as String)
            10 -> state.value = true
            11 -> state.value = !(state.value as Boolean)
            12 -> state.value = ProfileScreens.nextAfter(ProfileScreens.halfHourOffsets, (state.value as Number).toInt())
            13 -> state.value = false
            14 -> state.value = false
            15 -> state.value = false
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = false
            19, 20, 21, 22, 23 -> state.value = null
            24, 25, 26, 27, 28 -> state.value = !(state.value as Boolean)
            else -> state.value = !GuideParser2.readFlagState(state as MutableState<Boolean>)
        }
    }
}
