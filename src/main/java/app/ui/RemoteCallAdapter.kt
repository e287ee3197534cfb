/*
 * Two-argument function reference whose mode picks the action: 0 checks whether a TCP host and
 * port accept a connection, 1 passes a string and a file to GuideCache.download, and any other
 * mode posts a focus update to the receiver activity's UI thread.
 */
package app.ui

import com.bribenex.tvlauncher.MainActivity
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class RemoteCallAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val mode: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? = when (mode) {
        0 -> { val host = first as String
            val port = (second as Number).toInt()
            try {
                // Any failure, including the 700 ms connect timeout or an unresolvable host,
                // yields false, and the socket is closed either way.
                Socket().use { it.connect(InetSocketAddress(host, port), 700) }
                true
            } catch (_: Throwable) { false }
        }
        1 -> {
            GuideCache.download(first as String, second as File)
            kotlin.Unit
        }
        else -> { val position = (first as Number).toInt()
            val focus = second as Boolean
            // The receiver must be a MainActivity or this cast throws.
            val activity = receiver as MainActivity
            activity.runOnUiThread(FocusedWindowRunnable(activity, position, focus))
            kotlin.Unit
        }
    }
}
