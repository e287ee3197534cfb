/*
 * Decides whether the web admin service should run, reading the settings and accounts afresh from
 * the activity on each call. When webAlwaysOn, ringLinked, castReceiver and sharpPage are all
 * false and there are no accounts, it stops WebAdminService; otherwise it calls startWebAdmin.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.bribenex.tvlauncher.MainActivity
import com.bribenex.tvlauncher.WebAdminService

class ServiceShutdownTask(private val activity: MainActivity) {
    suspend fun run() {
        if (!activity.getSettings().webAlwaysOn && !activity.ringLinked.value
            && !activity.getSettings().castReceiver && !activity.getSettings().sharpPage
            && activity.getAccounts().isEmpty()
        ) {
            // While serverRunning is true, stopService is skipped, so the service keeps running
            // even with every feature off.
            if (!ActivityBridge.serverRunning) {
                val applicationContext: Context = activity.applicationContext
                applicationContext.stopService(
                    Intent(
                        applicationContext,
                        WebAdminService::class.java
                    )
                )
            }
        } else {
            startWebAdmin(activity.applicationContext)
        }
    }
}
