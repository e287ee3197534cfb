/*
 * Data holder for a light's id, on flag and optional brightness.
 */
package app.ui

data class LightState(val id: String, val on: Boolean, val brightness: Int?) : VoiceRemoteUtils() {
    override fun toString(): String = "Light(id=$id, on=$on, brightness=$brightness)"
}
