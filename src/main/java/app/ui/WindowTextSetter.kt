package app.ui

import androidx.compose.runtime.MutableState

/**
 * The value-change callback of a box in the Tapo sign-in window: stores the text as typed in
 * [state]. kind names the box: 27 the email, 28 the password. Save (GuideActionLambda) trims the
 * email and keeps the password as it is.
 */
class WindowTextSetter(val state: MutableState<*>, val kind: Int) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: String) {
        (state as MutableState<String>).value = text
    }
}
