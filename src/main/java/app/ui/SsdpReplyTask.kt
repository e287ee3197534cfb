/*
 * Builds one SSDP search response for each matched search target, with LOCATION pointing at
 * desc.xml on the owner's host and port. Each response is sent as a UDP datagram to the given
 * address and port.
 */
package app.ui

import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket

/** Sends an SSDP search response for each matched search target. */
class SsdpReplyTask(
    val matches: List<String>,
    val owner: UpnpRenderer,
    val socket: MulticastSocket,
    val address: InetAddress,
    val port: Int
) : Runnable {
    override fun run() {

        for (st in matches) {
            val usn = owner.buildUsn(st)
            // Header lines end in CRLF, and a blank line ends the message. The max-age of 1800
            // seconds lets the searcher cache the reply for 30 minutes.
            val response = buildString {

                append("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://")

                append(owner.hostAddress)

                append(":")

                append(owner.port)

                append("/desc.xml\r\nSERVER: Android UPnP/1.0 TVLauncher/1.0\r\nST: ")

                append(st)

                append("\r\nUSN: ")

                append(usn)

                append("\r\n\r\n")
            }
            val bytes = response.toByteArray()
            // A failed send is caught here, so the remaining targets still get their replies.
            runCatching {

                socket.send(DatagramPacket(bytes, bytes.size, address, port))
            }
        }
    }
}
