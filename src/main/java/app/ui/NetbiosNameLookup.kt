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

    /** A node status (NBSTAT) query for the wildcard name "*", as RFC 1002 lays it out. */
    private fun buildRequestBytes(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        // Transaction id, flags 0, one question, no other records.
        out.write(byteArrayOf(0x13, 0x37, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0))
        // "*" padded with NULs to 16 bytes, each half-byte written as 'A' + value.
        val name = ByteArray(16).also { it[0] = '*'.code.toByte() }
        out.write(32)
        for (b in name) {
            out.write('A'.code + ((b.toInt() shr 4) and 0x0F))
            out.write('A'.code + (b.toInt() and 0x0F))
        }
        out.write(0)
        // Type NBSTAT (0x21), class IN (1).
        out.write(byteArrayOf(0, 0x21, 0, 1))
        return out.toByteArray()
    }

    /**
     * From a node status answer of [length] bytes in [data], the first unique name of a
     * workstation (suffix 0x00) or server (0x20), trimmed; null when there is none.
     */
    private fun parseBestName(length: Int, data: ByteArray): String? {
        // Header (12), the encoded name (34), type, class, TTL and data length (10), then the count.
        var at = 56
        if (length <= at) return null
        val count = data[at].toInt() and 0xFF
        at++
        for (i in 0 until count) {
            if (at + 18 > length) break
            val suffix = data[at + 15].toInt() and 0xFF
            val group = (data[at + 16].toInt() and 0x80) != 0
            if (!group && (suffix == 0x00 || suffix == 0x20)) {
                return String(data, at, 15, Charsets.US_ASCII).trim().takeIf { it.isNotEmpty() }
            }
            at += 18
        }
        return null
    }
}
