/*
 * Runs update checks while automatic updates stay on: the first after 20 seconds, then hourly,
 * re-reading the setting before each wait.
 */
package app.ui

import com.bribenex.tvlauncher.MainActivity
import kotlinx.coroutines.delay

class PeriodicCheckTask(val activity: MainActivity) {
    suspend fun run() {
        if (activity.getSettings().updateAuto){
            delay(20_000)   // first one after 20 seconds, not an hour
            checkUpdateIfDue()
        }
        while (activity.getSettings().updateAuto) {
            delay(3_600_000)
            checkUpdateIfDue()
        }
    }
    private fun checkUpdateIfDue() {
        // A check starts only when the recorded available version code is not above the installed
        // one.
        if (AppSettings.availableVersionCode <= AppUpdater.getInstalledVersionCode(activity.applicationContext)) {
            AppUpdater.startUpdateCheck(activity.applicationContext, true)
        }
    }
}
