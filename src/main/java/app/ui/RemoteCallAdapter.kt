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
    /**
     * Mode 0 is a reachability probe with a 700 ms connect timeout; any failure, an unknown host
     * included, gives false.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (mode) {
        0 -> { val host = first as String
            val port = (second as Number).toInt()
            try {
                Socket().use { it.connect(InetSocketAddress(host, port), 700) }
                true
            } catch (_: Throwable) { false }
        }
        1 -> {
            val address = first as String
            val destination = second as File
            // Checked before any request is made.
            if (!StreamingCatalog.isValidUrl(address)) throw DownloadException("That isn't a web address.")
            try {
                GuideCache.ioScope.value.newCall(Request.Builder().url(address).header("User-Agent", "ControlyTV/1.0").build()).execute().use { response ->
                    if (!response.isSuccessful) throw DownloadException("The guide's server answered ${response.code}.")
                    val body = response.body ?: throw DownloadException("The guide was empty.")
                    body.source().inputStream().use { input ->
                        destination.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var total = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read
                                // The limit is checked before writing, so at most 40,000,000 bytes
                                // reach the file.
                                if (total > 40_000_000) throw DownloadException("That guide is too big. Use one for a single country.")
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                }
            } catch (_: IOException) {
                // Connect and read failures become one message the user can act on.
                throw DownloadException("Couldn't get the guide. Check the address and that you're online.")
            }
            kotlin.Unit
        }
        else -> { val position = (first as Number).toInt()
            val focus = second as Boolean
            val activity = receiver as MainActivity
            // Views may only be touched on the UI thread, so the focus change is posted there; the
            // receiver must be a MainActivity.
            activity.runOnUiThread(FocusedWindowRunnable(activity, position, focus))
            kotlin.Unit
        }
    }
}
