package app.ui

/**
 * The profile in use, shared by the UI and the background service. Set when a profile is chosen
 * and cleared (null) on sign-out or when its screen time runs out.
 */
object ActiveProfile {

    /** Id of the active profile; null when none is chosen. Preferences.scopedKey keys per-profile values by it. */
    @Volatile
    @JvmStatic
    var id: String? = null

    /** The active profile's maxAge. 99 means no limit. */
    @Volatile
    @JvmStatic
    var maxAge: Int = 99

    /** Package of the app in the foreground, whose volume the active profile may cap; null when none. */
    @Volatile
    @JvmStatic
    var currentPackage: String? = null

    /** The rating limit in force: the active profile's maxAge, or 99 (no limit) with no profile. */
    @JvmStatic
    fun current(): Int = if (id == null) 99 else maxAge
}
