package app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.SideEffect
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.window.Dialog
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.iptv.IptvClient
import app.storage.sPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home itself: the bar of the sections the settings leave visible and the chosen section
 * under it. MainScreenContent hands its arguments on here in the same order.
 */
object HomeScreen2 {

    /** An ask from the phone (Dialogs.show) that the home has still to carry out. */
    val asks = mutableStateOf<Event?>(null)

    /**
     * Runs [action] at once unless [locked]. Locked, it opens the PIN prompt, marks the unlock as
     * pending and hands [label] and the action to [onUnlock], which keeps them for the prompt.
     */
    fun runOrDefer(
        locked: Boolean,
        onUnlock: (Any?) -> Any?,
        unlockVisible: MutableState<Boolean>,
        unlockPending: MutableState<Boolean>,
        unlockInput: MutableState<String>,
        label: String,
        action: () -> Unit,
    ) {
        if (!locked) {
            action()
            return
        }
        unlockInput.value = ""
        unlockPending.value = true
        unlockVisible.value = true
        onUnlock(label to action)
    }

    /** Clears the home's open selection: the channel overlay, the playing film and the open web page. */
    fun clearSelection(
        channelOverlay: MutableState<ChannelSelection?>,
        nowPlaying: MutableState<VodItem?>,
        browserUrl: MutableState<String?>,
    ) {
        channelOverlay.value = null
        nowPlaying.value = null
        browserUrl.value = null
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun HomeContent(
        apps: List<*>, appIds: List<*>, favourites: List<*>, editing: Boolean, verifyPin: (String) -> Boolean,
        onSetPin: (Any?) -> Unit, onToggleLock: (Any?) -> Unit, settings: LauncherSettings, onSaveSettings: (Any?) -> Unit,
        photos: List<*>, refreshPhotos: () -> Unit, revertLauncher: () -> Unit, widgets: List<*>, onSetWebSites: (Any?) -> Unit,
        shortcuts: List<*>, onToggleChannel: (Any?) -> Unit, selectedCategory: String, onSetAiKey: (Any?) -> Unit,
        categories: List<*>, onSetShares: (Any?) -> Unit, profiles: List<*>, onSetProfiles: (Any?) -> Unit,
        profileTitle: String?, onSignOut: () -> Unit, settingsAllowed: Boolean, favouriteApps: List<*>?,
        unrestricted: Boolean, profile: Profile?, limited: Boolean, dayPlan: DayPlan?, lights: TapoConfig,
        profileWidgets: List<*>, onToggleChore: (Chore) -> Unit, updateVersion: String?, backgrounds: List<*>,
        prefs: Preferences, iptv: IptvConfig, onSetIptv: (Any?) -> Unit, onBusy: (Any?) -> Unit,
        launch: (AppEntry) -> Unit, onToggleFavourite: (Any?) -> Unit, onAppInfo: (Any?) -> Unit,
        onUninstall: (Any?) -> Unit, openSettings: () -> Unit, onStartIntent: (Any?) -> Unit,
        appLabels: Map<*, *>, onAlias: (Any?, Any?) -> Any?, channels: List<*>, onFavourite: (Any?, Any?) -> Any?,
    ) {
        val sections = HomeSection.entries.filter { section ->
            section.name !in settings.hiddenTabs && (section != HomeSection.Settings || settingsAllowed)
        }
        val selected = remember { mutableStateOf<Any?>(HomeSection.Home) }
        LaunchedEffect(settings.hiddenTabs, block = ResetStartScreenLambda(settings, selected, null) as suspend CoroutineScope.() -> Unit)
        val unlockVisible = remember { mutableStateOf(false) }
        val unlockPending = remember { mutableStateOf(false) }
        val unlockInput = remember { mutableStateOf("") }
        val deferred = remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }
        val keepDeferred: (Any?) -> Any? = { deferred.value = it as Pair<String, () -> Unit> }
        val optionsFor = remember { mutableStateOf<AppEntry?>(null) }
        // An app locked from its options (MainActivityHandler 2's "locked" list, read here: appIds is a kid's own apps) starts through the PIN prompt, as Settings opens.
        val locks = prefs.getCsvList("locked")
        val open: (AppEntry) -> Unit = { app -> runOrDefer(app.packageName in locks, keepDeferred, unlockVisible, unlockPending, unlockInput, (appLabels[app.packageName] as String?) ?: app.label) { launch(app) } }
        // The Apps tab's app whose options were opened last, and its place.
        val held = remember { mutableStateOf<Pair<String, Int>?>(null) }
        val context = LocalContext.current
        // Settings opened: a quiet update check, unless a newer version is already known (SettingsTimeCheckCoroutine, which nothing started).
        LaunchedEffect(selected.value) { SettingsTimeCheckCoroutine(context, selected)() }
        val ask = asks.value
        LaunchedEffect(ask) {
            val command = (ask as? SourceEvent)?.source ?: return@LaunchedEffect
            asks.value = null
            when (command.action) {
                "logout" -> if (profile != null) onSignOut()
                // Words to look for (a "movie" or "series" kind narrows them): Live TV's search opens with them.
                "search" -> if (HomeSection.LiveTv in sections && iptv.isComplete) {
                    LiveTvSearch.query = command.value
                    LiveTvSearch.type = when (command.kind) { "movie" -> MediaKind.Movies; "series" -> MediaKind.Series; else -> null }
                    LiveTvSearch.requests.intValue = LiveTvSearch.requests.intValue + 1
                    selected.value = HomeSection.LiveTv
                }
                "settings" -> if (HomeSection.Settings in sections) {
                    ScreenAction(
                        HomeSection.Settings, selected, prefs.hasPin, keepDeferred,
                        unlockVisible, unlockPending, unlockInput,
                    )()
                }
            }
        }
        // A section opened from the bar or by a voice command: Settings, and Ask AI with "Lock Ask behind the PIN", through the PIN prompt.
        val openTab: (HomeSection) -> Unit = { section ->
            if (section == HomeSection.Ask && settings.aiRequirePin) runOrDefer(prefs.hasPin, keepDeferred, unlockVisible, unlockPending, unlockInput, section.label) { selected.value = section }
            else ScreenAction(section, selected, prefs.hasPin, keepDeferred, unlockVisible, unlockPending, unlockInput)()
        }
        // What a voice command opens: a site, a channel, a film, the lights or the notices.
        val voiceOpen = remember { mutableStateOf(false) }
        val webPage = remember { mutableStateOf<WebSite?>(null) }
        val playingChannel = remember { mutableStateOf<IptvChannel?>(null) }
        val voiceStates = remember { List(3) { mutableStateOf<Any?>(null) } }
        val playingFilm = remember { mutableStateOf<VodItem?>(null) }
        val showLights = remember { mutableStateOf(false) }
        val showNotifications = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // One catalogue for the Live TV tab and the voice commands that look channels up in it.
        val repository = rememberContentRepository(iptv)
        if (voiceOpen.value) {
            // The apps by the names the TV shows them under (a renamed one by its new name), as the home rows take them.
            val commands = VoiceCommandBuilder(
                (apps as List<AppEntry>).map { it.copy(label = (appLabels[it.packageName] as String?) ?: it.label) }, widgets as List<WebSite>, iptv, repository, lights, HaConfigStore.load(prefs), profile,
                context, { it in sections }, settings, selected as MutableState<HomeSection>, HomeSection.LiveTv in sections,
                openTab, voiceStates[0], voiceStates[1], voiceStates[2], open, webPage, playingChannel,
                playingFilm, showLights, showNotifications, scope,
            )
            VoiceCommands.voiceSearchSheet(commands, { voiceOpen.value = false }, currentComposer, 0)
        }
        // The Network tab's open file (MediaViewer), the open web page and the story being read, which the sleep timer closes too:
        // they played or read on aloud after the fade.
        val viewing = remember { mutableStateOf<NamedPlace?>(null) }
        // The Network tab's drive or share opened last: it takes the focus as the browser comes back after the viewer (it went to the bar's Home).
        val browsed = remember { mutableStateOf<Any?>(null) }
        val reading = remember { mutableStateOf<Story?>(null) }
        SleepTimerEffect { RadioPlayer.stop(); playingChannel.value = null; playingFilm.value = null; viewing.value = null; webPage.value = null; reading.value = null }
        // The profile's menu (ProfileScreens.profileSwitchDialog) from its name on the bar: switch, and edit for an admin;
        // another profile gets its background pictures instead (HomeScreen gives only admins an edit).
        val profileMenu = remember { mutableStateOf(false) }
        val editingProfile = remember { mutableStateOf<Profile?>(null) }
        if (profileMenu.value && profile != null) ProfileScreens.profileSwitchDialog(
            profile, { profileMenu.value = false; onSignOut() }, if (profile.admin) { { profileMenu.value = false; editingProfile.value = profile } } else null,
            { saved -> onSetProfiles(prefs.getProfiles().map { if (it.id == saved.id) saved else it }) }, { profileMenu.value = false },
        )
        editingProfile.value?.let { Components.profileEditor(it, prefs) { editingProfile.value = null; onSetProfiles(prefs.getProfiles()) } }
        // The lights panel (ScreenContentLambda3's lights), which a voice command opens; Home Assistant's picked entities when it is set up.
        if (showLights.value) {
            val ha = remember { HaConfigStore.load(prefs) }
            val haList = remember(ha) { if (ha.hasPicks) ListViewModel(ha, scope) else null }
            if (haList != null) LaunchedEffect(haList, block = StoreRefreshAction(haList) as suspend CoroutineScope.() -> Unit)
            val statuses = remember { mutableStateMapOf<String, LightStatus>() }
            Dialog({ showLights.value = false }) {
                ScreenContentLambda3(haList, lights, ha, { showLights.value = false }, statuses, scope, context)()
            }
        }
        // The notices panel (UiLambda 8), which a voice command opens.
        if (showNotifications.value) Dialog({ showNotifications.value = false }) {
            (app.ui.lambda.UiLambda({ showNotifications.value = false }, 8) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        // The first-run wizard, while it isn't done, there are no profiles and no IPTV login (WizardStateUpdate).
        val wizardVisible = remember { mutableStateOf(false) }
        val wizardReady = remember { mutableStateOf(false) }
        LaunchedEffect(Unit, block = WizardStateUpdate(context, false, iptv, profiles, wizardVisible, wizardReady) as suspend CoroutineScope.() -> Unit)
        if (wizardVisible.value) PinScreen(settings, { onSaveSettings(it) }, { wizardVisible.value = false })
        // A site or channel a voice command chose opens in its tab.
        LaunchedEffect(webPage.value) { if (webPage.value != null) selected.value = HomeSection.Web }
        LaunchedEffect(playingChannel.value) { if (playingChannel.value != null) selected.value = HomeSection.LiveTv }
        // The Live TV tab's page and the favourite series open on its Favourites page, kept while a film plays over the home.
        val liveTvPage = remember { mutableStateOf(if (LiveTvSearch.query != null) LiveTvPage.Search else LiveTvPage.Live) }
        val liveTvSeries = remember { mutableStateOf<IptvFavourite?>(null) }
        // What the phone opened (PhoneApi's open, handed on by Dialogs.show): a screen, a saved site, a favourite channel, film or series.
        // Each ask first stops the film or channel playing, which would cover what it opens (as clearSelection does),
        // the Network tab's open video or song, the open web page and the story read aloud (a phone's cast played over them while they sounded on).
        LaunchedEffect(ask) {
            if (ask != null) { playingFilm.value = null; playingChannel.value = null; viewing.value = null; webPage.value = null; reading.value = null }
            when (ask) {
                is NamedOption -> sections.firstOrNull { it.name == ask.name && it != HomeSection.Settings }?.let(openTab)
                is UrlHolder -> webPage.value = (widgets as List<WebSite>).firstOrNull { it.url == ask.url }
                is SelectionEvent -> playingChannel.value = ask.items[ask.index] as IptvChannel
                is PayloadEvent -> ask.payload.takeIf { it.kind == MediaKind.Movies }?.let {
                    playingFilm.value = VodItem(it.name, repository.remote.movieStreamUrl(IptvItem(it.id, it.name, it.extension)), "movie:" + it.id, poster = it.logo)
                }
                // A favourite series opens on the Live TV tab's Favourites page, as its tile there opens it.
                ?: ask.payload.takeIf { it.kind == MediaKind.Series && HomeSection.LiveTv in sections && iptv.isComplete }?.let {
                    liveTvSeries.value = it; liveTvPage.value = LiveTvPage.Favourites; selected.value = HomeSection.LiveTv
                }
                is SourceEvent -> when (ask.source.action) {
                    // A channel the phone asked for by name (PhoneApi's "channel" ask): a favourite, else Live TV's search (ChannelLoader2).
                    "channel" -> if (HomeSection.LiveTv in sections && iptv.isComplete) scope.launch {
                        val found = mutableStateOf<ChannelSelection?>(null)
                        ChannelLoader2(prefs.getIptvFavourites(), ask.source, repository, { emptySet() }, found, mutableStateOf(null), mutableStateOf(null)).load()
                        found.value?.let { playingChannel.value = it.channels[it.index] }
                    }
                    // The Live TV tab's Live, Movies or Series page (PhoneApi's "page" ask: "live", "movies" or "series").
                    "page" -> if (HomeSection.LiveTv in sections && iptv.isComplete) {
                        liveTvPage.value = LiveTvPage.entries.first { it.name.lowercase() == ask.source.value }; selected.value = HomeSection.LiveTv
                    }
                    // A TV input the phone chose from its list (PhoneApi's "input" ask), unless hidden, opens its passthrough channel.
                    "input" -> if (HomeSection.Inputs in sections) {
                        TvInputScreens.listTvInputs(context).firstOrNull { it.id == ask.source.value && it.id !in prefs.getInputHidden() }?.let { context.startActivity(it.intent) }
                    }
                }
                else -> return@LaunchedEffect
            }
            asks.value = null
        }
        // While a film or a channel plays the launcher is busy (onBusy, MainActivityHandler 10): no photo frame, no auto sign-out;
        // the home taken away while one plays (a sign-out, a profile switch) ends it too. One starting stops the radio, as the
        // sleep timer does (the radio's shared player went on sounding under it).
        val busy = playingFilm.value != null || playingChannel.value != null
        DisposableEffect(busy) { onBusy(busy); if (busy) RadioPlayer.stop(); onDispose { if (busy) onBusy(false) } }
        // A film, episode or channel a kid plays goes into today's activity log, whose titles the weekly report lists.
        LaunchedEffect(playingFilm.value, playingChannel.value) {
            if (profile?.admin == false) (playingFilm.value?.title ?: playingChannel.value?.name)?.let { ControlyHub.screenTime.logActivity(prefs, profile.id, AdbActionHandler(it, 0)) }
        }
        // Plex's list, open show or season and the one played, kept while a film plays over the home.
        val plexList = remember { mutableStateOf("deck") }
        val plexOpen = remember { mutableStateOf(emptyList<PlexItem>()) }
        val plexLeft = remember { mutableStateOf<PlexItem?>(null) }
        // A film or episode chosen anywhere (Live TV, Plex, a voice command) plays in the film player until Back.
        playingFilm.value?.let { return PlayerScreen(it) { playingFilm.value = null } }
        // "Rotate pictures as Home background": the profile's pictures in turn (ImageLoadJob), dimmed.
        val background = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(settings.backgroundRotates, backgrounds, settings.rotateSeconds, settings.photoMemories) {
            ImageLoadJob(settings.backgroundRotates, backgrounds, background, settings.photoMemories, settings.rotateSeconds.coerceAtLeast(1), 0.35f).run()
        }
        val backdrop = (background.value as ThisDayPair?)?.let { Modifier.paint(BitmapPainter(it.dim), contentScale = ContentScale.Crop) } ?: Modifier
        Column(Modifier.fillMaxSize().then(backdrop).padding(24.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (section in sections) {
                    TextButton(onClick = { openTab(section) }) {
                        Text(if (section == selected.value) "[${section.label}]" else section.label)
                    }
                }
                // The microphone, when "Talk to the launcher" is on: the voice search sheet.
                if (VoiceSearch.isTalkEnabled(prefs)) {
                    TextButton(onClick = { voiceOpen.value = true }) { Text("\uD83C\uDFA4") }
                }
                if (profileTitle != null) {
                    TextButton(onClick = { if (profile != null) profileMenu.value = true else onSignOut() }) { Text(profileTitle) }
                }
            }
            // The weather for the chosen place (PeriodicRefreshCoroutine, again on a new place).
            val weather = remember { mutableStateOf<Weather?>(null) }
            LaunchedEffect(settings.weatherPlace, settings.weatherLatitude, settings.weatherLongitude,
                block = PeriodicRefreshCoroutine(settings, weather) as suspend CoroutineScope.() -> Unit)
            val place = viewing.value
            // The home rows' saved layout (Preferences.getHomeRows), the layout editor while it is
            // open, and the notice line of the last home button or game started from the rows.
            val homeRows = remember { mutableStateOf(prefs.getHomeRows()) }
            val customising = remember { mutableStateOf(false) }
            val notice = remember { mutableStateOf<String?>(null) }
            when (selected.value) {
                HomeSection.Home, HomeSection.Apps -> {
                    val now = weather.value
                    // Home's top (the weather, today's events, the ticker, Plex, and the notices with the "\u270E Customise Home" chip,
                    // SetupItemLambda kind 12) is the home rows' first item, so it scrolls with them (above them, the rows had only
                    // the height it left: on a TV's screen none, and the remote's Down hung on a row drawn at nothing).
                    val header = @Composable {
                        if (selected.value == HomeSection.Home && now != null) {
                            Text("${now.icon} ${now.temperature}\u00b0 ${now.place}: ${now.description}, feels like ${now.feelsLike}\u00b0, " +
                                "high ${now.high}\u00b0, low ${now.low}\u00b0, rain ${"%.1f".format(now.precipitation)} mm, wind ${now.windMph} mph")
                            Text(now.days.joinToString("   ") { "${it.label} ${it.emoji} ${it.highC}\u00b0/${it.lowC}\u00b0" })
                        }
                        // Today's events from the profile's calendars (StatusRefresher's day plan).
                        if (selected.value == HomeSection.Home && dayPlan != null) {
                            for (event in dayPlan.today) Text(event.title)
                            dayPlan.fallback?.let { Text(it) }
                        }
                        // The profile's chores: OK ticks one off, or back, with its star (onToggleChore).
                        if (selected.value == HomeSection.Home) for (chore in profileWidgets as List<Chore>) {
                            TextButton(onClick = { onToggleChore(chore) }) { Text((if (chore.isDoneToday) "\u2705 " else "\u2B1C ") + chore.text) }
                        }
                        // The news ticker, never for a profile that isn't an admin.
                        if (selected.value == HomeSection.Home && settings.newsTicker && (profile == null || profile.admin)) {
                            HeadlineSection(settings.newsCountry, settings.newsFeed, Modifier.fillMaxWidth().padding(top = 8.dp))
                        }
                        // Plex, once a server is saved (PlexRails): a film or episode chosen there goes to playingFilm.
                        if (selected.value == HomeSection.Home) PlexRails(prefs, playingFilm, plexList, plexOpen, plexLeft)
                        SetupItemLambda({ customising.value = true }, updateVersion, notice.value, 12).invoke(Unit, currentComposer, 0)
                    }
                    val shown = if (selected.value == HomeSection.Apps) apps
                    else apps.filter { (it as AppEntry).packageName in (favouriteApps ?: favourites) }.ifEmpty { apps }
                    // Home: that top, then the home rows in the saved layout, or the layout editor.
                    if (selected.value == HomeSection.Home) {
                        val play = StateUpdater(playingFilm as MutableState<Any?>, 10)
                        // A scene's section opens as from the bar: only one the bar shows, and Settings through the PIN (it was set past both).
                        val openSection = { it: Any? -> (it as HomeSection).takeIf { it in sections }?.let(openTab) }
                        if (customising.value) { header(); CustomiseHome(
                            homeRows.value, { prefs.setHomeRows(it); homeRows.value = prefs.getHomeRows() },
                            { prefs.clearHomeRows(); homeRows.value = prefs.getHomeRows() },
                        ) { customising.value = false } }
                        else TvLazyColumn(Modifier.fillMaxSize().padding(top = 16.dp), content = { item { Column { header() } }; HomeRowsContent(
                            homeRows.value, { greeting(java.time.LocalTime.now().hour) }, profile?.name ?: "", "",
                            DeviceJson.devicesState.value, shortcuts.filterIsInstance<IptvFavourite>().filter { it.kind == MediaKind.Live },
                            ChannelListState.getChannels(), ItemsHolder.getItems(), LinkListCodec.listStore.value, shown.filterIsInstance<AppEntry>().map { it.copy(label = (appLabels[it.packageName] as String?) ?: it.label) },
                            { item, _ -> play(item) }, { prefs.removeContinueItem(it.key) }, openSection as (String) -> Unit, repository,
                            { _, channel -> playingChannel.value = IptvChannel(channel.id, 0, channel.name, channel.logo) },
                            { later ->
                                when (later.kind) {
                                    MediaKind.Live -> playingChannel.value = IptvChannel(later.id, 0, later.name, later.logo)
                                    MediaKind.Movies -> playingFilm.value = VodItem(later.name, repository.remote.movieStreamUrl(IptvItem(later.id, later.name, later.extension)), "movie:" + later.id, poster = later.logo)
                                    // A series opens from the Live TV tab's favourites and search.
                                    MediaKind.Series -> selected.value = HomeSection.LiveTv
                                }
                            },
                            { game -> launchGame(scope, prefs, game.toSearchResult(), context, notice) },
                            { button -> scope.launch { notice.value = withContext(Dispatchers.IO) { performHttpRequest(button) }.second } },
                            open, { optionsFor.value = it }, { _ -> }, settings, dayPlan ?: DayPlan(), emptyList(),
                            { customising.value = true }, { customising.value = true },
                        )(this) })
                    } else LazyVerticalGrid(GridCells.Adaptive(160.dp), Modifier.fillMaxSize().padding(top = 16.dp)) {
                        items(shown, key = { (it as AppEntry).packageName }) { item ->
                            val entry = item as AppEntry
                            val hold = { optionsFor.value = entry; held.value = entry.packageName to shown.indexOf(entry) }
                            // Once uninstalled, the tile in its place takes the focus (it fell to the bar's Home, so the next OK left the Apps tab).
                            val takes = held.value?.let { (pkg, at) -> shown.none { (it as AppEntry).packageName == pkg } && shown.indexOf(entry) == minOf(at, shown.lastIndex) } == true
                            Column(
                                Modifier.padding(8.dp).then(if (takes) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier).onLongPress(hold).combinedClickable(
                                    onClick = { open(entry) },
                                    onLongClick = hold,
                                ),
                            ) {
                                // The banner with the lock badge of a locked app (UiLambda 5).
                                CompositionLocalProvider(Locals.lockedIds provides locks.toSet()) { Box(Modifier.size(160.dp, 90.dp)) { (UiLambda(entry, 5) as (Any?, Composer, Int) -> Unit)(this, currentComposer, 0) } }
                                Text((appLabels[entry.packageName] as String?) ?: entry.label)
                            }
                            if (takes) LaunchedEffect(Unit) { held.value = null }
                        }
                    }
                }
                HomeSection.LiveTv -> LiveTvSection(iptv, onSetIptv, settings, onToggleChannel, playingChannel, repository, playingFilm, liveTvPage, liveTvSeries)
                HomeSection.Cameras -> cameraScreen(prefs) { selected.value = HomeSection.Home }
                HomeSection.Radio -> StationBrowser.stationListScreen(settings, true, currentComposer, 0)
                HomeSection.Web -> WebSection(widgets as List<WebSite>, webPage, onSetWebSites)
                HomeSection.Learn -> showGameScreen(profile?.id ?: "")
                HomeSection.Inputs -> InputsSection(prefs)
                HomeSection.Stories -> StoriesTab(prefs, reading)
                HomeSection.Ask -> AskSection(settings, selectedCategory, onSetAiKey)
                HomeSection.Games -> GamesTab(settings, onSaveSettings, prefs)
                HomeSection.Settings -> SettingsTab(settings, onSaveSettings, profiles, photos.size, refreshPhotos, revertLauncher, selectedCategory, onSetAiKey, onSetProfiles, repository)
                HomeSection.Files -> if (place != null) {
                    // A video or song playing keeps the launcher busy, as a film does: the photo frame came over it and signed the profile out.
                    if (place.kind != PlaceKind.Image) DisposableEffect(place) { onBusy(true); onDispose { onBusy(false) } }
                    MediaViewer(place) { viewing.value = null }
                } else {
                    StorageBrowserScreen(
                        categories as List<NetShare>, onSetShares, unrestricted, settings.filesGrid, prefs, browsed,
                    ) { viewing.value = it }
                }
            }
        }
        val pending = deferred.value
        if (unlockVisible.value && pending != null) {
            AlertDialog(
                onDismissRequest = { unlockVisible.value = false; unlockPending.value = false },
                title = { Text(pending.first) },
                text = { TextField(unlockInput.value, { unlockInput.value = it }, label = { Text("PIN") }, singleLine = true) },
                confirmButton = {
                    TextButton(onClick = {
                        if (verifyPin(unlockInput.value)) {
                            unlockVisible.value = false
                            unlockPending.value = false
                            pending.second()
                        } else {
                            unlockInput.value = ""
                        }
                    }) { Text("OK") }
                },
            )
        }
        val entry = optionsFor.value
        if (entry != null) {
            val alias = remember(entry) { mutableStateOf((appLabels[entry.packageName] as String?) ?: "") }
            val close = { optionsFor.value = null }
            AlertDialog(
                onDismissRequest = close,
                title = { Text((appLabels[entry.packageName] as String?) ?: entry.label) },
                text = {
                    Column {
                        TextField(alias.value, { alias.value = it }, label = { Text("Name") })
                        TextButton(onClick = { onAlias(entry.packageName, alias.value); close() }) { Text("Rename") }
                        TextButton(onClick = { onToggleFavourite(entry); close() }) {
                            Text(if (entry.packageName in favourites) "Remove from favourites" else "Add to favourites")
                        }
                        TextButton(onClick = { onToggleLock(entry); close() }) { Text("Lock with PIN") }
                        TextButton(onClick = { onAppInfo(entry); close() }) { Text("App info") }
                        TextButton(onClick = { onUninstall(entry); close() }) { Text("Uninstall") }
                    }
                },
                confirmButton = { TextButton(onClick = close) { Text("Close") } },
            )
        }
    }

    /**
     * The Web tab: the saved sites' tiles (WebsiteScreens.showSiteCard) and the "Add website" card, whose form and a
     * held tile's menu (Edit, Remove) save the list through [onSetWebSites] (MainActivityHandler 4); a site opens in a
     * WebView, where Back goes back a page and, on
     * the first page, back to the list (ActionLambda2 kind 16). FocusWebViewEffect and CleanupAction
     * kind 3 (focus, destroy) stay off the build, so the effect does their two calls here.
     */
    @Composable
    fun WebSection(sites: List<WebSite>, open: MutableState<WebSite?> = remember { mutableStateOf(null) }, onSetWebSites: (Any?) -> Unit = {}) {
        // The site opened last takes the focus again when the list comes back after Back (it went to the bar's Home).
        val last = remember { mutableStateOf<WebSite?>(null) }
        // The "Add website" card's flag (SettingsListItems' last card), the site whose menu OK held opened (ShareSourceContent 1)
        // with its Remove's first press, and the site its Edit hands to the form; after a Remove the card takes the focus.
        val adding = remember { mutableStateOf<Any?>(false) }
        val held = remember { mutableStateOf<Any?>(null) }
        val armed = remember(held.value) { mutableStateOf<Any?>(false) }
        val editing = remember { mutableStateOf<Any?>(null) }
        val removed = remember { mutableStateOf(false) }
        val site = open.value
        if (site == null) {
            Column(Modifier.padding(top = 16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                for (each in sites) {
                    val hold = StateUpdater3(each, held, 1)
                    Column((if (each == last.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier).onLongPress(hold)) {
                        WebsiteScreens.showSiteCard(each.title, each.title.take(1).uppercase(), null, { open.value = each }, hold, each.url)
                    }
                }
                Column(if (removed.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier) { SettingsListItems(adding, -1)(null, currentComposer, 0) }
                if (removed.value) LaunchedEffect(Unit) { removed.value = false }
            }
            (held.value as WebSite?)?.let { Dialog({ held.value = null }) { ShareSourceContent(it, held, editing, armed, { list -> onSetWebSites(list); removed.value = true }, sites)() } }
            // The title/address form (ShareSourceContent's last mode) for a new site or the one edited; its first box takes the focus.
            val edited = editing.value as WebSite?
            if (adding.value == true || edited != null) {
                val title = remember { mutableStateOf<Any?>(edited?.title ?: "") }
                val address = remember { mutableStateOf<Any?>(edited?.url ?: "") }
                val error = remember { mutableStateOf<Any?>(null) }
                val close = { adding.value = false; editing.value = null }
                Dialog(close) {
                    Column(with(GuideParser2) { Modifier.withFocusGroup() }) {
                        ShareSourceContent(if (edited == null) "Add website" else "Edit website", { name: String, url: String ->
                            onSetWebSites(if (edited == null) sites + WebSite(java.util.UUID.randomUUID().toString(), name, url) else sites.map { if (it.id == edited.id) WebSite(it.id, name, url) else it })
                        }, close, title, address, error, 4)()
                    }
                }
            }
            return
        }
        SideEffect { last.value = site }
        val context = LocalContext.current
        val webView = remember(site) { WebView(context).apply { webViewClient = WebViewClient(); loadUrl(site.url) } }
        DisposableEffect(webView) {
            webView.requestFocus()
            onDispose { webView.destroy() }
        }
        // The phone's pointer (PhoneApi's pointer) acts on the open page while it shows; its "close" closes it.
        val pointer = remember(site) { mutableStateOf<Offset?>(null) }
        val pointed = remember(site) { mutableStateOf(0L) }
        DisposableEffect(webView) { WebViewInputHandler({ open.value = null }, webView, pointer, pointed, 1)(this) as DisposableEffectResult }
        BackHandler(onBack = ActionLambda2(16, webView, { open.value = null }))
        AndroidView({ webView }, Modifier.fillMaxSize())
    }

    /**
     * The Live TV tab. Without a complete IPTV login it shows the login (GuideParser2's
     * xtreamLoginScreen, saved through [onSetIptv], until its Done); with one, GuideScreen over ContentRepository
     * (the categories the web page leaves visible, their channels with now and next; a long press
     * makes a favourite through [onToggleChannel]), the films or series by category (CataloguePage), the search of films,
     * series and channels (renderSearchScreen), or Free TV's channels (showBrowser). A channel plays in ChannelPlayer,
     * a film or episode in PlayerScreen, until Back.
     */
    @Composable
    fun LiveTvSection(
        iptv: IptvConfig, onSetIptv: (Any?) -> Unit, settings: LauncherSettings, onToggleChannel: (Any?) -> Unit,
        playing: MutableState<IptvChannel?> = remember(iptv) { mutableStateOf(null) },
        repository: ContentRepository = rememberContentRepository(iptv),
        films: MutableState<VodItem?> = remember(iptv) { mutableStateOf(null) },
        // The page shown (Live, the guide, at first); a search handed over opens Search. The home keeps it
        // (HomeContent's liveTvPage), so Back from a player lands on the page it was chosen from.
        page: MutableState<LiveTvPage> = remember { mutableStateOf(if (LiveTvSearch.query != null) LiveTvPage.Search else LiveTvPage.Live) },
        // The favourite series open on the Favourites page (the home keeps it, so the phone can open one there).
        series: MutableState<IptvFavourite?> = remember { mutableStateOf(null) },
    ) {
        // A login typed here stays, with its test's answer, until its Done (the saved login made it go at once).
        val login = remember { mutableStateOf(!iptv.isComplete) }
        // After its Done the shown page's button asks for the focus (Done went, and with no categories it fell to the bar's Home).
        val typed = remember { !iptv.isComplete }
        // After Back from a channel played from the favourites or the search their button asks for it too (nothing had it, so it fell to the bar's Home),
        // and as the tab comes back on them after Back from a film played there (the film player takes the home's place).
        val back = remember { mutableStateOf(page.value != LiveTvPage.Live) }
        if (!iptv.isComplete || login.value) {
            GuideParser2.xtreamLoginScreen(iptv, { onSetIptv(it) }, { login.value = false })
            return
        }
        val context = LocalContext.current
        // Settings > INTERNET's refresh schedule: how long the catalogue and the guide are kept ("Never": until "Refresh now").
        repository.cacheTtl = if (settings.iptvCatalogRefreshHours > 0) settings.iptvCatalogRefreshHours * 3_600_000L else Long.MAX_VALUE
        repository.epgTtl = if (settings.iptvGuideRefreshHours > 0) settings.iptvGuideRefreshHours * 3_600_000L else Long.MAX_VALUE
        // A film or episode the search, the favourites or a voice command chose plays in the film player until Back.
        films.value?.let { return PlayerScreen(it) { films.value = null } }
        val film: (String) -> Unit = { films.value = repository.vodItemFor(it) }
        // A channel, until Back: the live player, zapping through the channels with the remote.
        val channel = playing.value
        if (channel != null) {
            ChannelPlayer(channel, repository) { playing.value = null; back.value = page.value != LiveTvPage.Live }
            return
        }
        LaunchedEffect(LiveTvSearch.requests.intValue) { if (LiveTvSearch.query != null) page.value = LiveTvPage.Search }
        val favouritesPage = remember { FocusRequester() }
        Column {
            Row {
                for (each in listOf(LiveTvPage.Live, LiveTvPage.Favourites, LiveTvPage.Search, LiveTvPage.Movies, LiveTvPage.Series, LiveTvPage.FreeTv)) {
                    TextButton(onClick = { page.value = each }, (if ((typed || back.value) && each == page.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier)
                        .then(if (each == LiveTvPage.Favourites) Modifier.focusRequester(favouritesPage) else Modifier)) { Text(if (each == page.value) "[${each.label}]" else each.label) }
                }
            }
            if (page.value == LiveTvPage.Search) {
                val prefs = remember { Preferences(context) }
                // Each search handed over (LiveTvSearch.requests) starts the screen anew, so it takes its words.
                key(LiveTvSearch.requests.intValue) { renderSearchScreen(repository, null, prefs.getIptvFavourites(), { onToggleChannel(it) },
                    { playing.value = IptvChannel(it.id, 0, it.name, it.poster) }, film, true, null) }
            } else if (page.value == LiveTvPage.Favourites) {
                // The favourites; a held OK gives a favourite's options (showOptionsDialog), Remove among them.
                val prefs = remember { Preferences(context) }
                val options = remember { mutableStateOf<IptvFavourite?>(null) }
                favouritesList(prefs.getIptvFavourites(), repository, { playing.value = it },
                    { films.value = VodItem(it.name, repository.remote.movieStreamUrl(IptvItem(it.id, it.name, it.extension)), "movie:" + it.id, poster = it.logo) }, { films.value = repository.vodItemFor(it, series.value?.name.orEmpty()) }, { options.value = it }, series)
                options.value?.let { shown ->
                    // The last tile of its kind may go with its slot when removed: the Favourites button takes the focus first.
                    // A channel is recorded and a film downloaded from here (f_2 25); a series has no such option.
                    showOptionsDialog(shown, true, { if (shown == prefs.getIptvFavourites().last { it.kind == shown.kind }) favouritesPage.requestFocus(); onToggleChannel(shown) },
                        { options.value = null }, mapOf(MediaKind.Live to "Record", MediaKind.Movies to "Download")[shown.kind],
                        app.dispatch.f_2(repository, shown, context, 25) as () -> Unit, false, null)
                }
            } else if (page.value == LiveTvPage.Movies || page.value == LiveTvPage.Series) {
                val kind = if (page.value == LiveTvPage.Movies) MediaKind.Movies else MediaKind.Series
                key(kind) { CataloguePage(kind, repository, settings, Preferences(context).getIptvFavourites(), { onToggleChannel(it) }, film) }
            } else if (page.value == LiveTvPage.FreeTv) {
                showBrowser(repository) { playing.value = IptvChannel(it.cacheKey(), 0, it.name, it.logo, it.url) }
            } else {
                GuideScreen(repository, settings.hiddenLive.toSet(), settings.livePreview, { playing.value = it },
                    { onToggleChannel(IptvFavourite(MediaKind.Live, it.id, it.name, it.logo, "ts")) }, true)
            }
        }
    }

    /**
     * Live TV's Movies or Series page ([kind]): the account's categories of that kind as chips (showChannelRow, less those
     * hidden on the web page) and the chosen one's films or series (filterByCategory) as MovieListContent's cards. OK opens
     * a film's MovieDetail or a series' SeriesDetail as the search does; Back comes to the grid again, the card opened focused.
     */
    @Composable
    fun CataloguePage(kind: MediaKind, repository: ContentRepository, settings: LauncherSettings, favourites: List<IptvFavourite>,
                      onToggleFavourite: (IptvFavourite) -> Unit, onPlayVod: (String) -> Unit) {
        val context = LocalContext.current
        LaunchedEffect(Unit) { repository.refreshCategories(kind) }
        val categories = repository.categories[kind.name]?.filterTo(ArrayList()) { it.id !in settings.getHiddenSet(kind) }
        val chosen = remember { mutableStateOf<IptvCategory?>(null) }
        val category = chosen.value ?: categories?.firstOrNull()
        val hits = remember { mutableStateOf<List<IptvHit>?>(null) }
        LaunchedEffect(category?.id) {
            hits.value = null
            val rows = if (category != null) repository.filterByCategory(kind, { setOf(category.id) }, Int.MAX_VALUE) else return@LaunchedEffect
            // A kid's age limit, as VodListLoader and the search hold it: the ratings fetched, those above it or unknown left out.
            if (ActiveProfile.current() < 99) RatingFilter.fetchMissingRatings(context, rows.mapTo(ArrayList()) { it.id to it.name }, kind == MediaKind.Series)
            hits.value = rows.filter { RatingFilter.isAllowed(it.name, kind == MediaKind.Series) }
        }
        // The card opened last (its id), and the film or series open in place of the grid (MovieListContent's OpenItemAction sets them).
        val opened = remember { mutableStateOf<Any?>(null) }
        val gridState = rememberLazyGridState()
        val movie = remember { mutableStateOf<Any?>(null) }
        val series = remember { mutableStateOf<Any?>(null) }
        BackHandler(movie.value != null || series.value != null) { movie.value = null; series.value = null }
        (series.value as IptvItem?)?.let { shown ->
            LaunchedEffect(shown.id) { repository.loadSeriesEpisodes(shown.id) }
            return Column { ScreenTitle(shown.name); SeriesDetail(shown, repository, onPlayVod) }
        }
        (movie.value as IptvItem?)?.let { shown ->
            return filmPage(shown.copy(extension = hits.value?.firstOrNull { it.id == shown.id }?.extension ?: shown.extension), repository, favourites, onToggleFavourite, onPlayVod)
        }
        if (categories == null) return InfoText(repository.lastError ?: "Loading...")
        Column {
            showChannelRow(categories, category) { chosen.value = it }
            val cards = hits.value?.map { CatalogItem(it.id, it.name, it.image, "") } ?: return@Column InfoText(repository.lastError ?: "Loading...")
            val grid = remember { FocusRequester() }
            LazyVerticalGrid(GridCells.Adaptive(196.dp), Modifier.focusRequester(grid), gridState, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(cards.size) { index ->
                    Box(if (cards[index].id == opened.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier) {
                        MovieListContent(cards, kind, repository, emptyList<Any>(), opened, movie, series, {}, grid)(this@items, index, currentComposer, 0)
                    }
                }
            }
        }
    }

    /**
     * The Inputs tab (TvInputScreens.TvInputList): a name or a hidden mark is saved at once; Hide
     * turns the input's mark over. An input opens its passthrough channel.
     */
    @Composable
    fun InputsSection(prefs: Preferences) {
        val context = LocalContext.current
        val names = remember { mutableStateOf(prefs.getInputNames()) }
        val hidden = remember { mutableStateOf<List<String>>(prefs.getInputHidden()) }
        TvInputScreens.TvInputList(
            names.value, { input, name -> prefs.setInputName(input.id, name); names.value = prefs.getInputNames() },
            hidden.value, { input, list ->
                prefs.setInputHidden(ArrayList(if (input.id in list) list - input.id else list + input.id))
                hidden.value = prefs.getInputHidden()
            },
            { context.startActivity(it.intent) },
        )
    }

    /**
     * The Settings tab: the pages (GuideParser2.itemList) beside the rows of the chosen one
     * (SpeedTestScreenContent); [aiKey] is the saved AI key (MainActivity's lastProfileId). A row
     * that opens a dialog sets its flag; the AI key, phone port, pairing and profile editor dialogs show
     * here. "Refresh now" clears what it names from [repository], the home's catalogue.
     */
    @Composable
    fun SettingsTab(
        settings: LauncherSettings, onSaveSettings: (Any?) -> Unit, profiles: List<*>, pictures: Int,
        refreshPhotos: () -> Unit, revertLauncher: () -> Unit, aiKey: String, onSetAiKey: (Any?) -> Unit,
        onSetProfiles: (Any?) -> Unit = {},
        repository: ContentRepository = rememberContentRepository(IptvConfig("", "", "")),
    ) {
        val context = LocalContext.current
        val page = remember { mutableStateOf(SetupSection.HOME) }
        // The dialog flags start shut; 8 is the sign-in e-mail's error, 13 the profile being edited,
        // 17 the game controllers' names, 21 the Plex settings.
        val flags = remember { List(22) { mutableStateOf<Any?>(if (it == 8 || it == 13) null else false) } }
        val controllers = remember { flags[17].apply { value = RetroArchLauncher.getGamepadNames() } }
        val scope = rememberCoroutineScope()
        val focus = remember { FocusRequester() }
        // The "Home buttons" and "Internet access (free hostname)" cards open their screens in place of the pages.
        val buttons = remember { mutableStateOf(false) }
        val hostname = remember { mutableStateOf(false) }
        // The card whose screen was opened last (0 weather, 1 home buttons, 2 hostname): it asks for the focus when Back brings the pages again.
        val last = remember { mutableStateOf<Any?>(null) }
        // Back closes the screen shown in place of the pages, as its Done or Cancel does (nothing took it: it left the launcher's activity).
        BackHandler(buttons.value || hostname.value || flags[0].value == true) { buttons.value = false; hostname.value = false; flags[0].value = false }
        if (buttons.value) return requestListScreen { buttons.value = false }
        if (hostname.value) return editRequestScreen { hostname.value = false }
        // "Weather location" (its flag) opens the place search; a chosen place is saved.
        if (flags[0].value == true) return GuideParser2.weatherScreen(settings.weatherPlace, {
            onSaveSettings(settings.copy(weatherPlace = it.name, weatherLatitude = it.latitude, weatherLongitude = it.longitude))
            flags[0].value = false
        }) { flags[0].value = false }
        Row(Modifier.fillMaxSize().padding(top = 16.dp)) {
            GuideParser2.itemList(page.value, ArrayList(SetupSection.entries), false, focus) { page.value = SetupSection.entries[it] }
            val chosen = page.value
            TvLazyColumn(Modifier.fillMaxSize().padding(start = 24.dp)) {
                SpeedTestScreenContent(
                    chosen, settings, profiles, true, onSaveSettings, { last.value = 0; flags[0].value = true }, flags[1], { last.value = 1; buttons.value = true },
                    pictures, flags[2], context, refreshPhotos, scope, flags[3], flags[4], flags[5], { last.value = 2; hostname.value = true },
                    flags[6], flags[7], flags[8], settings.signInAlerts,
                    { onSaveSettings(settings.copy(signInAlerts = !settings.signInAlerts)) }, flags[9], { repository.clear(it as String) }, flags[10],
                    aiKey.isNotEmpty(), onSetAiKey, flags[11],
                    flags[12], flags[13], flags[14], flags[15], {}, flags[16],
                    { context.startActivity(android.content.Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) },
                    settings.twoFactor, { onSaveSettings(settings.copy(twoFactor = !settings.twoFactor)) }, revertLauncher,
                    controllers, flags[18], flags[19], flags[20], flags[21], last,
                )(this)
            }
        }
        if (flags[11].value == true) {
            val keyState = remember { mutableStateOf("") }
            Dialog({ flags[11].value = false }) {
                SettingsContent(0, ChatProvider.fromId(settings.aiProvider), aiKey.isNotEmpty(), onSetAiKey, { flags[11].value = false }, keyState)
            }
        }
        if (flags[4].value == true) GuideParser2.phonePortSettings { flags[4].value = false }
        // "⚙ Plex settings" (its flag): the server, the plex.tv sign-in, Save and test (PlexSettingsDialog).
        if (flags[21].value == true) PlexSettingsDialog(remember { Preferences(context) }) { flags[21].value = false }
        // "News feed address" (its flag): the own feed's link, saved as NewsFeeds.normalizeLink makes it ("" when it can't be one).
        if (flags[1].value == true) SectionCard("News feed address", { flags[1].value = false }) {
            val link = remember { mutableStateOf(settings.newsFeed) }
            Column {
                GuideParser2.hintTextField(link.value, { link.value = it }, "The feed's address, e.g. news.example.org/rss.xml")
                GuideParser2.optionCard("Save", null) { onSaveSettings(settings.copy(newsFeed = NewsFeeds.normalizeLink(link.value))); flags[1].value = false }
            }
        }
        // "Web page port" (its flag): the port editor (GuideParser2.numberField); the port is saved with the settings.
        if (flags[5].value == true) GuideParser2.numberField(settings.webPort, { onSaveSettings(settings.copy(webPort = it)) }) { flags[5].value = false }
        // "Story voice" (its flag): the TV's installed English voices (TtsInitCoroutine); the chosen one is saved.
        if (flags[10].value == true) SectionCard("Story voice", { flags[10].value = false }) {
            val voices = remember { mutableStateOf<List<VoiceOption>>(emptyList()) }
            LaunchedEffect(Unit) { voices.value = TtsInitCoroutine(context)(this) as List<VoiceOption> }
            val choose = SettingsUpdateLambda(onSaveSettings, settings, 6)
            GuideParser2.optionCard("Default", null) { choose(""); flags[10].value = false }
            for (voice in voices.value) GuideParser2.optionCard(voice.label, null) { choose(voice.name); flags[10].value = false }
        }
        // "Send a problem report" (its flag): exactly what is sent, the note and the crash logs' summaries, then Send (SendFeedbackAction).
        if (flags[18].value == true) SectionCard("Send a problem report", { flags[18].value = false }) {
            val (note, result, sending) = remember { listOf<Any?>("", null, false).map { mutableStateOf(it) } }
            val crashes = remember { CertCache.loadCrashes(context) }
            Column {
                GuideParser2.hintTextField(note.value as String, { note.value = it }, "What went wrong?")
                for (crash in crashes) Text(crash.summary)
                // Kind 1 takes the busy flag first and the note last.
                GuideParser2.optionCard(if (sending.value == true) "Sending..." else "Send", null, onClick = SendFeedbackAction(context, sending, result, note, 1))
                (result.value as String?)?.let { Text(it) }
            }
        }
        // "Weekly report for parents" (its flag): on or off every Sunday evening (SettingsShortcutActions 9), and this
        // week's report made now (sendWeeklyReport), with what it holds.
        if (flags[14].value == true) SectionCard("Weekly report for parents", { flags[14].value = false }) {
            val prefs = remember { Preferences(context) }
            val (bump, result) = remember { listOf<Any?>(0, null).map { mutableStateOf(it) } }
            // Reading the bump recomposes the row when the toggle has saved.
            bump.value
            Column {
                GuideParser2.optionCard("Every Sunday evening", if (prefs.getStringOrEmpty("weekly_on") == "1") "On" else "Off",
                    onClick = SettingsShortcutActions(context, bump, 9))
                GuideParser2.optionCard("Make this week's report now", null) { scope.launch(Dispatchers.IO) { result.value = sendWeeklyReport(prefs) } }
                (result.value as String?)?.let { Text(it) }
                Text(buildReportText(prefs))
            }
        }
        // "Read the full licence texts" (its flag): the licences bundled with the launcher.
        if (flags[20].value == true) SectionCard("Licences", { flags[20].value = false }) {
            Text(remember { AppInfo.readLicences() }, Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState()))
        }
        // Settings > Setup guide runs the first-run wizard again.
        if (flags[16].value == true) PinScreen(settings, { onSaveSettings(it) }, { flags[16].value = false })
        // A profile added or chosen on the profiles page opens its editor; a saved one reaches the launcher.
        val editing = flags[13].value as? Profile
        if (editing != null) {
            val prefs = remember { Preferences(context) }
            // Saving, cancelling and dismissing all end the editor; it is closed once.
            Components.profileEditor(editing, prefs) { if (flags[13].value != null) { flags[13].value = null; onSetProfiles(prefs.getProfiles()) } }
        }
        // "Pair a phone": a new code, and the web page's address as a QR code.
        if (flags[3].value == true) {
            val pairing = produceState<PairingInfo?>(null) { collectPairingState(StateCell(Preferences(context))) }.value
            if (pairing != null) Dialog({ flags[3].value = false }) {
                PairingScreen(pairing.qrCode, pairing.port, pairing.code, pairing.address, { flags[3].value = false })
            }
        }
    }

    /**
     * The Stories tab: the saved stories (ScreenLambda3's list). OK on one opens it
     * (OpenStoryAction); a long press opens its menu (ScreenContent 8: keep it on the ⭐ shelf, delete
     * it). What shows a story's pages, the new-story form and the classic tales are in no file.
     */
    @Composable
    fun StoriesTab(prefs: Preferences, reading: MutableState<Story?> = remember { mutableStateOf(null) }) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val stories = remember { mutableStateOf<Any?>(loadStories(context)) }
        val dialog = remember { mutableStateOf<app.ui.Dialog?>(null) }
        val writing = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val menu = remember { mutableStateOf<Any?>(false) }
        val chosen = remember { mutableStateOf<Story?>(null) }
        val settings = prefs.getSettings()
        val provider = ChatProvider.fromId(settings.aiProvider)
        val ai = AiConfig(provider, settings.aiModel.ifEmpty { provider.defaultModel }, prefs.getAiApiKey())
        val open = OpenStoryAction(scope, ai, context, reading, dialog, writing, error) { stories.value = loadStories(context) }
        // An opened story is read in the reader until Back or Close.
        val shown = reading.value
        if (shown != null) {
            StoryReader(shown, settings) { reading.value = null }
            return
        }
        // "Tell me a new story": the form plans one with the AI; the written story opens as the others do.
        if (dialog.value == app.ui.Dialog.NewStory) {
            NewStoryForm(ai, { story: Story -> stories.value = loadStories(context); open(story) }) { dialog.value = null }
        }
        // "Classic tales": the books (ScreenContent3's ClassicTalesHeader); a book's tales come from Project Gutenberg
        // (LoadItemsTask2) and open in the reader.
        if (dialog.value == app.ui.Dialog.Classics) Dialog({ dialog.value = null }) {
            val book = remember { mutableStateOf<ClassicBook?>(null) }
            val (tales, failed) = remember { List(2) { mutableStateOf<Any?>(null) } }
            Column(Modifier.background(AppTheme.colors().panel, RoundedCornerShape(22.dp)).padding(22.dp)) {
                val picked = book.value
                if (picked == null) ScreenContent3({ book.value = it as ClassicBook }, 2) else {
                    LaunchedEffect(picked) { LoadItemsTask2(context, picked, tales, failed).run() }
                    GuideParser2.sectionHeader(picked.title)
                    (failed.value as String?)?.let { Text(it) }
                    if (tales.value == null && failed.value == null) Text("Getting the book...")
                    Column(Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState())) {
                        for (tale in tales.value as List<Story>? ?: emptyList()) GuideParser2.optionCard(tale.title, "${tale.pages.size} pages") { open(tale) }
                    }
                }
            }
        }
        // A part being written, and a part that failed (StoriesSection.open's message), over the list.
        if (writing.value) Text("Writing the story\u2026")
        error.value?.let { Text(it) }
        // Made anew when a story is deleted, so Tell me a new story asks for the focus the deleted card had (it fell to the bar's Home).
        key((stories.value as List<*>).map { (it as Story).id }) { TvLazyColumn(content = ScreenLambda3(stories.value as List<*>, true, { dialog.value = app.ui.Dialog.NewStory },
            { dialog.value = app.ui.Dialog.Classics }, open, { story: Story -> chosen.value = story; menu.value = true }) as TvLazyListScope.() -> Unit) }
        val story = chosen.value
        if (menu.value == true && story != null) Dialog({ menu.value = false }) { ScreenContent(8, story, context, menu, stories)() }
    }

    /**
     * The Ask AI tab: the conversation as chat bubbles (ItemListRenderer), the question box and
     * Send (ChatSendAction, Accounts.sendChatMessage). With no API key saved ([aiKey] is MainActivity's
     * lastProfileId), the key dialog (SettingsContent 0) stands in its place.
     */
    @Composable
    fun AskSection(settings: LauncherSettings, aiKey: String, onSetAiKey: (Any?) -> Unit) {
        val provider = ChatProvider.fromId(settings.aiProvider)
        // A key saved here hands the focus to the question box (Save key went, and the focus fell to the bar's Home).
        val keyed = remember { aiKey.isEmpty() }
        if (aiKey.isEmpty()) {
            SettingsContent(0, provider, false, onSetAiKey, {}, remember { mutableStateOf("") })
            return
        }
        val context = LocalContext.current
        val config = AiConfig(provider, settings.aiModel.ifEmpty { provider.defaultModel }, aiKey)
        // The conversation, the question box, "read aloud", the wait and the last failure.
        val states = remember { listOf<Any?>(emptyList<AiTurn>(), "", settings.aiSpeak, false, null).map { mutableStateOf(it) } }
        val (messages, input, speak, loading, error) = states
        speak.value = settings.aiSpeak
        val owner = remember(config) { AiTurnOwner(config) }
        val voice = remember { TextToSpeechManager(context) }
        DisposableEffect(voice) { onDispose { voice.shutdown() } }
        val send = ChatSendAction(
            input, LocalSoftwareKeyboardController.current!!, remember { ProfileModel(voice) }, rememberCoroutineScope(),
            messages, speak, loading, config, error,
        )
        val turns = messages as MutableState<List<AiTurn>>
        Column(Modifier.fillMaxSize().padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TvLazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(turns.value.size) { ItemListRenderer(turns, it, owner) }
            }
            (error.value as String?)?.let { Text(it) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The box asks again as a question is sent (Send, waiting, can't hold the focus: it fell to the bar's Home).
                TextField(input.value as String, { input.value = it }, Modifier.weight(1f).then(if (keyed || loading.value == true) key(loading.value) { with(GuideParser2) { Modifier.withFocusGroup() } } else Modifier), label = { Text("Ask ${provider.name}") })
                TextButton(onClick = send, enabled = loading.value != true) { Text(if (loading.value == true) "\u2026" else "Send") }
            }
        }
    }

    /**
     * The sleep timer (SleepTimer, set by a voice command or a timer choice): over its last minute
     * the volume fades, then [onTimeout] stops what plays here and the volume comes back
     * (VolumeRestore); each new end time starts it again.
     */
    @Composable
    fun SleepTimerEffect(onTimeout: () -> Unit) {
        val context = LocalContext.current
        // A phone's cast (ImageFiles.CastMediaScreen) is stopped as the phone's Stop does: it played on after the fade.
        LaunchedEffect(SleepTimer.getSleepTimerMillis()) { with(VolumeRestore(context) { onTimeout(); Accounts.playbackCallback?.invoke(StopCommand) }) { restore() } }
    }

    /** The home rows' first line for the hour of the day [hour] (0-23). */
    fun greeting(hour: Int): String = when (hour) {
        in 5..11 -> "Good morning"
        in 12..17 -> "Good afternoon"
        else -> "Good evening"
    }

    /**
     * The Home layout editor the "\u270E Customise Home" chip opens: the rows in order, each with Up,
     * Down and Remove (SetupItemLambda kind 13), Done and "Back to the standard layout" (kind 10),
     * then the kinds not on Home to add back at the end. Each change goes to [onSave] at once;
     * [onReset] forgets the saved layout; Done or Back leaves through [onDone].
     */
    @Composable
    fun CustomiseHome(rows: List<List<HomeRowKind>>, onSave: (List<List<HomeRowKind>>) -> Unit, onReset: () -> Unit, onDone: () -> Unit) {
        BackHandler(onBack = onDone)
        val labels = rows.map { row -> row.joinToString("   ") { "${it.label}  ${it.title}" } }
        val move = { from: Any?, to: Any? -> onSave(rows.toMutableList().apply { add(to as Int, removeAt(from as Int)) }) }
        val remove = { index: Any? -> onSave(rows.filterIndexed { i, _ -> i != index }) }
        val reset = { _: Any? -> onReset() }
        val missing = HomeRowKind.entries.filter { kind -> rows.none { kind in it } }
        LazyColumn(Modifier.fillMaxSize().padding(top = 16.dp)) {
            item(content = HomeItemContent.customiseHome)
            if (rows.isEmpty()) item(content = HomeItemContent.emptyHome)
            else item(content = SetupItemLambda(labels, move, remove, 13) as @Composable LazyItemScope.() -> Unit)
            item(content = SetupItemLambda(labels, onDone, reset, 10) as @Composable LazyItemScope.() -> Unit)
            if (missing.isNotEmpty()) item(content = HomeItemContent.addWidget)
            items(missing) { kind ->
                GuideParser2.optionCard("${kind.label}  ${kind.title}", kind.value, onClick = { onSave(rows + listOf(listOf(kind))) })
            }
        }
    }

    /** The IPTV catalogue of [iptv], kept in a store of its own account (another login's lists are kept apart). */
    @Composable
    fun rememberContentRepository(iptv: IptvConfig): ContentRepository {
        val context = LocalContext.current
        return remember(iptv) { ContentRepository(IptvClient(iptv), sPrefs(context.getSharedPreferences("iptv_" + iptv.accountId.hashCode(), 0))) }
    }
}
