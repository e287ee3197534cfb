/*
 * Pairs a voice remote action with its text label.
 */
package app.ui

data class VoiceCommand(val action: VoiceRemoteUtils, val label: String)
