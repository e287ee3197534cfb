/*
 * Returns the first IP check reply shaped like a dotted IPv4 address, or null.
 */
package app.ui

fun IpAddressA(): String? {
    for (u in DynDnsUpdater.ipCheckServices) {
        val ip = try {
            val raw = DynDnsUpdater.sendRequest(u, null).second.trim()
            raw.takeIf { it.matches(Regex("^[0-9]{1,3}(\\.[0-9]{1,3}){3}$")) }
        } catch (e: Throwable) { null }
        if (ip != null) return ip
    }
    return null
}
