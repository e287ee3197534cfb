package app.ui

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

/**
 * Station lists from the radio-browser.info directory (the one IdTask counts clicks on). mode 1
 * lists a tag, mode 2 searches by name, mode 3 the most clicked; country narrows to a country code
 * when not empty. Each mirror is tried in turn; a list no mirror answers is empty.
 */
object RadioStations {
    @JvmField
    val mirrorHosts = listOf("all.api.radio-browser.info", "de1.api.radio-browser.info", "nl1.api.radio-browser.info")

    @JvmStatic
    fun query(name: String?, mode: Int, tag: String?, country: String): List<RadioStation> {
        val params = StringBuilder("hidebroken=true&order=clickcount&reverse=true&limit=60")
        if (mode == 2 && name != null) params.append("&name=").append(URLEncoder.encode(name.trim(), "UTF-8"))
        if (mode == 1 && tag != null) params.append("&tagExact=true&tag=").append(URLEncoder.encode(tag, "UTF-8"))
        if (country.isNotEmpty()) params.append("&countrycode=").append(URLEncoder.encode(country, "UTF-8"))
        for (host in mirrorHosts) {
            val stations = runCatching {
                val connection = URL("https://" + host + "/json/stations/search?" + params).openConnection() as HttpURLConnection
                connection.connectTimeout = 8000
                connection.readTimeout = 10000
                try {
                    val array = JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
                    (0 until array.length()).map { index ->
                        val item = array.getJSONObject(index)
                        RadioStation(
                            item.optString("stationuuid"),
                            item.optString("name").trim(),
                            item.optString("url_resolved").ifEmpty { item.optString("url") },
                            item.optString("favicon"),
                            item.optString("countrycode"),
                            item.optString("tags"),
                            item.optInt("bitrate")
                        )
                    }.filter { it.url.isNotEmpty() }
                } finally {
                    connection.disconnect()
                }
            }.getOrNull()
            if (stations != null) return stations
        }
        return emptyList()
    }

    /**
     * The stations for a search: by [name] when one is typed, else the stations tagged [tag], else
     * the most clicked; [country] narrows each to a country code when not empty.
     */
    @JvmStatic
    fun searchStations(name: String, tag: String, country: String): List<RadioStation> = when {
        name.isNotBlank() -> query(name, 2, null, country)
        tag.isNotBlank() -> query(null, 1, tag, country)
        else -> query(null, 3, null, country)
    }
}
