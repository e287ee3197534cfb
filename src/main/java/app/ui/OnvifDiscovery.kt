package app.ui

import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.net.URLDecoder

/** Parses ONVIF probe replies and merges the found devices with an RTSP port scan of the local subnets. */
object OnvifDiscovery {
    fun parseProbeMatch(xml: String): FoundCamera? {
        // Body of the first XAddrs element; a namespace prefix and attributes are allowed,
        // (?<!/) skips a self-closing tag.
        val xaddrs = Regex("<(?:[\\w-]+:)?XAddrs(?:\\s[^<>]*)?(?<!/)>([\\s\\S]*?)</(?:[\\w-]+:)?XAddrs>")
            .findAll(xml).map { it.groupValues[1] }.firstOrNull().orEmpty()
        // An empty body yields one empty string, which fails URL parsing below and so never
        // matches.
        val urls = xaddrs.split(Regex("\\s+"))

        // Body of the first Scopes element, split the same way.
        val scopesUrn =
            Regex("<(?:[\\w-]+:)?Scopes(?:\\s[^<>]*)?(?<!/)>([\\s\\S]*?)</(?:[\\w-]+:)?Scopes>")
                .findAll(xml)
                .map { it.groupValues[1] }
                .firstOrNull()
                .orEmpty()
        val scopes = scopesUrn.split(Regex("\\s+"))

        // Blank and duplicate values are dropped and the text is capped at 40 characters; it is
        // empty when neither scope is found.
        val badge = listOf(
            scopeValue("name", scopes),
            scopeValue("hardware", scopes),
        ).filter(String::isNotBlank).distinct().joinToString(" ").take(40)

        // First http address whose host is a private IPv4 address.
        val xaddr = urls
            .firstOrNull {
                runCatching {
                    val parsed = URL(it)
                    parsed.protocol == "http" && SubnetScanner.isPrivateIpv4(parsed.host)
                }.getOrDefault(false)
            }
            ?: return null
        val host = URL(xaddr).host
        return FoundCamera(host = host, name = badge, onvif = xaddr)
    }

    /** Text after "/[key]/" in the first scope containing it, URL-decoded when that works; empty if none. */
    fun scopeValue(key: String, scopes: List<String>): String = scopes
        .firstOrNull { it.contains("/$key/") }
        ?.substringAfter("/$key/")
        ?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
        .orEmpty()

    /**
     * Asks up to three private addresses of [mine] for ONVIF devices, scans the other hosts of
     * their subnets for port 554 and then 8554, and returns all found cameras sorted.
     */
    fun mergeDevices(mine: List<String>): List<FoundCamera> {
        val isOpen = ::open
        val valid = mine.filter { SubnetScanner.isPrivateIpv4(it) }
        val onvifFoundSoFar = mutableListOf<FoundCamera>()
        // Only the first three private addresses are probed; the rest are ignored here and in the
        // scan.
        for (ip in valid.take(3)) {
            onvifFoundSoFar += ActionFunction(7)(ip) as List<FoundCamera>
        }
        val seenHosts = valid.take(3).toSet()
        // The probed addresses themselves are never port-scanned.
        val subnetHosts = valid.take(3).flatMap(SubnetScanner::subnetHosts).distinct().filterNot { it in seenHosts }
        // Hosts open on 554 first; only the remaining ones are tried on 8554.
        val scanned554 = SubnetScanner.scanHosts(subnetHosts.toMutableList()) { isOpen(it, 554) }
        val onvifPorts = scanned554.associateWith { 554 }.let { portMap ->
            portMap + SubnetScanner.scanHosts(
                subnetHosts.filterNot(portMap::containsKey).toMutableList(),
            ) { isOpen(it, 8554) }.associateWith { 8554 }
        }
        // The first reply per host wins.
        return onvifFoundSoFar.distinctBy { it.host }.mapNotNull { found ->
            val port = onvifPorts[found.host] ?: 554
            found.copy(rtspPort = port)
        }.let { labeled ->
            // Scanned hosts that no ONVIF reply already covers.
            onvifPorts.filterKeys { host -> labeled.none { it.host == host } }
                .map { (host, port) -> FoundCamera(host = host, rtspPort = port) }
                .let { labeled + it }
        }.sortedWith(compareBy<FoundCamera>({ it.name.isBlank() }, { it.host }))
    }

    /** True when [host] accepts a TCP connection on [port] within 700 ms; RemoteCallAdapter mode 0 is its function reference. */
    fun open(host: String, port: Int): Boolean =
        try {
            Socket().use { it.connect(InetSocketAddress(host, port), 700) }
            true
        } catch (_: Throwable) {
            false
        }
}
