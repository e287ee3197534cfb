/*
 * Holds one SMB client and session and hands out disk shares cached by lowercase name, so repeated
 * or case-variant requests reuse a live share. close shuts the connection, then the client,
 * ignoring failures from either.
 */
package app.ui

import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare
import java.io.Closeable
import java.util.Locale

class SmbConnection(
    val client: SMBClient,
    val session: Session,
) : Closeable {
    val shareCache = HashMap<String, DiskShare>()

    @Synchronized
    fun openShare(name: String): DiskShare {
        val key = name.lowercase(Locale.ROOT)
        // A cached share that has disconnected falls through and is reconnected.
        shareCache[key]?.takeIf { it.isConnected }?.let { return it }
        val connected = session.connectShare(name) as? DiskShare
            ?: throw WrappedIoException("That isn't a folder: not found.", null)
        shareCache[name.lowercase(Locale.ROOT)] = connected
        return connected
    }

    override fun close() {
        runCatching { session.connection.close(true) }
        runCatching { client.close() }
    }
}
