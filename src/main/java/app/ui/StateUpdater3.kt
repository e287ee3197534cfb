/*
 * Callback that writes either the WebSite's url (mode 0) or the WebSite itself (any other mode)
 * into state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateUpdater3(
    val info: WebSite,
    val state: MutableState<Any?>,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val url = info.url
                state.value = url
            }
            else -> {
                state.value = info
            }
        }
    }
}
