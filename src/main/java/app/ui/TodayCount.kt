package app.ui

// Small lambdas over a profile: kind 0 counts today's entries, kind 1 does the same through kind 0,
// other kinds publish the profile's id and age limit (ActiveProfile)
class TodayCount(private val profile: Profile?, private val kind: Int) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> {
            // Kinds 0 and 1 throw NullPointerException when profile is null.
            val current = profile!!
            val result = loadDayPlan(current)
            // A load error becomes an IllegalStateException carrying that error, so no count is
            // returned.
            result.fallback?.let { error(it) }
            "${result.today.size} today"
        }
        // Reuses kind 0, so it throws in the same cases.
        1 -> TodayCount(profile, 0)() as String
        else -> {
            ActiveProfile.id = profile?.id
            // no profile: no age limit (as ProfileTask, which LauncherContent runs for kind 2)
            ActiveProfile.maxAge = if (profile != null) profile.maxAge else 99
            // Unit is returned because the lambda's type is Any.
            Unit
        }
    }
}
