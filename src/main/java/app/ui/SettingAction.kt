/*
 * Applies a preset change to one shared state when invoked, picked by the action id given at
 * construction. Most ids write a fixed true, false or null. Id 0 flips a Boolean, and id 1 steps
 * through the provider list.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SettingAction(
    private val selectedProviderId: MutableState<Any?>,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // The state is treated as holding a Boolean here, and the negation of the value read
            // through GuideParser2 is stored.
            0 -> selectedProviderId.value = !GuideParser2.readToggleState(selectedProviderId as MutableState<Boolean>)
            1 -> {
                val list = ProviderList.providers
                val idx = list.indexOfFirst { it.id == selectedProviderId.value }
                // Steps to the next provider and wraps at the end: with 3 providers, index 2 goes
                // to 0. An id that is not found gives -1, so this picks index 0.
                selectedProviderId.value = list[(idx + 1) % ProviderList.providers.size].id
            }
            2, 3, 4, 5, 6, 7 -> selectedProviderId.value = false
            8 -> selectedProviderId.value = true
            9 -> selectedProviderId.value = false
            10, 11, 12, 13, 14, 15, 16, 17, 18 -> selectedProviderId.value = true
            19 -> selectedProviderId.value = false
            20, 21, 22, 23, 24 -> selectedProviderId.value = true
            25, 26, 27 -> selectedProviderId.value = false
            // Id 28 is the only one that clears the state to null.
            28 -> selectedProviderId.value = null
            else -> selectedProviderId.value = false
        }
    }
}
