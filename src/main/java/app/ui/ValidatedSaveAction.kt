/*
 * Turns an editor's MutableState into a save callback: invoke reads the state, casts it to the
 * type its kind expects, passes it to onValue and only then calls onDone, so onDone runs after the
 * value has been delivered.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Hands the state's current value to `onValue` and then calls `onDone`. Kind 0 only
// does so for non-blank text, which it trims first.
internal class ValidatedSaveAction(
    private val onValue: (Any?) -> Unit,
    private val onDone: () -> Unit,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        if (kind == 0) {
            // Throws ClassCastException when the state holds anything but a String; blank text
            // such as "  " saves nothing and also skips onDone.
            val text = state.value as String
            val blank = text.isBlank()
            if (!blank) {
                val value = (state.value as String) as CharSequence
                onValue(value.trim().toString())
                onDone()
            }
        } else if (kind == 1) {
            val extensions = imageExtensions
            onValue(state.value as String)
            onDone()
        } else if (kind == 2) {
            onValue(state.value as List<*>)
            onDone()
        } else if (kind == 3) {
            val emojis = ProfileScreens.avatarEmojis
            onValue(state.value as List<*>)
            onDone()
        } else {
            onValue(state.value as String)
            onDone()
        }
    }
}
