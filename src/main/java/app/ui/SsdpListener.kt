package app.ui

import android.os.Build
import java.net.DatagramPacket
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit

/**
 * Background worker for the UPnP server's SSDP traffic: mode 0 answers discovery requests,
 * any other mode periodically announces the device.
 */
class SsdpListener(
    private val service: UpnpRenderer,
    private val mode: Int,
) : () -> Unit {

    /** Always-on receive loop: answers every M-SEARCH that matches something we serve. */
    private fun receiveDiscoveryRequests() {
        var multicastSocket: MulticastSocket? = null
        try {
            // The socket is created unbound so that address reuse can be enabled before binding to
            // port 1900. This lets other SSDP listeners on the device share the port.
            multicastSocket = MulticastSocket(null).apply {
                reuseAddress = true
                bind(InetSocketAddress(1900))
            }
            // Join the multicast group on the interface that carries our own address;
            // without one, fall back to the default interface.
            val iface = NetworkInterface.getNetworkInterfaces().toList()
                .firstOrNull { nic ->
                    nic.inetAddresses.toList().any { it.hostAddress == service.hostAddress }
                }
            if (iface != null) {
                multicastSocket.joinGroup(InetSocketAddress(service.multicastAddress, 1900), iface)
            } else {
                multicastSocket.joinGroup(service.multicastAddress)
            }
            service.multicastSocket = multicastSocket
            // One buffer is shared by all packets. A datagram longer than 2048 bytes is cut short.
            val buffer = ByteArray(2_048)

            while (service.running) {
                // A fresh packet for each receive restores the full buffer length, which the
                // previous receive shrank to that datagram's size.
                val packet = DatagramPacket(buffer, buffer.size)
                multicastSocket.receive(packet)
                // Only answer discovery while UPnP is enabled.
                if (!service.prefs.getSettings().castReceiver) continue
                val request = String(packet.data, 0, packet.length, Charsets.UTF_8)
                if (!request.startsWith("M-SEARCH")) continue
                // The ST header is matched case-insensitively on any line. A request without one
                // gets no reply.
                val st = Regex("(?im)^ST:\\s*(.+)$").find(request)?.groupValues?.get(1)?.trim() ?: continue
                val targets = if (st == "ssdp:all") service.getNotificationTargets()
                    else service.getNotificationTargets().filter { it.startsWith(st) }
                if (targets.isEmpty()) continue
                val receiver = packet.address
                // Reply delay in milliseconds derived from the request and the device maker
                val delay = parseSonyTimeout(request,Build.MANUFACTURER ?: "")
                // The reply goes back to the sender's own address and port, not to the group.
                val job = SsdpReplyTask(targets,service, multicastSocket,receiver, packet.port)
                // Reply at once, or schedule it unless too many replies are already waiting
                when(delay) {
                    0L-> job.run()
                    else -> if (service.executor.queue.size < 40) {
                        runCatching { service.executor.schedule(job, delay, TimeUnit.MILLISECONDS) }
                    }
                }
            }
        } catch (e: Exception) {
            // Discovery is best-effort: any socket error quietly ends the listener.
            if (service.multicastSocket !== multicastSocket) multicastSocket?.close()
        }
    }

    /** Broadcasts ssdp:alive every five minutes while the service runs. */
    private fun sayHello() {
        while (service.running) {
            // While disabled, stay quiet rather than advertising ourselves to the network.
            if (service.prefs.getSettings().castReceiver) {
                service.sendSsdpNotify("ssdp:alive")
            }
            // 300_000 ms is five minutes. Interrupting the thread ends the loop.
            try { Thread.sleep(300_000) } catch (e: InterruptedException) { break }
        }
    }

    override fun invoke() {
        when (mode) {
            0 -> receiveDiscoveryRequests()
            else -> sayHello()
        }
    }
}

/**
 * The reply delay for an M-SEARCH in milliseconds: a random wait within the request's MX seconds,
 * as UPnP asks of a device, or 0 when the request has no MX. [maker] is not read here.
 */
private fun parseSonyTimeout(request: String, maker: String): Long {
    val mx = Regex("(?im)^MX:\\s*(\\d+)").find(request)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
    return if (mx > 0L) kotlin.random.Random.nextLong(mx * 1000L) else 0L
}
