package app.ui

import android.content.Context
import dadb.Dadb
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.concurrent.Callable

// Run a block of ADB work over a shared, auto-reconnecting connection.
internal class DadbConnectCallable(
    private val client: AdbConnector,
    private val block: (Dadb) -> Any?,
    private val context: Context
) : Callable<Any?> {

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    override fun call(): Any? {
        // Locking on client serializes all callers around the shared AdbConnector.adb connection.
        synchronized(client) {
            return try {
                var adb = AdbConnector.adb
                if (adb == null) {
                    // Connects to the device's own adb daemon over TCP on port 5555 using the
                    // stored key pair.
                    adb = Dadb.create("127.0.0.1", 5555, AdbConnector.loadKeyPair(context))
                    AdbConnector.adb = adb
                }
                block(adb)
            } catch (e: Exception) {
                // Drop the broken connection and retry once with a fresh one.
                runCatching { AdbConnector.adb?.close() }
                AdbConnector.adb = null
                // A failure on this second attempt propagates to the caller. The block may run
                // twice, so its side effects may repeat.
                val adb = Dadb.create("127.0.0.1", 5555, AdbConnector.loadKeyPair(context))
                AdbConnector.adb = adb
                block(adb)
            }
        }
    }
}
