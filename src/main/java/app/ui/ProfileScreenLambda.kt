package app.ui

import android.content.Context
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// One lambda class shared by three call sites; d selects which body runs.
class ProfileScreenLambda : kotlin.jvm.internal.Lambda<Any?>, Function1<Any?, Any?> {

    /**
     * Each field holds a different type depending on d. invoke casts with the types that d's
     * constructor stored, so pairing a field with another branch throws ClassCastException.
     */
    val handlerItemsOrProvider: Any
    val prefsOrOptions: Any
    val itemListOrContext: Any
    val playerOrSelection: Any
    val onSelectOrState: Any
    val gateState: x.T_2<Any?>
    val selectedState: x.T_2<Any?>
    val focusedState: x.T_2<Any?>
    val introOrAction: Any
    val markOrContext: Any
    val keyOrCallback: Any
    val d: Int

    constructor(
        prefs: LauncherPrefs,
        provider: Provider,
        x_avatarPickerOpen: x.T_2<Any?>,
        x_pickedAvatar: x.T_2<Any?>,
        context: Context,
        x_pendingArt: x.T_2<Any?>,
        x_scanReport: x.T_2<Any?>,
        x_renamingProvider: x.T_2<Any?>,
        x_passwordTarget: x.T_2<Any?>,
        x_passwordChange: x.T_2<Any?>,
        x_addingProvider: x.T_2<Any?>
    ) : super(1) {
        // This constructor selects the settings-rows branch, so its states are read as x.T_2 and
        // prefs as LauncherPrefs.
        this.d = 2
        this.prefsOrOptions = prefs
        this.handlerItemsOrProvider = provider
        this.gateState = x_avatarPickerOpen
        this.selectedState = x_pickedAvatar
        this.itemListOrContext = context
        this.focusedState = x_pendingArt
        this.introOrAction = x_scanReport
        this.markOrContext = x_renamingProvider
        this.keyOrCallback = x_passwordTarget
        this.playerOrSelection = x_passwordChange
        this.onSelectOrState = x_addingProvider
    }

    /**
     * d is fixed by the constructor used: 0 handles key events, 1 fills a grid scope, and 2 emits
     * the profile settings rows.
     */
    override fun invoke(obj: Any?): Any? {
        when (d) {
            0 -> {
                val keyEvent = obj as KeyEvent
                val event = keyEvent.nativeKeyEvent
                val result: Boolean
                // Returning false leaves the event unhandled for other receivers whenever
                // PlayerControls.isActive reports false.
                if (!PlayerControls.isActive(gateState)) {
                    result = false
                } else {
                    var item = selectedState.value as VodItem?
                    val onSelect = onSelectOrState as Function1<Any?, Any?>
                    // While selectedState holds an item, every key is consumed (result becomes
                    // true), but only Enter or center on KeyDown calls onSelect.
                    if (item != null) {
                        val kCode = event.keyCode
                        if (keyEvent.type == KeyEventType.KeyDown && (kCode == 23 || kCode == 66)) {
                            onSelect.invoke(item)
                        }
                    } else {
                        item = focusedState.value as VodItem?
                        val kCode = event.keyCode
                        val x_intro = introOrAction as x.T_2<Any?>
                        val introPending = x_intro.value as Boolean
                        val hk = handlerItemsOrProvider as RemoteKeyHandler
                        // The intro jump needs the flag set, no focused item, an idle handler, and
                        // a KeyDown of keycode 23 or 66 (DPAD_CENTER or ENTER). It consumes the
                        // event before any other handling.
                        if (introPending && item == null && !hk.isBusy() && keyEvent.type == KeyEventType.KeyDown &&
                            (kCode == 23 || kCode == 66)
                        ) {
                            val current = itemListOrContext as VodItem
                            val key = current.series
                            val prefs = prefsOrOptions as LauncherPrefs
                            var storedPos: Long? = AlertSupport.getStoredLong(prefs, key)
                            val p = playerOrSelection as b1.p_2
                            if (storedPos != null) {
                                val lastPos = storedPos
                                // A stored position is kept only from 10000 up to 200000
                                // inclusive, and only while it is under half of a positive K().
                                // Example: 90000 with K() = 1200000 is kept, 700000 is dropped,
                                // and 5000 is dropped by the range alone.
                                if (10000L <= lastPos && lastPos < 200001L) {
                                    val exo = p as b1.E_2
                                    if (exo.K() > 0L && lastPos >= exo.K() / 2) {
                                        storedPos = null
                                    }
                                } else {
                                    storedPos = null
                                }
                            }

                            // Without a usable stored value, the jump target is F() plus
                            // introSkipMs, and that computed value becomes the candidate saved
                            // below.
                            val resumePos = storedPos ?: ((p as b1.E_2).F() + ActionFactoryKt.introSkipMs)

                            // Remember where the intro of this series ends
                            if (storedPos == null && 10000L <= resumePos && resumePos < 200001L) {
                                val key2 = current.series
                                val rootObj = AlertSupport.parseIntroEnds(prefs)
                                val updatedObj = rootObj.put(key2, resumePos)
                                // The whole parsed object is written back, so entries for other
                                // series keys stay in "intro_ends".
                                prefs.saveString("intro_ends", updatedObj.toString())
                            }

                            val exo = p as b1.E_2
                            // When K() is positive the seek is capped 5000 below it, never below
                            // 0. Example: K() = 60000 and resumePos 90000 give 55000. When K() is
                            // not positive the cap is resumePos itself, so no clamping happens.
                            val limit = if (exo.K() > 0L) (exo.K() - 5000).coerceAtLeast(0L) else resumePos
                            val seekPos = if (resumePos > limit) limit else resumePos
                            (p as V0.g_2).r(5, seekPos)

                            (markOrContext as x.T_2<Any?>).value = true
                            // Clearing the flag makes the intro jump one-shot: later Enter presses
                            // fall through to normal selection and key handling.
                            x_intro.value = false
                            return true
                        }

                        if (item == null || hk.isBusy() || keyEvent.type != KeyEventType.KeyDown ||
                            kCode != 23 && kCode != 66
                        ) {
                            // Only KeyDown reaches handleKey, and keyOrCallback is set only when
                            // the handler accepts the key. KeyUp and other types report unhandled.
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                val handled = hk.handleKey(event.keyCode)
                                if (handled) {
                                    (keyOrCallback as x.T_2<Any?>).value = true
                                }
                                return handled
                            }
                            return false
                        }
                        onSelect.invoke(item)
                    }
                    result = true
                }
                return result
            }
            1 -> {
                val scope = obj as k2.i_2
                val items = handlerItemsOrProvider as List<*>
                val size = items.size
                val content = MediaCardGridItem(
                    items,
                    prefsOrOptions as MediaGridOptions,
                    itemListOrContext as List<*>,
                    gateState,
                    onSelectOrState as Function1<Any?, Any?>,
                    playerOrSelection as ArrayList<*>,
                    selectedState,
                    focusedState,
                    introOrAction as Function1<Any?, Any?>,
                    markOrContext as Context,
                    keyOrCallback as Function1<Any?, Any?>
                )
                // The same items list goes to both GridItemLambda and the card content, and its
                // size is read once before the call.
                scope.g0(size, null, GridItemLambda(1, items), F.c_2(content, true, -619965551))
                return Unit
            }
            else -> {
                // Rows are emitted in call order, so moving a call moves its row on screen.
                val q_2Params = obj as m2.q_2

                m2.t_2.a(
                    q_2Params,
                    null,
                    ProfileScreenItems.topHeader,
                    3
                )

                val avatarPickerItem = SettingsListItems(
                    gateState,
                    18
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(avatarPickerItem, true, 1902637420),
                    3
                )

                m2.t_2.a(
                    q_2Params,
                    null,
                    ProfileScreenItems.midHeader,
                    3
                )

                // The picked-avatar, hint and ddns rows are all skipped together when u3.t_2.c0 is
                // true for selectedState's string.
                if (!u3.t_2.c0(selectedState.value as String)) {
                    val pickedItem = SettingsListItems(
                        selectedState,
                        19
                    )
                    m2.t_2.a(
                        q_2Params,
                        null,
                        F.c_2(pickedItem, true, 17472400),
                        3
                    )

                    // The hint row needs both genre and artist to be non-empty.
                    val hasMetadata = TrackMetadata.genre.length > 0 && TrackMetadata.artist.length > 0
                    if (hasMetadata) {
                        m2.t_2.a(
                            q_2Params,
                            null,
                            ProfileScreenItems.hintItem,
                            3
                        )
                    }

                    val ddnsState = (prefsOrOptions as LauncherPrefs).ddnsConfig
                    // The ddns row appears only after some lastIp has been recorded, i.e. when it
                    // is non-empty.
                    val hasDdns = ddnsState.lastIp.length > 0
                    if (hasDdns) {
                        val ddnsUi = UiLambda(ddnsState, 7)
                        m2.t_2.a(
                            q_2Params,
                            null,
                            F.c_2(ddnsUi, true, 109253346),
                            3
                        )
                    }
                }

                m2.t_2.a(
                    q_2Params,
                    null,
                    ProfileScreenItems.lowerHeader,
                    3
                )

                val context = itemListOrContext as Context
                val apiWebPort = SettingsItems2(
                    context,
                    1
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(apiWebPort, true, -1218238097),
                    3
                )

                val pendingArtworkItem = SettingsListItems(
                    focusedState,
                    20
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(pendingArtworkItem, true, 2036437360),
                    3
                )

                val doSomethingItem = SettingsListItems(
                    gateState,
                    21
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(doSomethingItem, true, 996145521),
                    3
                )

                val doSomethingItem2 = SettingsListItems(
                    introOrAction as x.T_2<Any?>,
                    22
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(doSomethingItem2, true, -44146318),
                    3
                )

                val btPairNotice = SettingsItems2(
                    context,
                    2
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(btPairNotice, true, -1084438157),
                    3
                )

                val provider = handlerItemsOrProvider as Provider
                val renameItem = ProviderItemLambda(provider, markOrContext as x.T_2<Any?>, 2)
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(renameItem, true, -2124729996),
                    3
                )

                // The provider row is shown only for a non-empty info string, and the label row
                // only for a non-null label.
                if (provider.info.length > 0) {
                    val providerUi = UiLambda(provider, 6)
                    m2.t_2.a(
                        q_2Params,
                        null,
                        F.c_2(providerUi, true, 580082695),
                        3
                    )
                }

                val pickedProviderItem = ProviderItemLambda(provider, selectedState, 0)
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(pickedProviderItem, true, 1610859630),
                    3
                )

                val label = provider.label
                if (label != null) {
                    val labelItem = TextItemLambda(label, keyOrCallback as x.T_2<Any?>, 1)
                    m2.t_2.a(
                        q_2Params,
                        null,
                        F.c_2(labelItem, true, -1500309803),
                        3
                    )
                }

                val passwordItem = ProviderItemLambda(provider, playerOrSelection as x.T_2<Any?>, 1)
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(passwordItem, true, 570567791),
                    3
                )

                val addingItem = SettingsListItems(
                    onSelectOrState as x.T_2<Any?>,
                    17
                )
                m2.t_2.a(
                    q_2Params,
                    null,
                    F.c_2(addingItem, true, -469724048),
                    3
                )

                return Unit
            }
        }
    }

    constructor(
        hk: RemoteKeyHandler,
        prefs: LauncherPrefs,
        item: VodItem,
        player: b1.p_2,
        onSelect: Function1<Any?, Any?>,
        x_controlsVisible: x.T_2<Any?>,
        x_playing: x.T_2<Any?>,
        x_showControls: x.T_2<Any?>,
        x_tickMillis: x.T_2<Any?>,
        x_activeSubtitle: x.T_2<Any?>,
        x_activeAudio: x.T_2<Any?>
    ) : super(1) {
        // This constructor selects the key branch. item is cast back to VodItem, and player to
        // b1.E_2 and V0.g_2.
        this.d = 0
        this.handlerItemsOrProvider = hk
        this.prefsOrOptions = prefs
        this.itemListOrContext = item
        this.playerOrSelection = player
        this.onSelectOrState = onSelect
        this.gateState = x_controlsVisible
        this.selectedState = x_playing
        this.focusedState = x_showControls
        this.introOrAction = x_tickMillis
        this.markOrContext = x_activeSubtitle
        this.keyOrCallback = x_activeAudio
    }

    constructor(
        items: List<*>,
        options: MediaGridOptions,
        otherItems: List<*>,
        x_selected: x.T_2<Any?>,
        onSelect: Function1<Any?, Any?>,
        selection: ArrayList<*>,
        x_hoveredIndex: x.T_2<Any?>,
        x_fetchedRating: x.T_2<Any?>,
        onFocus: Function1<Any?, Any?>,
        context: Context,
        onLongClick: Function1<Any?, Any?>
    ) : super(1) {
        // This constructor selects the grid branch. The three callbacks must accept a single
        // argument.
        this.d = 1
        this.handlerItemsOrProvider = items
        this.prefsOrOptions = options
        this.itemListOrContext = otherItems
        this.gateState = x_selected
        this.onSelectOrState = onSelect
        this.playerOrSelection = selection
        this.selectedState = x_hoveredIndex
        this.focusedState = x_fetchedRating
        this.introOrAction = onFocus
        this.markOrContext = context
        this.keyOrCallback = onLongClick
    }
}
