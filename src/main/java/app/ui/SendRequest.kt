package app.ui

import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends [body] to [address] signed in as [user] with [password] (HTTP Basic), as a POST, or a GET
 * when [body] is empty; a body starting with "{" or "[" goes as JSON, any other as a form.
 * Returns the status code and the reply's text (the error text for 400 and up). Raises
 * IOException on network failure.
 */
fun sendRequest(address: String, user: String, password: String, body: String): Pair<Int, String> {
    val connection = URL(address).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.setRequestProperty("User-Agent", "TVLauncher/1.0 (Android TV)")
        connection.setRequestProperty("Authorization", DynDnsUpdater.basicAuthHeader(user, password))
        if (body.isNotEmpty()) {
            val json = body.trimStart().let { it.startsWith("{") || it.startsWith("[") }
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", if (json) "application/json" else "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }
        val code = connection.responseCode
        val stream = if (code >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream else connection.inputStream
        return code to (stream?.bufferedReader()?.use { it.readText() }.orEmpty())
    } finally {
        connection.disconnect()
    }
}
