/*
 * Removes one listener from the activity's listeners when called back. Every kind value performs
 * the same removal.
 */
package app.ui

import com.bribenex.tvlauncher.MainActivity

class RemoveListenerAction(private val activity: MainActivity, private val listener: ActivityListener, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> this.activity.listeners.remove(this.listener)
            else -> this.activity.listeners.remove(this.listener)
        }
    }
}
