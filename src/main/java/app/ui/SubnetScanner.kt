package app.ui

/** Finds hosts on the local IPv4 subnets that answer a probe. */
object SubnetScanner {
    /** True for a dotted IPv4 address in 10/8, 172.16/12 or 192.168/16. */
    fun isPrivateIpv4(host: String): Boolean {
        val parts = host.split(".")
        if (parts.size != 4) return false
        val octets = parts.map { it.toIntOrNull() ?: return false }
        if (octets.any { it !in 0..255 }) return false
        return octets[0] == 10 ||
            (octets[0] == 172 && octets[1] in 16..31) ||
            (octets[0] == 192 && octets[1] == 168)
    }

    /** The other addresses of [ip]'s /24 subnet, .1 to .254. */
    fun subnetHosts(ip: String): List<String> {
        val prefix = ip.substringBeforeLast('.')
        return (1..254).map { "$prefix.$it" }.filter { it != ip }
    }

    /**
     * Probes [hosts] on several threads at once; each thread takes the next host off the list
     * until it is empty. Returns the hosts the probe answered true for.
     */
    fun scanHosts(hosts: MutableList<String>, probe: (String) -> Boolean): List<String> {
        val found = mutableListOf<String>()
        val workers = List(minOf(32, hosts.size)) {
            Thread {
                while (true) {
                    val host = synchronized(hosts) { hosts.removeFirstOrNull() } ?: break
                    // A probe that throws counts as no answer.
                    if (runCatching { probe(host) }.getOrDefault(false)) synchronized(found) { found += host }
                }
            }.apply { isDaemon = true; start() }
        }
        workers.forEach { it.join() }
        return found
    }
}
