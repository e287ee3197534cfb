package app.ui

import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.delay

/** Calls [WebAdminService.restartServers] after a short pause. */
class WebAdminDelayTask(private val service: WebAdminService) {
  suspend fun run() {
    // A pause of 1.5 seconds; it suspends the coroutine rather than blocking its thread.
    delay(1_500)
    service.restartServers()
  }
}
