/*
 * Callable that stores launcher settings (mode 0) or IPTV credentials (any other mode) in the
 * service prefs, then fires the bridge refresh callback if one is set.
 */
package app.ui

import com.bribenex.tvlauncher.WebAdminService

class PrefsSaveHandler(val service: WebAdminService, val mode: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (mode) {
        0 -> { val s = arg as LauncherSettings
            service.prefs.saveSettings(s)
            app.ui.ActivityBridge.onRefresh?.invoke()
            kotlin.Unit
        }
        else -> { val c = arg as IptvConfig
            service.prefs.setIptvCredentials(c)
            app.ui.ActivityBridge.onRefresh?.invoke()
            kotlin.Unit
        }
    }
}
