package app.ui

import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.GuideParser2.localIpAddress
import app.ui.GuideParser2.openMaybeGzipped
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.sectionHeader
import app.ui.GuideParser2.showText
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Settings screens for presets, recording options, recordings and scheduled recordings.
 */
object CameraSaver {

    @JvmField
    @Volatile
    var callback: ((Any?) -> Any?)? = null

    /**
     * Every card on the presets screen gets this fixed 620 dp width, so the save card and the
     * preset cards line up; each call builds a fresh Modifier that callers can extend, as the save
     * card does with its focus requester.
     */
    @Composable
    fun panelModifier(): Modifier = Modifier.width(620.dp)

    @Composable
    fun PresetsScreen() {

        val ctx = LocalContext.current
        // Built once over the application context and kept across recompositions, so the bridge
        // below and the screen share one Preferences instance.
        val prefsRef = remember { Preferences(ctx.applicationContext) }
        // The first SettingsBridge callback saves the settings, asks the activity to refresh, and
        // restarts the web server when the web switch no longer matches what is running or the
        // port changed while it stays on. For example, webEnabled true on port 8081 while the
        // server runs on 8080 triggers a restart, and webEnabled false while it is not running
        // does not. The other bridge callbacks are empty lambdas.
        val presetsRef = remember {
            ApiRoutes(
                ctx.applicationContext,
                SettingsBridge(prefsRef, { prefsRef.saveSettings(it); ActivityBridge.onRefresh?.invoke(); if (it.webEnabled != app.ServerState.webRunning || (it.webEnabled && it.webPort != app.ServerState.webPort)) app.ServerState.restartCallback?.invoke() }, { prefsRef.setIptvCredentials(it) }, {}, {}, {})
            )
        }
        // Seeded once from presetKeys and handed to both dialogs below, which receive it so they
        // can replace the list and trigger a redraw of the cards.
        val listState = remember { mutableStateOf(presetsRef.presetKeys()) }
        // The name of the preset whose action dialog is open, or null when no dialog is shown.
        val optionState = remember { mutableStateOf<String?>(null) }

        // True while the naming dialog for a new preset is open.
        val applyState = remember { mutableStateOf(false) }
        // A preset deleted takes its card, which had the focus (it fell to the bar's Home, whose OK left Settings): the save card takes it.
        val save = remember { FocusRequester() }
        // The list size seen at the last run of the effect below, so that a shrink can be told
        // apart from a growth.
        val shown = remember { mutableStateOf(listState.value.size) }
        // The effect restarts whenever the size changes. Going from 3 presets to 2 requests focus
        // on the save card, while going from 2 to 3 only records the new size.
        LaunchedEffect(listState.value.size) { if (listState.value.size < shown.value) save.requestFocus(); shown.value = listState.value.size }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard("Save how this TV is set up now", "Look, playback, languages, bedtime and more", panelModifier().focusRequester(save), onClick = {
                applyState.value = true
            })
            // One card per preset key, in the order presetKeys returned them; OK only records the
            // name, and the dialog below does the rest.
            for (name in listState.value) {
                optionCard(name, "Press OK to apply or delete", panelModifier(), onClick = { optionState.value = name })
            }
            if (listState.value.isEmpty()) {
                showText("No presets yet. Save one, then apply it on any TV, or download it on the web page to use elsewhere.")
            }
        }
        // Actions for the preset that was picked
        val selected = optionState.value
        if (selected != null) {
            // Dismissing clears the selection, which removes the dialog on the next composition.
            Dialog(onDismissRequest = { optionState.value = null }) {
                // ScreenContent is built with the picked name and the shared states, and its
                // result is invoked straight away as the dialog's content.
                ScreenContent(6, selected, presetsRef, listState, optionState)()
            }
        }
        // Naming and saving a new preset
        if (applyState.value) {
            // Remembered inside the if, so the typed name leaves the composition when the dialog
            // closes and starts empty the next time it opens.
            val nameState = remember { mutableStateOf("") }
            Dialog(onDismissRequest = { applyState.value = false }) {
                ScreenContent(nameState, presetsRef, listState, applyState)()
            }
        }
    }

    /**
     * Holds no settings state of its own: every card passes a modified copy of s to onChange and
     * relies on the caller to pass the new value back in.
     */
    @Composable
    fun RecordSettingsScreen(s: LauncherSettings, onChange: (LauncherSettings) -> Unit) {

        val ctx = LocalContext.current
        // The network shares are read only when the screen first enters the composition, so a
        // share added elsewhere appears only after the screen is rebuilt.
        val cameras = remember { Preferences(ctx).getNetShares() }
        // The empty id stands for saving on the TV itself and always comes first in the cycle.
        val shareIds = listOf("") + cameras.map { it.id }
        // Null when the chosen id is empty or matches no known share, and in both cases the card
        // reads "This TV".
        val destination = cameras.firstOrNull { it.id == s.recordShareId }
        val browsingFolder = remember { mutableStateOf(false) }

        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard("Save to", destination?.let { "${it.name} (network)" }
                ?: "This TV (limited space)") {
                // Each OK steps to the next id and wraps around. With shares a and b the list is
                // ["", a, b], so from b the index (2 + 1) % 3 gives 0, back to the TV. An id that
                // matches no share has index -1, which also lands on 0.
                val next = shareIds[(shareIds.indexOf(s.recordShareId) + 1) % shareIds.size]
                onChange(s.copy(recordShareId = next))
            }
            // Zero means the recording has no length limit.
            optionCard("Record length", if (s.recordMinutes == 0) "Until I stop it"
            else "${s.recordMinutes} minutes") {
                // Replaces the length with the value GuideParser2.nextItemAfter picks from
                // refreshMinuteOptions, given the current one.
                onChange(s.copy(recordMinutes = GuideParser2.nextItemAfter(s.recordMinutes, LauncherSettings.refreshMinuteOptions)))
            }
            // The folder card and its picker only exist while a network share is the destination.
            destination?.let { share ->
                optionCard("Folder in ${share.name}", "${s.recordFolder.ifEmpty { "Top of the share" }}. Press OK to choose") {
                    browsingFolder.value = !browsingFolder.value
                }
                if (browsingFolder.value) {
                    // The picker is drawn inline under its card; the first callback stores the
                    // chosen folder and the second closes the picker.
                    ShareFolderPicker(
                        share,
                        s.recordFolder,
                        { folder -> onChange(s.copy(recordFolder = folder)) },
                        { browsingFolder.value = false }
                    )
                }
            }
            showText("Add a network folder on the Network tab. Press the red button while watching a channel to record it, and Download on a film's page to save it.")
        }
    }

    /**
     * Redraws itself once a second from a ticking counter so the byte counts move, and shows at
     * most 8 jobs.
     */
    @Composable
    fun RecordingsListScreen() {

        val clockTick = remember { mutableStateOf(0) }
        val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
        // The loop never ends by itself; it stops when the screen leaves the composition and the
        // effect's coroutine is cancelled at delay.
        LaunchedEffect(Unit) {
            while (true) {
                delay(1000)
                clockTick.value++
            }
        }

        // toList builds a separate list of the current jobs, so the loop below and the last-card
        // check work on fixed contents while stop runs.
        val downloads = RecordingManager.activeRecordings.toList()
        // Read so the list is redrawn on every tick
        clockTick.value
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (downloads.isEmpty()) {
                showText("Nothing recorded or downloaded yet.")
            }
            // Only the first 8 jobs get a card; any others are not shown.
            for (d in downloads.take(8)) {
                // Bytes become whole megabytes at 1,048,576 bytes each, so 52,428,800 bytes reads
                // "50 MB".
                val mbSoFar = String.format("%.0f MB", d.bytesSent / 1_048_576.0)
                // A percentage is only shown for non-video jobs whose total size is known. It uses
                // integer division, so 25 of 200 bytes gives 2500 / 200 = 12, not 12.5.
                val summary = if (!d.isVideo && d.bytesTotal > 0)
                    "${d.bytesSent * 100 / d.bytesTotal}%  $mbSoFar" else mbSoFar
                // The when has no else branch, so these four JobStatus values are the only ones it
                // can receive.
                val line = when (d.state) {
                    JobStatus.Running ->
                        "${if (d.isVideo) "Recording" else "Downloading"}  $summary  to ${d.statusMessage}. Press OK to stop"
                    JobStatus.Done -> "Saved  $mbSoFar  to ${d.statusMessage}. Press OK to remove from the list"
                    JobStatus.Failed -> "Failed: ${d.errorText}. Press OK to remove from the list"
                    JobStatus.Stopped -> "Stopped  $mbSoFar  in ${d.statusMessage}. Press OK to remove from the list"
                }
                // OK calls RecordingManager.stop whatever the state is; the card text calls this
                // stopping for a running job and removing from the list for the others.
                optionCard(d.title, line) {
                    // A finished last card goes with its slot: the focus moves up first (it fell to the bar's Home, whose next OK left Settings).
                    if (d == downloads.take(8).last() && d.state != JobStatus.Running) focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Up)
                    RecordingManager.stop(d)
                    // Bumping the tick redraws the list at once instead of up to a second later.
                    clockTick.value++
                }
            }
        }
    }

    /**
     * Lists the scheduled recordings sorted by title, showing at most 10, with the start time in
     * UK local time.
     */
    @Composable
    fun ScheduledListScreen() {

        val ctx = LocalContext.current
        val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
        val upcoming = RecordingManager2.schedules.value
            .sortedBy { it.title }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (upcoming.isEmpty()) {
                showText("Nothing scheduled. In the TV guide, hold OK on a programme to record it when it starts.")
            }
            for (s in upcoming.take(10)) {
                // Start times are always shown in UK local time with UK formatting, whatever the
                // device's own zone, as a short weekday, day, short month and 24-hour time.
                val zone = "Europe/London"
                val fmt = java.text.SimpleDateFormat("EEE d MMM HH:mm", java.util.Locale.UK)
                fmt.timeZone = java.util.TimeZone.getTimeZone(zone)
                // start is taken as seconds, so it is multiplied by 1000 to give the
                // milliseconds Date expects.
                val start = fmt.format(java.util.Date(s.start * 1000))
                optionCard(s.title, "${s.channelName}  $start") {
                    // The last card's slot goes with it: the focus moves up first (it fell to the bar's Home, whose next OK left Settings).
                    if (s == upcoming.take(10).last()) focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Up)
                    // OK passes the schedule's id with the suffix ":s" and false to handleAction;
                    // the screen text describes this as cancelling.
                    RecordingManager2.handleAction(Preferences(ctx), "${s.id}:s", false)
                }
            }
            if (upcoming.isNotEmpty()) {
                showText("Press OK on one to cancel it. Recording starts 30 seconds early and ends 2 minutes late.")
            }
        }
    }


    // ------------------------------------------------------------------
    // Speech segmentation
    // ------------------------------------------------------------------

    fun splitSpeech(raw: String): ArrayList<TextItem> {
        // Strips markdown symbols, emoji and joiners, straightens curly apostrophes, expands the
        // ellipsis character, turns dashes, spaced hyphens, semicolons and colons into commas, and
        // drops quotes, brackets and apostrophes that open or close a word. Hyphens inside words
        // survive, so "well-known" stays while "now - then" becomes "now, then". Spaces and tabs
        // collapse, but newlines are kept so the final split yields paragraphs.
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
        // Each paragraph is cut after every ., ! or ? that is followed by whitespace, and empty
        // pieces are dropped.
        for (paragraph in cleaned) {
            val sentences = paragraph.trim()
                .split(Regex("(?<=[.!?])\\s+"))
                .map { it.trim() }
                .filter { it.isNotEmpty() }
            for ((si, sentence) in sentences.withIndex()) {
                // Last non-whitespace character decides the pause and the kept punctuation
                val last = sentence.trimEnd().lastOrNull()
                // The "..." test must come before the '.' test, or an ellipsis would get the plain
                // full-stop pause. "Wait..." gets 650, "Really?" gets 500, and a sentence ending
                // in a comma or a letter gets 300.
                var pause = when {
                    sentence.endsWith("...") -> 650
                    last == '.' -> 380
                    last == '?' -> 500
                    last == '!' -> 450
                    else -> 300
                }
                // The last sentence of a paragraph waits longer, so "Really?" ending a paragraph
                // gets 800.
                if (si == sentences.lastIndex) pause += 300
                // Runs of dots become a comma, single dots are removed unless they sit between
                // digits, repeated commas merge, and stray commas at either end are trimmed.
                // "Well... maybe." becomes "Well, maybe", while "It costs 3.5 pounds." keeps its
                // 3.5.
                var spoken = sentence.trim()
                    .replace(Regex("\\.{2,}"), ",")
                    .replace(Regex("(?<!\\d)\\.(?!\\d)"), "")
                    .replace(Regex("\\s*,(\\s*,)+"), ",")
                    .replace(Regex("\\s+"), " ")
                    .trim().trim(',', ' ')
                // A sentence left with no letter or digit, such as a lone "?!", produces no item
                // and its pause is dropped.
                if (!spoken.any { it.isLetterOrDigit() })
                    continue
                // Makes sure the item ends with the same ? or ! as the sentence did before
                // cleaning.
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
        // Runs getprop for the key and reads its whole output, trimmed. The process is destroyed
        // even when reading fails, and any exception, including a failed exec, makes the call
        // return null. A property that getprop prints as empty comes back as an empty string.
        val process = Runtime.getRuntime().exec(arrayOf("getprop", key))
        try {
            process.inputStream.bufferedReader().use { it.readText().trim() }
        } finally {
            process.destroy()
        }
    }.getOrNull()

    // ------------------------------------------------------------------
    // XMLTV guide parser
    // ------------------------------------------------------------------

    fun parseGuide(file: File, channels: List<FreeChannel>, startDay: Long, endDay: Long): HashMap<String, List<IptvProgramme>> {
        // Channels are indexed three ways: by guide id before any '@', lowercased, so
        // "BBCOne.uk@SD" is filed under "bbcone.uk"; by the normalised id; and by the slug of the
        // name. Lists are kept because several channels can share a key.
        val byFullId   = HashMap<String, MutableList<FreeChannel>>()
        val byRegId    = HashMap<String, MutableList<FreeChannel>>()
        val byNameSlug = HashMap<String, MutableList<FreeChannel>>()
        for (ch in channels) {
            if (ch.guideId.isNotEmpty()) {
                byFullId.getOrPut(ch.guideId.substringBefore('@').lowercase()) { mutableListOf() }.add(ch)
                val rid = TextNormalizer.normalizeId(ch.guideId)
                if (rid.isNotEmpty()) byRegId.getOrPut(rid) { mutableListOf() }.add(ch)
            }
            val slug = TextNormalizer.slugify(ch.name)
            if (slug.isNotEmpty()) byNameSlug.getOrPut(slug) { mutableListOf() }.add(ch)
        }
        // bestTier maps a channel's cache key to the highest-priority match seen so far and its
        // tier name, while rawProgs collects programmes under that tier name.
        val bestTier = HashMap<String, Pair<Int, String>>()
        val rawProgs = HashMap<String, MutableList<IptvProgramme>>()
        val matchedIds = HashSet<FreeChannel>()
        val countRef = kotlin.jvm.internal.Ref.IntRef()
        val stateRef = kotlin.jvm.internal.Ref.IntRef()

        // GuideParser receives the lookup maps, the date range, the output collections and two
        // shared counters; after parsing, only bestTier and rawProgs are read here.
        val handler = GuideParser(
            countRef, bestTier, matchedIds, startDay, endDay,
            byFullId, byRegId, byNameSlug, rawProgs, stateRef)

        // The features turn off external entities and external DTD loading, so the parser does not
        // fetch outside files. A parser that does not recognise a feature throws, which
        // runCatching swallows, and parsing goes ahead without it.
        val factory = SAXParserFactory.newInstance().apply {
            isValidating = false
            for (f in listOf(
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
            )) runCatching { setFeature(f, false) }
        }

        // The stream is closed by use whether or not parsing succeeds. SAX and I/O errors become a
        // DownloadException with a message for the user and code 0, and any other exception passes
        // through unchanged.
        try {
            openMaybeGzipped(file).use { stream ->
                factory.newSAXParser().parse(InputSource(stream), handler)
            }
        } catch (e: SAXException) { throw DownloadException("That file isn't a TV guide this can read.", 0) }
          catch (e: IOException)  { throw DownloadException("That guide couldn't be read: it may be damaged or too big.", 0) }

        val result = HashMap<String, List<IptvProgramme>>()
        // Each channel gets the programmes of its winning tier, sorted by start time and then by
        // title, and a tier with no programmes leaves that channel out of the result. Channels
        // sharing one tier each get their own sorted copy.
        for ((cacheKey, tier) in bestTier) {
            val progs = rawProgs[tier.second] ?: continue
            result[cacheKey] = progs.sortedWith(compareBy({ it.start }, { it.title }))
        }
        return result
    }

    /**
     * Replaces the stored entry only on a strictly higher priority, so on a tie the first tier
     * seen keeps the channel. With (2, "a") stored, priority 2 changes nothing and priority 3
     * replaces it.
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
        // Any JSON error makes the whole call return a default TapoConfig instead of throwing.
        val obj = JSONObject(jsonStr)
        val arr = obj.optJSONArray("d") ?: JSONArray()
        TapoConfig(
            email = obj.optString("e"),
            devices = (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.mapNotNull { d ->
                val host = d.optString("h").trim(); if (host.isEmpty()) return@mapNotNull null
                // A missing id gets a fresh random UUID, so it differs on every parse. A blank
                // name falls back to the host, and names are cut to 40 characters.
                DeviceEntry(d.optString("i").ifBlank { UUID.randomUUID().toString() }, d.optString("n").trim().ifBlank { host }.take(40), host)
            },
            password = obj.optString("p")
        )
    }.getOrDefault(TapoConfig())

    /**
     * Writes the keys parseCollection reads. The password is only written when includeSecrets is
     * set, and parsing output without it gives the empty string that optString returns for a
     * missing key.
     */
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
        // The twelve characters of year, month, day, hour and minute are required; anything
        // shorter is rejected.
        if (s.length < 12) return null
        val year = parseSubstringInt(0, 4, s) ?: return null
        val month = parseSubstringInt(4, 6, s) ?: return null
        val day = parseSubstringInt(6, 8, s) ?: return null
        val hour = parseSubstringInt(8, 10, s) ?: return null
        val minute = parseSubstringInt(10, 12, s) ?: return null
        // Seconds are optional and only read when characters 12 and 13 are both digits; otherwise
        // the zone is looked for straight after the minutes.
        val hasSec = s.length >= 14 && s[12].isDigit() && s[13].isDigit()
        val sec = if (hasSec) parseSubstringInt(12, 14, s) ?: 0 else 0

        // The fields are read as if in UTC first. Out-of-range values, such as month 13, make
        // LocalDateTime throw, and the call returns null.
        val local = runCatching {
            LocalDateTime.of(year, month, day, hour, minute, sec).toEpochSecond(ZoneOffset.UTC)
        }.getOrNull() ?: return null

        val tzStr = s.substring(if (hasSec) 14 else 12).trim()
        // The offset needs a sign and four digits. "+0530" gives 5 × 3600 + 30 × 60 = 19800
        // seconds, which are subtracted to reach UTC, while "-0500" adds 18000. A missing or
        // malformed zone leaves the time as UTC.
        if (tzStr.length >= 5 && (tzStr[0] == '+' || tzStr[0] == '-')) {
            val h = tzStr.substring(1, 3).toIntOrNull()
            val m = tzStr.substring(3, 5).toIntOrNull()
            if (h != null && m != null) {
                val offset = (h * 3600L) + (m * 60L)
                return if (tzStr[0] == '+') local - offset else local + offset
            }
        }
        return local
    }

    /**
     * Callers must pass a source at least end characters long, or substring throws; parseTimestamp
     * checks for 12 characters before calling it.
     */
    fun parseSubstringInt(start: Int, end: Int, source: String): Int? = source.substring(start, end).toIntOrNull()

    /** Saves the Plex login that AppKit.plexConfig reads back. */
    fun savePlexServer(prefs: Preferences, config: ServerConfig2) {
        // Stores a JSON object with server, token and clientId under the key "plex", replacing any
        // earlier value.
        prefs.saveString(
            "plex",
            JSONObject().put("server", config.server).put("token", config.token).put("clientId", config.clientId).toString()
        )
    }
}


/**
 * Lays out a centred row of equal-width buttons, each showing a large title over a one-line
 * subtitle, and each turning solid white while it has focus.
 */
@Composable
fun actionBar(actions: Array<ActionItem>, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().padding(top = 10.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterHorizontally),
    ) {
        actions.forEach { action ->
            var focused by remember { mutableStateOf(false) }
            Column(
                modifier = Modifier
                    .width(104.dp)
                    .onFocusChanged { focused = it.isFocused }
                    .background(
                        if (focused) Color.White else Color.White.copy(alpha = 0.12f),
                        RoundedCornerShape(14.dp),
                    )
                    .clickable(onClick = action.onClick)
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null title or subtitle is drawn as an empty string.
                Text(action.title.orEmpty(), fontSize = 26.sp)
                Text(
                    action.subtitle.orEmpty(),
                    color = if (focused) AppTheme.colors().accent else Color.White,
                    fontSize = 13.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Rejects null, blank, any casing of "unknown", and anything under 4 characters. "N/A" fails on
 * length, while "  ab" passes because the spaces count toward the length.
 */
fun isUsableText(value: String?): Boolean {
    if (value.isNullOrBlank()) return false
    return !(value.equals("unknown", ignoreCase = true)) && value.length >= 4
}

@Composable
fun requestForm(
    btn: HomeButton, isEdit: Boolean, onSave: (HomeButton) -> Unit, onDelete: () -> Unit, onCancel: () -> Unit,
) {
    // The fields are seeded from btn only on first composition, so a different btn passed while
    // the form is open does not reset them.
    val name = remember { mutableStateOf(btn.name) }
    val icon = remember { mutableStateOf(btn.icon) }
    val url = remember { mutableStateOf(btn.url) }
    // Only the exact string "POST" turns the switch on; any other method, including "post", starts
    // as GET.
    val isPost = remember { mutableStateOf(btn.method == "POST") }
    val body = remember { mutableStateOf(btn.body) }

    val resultMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    Dialog(onDismissRequest = onCancel) {
        EndpointEditorContent(
            isEdit, btn, onSave, onCancel, onDelete,
            name, icon, url, isPost, body, resultMessage,
            scope,
        )
    }
}

@Composable
fun requestListScreen(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context) }
    var editing by remember { mutableStateOf<HomeButton?>(null) }
    var showAdd by remember { mutableStateOf(false) }
    val buttons = LinkListCodec.listStore.value

    Column(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp),
    ) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The first button is found by identity (===), so only that exact list entry gets the
            // focus modifier.
            items(buttons) { btn ->
                // The first button asks for the focus as the screen opens (it stayed on the bar's Home).
                Text("${btn.icon} ${btn.name}", modifier = Modifier.then(if (btn === buttons.first()) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier).clickable { editing = btn })
            }
        }
        // With the last button deleted, Add asks for the focus its row had (it fell to the bar's Home).
        actionBar(arrayOf(
            ActionItem("➕", "Add") { showAdd = true },
            ActionItem("✔", "Done", onDismiss),
        ), if (buttons.isEmpty()) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier)
    }
    // One form serves both modes: editing an existing button, or adding one when editing is null.
    if (showAdd || editing != null) {
        val current = editing
        // A new button gets a random id, an empty name, URL and body, the default icon, and GET.
        val target = current ?: HomeButton(
            UUID.randomUUID().toString(), "", "🔘", "", "GET", "",
        )
        requestForm(
            target, current != null,
            { saved ->
                val list = buttons.toMutableList()
                // Saving replaces the entry with the same id in place, or appends it when no entry
                // has that id.
                val idx = list.indexOfFirst { it.id == saved.id }
                if (idx >= 0) list[idx] = saved else list.add(saved)
                prefs.setHomeButtons(list)
            },
            {
                // When adding, current is null, so the filter compares each id with null and
                // removes no entry whose id is non-null.
                prefs.setHomeButtons(buttons.filter { it.id != current?.id })
            },
            { showAdd = false; editing = null },
        )
    }
}

@Composable
fun editRequestScreen(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { Preferences(context) }
    // This is read once, before the refresh in LaunchedEffect runs, to fill the form. Save and Done
    // copy the saved config as it is then, so the last address and time the service sent meanwhile stay.
    val savedDdns = remember { prefs.getDdnsConfig() }
    val isEnabled = remember { mutableStateOf(savedDdns.enabled) }
    val upnp = remember { mutableStateOf(savedDdns.upnp) }
    val tlsEnabled = remember { mutableStateOf(prefs.getTlsConfig().enabled) }
    val provider = remember { mutableStateOf(savedDdns.provider) }
    val host = remember { mutableStateOf(savedDdns.host) }
    val user = remember { mutableStateOf(savedDdns.user) }
    val secret = remember { mutableStateOf(savedDdns.secret) }
    val status = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Runs once when the screen opens.
    LaunchedEffect(Unit) { DynDnsUpdater.fetchPublicIp(prefs) }
    // Falls back to the first known provider when the stored name matches none, so a provider is
    // always shown.
    val currentProvider = ProviderList.findProvider(provider.value) ?: ProviderList.providers.first()

    Column(
        modifier = Modifier.fillMaxSize().padding(top = 16.dp),
    ) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Text(currentProvider.name) }
            // The first control asks for the focus as the screen opens (it stayed on the gone card, then the bar's Home).
            item { Switch(isEnabled.value, { isEnabled.value = it }, with(GuideParser2) { Modifier.withFocusGroup() }) }
            item { TextField(host.value, { host.value = it }, singleLine = true) }
            item { TextField(user.value, { user.value = it }, singleLine = true) }
            item { TextField(secret.value, { secret.value = it }, singleLine = true) }
            item { Switch(upnp.value, { upnp.value = it }) }
            item { Switch(tlsEnabled.value, { tlsEnabled.value = it }) }
            // The status row only exists while a message is set.
            status.value?.let { message -> item { Text(message) } }
        }
        actionBar(arrayOf(
            ActionItem("💾", "Save") {
                scope.launch {
                    prefs.setDdnsConfig(prefs.getDdnsConfig().copy(
                        enabled = isEnabled.value, provider = provider.value, host = host.value,
                        user = user.value, secret = secret.value, upnp = upnp.value,
                    ))
                    // Secure access switched: the page restarts (1.5 s on, so with the flag saved below) in its new scheme.
                    if (prefs.getTlsConfig().enabled != tlsEnabled.value) app.ServerState.restartCallback?.invoke()
                    prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = tlsEnabled.value))
                    // Clears any earlier test message once the save has run.
                    status.value = null
                }
            },
            ActionItem("🧪", "Test now") {
                scope.launch {
                    // Tests the form's values on top of the config read at entry, without saving
                    // anything.
                    status.value = DynDnsUpdater.testDdns(
                        savedDdns.copy(
                            enabled = isEnabled.value, provider = provider.value, host = host.value,
                            user = user.value, secret = secret.value, upnp = upnp.value,
                        ),
                    )
                }
            },
            ActionItem("🗑", "Remove") {
                // Removes the stored DDNS config and empties the form. The UPnP and secure-access
                // switches keep their current values.
                prefs.clearDdnsConfig()
                isEnabled.value = false
                host.value = ""
                user.value = ""
                secret.value = ""
                provider.value = ""
                status.value = null
            },
            ActionItem("✔", "Done") {
                // onDismiss runs straight after the save is launched and does not wait for
                // setDdnsConfig or setTlsConfig to finish.
                scope.launch {
                    prefs.setDdnsConfig(prefs.getDdnsConfig().copy(
                        enabled = isEnabled.value, provider = provider.value, host = host.value,
                        user = user.value, secret = secret.value, upnp = upnp.value,
                    ))
                    // Secure access switched: the page restarts (1.5 s on, so with the flag saved below) in its new scheme.
                    if (prefs.getTlsConfig().enabled != tlsEnabled.value) app.ServerState.restartCallback?.invoke()
                    prefs.setTlsConfig(prefs.getTlsConfig().copy(enabled = tlsEnabled.value))
                }
                onDismiss()
            },
        ))
    }
}


/** Ring doorbell and popup settings. */
@Composable
fun PopupSettings(
    settings: LauncherSettings,
    onChange: (LauncherSettings) -> Unit,
) {
    val context = LocalContext.current
    // Bumped to re-check whether popups may be shown over other apps.
    val refresh = remember { mutableStateOf(0) }
    val message = remember { mutableStateOf<Any?>(null) }

    // The PollingCoroutine is remembered, so the same object serves as the effect's block, which
    // starts once because its key is Unit.
    LaunchedEffect(Unit, remember { PollingCoroutine(refresh) })

    // Re-evaluated each time refresh changes. Settings.canDrawOverlays exists only from API 23, so
    // older versions are treated as allowed.
    val overlayAllowed = remember(refresh.value) {
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)
    }

    // Recomputed only when the port changes. With no local address it is null, and the hint below
    // leaves the address out.
    val screenAddress = remember(settings.webPort) {
        val address = localIpAddress()
        if (address != null) "http://$address:${settings.webPort}" else null
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        sectionHeader("Ring doorbell")
        // Read on every composition, with no caching here.
        val latest = RingState.status
        // Read so the status row follows each re-check.
        refresh.value
        optionCard("Status", latest, Modifier, onClick = {})
        val lastDoorbell = RingState.lastDoorbell
        if (lastDoorbell != null) {
            optionCard("Last doorbell", lastDoorbell, onClick = {})
        }
        val say = if (screenAddress == null) "" else " ($screenAddress)"
        showText(
            "Sign in to Ring on the " +
                "web page$say, under Doorbell."
        )

        sectionHeader("Popups")
        val prefs = remember { Preferences(context.applicationContext) }
        // Loaded on every recomposition rather than remembered, so camera changes show on the next
        // redraw.
        val cameras = CameraSetupStore.loadCameras(prefs)
        // The door camera's name if one is set; otherwise a hint when there are no cameras at all,
        // or "Off".
        val cameraSubtitle = cameras.doorCamera()?.cameraName
            ?: if (cameras.cameras.isEmpty()) "Add a camera on the Cameras tab first"
            else "Off"
        optionCard(
            "Show a live camera",
            cameraSubtitle,
            onClick = ActionLambda(cameras, prefs),
        )
        optionCard(
            "Close popups after",
            "${settings.popupSeconds} seconds",
            onClick = SettingsUpdate(onChange, settings, 2),
        )

        sectionHeader("Popups over other apps")
        optionCard(
            "Show over other apps",
            if (overlayAllowed) "Allowed" else "Not allowed",
            onClick = SettingsShortcutActions(context, message, 7),
        )
        optionCard(
            "Send a test popup in 10 seconds",
            null,
            onClick = SettingsShortcutActions(message, context),
        )
        (message.value as String?)?.let { showText(it) }
    }
}

/** Actions that refresh channels, the TV guide and channel logos. */
@Composable
fun RefreshSettings(onChange: (CacheType) -> Unit) {
    val message = remember { mutableStateOf<String?>(null) }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The three refresh handlers differ only in their final number. Each is remembered per
        // onChange and shares the one message state that the text below shows.
        val refreshChannels = remember(onChange) { ClearCacheLambda(onChange as (Any?) -> Any?, message as MutableState<Any?>, 1) }
        optionCard("Refresh channels and categories", null, onClick = refreshChannels)
        val refreshGuide = remember(onChange) { ClearCacheLambda(onChange as (Any?) -> Any?, message as MutableState<Any?>, 2) }
        optionCard("Refresh the TV guide", null, onClick = refreshGuide)
        val refreshLogos = remember(onChange) { ClearCacheLambda(onChange as (Any?) -> Any?, message as MutableState<Any?>, 3) }
        optionCard("Refresh channel logos", null, onClick = refreshLogos)
        message.value?.let { showText(it) }
    }
}

/** Starts a search for the current query unless it is blank. */
fun startSearch(
    keyboard: SoftwareKeyboardController?,
    scope: CoroutineScope,
    query: MutableState<String>,
    status: MutableState<String?>,
    results: MutableState<*>,
) {
    // A blank query does nothing: the keyboard stays up and the status is untouched.
    if (!query.value.isBlank()) {
        keyboard?.hide()
        status.value = "Searching..."
        // PlaceSearch2 is the coroutine's block, given the query, the results state cast to a list
        // of PlaceResult, and the status so it can replace "Searching...".
        scope.launch(block = PlaceSearch2(query, results as MutableState<List<PlaceResult>>, status))
    }
}
