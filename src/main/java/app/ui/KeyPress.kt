/*
 * Key-press value whose toString prints "Press(key=…)".
 */
package app.ui

data class KeyPress(val key: String) : VoiceRemoteUtils() {
    override fun toString(): String = "Press(key=$key)"
}
