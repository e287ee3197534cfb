package app.ui

import android.content.Context

/**
 * True while a factory reset is under way, so a second press starts no second one. StartupTask
 * (kind 2) sets it back to false when the TV refuses to clear the app's data.
 */
@Volatile
var started = false

/**
 * Starts the factory reset once: this TV is taken off the licensed account, then the app's data is
 * wiped (StartupTask kind 0), on a thread of its own because it waits up to six seconds for the
 * account. False when a reset is already under way.
 */
fun startFactoryReset(context: Context): Boolean {
    synchronized(FactoryResetLock) {
        if (started) return false
        started = true
    }
    Thread(StartupTask(context.applicationContext, 0), "factory-reset").start()
    return true
}

/** Guards the check and set of [started] in [startFactoryReset]. */
private object FactoryResetLock
