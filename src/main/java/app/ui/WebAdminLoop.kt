/*
 * After a one-minute wait, runs two dynamic DNS checks and a certificate request every ten minutes
 * for as long as the coroutine lives, catching each call's failure separately.
 */
package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

class WebAdminLoop(private val service: WebAdminService) {

    suspend fun run() {
        delay(60_000L)
        while (true) {
            runCatching { DynDnsUpdater.updateIfChanged(service.prefs, false) }
            runCatching { DynDnsUpdater.checkAndUpdate(service.prefs, false) }
            runCatching { ControlyHub.requestCertificate(service.applicationContext, service.prefs, false) { _, _ -> } }
            delay(10 * 60_000L)
        }
    }
}
