package app.ui

/*
 * The light reads and writes switchLight (LightSwitchAction.kt) works with, on the tree's own
 * device list (PairedDevices) and light calls.
 */

/**
 * The lights [choice] names among [lights]: "all" takes every Tapo plug and Home Assistant light
 * (as PairedDevices.applyToDevices does), any other value the device with that id.
 */
internal fun filterChores(choice: String, lights: List<PhoneItem>): List<PhoneItem> =
    if (choice == "all") {
        lights.filter { it.id.startsWith("tapo:") || HaEntity.domain(it.id.removePrefix("ha:")) == "light" }
    } else {
        lights.filter { it.id == choice }
    }

/** Whether [light] is on now; a light that can't be read throws. */
internal fun Preferences.getLightIsOn(light: PhoneItem): Boolean = LightHandler(this, 5).invoke(light) as Boolean

/** Switches [light] on or off; a light that reports a failure throws with its message. */
internal fun Preferences.setLightIsOn(light: PhoneItem, on: Boolean) {
    PairedDevices.applyToDevices(this, light.id, on, null).second?.let { error(it) }
}
