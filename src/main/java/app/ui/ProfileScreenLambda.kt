/*
 * Implements a single Function1 that, depending on d, either handles remote key events for a
 * playing VodItem, fills a TV lazy grid with media cards, or builds the rows of a settings list.
 * Each of the three constructors fixes d and writes its eleven arguments into the same
 * general-purpose fields, and invoke later casts those fields back to the types that constructor
 * stored, so a field means something different in each branch. The key branch returns a Boolean
 * telling whether the event was consumed; the two list branches return Unit after registering
 * items on the scope passed in.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.common.BasePlayer
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope

// One lambda class shared by three call sites; d selects which body runs.
class ProfileScreenLambda : kotlin.jvm.internal.Lambda<Any?>, Function1<Any?, Any?> {

    /**
     * Each slot keeps whatever the active constructor put there; changing a constructor's
     * assignment requires changing the matching cast in invoke, or that branch fails with a
     * ClassCastException at run time.
     */
    val handlerItemsOrProvider: Any
    val prefsOrOptions: Any
    val itemListOrContext: Any
    val playerOrSelection: Any
    val onSelectOrState: Any
    /**
     * These three are typed MutableState in every branch, so all three constructors must pass
     * states here; the grid constructor puts x_selected, x_hoveredIndex and x_fetchedRating in
     * them.
     */
    val gateState: MutableState<Any?>
    val selectedState: MutableState<Any?>
    val focusedState: MutableState<Any?>
    val introOrAction: Any
    val markOrContext: Any
    val keyOrCallback: Any
    /**
     * 0 picks the key branch, 1 the grid branch, and any other value the settings list; the
     * constructors assign only 0, 1 and 2.
     */
    val d: Int

    /**
     * x_pickedAvatar lands in selectedState, which the settings branch reads both as a String for
     * its blank check and as a MutableState<String> for the picked-provider row;
     * x_avatarPickerOpen lands in gateState, which feeds two separate rows.
     */
    constructor(
        prefs: Preferences,
        provider: DdnsProvider,
        x_avatarPickerOpen: MutableState<Any?>,
        x_pickedAvatar: MutableState<Any?>,
        context: Context,
        x_pendingArt: MutableState<Any?>,
        x_scanReport: MutableState<Any?>,
        x_renamingProvider: MutableState<Any?>,
        x_passwordTarget: MutableState<Any?>,
        x_passwordChange: MutableState<Any?>,
        x_addingProvider: MutableState<Any?>
    ) : super(1) {
        // This constructor selects the settings-rows branch, so its states are read as MutableState and
        // prefs as Preferences.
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
     * Expects the argument shaped for the branch: a KeyEvent for d = 0, a TvLazyGridScope for 1
     * and a TvLazyListScope otherwise; a mismatched argument fails at the first cast.
     */
    override fun invoke(obj: Any?): Any? {
        when (d) {
            0 -> {
                val keyEvent = obj as KeyEvent
                // The Android key event supplies keyCode, which is compared with 23 and 66,
                // Android's DPAD_CENTER and ENTER codes.
                val event = keyEvent.nativeKeyEvent
                val result: Boolean
                // While the flag read from gateState is false the event is left unconsumed and
                // none of the states below are touched.
                if (!GuideParser2.readFlagState(gateState as MutableState<Boolean>)) {
                    result = false
                } else {
                    // With a VodItem in selectedState, a DPAD_CENTER or ENTER key-down invokes
                    // onSelect; every other key, key-ups included, still ends with result = true,
                    // so it is consumed without reaching the handler.
                    var item = selectedState.value as VodItem?
                    val onSelect = onSelectOrState as Function1<Any?, Any?>
                    if (item != null) {
                        val kCode = event.keyCode
                        if (keyEvent.type == KeyEventType.KeyDown && (kCode == 23 || kCode == 66)) {
                            onSelect.invoke(item)
                        }
                    } else {
                        // Otherwise the item comes from focusedState, and introOrAction is read as
                        // a Boolean that marks an intro skip as pending.
                        item = focusedState.value as VodItem?
                        val kCode = event.keyCode
                        val x_intro = introOrAction as MutableState<Any?>
                        val introPending = x_intro.value as Boolean
                        val hk = handlerItemsOrProvider as RemoteKeyHandler
                        // The intro skip runs only when it is pending, nothing is focused, the
                        // handler reports its controls hidden, and the event is a DPAD_CENTER or
                        // ENTER key-down.
                        if (introPending && item == null && !hk.isControlsVisible() && keyEvent.type == KeyEventType.KeyDown &&
                            (kCode == 23 || kCode == 66)
                        ) {
                            // The VodItem given to the constructor supplies series, used as the
                            // key both when reading a stored position and when saving a new one.
                            val current = itemListOrContext as VodItem
                            val key = current.series
                            val prefs = prefsOrOptions as Preferences
                            var storedPos: Long? = Accounts.getStoredLong(prefs, key)
                            val p = playerOrSelection as ExoPlayer
                            if (storedPos != null) {
                                val lastPos = storedPos
                                // A stored position is kept only from 10000 up to 200000
                                // inclusive, and only while it is under half of a positive duration.
                                // Example: 90000 with duration = 1200000 is kept, 700000 is dropped,
                                // and 5000 is dropped by the range alone.
                                if (10000L <= lastPos && lastPos < 200001L) {
                                    val exo = p as ExoPlayer
                                    if (exo.duration > 0L && lastPos >= exo.duration / 2) {
                                        storedPos = null
                                    }
                                } else {
                                    storedPos = null
                                }
                            }

                            // Without a usable stored value, the jump target is currentPosition plus
                            // introSkipMs, and that computed value becomes the candidate saved
                            // below.
                            val resumePos = storedPos ?: ((p as ExoPlayer).currentPosition + introSkipMs)

                            // Remember where the intro of this series ends
                            if (storedPos == null && 10000L <= resumePos && resumePos < 200001L) {
                                val key2 = current.series
                                val rootObj = Accounts.parseIntroEnds(prefs)
                                val updatedObj = rootObj.put(key2, resumePos)
                                prefs.saveString("intro_ends", updatedObj.toString())
                            }

                            val exo = p as ExoPlayer
                            // When duration is positive the seek is capped 5000 below it, never below
                            // 0. Example: duration = 60000 and resumePos 90000 give 55000. When duration is
                            // not positive the cap is resumePos itself, so no clamping happens.
                            val limit = if (exo.duration > 0L) (exo.duration - 5000).coerceAtLeast(0L) else resumePos
                            val seekPos = if (resumePos > limit) limit else resumePos
                            (p as BasePlayer).seekTo(seekPos)

                            (markOrContext as MutableState<Any?>).value = true
                            x_intro.value = false
                            return true
                        }

                        // Every case other than a focused item with hidden controls and a
                        // DPAD_CENTER or ENTER key-down falls here: key-downs go to handleKey,
                        // whose answer is returned and, when true, also sets the state in
                        // keyOrCallback; key-ups return false.
                        if (item == null || hk.isControlsVisible() || keyEvent.type != KeyEventType.KeyDown ||
                            kCode != 23 && kCode != 66
                        ) {
                            if (keyEvent.type == KeyEventType.KeyDown) {
                                val handled = hk.handleKey(event.keyCode)
                                if (handled) {
                                    (keyOrCallback as MutableState<Any?>).value = true
                                }
                                return handled
                            }
                            return false
                        }
                        // Only a focused item with controls hidden and a confirm key-down reaches
                        // onSelect here, and the event then counts as consumed.
                        onSelect.invoke(item)
                    }
                    result = true
                }
                return result
            }
            1 -> {
                // One grid cell per element of the items list, with no keys, so cells are
                // identified by index; every cell shares one MediaCardGridItem content built from
                // all captured values, and contentType comes from GridItemLambda over the same
                // list.
                val scope = obj as TvLazyGridScope
                val items = handlerItemsOrProvider as List<*>
                val size = items.size
                val content = MediaCardGridItem(
                    items,
                    prefsOrOptions as ContentRepository,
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
                scope.items(size, key = null, contentType = GridItemLambda(1, items), itemContent = composableLambdaInstance(-619965551, true, content) as @Composable TvLazyGridItemScope.(Int) -> Unit)
                return Unit
            }
            else -> {
                // Rows are added in display order and none has a key, so the three conditional
                // blocks below shift the index of every later row when they appear or disappear.
                val q_2Params = obj as TvLazyListScope

                q_2Params.item(
                    content = ProfileScreenItems.topHeader as @Composable TvLazyListItemScope.() -> Unit
                )

                // The integer given to SettingsListItems picks which row it draws (17 through 22
                // here); this row and the one built with 21 both receive gateState, so they read
                // and write the same state.
                val avatarPickerItem = SettingsListItems(
                    gateState,
                    18
                )
                q_2Params.item(
                    content = composableLambdaInstance(1902637420, true, avatarPickerItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                q_2Params.item(
                    content = ProfileScreenItems.midHeader as @Composable TvLazyListItemScope.() -> Unit
                )

                // The picked-avatar, hint and ddns rows are all skipped together when isBlank is
                // true for selectedState's string.
                if (!(selectedState.value as String).isBlank()) {
                    val pickedItem = SettingsListItems(
                        selectedState,
                        19
                    )
                    q_2Params.item(
                        content = composableLambdaInstance(17472400, true, pickedItem) as @Composable TvLazyListItemScope.() -> Unit
                    )

                    // The hint row needs both UiState.getGenre() and getArtist() to be non-empty;
                    // either one empty hides it.
                    val hasMetadata = UiState.getGenre().length > 0 && UiState.getArtist().length > 0
                    if (hasMetadata) {
                        q_2Params.item(
                            content = ProfileScreenItems.hintItem as @Composable TvLazyListItemScope.() -> Unit
                        )
                    }

                    // The ddns configuration is read anew on each invoke, and its row is added
                    // only when lastIp is non-empty.
                    val ddnsState = (prefsOrOptions as Preferences).getDdnsConfig()
                    val hasDdns = ddnsState.lastIp.length > 0
                    if (hasDdns) {
                        val ddnsUi = UiLambda(ddnsState, 7)
                        q_2Params.item(
                            content = composableLambdaInstance(109253346, true, ddnsUi) as @Composable TvLazyListItemScope.() -> Unit
                        )
                    }
                }

                q_2Params.item(
                    content = ProfileScreenItems.lowerHeader as @Composable TvLazyListItemScope.() -> Unit
                )

                // In this branch itemListOrContext holds the Context; both SettingsItems2 rows
                // receive it and are told apart by their second argument.
                val context = itemListOrContext as Context
                val apiWebPort = SettingsItems2(
                    context,
                    1
                )
                q_2Params.item(
                    content = composableLambdaInstance(-1218238097, true, apiWebPort) as @Composable TvLazyListItemScope.() -> Unit
                )

                val pendingArtworkItem = SettingsListItems(
                    focusedState,
                    20
                )
                q_2Params.item(
                    content = composableLambdaInstance(2036437360, true, pendingArtworkItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                val doSomethingItem = SettingsListItems(
                    gateState,
                    21
                )
                q_2Params.item(
                    content = composableLambdaInstance(996145521, true, doSomethingItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                val doSomethingItem2 = SettingsListItems(
                    introOrAction as MutableState<Any?>,
                    22
                )
                q_2Params.item(
                    content = composableLambdaInstance(-44146318, true, doSomethingItem2) as @Composable TvLazyListItemScope.() -> Unit
                )

                val btPairNotice = SettingsItems2(
                    context,
                    2
                )
                q_2Params.item(
                    content = composableLambdaInstance(-1084438157, true, btPairNotice) as @Composable TvLazyListItemScope.() -> Unit
                )

                val provider = handlerItemsOrProvider as DdnsProvider
                // The three HostnameItem rows share the provider and differ by the state they
                // receive (markOrContext, selectedState, playerOrSelection) and by their mode
                // number 2, 0 or 1.
                val renameItem = HostnameItem(provider, markOrContext as MutableState<String>, 2)
                q_2Params.item(
                    content = composableLambdaInstance(-2124729996, true, renameItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                // The provider's own row appears only when its site string is non-empty.
                if (provider.site.length > 0) {
                    val providerUi = UiLambda(provider, 6)
                    q_2Params.item(
                        content = composableLambdaInstance(580082695, true, providerUi) as @Composable TvLazyListItemScope.() -> Unit
                    )
                }

                val pickedProviderItem = HostnameItem(provider, selectedState as MutableState<String>, 0)
                q_2Params.item(
                    content = composableLambdaInstance(1610859630, true, pickedProviderItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                // userLabel is read once into a local, so the null check and the row built from it
                // use the same value.
                val label = provider.userLabel
                if (label != null) {
                    val labelItem = StatusTextItem(label, keyOrCallback as MutableState<Any?>, 1)
                    q_2Params.item(
                        content = composableLambdaInstance(-1500309803, true, labelItem) as @Composable TvLazyListItemScope.() -> Unit
                    )
                }

                val passwordItem = HostnameItem(provider, playerOrSelection as MutableState<String>, 1)
                q_2Params.item(
                    content = composableLambdaInstance(570567791, true, passwordItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                // The last row is driven by the state stored from x_addingProvider.
                val addingItem = SettingsListItems(
                    onSelectOrState as MutableState<Any?>,
                    17
                )
                q_2Params.item(
                    content = composableLambdaInstance(-469724048, true, addingItem) as @Composable TvLazyListItemScope.() -> Unit
                )

                return Unit
            }
        }
    }

    /**
     * x_controlsVisible goes to gateState, whose flag gates every key, and x_tickMillis goes to
     * introOrAction, which the key branch reads as the Boolean intro flag; the remaining states
     * fill selectedState, focusedState, markOrContext and keyOrCallback in the order given.
     */
    constructor(
        hk: RemoteKeyHandler,
        prefs: Preferences,
        item: VodItem,
        player: ExoPlayer,
        onSelect: Function1<Any?, Any?>,
        x_controlsVisible: MutableState<Any?>,
        x_playing: MutableState<Any?>,
        x_showControls: MutableState<Any?>,
        x_tickMillis: MutableState<Any?>,
        x_activeSubtitle: MutableState<Any?>,
        x_activeAudio: MutableState<Any?>
    ) : super(1) {
        // This constructor selects the key branch. item is cast back to VodItem, and player to
        // ExoPlayer and BasePlayer.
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

    /**
     * Sets d = 1 and keeps the lists, repository, callbacks and context that the grid branch
     * passes to MediaCardGridItem; selection must be an ArrayList, since the branch casts it to
     * one.
     */
    constructor(
        items: List<*>,
        options: ContentRepository,
        otherItems: List<*>,
        x_selected: MutableState<Any?>,
        onSelect: Function1<Any?, Any?>,
        selection: ArrayList<*>,
        x_hoveredIndex: MutableState<Any?>,
        x_fetchedRating: MutableState<Any?>,
        onFocus: Function1<Any?, Any?>,
        context: Context,
        onLongClick: Function1<Any?, Any?>
    ) : super(1) {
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
