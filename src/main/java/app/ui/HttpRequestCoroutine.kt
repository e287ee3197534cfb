/*
 * Sends the HTTP request described by a HomeButton and returns a success flag with a short status
 * message. Any exception becomes a failed result instead of being thrown.
 */
package app.ui

import java.net.HttpURLConnection
import java.net.URL

internal fun performHttpRequest(req: HomeButton): Pair<Boolean, String> = try {
    val conn = URL(req.url).openConnection() as HttpURLConnection
    try {
        conn.apply {
            requestMethod = req.method
            connectTimeout = 8000
            readTimeout = 10000
            setRequestProperty("User-Agent", "TVLauncher/1.0")
            if (req.method == "POST") {
                doOutput = true
                // A body whose first non-blank character is { or [ is labelled JSON, e.g. "
                // [1,2]"; anything else is labelled plain text.
                val ct = if (req.body.trimStart().startsWith("{") || req.body.trimStart().startsWith("["))
                    "application/json" else "text/plain"
                setRequestProperty("Content-Type", ct)
                outputStream.use { it.write(req.body.toByteArray(Charsets.UTF_8)) }
            }
        }
        val code = conn.responseCode
        // Only 2xx counts as success, so a 302 or 404 gives "name: error 404".
        val ok = code in 200..299
        Pair(ok, if (ok) "${req.name}: done" else "${req.name}: error $code")
    } finally {
        conn.disconnect()
    }
} catch (e: Exception) {
    Pair(false, "${req.name}: ${e.message ?: "no reply"}")
}
