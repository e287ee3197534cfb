/*
 * Finds a UPnP internet gateway on the local network and talks to its WAN connection service over
 * SOAP. discoverGateway multicasts SSDP searches and collects LOCATION headers. It then fetches
 * each device description and returns the control URL and service type of the first WAN IP or PPP
 * connection service as a GatewayDevice. That GatewayDevice drives sendSoapRequest, which
 * getExternalIpAddress uses. buildAddPortMappingXml and parseErrorDescription produce a request
 * body and read error text for the same request path. All XML is read with regular expressions,
 * not a parser.
 */
package app.ui

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.util.regex.Pattern

object UpnpPortMapper {
    /**
     * One M-SEARCH is sent per entry, so gateways answering any of these types are heard.
     */
    val SEARCH_TARGETS = listOf(
        "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
        "urn:schemas-upnp-org:service:WANIPConnection:1",
        "urn:schemas-upnp-org:service:WANPPPConnection:1",
    )

    fun discoverGateway(): GatewayDevice? {
        // A linked set drops repeated locations and keeps arrival order, so the first responder's
        // description is tried first.
        val locations = linkedSetOf<String>()
        DatagramSocket().use { socket ->
            socket.soTimeout = 1500
            val group = InetAddress.getByName("239.255.255.250")
            for (st in SEARCH_TARGETS) {
                val packet =
                    ("M-SEARCH * HTTP/1.1\r\n" +
                        "HOST: 239.255.255.250:1900\r\n" +
                        "MAN: \"ssdp:discover\"\r\n" +
                        "MX: 2\r\n" +
                        "ST: $st\r\n\r\n").toByteArray()
                // All searches go out before any reading, so replies to every target are gathered
                // by the same loop.
                socket.send(DatagramPacket(packet, packet.size, group, 1900))
            }

            // Collect LOCATION headers until the deadline, or until a read times out after a reply arrived.
            val buffer = ByteArray(2048)
            // For example, a reply at 0.5 s followed by a timed-out read at 2.0 s ends the loop
            // early, while with no replies timeouts repeat until 4 s have passed.
            val deadline = System.currentTimeMillis() + 4000L
            while (System.currentTimeMillis() < deadline) {
                try {
                    val incoming = DatagramPacket(buffer, buffer.size)
                    socket.receive(incoming)
                    val response = String(incoming.data, 0, incoming.length, Charsets.UTF_8)
                    // The case-insensitive, multiline pattern finds a LOCATION header on any line
                    // and captures it up to the first whitespace.
                    val match = Pattern.compile("(?im)^location:\\s*(\\S+)").matcher(response)
                    if (match.find()) {
                        val loc = match.group(1)
                        if (loc != null) {
                            locations.add(loc)
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    if (locations.isNotEmpty()) break
                }
            }
        }

        for (location in locations) {
            val xml =
                try {
                    // A description that cannot be fetched skips only this location.
                    URL(location).openStream().bufferedReader(Charsets.UTF_8).use { it.readText() }
                } catch (e: Throwable) {
                    continue
                }
            // The lazy match with DOT_MATCHES_ALL keeps each service block separate even when it
            // spans lines.
            val blocks = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            for (block in blocks) {
                val inner = block.groupValues[1]
                val type = Pattern.compile("<serviceType>(.*?)</serviceType>").matcher(inner)
                if (!type.find()) continue
                val serviceType = type.group(1) ?: continue
                // Only WAN IP or PPP connection services are used; other services in the
                // description are passed over.
                if (!serviceType.contains("WANIPConnection") && !serviceType.contains("WANPPPConnection")) continue
                val controlUrl = Pattern.compile("<controlURL>(.*?)</controlURL>").matcher(inner)
                if (!controlUrl.find()) continue
                val path = controlUrl.group(1) ?: continue
                // A relative control path keeps the description's scheme, host and port, while an
                // absolute one stands alone; the first match ends the search.
                return GatewayDevice(URL(URL(location), path).toString(), serviceType)
            }
        }
        return null
    }

    fun getExternalIpAddress(device: GatewayDevice): String? {
        val action =
            "<u:GetExternalIPAddress xmlns:u=\"${device.serviceType}\"></u:GetExternalIPAddress>"
        val response = sendSoapRequest(device, "GetExternalIPAddress", action)
        // Any non-2xx status returns null instead of parsing a fault body.
        if (response.first !in 200..299) return null
        val match = Pattern.compile("<NewExternalIPAddress>(.*?)</NewExternalIPAddress>").matcher(response.second)
        if (!match.find()) return null
        val result = match.group(1)
        // An empty or blank address element is also treated as no address.
        return if (result.isNullOrBlank()) null else result
    }

    fun sendSoapRequest(device: GatewayDevice, action: String, body: String): Pair<Int, String> {
        val xml =
            "<?xml version=\"1.0\"?>" +
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                "<s:Body>$body</s:Body></s:Envelope>"

        val connection = URL(device.controlUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 5000
            connection.readTimeout = 8000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            // The header names the quoted service type and action, which must match the element
            // used in the body.
            connection.setRequestProperty("SOAPAction", "\"${device.serviceType}#$action\"")
            connection.outputStream.use { it.write(xml.toByteArray(Charsets.UTF_8)) }

            val status = connection.responseCode
            // HttpURLConnection throws when reading inputStream for error statuses, so errorStream
            // is read instead; if it is null, the text becomes empty.
            val responseBody = if (status >= 400) connection.errorStream else connection.inputStream
            val text = responseBody?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            return Pair(status, text)
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * Builds the body that sendSoapRequest wraps in its envelope. The remote host is empty, the
     * protocol is fixed to TCP, and the mapping is enabled. For example, an externalPort of 8080
     * yields "<NewExternalPort>8080</NewExternalPort>". Values are inserted without escaping.
     */
    fun buildAddPortMappingXml(device: GatewayDevice, externalPort: Int, internalPort: Int, internalClient: String, leaseDuration: Int): String {
        val builder = StringBuilder("<u:AddPortMapping xmlns:u=\"")
        builder.append(device.serviceType)
        builder.append("\">")
        builder.append("<NewRemoteHost></NewRemoteHost>")
        builder.append("<NewExternalPort>")
        builder.append(externalPort)
        builder.append("</NewExternalPort>")
        builder.append("<NewProtocol>TCP</NewProtocol>")
        builder.append("<NewInternalPort>")
        builder.append(internalPort)
        builder.append("</NewInternalPort>")
        builder.append("<NewInternalClient>")
        builder.append(internalClient)
        builder.append("</NewInternalClient>")
        builder.append("<NewEnabled>1</NewEnabled>")
        builder.append("<NewPortMappingDescription>Controly TV web remote</NewPortMappingDescription>")
        builder.append("<NewLeaseDuration>")
        builder.append(leaseDuration)
        builder.append("</NewLeaseDuration>")
        builder.append("</u:AddPortMapping>")
        return builder.toString()
    }

    fun parseErrorDescription(code: Int, xml: String): String {
        val match = Pattern.compile("<errorDescription>(.*?)</errorDescription>").matcher(xml)
        // Returns the first errorDescription text; for example, code 500 with no such element
        // gives "error 500".
        return if (match.find()) match.group(1) ?: "error $code" else "error $code"
    }
}
