/*
 * Holds one viewer's settings as an immutable data class whose defaults give scheduling off,
 * maxVolume 100 and a window from 420 to 1140 minutes. isAllowedAt tests a minute of the day
 * against that window, and tabsFor picks a hidden list by media kind.
 */
package app.ui

data class Profile(
    val id: String, val name: String, val avatar: String, val hue: Int,
    val admin: Boolean, val tabs: List<String> = emptyList(), val apps: List<String> = emptyList(),
    val scheduleOn: Boolean = false, val fromMinutes: Int = 7 * 60, val toMinutes: Int = 19 * 60,
    val owner: Boolean = false,
    val pinHash: String = "",
    val askPin: Boolean = true,
    val allApps: Boolean = false,
    val settingsTabs: List<String> = emptyList(),
    val bgMode: String = "all",
    val bgPictures: List<String> = emptyList(),
    val hiddenLive: List<String> = emptyList(),
    val hiddenMovies: List<String> = emptyList(),
    val hiddenSeries: List<String> = emptyList(),
    val maxVolume: Int = 100,
    val birthDate: String = "",
    val calendarUrl: String = "",
    val icloudUser: String = "",
    val icloudPassword: String = "",
    val canSearch: Boolean = true,
    val canLights: Boolean = true,
    val homeLayout: List<String> = emptyList(),
    val hiddenTabs: List<String> = emptyList(),
    val dailyMinutes: Int = 0,
    val skin: String = "",
    val maxAge: Int = 99
) {

    // minutes since midnight when this profile is allowed to watch;
    // a window with fromMinutes > toMinutes wraps past midnight
    fun isAllowedAt(nowMinutes: Int): Boolean {
        // Admins and profiles with scheduling off pass at every minute, so the window is consulted
        // only otherwise.
        if (admin || !scheduleOn) return true
        val f = fromMinutes; val t = toMinutes
        // Both forms include the start and exclude the end: 420 to 1140 allows 600 but not 1140,
        // and a wrapped 1320 to 360 allows 100 and 1320 but not 600. Equal bounds allow no minute
        // at all.
        return if (f <= t) nowMinutes in f until t else !(nowMinutes in t until f)
    }

    /**
     * Returns the hidden list for the given kind (hiddenLive, hiddenMovies or hiddenSeries), not
     * tabs or hiddenTabs.
     */
    fun tabsFor(kind: MediaKind): List<String> = when (kind) {
        MediaKind.Live -> hiddenLive
        MediaKind.Movies -> hiddenMovies
        MediaKind.Series -> hiddenSeries
    }
}
