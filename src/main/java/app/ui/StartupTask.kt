/*
 * Runs one job chosen by kind, so the same Runnable can go to a thread, a Handler or an executor.
 * Kind 0 runs a reset: it starts kind 1 on a daemon thread to unregister the device, waits at most
 * six seconds, then posts kind 2 to the main thread to clear the app's data. Kind 3 and kind 4
 * show notices. Kind 5 runs kind 6 on a one-thread executor, and any kind from 6 up writes the
 * install profile.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class StartupTask(private val context: Context, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> unregisterThenReset()
            1 -> removeProfiles()
            2 -> clearLocalSettings()
            3 -> Toast.makeText(
                context.applicationContext,
                "👁  This screen is being viewed from a phone or web page",
                Toast.LENGTH_LONG,
            ).show()
            4 -> showNotice(context, Notice("Doorbell (test)", "This is a test. Nobody is at the door.", null))
            5 -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                .execute(StartupTask(context, 6))
            else -> ProfileInstaller.writeProfile(context)
        }
    }

    /**
     * Unregisters this device on a daemon thread, waiting for it at most six seconds, then wipes
     * the app's data on the main thread.
     */
    private fun unregisterThenReset() {
        val thread = Thread(StartupTask(context, 1))
        thread.isDaemon = true
        thread.start()
        // The bounded join keeps a stalled unregister from holding up the wipe. An interrupt is
        // swallowed, and the wipe is still posted.
        runCatching { thread.join(6000L) }
        Handler(Looper.getMainLooper()).post(StartupTask(context, 2))
    }

    private fun removeProfiles() {
        val prefs = Preferences(context)
        runCatching { Accounts.unregisterDevice(prefs) }
    }

    private fun clearLocalSettings() {
        if (!(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()) {
            // When the system refuses, started goes back to false and the user is told the manual
            // route.
            started = false
            Toast.makeText(
                context,
                "This TV wouldn't reset the app. Use Android's settings: Apps, Controly TV, Clear data.",
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
