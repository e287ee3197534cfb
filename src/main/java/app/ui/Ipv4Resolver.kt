/*
 * Resolves host to the text of its first IPv4 address, or an empty string when lookup fails or
 * finds no IPv4 address.
 */
package app.ui

import java.net.Inet4Address
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope

class Ipv4Resolver(private val host: String) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = runCatching {
        InetAddress.getAllByName(host).filterIsInstance<Inet4Address>().firstOrNull()?.hostAddress
    }.getOrDefault("")
        .orEmpty()
}
