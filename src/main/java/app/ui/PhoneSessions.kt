package app.ui

import java.util.concurrent.ConcurrentHashMap

/** The phone app's signed-in sessions by cookie ([extra]) and the clock they are timed by ([state]). */
class PhoneSessions {
    val state: () -> Long = CurrentTimeMillisRef
    val extra = ConcurrentHashMap<String, PhoneSession>()
}
