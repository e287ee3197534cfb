package app.ui

import java.net.URL

/** A TV guide source: its [id] and the [link] it is loaded from. */
data class GuideLink(val id: String, val link: String) {
    /** The link's host, plus the file name when it ends in .xml or .gz; "TV guide" if the link can't be parsed. */
    val displayName: String
        get() = runCatching {
            val url = URL(link)
            val file = url.path.substringAfterLast('/', url.path)
            // For example, host h with path /a/guide.gz gives "h · guide.gz"; any other file name
            // gives the host alone.
            url.host + if (file.endsWith(".xml") || file.endsWith(".gz")) " \u00b7 $file" else ""
        }.getOrDefault("TV guide")
}
