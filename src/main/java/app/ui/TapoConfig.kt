/*
 * Holds credentials and devices; complete only when all three are filled.
 */
package app.ui

data class TapoConfig(
    val email: String = "",
    val password: String = "",
    val devices: List<DeviceEntry> = emptyList(),
) {
    val isComplete: Boolean get() = !email.isBlank() && !password.isBlank() && devices.isNotEmpty()
}
