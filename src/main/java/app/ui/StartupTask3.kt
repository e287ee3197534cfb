/*
 * A Runnable that does one of three jobs on the activity, chosen by kind: reload prefs and apps,
 * show a screen the phone asked for, or switch to a profile the phone asked for.
 */
package app.ui

import android.os.SystemClock
import com.bribenex.tvlauncher.MainActivity

class StartupTask3(
  private val activity: MainActivity,
  private val kind: Int,
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        activity.reloadFromPrefs()
        activity.loadInstalledApps()
      }
      1 -> {
        val screen = PhoneBridge.pendingAction
        // The pending action is cleared as it is taken, so it is shown only once.
        PhoneBridge.pendingAction = null
        if (screen != null) activity.pendingRequest.value = screen
        // What the phone asked for shows in the photo frame's place, as a phone's profile switch below does (it opened under the frame).
        if (screen != null) { activity.setOverlayVisible(false); activity.lastInputTime = SystemClock.elapsedRealtime() }
      }
      else -> {
        val task = (PhoneBridge.pendingProfile as PendingProfileSwitch?)?.also {
          PhoneBridge.pendingProfile = null
        } ?: return
        activity.setOverlayVisible(false)
        SystemClock.elapsedRealtime().let { now ->
          activity.lastInputTime = now
          activity.lastTouchTime = now
        }
        // Profiles are reloaded first so the id can be looked up. If no profile matches, the
        // active one stays, but task.extra still runs.
        activity.accounts.value = activity.prefs.getProfiles()
        val profile = activity.getAccounts().firstOrNull { it.id == task.state }
        if (profile != null) activity.setActiveProfile(profile)
        task.extra()
      }
    }
  }
}
