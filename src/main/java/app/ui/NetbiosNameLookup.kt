package app.ui

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Looks up the NetBIOS "computer name" of a device at [ip] by sending a
 * NetBIOS name-service UDP probe to port 137.
 *
 * If NetBIOS gives no answer, falls back to a reverse-DNS lookup of the
 * IP. If that also fails, returns null.
 */
object NetbiosNameLookup {

    fun computerName(ip: String): String? {
        val netbiosName = runCatching {
            // The 1500 ms timeout makes receive throw after 1.5 s with no reply. runCatching turns
            // that into null, so the DNS fallback below still runs.
            DatagramSocket().use { socket ->
                socket.soTimeout = 1500

                val request = buildRequestBytes()
                val target = InetAddress.getByName(ip)
                socket.send(DatagramPacket(request, request.size, target, 137))

                val buf = ByteArray(2048)
                val packet = DatagramPacket(buf, buf.size)
                socket.receive(packet)
                // Ignore a reply that came from another host.
                if (packet.address != target) return@use null

                parseBestName(packet.length, packet.data)
            }
        }.getOrNull()
        if (netbiosName != null) return netbiosName

        // No NetBIOS answer — try DNS reverse lookup as a second-chance ID.
        return runCatching {
            val addr = java.net.InetAddress.getByName(ip)
            val fullHost = addr.canonicalHostName
            val short = fullHost.substringBefore('.', fullHost)
            // If the result is == IP, reverse lookup returned no hostname.
            short.takeIf { it != ip.substringBefore('.', ip) }
        }.getOrNull()
    }
}
