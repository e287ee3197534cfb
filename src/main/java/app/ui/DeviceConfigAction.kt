package app.ui

import kotlin.concurrent.thread

// Variant 0 starts variant 1 on a background thread, which reads the device's state
// and writes it back with the flag inverted; failures are swallowed.
class DeviceConfigAction(
    private val config: TapoConfig,
    private val device: DeviceEntry,
    private val variant: Int = 0,
) : () -> Unit {
    /**
     * The argument order differs from the primary constructor, which tells the two apart. This one
     * always builds variant 1.
     */
    constructor(device: DeviceEntry, config: TapoConfig) : this(config, device, 1)
    override fun invoke() {
        when (variant) {
            0 -> thread(block = DeviceConfigAction(
                device, config,
            ))

            else -> {
                // Any failure is discarded. A failed read means nothing is written.
                runCatching {
                    val info = LightApi.getDeviceInfo(device.serverHost, config.email, config.password)
                    // The new on-state is the opposite of the state just read, so each call flips
                    // it once.
                    LightApi.setDevice(device.serverHost, config.email, config.password, !info.isOn, null)
                }
            }
        }
    }
}
