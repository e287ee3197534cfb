package app.ui

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * SAX handler for an XMLTV guide, used by CameraSaver.parseGuide. Each <channel> is matched to the
 * wanted channels through GuideParser2.collectVoiceMatches (its id and its display names); each
 * <programme> that overlaps [startDay]..[endDay] (epoch seconds) is kept under its channel id.
 */
class GuideParser(
    private val countRef: kotlin.jvm.internal.Ref.IntRef,
    private val bestTier: HashMap<String, Pair<Int, String>>,
    // Handed over by parseGuide; nothing in the tree shows what fills it or reads it after the parse.
    private val matchedIds: HashSet<FreeChannel>,
    private val startDay: Long,
    private val endDay: Long,
    private val byFullId: HashMap<String, MutableList<FreeChannel>>,
    private val byRegId: HashMap<String, MutableList<FreeChannel>>,
    private val byNameSlug: HashMap<String, MutableList<FreeChannel>>,
    private val rawProgs: HashMap<String, MutableList<IptvProgramme>>,
    /** Which text is being read: 0 none, 1 a display name, 2 a title, 3 a description. */
    private val stateRef: kotlin.jvm.internal.Ref.IntRef,
) : DefaultHandler() {
    private val text = StringBuilder()
    private var channelId = ""
    private val aliases = ArrayList<String>()
    private var progChannel = ""
    private var progStart: Long? = null
    private var progEnd: Long? = null
    private var title = ""
    private var description = ""

    override fun startElement(uri: String?, localName: String?, qName: String, attributes: Attributes) {
        when (qName) {
            "channel" -> { channelId = attributes.getValue("id").orEmpty(); aliases.clear() }
            "display-name" -> { stateRef.element = 1; text.setLength(0) }
            "programme" -> {
                progChannel = attributes.getValue("channel").orEmpty()
                progStart = attributes.getValue("start")?.let { CameraSaver.parseTimestamp(it) }
                progEnd = attributes.getValue("stop")?.let { CameraSaver.parseTimestamp(it) }
                title = ""
                description = ""
            }
            "title" -> { stateRef.element = 2; text.setLength(0) }
            "desc" -> { stateRef.element = 3; text.setLength(0) }
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        if (stateRef.element != 0) text.append(ch, start, length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String) {
        when (qName) {
            "display-name" -> { if (stateRef.element == 1) aliases.add(text.toString().trim()); stateRef.element = 0 }
            // The first title and description of a programme are kept.
            "title" -> { if (stateRef.element == 2 && title.isEmpty()) title = text.toString().trim(); stateRef.element = 0 }
            "desc" -> { if (stateRef.element == 3 && description.isEmpty()) description = text.toString().trim(); stateRef.element = 0 }
            "channel" -> {
                if (channelId.isNotEmpty()) {
                    GuideParser2.collectVoiceMatches(byFullId, byRegId, byNameSlug, bestTier, channelId, aliases.toList())
                }
            }
            "programme" -> {
                val start = progStart
                val end = progEnd ?: start
                // Only programmes that overlap the window are kept.
                if (start != null && end != null && progChannel.isNotEmpty() && end > startDay && start < endDay) {
                    rawProgs.getOrPut(progChannel) { mutableListOf() }.add(IptvProgramme(title, start, end, description))
                    countRef.element++
                }
            }
        }
    }
}
