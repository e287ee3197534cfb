package app.ui

/** Whether a profile has a calendar to show, and the loading of its day plan. */
object DiaryView {
    /** A calendar link, or an iCloud user with its app password. */
    fun isConfigured(profile: Profile): Boolean =
        profile.calendarUrl.isNotBlank() || (profile.icloudUser.isNotBlank() && profile.icloudPassword.isNotBlank())
}

/** Today's and tomorrow's events from the profile's calendars (blocking: call it off the main thread). */
fun loadDayPlan(profile: Profile): DayPlan =
    CalendarLoader.loadCalendars(profile.calendarUrl, profile.icloudUser, profile.icloudPassword, false)
