package app.ui

/**
 * A profile switch the phone asked for: [state] holds the profile id and [extra] confirms the
 * switch to the waiting phone request.
 */
class PendingProfileSwitch {
    var state: String? = null
    var extra: () -> Unit = {}
}
