package app.ui

import java.net.HttpURLConnection
import java.net.URL

/** Plain text fetched over HTTP(S), as ScheduleLoader reads TVmaze's schedules. */
object Source {
    /** The body of [url] when it answers 200, else null (any failure too). */
    fun getText(url: String): String? = runCatching {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode == 200) connection.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            connection.disconnect()
        }
    }.getOrNull()
}
