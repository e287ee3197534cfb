package app.ui

import actions.OpenItemAction
import app.util.CodecUtils

/** Grid item content: one media card per entry, with its composer groups written out. */
class MovieListContent private constructor(
    val kind: Int,
    val items: List<*>,
    val typeOrList: Any?,
    val browser: Browser,
    val savedItems: List<*>,
    val focused: x.T_2<Any?>,
    val selected: x.T_2<Any?>,
    val callbackOrState: Any?,
    val onSelect: (MediaItem) -> Unit,
    val callbackOrRequester: Any?,
) : (Any?, Any?, Any?, Any?) -> Unit {

    /**
     * Builds kind 0. Results go into typeOrList, onClick into callbackOrState and onOpen into
     * callbackOrRequester. Branch 0 casts them back to those types.
     */
    constructor(
        items: List<*>,
        browser: Browser,
        savedItems: W2.a_2<*>,
        onSelect: (MediaItem) -> Unit,
        focused: x.T_2<Any?>,
        onClick: (Any?) -> Unit,
        results: ArrayList<*>,
        onOpen: (Any?) -> Unit,
        selected: x.T_2<Any?>,
    ) : this(0, items, results, browser, savedItems, focused, selected, onClick, onSelect, onOpen)

    /**
     * Builds kind 1. The content type goes into typeOrList, openState into callbackOrState and
     * focusRequester into callbackOrRequester.
     */
    constructor(
        items: List<*>,
        type: ContentType,
        browser: Browser,
        savedItems: List<*>,
        focused: x.T_2<Any?>,
        selected: x.T_2<Any?>,
        openState: x.T_2<Any?>,
        onSelect: (MediaItem) -> Unit,
        focusRequester: N.m_2,
    ) : this(1, items, type, browser, savedItems, focused, selected, openState, onSelect, focusRequester)

    /**
     * p1 to p4 are the scope, the item index, the composer and the change flags. Any other types
     * make the casts throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val empty = x.l_2.a
        var modifier: J.l_2 = J.i_2.b
        when (kind) {
            0 -> {
                val scope = p1 as k2.z_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x.p_2
                val changed = (p4 as Number).toInt()
                // The 2/4 value is added only when bits 6 of changed are clear, and the 16/32
                // value only when bits 0x30 are clear.
                val dirty = if ((6 and changed) == 0) changed or (if (!composer.g(scope)) 2 else 4) else changed
                // The mask test needs 146 = 0x80|0x10|0x2. For example, changed 0x80 with both
                // composer checks false gives 0x92 and skips the body if composer.G() is true.
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.e(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.G()) {
                    composer.V()
                } else {
                    // In kind 0 the items are MediaItem. The index must be within items.
                    val item = items[index] as MediaItem
                    composer.b0(-995464833)
                    composer.b0(937718575)
                    var image = item.image
                    if (item.type == ContentType.Movies) {
                        // Only movie posters are resolved. Other types keep item.image.
                        image = resolvePosterUrl(browser, item.id, image, composer)
                    }
                    composer.t(false)
                    val type = item.type
                    val icon = if (type == ContentType.Series) "\ud83c\udf7f" else "\ud83c\udfac"
                    // Only movies can show as watched, keyed "movie:" plus the id.
                    val watched = type == ContentType.Movies && watchedKeys().contains("movie:" + item.id)
                    val favorites = favoriteKeys()
                    val favoriteKey = when (type) {
                        ContentType.Live -> ""
                        ContentType.Movies -> CodecUtils.concat("movie:", item.id)
                        ContentType.Series -> CodecUtils.concat("series:", item.id)
                    }
                    val isFavorite = favorites.contains(favoriteKey)
                    composer.b0(937740012)
                    if (index == 0) {
                        // highlight the first card while nothing else is focused
                        if (!(focused.value as Boolean) && savedItems.size <= 2) {
                            modifier = highlighted(modifier, composer)
                        }
                    }
                    composer.t(false)
                    val badge = when (type) {
                        ContentType.Live -> "LIVE"
                        ContentType.Movies -> "FILM"
                        ContentType.Series -> "SERIES"
                    }
                    val isLive = type == ContentType.Live
                    // Unlike the long-click action below, this one is built anew on every run of
                    // this branch.
                    val onClick = ItemClickAction(
                        item,
                        callbackOrState as (Any?) -> Unit,
                        typeOrList as ArrayList<Any?>,
                        callbackOrRequester as (Any?) -> Unit,
                        browser,
                        image,
                        selected,
                    )
                    composer.b0(937764429)
                    val select = onSelect
                    val invalid = composer.g(select) or composer.g(item)
                    var remembered = composer.Q()
                    // A new SelectAction is stored when composer.g flags onSelect or item, or when
                    // nothing is stored yet.
                    if (invalid || remembered === empty) {
                        remembered = SelectAction(select, item, 1)
                        composer.m0(remembered)
                    }
                    val onLongClick = remembered as () -> Unit
                    composer.t(false)
                    MediaCard(item.title, image, icon, false, modifier, watched, isFavorite, badge, isLive, onClick, onLongClick, composer, 3072, 0, 0)
                    composer.t(false)
                }
            }

            else -> {
                val scope = p1 as k2.z_2
                val index = (p2 as Number).toInt()
                val composer = p3 as x.p_2
                val changed = (p4 as Number).toInt()
                val dirty = if ((changed and 6) == 0) changed or (if (!composer.g(scope)) 2 else 4) else changed
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.e(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.G()) {
                    composer.V()
                } else {
                    // In kind 1 the items are CatalogItem. Each is wrapped in a MediaItem of the
                    // list's single type.
                    val entry = items[index] as CatalogItem
                    composer.b0(2032747012)
                    composer.b0(-1181354379)
                    val type = typeOrList as ContentType
                    val image = if (type == ContentType.Movies) {
                        resolvePosterUrl(browser, entry.id, entry.image, composer)
                    } else {
                        entry.image
                    }
                    composer.t(false)
                    val item = MediaItem(type, entry.id, entry.title, image, entry.info)
                    val icon = if (type == ContentType.Movies) "\ud83c\udfac" else "\ud83c\udf7f"
                    // Saved state is matched by key(), so every savedItems entry must be a
                    // MediaItem.
                    val isSaved = savedItems.any { (it as MediaItem).key() == item.key() }
                    val watched = type == ContentType.Movies && watchedKeys().contains("movie:" + entry.id)
                    // Any type other than Movies uses the "series:" prefix.
                    val isFavorite = favoriteKeys().contains(
                        if (type == ContentType.Movies) CodecUtils.concat("movie:", entry.id)
                        else CodecUtils.concat("series:", entry.id)
                    )
                    composer.b0(-1181328869)
                    // The card is highlighted when its id equals the focused id. A null focused
                    // value matches no entry.
                    val highlight = if (entry.id == (focused.value as String?)) highlighted(modifier, composer) else modifier
                    composer.t(false)
                    composer.b0(-1181325495)
                    // only the first rows report focus changes
                    if (index < 6) {
                        composer.b0(-1181324176)
                        var remembered = composer.Q()
                        if (remembered === empty) {
                            remembered = FocusChangeAction(callbackOrRequester as N.m_2, 3)
                            composer.m0(remembered)
                        }
                        val onFocus = remembered as (Any?) -> Unit
                        composer.t(false)
                        modifier = androidx.compose.ui.focus.a_2.a(modifier, onFocus)
                    }
                    composer.t(false)
                    val cardModifier = highlight.g(modifier)
                    composer.b0(-1181321489)
                    // The open action is rebuilt when composer.g flags any of its six inputs.
                    val invalid = composer.g(focused) or composer.g(entry) or composer.g(type) or
                        composer.g(selected) or composer.g(image) or composer.g(callbackOrState as x.T_2<Any?>)
                    var rememberedClick = composer.Q()
                    if (invalid || rememberedClick === empty) {
                        rememberedClick = OpenItemAction(entry, type, image, focused, selected, callbackOrState as x.T_2<Any?>)
                        composer.m0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.t(false)
                    composer.b0(-1181312461)
                    val select = onSelect
                    val selectChanged = composer.g(select) or composer.g(item)
                    var rememberedSelect = composer.Q()
                    if (selectChanged || rememberedSelect === empty) {
                        rememberedSelect = SelectAction(select, item, 3)
                        composer.m0(rememberedSelect)
                    }
                    val onLongClick = rememberedSelect as () -> Unit
                    composer.t(false)
                    MediaCard(entry.title, image, icon, isSaved, cardModifier, watched, isFavorite, null, false, onClick, onLongClick, composer, 0, 0, 384)
                    composer.t(false)
                }
            }
        }
    }
}
