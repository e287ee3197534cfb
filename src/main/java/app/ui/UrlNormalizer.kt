package app.ui

import java.net.URI

/**
 * A typed website address as the link to save (SiteDialogAction): trimmed, "https://" added when
 * it names no scheme. Null when it can't be a website: empty, over 500 characters, with spaces,
 * another scheme than http or https, user info, or a host without a dot.
 */
fun normalizeUrl(url: String): String? {
    val s = url.trim()
    if (s.isEmpty() || s.length > 500 || s.any { it.isWhitespace() }) return null
    val link = if (s.contains("://")) s else "https://$s"
    val uri = runCatching { URI(link) }.getOrNull() ?: return null
    val scheme = uri.scheme?.lowercase() ?: return null
    if (scheme != "http" && scheme != "https") return null
    val host = uri.host ?: return null
    return if (host.contains('.') && uri.rawUserInfo == null) link else null
}
