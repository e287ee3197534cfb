package app.ui

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The cast renderer's HTTP side: the device description (/desc.xml), the three service
 * descriptions (/avt.xml, /rcs.xml, /cm.xml), SOAP control (/ctl/avt, /ctl/rcs, /ctl/cm) and event
 * subscriptions (/evt/...). Accepts connections on [socket] while [renderer] runs, one thread each.
 */
class CastHttpServer(private val renderer: UpnpRenderer, private val socket: ServerSocket) : () -> Unit {
    override fun invoke() {
        while (renderer.running) {
            // Closing the socket in onDestroy ends the loop through this exception.
            val client = try { socket.accept() } catch (e: Exception) { break }
            thread(isDaemon = true, name = "cast-client") { runCatching { client.use { serve(it) } } }
        }
    }

    private fun serve(client: Socket) {
        val input = client.getInputStream()
        val requestLine = UpnpRenderer.readLine(input) ?: return
        val parts = requestLine.split(' ')
        if (parts.size < 2) return
        val method = parts[0].uppercase(Locale.ROOT)
        val path = parts[1].substringBefore('?')
        // Header names are compared in lower case; the request ends at the first empty line.
        val headers = HashMap<String, String>()
        while (true) {
            val line = UpnpRenderer.readLine(input) ?: break
            if (line.isEmpty()) break
            headers[line.substringBefore(':').trim().lowercase(Locale.ROOT)] = line.substringAfter(':', "").trim()
        }
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        val body = if (length > 0) String(readBody(input, length), Charsets.UTF_8) else ""
        val out = client.getOutputStream()
        val reply: Triple<String, String, String> = when {
            method == "GET" && path == "/desc.xml" -> Triple("200 OK", "", renderer.buildDeviceDescription())
            method == "GET" && path == "/avt.xml" -> Triple("200 OK", "", UpnpRenderer.buildScpd(UpnpRenderer.avTransportActions, UpnpRenderer.avTransportVariables))
            method == "GET" && path == "/rcs.xml" -> Triple("200 OK", "", UpnpRenderer.buildScpd(UpnpRenderer.renderingControlActions, UpnpRenderer.renderingControlVariables))
            method == "GET" && path == "/cm.xml" -> Triple("200 OK", "", UpnpRenderer.buildScpd(UpnpRenderer.connectionManagerActions, UpnpRenderer.connectionManagerVariables))
            method == "POST" && path.startsWith("/ctl/") -> {
                // SOAPACTION is "<service type>#<action>", usually in quotes.
                val soapAction = (headers["soapaction"] ?: "").trim('"')
                val result = renderer.handleAction(path.removePrefix("/ctl/"), soapAction.substringBefore('#'), soapAction.substringAfter('#'), body)
                if (result.startsWith("FAULT")) Triple("500 Internal Server Error", "", result.removePrefix("FAULT")) else Triple("200 OK", "", result)
            }
            // Subscriptions are accepted so controllers carry on; no events are sent.
            method == "SUBSCRIBE" && path.startsWith("/evt/") ->
                Triple("200 OK", "SID: " + (headers["sid"] ?: "uuid:" + UUID.randomUUID()) + "\r\nTIMEOUT: " + (headers["timeout"] ?: "Second-1800") + "\r\n", "")
            method == "UNSUBSCRIBE" && path.startsWith("/evt/") -> Triple("200 OK", "", "")
            else -> Triple("404 Not Found", "", "")
        }
        val content = reply.third.toByteArray(Charsets.UTF_8)
        val head = "HTTP/1.1 " + reply.first + "\r\n" + reply.second +
            (if (content.isNotEmpty()) "CONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n" else "") +
            "CONTENT-LENGTH: " + content.size + "\r\nCONNECTION: close\r\n\r\n"
        out.write(head.toByteArray(Charsets.UTF_8))
        out.write(content)
        out.flush()
    }

    private fun readBody(input: InputStream, length: Int): ByteArray {
        val bytes = ByteArrayOutputStream()
        val chunk = ByteArray(DEFAULT_BUFFER_SIZE)
        var read = 0
        while (read < length) {
            val n = input.read(chunk, 0, minOf(chunk.size, length - read))
            if (n < 0) break
            bytes.write(chunk, 0, n)
            read += n
        }
        return bytes.toByteArray()
    }
}
