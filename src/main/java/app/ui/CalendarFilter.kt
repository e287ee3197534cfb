package app.ui

/** The health check of a profile's calendar: its address must answer. */
object CalendarFilter {
    fun profileCheck(profile: Profile): String = HealthReport.probeUrl(profile.calendarUrl)
}
