/*
 * Connects to port 445 on the trimmed host with a four-second timeout and returns a message; every
 * nonzero kind delegates to kind 0, and a failed connect throws.
 */
package app.ui

import java.net.InetSocketAddress
import java.net.Socket

internal class PortProbe(
    private val target: NetShare,
    private val kind: Int
) : () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(target.host.trim(), 445), 4000)
                }
                "port 445 open"
            }
            else -> PortProbe(target, 0).invoke()
        }
    }
}
