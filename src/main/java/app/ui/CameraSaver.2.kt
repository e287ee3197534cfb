package app.ui

import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID
import javax.xml.parsers.SAXParserFactory
import org.json.JSONArray
import org.json.JSONObject
import org.xml.sax.InputSource
import org.xml.sax.SAXException

abstract class CameraSaver {
    companion object {

        // ------------------------------------------------------------------
        // Speech segmentation
        // ------------------------------------------------------------------

        fun splitSpeech(raw: String): ArrayList<TextItem> {
            val cleaned = raw
                .replace(Regex("[*_#`>~|]+"), " ")
                .replace(Regex("[\\p{So}\\p{Cs}\\u200d\\ufe0f]"), " ")
                .replace('\u2019', '\'').replace('\u2018', '\'')
                .replace("…", "...")
                .replace(Regex("\\s*[—–]\\s*"), ", ")
                .replace(Regex("\\s+-\\s+"), ", ")
                .replace(Regex("[\"“”«»()\\[\\]{}]"), " ")
                .replace(Regex("(^|\\s)'+"), "$1")
                .replace(Regex("'+(?=\\s|$|[,.!?])"), "")
                .replace(Regex("[;:]"), ",")
                .replace(Regex("[ \\t]+"), " ")
                .split(Regex("\\n+"))

            val result = ArrayList<TextItem>()
            for (paragraph in cleaned) {
                val sentences = paragraph.trim()
                    .split(Regex("(?<=[.!?])\\s+"))
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                for ((si, sentence) in sentences.withIndex()) {
                    // Last non-whitespace character decides the pause and the kept punctuation
                    val last = sentence.trimEnd().lastOrNull()
                    var pause = when {
                        // The ellipsis is checked before '.', so a sentence ending "..." gets 650,
                        // not 380.
                        sentence.endsWith("...") -> 650
                        last == '.' -> 380
                        last == '?' -> 500
                        last == '!' -> 450
                        else -> 300
                    }
                    // The last sentence of a paragraph pauses longer. A question ending a
                    // paragraph gets 500 + 300 = 800.
                    if (si == sentences.lastIndex) pause += 300
                    var spoken = sentence.trim()
                        .replace(Regex("\\.{2,}"), ",")
                        .replace(Regex("(?<!\\d)\\.(?!\\d)"), "")
                        .replace(Regex("\\s*,(\\s*,)+"), ",")
                        .replace(Regex("\\s+"), " ")
                        .trim().trim(',', ' ')
                    // A fragment with no letter or digit, such as one made only of commas, is
                    // skipped.
                    if (!spoken.any { it.isLetterOrDigit() })
                        continue
                    if (last == '?' && !spoken.endsWith("?")) spoken += "?"
                    if (last == '!' && !spoken.endsWith("!")) spoken += "!"
                    result.add(TextItem(spoken, pause))
                }
            }
            return result
        }

        // ------------------------------------------------------------------
        // System property
        // ------------------------------------------------------------------

        fun getSystemProperty(key: String): String? = runCatching {
            // Any failure to run or read getprop yields null.
            Runtime.getRuntime().exec(arrayOf("getprop", key))
                .inputStream.bufferedReader().readText().trim()
        }.getOrNull()

        // ------------------------------------------------------------------
        // XMLTV guide parser
        // ------------------------------------------------------------------

        fun parseGuide(file: File, channels: List<FreeChannel>, startDay: Long, endDay: Long): HashMap<String, List<IptvProgramme>> {
            val byFullId   = HashMap<String, MutableList<FreeChannel>>()
            val byRegId    = HashMap<String, MutableList<FreeChannel>>()
            val byNameSlug = HashMap<String, MutableList<FreeChannel>>()
            for (ch in channels) {
                if (ch.guideId.isNotEmpty()) {
                    // Only the part before '@' is used, lowercased, as the key.
                    byFullId.getOrPut(ch.guideId.substringBefore('@').lowercase()) { mutableListOf() }.add(ch)
                    val rid = TextNormalizer.normalizeId(ch.guideId)
                    if (rid.isNotEmpty()) byRegId.getOrPut(rid) { mutableListOf() }.add(ch)
                }
                val slug = TextNormalizer.slugify(ch.name)
                if (slug.isNotEmpty()) byNameSlug.getOrPut(slug) { mutableListOf() }.add(ch)
            }
            val bestTier = HashMap<String, Pair<Int, String>>()
            val rawProgs = HashMap<String, MutableList<IptvProgramme>>()
            val matchedIds = HashSet<FreeChannel>()
            val countRef = kotlin.jvm.internal.D_2(0)
            val stateRef = kotlin.jvm.internal.Ref.IntRef()

            val handler = GuideParser(
                countRef, bestTier, matchedIds, startDay, endDay,
                byFullId, byRegId, byNameSlug, rawProgs, stateRef)

            val factory = SAXParserFactory.newInstance().apply {
                isValidating = false
                for (f in listOf(
                    "http://xml.org/sax/features/external-general-entities",
                    "http://xml.org/sax/features/external-parameter-entities",
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd"
                )) runCatching { setFeature(f, false) }
            }

            try {
                openMaybeGzipped(file).use { stream ->
                    factory.newSAXParser().parse(InputSource(stream), handler)
                }
            } catch (e: SAXException) { throw DownloadException("That file isn't a TV guide this can read.", 0) }
              catch (e: IOException)  { throw DownloadException("That guide couldn't be read: it may be damaged or too big.", 0) }

            val result = HashMap<String, List<IptvProgramme>>()
            // A channel gets programmes only from its winning tier. A winning tier with no
            // collected programmes is left out.
            for ((cacheKey, tier) in bestTier) {
                val progs = rawProgs[tier.second] ?: continue
                result[cacheKey] = progs.sortedWith(compareBy({ it.start }, { it.name }))
            }
            return result
        }

        /**
         * A tie does not replace the entry, so the first tier stored at a given priority stays.
         */
        fun putIfHigherPriority(bestTier: HashMap<String, Pair<Int, String>>, ch: FreeChannel, tierName: String, priority: Int) {
            val existing = bestTier[ch.cacheKey()]
            if (existing == null || priority > existing.first) {
                bestTier[ch.cacheKey()] = priority to tierName
            }
        }

        // ------------------------------------------------------------------
        // Collection / device list JSON
        // ------------------------------------------------------------------

        fun parseCollection(jsonStr: String): TapoConfig = runCatching {
            val obj = JSONObject(jsonStr)
            val arr = obj.optJSONArray("d") ?: JSONArray()
            TapoConfig(
                email = obj.optString("e"),
                devices = (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.mapNotNull { d ->
                    val host = d.optString("h").trim(); if (host.isEmpty()) return@mapNotNull null
                    // When the id is missing, a new random one is made on every parse. The name
                    // falls back to the host and is cut to 40 characters.
                    DeviceEntry(d.optString("i").ifBlank { UUID.randomUUID().toString() }, d.optString("n").trim().ifBlank { host }.take(40), host)
                },
                password = obj.optString("p")
            )
        }.getOrDefault(TapoConfig())

        fun toJsonString(c: TapoConfig, includeSecrets: Boolean): String = JSONObject()
            .put("e", c.email)
            .apply { if (includeSecrets) put("p", c.password) }
            .put("d", JSONArray(c.devices.map { d ->
                JSONObject().put("i", d.id).put("n", d.name).put("h", d.serverHost)
            }))
            .toString()

        // ------------------------------------------------------------------
        // XMLTV timestamps
        // ------------------------------------------------------------------

        // XMLTV timestamp: "yyyyMMddHHmm[ss] [+hhmm]"
        fun parseTimestamp(raw: String): Long? {
            val s = raw.trim()
            // At least yyyyMMddHHmm is needed. Seconds and the offset are optional.
            if (s.length < 12) return null
            val year = parseSubstringInt(0, 4, s) ?: return null
            val month = parseSubstringInt(4, 6, s) ?: return null
            val day = parseSubstringInt(6, 8, s) ?: return null
            val hour = parseSubstringInt(8, 10, s) ?: return null
            val minute = parseSubstringInt(10, 12, s) ?: return null
            val hasSec = s.length >= 14 && s[12].isDigit() && s[13].isDigit()
            val sec = if (hasSec) parseSubstringInt(12, 14, s) ?: 0 else 0

            // The fields are read as if they were UTC; any offset after them is applied below.
            // Invalid calendar values, such as month 13, throw here and yield null.
            val local = runCatching {
                LocalDateTime.of(year, month, day, hour, minute, sec).toEpochSecond(ZoneOffset.UTC)
            }.getOrNull() ?: return null

            // The offset starts after the seconds when they are present, and right after the
            // minutes otherwise.
            val tzStr = s.substring(if (hasSec) 14 else 12).trim()
            if (tzStr.length >= 5 && (tzStr[0] == '+' || tzStr[0] == '-')) {
                val h = tzStr.substring(1, 3).toIntOrNull()
                val m = tzStr.substring(3, 5).toIntOrNull()
                if (h != null && m != null) {
                    val offset = (h * 3600L) + (m * 60L)
                    // A local time is converted to UTC by subtracting a positive offset: 12:00 at
                    // +0130 is 10:30 UTC, so 5400 seconds come off. With "-0500", 18000 seconds
                    // are added.
                    return if (tzStr[0] == '+') local - offset else local + offset
                }
            }
            return local
        }

        fun parseSubstringInt(start: Int, end: Int, source: String): Int? = source.substring(start, end).toIntOrNull()
    }
}
