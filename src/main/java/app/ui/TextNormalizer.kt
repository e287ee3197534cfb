package app.ui

object TextNormalizer {

  private val bracketed = Regex("\\([^)]*\\)|\\[[^\\]]*\\]")
  private val qualitySuffix = Regex("(uhd|fhd|hd|sd|4k)$")
  private val countrySuffix = Regex("\\.([a-z]{2})$")

  /** Reduce a channel id or display name to a plain comparable form (no junk between words). */
  fun slugify(input: String): String {
    // Lowercasing first lets the regexes match lower case only. "&" becomes "and" before the
    // filter would drop it.
    var s = input.lowercase().replace("&", "and")
    // Strip (…) and […] like "[Not 24/7]" or "(1080)".
    s = s.replace(bracketed, "")
    // Keep letters and digits (but not the enclosed ones in U+2460..U+24FF) and plus.
    s = s.filter { (it.isLetterOrDigit() && it !in '\u2460'..'\u24FF') || it == '+' }
    // Drop trailing quality tags like hd / uhd, as words or glued on.
    while (true) {
      // Repeats to peel stacked tags, e.g. "newsfhdhd" → "newsfhd" → "news". It stops before
      // emptying the string, so "hd" alone stays "hd".
      val next = s.replace(qualitySuffix, "")
      if (next == s || next.isEmpty()) break
      s = next
    }
    return s
  }

  /** Reduce a channel id to a comparable form (drop the .country suffix and any @provider). */
  fun normalizeId(id: String): String {
    var v = id.substringBefore('@').trim().lowercase()
    // For example, "abc.us@east" → "abc.us" → "abc".
    v = v.replace(countrySuffix, "")
    return slugify(v)
  }

  /** The two-letter country suffix of a channel id, or "" if it has none. */
  fun countryCode(id: String): String {
    val v = id.substringBefore('@').trim().lowercase()
    // For example, "abc.us@east" gives "us".
    return countrySuffix.find(v)?.groupValues?.get(1) ?: ""
  }
}
