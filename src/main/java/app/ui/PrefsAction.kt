/*
 * Runs one of three preference actions chosen by kind. Kind 0 saves the TV name, kind 1 acts only
 * when valueState is false, and any other kind saves a cloud token. Each writes its outcome into
 * resultState or dialogState.
 */
package app.ui

import androidx.compose.runtime.MutableState

class PrefsAction(
    private val kind: Int,
    private val prefs: Preferences,
    private val valueState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val dialogState: MutableState<Any?>,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // The name is trimmed and cut to 60 characters before saving; resultState then
                // gets the stored name read back, and the dialog flag goes false.
                prefs.setCloudConfig(
                    prefs.getCloudConfig().copy(tvName = (valueState.value as String).trim().take(60)),
                )
                resultState.value = prefs.getCloudConfig().tvName
                dialogState.value = false
            }

            1 -> {
                // Nothing happens when the value is true. When it is false, a stored PIN sets
                // resultState to true; otherwise dialogState is set to true.
                if (!(valueState.value as Boolean)) {
                    if (prefs.hasPin) {
                        resultState.value = true
                    } else {
                        dialogState.value = true
                    }
                }
            }

            else -> {
                val v = (valueState.value as String).trim()
                // An all-space entry such as "   " leaves the token unchanged, and longer tokens
                // are cut to 100 characters. Either way the whole config goes to resultState and
                // dialogState becomes null.
                if (v.length > 0) {
                    prefs.setCloudConfig(prefs.getCloudConfig().copy(token = v.take(100)))
                }
                resultState.value = prefs.getCloudConfig()
                dialogState.value = null
            }
        }
    }
}
