package app.ui

import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URI
import java.text.Normalizer
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * News sources by country, the labels for choosing one, and the reading of
 * an RSS or Atom feed into a short list of headlines.
 */
object NewsFeeds {

    /**
     * The first entry is the last fallback in sourceFor. Codes are matched against a region
     * without regard to case.
     */
    val sources = listOf(
        NewsSource("GB", "United Kingdom", "BBC News", "https://feeds.bbci.co.uk/news/rss.xml"),
        NewsSource("IE", "Ireland", "RT\u00c9 News", "https://www.rte.ie/feeds/rss/?index=/news/"),
        NewsSource("US", "United States", "NPR", "https://feeds.npr.org/1001/rss.xml"),
        NewsSource("AU", "Australia", "ABC News", "https://www.abc.net.au/news/feed/51120/rss.xml"),
        NewsSource("NZ", "New Zealand", "RNZ", "https://www.rnz.co.nz/rss/national.xml"),
        NewsSource("AT", "Austria", "ORF", "https://rss.orf.at/news.xml"),
        NewsSource("BE", "Belgium", "VRT NWS", "https://www.vrt.be/vrtnws/nl.rss.articles.xml"),
        NewsSource("BR", "Brazil", "G1", "https://g1.globo.com/rss/g1/"),
        NewsSource("CH", "Switzerland", "SRF", "https://www.srf.ch/news/bnf/rss/1646"),
        NewsSource("CZ", "Czechia", "\u010cT24", "https://ct24.ceskatelevize.cz/rss/hlavni-zpravy"),
        NewsSource("DE", "Germany", "Tagesschau", "https://www.tagesschau.de/index~rss2.xml"),
        NewsSource("DK", "Denmark", "DR", "https://www.dr.dk/nyheder/service/feeds/allenyheder"),
        NewsSource("ES", "Spain", "El Pa\u00eds", "https://feeds.elpais.com/mrss-s/pages/ep/site/elpais.com/portada"),
        NewsSource("FI", "Finland", "Yle", "https://feeds.yle.fi/uutiset/v1/majorHeadlines/YLE_UUTISET.rss"),
        NewsSource("FR", "France", "Franceinfo", "https://www.francetvinfo.fr/titres.rss"),
        NewsSource("GR", "Greece", "ERT News", "https://www.ertnews.gr/feed/"),
        NewsSource("HU", "Hungary", "Telex", "https://telex.hu/rss"),
        NewsSource("IN", "India", "The Hindu", "https://www.thehindu.com/news/national/feeder/default.rss"),
        NewsSource("IT", "Italy", "ANSA", "https://www.ansa.it/sito/ansait_rss.xml"),
        NewsSource("JP", "Japan", "NHK", "https://www.nhk.or.jp/rss/news/cat0.xml"),
        NewsSource("NL", "Netherlands", "NOS", "https://feeds.nos.nl/nosnieuwsalgemeen"),
        NewsSource("NO", "Norway", "NRK", "https://www.nrk.no/toppsaker.rss"),
        NewsSource("PL", "Poland", "TVN24", "https://tvn24.pl/najnowsze.xml"),
        NewsSource("PT", "Portugal", "RTP", "https://www.rtp.pt/noticias/rss"),
        NewsSource("RO", "Romania", "Digi24", "https://www.digi24.ro/rss"),
        NewsSource("SE", "Sweden", "SVT", "https://www.svt.se/nyheter/rss.xml"),
    )

    /** The choices offered: automatic (empty), every country code, and an own link ("OWN"). */
    val choices: List<String> = listOf("") + sources.map { it.code } + "OWN"

    /** Headlines matching any of these words are left out. */
    val blockedWords = Regex(
        "\\b(sex|sexual|sexually|sexy|porn|porno|pornography|xxx|nude|nudes|nudity|naked|topless|erotic|escort|escorts|rape|raped|rapes|rapist|molest|molested|paedophile|pedophile|paedophilia|pedophilia|incest|bestiality|fetish|onlyfans|orgy|brothel|prostitute|prostitution|beheading|beheaded|mutilated|dismembered|fuck|fucking|shit|cunt|casino|betting|jackpot|viagra|horoscope|horoscopes)\\b",
        RegexOption.IGNORE_CASE
    )

    /** Turns a typed feed address into an https link, or "" when it can't be one. */
    fun normalizeLink(typed: String): String {
        val s = typed.trim()
        // An empty address, or one longer than 300 characters, is refused outright.
        if (s.isEmpty() || s.length > 300) return ""
        // Any whitespace inside the address makes it unusable as a link.
        if (s.any { it.isWhitespace() }) return ""
        val link = when {
            // The scheme is rewritten in lower case. An http address is moved to https below.
            s.startsWith("https://", ignoreCase = true) -> "https://" + s.substring(8)
            !s.startsWith("http://", ignoreCase = true) -> {
                if (s.contains("://")) return ""
                "https://$s"
            }
            else -> "https://" + s.substring(7)
        }
        // An address that URI cannot parse gives "".
        val uri = runCatching { URI(link) }.getOrNull() ?: return ""
        val host = uri.host ?: return ""
        // A host without a dot, such as "localhost", or any user info in the link makes it
        // unusable.
        return if (host.contains('.') && uri.userInfo == null) link else ""
    }

    /** The source with the given code, else the one for the region, else the first one. */
    fun sourceFor(code: String?, region: String?): NewsSource =
        sources.firstOrNull { it.code == code }
            ?: sources.firstOrNull { it.code.equals(region, ignoreCase = true) }
            ?: sources.first()

    /** The label shown for a choice from [choices]. */
    fun choiceLabel(chosen: String, region: String?): String = when (chosen) {
        "OWN" -> "Your own link"
        "" -> {
            // No source has an empty code, so this always falls through to the region, then to the
            // first source.
            val source = sourceFor("", region)
            "Automatic (${source.country}: ${source.outlet})"
        }
        else -> {
            // An unknown code shows the region's source instead.
            val source = sourceFor(chosen, region)
            "${source.country}: ${source.outlet}"
        }
    }

    /**
     * Reads up to 25 distinct headlines from an RSS or Atom feed, leaving out
     * items dated more than a week before [now].
     */
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseHeadlines(now: Long, feed: ByteArray): ArrayList<Headline> {
        // ISO-8859-1 maps every byte to one character, so decoding cannot fail. This text is only
        // checked; the parser reads the raw bytes.
        val text = String(feed, Charsets.ISO_8859_1)
        // A NUL also refuses UTF-16 feeds, where ASCII letters carry zero bytes.
        require(!text.contains('\u0000')) { "Not a feed this reads." }
        // Comments and processing instructions are set aside, and everything before the root
        // element is the prolog checked below.
        val scan = text.replace(Regex("<!--[\\s\\S]*?-->|<\\?[\\s\\S]*?\\?>"), "")
        val root = Regex("<(rss|feed|rdf:RDF)[\\s>]").find(scan)
            ?: throw IllegalArgumentException("That isn't a news feed.")
        val head = scan.substring(0, root.range.first)
        // Documents with a DOCTYPE or entity declarations are refused before parsing.
        require(!(head.contains("<!DOCTYPE", ignoreCase = true) || text.contains("<!ENTITY", ignoreCase = true))) {
            "Not a feed this reads."
        }
        val factory = DocumentBuilderFactory.newInstance()
        // This setting is best effort; a failure to apply it is ignored.
        runCatching { factory.isExpandEntityReferences = false }
        // The default factory is not namespace aware, so tag names keep their prefixes. That is
        // why prefixes are cut off below.
        val elements = factory.newDocumentBuilder().parse(ByteArrayInputStream(feed)).getElementsByTagName("*")
        val titles = ArrayList<String>()
        for (i in 0 until elements.length) {
            val element = elements.item(i) as? Element ?: continue
            if (element.tagName.substringAfterLast(':') != "item" &&
                element.tagName.substringAfterLast(':') != "entry"
            ) continue
            // Only direct child elements are looked at for the date and the title.
            val children = (0 until element.childNodes.length).mapNotNull { element.childNodes.item(it) as? Element }
            // The first date-like child in document order is the one used.
            val dateText = children.firstOrNull {
                it.tagName.substringAfterLast(':') in setOf("pubDate", "date", "published", "updated")
            }?.textContent
            val published = parseDate(dateText)
            // 604800000 ms is one week.
            if (published == null || now - published <= 604800000L) {
                // Only "title" or "atom:title" count, so a prefixed title such as "media:title" is
                // ignored.
                val title = children.firstOrNull { it.tagName == "title" || it.tagName == "atom:title" }?.textContent
                if (title != null) titles.add(title)
            }
        }
        val seen = HashSet<String>()
        val headlines = ArrayList<Headline>()
        for (title in titles) {
            // Titles dropped by the checks below do not count toward the 25.
            if (headlines.size >= 25) break
            val clean = cleanTitle(title)
            // The length limits apply after cleaning.
            if (clean.length in 6..220 && !blockedWords.containsMatchIn(clean)) {
                // Titles that differ only in case, accents or punctuation count as the same.
                val key = Normalizer.normalize(clean.lowercase(Locale.ROOT), Normalizer.Form.NFD)
                    .filter { it.isLetterOrDigit() }
                // Only the first 60 key characters compare. "Storm hits coast!" and "storm hits
                // coast" share the key "stormhitscoast", and the first one is kept.
                if (seen.add(key.take(60))) headlines.add(Headline(clean))
            }
        }
        return headlines
    }

    /** Strips markup and control or direction characters and collapses whitespace. */
    private fun cleanTitle(title: String): String =
        title.replace(Regex("<[^<>]{0,200}>"), "")
            .replace(Regex("[\\p{Cntrl}\\u200B-\\u200F\\u2028-\\u202E\\u2066-\\u2069]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()

    /** Parses an RFC 822 or ISO 8601 feed date to epoch milliseconds, or null. */
    private fun parseDate(text: String?): Long? {
        if (text == null) return null
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return null
        // A value ending "10:00:00.123+02:00" becomes "10:00:00+0200", which the Z pattern
        // accepts.
        val iso = trimmed
            .replace(Regex("\\.\\d+(?=Z|[+-]|\$)"), "")
            .replace(Regex("Z\$"), "+0000")
            .replace(Regex("([+-]\\d\\d):(\\d\\d)\$"), "\$1\$2")
        for ((pattern, value) in listOf(
            "EEE, d MMM yyyy HH:mm:ss Z" to trimmed,
            "EEE, d MMM yyyy HH:mm:ss z" to trimmed,
            "d MMM yyyy HH:mm:ss Z" to trimmed,
            "yyyy-MM-dd'T'HH:mm:ssZ" to iso
        )) {
            // A fresh position is needed for each try, because parse moves it forward.
            val position = ParsePosition(0)
            val date = SimpleDateFormat(pattern, Locale.US).parse(value, position)
            // The whole text must be used. A partial match rejects that pattern and the next one
            // is tried.
            if (date != null && position.index == value.length) return date.time
        }
        return null
    }
}
