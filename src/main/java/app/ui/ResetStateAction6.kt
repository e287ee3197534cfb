/*
 * A no-argument callback that sets mediaPermissionState to false and modeState to mode. Variant 0
 * first reads SharedDefaults.value; every other variant skips that read.
 */
package app.ui

class ResetStateAction6(
    private val mode: Profile,
    private val mediaPermissionState: androidx.compose.runtime.MutableState<Boolean>,
    private val modeState: androidx.compose.runtime.MutableState<Profile>,
    private val variant: Int
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // Ensures SharedDefaults is initialised.
                SharedDefaults.value
                mediaPermissionState.value = false
                modeState.value = mode
            }

            else -> {
                mediaPermissionState.value = false
                modeState.value = mode
            }
        }
    }
}
