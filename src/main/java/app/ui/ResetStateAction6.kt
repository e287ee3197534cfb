package app.ui

/**
 * Any variant other than 0 skips the SharedDefaults read. Both clear mediaPermissionState before
 * setting modeState to mode.
 */
class ResetStateAction6(
    private val mode: Profile,
    private val mediaPermissionState: x.T_2<Boolean>,
    private val modeState: x.T_2<Profile>,
    private val variant: Int
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // Ensures SharedDefaults is initialised.
                SharedDefaults.value
                mediaPermissionState.setValue(false)
                modeState.setValue(mode)
            }

            else -> {
                mediaPermissionState.setValue(false)
                modeState.setValue(mode)
            }
        }
    }
}
