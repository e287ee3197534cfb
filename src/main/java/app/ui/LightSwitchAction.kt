package app.ui

/**
 * Reads the lights picked by [choice]. When [turnOn] is set, all readable lights are switched together
 * and the ones that could not be read or switched are reported; otherwise only the current state is returned.
 */
internal fun switchLight(turnOn: Boolean, prefs: Preferences, choice: String): ErrorInfo {
    if (turnOn) {
        val lights = filterChores(choice, PairedDevices.loadDevices(prefs))
        // A read that throws becomes null; that light is skipped for switching and reported as
        // unreadable.
        val statuses = lights.map { it to runCatching { prefs.getLightIsOn(it) }.getOrNull() }
        val readable = statuses.filter { it.second != null }
        // Also returned when choice matches no active lights.
        if (readable.isEmpty()) return ErrorInfo("The light isn't answering.", null)
        // nextState is true only when no readable light is on, so one light on and two off
        // switches all three off.
        val nextState = readable.none { it.second == true }
        val failed = readable.filter {
            runCatching { prefs.setLightIsOn(it.first, nextState) }.isFailure
        }.map { it.first }
        val unreadable = statuses.filter { it.second == null }.map { it.first }
        val problems = unreadable + failed
        // When every switch failed, the lights keep their previous state.
        val newState = if (failed.size == readable.size) !nextState else nextState
        return ErrorInfo(
            if (problems.isNotEmpty()) "Couldn't switch ${problems.joinToString { it.name }}." else "",
            newState
        )
    }
    val readable = filterChores(choice, PairedDevices.loadDevices(prefs))
        .map { runCatching { prefs.getLightIsOn(it) }.getOrNull() }
        .filterNotNull()
    if (readable.isEmpty()) return ErrorInfo("The light isn't answering.", null)
    val anyOn = readable.any { it }
    return ErrorInfo("", anyOn)
}
