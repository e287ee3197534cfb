package app.ui

import androidx.compose.foundation.layout.FillElement
import kotlin.jvm.internal.Lambda

/**
 * Item content for the lazy media lists; [variant] picks which kind of row is drawn
 * for the entry of [items] at the given index. [onSelect] receives the row's action.
 */
class MediaItemsContent(items: List<*>, onSelect: k3.l_2, variant: Int) : Lambda<Any?>(4), k3.r_2 {
    /**
     * The constructor arguments are exposed unchanged as public fields. The variant fixes the
     * element type that items must hold. For variant 4 and the guide rows, it also fixes the type
     * onSelect must have.
     */
    @JvmField
    val variant: Int = variant

    @JvmField
    val items: List<*> = items

    @JvmField
    val onSelect: k3.l_2 = onSelect

    /**
     * Arguments arrive untyped, in this order: the item scope, the index, the composer and the
     * changed flags. Only variant 0 reads the scope. Each variant casts items[index] to its own
     * type, so a wrong element type throws ClassCastException. An index outside 0 until items.size
     * makes List.get throw.
     */
    override fun invoke(receiver: Any?, indexArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        // Values 0 to 4 pick a specific row. Any other value, negative ones included, falls
        // through to the guide row.
        when (variant) {
            0 -> {
                // Grid tile for a film or series.
                val itemScope = receiver as k2.z_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                val dirty: Int
                // Bits 0x6 describe the item scope. They are filled in from composer.g only when
                // the caller left them at zero.
                if ((flags and 6) == 0) {
                    dirty = (if (composer.g(itemScope)) 4 else 2) or flags
                } else {
                    dirty = flags
                }
                // Worked example: flags 0x80 with scope and index unchanged gives 0x80 or 2 or 16
                // = 146, so the body is skipped if composer.G() also holds. A changed index sets
                // 32 instead of 16, giving 162, which masks to 130, so the tile is drawn.
                if (((if ((flags and 0x30) == 0) dirty or (if (composer.e(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.G()
                ) {
                    // Skipping leaves the tile emitted by the last composition in place.
                    composer.V()
                } else {
                    val item = items[index] as MediaItem
                    // Every b0 group opened here is closed by a matching composer.t(false), inner
                    // ones first. Dropping or reordering one leaves the groups unbalanced.
                    composer.b0(-471953735)
                    val title = item.title
                    val series = MediaType.Series
                    val icon = if (item.type == series) "\ud83c\udf7f" else "\ud83c\udfac"
                    val details = u3.l_2.b1(22, item.details)
                    composer.b0(123333090)
                    val callback = onSelect
                    // The click action is rebuilt only when the callback or the item differs from
                    // the last composition, or when the slot still holds x.l_2.a. Otherwise the
                    // stored instance is reused, so the same action object is passed on each
                    // recomposition.
                    val invalid = composer.g(callback) or composer.g(item)
                    var onClick = composer.Q()
                    if (invalid || onClick === x.l_2.a) {
                        onClick = M.b_2(10, callback, item)
                        composer.m0(onClick)
                    }
                    val clickAction = onClick as k3.a_2
                    composer.t(false)
                    val style = TileStyle.GRID
                    Widgets.mediaTile(title, item.subtitle, icon, false, null, false, false, details, false, clickAction, style,
                        composer, 3072, 6, 368)
                    composer.t(false)
                }
                return U2.w_2.a
            }
            1 -> {
                // Game card: artwork box, title and platform name.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                // This variant tests the condition the other way round: the body runs unless the
                // masked flags equal 144 and composer.G() holds. With flags 0x80 and an unchanged
                // index, 0x80 or 16 = 144 and the card is skipped. A changed index gives 0x80 or
                // 32, which masks to 128, and the card is drawn.
                if (((if ((flags and 0x70) == 0) flags or (if (composer.e(index)) 32 else 16) else flags) and 0x2d1) != 144 ||
                    !composer.G()
                ) {
                    val game = items[index] as GameItem
                    // The focus flag starts false and is stored only when the slot is empty.
                    // Unlike the click action, it is not keyed on the game.
                    var focusState = com.anthropic.services.async.beta.d_2.e(-956797199, -169412741, composer)
                    val empty = x.l_2.a
                    if (focusState === empty) {
                        focusState = x.q_2.N(false, x.O_2.e)
                        composer.m0(focusState)
                    }
                    val focused = focusState as x.T_2
                    composer.t(false)
                    val artUrl = ArtResolver.resolve(game.artKey(), composer)
                    val base = J.i_2.b
                    val sized = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.a_2.s(base,
                        300f), 112f)
                    composer.b0(-169404429)
                    var focusCallback = composer.Q()
                    // The focus callback is created once and stored, so the same instance is
                    // handed to the focus modifier on every recomposition.
                    if (focusCallback === empty) {
                        focusCallback = FocusTracker(focused, 23)
                        composer.m0(focusCallback)
                    }
                    val onFocusChanged = focusCallback as k3.l_2
                    composer.t(false)
                    val focusAware = androidx.compose.ui.focus.a_2.c(sized, onFocusChanged)
                    // Focused cards use P.p_2.c directly and a 4f border in the theme's focus
                    // color. Unfocused cards pass it through P.p_2.b with 0.08f and get a 1f
                    // border.
                    val background = if (focused.value as Boolean) P.p_2.c
                    else P.p_2.b(P.p_2.c, 0.08f, 0.0f, 0.0f, 14)
                    val cornerRadius = 16f
                    val card = n3.a_2.m(androidx.compose.foundation.a_2.b(focusAware, background, t.f_2.b(cornerRadius)),
                        if (focused.value as Boolean) 4f else 1f,
                        if (focused.value as Boolean) AppTheme.colors().focusBorder
                        else P.p_2.b(P.p_2.c, 0.16f, 0.0f, 0.0f, 14), t.f_2.b(cornerRadius))
                    composer.b0(-169393591)
                    val callback = onSelect
                    val invalid = composer.g(callback) or composer.g(game)
                    var onClick = composer.Q()
                    if (invalid || onClick === empty) {
                        onClick = M.b_2(11, callback, game)
                        composer.m0(onClick)
                    }
                    val clickAction = onClick as k3.a_2
                    composer.t(false)
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(X3.g_2.n(card, false, clickAction, 7), 10f)
                    composer.b0(693286680)
                    val rowPolicy = q.B_2.a(q.g_2.a, J.a_2.j, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.p()
                    val createNode = c0.f_2.b
                    val rowContent = a0.T_2.i(rowModifier)
                    // This check runs once and is reused for the box and column nodes below. Each
                    // node throws after x.q_2.I() when the composer's applier is not an x.d_2.
                    val hasApplier = composer.a is x.d_2
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    // When composer.O is set, a new node is created with createNode. Otherwise the
                    // existing node is reused and only its properties are set below.
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = c0.f_2.e
                    x.q_2.X(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = c0.f_2.d
                    x.q_2.X(rowLocals, setLocals, composer)
                    val setHash = c0.f_2.f
                    // The hash is written on insertion, or when the stored value differs from
                    // composer.P read above. An unchanged node skips that write.
                    if (composer.O || composer.Q() != rowHash) {
                        com.anthropic.services.async.beta.d_2.t(rowHash, composer, rowHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, rowContent, x.t0_2(composer), composer, 2058660585)
                    val artBoxBase = androidx.compose.foundation.layout.a_2.s(base, 80f)
                        .g(androidx.compose.foundation.layout.a_2.b)
                    val white = P.p_2.c
                    val artBox = androidx.compose.foundation.a_2.b(artBoxBase, P.p_2.b(white, 0.1f, 0.0f, 0.0f, 14),
                        t.f_2.b(8f))
                    val center = J.a_2.e
                    composer.b0(733328855)
                    val boxPolicy = q.l_2.c(center, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.p()
                    val boxContent = a0.T_2.i(artBox)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(boxPolicy, setMeasurePolicy, composer)
                    x.q_2.X(boxLocals, setLocals, composer)
                    if (composer.O || composer.Q() != boxHash) {
                        com.anthropic.services.async.beta.d_2.t(boxHash, composer, boxHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, boxContent, x.t0_2(composer), composer, 2058660585)
                    val iconSize = v.b_2.f(26)
                    n2.G_2.a("\ud83c\udfae", null, 0L, iconSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3078, 0, 131062)
                    Widgets.posterImage(artUrl, androidx.compose.foundation.layout.a_2.c, composer, 48)
                    // These four closes pair, in reverse order, with what was opened for the art
                    // box. They must stay between the box content and the column that follows.
                    composer.t(false)
                    composer.t(true)
                    composer.t(false)
                    composer.t(false)
                    val textModifier = androidx.compose.foundation.layout.a_2.p(org.bouncycastle.jcajce.provider.digest.a_2.D(),
                        12f, 0.0f, 0.0f, 0.0f, 14)
                    val arrangement = q.g_2.d
                    composer.b0(-483455358)
                    val columnPolicy = q.q_2.a(arrangement, J.a_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = a0.T_2.i(textModifier)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(columnPolicy, setMeasurePolicy, composer)
                    x.q_2.X(columnLocals, setLocals, composer)
                    if (composer.O || composer.Q() != columnHash) {
                        com.anthropic.services.async.beta.d_2.t(columnHash, composer, columnHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)
                    val titleColor = if (focused.value as Boolean) AppTheme.colors().accent else white
                    val titleSize = v.b_2.f(17)
                    val bold = o0.k_2.d
                    n2.G_2.a(game.title, null, titleColor, titleSize, null, bold, null, 0L, null, null, 0L, 0, false, 2, 0, null,
                        null, composer, 199680, 3072, 122834)
                    // First platform whose id matches the game's platform.
                    val iterator = m3.a_3.iterator()
                    var match: Any?
                    do {
                        // An empty or exhausted list leaves match null, and an empty platform name
                        // is shown.
                        if (!iterator.hasNext()) {
                            match = null
                            break
                        }
                        match = iterator.next()
                    } while ((match as Platform).id != game.platformId)
                    val platform = match as Platform?
                    var platformName: String? = null
                    if (platform != null) {
                        platformName = platform.name
                    }
                    n2.G_2.a(platformName ?: "", null,
                        if (focused.value as Boolean) P.I_2.e(4281349726L) else AppTheme.colors().mutedText, v.b_2.f(13),
                        null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 3072, 3072,
                        122866)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    composer.t(false)
                } else {
                    composer.V()
                }
                return U2.w_2.a
            }
            2 -> {
                // Search result card: poster box, title and type label.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                // Skip rule: with flags 0x80 and an unchanged index, 0x80 or 16 = 144 under mask
                // 0x2d1, so the card is skipped when composer.G() also holds. A changed index sets
                // 32, which masks to 128, and the card is drawn.
                if (((if ((flags and 0x70) == 0) flags or (if (composer.e(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.G()
                ) {
                    composer.V()
                } else {
                    // For this variant, items must hold SearchResult entries.
                    val result = items[index] as SearchResult
                    var focusState = com.anthropic.services.async.beta.d_2.e(1050465216, 449527028, composer)
                    val empty = x.l_2.a
                    if (focusState === empty) {
                        focusState = x.q_2.N(false, x.O_2.e)
                        composer.m0(focusState)
                    }
                    val focused = focusState as x.T_2
                    composer.t(false)
                    val base = J.i_2.b
                    val sized = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.a_2.s(base,
                        320f), 112f)
                    composer.b0(449533548)
                    var focusCallback = composer.Q()
                    if (focusCallback === empty) {
                        focusCallback = FocusTracker(focused, 24)
                        composer.m0(focusCallback)
                    }
                    val onFocusChanged = focusCallback as k3.l_2
                    composer.t(false)
                    val focusAware = androidx.compose.ui.focus.a_2.c(sized, onFocusChanged)
                    val background = if (focused.value as Boolean) P.p_2.c
                    else P.p_2.b(P.p_2.c, 0.08f, 0.0f, 0.0f, 14)
                    val cornerRadius = 16f
                    val card = n3.a_2.m(androidx.compose.foundation.a_2.b(focusAware, background, t.f_2.b(cornerRadius)),
                        if (focused.value as Boolean) 4f else 1f,
                        if (focused.value as Boolean) AppTheme.colors().focusBorder
                        else P.p_2.b(P.p_2.c, 0.16f, 0.0f, 0.0f, 14), t.f_2.b(cornerRadius))
                    composer.b0(449544385)
                    val callback = onSelect
                    // As with the other cards, the action is rebuilt only when the callback or the
                    // result changes, or when the slot is still empty.
                    val invalid = composer.g(callback) or composer.g(result)
                    var onClick = composer.Q()
                    if (invalid || onClick === empty) {
                        onClick = OpenSearchResultAction(callback, result, 0)
                        composer.m0(onClick)
                    }
                    val clickAction = onClick as k3.a_2
                    composer.t(false)
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(X3.g_2.n(card, false, clickAction, 7), 10f)
                    composer.b0(693286680)
                    val rowPolicy = q.B_2.a(q.g_2.a, J.a_2.j, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.p()
                    val createNode = c0.f_2.b
                    val rowContent = a0.T_2.i(rowModifier)
                    val hasApplier = composer.a is x.d_2
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = c0.f_2.e
                    x.q_2.X(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = c0.f_2.d
                    x.q_2.X(rowLocals, setLocals, composer)
                    val setHash = c0.f_2.f
                    if (composer.O || composer.Q() != rowHash) {
                        com.anthropic.services.async.beta.d_2.t(rowHash, composer, rowHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, rowContent, x.t0_2(composer), composer, 2058660585)
                    val posterBoxBase = androidx.compose.foundation.layout.a_2.s(base, 66f)
                        .g(androidx.compose.foundation.layout.a_2.b)
                    val white = P.p_2.c
                    val posterBox = androidx.compose.foundation.a_2.b(posterBoxBase, P.p_2.b(white, 0.1f, 0.0f, 0.0f, 14),
                        t.f_2.b(8f))
                    val center = J.a_2.e
                    composer.b0(733328855)
                    val boxPolicy = q.l_2.c(center, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.p()
                    val boxContent = a0.T_2.i(posterBox)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(boxPolicy, setMeasurePolicy, composer)
                    x.q_2.X(boxLocals, setLocals, composer)
                    if (composer.O || composer.Q() != boxHash) {
                        com.anthropic.services.async.beta.d_2.t(boxHash, composer, boxHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, boxContent, x.t0_2(composer), composer, 2058660585)
                    val type = result.type
                    val series = MediaType.Series
                    // Any type other than MediaType.Series gets the second icon, matching the
                    // "Film" label below.
                    val icon = if (type == series) "\ud83c\udf7f" else "\ud83c\udfac"
                    n2.G_2.a(icon, null, 0L, v.b_2.f(26), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 3072, 0, 131062)
                    val fillMax: FillElement = androidx.compose.foundation.layout.a_2.c
                    Widgets.posterImage(result.posterUrl, fillMax, composer, 48)
                    composer.t(false)
                    composer.t(true)
                    composer.t(false)
                    composer.t(false)
                    val textModifier = androidx.compose.foundation.layout.a_2.p(org.bouncycastle.jcajce.provider.digest.a_2.D(),
                        12f, 0.0f, 0.0f, 0.0f, 14)
                    val arrangement = q.g_2.d
                    composer.b0(-483455358)
                    val columnPolicy = q.q_2.a(arrangement, J.a_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = a0.T_2.i(textModifier)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(columnPolicy, setMeasurePolicy, composer)
                    x.q_2.X(columnLocals, setLocals, composer)
                    if (composer.O || composer.Q() != columnHash) {
                        com.anthropic.services.async.beta.d_2.t(columnHash, composer, columnHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)
                    val titleColor = if (focused.value as Boolean) AppTheme.colors().accent else white
                    val titleSize = v.b_2.f(17)
                    val bold = o0.k_2.d
                    n2.G_2.a(result.title, null, titleColor, titleSize, null, bold, null, 0L, null, null, 0L, 0, false, 2, 0, null,
                        null, composer, 199680, 3072, 122834)
                    // Same rule as the icon: only MediaType.Series is labelled "Series", and every
                    // other type reads "Film".
                    n2.G_2.a(if (result.type == series) "Series" else "Film", null,
                        if (focused.value as Boolean) P.I_2.e(4281349726L) else AppTheme.colors().mutedText, v.b_2.f(14),
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    composer.t(false)
                }
                return U2.w_2.a
            }
            3 -> {
                // Shortcut tile: icon above a label.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.e(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.G()
                ) {
                    composer.V()
                } else {
                    // For this variant, items must hold ShortcutItem entries.
                    val shortcut = items[index] as ShortcutItem
                    composer.b0(-1920886880)
                    // The focus flag starts false and is stored once; it is not keyed on the
                    // shortcut.
                    var focusState = composer.Q()
                    val empty = x.l_2.a
                    if (focusState === empty) {
                        focusState = x.q_2.N(false, x.O_2.e)
                        composer.m0(focusState)
                    }
                    val focused = focusState as x.T_2
                    composer.t(false)
                    val base = J.i_2.b
                    val sized = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.a_2.s(base,
                        150f), 100f)
                    composer.b0(-1920880264)
                    var focusCallback = composer.Q()
                    if (focusCallback === empty) {
                        focusCallback = FocusFlagSetter(focused, 23)
                        composer.m0(focusCallback)
                    }
                    val onFocusChanged = focusCallback as k3.l_2
                    composer.t(false)
                    val focusAware = androidx.compose.ui.focus.a_2.c(sized, onFocusChanged)
                    val background = if (focused.value as Boolean) P.p_2.c
                    else P.p_2.b(P.p_2.c, 0.08f, 0.0f, 0.0f, 14)
                    val cornerRadius = 16f
                    val card = n3.a_2.m(androidx.compose.foundation.a_2.b(focusAware, background, t.f_2.b(cornerRadius)),
                        if (focused.value as Boolean) 4f else 1f,
                        if (focused.value as Boolean) AppTheme.colors().focusBorder
                        else P.p_2.b(P.p_2.c, 0.16f, 0.0f, 0.0f, 14), t.f_2.b(cornerRadius))
                    composer.b0(-1920869423)
                    val callback = onSelect
                    val invalid = composer.g(callback) or composer.g(shortcut)
                    var onClick = composer.Q()
                    if (invalid || onClick === empty) {
                        onClick = M.b_2(23, callback, shortcut)
                        composer.m0(onClick)
                    }
                    val clickAction = onClick as k3.a_2
                    composer.t(false)
                    val tileModifier = androidx.compose.foundation.layout.a_2.l(X3.g_2.n(card, false, clickAction, 7), 10f)
                    val centerHorizontally = J.a_2.n
                    val arrangement = q.g_2.d
                    composer.b0(-483455358)
                    val columnPolicy = q.q_2.a(arrangement, centerHorizontally, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.p()
                    val createNode = c0.f_2.b
                    val columnContent = a0.T_2.i(tileModifier)
                    // Only one node is emitted here, so the applier check is made inline instead
                    // of being kept in a local.
                    if (composer.a !is x.d_2) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(columnPolicy, c0.f_2.e, composer)
                    x.q_2.X(columnLocals, c0.f_2.d, composer)
                    val setHash = c0.f_2.f
                    if (composer.O || composer.Q() != columnHash) {
                        com.anthropic.services.async.beta.d_2.t(columnHash, composer, columnHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)
                    n2.G_2.a(shortcut.icon, null, 0L, v.b_2.f(34), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3072, 0, 131062)
                    val labelColor = if (focused.value as Boolean) AppTheme.colors().accent else P.p_2.c
                    val labelSize = v.b_2.f(16)
                    val bold = o0.k_2.d
                    val labelModifier = androidx.compose.foundation.layout.a_2.p(base, 0.0f, 4f, 0.0f, 0.0f, 13)
                    n2.G_2.a(shortcut.label, labelModifier, labelColor, labelSize, null, bold, null, 0L, null, null, 0L, 0, false, 1, 0,
                        null, null, composer, 199728, 3072, 122832)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                }
                return U2.w_2.a
            }
            4 -> {
                // Reorderable row with Up, Down and Remove buttons.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.e(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.G()
                ) {
                    composer.V()
                } else {
                    val rows = items
                    // For this variant, items must hold OrderedRow entries. The same list is
                    // handed to the move and remove actions below.
                    val row = rows[index] as OrderedRow
                    val base = J.i_2.b
                    val fullWidth = androidx.compose.foundation.layout.a_2.g(base, 1.0f)
                    val white = P.p_2.c
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.a_2.b(fullWidth,
                        P.p_2.b(white, 0.08f, 0.0f, 0.0f, 14), t.f_2.b(14f)), 18f, 8f)
                    val spacing = q.g_2.g(10f)
                    val centerVertically = J.a_2.k
                    composer.b0(693286680)
                    val rowPolicy = q.B_2.a(spacing, centerVertically, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.p()
                    val createNode = c0.f_2.b
                    val rowContent = a0.T_2.i(rowModifier)
                    val hasApplier = composer.a is x.d_2
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = c0.f_2.e
                    x.q_2.X(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = c0.f_2.d
                    x.q_2.X(rowLocals, setLocals, composer)
                    val setHash = c0.f_2.f
                    if (composer.O || composer.Q() != rowHash) {
                        com.anthropic.services.async.beta.d_2.t(rowHash, composer, rowHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, rowContent, x.t0_2(composer), composer, 2058660585)
                    n2.G_2.a(row.icon, null, 0L, v.b_2.f(26), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 3072, 0, 131062)
                    val textModifier = org.bouncycastle.jcajce.provider.digest.a_2.D()
                    composer.b0(-483455358)
                    val columnPolicy = q.q_2.a(q.g_2.b, J.a_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.p()
                    val columnContent = a0.T_2.i(textModifier)
                    if (!hasApplier) {
                        x.q_2.I()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.o(createNode)
                    } else {
                        composer.p0()
                    }
                    x.q_2.X(columnPolicy, setMeasurePolicy, composer)
                    x.q_2.X(columnLocals, setLocals, composer)
                    if (composer.O || composer.Q() != columnHash) {
                        com.anthropic.services.async.beta.d_2.t(columnHash, composer, columnHash, setHash)
                    }
                    com.anthropic.services.async.beta.d_2.r(0, columnContent, x.t0_2(composer), composer, 2058660585)
                    val titleSize = v.b_2.f(20)
                    val bold = o0.k_2.d
                    n2.G_2.a(row.title, null, white, titleSize, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        200064, 0, 131026)
                    val subtitleColor = AppTheme.colors().mutedText
                    val subtitleSize = v.b_2.f(14)
                    n2.G_2.a(row.subtitle, null, subtitleColor, subtitleSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 3072, 0, 131058)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                    // This variant requires onSelect to be a B3.p_2. Any other type throws
                    // ClassCastException here, before any button is drawn.
                    val listCallback = onSelect as B3.p_2
                    // Up is enabled only when the row is not first. A new move action is built on
                    // every composition with the current index and list; it is not remembered.
                    Widgets.actionButton("\u25b2 Up", index > 0, null, MoveRowAction(index, 2, rows, listCallback), composer, 6, 4)
                    val canMoveDown = index < V2.q_2.e0(rows)
                    // This group wraps the conditional focus request, so the composable call
                    // inside the branch sits in its own group whichever branch is taken.
                    composer.b0(-579108629)
                    // The first row has Up disabled, so its initial focus goes to Down, and only
                    // when more than one row exists. With three rows, index 0 requests focus on
                    // Down and index 1 uses the plain base. With a single row, nothing is
                    // requested.
                    val downModifier: J.l_2 = if (index == 0 && rows.size > 1) FocusModifiers.requestInitialFocus(base, composer)
                    else base
                    composer.t(false)
                    Widgets.actionButton("\u25bc Down", canMoveDown, downModifier, MoveRowAction(index, 3, rows, listCallback),
                        composer, 6, 0)
                    Widgets.actionButton("\u2715 Remove", false, null, RemoveRowAction(listCallback, rows, row, 0), composer, 6, 6)
                    org.bouncycastle.jcajce.provider.digest.a_2.A(composer, false, true, false, false)
                }
                return U2.w_2.a
            }
            else -> {
                // Guide row with its approximate duration.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x.p_2
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.e(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.G()
                ) {
                    composer.V()
                } else {
                    // For this variant, items must hold GuideEntry entries.
                    val entry = items[index] as GuideEntry
                    val title = entry.title
                    // The text is built from durationMinutes(), with "About " before it and "
                    // minutes" after it.
                    val durationText = x.m_2.a(entry.durationMinutes(), "About ", " minutes")
                    composer.b0(1180928462)
                    val base: J.l_2 = J.i_2.b
                    // Only the first guide row requests initial focus; the other rows use the
                    // plain modifier.
                    val rowModifier = if (index == 0) FocusModifiers.requestInitialFocus(base, composer) else base
                    composer.t(false)
                    // This variant requires onSelect to be a GuideOpener, or the cast throws
                    // ClassCastException.
                    GuideWidgets.guideRow(title, durationText, rowModifier, OpenGuideAction(onSelect as GuideOpener, entry, 0),
                        composer, 0)
                }
                return U2.w_2.a
            }
        }
    }
}
