/*
 * Wraps an optional action as a zero-argument function. caseIndex decides which side effects run
 * first and what is returned. Cases that use the action with !! throw when it is null.
 */
package app.dispatch

import app.ui.Notifications
import app.ui.SleepTimer
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda

class WrappedAction(private val caseIndex: Int, private val action: Function0<Any?>?) : Lambda<Any?>(0),
    Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                // The result must be a List, otherwise the cast throws. Only
                // SSLPeerUnverifiedException is turned into an empty list; any other exception
                // propagates.
                return try {
                    action!!.invoke() as List<*>
                } catch (ex: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16 -> {
                action!!.invoke()
                return Unit
            }
            2 -> {
                // The sleep timer is reset to 0 before the action runs.
                SleepTimer.`sleepTimerMillis$delegate`.value = 0L
                action!!.invoke()
                return Unit
            }
            12 -> {
                // Items are cleared and saved while holding the Notifications lock. The action
                // runs after the lock is released.
                synchronized(Notifications) {
                    Notifications.itemsFlow.value = emptyList()
                    Notifications.save()
                }
                action!!.invoke()
                return Unit
            }
            18, 19 -> {
                // Only these cases accept a null action. They return whether the action ran.
                return if (action != null) {
                    action.invoke()
                    true
                } else {
                    false
                }
            }
            else -> return action!!.invoke()
        }
    }
}
