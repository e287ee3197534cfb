package app.ui

object LauncherUi {
    /** E-mail alerts can go out once an alert address is set and confirmed. */
    fun canSendAlerts(prefs: Preferences): Boolean = hasAlertEmail(prefs) && alertAccount(prefs).optBoolean("v")
}
