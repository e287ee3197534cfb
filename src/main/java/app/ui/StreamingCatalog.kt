package app.ui

import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The built-in channel lists and the checks their playlists go through. */
object StreamingCatalog {
    /** The community channel lists: Free-TV's one list, and iptv-org's list for the country. */
    val sources: List<ChannelListSource> = listOf(
        ChannelListSource("free-tv") { "https://raw.githubusercontent.com/Free-TV/IPTV/master/playlist.m3u8" },
        ChannelListSource("iptv-org") { country ->
            // After trimming and lowercasing, a two-letter code is used as is; anything else falls
            // back to "gb", which is "uk" in the address.
            val code = country.trim().lowercase()
            val region = if (code.matches(Regex("[a-z]{2}"))) code else "gb"
            "https://iptv-org.github.io/iptv/countries/${if (region == "gb") "uk" else region}.m3u"
        },
    )

    /** An http or https address that parses; anything else is not a web address. */
    fun isValidUrl(url: String): Boolean = url.toHttpUrlOrNull() != null

    /** The English name of a two-letter country code; an unknown code is shown as it is. */
    fun countryName(code: String): String =
        Locale("", code.uppercase()).getDisplayCountry(Locale.ENGLISH).ifEmpty { code }
}
