package app.ui

import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The built-in channel lists and the checks their playlists go through. */
object StreamingCatalog {
    /** An http or https address that parses; anything else is not a web address. */
    fun isValidUrl(url: String): Boolean = url.toHttpUrlOrNull() != null

    /** The English name of a two-letter country code; an unknown code is shown as it is. */
    fun countryName(code: String): String =
        Locale("", code.uppercase()).getDisplayCountry(Locale.ENGLISH).ifEmpty { code }
}
