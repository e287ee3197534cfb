package app.ui

/** The settings pages; SpeedTestScreenContent builds the list of rows for each one. */
enum class SetupSection {
    HOME, PERMISSIONS, REMINDERS, ABOUT, TV, INTERNET, SPEEDTEST, SERVICES, PROFILES, BACKUP, SETTINGS, ABOUT2, WEATHER
}
