package app.ui

import androidx.compose.runtime.MutableState
import java.util.UUID

/**
 * The screen-time dialog's "Ask for 15 more minutes" button (ScreenContent 0; app.dispatch.f_2
 * kind 8 hands on to it): stores one request for [profile] and tells the grown-ups, then marks
 * [requestSent].
 */
class MoreTimeRequest(
    private val prefs: Preferences,
    private val profile: Profile,
    private val requestSent: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Loading, checking and saving under one lock keeps two taps from adding two requests.
        // Each profile has at most one pending request, and the text is sent only once.
        synchronized(ControlyHub) {
            val requests = ControlyHub.loadRequests(prefs)
            if (!requests.any { it.profileId == profile.id }) {
                val requestId = UUID.randomUUID().toString()
                ControlyHub.saveRequests(prefs, requests + ProfileRecord(requestId, profile.id, profile.name, 15, System.currentTimeMillis()))
                // SignInLog.sendText posts Notice(text, false); Notifications.add(text, false) is
                // that notice list in the tree.
                Notifications.add("🙋 " + profile.name + " is asking for 15 more minutes. Approve it on the web page, Family, Approvals.", false)
            }
        }
        requestSent.value = true
    }
}
