/*
 * Renders one cell of a TV lazy grid as a media card through showTitledCard, acting as the item
 * lambda invoked with scope, index, Composer and changed flags. Kind 0 reads MediaItem entries and
 * wires clicks to an ItemClickAction; kind 1 wraps CatalogItem entries into MediaItem of one fixed
 * MediaKind and wires clicks to a remembered OpenItemAction. Both kinds skip the body when nothing
 * changed, and otherwise open replaceable groups whose start and end calls must stay paired on
 * every path. Focus and selection state are shared through the MutableState fields, and long
 * clicks go to a SelectAction remembered per onSelect and item.
 */
package app.ui

import actions.OpenItemAction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope

/** Grid item content: one media card per entry, with its composer groups written out. */
class MovieListContent private constructor(
    val kind: Int,
    val items: List<*>,
    val typeOrList: Any?,
    val browser: ContentRepository,
    val savedItems: List<*>,
    val focused: MutableState<Any?>,
    val selected: MutableState<Any?>,
    val callbackOrState: Any?,
    val onSelect: (MediaItem) -> Unit,
    val callbackOrRequester: Any?,
) : (Any?, Any?, Any?, Any?) -> Unit {

    /**
     * Kind 0: results goes into typeOrList, onClick into callbackOrState and onOpen into
     * callbackOrRequester, matching the casts made when ItemClickAction is built.
     */
    constructor(
        items: List<*>,
        browser: ContentRepository,
        savedItems: List<*>,
        onSelect: (MediaItem) -> Unit,
        focused: MutableState<Any?>,
        onClick: (Any?) -> Unit,
        results: ArrayList<*>,
        onOpen: (Any?) -> Unit,
        selected: MutableState<Any?>,
    ) : this(0, items, results, browser, savedItems, focused, selected, onClick, onSelect, onOpen)

    /**
     * Kind 1: type goes into typeOrList, openState into callbackOrState and focusRequester into
     * callbackOrRequester.
     */
    constructor(
        items: List<*>,
        type: MediaKind,
        browser: ContentRepository,
        savedItems: List<*>,
        focused: MutableState<Any?>,
        selected: MutableState<Any?>,
        openState: MutableState<Any?>,
        onSelect: (MediaItem) -> Unit,
        focusRequester: androidx.compose.ui.focus.FocusRequester,
    ) : this(1, items, type, browser, savedItems, focused, selected, openState, onSelect, focusRequester)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val empty = Composer.Empty
        var modifier: Modifier = Modifier
        when (kind) {
            0 -> {
                val scope = p1 as TvLazyGridItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                // An argument whose bits in changed are empty gets them filled from the composer:
                // the scope adds 4 if composer.changed(scope) else 2 (mask 6), and the index adds
                // 32 or 16 the same way (mask 0x30); e.g. changed 0 with an unchanged scope gives
                // dirty 2.
                val dirty = if ((6 and changed) == 0) changed or (if (!composer.changed(scope)) 2 else 4) else changed
                // The mask test needs 146 = 0x80|0x10|0x2. For example, changed 0x80 with both
                // composer checks false gives 0x92 and skips the body if composer.skipping is true.
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // index must lie within items and each entry must be a MediaItem, or the
                    // lookup or cast throws.
                    val item = items[index] as MediaItem
                    // This outer group is closed by the final endReplaceableGroup after
                    // showTitledCard.
                    composer.startReplaceableGroup(-995464833)
                    composer.startReplaceableGroup(937718575)
                    var image = item.image
                    if (item.type == MediaKind.Movies) {
                        // Movie entries take whatever rememberMovieCover returns for their id and
                        // original image; other types keep item.image.
                        image = (@Composable { rememberMovieCover(browser, item.id, image) } as (Composer, Int) -> String)(composer, 0)
                    }
                    composer.endReplaceableGroup()
                    val type = item.type
                    val icon = if (type == MediaKind.Series) "\ud83c\udf7f" else "\ud83c\udfac"
                    val watched = type == MediaKind.Movies && SettingsFlows.getFavoriteIds().contains("movie:" + item.id)
                    val favorites = SettingsFlows.getHiddenIds()
                    // Keys carry a type prefix, e.g. series id 7 gives "series:7", which
                    // isFavorite then looks up in SettingsFlows.getHiddenIds().
                    val favoriteKey = when (type) {
                        MediaKind.Live -> ""
                        MediaKind.Movies -> "movie:" + item.id
                        MediaKind.Series -> "series:" + item.id
                    }
                    val isFavorite = favorites.contains(favoriteKey)
                    // The conditional highlighted() call has its own group so later groups keep
                    // their positions whether or not it ran.
                    composer.startReplaceableGroup(937740012)
                    // Besides focus, the highlight also requires savedItems to hold at most two
                    // entries; in this kind focused must hold a Boolean.
                    if (index == 0) {
                        // highlight the first card while nothing else is focused
                        if (!(focused.value as Boolean) && savedItems.size <= 2) {
                            modifier = (@Composable { modifier.highlighted() } as (Composer, Int) -> Modifier)(composer, 0)
                        }
                    }
                    composer.endReplaceableGroup()
                    val badge = when (type) {
                        MediaKind.Live -> "LIVE"
                        MediaKind.Movies -> "FILM"
                        MediaKind.Series -> "SERIES"
                    }
                    val isLive = type == MediaKind.Live
                    // Unlike onLongClick, ItemClickAction is built anew on every composition, with
                    // the resolved image passed in.
                    val onClick = ItemClickAction(
                        item,
                        callbackOrState as (Any?) -> Unit,
                        typeOrList as ArrayList<Any?>,
                        callbackOrRequester as (Any?) -> Unit,
                        browser,
                        image,
                        selected,
                    )
                    composer.startReplaceableGroup(937764429)
                    val select = onSelect
                    // A new SelectAction is stored only when onSelect or item changed or the slot
                    // still holds Composer.Empty; otherwise the stored one is reused.
                    val invalid = composer.changed(select) or composer.changed(item)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === empty) {
                        remembered = SelectAction(select, item, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val onLongClick = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    composer.call { showTitledCard(item.title, image, icon, false, modifier, watched, isFavorite, badge, isLive, onClick, onLongClick) }
                    composer.endReplaceableGroup()
                }
            }

            else -> {
                val scope = p1 as TvLazyGridItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val changed = (p4 as Number).toInt()
                val dirty = if ((changed and 6) == 0) changed or (if (!composer.changed(scope)) 2 else 4) else changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Entries are CatalogItem here, rewrapped as MediaItem of the constructor's
                    // type so key() comparisons and SelectAction see that type.
                    val entry = items[index] as CatalogItem
                    composer.startReplaceableGroup(2032747012)
                    composer.startReplaceableGroup(-1181354379)
                    val type = typeOrList as MediaKind
                    val image = if (type == MediaKind.Movies) {
                        (@Composable { rememberMovieCover(browser, entry.id, entry.image) } as (Composer, Int) -> String)(composer, 0)
                    } else {
                        entry.image
                    }
                    composer.endReplaceableGroup()
                    val item = MediaItem(type, entry.id, entry.title, image, entry.info)
                    val icon = if (type == MediaKind.Movies) "\ud83c\udfac" else "\ud83c\udf7f"
                    // Every savedItems entry must be a MediaItem for this comparison.
                    val isSaved = savedItems.any { (it as MediaItem).key() == item.key() }
                    val watched = type == MediaKind.Movies && SettingsFlows.getFavoriteIds().contains("movie:" + entry.id)
                    val isFavorite = SettingsFlows.getHiddenIds().contains(
                        if (type == MediaKind.Movies) "movie:" + entry.id
                        else "series:" + entry.id
                    )
                    composer.startReplaceableGroup(-1181328869)
                    // In this kind focused must hold the id String of the focused entry rather
                    // than a Boolean.
                    val highlight = if (entry.id == (focused.value as String?)) (@Composable { modifier.highlighted() } as (Composer, Int) -> Modifier)(composer, 0) else modifier
                    composer.endReplaceableGroup()
                    // Wrapping the index < 6 branch in a group keeps cells with and without the
                    // focus listener on matching group layouts.
                    composer.startReplaceableGroup(-1181325495)
                    // only the first rows report focus changes
                    if (index < 6) {
                        composer.startReplaceableGroup(-1181324176)
                        var remembered = composer.rememberedValue()
                        // Created only while the slot is empty, so each cell keeps the first
                        // FocusRequester it saw.
                        if (remembered === empty) {
                            remembered = FocusChangeAction(callbackOrRequester as androidx.compose.ui.focus.FocusRequester, 3)
                            composer.updateRememberedValue(remembered)
                        }
                        val onFocus = remembered as (Any?) -> Unit
                        composer.endReplaceableGroup()
                        modifier = modifier.onFocusChanged(onFocus)
                    }
                    composer.endReplaceableGroup()
                    // highlight was taken before onFocusChanged was added, so the listener appears
                    // once, from the right side of then.
                    val cardModifier = highlight.then(modifier)
                    composer.startReplaceableGroup(-1181321489)
                    // The click action is rebuilt whenever any of its six inputs reports a change,
                    // so it acts on the current entry, type and image.
                    val invalid = composer.changed(focused) or composer.changed(entry) or composer.changed(type) or
                        composer.changed(selected) or composer.changed(image) or composer.changed(callbackOrState as MutableState<Any?>)
                    var rememberedClick = composer.rememberedValue()
                    if (invalid || rememberedClick === empty) {
                        rememberedClick = OpenItemAction(entry, type, image, focused, selected, callbackOrState as MutableState<Any?>)
                        composer.updateRememberedValue(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-1181312461)
                    val select = onSelect
                    val selectChanged = composer.changed(select) or composer.changed(item)
                    var rememberedSelect = composer.rememberedValue()
                    if (selectChanged || rememberedSelect === empty) {
                        rememberedSelect = SelectAction(select, item, 3)
                        composer.updateRememberedValue(rememberedSelect)
                    }
                    val onLongClick = rememberedSelect as () -> Unit
                    composer.endReplaceableGroup()
                    composer.call { showTitledCard(entry.title, image, icon, isSaved, cardModifier, watched, isFavorite, "", false, onClick, onLongClick) }
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
