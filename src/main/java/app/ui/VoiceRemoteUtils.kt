package app.ui

/**
 * What a voice command does: a light change ([LightState]), a remote key ([KeyPress]) or opening
 * a screen, site or channel ([OpenAction]).
 */
sealed class VoiceRemoteUtils
