/*
 * Builds the launcher's home screen in Compose: a full-size backdrop box with optional wallpaper,
 * clock and ticker, a column with the navigation bar and one section body picked by the current
 * section's ordinal, and then a series of dialogs and overlays. Each dialog or overlay is shown
 * while its own MutableState is non-null or true. All mutable UI state comes in from the caller as
 * MutableState objects, so the composables here, the callbacks handed down and the companion's
 * handleEvent all read and write the same instances. handleEvent turns assistant events into
 * writes to section, nowPlaying, channelOverlay and browserUrl, and most of its branches call
 * clearSelection first so the old media surface is closed before a new one opens. canUseLiveTv and
 * showMessage gate Live TV commands and post the text the user sees.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import app.actions.CapturedAction
import app.common.OverlayUpdate
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every value, flag and callback is a constructor parameter. A write to
 * one of the MutableState fields, such as section.value = HomeSection.LiveTv, is seen by the
 * caller that owns it and recomposes every scope that read it.
 */
class HomeScreen(
    val accountStatus: AccountStatus,
    val currentId: String?,
    val isBusy: Boolean,
    val settings: AppSettings,
    val onSettingsChange: (AppSettings) -> Unit,
    val member: Profile?,
    val onStatusChange: (Any?) -> Unit,
    val assistantAvailable: Boolean,
    val iptvConfig: IptvConfig,
    val isSectionEnabled: (HomeSection) -> Boolean,
    val channels: List<IptvFavourite>,
    val webLinks: List<WebLink>,
    val onLogout: () -> Unit,
    val activeSettings: AppSettings,
    val members: List<Profile>,
    val wallpaper: State<Wallpaper?>,
    val isFullscreen: MutableState<Boolean>,
    val section: MutableState<HomeSection>,
    val subscription: Subscription,
    val isWide: Boolean,
    val onRequest: (Any?) -> Unit,
    val homeRows: List<Any?>,
    val onItemClick: (Any?) -> Unit,
    val onItemLongClick: (Any?) -> Unit,
    val onItemFocus: (Any?) -> Unit,
    val title: String,
    val header: HeaderInfo,
    val shortcuts: List<Any?>,
    val onShortcutClick: (Any?) -> Unit,
    val avatars: List<Any?>,
    val iptv: IptvRepository,
    val favorites: List<Any?>,
    val onToggleChannel: (Any?) -> Unit,
    val categories: List<Any?>,
    val isLocked: Boolean,
    val onOpenLink: (Any?) -> Unit,
    val onServerChange: (Any?) -> Unit,
    val serverToken: String,
    val inputNames: Map<Any?, Any?>,
    val onInputRename: (Any?, Any?) -> Unit,
    val hiddenInputs: List<Any?>,
    val onInputAction: (Any?, Any?) -> Unit,
    val onInputToggle: (Any?) -> Unit,
    val onCategoryChange: (Any?) -> Unit,
    val devices: List<Any?>,
    val onCheckUpdate: () -> Unit,
    val onLanguageChange: (Any?) -> Unit,
    val onExport: () -> Unit,
    val onImport: () -> Unit,
    val onReset: () -> Unit,
    val onMembersChange: (Any?) -> Unit,
    val logEntries: List<Any?>,
    val isDebug: Boolean,
    val showInfo: MutableState<Boolean>,
    val showAccount: MutableState<Boolean>,
    val showMenu: MutableState<Boolean>,
    val showMemberEditor: MutableState<Boolean>,
    val showAssistant: MutableState<Boolean>,
    val pendingAction: MutableState<Any?>,
    val pendingSection: MutableState<Any?>,
    val pinDialog: MutableState<PinRequest?>,
    val nowPlaying: MutableState<VodItem?>,
    val channelOverlay: MutableState<ChannelSelection?>,
    val context: Context,
    val scope: CoroutineScope,
    val showMembers: MutableState<Boolean>,
    val detailDialog: MutableState<DetailItem?>,
    val browserUrl: MutableState<String?>,
    val serverPromptShown: MutableState<Boolean>,
    val selectedApp: MutableState<AppEntry?>,
    val favoriteApps: List<String>,
    val onAppLaunch: (Any?) -> Unit,
    val onAppFavorite: (Any?) -> Unit,
    val onAppUnfavorite: (Any?) -> Unit,
    val onAppHide: (Any?) -> Unit,
    val onAppUninstall: (Any?) -> Unit,
    val pinInput: MutableState<Any?>,
    val prefs: LocalPrefs,
    val launchCount: MutableState<Int>,
    val showTips: MutableState<Boolean>,
    val selectedIds: Set<Any?>,
    val editingMember: MutableState<Profile?>,
) {
    // Calling the instance as a function emits the whole screen. The Box holds the background
    // layers and the main column. Everything after the Box is emitted at the caller's level, each
    // part guarded by its own state, so several dialogs can be composed in the same pass.
    @Composable
    operator fun invoke() {
        // drawBehind paints HomeTheme.backdrop under all children, and a wallpaper, when present,
        // is drawn over it at full size.
        Box(Modifier.fillMaxSize().drawBehind(HomeTheme.backdrop)) {
            // Reading wallpaper.value during composition subscribes this scope, so setting a new
            // wallpaper or clearing it to null recomposes the box.
            val currentWallpaper = wallpaper.value
            if (currentWallpaper != null) {
                WallpaperView(currentWallpaper, Modifier.fillMaxSize())
            }
            // The clock is left out in fullscreen. Its hint flag is true only when there are no
            // members, the section is Home and showMembersHint is on.
            if (!isFullscreen.value) {
                val showHint = members.isEmpty() && section.value == HomeSection.Home && activeSettings.showMembersHint
                ClockWidget(
                    activeSettings,
                    Modifier.align(Alignment.BottomEnd).padding(end = 48.dp, bottom = 20.dp),
                    showHint,
                )
            }
            // The ticker needs the setting on, the Home section, no fullscreen, not busy, and
            // either no active profile or an admin profile. The 300dp end padding leaves the
            // bottom-end corner, where the clock is aligned, free of ticker text.
            if (activeSettings.showTicker && section.value == HomeSection.Home && !isFullscreen.value && !isBusy &&
                (member == null || member.admin)
            ) {
                TickerBanner(
                    activeSettings.tickerText,
                    activeSettings.tickerStyle,
                    Modifier.align(Alignment.BottomStart)
                        .padding(start = 48.dp, end = 300.dp, bottom = 18.dp)
                        .fillMaxWidth(),
                )
            }
            // Padding runs start, top, end, bottom: 24/12/24/12 dp in fullscreen and 48/28/48/64
            // dp otherwise.
            Column(
                Modifier.fillMaxSize().padding(
                    if (isFullscreen.value) 24.dp else 48.dp,
                    if (isFullscreen.value) 12.dp else 28.dp,
                    if (isFullscreen.value) 24.dp else 48.dp,
                    if (isFullscreen.value) 12.dp else 64.dp,
                )
            ) {
                if (!isFullscreen.value) {
                    // With no active profile (member == null) every permission below is granted.
                    // canUseAssistant also needs an active account or an active subscription.
                    val currentSection = section.value
                    val hasCurrent = currentId != null
                    val canUseAssistant = (accountStatus.isActive() || subscription.isActive()) &&
                        (member == null || member.owner || member.canUseAssistant)
                    val canBrowse = member == null || member.owner || member.canBrowse
                    val isAdmin = member == null || member.admin
                    // A keyless remember builds each action once for this slot and keeps it,
                    // holding the MutableState it was given the first time it was composed.
                    val openInfo = remember { StateAction(showInfo, 1) }
                    val openAccount = remember { StateAction(showAccount, 4) }
                    val openMenu = remember { StateAction(showMenu, 6) }
                    val openMemberEditor = remember { StateAction(showMemberEditor, 7) }
                    // remember sits inside the if, so turning assistantAvailable off drops the
                    // cached action, and turning it back on builds a new one.
                    val openAssistant = if (assistantAvailable) {
                        remember { StateAction(showAssistant, 8) }
                    } else {
                        null
                    }
                    // Rebuilt only when isWide or onRequest changes. The MutableState arguments
                    // are not keys, so the instances captured at creation stay in use.
                    val onSectionSelect = remember(isWide, onRequest) {
                        SectionRequest(section, isWide, onRequest, pendingAction, pendingSection, pinDialog)
                    }
                    NavigationBar(
                        currentSection, activeSettings, member, hasCurrent, canUseAssistant, canBrowse, isAdmin,
                        openInfo, openAccount, openMenu, openMemberEditor, openAssistant, onSectionSelect,
                    )
                }
                if (!isFullscreen.value) {
                    Spacer(Modifier.height(1.dp).padding(top = 12.dp))
                }
                // Branches are chosen by HomeSection declaration order. Reordering or inserting
                // entries changes which screen each value shows, and an ordinal with no branch
                // shows nothing.
                when (section.value.ordinal) {
                    // Home body. The continue-watching and notification lists are read from their
                    // state objects here, so changes to either recompose this branch.
                    0 -> {
                        val continueItems = ContinueWatching.items.value
                        val onPlayItem = remember { StateSetter(nowPlaying, 10) }
                        // Keeps only entries whose kind is MediaKind.Live. The filter runs again
                        // on every recomposition.
                        val liveChannels = channels.filter { it.kind == MediaKind.Live }
                        // Keyed on the repository, so a different IptvRepository instance gets a
                        // new refresh action.
                        val refreshIptv = remember(iptv) { IptvRefresh(iptv) }
                        val updateOverlay = remember { OverlayUpdate(channelOverlay, 6) }
                        val links = quickLinks()
                        val onOpenChannel = remember(iptv) { CapturedAction(iptv, nowPlaying, section, 17) }
                        val apps = installedApps()
                        // openApp and openNotification are not remembered, so a new ContextTask is
                        // built on each recomposition of this branch.
                        val openApp = ContextTask(context, scope)
                        val notifications = Notifications.items.value
                        val openNotification = ContextTask(scope, context, 1)
                        val onSectionChange = remember { StateSetter(section, 3) }
                        val onAccount = remember { StateAction(showAccount, 2) }
                        // The members action is passed as null when no profile is active.
                        val onMembers = if (member != null) {
                            remember { StateAction(showMembers, 3) }
                        } else {
                            null
                        }
                        HomeContent(
                            homeRows, onItemClick, onItemLongClick, onItemFocus, title, header, shortcuts,
                            onShortcutClick, activeSettings, currentId, avatars, continueItems, onPlayItem,
                            liveChannels, iptv, refreshIptv, updateOverlay, links, onOpenChannel, apps, openApp,
                            notifications, openNotification, onSectionChange, onAccount, onMembers,
                        )
                    }
                    // Favorites share the item click, long-click and focus callbacks with the home
                    // rows.
                    1 -> FavoritesScreen(favorites, onItemClick, onItemLongClick, onItemFocus)
                    // Live TV body. ChannelRule is rebuilt on every recomposition from the current
                    // settings and profile. Editing needs channelEditing on and the screen not
                    // busy.
                    2 -> {
                        val configured = iptvConfig.isComplete
                        val rule = ChannelRule(activeSettings, member, 0)
                        val editable = activeSettings.channelEditing && !isBusy
                        val onOverlay = remember { StateSetter(channelOverlay, 4) }
                        val onPlay = remember { StateSetter(nowPlaying, 5) }
                        val onDetail = remember { StateSetter(detailDialog, 6) }
                        LiveTvScreen(
                            configured, iptv, rule, editable, channels, onToggleChannel, onOverlay, onPlay,
                            activeSettings, categories, onDetail, !isBusy,
                        )
                    }
                    // Search and clock bodies receive only the lock and busy flags, with busy
                    // inverted for the clock.
                    3 -> SearchScreen(isLocked, isBusy)
                    4 -> ClockScreen(activeSettings, !isBusy)
                    // Opening a URL from the web screen writes browserUrl, which shows
                    // BrowserDialog further down.
                    5 -> {
                        val onOpenUrl = remember { StateSetter(browserUrl, 7) }
                        WebScreen(webLinks, onOpenLink, onOpenUrl)
                    }
                    // Server body. A blank token, such as "   ", becomes null, and then no
                    // ServerAccount is built, so the screen gets account = null.
                    6 -> {
                        val address = ServerAddress.from(activeSettings.serverAddress)
                        val token = if (serverToken.isBlank()) null else serverToken
                        val account = if (token != null) {
                            ServerAccount(ServerAddress.from(activeSettings.serverAddress), activeSettings.serverUser, token)
                        } else {
                            null
                        }
                        val autoConnect = activeSettings.serverAutoConnect
                        // The setup prompt is shown only when the setting is on, the layout is
                        // wide, and serverPromptShown has not yet been set.
                        val promptServer = activeSettings.promptServerSetup && (isWide && !serverPromptShown.value)
                        // GuardedAction receives serverPromptShown, which is the flag the prompt
                        // condition above reads.
                        val onConnect = remember(isWide, onRequest) {
                            GuardedAction(serverPromptShown, isWide, onRequest, pendingAction, pendingSection, pinDialog)
                        }
                        ServerScreen(address, onServerChange, account, autoConnect, promptServer, onConnect)
                    }
                    // label() is called only when a profile is active. Otherwise MemberHeader gets
                    // null.
                    7 -> MemberHeader(member?.label())
                    // Server setup uses the same blank-token test as the server body, and its code
                    // is "" without a profile. onFullscreen writes isFullscreen, and while that is
                    // true the nav bar, clock, ticker and spacer are hidden and the padding
                    // shrinks.
                    8 -> {
                        val address = ServerAddress.from(activeSettings.serverAddress)
                        val token = if (serverToken.isBlank()) null else serverToken
                        val account = if (token != null) {
                            ServerAccount(ServerAddress.from(activeSettings.serverAddress), activeSettings.serverUser, token)
                        } else {
                            null
                        }
                        val code = member?.code() ?: ""
                        val onFullscreen = remember { StateSetter(isFullscreen, 8) }
                        ServerSetup(address, account, onServerChange, code, onFullscreen)
                    }
                    // Category settings and the category screen below both read settings, not
                    // activeSettings.
                    9 -> CategorySettings(settings, categories, onSettingsChange)
                    10 -> InputsScreen(inputNames, onInputRename, hiddenInputs, onInputAction, onInputToggle)
                    // SettingsAction is built fresh on each recomposition with the current
                    // settings captured.
                    11 -> {
                        val advanced = settings.advancedCategories
                        val update = SettingsAction(onSettingsChange, settings, 0)
                        val onDetail = remember { StateSetter(detailDialog, 9) }
                        CategoryScreen(categories, onCategoryChange, isLocked, advanced, update, onDetail)
                    }
                    12 -> {
                        // hasToken uses the same blank test as the server branches, so a
                        // whitespace-only token counts as absent.
                        val deviceCount = devices.size
                        val hasToken = !serverToken.isBlank()
                        SettingsScreen(
                            settings, onSettingsChange, deviceCount, onCheckUpdate, iptvConfig, onLanguageChange,
                            onExport, onImport, onStatusChange, isWide, onReset, hasToken, onServerChange, favorites,
                            members, onMembersChange, logEntries, isDebug,
                        )
                    }
                    else -> {}
                }
            }
        }

        // App options appear while selectedApp holds an app. isFavorite checks membership of its
        // packageName in favoriteApps. The AppAction and GuardedAction objects are rebuilt on each
        // recomposition with this app captured.
        val app = selectedApp.value
        if (app != null) {
            val isFavorite = favoriteApps.contains(app.packageName)
            // Because this remember sits inside the if, its cached dismiss action is dropped
            // whenever selectedApp goes back to null.
            val dismiss = remember { StateAction(selectedApp, 25) }
            AppOptionsDialog(
                app,
                isFavorite,
                dismiss,
                AppAction(onAppLaunch, app, selectedApp, 0),
                GuardedAction(isWide, onAppFavorite, app, selectedApp, onAppUnfavorite, pinDialog),
                AppAction(onAppHide, app, selectedApp, 1),
                AppAction(onAppUninstall, app, selectedApp, 2),
            )
        }

        // The PIN dialog's mode, message and error flag are all read from the current PinRequest,
        // so replacing pinDialog.value updates the dialog in place.
        val pin = pinDialog.value
        if (pin != null) {
            val mode = pin.mode()
            val message = pin.message()
            val isError = pin.isError()
            val dismiss = remember { ClearAction(pinInput, pinDialog, 5) }
            PinDialog(mode, message, isError, dismiss)
        }

        // The overlay gets the repository's config alongside the selected channel list.
        val overlay = channelOverlay.value
        if (overlay != null) {
            ChannelOverlay(overlay, iptv.config)
        }
        // Built once and handed to BackHandlerEffect on every composition, whatever dialogs happen
        // to be open.
        val onBack = remember { BackAction(channelOverlay, nowPlaying, section, 2) }
        BackHandlerEffect(onBack)

        // Keyed on both values, so any change to the overlay or the playing item cancels the
        // running block and starts it again.
        val playbackEffect = remember { PlaybackEffect(channelOverlay, nowPlaying) }
        LaunchedEffect(channelOverlay.value, nowPlaying.value, block = playbackEffect)
        val miniPlayerEffect = remember { MiniPlayerEffect(channelOverlay, nowPlaying) }
        // Keyed on a Boolean, so the block restarts only when the mini player goes from absent to
        // present or back, not when its item changes.
        LaunchedEffect(MiniPlayerState.current() != null, block = miniPlayerEffect)

        val item = nowPlaying.value
        if (item != null) {
            // key uses url + title, so a change to either disposes the old PlayerScreen and its
            // remembered state. For example, the same title with a new url builds a fresh player,
            // while an identical url and title keep the current one.
            key(item.url + item.title) {
                PlayerScreen(item, PlayerControls(item, prefs, nowPlaying, 7))
            }
        }

        val detail = detailDialog.value
        if (detail != null) {
            val dismiss = remember { DismissAction(detailDialog, 25) }
            DetailDialog(detail, dismiss)
        }

        // clearSelection sets MiniPlayerState to null, which removes this player.
        val miniPlayerItem = MiniPlayerState.current()
        if (miniPlayerItem != null) {
            MiniPlayer(miniPlayerItem)
        }

        if (showAccount.value) {
            val dismiss = remember { DismissAction(showAccount, 26) }
            AccountDialog(accountStatus, dismiss)
        }

        if (showInfo.value) {
            val dismiss = remember { DismissAction(showInfo, 27) }
            AboutDialog(dismiss)
        }

        // Earliest time (epoch millis) at which the welcome prompt may show again.
        val promptAfter = remember { mutableStateOf(0L) }
        // The welcome prompt needs a current id, the Home section, no busy state, no PIN or app
        // dialog, none of the menu, account, members, editor or tips views, no global dialog, demo
        // mode off, and the current time at or past promptAfter. The time is read only during
        // composition, so passing promptAfter shows the prompt at the next recomposition caused by
        // something else.
        val showPrompt = launchCount.value >= 0 && currentId != null && section.value == HomeSection.Home && !isBusy &&
            pinDialog.value == null && selectedApp.value == null && !showMenu.value && !showAccount.value &&
            !showMembers.value && !showMemberEditor.value && !showTips.value && !GlobalDialogs.isShowing.value &&
            !DemoMode.enabled && System.currentTimeMillis() >= promptAfter.value
        if (showPrompt) {
            // currentId is already checked non-null in showPrompt, and the elvis fallback only
            // satisfies the type.
            val id = currentId ?: ""
            // PromptAction is not remembered. It and the remembered onLater action both receive
            // promptAfter.
            val onAccept = PromptAction(context, promptAfter, 5)
            val onLater = remember { DismissAction(promptAfter, 28) }
            WelcomePrompt(id, onAccept, onLater)
        }

        // Both flags live only in this composition. StartupEffect gets them to write, and with key
        // Unit it runs once for as long as this call stays composed.
        val showOnboarding = remember { mutableStateOf(false) }
        val startupDone = remember { mutableStateOf(false) }
        LaunchedEffect(
            Unit,
            block = StartupEffect(context, isWide, iptvConfig, members, showOnboarding, startupDone),
        )
        // Once startup is done and onboarding is not showing, licence must be non-null. Otherwise
        // composition throws IllegalStateException.
        if (startupDone.value && !showOnboarding.value) {
            val current = licence ?: throw IllegalStateException("Licence.init was not called")
            LicenceDialog(current)
        }
        if (showOnboarding.value) {
            val dismiss = remember { DismissAction(showOnboarding, 29) }
            OnboardingDialog(settings, onSettingsChange, dismiss)
        }
        // SectionEffect restarts with every section change, and the previous run is cancelled.
        LaunchedEffect(section.value, block = SectionEffect(context, section))

        // The picker needs both the flag and an active profile. onSelect is rebuilt on each
        // recomposition with the current members list.
        if (showMembers.value && member != null) {
            val onSelect = CapturedAction(onMembersChange, members, member, 16)
            val dismiss = remember { StateAction(showMembers, 0) }
            MemberPicker(avatars, selectedIds, onSelect, dismiss)
        }

        // rememberUpdatedState returns the same State object across recompositions and writes the
        // newest onStatusChange into it. The remember keyed on that State therefore builds the
        // registration once, DisposableEffect(Unit) registers it once, and readers of the State
        // still get the latest callback.
        val statusCallback = rememberUpdatedState(onStatusChange)
        val statusRegistration = remember(statusCallback) { DisposableRegistration(statusCallback, 3) }
        DisposableEffect(Unit, effect = statusRegistration)

        // The same pattern applies here: a new EventHandler is built on each recomposition and
        // stored in one stable State, so the registration is not redone when props change.
        val eventHandler = rememberUpdatedState(
            EventHandler(
                member, onLogout, scope, isSectionEnabled, context, iptvConfig, iptv, channelOverlay, nowPlaying,
                browserUrl, section, isWide, onRequest, pendingAction, pendingSection, pinDialog, activeSettings,
                channels,
            )
        )
        val eventRegistration = remember(eventHandler) { DisposableRegistration(eventHandler, 4) }
        DisposableEffect(Unit, effect = eventRegistration)

        // The assistant needs both the open flag and availability. Its prefs are remembered and
        // built from the application context.
        if (showAssistant.value && assistantAvailable) {
            val assistantPrefs = remember { LocalPrefs(context.applicationContext) }
            val assistantAllowed = member == null || member.owner || member.canUseAssistant
            // Live channels are offered to the assistant only when IPTV is configured and the Live
            // TV section is enabled. Otherwise the list is empty.
            val liveChannels = if (iptvConfig.isComplete && isSectionEnabled(HomeSection.LiveTv)) {
                channels.filter { it.kind == MediaKind.Live }
            } else {
                emptyList()
            }
            // remember compares keys with equals, so the freshly filtered liveChannels list still
            // hits the cache when its contents are unchanged. isSectionEnabled is not a key, so a
            // change in it alone does not rebuild the targets.
            val targets = remember(webLinks, liveChannels, assistantAllowed) {
                // Section targets take every enabled section except Settings, using the enum name
                // as the id and its label as the text. Web links are added only when Web is
                // enabled, and custom commands only when the assistant is allowed for this
                // profile.
                val sectionTargets = HomeSection.entries
                    .filter { it != HomeSection.Settings && isSectionEnabled(it) }
                    .map { CommandTarget(it.name, it.label) }
                val linkTargets = if (isSectionEnabled(HomeSection.Web)) {
                    webLinks.map { CommandTarget(it.id, it.title) }
                } else {
                    emptyList()
                }
                val channelTargets = liveChannels.map { CommandTarget(it.id, it.name) }
                buildCommandTargets(
                    sectionTargets,
                    linkTargets,
                    channelTargets,
                    if (assistantAllowed) customCommands(assistantPrefs) else emptyList(),
                )
            }
            // A new task is built on each recomposition with the same state objects that
            // handleEvent writes.
            val commandTask = AssistantCommandTask(
                assistantPrefs, context, webLinks, liveChannels, member, onLogout, scope, isSectionEnabled,
                iptvConfig, iptv, channelOverlay, nowPlaying, browserUrl, section, isWide, onRequest, pendingAction,
                pendingSection, pinDialog, activeSettings, channels, showAssistant,
            )
            val dismiss = remember { StateAction(showAssistant, 10) }
            AssistantDialog(targets, commandTask, dismiss)
        }

        if (showTips.value) {
            val dismiss = remember { StateAction(showTips, 11) }
            TipsDialog(dismiss)
        }

        // MenuActions is rebuilt on each recomposition and receives the navigation states and the
        // PIN plumbing.
        if (showMenu.value) {
            val actions = MenuActions(
                favorites, webLinks, iptvConfig, iptv, accountStatus, subscription, member, context,
                isSectionEnabled, activeSettings, section, isWide, onRequest, pendingAction, pendingSection,
                pinDialog, onItemLongClick, browserUrl, channelOverlay, nowPlaying, showAccount, showTips, scope,
            )
            val dismiss = remember { StateAction(showMenu, 24) }
            MainMenu(actions, dismiss)
        }

        // The editor needs an active profile. The edit action is given only to admins and is null
        // for everyone else.
        if (showMemberEditor.value) {
            if (member != null) {
                val logout = remember(onLogout) { LogoutAction(onLogout, showMemberEditor, 1) }
                val edit = if (member.admin) {
                    MemberEditAction(member, showMemberEditor, editingMember, 0)
                } else {
                    null
                }
                val update = MembersUpdate(onMembersChange, members, 6)
                val dismiss = remember { StateAction(showMemberEditor, 26) }
                MemberEditor(member, logout, edit, update, dismiss)
            }
        }

        // Member details are shown whenever editingMember is set, independent of showMemberEditor.
        val edited = editingMember.value
        if (edited != null) {
            val update = MembersUpdate(onMembersChange, members, 7)
            val dismiss = remember { StateAction(editingMember, 27) }
            MemberDetails(edited, false, favorites, false, update, EditorOptions.DEFAULT, dismiss)
        }

        // A non-null browserUrl shows the browser. clearSelection and the dismiss action are the
        // ways this code clears it.
        val url = browserUrl.value
        if (url != null) {
            val dismiss = remember { StateAction(browserUrl, 28) }
            BrowserDialog(url, dismiss)
        }
    }

    companion object {
        /**
         * Takes everything as parameters, so it needs no HomeScreen instance. SourceEvent is
         * dispatched on command.name, PayloadEvent plays a movie or opens a series, and every
         * other event first clears the current selection. Unknown command names return without any
         * change.
         */
        fun handleEvent(
            member: Profile?,
            onLogout: () -> Unit,
            scope: CoroutineScope,
            isSectionEnabled: (HomeSection) -> Boolean,
            context: Context,
            iptvConfig: IptvConfig,
            iptv: IptvRepository,
            channelOverlay: MutableState<ChannelSelection?>,
            nowPlaying: MutableState<VodItem?>,
            browserUrl: MutableState<String?>,
            section: MutableState<HomeSection>,
            isWide: Boolean,
            onRequest: (Any?) -> Unit,
            pendingAction: MutableState<Any?>,
            pendingSection: MutableState<Any?>,
            pinDialog: MutableState<PinRequest?>,
            settings: AppSettings,
            channels: List<IptvFavourite>,
            event: AssistantEvent,
        ) {
            when (event) {
                is SourceEvent -> {
                    val command = event.source
                    val target = command.target
                    when (command.name) {
                        "logout" -> {
                            if (member == null) {
                                return
                            }
                            clearSelection(channelOverlay, nowPlaying, browserUrl)
                            onLogout()
                        }
                        "search" -> {
                            // Search is refused only when the profile has neither canSearch nor
                            // canBrowse, so either flag is enough.
                            if (member != null && !member.canSearch && !member.canBrowse) {
                                showMessage("Search is switched off for this person.")
                                return
                            }
                            if (!canUseLiveTv(isSectionEnabled, iptvConfig)) {
                                return
                            }
                            clearSelection(channelOverlay, nowPlaying, browserUrl)
                            // The query and type are set before the counter is bumped, so anything
                            // watching requests sees the new query. For example, kind "movie" maps
                            // to Movies, "series" to Series, and anything else to null.
                            LiveTvSearch.query = target
                            LiveTvSearch.type = when (command.kind) {
                                "movie" -> MediaKind.Movies
                                "series" -> MediaKind.Series
                                else -> null
                            }
                            // Raising the counter changes state even when the same query is asked
                            // twice in a row.
                            LiveTvSearch.requests.intValue = LiveTvSearch.requests.intValue + 1
                            LiveTvNavigation.open(LiveTvPage.Search)
                            section.value = HomeSection.LiveTv
                        }
                        "page" -> {
                            if (!canUseLiveTv(isSectionEnabled, iptvConfig)) {
                                return
                            }
                            clearSelection(channelOverlay, nowPlaying, browserUrl)
                            // The target "movies" or "series" picks that page, and any other value
                            // opens Live.
                            LiveTvNavigation.open(
                                when (target) {
                                    "movies" -> LiveTvPage.Movies
                                    "series" -> LiveTvPage.Series
                                    else -> LiveTvPage.Live
                                }
                            )
                            section.value = HomeSection.LiveTv
                        }
                        "input" -> {
                            if (!isSectionEnabled(HomeSection.Inputs)) {
                                showMessage("Inputs is switched off for this person.")
                                return
                            }
                            // The input's id must match the target and must not be in
                            // hiddenInputs, so hidden inputs cannot be reached this way.
                            // LocalPrefs is built for each candidate the predicate checks.
                            val input = tvInputs(context).firstOrNull {
                                it.id == target &&
                                    !LocalPrefs(context.applicationContext).hiddenInputs().contains(it.id)
                            }
                            if (input == null) {
                                showMessage("That input isn't on this TV.")
                                return
                            }
                            clearSelection(channelOverlay, nowPlaying, browserUrl)
                            // runCatching keeps a failing startActivity from propagating. The
                            // selection has already been cleared by then, and the user only gets a
                            // message.
                            val result = runCatching { context.startActivity(input.intent) }
                            if (result.exceptionOrNull() != null) {
                                showMessage("The TV wouldn't switch to that input.")
                            }
                        }
                        "channel" -> {
                            // This branch does not call clearSelection here. The three states go
                            // to ChannelLaunch, which runs as a coroutine on scope after this
                            // function returns.
                            if (!canUseLiveTv(isSectionEnabled, iptvConfig)) {
                                return
                            }
                            val rule = ChannelRule(settings, member, 1)
                            scope.launch(
                                block = ChannelLaunch(channels, command, iptv, rule, channelOverlay, nowPlaying, browserUrl)
                            )
                        }
                        "settings" -> {
                            // Media is cleared before runProtected, which gets the "Settings"
                            // label and the section action along with the PIN plumbing.
                            clearSelection(channelOverlay, nowPlaying, browserUrl)
                            runProtected(
                                isWide, onRequest, pendingAction, pendingSection, pinDialog, "Settings",
                                StateAction(section, 29),
                            )
                        }
                        else -> return
                    }
                }
                is PayloadEvent -> {
                    // When Live TV is disabled or unconfigured, the payload is dropped without a
                    // message, unlike canUseLiveTv.
                    val item = event.item
                    if (isSectionEnabled(HomeSection.LiveTv) && iptvConfig.isComplete) {
                        clearSelection(channelOverlay, nowPlaying, browserUrl)
                        ActivePlayback.release()
                        if (item.type == MediaKind.Movies) {
                            // The cast throws if config.value is not an IptvConfig, null included.
                            val config = iptv.config.value as IptvConfig
                            // Xtream-style movie path: base/movie/user/password/id.extension.
                            // Username and password are encoded as path segments, so a space becomes "%20". Item
                            // id 42 with extension "mkv" ends in "/42.mkv".
                            val url = config.normalizedServerUrl() + "/movie/" + URLEncoder.encode(config.username, "UTF-8").replace("+", "%20") +
                                "/" + URLEncoder.encode(config.password, "UTF-8").replace("+", "%20") + "/" + item.id + "." +
                                item.extension
                            // The media id is "movie:" plus the item id, for example "movie:42".
                            nowPlaying.value = VodItem(item.name, url, "movie:" + item.id, poster = item.poster)
                        } else {
                            // Any type other than Movies is treated as a series: it is stored as
                            // selectedSeries, and the Series page opens.
                            LiveTvNavigation.selectedSeries.value = SeriesRef(4, item.id, item.name, null, item.poster)
                            LiveTvNavigation.open(LiveTvPage.Series)
                            section.value = HomeSection.LiveTv
                        }
                    }
                }
                else -> {
                    // The clear must run before the writes below, because clearSelection nulls
                    // browserUrl and channelOverlay. A NavigateEvent matches the exact enum name,
                    // so "LiveTv" selects HomeSection.LiveTv, while "Settings" and unknown names
                    // leave the section unchanged.
                    clearSelection(channelOverlay, nowPlaying, browserUrl)
                    when (event) {
                        is OpenUrlEvent -> browserUrl.value = event.url
                        is ChannelListEvent -> {
                            ActivePlayback.release()
                            channelOverlay.value = ChannelSelection(event.index, event.channels)
                        }
                        is NavigateEvent -> {
                            val target = HomeSection.entries.firstOrNull {
                                it.name == event.section && it != HomeSection.Settings
                            }
                            if (target != null) {
                                section.value = target
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        /**
         * Closes every media surface at once: the channel overlay, the player, the browser and the
         * mini player.
         */
        fun clearSelection(
            channelOverlay: MutableState<ChannelSelection?>,
            nowPlaying: MutableState<VodItem?>,
            browserUrl: MutableState<String?>,
        ) {
            channelOverlay.value = null
            nowPlaying.value = null
            browserUrl.value = null
            MiniPlayerState.set(null)
        }

        /**
         * The section check comes first. If Live TV is off, that message is posted even when IPTV
         * is also unconfigured. Exactly one message is posted per false result, and true posts
         * nothing.
         */
        fun canUseLiveTv(isSectionEnabled: (HomeSection) -> Boolean, iptvConfig: IptvConfig): Boolean {
            val message: String
            if (!isSectionEnabled(HomeSection.LiveTv)) {
                message = "Live TV is switched off for this person."
            } else {
                if (iptvConfig.isComplete) {
                    return true
                }
                message = "Add your TV service under IPTV in Settings first."
            }
            showMessage(message)
            return false
        }

        /**
         * Every user-facing text from handleEvent goes through this one call into Messages.
         */
        fun showMessage(message: String) {
            Messages.post(Message(message, false))
        }
    }
}
