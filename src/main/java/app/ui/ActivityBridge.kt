package app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.StatFs
import android.speech.RecognizerIntent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.bribenex.tvlauncher.WebAdminService
import java.io.File
import java.time.LocalDate
import java.util.Calendar

/** Fields written from several threads. */
object ActivityBridge {
    @Volatile var serverRunning = false
    @Volatile var remoteConnected = false
    @Volatile var serverPort = 8080
    /**
     * Every callback field stays null until some screen or service assigns it, so each caller has
     * to allow for null, for example with ?.invoke().
     */
    @Volatile var onStatusChanged: ((String) -> Unit)? = null
    @Volatile var retryCount = 0
    @Volatile var connectedClients = 0
    @Volatile var onOpenSettings: (() -> Unit)? = null
    @Volatile var onGoHome: (() -> Unit)? = null
    @Volatile var onOpenScreen: ((Any?) -> Unit)? = null
    @Volatile var overnightUpdating = false
    /**
     * Is written before onLaunchRequested is called, so the screen reads the new request when it
     * gets that call.
     */
    @Volatile var activeSession: PendingLaunch? = null
    @Volatile var onKeyEvent: ((Any?, Any?) -> Unit)? = null
    @Volatile var onCommand: ((Any?) -> Unit)? = null
    @Volatile var onRemoteAction: ((Any?, Any?) -> Unit)? = null
    @Volatile var onBack: (() -> Unit)? = null
    @Volatile var notifier: Any? = null
    @Volatile var onRefresh: (() -> Unit)? = null
    @Volatile var activeController: Any? = null
    @Volatile var onWake: (() -> Unit)? = null
    @Volatile var onStart: (() -> Unit)? = null
    @Volatile var onResult: (() -> Unit)? = null
    @Volatile var pendingCallback: (() -> Unit)? = null
    /** Tells the screen that [activeSession] holds a new launch request. */
    @Volatile var onLaunchRequested: (() -> Unit)? = null
    /** Tells the screen that the saved light devices changed. */
    @Volatile var onDevicesChanged: (() -> Unit)? = null
}

/**
 * A film's page (MovieDetail) as the search and Live TV's Movies page open it: Play, the favourite among [favourites]
 * (through [onToggleFavourite]), Watch later and Download.
 */
@Composable fun filmPage(movie: IptvItem, client: ContentRepository, favourites: List<IptvFavourite>, onToggleFavourite: (IptvFavourite) -> Unit, onPlayVod: (String) -> Unit) {
    // The context is captured here so the Watch later and Download actions below can use it
    // outside composition.
    val context = LocalContext.current
    // Builds the favourite record for this film; membership in both the favourites list and the
    // channel list is decided by comparing key(), not by object identity.
    val favourite = IptvFavourite(MediaKind.Movies, movie.id, movie.name, movie.poster, movie.extension)
    val isFavourite = favourites.any { it.key() == favourite.key() }
    // The arguments are positional, so their order has to match MovieDetail's parameters: play,
    // toggle favourite, saved progress, whether the film is in the channel list, and the two
    // action lambdas.
    MovieDetail(
        movie,
        client,
        isFavourite,
        { onPlayVod(client.remote.movieStreamUrl(movie)) },
        { onToggleFavourite(favourite) },
        client.watchHistory.progressOf(movie),
        ChannelListState.getChannels().any { it.key() == favourite.key() },
        ActionLambda2(9, context, favourite),
        { app.dispatch.f_2(context, movie, client.remote.movieStreamUrl(movie), 26)() },
    )
}

@Composable fun renderSearchScreen(
    client: ContentRepository,
    source: ((MediaKind) -> Set<String>)?,
    favourites: List<IptvFavourite>,
    onToggleFavourite: (IptvFavourite) -> Unit,
    onPlay: (IptvItem) -> Unit,
    onPlayVod: (String) -> Unit,
    active: Boolean,
    onShowInfo: ((IptvHit) -> Unit)?,
) {
    // Captured during composition because LaunchedEffect and the search task need a Context
    // outside it.
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    // A search handed over from elsewhere is taken once and cleared.
    val handoff = remember {
        val pendingQuery = LiveTvSearch.query
        val result = if (pendingQuery != null) Pair(pendingQuery, LiveTvSearch.type) else null
        LiveTvSearch.query = null
        LiveTvSearch.type = null
        result
    }
    val query = remember { mutableStateOf(handoff?.first ?: "") }
    // A handed-over search leaves Live TV unticked; a fresh search starts with all three kinds
    // ticked.
    val includeLive = remember { mutableStateOf(handoff == null) }
    // With a handoff whose type is Series, Movies starts unticked and Series ticked; with a null
    // type both start ticked. Example: (query "alien", Movies) gives Live off, Movies on, Series
    // off.
    val includeMovies = remember {
        val kind = handoff?.second
        mutableStateOf(kind == null || kind == MediaKind.Movies)
    }
    val includeSeries = remember {
        val kind = handoff?.second
        mutableStateOf(kind == null || kind == MediaKind.Series)
    }
    val results = remember { mutableStateOf<List<IptvHit>?>(null) }
    val searching = remember { mutableStateOf(false) }
    val openMovie = remember { mutableStateOf<IptvItem?>(null) }
    val openSeries = remember { mutableStateOf<IptvItem?>(null) }
    // Cleared whenever a new search starts, so a focus key left from the old result list is not
    // carried into the new grid.
    val focusedKey = remember { mutableStateOf<String?>(null) }
    val gridState = rememberLazyGridState()
    val searchFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // A query that arrives already filled in needs no typing, so the on-screen keyboard is
        // closed.
        if (handoff != null) keyboard?.hide()
    }
    // Back first closes an open series or movie page before it can leave the screen, and only
    // while this screen is the active one.
    BackHandler(enabled = active && openSeries.value != null) { openSeries.value = null }
    BackHandler(enabled = active && openMovie.value != null) { openMovie.value = null }
    val seriesNow = openSeries.value
    // Keyed on the opened series, so episodes load again each time a different series is opened;
    // closing it (null) loads nothing.
    LaunchedEffect(seriesNow) {
        if (seriesNow != null) client.loadSeriesEpisodes(seriesNow.id)
    }
    val trimmed = query.value.trim()
    val kinds = buildSet {
        if (includeLive.value) add(MediaKind.Live)
        if (includeMovies.value) add(MediaKind.Movies)
        if (includeSeries.value) add(MediaKind.Series)
    }
    // LaunchedEffect cancels the running block when any key changes, so each keystroke or toggle
    // change abandons the search in progress and starts a new one.
    LaunchedEffect(trimmed, includeLive.value, includeMovies.value, includeSeries.value) {
        focusedKey.value = null
        // Queries shorter than two characters after trimming, or no ticked kinds, clear the
        // results instead of searching. Example: " a " trims to "a" and is not searched.
        if (trimmed.length < 2 || kinds.isEmpty()) {
            results.value = null
            return@LaunchedEffect
        }
        searching.value = true
        // A missing source function is replaced by one that returns an empty set for every kind.
        FetchCatalogTask(trimmed, kinds, client, source ?: { emptySet() }, context, results, searching, mutableStateOf(null), gridState).run()
        searching.value = false
        // After new results arrive the grid goes back to its first row.
        gridState.scrollToItem(0)
    }
    val series = openSeries.value
    val movie = openMovie.value
    Column(modifier = Modifier.fillMaxSize().padding(top = 6.dp)) {
        // A series page takes precedence over a movie page, and either one replaces the search
        // field, chips and grid.
        if (series != null) {
            ScreenTitle(series.name)
            SeriesDetail(series, client, onPlayVod)
        } else if (movie != null) {
            filmPage(movie, client, favourites, onToggleFavourite, onPlayVod)
        } else {
            GuideParser2.hintTextField(
                query.value,
                { query.value = it },
                "Type a name to search for",
                Modifier.fillMaxWidth().focusRequester(searchFocus).tvFocusHighlight(),
                imeAction = ImeAction.Search,
                onImeAction = { keyboard?.hide() },
            )
            // Pressing up from any chip moves focus back to the search field.
            val chipModifier = Modifier.focusProperties { up = searchFocus }
            Row(
                modifier = Modifier.padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "Look in", color = AppTheme.colors().secondaryText, fontSize = 15.sp)
                renderToggleChip("Live TV", includeLive.value, chipModifier) { includeLive.value = !includeLive.value }
                renderToggleChip("Movies", includeMovies.value, chipModifier) { includeMovies.value = !includeMovies.value }
                renderToggleChip("Series", includeSeries.value, chipModifier) { includeSeries.value = !includeSeries.value }
            }
            val hits = results.value
            // These branches order the messages: no kinds ticked, then a query long enough, then
            // the prompt to type. Results show only when not searching and results is non-null.
            if (kinds.isEmpty()) {
                renderNotice("Tick at least one of Live TV, Movies or Series.")
            } else if (trimmed.length >= 2) {
                if (!searching.value && hits != null) {
                    if (hits.isEmpty()) {
                        // A recorded client error is shown before the plain "nothing found"
                        // message.
                        renderNotice(client.lastError ?: ("Nothing found for \u201c" + trimmed + "\u201d."))
                    } else {
                        // Live hits are also gathered, in hit order, as IptvItem values and passed
                        // to the grid items together with the full hit list.
                        val liveChannels = hits.filter { it.kind == MediaKind.Live }
                            .map { IptvItem(it.id, it.name, poster = it.image) }
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(6),
                            modifier = Modifier.fillMaxSize(),
                            state = gridState,
                            contentPadding = PaddingValues(bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            searchResultItems(
                                hits, client, favourites, focusedKey, onPlay, liveChannels,
                                openMovie, openSeries, onShowInfo, context, onToggleFavourite,
                            )
                        }
                    }
                } else {
                    // Also shown when results is still null before the first search finishes, with
                    // any client error taking its place.
                    renderNotice(
                        client.lastError
                            ?: "Searching... the first search downloads the lists and can take a little while."
                    )
                }
            } else {
                renderNotice("Press OK on the box to open the keyboard, then type at least two letters.")
            }
        }
    }
}

@Composable fun renderCommandsDialog(commands: Map<String, VoiceCommand>, runner: CommandRunner?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Computed once per dialog: whether any activity can handle the voice search intent. Without
    // one, no Listen button is shown and listening never starts.
    val hasSpeech = remember {
        context.packageManager.queryIntentActivities(VoiceSearch.voiceSearchIntent(), PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }
    val status = remember { mutableStateOf("") }
    val listening = remember { mutableStateOf(true) }
    val typed = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The recognizer returns a list of alternatives in EXTRA_RESULTS; a missing list becomes
    // empty, which handleHeard reports as nothing heard.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val heard = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).orEmpty()
        handleHeard(commands, scope, listening, status, runner, heard)
    }
    LaunchedEffect(Unit) {
        // Listening starts by itself as soon as the dialog opens; without a speech service the
        // listening flag is cleared so the prompt text shows.
        if (hasSpeech) startListening(status, launcher, listening) else listening.value = false
    }
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.background(Color(0xff202020), RoundedCornerShape(12.dp)).padding(24.dp)) {
            Text(
                text = when {
                    // "Listening…" only shows while listening with no status; any status text,
                    // such as an error or a running command label, replaces it.
                    listening.value && status.value.isEmpty() -> "Listening…"
                    status.value.isNotEmpty() -> status.value
                    else -> "Say or type a command"
                },
                color = Color.White,
                fontSize = 18.sp,
            )
            Spacer(Modifier.height(10.dp))
            if (hasSpeech) {
                Button(onClick = { startListening(status, launcher, listening) }) { Text("Listen") }
                Spacer(Modifier.height(8.dp))
            }
            TextField(value = typed.value, onValueChange = { typed.value = it }, singleLine = true)
            Spacer(Modifier.height(8.dp))
            Row {
                // A typed command follows the same path as speech, as a single alternative, and
                // the box is cleared afterwards.
                Button(onClick = {
                    handleHeard(commands, scope, listening, status, runner, listOf(typed.value))
                    typed.value = ""
                }) { Text("Run") }
                Spacer(Modifier.width(8.dp))
                Button(onClick = onDismiss) { Text("Close") }
            }
        }
    }
}

@Composable fun renderToggleChip(label: String, checked: Boolean, modifier: Modifier, onToggle: () -> Unit) {
    // Focus is kept per chip so the focused chip can invert its colours: white background with
    // accent tint.
    val focused = remember { mutableStateOf(false) }
    val tint = if (focused.value) AppTheme.colors().accent else Color.White
    Row(
        modifier = modifier
            .onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Color.White else Color.White.copy(alpha = 0.12f), CircleShape)
            .clickable(onClick = onToggle)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Canvas(Modifier.size(20.dp)) {
            // The outline is drawn with a stroke 2 dp wide; when checked, a filled square half the
            // box size is centred inside it. For the 20 dp box that is a 10 dp square at a 5 dp
            // offset.
            drawRect(color = tint, style = Stroke(width = 2.dp.toPx()))
            if (checked) {
                drawRect(
                    color = tint,
                    topLeft = Offset(size.width / 4, size.height / 4),
                    size = Size(size.width / 2, size.height / 2),
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        Text(text = label, color = tint, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

fun startListening(status: MutableState<String>, launcher: ActivityResultLauncher<Intent>, listening: MutableState<Boolean>) {
    // The status is cleared before launching so the dialog goes back to showing "Listening…".
    status.value = ""
    listening.value = true
    // launch can throw, for example when no activity matches the intent; the exception is caught
    // so the dialog can switch to the typing hint.
    val outcome = runCatching { launcher.launch(VoiceSearch.voiceSearchIntent()) }
    if (outcome.exceptionOrNull() != null) {
        listening.value = false
        status.value = "This TV's speech service didn't open. You can type the command below."
    }
}

fun handleHeard(
    commands: Map<String, VoiceCommand>,
    scope: CoroutineScope,
    working: MutableState<Boolean>,
    status: MutableState<String>,
    runner: CommandRunner?,
    heard: List<String>,
) {
    // Alternatives are tried in the recognizer's order, and the first one that matches a command
    // wins. Example: "Controly, louder!" becomes "louder". A 10–90 multiple of ten or 100 goes
    // through VoiceMatcher.numberWords, and "%" becomes "percent".
    val match = heard.firstNotNullOfOrNull { said ->
        val spelled = Regex("\\b(100|[1-9]0)\\b")
            .replace(said.replace("%", " percent ")) { VoiceMatcher.numberWords.getValue(it.value.toInt()) }
            .replace("+", " plus ")
            .replace("&", " and ")
            .replace("'", "")
        // Apostrophes are removed before this step, so "don't" stays "dont" instead of splitting
        // into "don t"; every other non-letter, non-digit character becomes a space.
        val lettersOnly = Regex("[^\\p{L}\\p{N} ]").replace(spelled, " ")
        val cleaned = Regex("\\s+").replace(lettersOnly, " ").trim()
        // The leading wake name is removed in either spelling, ignoring case, and only when a
        // space follows it.
        val withoutName = Regex("^(controly|controlly) +", RegexOption.IGNORE_CASE).replace(cleaned, "")
        val command = VoiceMatcher.match(withoutName, commands)
            ?: VoiceMatcher.match(Regex("^please +| +please$", RegexOption.IGNORE_CASE).replace(withoutName, ""), commands)
        if (command != null) Pair(said, command) else null
    }
    if (match == null) {
        working.value = false
        // When nothing matches, only the first alternative is quoted back.
        status.value = if (heard.isEmpty()) "Nothing was heard."
        else "I heard \u201c" + heard.first() + "\u201d, which isn't something I can do."
    } else {
        // Set to true while the command runs; the coroutine clears it after run returns, or
        // straight away when there is no runner.
        working.value = true
        status.value = match.second.label + "..."
        scope.launch {
            runner?.run(match.second)
            working.value = false
        }
    }
}

fun loadStories(context: Context): List<Story> {
    // mkdirs creates the folder on first use, so an empty list, not an error, comes back before
    // any story is saved.
    val dir = File(context.filesDir, "stories")
    dir.mkdirs()
    val files = dir.listFiles { file -> file.name.endsWith(".json") } ?: emptyArray()
    val stories = ArrayList<Story>()
    for (file in files.sortedByDescending { it.lastModified() }) {
        // A file that cannot be read or parsed, including one without an "id", is skipped without
        // stopping the rest.
        val story = runCatching { parseStory(JSONObject(file.readText())) }.getOrNull()
        if (story != null) stories.add(story)
    }
    // The returned order is by id, compared as strings, descending: "b" comes before "a", and "9"
    // before "10".
    return stories.sortedByDescending { it.id }
}

fun cleanUpStorage(context: Context, prefs: Preferences) {
    val settings = prefs.getSettings()
    val share = prefs.getNetShares().firstOrNull { it.id == settings.recordShareId }
    // A failure while listing is treated as no recordings, so the low-space check below still
    // runs.
    val recordings = runCatching { RecordingBrowser.listRecordings(context, share, settings.recordFolder) }.getOrElse { emptyList() }
    val busy = RecordingManager.activeRecordings.filter { it.state == JobStatus.Running }.map { it.fileName }
    if (settings.recordKeepDays > 0) {
        // Example: a seven-day setting gives a cutoff 604,800,000 ms before now. A zero or
        // negative setting turns deletion off.
        val cutoff = System.currentTimeMillis() - settings.recordKeepDays * 86400000L
        // Recordings marked keep, and any whose id matches the file name of a running job, are
        // never deleted.
        val old = recordings.filter { it.startedAt < cutoff && !it.keep && !busy.contains(it.id) }
        for (recording in old) {
            // Each delete failure is ignored, and the notice below still counts every selected
            // recording, deleted or not.
            runCatching { recording.delete() }
        }
        if (old.isNotEmpty()) {
            Notifications.add(
                "\ud83e\uddf9 Deleted " + old.size + " recording" + (if (old.size == 1) "" else "s") +
                    " older than " + settings.recordKeepDays + " days",
                true,
            )
        }
    }
    val today = LocalDate.now().toString()
    // The day is stored only when a warning is actually posted, so the check repeats on later
    // calls until one is shown, then stays quiet until the date changes.
    if (prefs.getStringOrEmpty("lowspace_day") == today) return
    val freeBytes = StatFs(context.filesDir.path).availableBytes
    val shareFree: Long? = if (share != null) {
        runCatching {
            val url = share.toSmbUrl()
            val credentials = credentialsFor(share)
            (SmbConnector.runOnShare(parseSmbAddress(url), credentials) { it.shareInformation.freeSpace } as Long)
        }.getOrNull()
    } else {
        null
    }
    var message: String? = null
    // The TV's own storage is checked first; below 1.5 GB it wins over any share warning. Example:
    // 1,234,000,000 bytes shows "1.2 GB left".
    if (freeBytes < 1500000000L) {
        message = String.format("\u26a0\ufe0f The TV is nearly out of space (%.1f GB left)", freeBytes / 1E9)
    } else if (shareFree != null && shareFree in 1L..5000000000L) {
        message = String.format("\u26a0\ufe0f The network folder is nearly full (%.1f GB left)", shareFree / 1E9)
    }
    if (message != null) {
        prefs.saveString("lowspace_day", today)
        Notifications.add(message, false)
    }
}

fun xmlTagText(xml: String, tag: String?): String {
    // The optional prefix matches namespaced tags such as media:title; the lookbehind keeps
    // self-closing tags like <title/> from matching, and the lazy group stops at the first closing
    // tag.
    val regex = Regex("<(?:[\\w-]+:)?" + tag + "(?:\\s[^<>]*)?(?<!/)>([\\s\\S]*?)</(?:[\\w-]+:)?" + tag + ">")
    // Only the first occurrence's inner text is returned, and an empty string when the tag is
    // absent.
    return regex.findAll(xml).map { it.groupValues[1] }.toList().firstOrNull() ?: ""
}

fun renderSettings(context: Context, prefs: Preferences) {
    val settings = prefs.getSettings()
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    val today = LocalDate.now().toString()
    // Runs only within the 3 o'clock hour, once per calendar day, and only when both automatic and
    // night updates are on and the UI is not busy.
    if (settings.updateAuto && settings.nightUpdate && hour == 3 &&
        prefs.getStringOrEmpty("night_update_day") != today && !UiState.busy.value
    ) {
        // The date is stored before any work starts, so another call in the same hour does not
        // start a second update.
        prefs.saveString("night_update_day", today)
        // A fresh check happens only when no newer version is known yet.
        if (AppSettings.availableVersionCode <= AppUpdater.getInstalledVersionCode(context)) {
            AppUpdater.startUpdateCheck(context, false)
            // Wait up to ten minutes for the check to finish.
            for (attempt in 0 until 60) {
                Thread.sleep(10000L)
                if (!AppSettings.busy) break
            }
        }
        // Installing needs both a newer version than the installed one and a ready ADB connection;
        // otherwise nothing is installed tonight.
        if (AppSettings.availableVersionCode > AppUpdater.getInstalledVersionCode(context) && AdbConnector.isDebuggingReady(context)) {
            Notifications.add("\u2b06 Installing version " + AppSettings.message + " overnight", true)
            AppUpdater.installDownloadedUpdate(context)
        }
    }
}

fun parseSmbAddress(url: String): SmbAddress {
    if (!url.startsWith("smb://", ignoreCase = true)) {
        throw WrappedIoException("That isn't a network folder address.", null)
    }
    val rest = url.substring(6)
    val parts = rest.replace('\\', '/').split('/').filter { it.isNotEmpty() }
    if (parts.isEmpty()) {
        throw WrappedIoException("Unknown host: no computer was named.", null)
    }
    val hostPart = parts[0]
    val colons = hostPart.count { it == ':' }
    // A port is read only when the host part has exactly one colon, so an IPv6-style host with
    // several colons keeps the default port. A non-numeric port also gives null, and the whole
    // text stays the host.
    val port = if (colons == 1) hostPart.substringAfter(':', hostPart).toIntOrNull() else null
    val pathParts = parts.drop(1)
    // "." and ".." are rejected in the share name and in every path segment.
    if (pathParts.any { it == "." || it == ".." }) {
        throw WrappedIoException("That path isn't allowed.", null)
    }
    val host = if (port != null) hostPart.substringBefore(':', hostPart) else hostPart
    val portNumber = port ?: 445
    val shareName = if (1 <= parts.lastIndex) parts[1] else ""
    val path = parts.drop(2).joinToString("\\")
    return SmbAddress(host, portNumber, shareName, path)
}

fun saveStory(context: Context, story: Story) {
    val dir = File(context.filesDir, "stories")
    dir.mkdirs()
    // The file name comes from the story id, so saving a story with the same id replaces its
    // earlier file.
    val file = File(dir, story.id + ".json")
    file.writeText(storyToJson(story).toString())
}

fun buildVoiceCommands(
    screens: ArrayList<NamedItem>,
    sites: List<NamedItem>,
    channels: ArrayList<NamedItem>,
    lights: List<NamedItem>,
): LinkedHashMap<String, VoiceCommand> {
    val map = LinkedHashMap<String, VoiceCommand>()
    for (light in lights) {
        for (form in VoiceMatcher.spokenForms(light.name)) {
            val bare = VoiceMatcher.lightWords.replace(form, "")
            // Each spoken form is registered with its light words removed and with "light" and
            // "lights" added; distinct drops repeats, for example when removal leaves the form
            // unchanged.
            VoiceMatcher.addLight(map, listOf(form, bare, "$bare light", "$bare lights").distinct(), light.id, light.name, true)
        }
    }
    if (lights.isNotEmpty()) {
        // The group phrases exist only when at least one light is known, and they use the id
        // "all".
        VoiceMatcher.addLight(map, listOf("all the lights", "all lights", "lights"), "all", "All the lights", false)
    }
    for (site in sites) {
        for (form in VoiceMatcher.spokenForms(site.name)) {
            for (phrase in listOf("open web $form", "open website $form", "open the $form website")) {
                VoiceMatcher.add(map, phrase, OpenAction("site", site.id), "Open " + site.name)
            }
        }
    }
    for (screen in screens) {
        for (form in VoiceMatcher.spokenForms(screen.name)) {
            for (phrase in listOf("open $form", "go to $form", "show $form")) {
                VoiceMatcher.add(map, phrase, OpenAction("screen", screen.id), "Open " + screen.name)
            }
        }
    }
    for (channel in channels) {
        for (form in VoiceMatcher.spokenForms(channel.name)) {
            for (phrase in listOf("watch $form", "put on $form", "play channel $form")) {
                VoiceMatcher.add(map, phrase, OpenAction("channel", channel.id), "Watch " + channel.name)
            }
        }
    }
    // A plain "open <name>" for sites is added after the screen phrases, which also include "open
    // <name>"; whichever entry VoiceMatcher.add keeps for a shared phrase decides the target.
    for (site in sites) {
        for (form in VoiceMatcher.spokenForms(site.name)) {
            VoiceMatcher.add(map, "open $form", OpenAction("site", site.id), "Open " + site.name)
        }
    }
    val keys = listOf(
        Triple("home", "Home", listOf("go home", "home")),
        Triple("back", "Back", listOf("go back", "back")),
        Triple("volup", "Volume up", listOf("volume up", "turn it up", "turn the volume up", "louder")),
        Triple("voldown", "Volume down", listOf("volume down", "turn it down", "turn the volume down", "quieter")),
        Triple("mute", "Mute", listOf("mute", "unmute")),
        Triple("playpause", "Play or pause", listOf("pause", "play", "resume")),
        Triple("chup", "Next channel", listOf("next channel", "channel up")),
        Triple("chdown", "Previous channel", listOf("previous channel", "channel down")),
    )
    for ((key, label, phrases) in keys) {
        for (phrase in phrases) {
            VoiceMatcher.add(map, phrase, KeyPress(key), label)
        }
    }
    // Only these key commands are kept.
    val result = LinkedHashMap<String, VoiceCommand>()
    // The LinkedHashMap keeps insertion order, so the filtered map lists phrases in the order they
    // were added above.
    for ((phrase, command) in map) {
        val action = command.action
        // Key presses other than home, volume up, volume down and mute are dropped. Example:
        // "louder" stays, while "pause", "go back" and "next channel" are removed.
        if (action is KeyPress && !listOf("home", "volup", "voldown", "mute").contains(action.key)) {
            continue
        }
        result[phrase] = command
    }
    return result
}

fun startWebAdmin(context: Context) {
    val intent = Intent(context, WebAdminService::class.java)
    // From Android 8 (API 26) a background start has to use startForegroundService, and the
    // started service must then call startForeground within a short time limit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}

@Throws(JSONException::class)
fun parseStory(o: JSONObject) = Story(
    id = o.getString("id"),
    title = o.optString("title"),
    blurb = o.optString("blurb"),
    source = o.optString("source", "ai"),
    pages = o.optJSONArray("pages").let { array ->
        if (array == null) emptyList() else (0 until array.length()).map { array.getJSONObject(it) }
    }.map { p ->
        StoryPage(
            p.optString("t"),
            Scene(
                p.optString("p", "meadow"),
                p.optString("m", "day"),
                p.optJSONArray("w").toStringList(),
                p.optJSONArray("x").toStringList(),
            )
        )
    },
    chapters = o.optInt("chapters", 1),
    chaptersDone = o.optInt("done", 1),
    outline = o.optJSONArray("outline").toStringList(),
    hero = o.optString("hero"),
    favourite = o.optBoolean("fav"),
)

fun JSONArray?.toStringList(): List<String> =
    if (this == null) emptyList() else (0 until length()).map { optString(it) }

/**
 * The keys written here, including the short page keys t, p, m, w and x and "done" for
 * chaptersDone, must stay the same as the ones parseStory reads.
 */
fun storyToJson(story: Story): JSONObject = JSONObject()
    .put("id", story.id)
    .put("title", story.title)
    .put("blurb", story.blurb)
    .put("source", story.source)
    .put("chapters", story.chapters)
    .put("done", story.chaptersDone)
    .put("hero", story.hero)
    .put("fav", story.favourite)
    .put("outline", JSONArray(story.outline))
    .put(
        "pages", JSONArray(
            story.pages.map { page ->
                val scene = page.scene
                // Each page's scene is stored flat inside the page object, next to the page text
                // under "t".
                JSONObject().put("t", page.text).put("p", scene.place).put("m", scene.time)
                    .put("w", JSONArray(scene.who)).put("x", JSONArray(scene.extras))
            }
        )
    )
