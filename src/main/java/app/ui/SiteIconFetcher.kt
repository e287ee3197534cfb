package app.ui

import android.content.Context
import java.io.File
import java.net.URL

/**
 * Looks up a site's icon. The answer is cached for 14 days per host.
 */
class SiteIconFetcher(private val context: Context, private val url: String) {
    fun fetch(): String? {
        val page = try {
            URL(url)
        } catch (e: Throwable) {
            return null
        }
        val cache = File(context.cacheDir, "siteicons")
        cache.mkdirs()
        // Every character other than a letter, digit, dot or dash becomes "_", so the host is a
        // plain file name.
        val safe = page.host.replace(Regex("[^A-Za-z0-9.-]"), "_") + ".txt"
        val cached = File(cache, safe)
        // 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
        val maxAge = 14 * 24 * 60 * 60 * 1000L
        if (cached.isFile && System.currentTimeMillis() - cached.lastModified() < maxAge) {
            // An empty file is a remembered miss and reads back as null.
            return cached.readText().takeIf { it.isNotEmpty() }
        }
        val resolved = try {
            SiteIconResolver.resolve(page)
        } catch (e: Throwable) {
            return null
        }
        // Cache even a null/empty result so an icon-less site isn't looked up again.
        try {
            cached.writeText(resolved.orEmpty())
        } catch (e: Throwable) {
        }
        return resolved
    }
}
