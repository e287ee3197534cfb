package app.ui

/**
 * True while a factory reset is under way. StartupTask (kind 2) sets it back to false when the TV
 * refuses to clear the app's data.
 */
@Volatile
var started = false
