package app

import com.bribenex.tvlauncher.WebAdminService

/** The running web admin service, set when it is created. */
object ServiceHolder {
    @Volatile var service: WebAdminService? = null

    fun attach(service: WebAdminService) {
        this.service = service
    }
}
