package app.ui

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.SocketFactory

/**
 * A [SocketFactory] whose sockets connect with an 8-second timeout. When a local address is given,
 * the socket is bound to it before connecting.
 */
object BoundSocketFactory : SocketFactory() {

    /**
     * Left unconnected and unbound, so the 8-second timeout does not apply; the caller connects it
     * with its own settings.
     */
    override fun createSocket(): Socket = Socket()

    /** Connect to [address], bound to [from] when given; the socket is closed if connecting fails. */
    @JvmStatic
    fun connectSocket(address: InetSocketAddress, from: InetSocketAddress?): Socket {
        val socket = Socket()
        try {
            // Binding must come before connect, since a connected socket cannot be bound.
            if (from != null) socket.bind(from)
            socket.connect(address, 8000)
        } catch (error: IOException) {
            // A close failure is dropped so the connect or bind error is the one rethrown.
            runCatching { socket.close() }
            throw error
        }
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket = connectSocket(InetSocketAddress(host, port), null)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        connectSocket(InetSocketAddress(host, port), InetSocketAddress(localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int): Socket = connectSocket(InetSocketAddress(host, port), null)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        connectSocket(InetSocketAddress(address, port), InetSocketAddress(localAddress, localPort))
}
