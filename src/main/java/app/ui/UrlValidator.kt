package app.ui

import java.net.URI

// Checks that a URL has the expected scheme (in any case) and host, no user
// info, at most 500 characters and none of the rejected characters.
object UrlValidator {
    val bitFlags = listOf(1, 2, 4, 8)

    /**
     * Any exception, such as a malformed address, yields false instead of propagating.
     */
    fun isSafeUrl(address: String, expectedScheme: String?, expectedHost: String?): Boolean = runCatching {
        val uri = URI(address)
        uri.scheme.equals(expectedScheme, ignoreCase = true) &&
            uri.host == expectedHost && uri.rawUserInfo == null && address.length <= 500 &&
            address.none { it.isWhitespace() }
    }.getOrDefault(false)
}
