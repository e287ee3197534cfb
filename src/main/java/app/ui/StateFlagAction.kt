package app.ui

import androidx.compose.runtime.MutableState

/**
 * Flips or clears a shown flag; [kind] tells the callers apart. Kind 6 ("Folder in ...", which
 * opens and closes the share's folder picker, as the recording settings' row does) and kind 23
 * ("Show hidden inputs" / "Hide them again") flip [state]; kind 21 ("Keep it") and every other kind
 * close the dialog by setting it to false.
 */
class StateFlagAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val flag = state as MutableState<Any?>
        when (kind) {
            6, 23 -> flag.value = flag.value != true
            else -> flag.value = false
        }
    }
}
