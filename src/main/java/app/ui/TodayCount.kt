package app.ui

// Small lambdas over a profile: kind 0 counts today's entries, kind 1 does the same through kind 0,
// other kinds publish the profile's note and age limit
class TodayCount(private val profile: Profile?, private val kind: Int) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> {
            // Kinds 0 and 1 throw NullPointerException when profile is null.
            val current = profile!!
            val result = loadEntries(current.source, current.options, current.label, false)
            // A load error becomes an IllegalStateException carrying that error, so no count is
            // returned.
            result.error?.let { error(it) }
            "${result.items.size} today"
        }
        // Reuses kind 0, so it throws in the same cases.
        1 -> TodayCount(profile, 0)() as String
        else -> {
            currentProfileNote.value = profile?.note ?: ""
            // no profile or an unrestricted one: no age limit
            currentAgeLimit.value = if (profile != null && !profile.unrestricted) profile.ageLimit else 99
            // Unit is returned because the lambda's type is Any.
            Unit
        }
    }
}
