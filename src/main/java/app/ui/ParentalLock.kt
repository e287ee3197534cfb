package app.ui

/** The parental lock: on while a parental PIN is set, with the profile it last let through. */
object ParentalLock {
    /** The id of the profile the lock let through; null when none (cleared on leaving for another app). */
    @Volatile
    var session: String? = null
        private set

    fun setSession(id: String?) {
        session = id
    }

    /** On when a parental PIN is saved. */
    fun isEnabled(prefs: Preferences): Boolean = prefs.hasPin
}
