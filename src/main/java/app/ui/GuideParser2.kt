package app.ui

import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.HashMap
import java.util.Locale
import java.util.zip.GZIPInputStream

object GuideParser2 {

    /** The "Talk to Controly" switch, with a note when the TV has no speech service to use. */
    @Composable
    fun showVoiceSection() {
        val ctx = LocalContext.current
        val prefs = remember { Preferences(ctx.applicationContext) }

        val talkOn = VoiceSearch.isTalkEnabled(prefs)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard(
                label = "Talk to Controly", value = if (talkOn) "On" else "Off",
                style = Modifier.width(620.dp),
            ) {
                // Writes the opposite of the value read in this composition.
                prefs.putBoolean(VoiceSearch.KEY_TALK_ENABLED, !talkOn)
            }
            showText("When on, a 🎤 button appears at the top. Press it, then say for example “turn on the bedroom light” or “open Radio”. The TV doesn't listen at any other time.")
            if (talkOn) {
                val activities = ctx.packageManager
                    .queryIntentActivities(VoiceSearch.voiceSearchIntent(), 0x10000)
                if (activities.isEmpty()) {
                    showText("This TV has no speech service an app can use, so commands are typed. The Controly Remote phone app can listen instead.")
                }
            }
        }
    }

    /** The language name for [code] with its first letter capitalised, or "Automatic" when empty. */
    fun displayLanguageName(code: String): String =
        if (code.isEmpty()) "Automatic" else Locale(code).displayLanguage.replaceFirstChar { it.uppercase() }

    /** The entry after [item] in [codes], wrapping round to the first. */
    fun nextItemAfter(item: Int, codes: List<Int>): Int {
        val index = codes.indexOf(item)
        // An item not in codes gives index -1, so the result is the first entry. An empty list
        // throws ArithmeticException from `% 0`.
        return codes[(index + 1) % codes.size]
    }

    fun onOffLabel(on: Boolean): String = if (on) "On" else "Off"

    /**
     * Adds the channels that match [key] to [mapped], with a priority: exact name 3, guide id 2,
     * brand slug of one of [aliases] or of the key without its country suffix 1. Guide id and
     * slug matches must agree on the country code where both have one.
     */
    fun collectVoiceMatches(
        byName: HashMap<String, MutableList<FreeChannel>>,
        byGuideId: HashMap<String, MutableList<FreeChannel>>,
        byBrandSlug: HashMap<String, MutableList<FreeChannel>>,
        mapped: HashMap<String, MutableList<FreeChannel>>,
        key: String,
        aliases: List<String>,
    ) {
        val channel = key.lowercase()
        byName[channel]?.forEach { putIfHigherPriority(mapped, it, key, 3) }
        val lang = TextNormalizer.countryCode(key)
        byGuideId[TextNormalizer.normalizeId(key)]?.forEach {
            val otherLang = TextNormalizer.countryCode(it.guideId)
            // A match is dropped only when both sides have a country code and the codes differ.
            if (lang.isEmpty() || otherLang.isEmpty() || lang == otherLang)
                putIfHigherPriority(mapped, it, key, 2)
        }

        // The key itself is tried as a slug with any trailing two-letter ".xx" removed, so "BBC
        // One.uk" is tried as "BBC One".
        for (alias in aliases + key.replace(Regex("\\.[A-Za-z]{2}$"), "")) {
            byBrandSlug[TextNormalizer.slugify(alias)]?.forEach {
                val otherLang = TextNormalizer.countryCode(it.guideId)
                if (lang.isEmpty() || otherLang.isEmpty() || lang == otherLang)
                    putIfHigherPriority(mapped, it, key, 1)
            }
        }
    }

    /** Attaches a remembered focus requester to this modifier and keeps track of whether it is focused. */
    @Composable
    fun Modifier.withFocusGroup(): Modifier {
        val group = remember { FocusRequester() }
        val focused = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            // Runs once per composition entry and does not steal focus back when this element
            // already has it.
            if (!focused.value) group.requestFocus()
        }
        return focusRequester(group).onFocusChanged { focused.value = it.isFocused }
    }

    /**
     * Turns an exception and its causes into a short text: HTTP errors with their status and the
     * start of the body, other messages without URLs and without repeats, the last two of them.
     */
    fun describeError(error: Throwable): String {
        val parts = ArrayList<String>()
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < 6) {
            if (current is InvalidResponseCodeException) {
                val bytes = current.responseBody
                val body = runCatching { String(bytes, Charsets.UTF_8) }.getOrDefault("")
                // For example, the body "  Not\n  found " becomes "Not found".
                val snippet = body.replace(Regex("\\s+"), " ").trim().take(50)
                parts += "server replied ${current.responseCode}" + if (snippet.isEmpty()) "" else " \"$snippet\""
            } else {
                val message = current.message ?: current.javaClass.simpleName
                val piece = message.replace(Regex("https?://\\S+"), "").replace(Regex("\\s+"), " ").trim().take(70)
                // A message that contains, or is contained in, one already kept is skipped. This
                // way a wrapper repeating its cause's text adds nothing.
                if (piece.isNotEmpty() && parts.none { it.contains(piece) || piece.contains(it) }) parts += piece
            }
            val cause = current.cause
            // A cause that points back to itself would loop forever, so it ends the walk like a
            // null cause. The depth limit of 6 bounds longer chains.
            current = if (cause == null || cause === current) null else cause
            depth++
        }
        // Parts are added from the outermost exception inward, so the last two are the innermost
        // causes.
        return parts.takeLast(2).joinToString(" / ").take(150)
    }

    /**
     * The serial number of this TV and a label saying where it came from, falling back to the
     * Android ID when no serial number can be read.
     */
    fun deviceSerial(context: android.content.Context): Pair<String, String> {
        // Sources are tried in order: two system properties, Build.getSerial, then the Android ID.
        prop("ro.serialno").takeIf { it.isUsableText() }?.let { return it to "serial number" }
        prop("ro.boot.serialno").takeIf { it.isUsableText() }?.let { return it to "serial number" }
        // Build.getSerial only exists from SDK_INT 26.
        val viaBuild = if (Build.VERSION.SDK_INT >= 26)
            // getSerial can throw without the phone-state permission, and that failure falls
            // through to the next source.
            runCatching { Build.getSerial() }.getOrNull() else null
        viaBuild.takeIf { it.isUsableText() }?.let { return it to "serial number" }
        val androidId = android.provider.Settings.Secure.getString(
            context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""
        // A null Android ID still yields "id-".
        return "id-$androidId" to "device ID (this TV does not show its serial number)"
    }

    /** The device serial with anything but letters, digits, '_' and '-' replaced, at most 60 characters. */
    fun deviceSerialSlug(context: android.content.Context): String =
        (deviceSerial(context).first.replace(Regex("[^A-Za-z0-9_-]"), "-")).take(60)

    /** A site-local IPv4 address of an interface that is up, or null. */
    fun localIpAddress(): String? = runCatching {
        // Any exception, including a failing isUp or address list, makes the whole lookup return
        // null.
        val addrs = java.util.Collections.list(NetworkInterface.getNetworkInterfaces())
            .filter { runCatching { it.isUp }.getOrDefault(false) }
            .flatMap { nic ->
                java.util.Collections.list(nic.inetAddresses)
                    .filterIsInstance<Inet4Address>()
                    .filter { !it.isLoopbackAddress && it.isSiteLocalAddress }
                    .mapNotNull { it.hostAddress?.let { ip -> nic.name to ip } }
            }
        preferredAddress(addrs)
    }.getOrNull()

    fun isNetworkConnected(context: android.content.Context): Boolean =
        runCatching {
            val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                    as android.net.ConnectivityManager
            cm.activeNetworkInfo?.isConnected == true
        }.getOrDefault(false)

    /** Opens [file], ungzipping it on the fly when it starts with the gzip magic bytes. */
    @Throws(IOException::class)
    fun openMaybeGzipped(file: File): StreamReader {
        val stream = BufferedInputStream(FileInputStream(file), 65536)
        stream.mark(2)
        // A gzip stream starts with the bytes 0x1f 0x8b (31, 139). The `&&` stops after one read
        // when the first byte differs, and an empty file reads -1, so it is treated as plain.
        // mark(2) covers both reads, and reset always rewinds to the first byte.
        val gzipped = stream.read() == 31 && stream.read() == 139
        stream.reset()
        return StreamReader(if (gzipped) BufferedInputStream(GZIPInputStream(stream, 65536), 65536) else stream)
    }

    fun pickVoice(engine: android.speech.tts.TextToSpeech, preferred: String, wantOffline: Boolean): android.speech.tts.Voice? {
        val all = runCatching { engine.voices }.getOrNull().orEmpty()
        val english = all.filter { it.locale.language == "en" && "notInstalled" !in it.features }
        // A named voice is returned before the offline filter, so it is kept even when it needs a
        // network connection.
        if (preferred.isNotEmpty()) english.firstOrNull { it.name == preferred }?.let { return it }

        val candidates = english.filter { wantOffline || !it.isNetworkConnectionRequired }

        // sortedByDescending is stable, so among equal qualities the engine's order decides. No
        // candidates gives null.
        return candidates.sortedByDescending { it.quality }.firstOrNull()
    }
}
