package app.ui

import java.net.URL

/**
 * Finds the address of a site's icon from the page's own `<link rel="...icon...">` tag; null when
 * the page names none. Written from its one call site (SiteIconFetcher); the lookup rule is a guess.
 */
object SiteIconResolver {
    fun resolve(page: URL): String? {
        val html = page.openStream().use { it.readBytes().toString(Charsets.UTF_8) }
        val link = Regex("<link[^>]*>", RegexOption.IGNORE_CASE).findAll(html).map { it.value }
            .firstOrNull { Regex("rel\\s*=\\s*[\"'][^\"']*icon", RegexOption.IGNORE_CASE).containsMatchIn(it) } ?: return null
        val href = Regex("href\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE).find(link)?.groupValues?.get(1) ?: return null
        // A relative address is taken against the page's own.
        return URL(page, href).toString()
    }
}
