/*
 * Sets one enabled flag on both the device's accounts and the HaConfigStore entry: kind 0 disables
 * both, and every other kind enables both.
 */
package app.ui

class FlagToggleAction(
    private val device: TapoConfig,
    private val config: HaConfig,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                Accounts.applyToEach(device, false)
                HaConfigStore.setEnabled(config, false)
            }
            else -> {
                Accounts.applyToEach(device, true)
                HaConfigStore.setEnabled(config, true)
            }
        }
    }
}
