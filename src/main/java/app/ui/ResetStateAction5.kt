/*
 * When invoked, sets the shared state to a value chosen by caseIndex: false, true, null, a
 * SettingsSection, or a SetupStep step passed through cycleStep.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ResetStateAction5(private val state: MutableState<Any?>, private val caseIndex: Int) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0, 1, 2, 6, 7, 9, 15, 16, 27, 28 -> state.value = false
            3, 8, 23, 25 -> state.value = true
            // An index not listed below, such as 30, also ends in null.
            4, 5 -> state.value = null
            10, 11, 12, 13, 14, 17 -> state.value = SettingsSection.Main
            18 -> state.value = SettingsSection.Ddns
            19 -> state.value = SettingsSection.Buttons
            20 -> state.value = SettingsSection.Location
            21 -> state.value = SettingsSection.Iptv
            22 -> state.value = SettingsSection.Info
            // The cast is unchecked, so these two cases need a state that actually holds a
            // SetupStep.
            24, 26 -> cycleStep(state as MutableState<SetupStep>, 1)
            else -> state.value = null
        }
    }
}
