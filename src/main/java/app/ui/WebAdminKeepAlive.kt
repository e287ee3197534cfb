package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

// First check after two minutes, then every six hours; failures are ignored.
class WebAdminKeepAlive(private val service: WebAdminService) {
    suspend fun run() {
        delay(120_000)
        while (true) {
            runCatching {
                cleanUpStorage(service.applicationContext, service.prefs)
            }
            // 6 * 60 * 60,000 ms = 21,600,000 ms, which is six hours.
            delay(6 * 60 * 60_000L)
        }
    }
}
