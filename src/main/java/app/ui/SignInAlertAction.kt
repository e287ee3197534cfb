package app.ui

/**
 * "Email me about outside sign-ins" (kind 6): once the alert address is confirmed, turns the
 * e-mails about sign-ins from outside the home on or off and hands the new settings to onChange,
 * which saves them. Before that the row only says to confirm an address, and pressing it changes
 * nothing.
 */
class SignInAlertAction(
    val confirmed: Boolean,
    val onChange: Function1<*, *>,
    val settings: LauncherSettings,
    val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (confirmed) {
            (onChange as (LauncherSettings) -> Unit)(settings.copy(emailAlerts = !settings.emailAlerts))
        }
    }
}
