/*
 * Builds the TV settings screens in Compose and provides the plain helpers behind them, all as
 * members of one object. The screens share the small building blocks defined here: optionCard for
 * focusable rows, hintTextField for one-line input, sectionHeader and showText for labels, and
 * withFocusGroup to take focus when a screen first appears. Each screen keeps its form values in
 * remembered state, which is seeded once from its arguments. Button actions hand the values to
 * callbacks, preferences or launched coroutines. The other helpers cover voice-channel matching,
 * error text, device identity, the local address, network state, gzip-aware file opening and
 * choosing a speech voice.
 */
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
import java.io.InputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.HashMap
import java.util.Locale
import java.util.zip.GZIPInputStream
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import java.util.ArrayList
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

object GuideParser2 {

    /** The "Talk to Controly" switch, with a note when the TV has no speech service to use. */
    @Composable
    fun showVoiceSection() {
        val ctx = LocalContext.current
        // The Preferences wrapper is remembered, so it is built once per composition of this
        // section and not on every recomposition.
        val prefs = remember { Preferences(ctx.applicationContext) }

        val talkOn = VoiceSearch.isTalkEnabled(prefs)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            optionCard(
                title = "Talk to Controly", subtitle = if (talkOn) "On" else "Off",
                modifier = Modifier.width(620.dp),
            ) {
                // Writes the opposite of the value read during this composition, so each click
                // flips the stored switch.
                VoiceSearch.setTalkEnabled(prefs, !talkOn)
            }
            showText("When on, a 🎤 button appears at the top. Press it, then say for example “turn on the bedroom light” or “open Radio”. The TV doesn't listen at any other time.")
            if (talkOn) {
                // The speech-service lookup only runs while talking is switched on, so the warning
                // below can only appear in that state.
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
        // An item that is not in the list gives index -1, and (-1 + 1) % size picks the first
        // entry. An empty list throws ArithmeticException from the modulo.
        val index = codes.indexOf(item)
        // Example: item 30 in [10, 20, 30] is at index 2, and (2 + 1) % 3 = 0 gives 10.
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
        mapped: HashMap<String, Pair<Int, String>>,
        key: String,
        aliases: List<String>,
    ) {
        // Name lookups use the lower-cased key, while guide id and slug lookups go through
        // TextNormalizer, so the three maps must have been keyed the same way.
        val channel = key.lowercase()
        byName[channel]?.forEach { CameraSaver.putIfHigherPriority(mapped, it, key, 3) }
        // An empty country code on either side counts as agreement, so only two non-empty,
        // different codes block a guide id or slug match.
        val lang = TextNormalizer.countryCode(key)
        byGuideId[TextNormalizer.normalizeId(key)]?.forEach {
            val otherLang = TextNormalizer.countryCode(it.guideId)
            if (lang.isEmpty() || otherLang.isEmpty() || lang == otherLang)
                CameraSaver.putIfHigherPriority(mapped, it, key, 2)
        }

        // The key is tried as one more alias with a trailing dot and two letters removed. Example:
        // "News1.uk" is also looked up as the slug of "News1", while a key without such a suffix
        // is tried unchanged.
        for (alias in aliases + key.replace(Regex("\\.[A-Za-z]{2}$"), "")) {
            byBrandSlug[TextNormalizer.slugify(alias)]?.forEach {
                val otherLang = TextNormalizer.countryCode(it.guideId)
                if (lang.isEmpty() || otherLang.isEmpty() || lang == otherLang)
                    CameraSaver.putIfHigherPriority(mapped, it, key, 1)
            }
        }
    }

    /** Attaches a remembered focus requester to this modifier and keeps track of whether it is focused. */
    @Composable
    fun Modifier.withFocusGroup(): Modifier {
        // The requester and focus flag are remembered per call site, so every modifier built with
        // this keeps its own pair across recompositions.
        val group = remember { FocusRequester() }
        val focused = remember { mutableStateOf(false) }
        // Keyed on Unit, the effect runs once when the element enters composition and asks for
        // focus only if the element does not have it yet.
        LaunchedEffect(Unit) {
            if (!focused.value) group.requestFocus()
        }
        // The focus flag is updated by onFocusChanged, which lets the effect above skip its
        // request when the element is already focused.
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
        // Walks from the outer exception inward, at most six levels deep.
        while (current != null && depth < 6) {
            if (current is InvalidResponseCodeException) {
                val bytes = current.responseBody
                val body = runCatching { String(bytes, Charsets.UTF_8) }.getOrDefault("")
                // The body's whitespace runs collapse to single spaces, and only its first 50
                // characters are kept.
                val snippet = body.replace(Regex("\\s+"), " ").trim().take(50)
                parts += "server replied ${current.responseCode}" + if (snippet.isEmpty()) "" else " \"$snippet\""
            } else {
                val message = current.message ?: current.javaClass.simpleName
                val piece = message.replace(Regex("https?://\\S+"), "").replace(Regex("\\s+"), " ").trim().take(70)
                // A piece is dropped when it contains, or is contained in, an earlier piece, so a
                // cause that repeats its wrapper's message adds nothing.
                if (piece.isNotEmpty() && parts.none { it.contains(piece) || piece.contains(it) }) parts += piece
            }
            val cause = current.cause
            // A cause that refers back to the same exception ends the walk instead of looping.
            current = if (cause == null || cause === current) null else cause
            depth++
        }
        // The two innermost distinct pieces are kept, outer before inner, and the joined text is
        // capped at 150 characters. Example: an IOException "fetch failed" wrapping a 404 with
        // body "Not found" gives: fetch failed / server replied 404 "Not found".
        return parts.takeLast(2).joinToString(" / ").take(150)
    }

    /**
     * The serial number of this TV and a label saying where it came from, falling back to the
     * Android ID when no serial number can be read.
     */
    fun deviceSerial(context: android.content.Context): Pair<String, String> {
        // The sources are tried in order: ro.serialno, ro.boot.serialno, Build.getSerial, then the
        // Android ID. The first value that passes isUsableText wins and is labelled as a serial
        // number.
        CameraSaver.getSystemProperty("ro.serialno").takeIf { isUsableText(it) }?.let { return it to "serial number" }
        CameraSaver.getSystemProperty("ro.boot.serialno").takeIf { isUsableText(it) }?.let { return it to "serial number" }
        // Build.getSerial only exists from SDK_INT 26.
        val viaBuild = if (Build.VERSION.SDK_INT >= 26)
            // runCatching turns a refused or failing getSerial call into null, which then moves on
            // to the Android ID.
            runCatching { Build.getSerial() }.getOrNull() else null
        viaBuild.takeIf { isUsableText(it) }?.let { return it to "serial number" }
        // A missing Android ID becomes an empty string, so the result is then just "id-" with the
        // device ID label.
        val androidId = android.provider.Settings.Secure.getString(
            context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""
        return "id-$androidId" to "device ID (this TV does not show its serial number)"
    }

    /** The device serial with anything but letters, digits, '_' and '-' replaced, at most 60 characters. */
    fun deviceSerialSlug(context: android.content.Context): String =
        (deviceSerial(context).first.replace(Regex("[^A-Za-z0-9_-]"), "-")).take(60)

    /** A site-local IPv4 address of an interface that is up, or null. */
    fun localIpAddress(): String? = runCatching {
        // An interface whose isUp check throws is treated as down. Only non-loopback, site-local
        // IPv4 addresses (the private 10, 172.16 and 192.168 ranges) are kept, paired with their
        // interface name.
        val addrs = java.util.Collections.list(NetworkInterface.getNetworkInterfaces())
            .filter { runCatching { it.isUp }.getOrDefault(false) }
            .flatMap { nic ->
                java.util.Collections.list(nic.inetAddresses)
                    .filterIsInstance<Inet4Address>()
                    .filter { !it.isLoopbackAddress && it.isSiteLocalAddress }
                    .mapNotNull { it.hostAddress?.let { ip -> nic.name to ip } }
            }
        // Any exception while listing interfaces makes the whole function return null.
        preferredAddress(addrs)
    }.getOrNull()

    /** From (interface name, address) pairs: a wired (eth) address first, then a Wi-Fi (wlan) one, then any. */
    fun preferredAddress(addrs: List<Pair<String, String>>): String? =
        (addrs.firstOrNull { it.first.startsWith("eth") }
            ?: addrs.firstOrNull { it.first.startsWith("wlan") }
            ?: addrs.firstOrNull())?.second

    fun isNetworkConnected(context: android.content.Context): Boolean =
        runCatching {
            val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                    as android.net.ConnectivityManager
            // A missing active network, or any exception such as a failed cast, gives false.
            cm.activeNetworkInfo?.isConnected == true
        }.getOrDefault(false)

    /** Opens [file], ungzipping it on the fly when it starts with the gzip magic bytes. */
    @Throws(IOException::class)
    fun openMaybeGzipped(file: File): InputStream {
        // Both the file stream and the gzip stream get 64 KiB buffers.
        val stream = BufferedInputStream(FileInputStream(file), 65536)
        try {
            // mark(2) lets the two peeked bytes be pushed back with reset, so the caller still
            // reads the file from its first byte. An empty file reads -1 and is treated as not
            // gzipped.
            stream.mark(2)
            val gzipped = stream.read() == 31 && stream.read() == 139
            stream.reset()
            // The caller owns the returned stream, and closing it also closes the file stream
            // underneath.
            return if (gzipped) BufferedInputStream(GZIPInputStream(stream, 65536), 65536) else stream
        } catch (e: Throwable) {
            // Any failure, including a GZIPInputStream constructor that rejects the header, closes
            // the file before the exception is rethrown.
            stream.close()
            throw e
        }
    }

    fun pickVoice(engine: android.speech.tts.TextToSpeech, preferred: String, networkConnected: Boolean): android.speech.tts.Voice? {
        // A failing or null voice list becomes empty, and the function then returns null.
        val all = runCatching { engine.voices }.getOrNull().orEmpty()
        // Only English voices are kept, and any voice whose features include "notInstalled" is
        // dropped.
        val english = all.filter { it.locale.language == "en" && "notInstalled" !in it.features }
        // A voice named as preferred is returned even when it needs a network that is down.
        if (preferred.isNotEmpty()) english.firstOrNull { it.name == preferred }?.let { return it }

        val candidates = english.filter { networkConnected || !it.isNetworkConnectionRequired }

        // The highest quality wins. The sort is stable, so among voices of equal quality the first
        // in the engine's order is chosen.
        return candidates.sortedByDescending { it.quality }.firstOrNull()
    }

    // Settings screens for the Xtream IPTV login and the weather location.

    /** Reads a remembered boolean state. */
    fun readFlagState(state: MutableState<Boolean>): Boolean = state.value
    /** Reads a remembered boolean state. */
    fun readToggleState(state: MutableState<Boolean>): Boolean = state.value

    /** The "Refresh now" cards under the refresh hours (RefreshSettings): each hands [onSelect] the CacheType to clear, by name. */
    @Composable fun RefreshSection(onSelect: (String) -> Unit) {
        // Only the enum constant's name reaches onSelect.
        RefreshSettings { onSelect(it.name) }
    }

    /** Section header. */
    @Composable fun sectionHeader(text: String) {
        Text(text, color = AppTheme.colors().highlight, fontSize = 15.sp, modifier = Modifier.padding(top = 10.dp), letterSpacing = 1.5.sp)
    }

    /** Lets the user save, test or remove the Xtream IPTV login. */
    @Composable fun xtreamLoginScreen(existing: IptvConfig, onSave: (IptvConfig) -> Unit, onDone: () -> Unit) {
        // The three fields are seeded from existing only on first composition, so a later change
        // to existing does not reset what the user has typed.
        val server = remember { mutableStateOf(existing.server) }
        val user = remember { mutableStateOf(existing.username) }
        val password = remember { mutableStateOf(existing.password) }
        val status = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier.fillMaxSize().padding(top = 24.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                sectionHeader("IPTV (Xtream login)")
                hintTextField(server.value, { newValue -> server.value = newValue }, "Server address, e.g. http://example.com:8080", Modifier.width(620.dp).withFocusGroup())
                hintTextField(user.value, { newValue -> user.value = newValue }, "Username")
                hintTextField(password.value, { newValue -> password.value = newValue }, "Password", isPassword = true, imeAction = ImeAction.Done)
                status.value?.let { Text(it, color = AppTheme.colors().highlight, fontSize = 16.sp) }
            }
            actionBar(arrayOf(
                ActionItem("💾", "Save & test") {
                    // The old status is cleared first, so the line stays empty until the new test
                    // reports.
                    status.value = null
                    scope.launch {
                        // All three values are trimmed before saving, so stray spaces typed on a
                        // TV keyboard are not stored.
                        val config = IptvConfig(server.value.trim(), user.value.trim(), password.value.trim())
                        // onSave runs before the connection test, so the login is kept even when
                        // the test fails.
                        onSave(config)
                        // The test's answer (or why it failed) becomes the status line.
                        ConnectionTestCoroutine(config, status as MutableState<String>)(this)
                    }
                },
                ActionItem("🗑", "Remove") { server.value = ""; user.value = ""; password.value = ""; status.value = null; onSave(IptvConfig("", "", "")) },
                ActionItem("✔", "Done", onDone)
            ))
        }
    }

    /** Searches for a town to set the weather location. */
    @Composable fun weatherScreen(currentName: String, onChoose: (PlaceResult) -> Unit, onCancel: () -> Unit) {
        val query = remember { mutableStateOf("") }
        val matches = remember { mutableStateOf<List<PlaceResult>?>(null) }
        val searchError = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        val keyboardController = LocalSoftwareKeyboardController.current
        // Shared by the keyboard's search key and the Search button, so both behave the same way.
        val search: () -> Unit = {
            keyboardController?.hide()
            val name = query.value.trim()
            if (name.isNotEmpty()) { matches.value = null; searchError.value = null; scope.launch { try { matches.value = PlaceSearch(name).search() as List<PlaceResult>? } catch (e: Throwable) { searchError.value = "Search failed." } } }
            Unit
        }
        Column(modifier = Modifier.fillMaxSize().padding(top = 24.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                sectionHeader("Weather location")
                Text("Currently: $currentName", color = AppTheme.colors().secondaryText, fontSize = 16.sp)
                hintTextField(query.value, { newValue -> query.value = newValue }, "Type a town or city", Modifier.width(620.dp).withFocusGroup(), imeAction = ImeAction.Search, onImeAction = search)
                searchError.value?.let { Text(it, color = AppTheme.colors().highlight, fontSize = 16.sp) }
                // Before a search, and while it runs, matches is null and no rows show. An empty
                // result list also shows no rows and no message.
                matches.value?.forEach { place -> optionCard(place.toAddressLine, null, onClick = { onChoose(place) }) }
            }
            actionBar(arrayOf(ActionItem("🔍", "Search", search), ActionItem("✖", "Cancel", onCancel)))
        }
    }

    @JvmStatic
    @Composable
    fun showText(s: String) {
        // Secondary-coloured 14 sp help text, inset slightly from the left edge.
        Text(
            text = s,
            modifier = Modifier.padding(start = 4.dp),
            color = AppTheme.colors().secondaryText,
            fontSize = 14.sp
        )
    }

    @JvmStatic
    @Composable
    fun phonePortSettings(onDismiss: () -> Unit) {
        val context = LocalContext.current
        val prefs = remember { Preferences(context.applicationContext) }
        // The port is read once per composition. Example: "80" is below 1024 and "abc" does not
        // parse, so both show 8490, while "9000" shows 9000.
        val phonePort = remember {
            // Saved port if it lies in 1024..65535, else the default 8490
            val port = prefs.getStringOrEmpty("phone_port").toIntOrNull()
                ?.takeIf { it in 1024..65535 }
                ?: 8490
            mutableStateOf(port.toString())
        }
        val portError = remember { mutableStateOf<Int?>(null) }

        Dialog(onDismissRequest = onDismiss) {
            ScreenContent(onDismiss, phonePort, portError, prefs)()
        }
    }

    @JvmStatic
    @Composable
    fun numberField(
        value: Int, onValueChange: (Int) -> Unit, onDismiss: () -> Unit
    ) {
        // The text starts from value on first composition only, and later changes to value do not
        // reset it.
        val inputValue = remember { mutableStateOf(value.toString()) }
        val inputError = remember { mutableStateOf<Int?>(null) }

        Dialog(onDismissRequest = onDismiss) {
            ScreenContent(5, onValueChange, onDismiss, inputError, inputValue)()
        }
    }

    @JvmStatic
    @Composable
    fun optionCard(
        title: String,
        subtitle: String?,
        modifier: Modifier = Modifier.width(620.dp),
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        // Tracks whether the card currently has focus
        val isPressed = remember { mutableStateOf(false) }

        Row(
            modifier = modifier
                .alpha(if (enabled) 1.0f else 0.4f)
                .onFocusChanged { isPressed.value = it.isFocused }
                .background(
                    Color.White.copy(alpha = if (isPressed.value) 0.95f else 0.12f),
                    RoundedCornerShape(14.dp)
                )
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
                .clickable { if (enabled) onClick() }
                .padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val titleColor = if (isPressed.value) AppTheme.colors().accent else Color.White
            Text(
                text = title,
                modifier = if (subtitle == null) Modifier.weight(1f) else Modifier.widthIn(max = 380.dp),
                color = titleColor,
                fontSize = 18.sp
            )
            if (subtitle != null) {
                val subtitleColor = if (isPressed.value) {
                    AppTheme.colors().accent.copy(alpha = 0.7f)
                } else {
                    AppTheme.colors().secondaryText
                }
                Text(
                    text = subtitle,
                    modifier = Modifier.weight(1f),
                    color = subtitleColor,
                    fontSize = 18.sp,
                    textAlign = TextAlign.End
                )
            }
        }
    }

    /**
     * A one-line text field that shows [hint] while it is empty. [onImeAction], when given, runs
     * on the keyboard's action key instead of its default action.
     */
    @Composable
    fun hintTextField(
        value: String,
        onValueChange: (String) -> Unit,
        hint: String,
        modifier: Modifier = Modifier.width(620.dp),
        isPassword: Boolean = false,
        imeAction: ImeAction = ImeAction.Next,
        onImeAction: (() -> Unit)? = null
    ) {
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            placeholder = { Text(hint) },
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(
                keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
                imeAction = imeAction
            ),
            keyboardActions = if (onImeAction == null) KeyboardActions.Default else KeyboardActions(onAny = { onImeAction() })
        )
    }

    @JvmStatic
    @Composable
    fun itemList(
        configuration: SetupSection,
        items: ArrayList<*>,
        usageMode: Boolean,
        controller: FocusRequester,
        onMoved: (Int) -> Unit
    ) {
        LazyColumn(
            modifier = Modifier.width(270.dp).fillMaxHeight(),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Built as a 270 dp column with 4 dp gaps and 24 dp of bottom padding, so the last row
            // can scroll clear of the edge.
            listBody(items, configuration, controller, usageMode, onMoved)
        }
    }

    /**
     * One row per page in [items]; the row of [configuration] takes [controller]'s focus and a click
     * hands the row's index to [onMoved]. What usageMode changes is not seen from the callers.
     */
    fun androidx.compose.foundation.lazy.LazyListScope.listBody(items: ArrayList<*>, configuration: SetupSection, controller: FocusRequester, usageMode: Boolean, onMoved: (Int) -> Unit) {
        items(items.size) { index ->
            val item = items[index]
            // Each row's title is the item's toString. A row counts as the configuration row when
            // it compares equal to configuration, and only that row gets the focus requester.
            optionCard(item.toString(), null,
                if (item == configuration) Modifier.width(270.dp).focusRequester(controller) else Modifier.width(270.dp),
                onClick = { onMoved(index) })
        }
    }

    /** Saves the DDNS form (switch, provider, host, user, secret) over [saved] and clears the status line. */
    @Suppress("UNCHECKED_CAST")
    fun syncSettings(prefs: Preferences, saved: DdnsConfig, scope: kotlinx.coroutines.CoroutineScope, enabled: MutableState<*>, status: MutableState<*>,
                     provider: MutableState<String>, host: MutableState<String>, user: MutableState<String>, secret: MutableState<String>, address: MutableState<String>) {
        // The enabled state must hold a Boolean, or the cast throws before anything is saved.
        // Fields not on the form are kept from saved by copy.
        prefs.setDdnsConfig(saved.copy(enabled = enabled.value as Boolean, provider = provider.value, host = host.value, user = user.value, secret = secret.value))
        (status as MutableState<Any?>).value = null
    }
}
