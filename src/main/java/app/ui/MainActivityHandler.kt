/*
 * Routes one callback value into the main activity, with kind choosing both the action and the
 * argument's expected type. Most kinds save the value through activity.prefs and then either
 * reload everything from prefs or put the same value straight into a matching state. Other kinds
 * launch system intents, switch the initialised flag or forward key events. An argument of the
 * wrong type fails with ClassCastException.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import com.bribenex.tvlauncher.MainActivity

@Suppress("UNCHECKED_CAST")
class MainActivityHandler(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> activity.runOnUiThread(DispatchTask(5, activity, p as BitmapSnapshot))
            1, 15 -> { val v = p as String; activity.prefs.setPin(v); activity.reloadFromPrefs() }
            2 -> {
                val info = p as AppEntry
                val pr = activity.prefs
                val pkg = info.packageName
                // Toggles the package in the comma-separated locked list. With locked "a,b",
                // package "b" leaves "a" and package "c" gives "a,b,c".
                val updated = if (pkg in pr.getCsvList("locked")) pr.getCsvList("locked") - pkg
                    else pr.getCsvList("locked") + pkg
                pr.prefs.edit().putString("locked",
                    updated.joinToString(",")).apply()
                activity.reloadFromPrefs()
            }
            3 -> {
                // The home hands its tabs the settings with the profile's own hidden tabs (LauncherContent's copy for
                // the bar); the TV's own hidden tabs are kept.
                val s = (p as LauncherSettings).copy(hiddenTabs = activity.getSettings().hiddenTabs)
                // The old settings are read before saving, so the web server restarts only when
                // its enabled flag or port actually changed.
                val old = activity.getSettings()
                activity.prefs.saveSettings(s)
                activity.settings.value = s
                activity.lastProfileId.value = activity.prefs.getAiApiKey()
                if (old.webEnabled != s.webEnabled || old.webPort != s.webPort)
                    app.ServerState.restartCallback?.invoke()
            }
            // Kinds 4, 7 and 9 save the value and write it directly into a state instead of
            // reloading all prefs.
            4 -> { activity.prefs.setWebSites(p as List<WebSite>); activity.sources.value = p }
            5 -> {
                // Removes the favourite if one with the same kind and id (its key) exists, otherwise appends it
                val fav = p as IptvFavourite
                val pr = activity.prefs
                val current = pr.getIptvFavourites()
                val updated = if (current.any { it.key() == fav.key() }) current.filter { it.key() != fav.key() }
                    else current + fav
                pr.setIptvFavourites(ArrayList(updated))
                activity.reloadFromPrefs()
            }
            6 -> { activity.prefs.setAiApiKey(p as String); activity.lastProfileId.value = activity.prefs.getAiApiKey() }
            7 -> { activity.prefs.setNetShares(p as List<NetShare>); activity.pinned.value = p }
            8 -> {
                activity.prefs.setProfiles(p as List<Profile>)
                activity.reloadFromPrefs()
            }
            9 -> {
                activity.prefs.setIptvCredentials(p as IptvConfig)
                activity.homeLayout.value = p
            }
            10 -> {
                val enabled = p as Boolean
                activity.initialised = enabled
                SettingsStore.enabled.value = enabled
                // Turning the flag off stamps the last input time with elapsedRealtime, while
                // turning it on leaves that time unchanged.
                if (!enabled) activity.lastInputTime = SystemClock.elapsedRealtime()
            }
            11 -> {
                val info = p as AppEntry
                val pr = activity.prefs
                val pkg = info.packageName
                // Passes true when the package is not yet a favourite, so each call flips its
                // favourite state.
                pr.setFavourite(pkg, pkg !in pr.getCsvList("favourites"))
                activity.reloadFromPrefs()
            }
            12 -> {
                // Kinds 12 and 13 both address the app through a package URI: 12 opens its system
                // details screen, and 13 asks to uninstall it.
                val uri = Uri.fromParts("package", (p as AppEntry).packageName, null)
                activity.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri))
            }
            13 -> {
                val uri = Uri.fromParts("package", (p as AppEntry).packageName, null)
                activity.startActivity(Intent("android.intent.action.DELETE", uri))
            }
            14 -> { activity.startActivity(p as Intent) }
            else -> activity.dispatchKeyEvent(p as KeyEvent)
        }
    }
}
