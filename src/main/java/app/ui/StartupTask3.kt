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
        PhoneBridge.pendingAction = null
        if (screen != null) activity.pendingRequest.value = screen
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
        activity.accounts.value = activity.prefs.getProfiles()
        val profile = activity.getAccounts().firstOrNull { it.id == task.state }
        if (profile != null) activity.setActiveProfile(profile)
        task.extra()
      }
    }
  }
}
