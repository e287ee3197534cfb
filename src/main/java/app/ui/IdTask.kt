package app.ui

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Work on a radio station's id, run on its own thread; kind 6 (the only one the tree uses) tells
 * radio-browser.info that the station was played, which counts a click for it. Failures are ignored.
 */
class IdTask(private val id: String, @Suppress("unused") private val kind: Int) : Runnable {
    override fun run() {
        runCatching {
            val connection = URL("https://all.api.radio-browser.info/json/url/" + URLEncoder.encode(id, "UTF-8"))
                .openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        }
    }
}
