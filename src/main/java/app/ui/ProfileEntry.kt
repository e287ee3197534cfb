/*
 * Pairs a Profile with a flag saying whether it is enabled.
 */
package app.ui

class ProfileEntry(val profile: Profile, val enabled: Boolean)
