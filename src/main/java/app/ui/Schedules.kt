package app.ui

import java.util.Calendar

/** The profiles' allowed hours. */
object Schedules {
    /** True when [profile] is outside its allowed hours now. */
    fun isLimited(profile: Profile): Boolean {
        val now = Calendar.getInstance()
        return !profile.isAllowedAt(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
    }
}
