/*
 * Draws one item of a lazy list or grid. invoke receives an item scope, an index, the Composer and
 * change flags, and the variant fixed at construction decides how the entry of items at that index
 * is drawn: as a media tile, a game card, a search card, a shortcut tile, a reorderable row or a
 * guide row. Each branch first works out from the flags and Composer.changed whether the whole
 * item can be skipped. If not, it casts the entry to the type that branch expects and emits its
 * layout through the Composer, opening and closing groups and nodes in matching pairs. Focus flags
 * and click actions live in remembered slots, so they keep their values across recompositions.
 * onSelect reaches every branch through those actions.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.material3.Text
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.withFocusGroup

/**
 * Item content for the lazy media lists; [variant] picks which kind of row is drawn
 * for the entry of [items] at the given index. [onSelect] receives the row's action.
 */
class MediaItemsContent(items: List<*>, onSelect: Function1<Any?, Any?>, variant: Int) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    @JvmField
    val variant: Int = variant

    /**
     * Entries looked up by index in invoke. Each branch casts items[index] to its own type, so the
     * element type must suit variant or the cast throws ClassCastException. An index outside
     * 0..lastIndex throws IndexOutOfBoundsException before the branch emits anything.
     */
    @JvmField
    val items: List<*> = items

    /**
     * Handed to the click actions of variants 0 to 3 and to the row actions of variant 4. The
     * guide-row branch casts it to GuideOpener, so for that variant it must also be of that type.
     */
    @JvmField
    val onSelect: Function1<Any?, Any?> = onSelect

    /**
     * Returns Unit in every branch; its real output is what it emits through the Composer passed
     * as the third argument. Only variant 0 reads the receiver, which must then be a
     * TvLazyGridItemScope. The index and flags must be Numbers and are narrowed with toInt.
     * Composer.changed is asked about the index only when the matching flag bits are clear, so a
     * caller that already reports the index as changed or unchanged saves that comparison.
     */
    override fun invoke(receiver: Any?, indexArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        // Each branch is self-contained, with its own skip test, groups and nodes, so editing one
        // layout leaves the others untouched.
        when (variant) {
            0 -> {
                // Grid tile for a film or series.
                val itemScope = receiver as TvLazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                val dirty: Int
                // The bits worth 2 and 4 (mask 6) being clear means no information about the scope
                // came in, so Composer.changed(itemScope) decides: 4 if the scope differs from the
                // last composition, 2 if it is the same. The result is combined with the incoming
                // flags. Example: flags 0 and an unchanged scope give dirty 2.
                if ((flags and 6) == 0) {
                    dirty = (if (composer.changed(itemScope)) 4 else 2) or flags
                } else {
                    dirty = flags
                }
                // Worked example: flags 0x80 with scope and index unchanged gives 0x80 or 2 or 16
                // = 146, so the body is skipped if composer.skipping also holds. A changed index sets
                // 32 instead of 16, giving 162, which masks to 130, so the tile is drawn.
                if (((if ((flags and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.skipping
                ) {
                    // skipToGroupEnd leaves the group's previous content in place, so an unchanged
                    // tile keeps its nodes and remembered values without running any of the code
                    // below.
                    composer.skipToGroupEnd()
                } else {
                    val item = items[index] as MediaItem
                    // Every startReplaceableGroup group opened here is closed by a matching composer.endReplaceableGroup(), inner
                    // ones first. Dropping or reordering one leaves the groups unbalanced.
                    composer.startReplaceableGroup(-471953735)
                    val title = item.title
                    val series = MediaKind.Series
                    // An item.type equal to MediaKind.Series picks the first string. Every other
                    // type, null included, picks the second.
                    val icon = if (item.type == series) "\ud83c\udf7f" else "\ud83c\udfac"
                    // take(22) keeps at most the first 22 of details; anything shorter passes
                    // through whole.
                    val details = item.details.take(22)
                    // This inner group holds only the remembered click action, which gives that
                    // slot a fixed position apart from the tile content.
                    composer.startReplaceableGroup(123333090)
                    // The lambda captures the locals callback and item rather than the field. The
                    // stored action therefore keeps calling the callback it was built with until
                    // changed() forces a rebuild.
                    val callback = onSelect
                    // The click action is rebuilt only when the callback or the item differs from
                    // the last composition, or when the slot still holds Composer.Empty. Otherwise the
                    // stored instance is reused, so the same action object is passed on each
                    // recomposition.
                    val invalid = composer.changed(callback) or composer.changed(item)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = { callback(item) }
                        composer.updateRememberedValue(onClick)
                    }
                    // The cast relies on this slot only ever holding the action written just
                    // above. Putting another remembered value into this group would change what
                    // the slot returns.
                    val clickAction = onClick as () -> Unit
                    composer.endReplaceableGroup()
                    // TileStyle.GRID picks the grid form of mediaTile. The other arguments are
                    // positional, so their order must match mediaTile's parameter list.
                    val style = TileStyle.GRID
                    Widgets.mediaTile(title, item.subtitle, icon, false, null, false, false, details, false, clickAction, style,
                        composer, 3072, 6, 368)
                    // Closes the outer group opened before the title was read. The inner action
                    // group has already been closed.
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            1 -> {
                // Game card: artwork box, title and platform name.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                // This variant tests the condition the other way round: the body runs unless the
                // masked flags equal 144 and composer.skipping holds. With flags 0x80 and an unchanged
                // index, 0x80 or 16 = 144 and the card is skipped. A changed index gives 0x80 or
                // 32, which masks to 128, and the card is drawn.
                if (((if ((flags and 0x70) == 0) flags or (if (composer.changed(index)) 32 else 16) else flags) and 0x2d1) != 144 ||
                    !composer.skipping
                ) {
                    val game = items[index] as GameItem
                    // Outer group of the card; it is the last group closed in this branch.
                    composer.startReplaceableGroup(-956797199)
                    composer.startReplaceableGroup(-169412741)
                    // The focus flag lives in its own group. It starts false when the card first
                    // enters the composition. Later passes find the stored MutableState instead of
                    // Composer.Empty and keep its value.
                    var focusState = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (focusState === empty) {
                        focusState = mutableStateOf(false, structuralEqualityPolicy())
                        composer.updateRememberedValue(focusState)
                    }
                    // Reading focused.value during composition registers with the snapshot system,
                    // so a later write to this state recomposes the card with new colors and
                    // border.
                    val focused = focusState as MutableState<Any?>
                    composer.endReplaceableGroup()
                    // The art URL is resolved on every run of this branch, before any node is
                    // emitted. Only posterImage inside the art box uses it.
                    val artUrl = ArtResolver.resolve(game.artKey(), composer)
                    val base = Modifier
                    // Outer size of 300 by 112 dp. After the 10 dp padding added later, the row
                    // content gets 280 by 92 dp.
                    val sized = base.width(300f.dp).height(112f.dp)
                    composer.startReplaceableGroup(-169404429)
                    var focusCallback = composer.rememberedValue()
                    if (focusCallback === empty) {
                        // The focus callback is created once with the remembered state and then
                        // stored, so onFocusEvent receives the same instance on every
                        // recomposition.
                        focusCallback = FocusTracker(focused, 23)
                        composer.updateRememberedValue(focusCallback)
                    }
                    val onFocusChanged = focusCallback as (FocusState) -> Unit
                    composer.endReplaceableGroup()
                    // onFocusEvent comes before background and border in the chain, so it wraps
                    // the whole card.
                    val focusAware = sized.onFocusEvent(onFocusChanged)
                    // Focused cards use Color.White directly and a 4f border in the theme's focus
                    // color. Unfocused cards pass it through Color.copy with alpha 0.08f and get a 1f
                    // border.
                    val background = if (focused.value as Boolean) Color.White
                    else Color.White.copy(alpha = 0.08f)
                    val cornerRadius = 16f
                    // The background comes before the border and both use a 16 dp
                    // RoundedCornerShape, so the outline follows the filled shape's corners.
                    val card = focusAware.background(background, RoundedCornerShape(cornerRadius.dp)).border((if (focused.value as Boolean) 4f else 1f).dp, if (focused.value as Boolean) AppTheme.colors().accent
                        else Color.White.copy(alpha = 0.16f), RoundedCornerShape(cornerRadius.dp))
                    composer.startReplaceableGroup(-169393591)
                    val callback = onSelect
                    // Same rebuild rule as the grid tile, keyed on the game instead of the media
                    // item.
                    val invalid = composer.changed(callback) or composer.changed(game)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = { callback(game) }
                        composer.updateRememberedValue(onClick)
                    }
                    val clickAction = onClick as () -> Unit
                    composer.endReplaceableGroup()
                    // clickable comes before padding, so the whole 300 by 112 dp card reacts to
                    // clicks while the row's children are inset by 10 dp.
                    val rowModifier = card.clickable(onClick = clickAction).padding(10f.dp)
                    // This group wraps the whole Row. It is closed just before the card's outer
                    // group.
                    composer.startReplaceableGroup(693286680)
                    // rowMeasurePolicy is called through a cast to a (Composer, Int) function so
                    // it runs with this composer. Children are placed from the start edge and
                    // aligned to the top.
                    val rowPolicy = (@Composable { rowMeasurePolicy(Arrangement.Start, Alignment.Top) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    // The key hash and composition locals are read before the node starts, while
                    // the composer still sits at this group's position.
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val createNode = ComposeUiNode.Constructor
                    // materializerOf wraps rowModifier so that it can be applied to this node once
                    // the node's properties are set.
                    val rowContent = materializerOf(rowModifier)
                    // This check runs once and is reused for the box and column nodes below. Each
                    // node throws after invalidApplier() when the composer's applier is not an Applier.
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    // Pairs with the second-to-last endNode of this branch. Every child emitted
                    // between the two becomes a child of this row node.
                    composer.startReusableNode()
                    // When composer.inserting is set, a new node is created with createNode. Otherwise the
                    // existing node is reused and only its properties are set below.
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Updater.set writes the measure policy, and then the locals, to the node on
                    // insertion or when the value differs from the one the node last received.
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    // The hash is written on insertion, or when the stored value differs from
                    // composer.compoundKeyHash read above. An unchanged node skips that write.
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash)
                        composer.apply(rowHash, setHash)
                    }
                    (rowContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    // Content group for the row's children: first the art box, then the text
                    // column. The row places them in that order from the start edge.
                    composer.startReplaceableGroup(2058660585)
                    // Art box, 80 dp wide and filling the row's height, which is 92 dp inside the
                    // padded 112 dp card.
                    val artBoxBase = base.width(80f.dp)
                        .then(Modifier.fillMaxHeight())
                    val white = Color.White
                    // Behind the art goes a white fill at alpha 0.1f with 8 dp corners, fainter
                    // than the card's own border.
                    val artBox = artBoxBase.background(white.copy(alpha = 0.1f), RoundedCornerShape(8f.dp))
                    val center = Alignment.Center
                    composer.startReplaceableGroup(733328855)
                    // The box policy centres its children and does not propagate minimum
                    // constraints (false), so the emoji sits in the middle of the 80 by 92 dp box.
                    val boxPolicy = (@Composable { rememberBoxMeasurePolicy(center, false) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val boxHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxContent = materializerOf(artBox)
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    // This box node is a child of the row node. Its endNode must come before the
                    // text column starts.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != boxHash) {
                        composer.updateRememberedValue(boxHash)
                        composer.apply(boxHash, setHash)
                    }
                    (boxContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val iconSize = 26.sp
                    // The emoji and the poster are both children of the box. posterImage comes
                    // second, so it is drawn above the centred emoji and fills the whole box.
                    composer.call { Text("\ud83c\udfae", fontSize = iconSize) }
                    Widgets.posterImage(artUrl, Modifier.fillMaxSize(), composer, 48)
                    // Closes, in order, the box's content group, the box node and the two groups
                    // opened with the box policy. The composer is then back inside the row's
                    // content group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    // weight(1f, true) comes from RowScopeInstance because this column is a direct
                    // child of the row. It takes the width the art box leaves, 280 − 80 = 200 dp,
                    // and the 12 dp start padding leaves 188 dp for text.
                    val textModifier = (with(RowScopeInstance) { Modifier.weight(1f, true) }).padding(start = 12f.dp)
                    val arrangement = Arrangement.Center
                    composer.startReplaceableGroup(-483455358)
                    // The column policy stacks the two texts, centres them vertically in the 92 dp
                    // height and aligns them to the start edge.
                    val columnPolicy = (@Composable { columnMeasurePolicy(arrangement, Alignment.Start) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val columnHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = materializerOf(textModifier)
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        composer.updateRememberedValue(columnHash)
                        composer.apply(columnHash, setHash)
                    }
                    (columnContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // A focused card shows the title in the theme's accent color; an unfocused one
                    // shows it in white.
                    val titleColor = if (focused.value as Boolean) AppTheme.colors().accent else white
                    val titleSize = 17.sp
                    val bold = FontWeight.Medium
                    // maxLines = 2 limits the title to two lines within the 188 dp text width.
                    composer.call { Text(game.title, color = titleColor, fontSize = titleSize, fontWeight = bold, maxLines = 2) }
                    // First platform whose id matches the game's platform.
                    val iterator = m3.a_3.iterator()
                    // match doubles as the loop variable. If the collection runs out before an id
                    // matches, it is set to null and the loop stops.
                    var match: Any?
                    do {
                        if (!iterator.hasNext()) {
                            match = null
                            break
                        }
                        // Each element is cast to Platform in the loop condition, so any element
                        // of another type throws ClassCastException.
                        match = iterator.next()
                    } while ((match as Platform).id != game.platformId)
                    // With no matching platform, or an empty collection, platformName stays null
                    // and the label below falls back to the empty string.
                    val platform = match as Platform?
                    var platformName: String? = null
                    if (platform != null) {
                        platformName = platform.name
                    }
                    // A focused card draws the platform name in the fixed Color constant; an
                    // unfocused one uses the theme's secondaryText. maxLines = 1 keeps it to a
                    // single line.
                    composer.call { Text(platformName ?: "", color = if (focused.value as Boolean) Color(4281349726L) else AppTheme.colors().secondaryText, fontSize = 13.sp, maxLines = 1) }
                    // Closes, in order: the column's content group, the column node, the column's
                    // two groups, the row's content group, the row node, the row's two groups and
                    // finally the card's outer group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // Search result card: poster box, title and type label.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                // Skip rule: with flags 0x80 and an unchanged index, 0x80 or 16 = 144 under mask
                // 0x2d1, so the card is skipped when composer.skipping also holds. A changed index sets
                // 32, which masks to 128, and the card is drawn.
                if (((if ((flags and 0x70) == 0) flags or (if (composer.changed(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // result is the remember key for the click action, so a different SearchResult
                    // at the same index rebuilds the action.
                    val result = items[index] as SearchResult
                    // Outer group of the search card; it is the last group closed in this branch.
                    composer.startReplaceableGroup(1050465216)
                    composer.startReplaceableGroup(449527028)
                    var focusState = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (focusState === empty) {
                        focusState = mutableStateOf(false, structuralEqualityPolicy())
                        composer.updateRememberedValue(focusState)
                    }
                    val focused = focusState as MutableState<Any?>
                    composer.endReplaceableGroup()
                    val base = Modifier
                    // Card of 320 by 112 dp. After the 10 dp padding the row content is 300 by 92
                    // dp, 20 dp wider than the game card.
                    val sized = base.width(320f.dp).height(112f.dp)
                    composer.startReplaceableGroup(449533548)
                    var focusCallback = composer.rememberedValue()
                    if (focusCallback === empty) {
                        // Built once and stored, as in the game card, but bound to this card's own
                        // remembered focus state.
                        focusCallback = FocusTracker(focused, 24)
                        composer.updateRememberedValue(focusCallback)
                    }
                    val onFocusChanged = focusCallback as (FocusState) -> Unit
                    composer.endReplaceableGroup()
                    val focusAware = sized.onFocusEvent(onFocusChanged)
                    // Same fill and border rule as the game card, so search results and games look
                    // alike when focused.
                    val background = if (focused.value as Boolean) Color.White
                    else Color.White.copy(alpha = 0.08f)
                    val cornerRadius = 16f
                    val card = focusAware.background(background, RoundedCornerShape(cornerRadius.dp)).border((if (focused.value as Boolean) 4f else 1f).dp, if (focused.value as Boolean) AppTheme.colors().accent
                        else Color.White.copy(alpha = 0.16f), RoundedCornerShape(cornerRadius.dp))
                    composer.startReplaceableGroup(449544385)
                    val callback = onSelect
                    val invalid = composer.changed(callback) or composer.changed(result)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // Here the stored action is an OpenSearchResultAction holding the callback
                        // and the result instead of a lambda. It is rebuilt under the same rule,
                        // when either key changed or the slot is empty.
                        onClick = OpenSearchResultAction(callback, result, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    val clickAction = onClick as () -> Unit
                    composer.endReplaceableGroup()
                    // clickable before padding again: the full card reacts to clicks and the
                    // content is inset by 10 dp.
                    val rowModifier = card.clickable(onClick = clickAction).padding(10f.dp)
                    composer.startReplaceableGroup(693286680)
                    // Row policy and node setup follow the same order as in the game card. The
                    // groups opened here are closed in reverse at the end of the branch.
                    val rowPolicy = (@Composable { rowMeasurePolicy(Arrangement.Start, Alignment.Top) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val createNode = ComposeUiNode.Constructor
                    val rowContent = materializerOf(rowModifier)
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash)
                        composer.apply(rowHash, setHash)
                    }
                    (rowContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // Poster box, 66 dp wide and the full 92 dp row height. The weighted column
                    // then gets 300 − 66 = 234 dp, or 222 dp after its 12 dp start padding.
                    val posterBoxBase = base.width(66f.dp)
                        .then(Modifier.fillMaxHeight())
                    val white = Color.White
                    val posterBox = posterBoxBase.background(white.copy(alpha = 0.1f), RoundedCornerShape(8f.dp))
                    val center = Alignment.Center
                    composer.startReplaceableGroup(733328855)
                    // Box policy with centred children and no propagated minimum constraints, so
                    // the icon sits in the middle of the 66 by 92 dp box.
                    val boxPolicy = (@Composable { rememberBoxMeasurePolicy(center, false) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val boxHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxContent = materializerOf(posterBox)
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != boxHash) {
                        composer.updateRememberedValue(boxHash)
                        composer.apply(boxHash, setHash)
                    }
                    (boxContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val type = result.type
                    val series = MediaKind.Series
                    // Any type other than MediaKind.Series gets the second icon, matching the
                    // "Film" label below.
                    val icon = if (type == series) "\ud83c\udf7f" else "\ud83c\udfac"
                    // The icon is emitted first, so the poster emitted after it is drawn above it.
                    composer.call { Text(icon, fontSize = 26.sp) }
                    val fillMax: Modifier = Modifier.fillMaxSize()
                    // The poster fills the whole box and uses result.posterUrl directly.
                    Widgets.posterImage(result.posterUrl, fillMax, composer, 48)
                    // Closes the box's content group, the box node and the box's two groups,
                    // returning to the row's content group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    val textModifier = (with(RowScopeInstance) { Modifier.weight(1f, true) }).padding(start = 12f.dp)
                    val arrangement = Arrangement.Center
                    composer.startReplaceableGroup(-483455358)
                    // Same column setup as the game card: texts stacked, centred vertically,
                    // aligned to the start edge.
                    val columnPolicy = (@Composable { columnMeasurePolicy(arrangement, Alignment.Start) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val columnHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = materializerOf(textModifier)
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        composer.updateRememberedValue(columnHash)
                        composer.apply(columnHash, setHash)
                    }
                    (columnContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // The title switches between the accent color and white with the focus flag,
                    // like the game card.
                    val titleColor = if (focused.value as Boolean) AppTheme.colors().accent else white
                    val titleSize = 17.sp
                    val bold = FontWeight.Medium
                    // maxLines = 2 within the 222 dp text width.
                    composer.call { Text(result.title, color = titleColor, fontSize = titleSize, fontWeight = bold, maxLines = 2) }
                    // Same rule as the icon: only MediaKind.Series is labelled "Series", and every
                    // other type reads "Film".
                    composer.call { Text(if (result.type == series) "Series" else "Film", color = if (focused.value as Boolean) Color(4281349726L) else AppTheme.colors().secondaryText, fontSize = 14.sp) }
                    // Closes the column, then the row, then the card's outer group, each in
                    // reverse of the order it was opened.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            3 -> {
                // Shortcut tile: icon above a label.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.changed(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // Items for this variant must be ShortcutItem; icon and label are read from
                    // it.
                    val shortcut = items[index] as ShortcutItem
                    // Unlike variants 1 and 2, this tile has no outer group. The first group here
                    // holds only the remembered focus state.
                    composer.startReplaceableGroup(-1920886880)
                    var focusState = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (focusState === empty) {
                        focusState = mutableStateOf(false, structuralEqualityPolicy())
                        composer.updateRememberedValue(focusState)
                    }
                    val focused = focusState as MutableState<Any?>
                    composer.endReplaceableGroup()
                    val base = Modifier
                    // Tile of 150 by 100 dp. The 10 dp padding leaves 130 by 80 dp for the icon
                    // and label.
                    val sized = base.width(150f.dp).height(100f.dp)
                    composer.startReplaceableGroup(-1920880264)
                    var focusCallback = composer.rememberedValue()
                    if (focusCallback === empty) {
                        // FocusFlagSetter, not FocusTracker, serves as the focus callback here. It
                        // gets the tile's remembered state and is stored once.
                        focusCallback = FocusFlagSetter(focused, 23)
                        composer.updateRememberedValue(focusCallback)
                    }
                    val onFocusChanged = focusCallback as (FocusState) -> Unit
                    composer.endReplaceableGroup()
                    val focusAware = sized.onFocusEvent(onFocusChanged)
                    val background = if (focused.value as Boolean) Color.White
                    else Color.White.copy(alpha = 0.08f)
                    val cornerRadius = 16f
                    val card = focusAware.background(background, RoundedCornerShape(cornerRadius.dp)).border((if (focused.value as Boolean) 4f else 1f).dp, if (focused.value as Boolean) AppTheme.colors().accent
                        else Color.White.copy(alpha = 0.16f), RoundedCornerShape(cornerRadius.dp))
                    composer.startReplaceableGroup(-1920869423)
                    val callback = onSelect
                    val invalid = composer.changed(callback) or composer.changed(shortcut)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = { callback(shortcut) }
                        composer.updateRememberedValue(onClick)
                    }
                    val clickAction = onClick as () -> Unit
                    composer.endReplaceableGroup()
                    // clickable before padding, so the full 150 by 100 dp tile reacts to clicks.
                    val tileModifier = card.clickable(onClick = clickAction).padding(10f.dp)
                    val centerHorizontally = Alignment.CenterHorizontally
                    val arrangement = Arrangement.Center
                    composer.startReplaceableGroup(-483455358)
                    // A single Column centres both texts horizontally and the pair vertically
                    // within the 80 dp content height.
                    val columnPolicy = (@Composable { columnMeasurePolicy(arrangement, centerHorizontally) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val columnHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val createNode = ComposeUiNode.Constructor
                    val columnContent = materializerOf(tileModifier)
                    // The applier is checked inline because this tile emits only one node.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        composer.updateRememberedValue(columnHash)
                        composer.apply(columnHash, setHash)
                    }
                    (columnContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // The icon text is drawn at 34 sp, larger than the 26 sp icons of the other
                    // cards.
                    composer.call { Text(shortcut.icon, fontSize = 34.sp) }
                    val labelColor = if (focused.value as Boolean) AppTheme.colors().accent else Color.White
                    val labelSize = 16.sp
                    val bold = FontWeight.Medium
                    // The 4 dp top padding separates the label from the icon.
                    val labelModifier = base.padding(top = 4f.dp)
                    // maxLines = 1 keeps the label on one line within the 130 dp content width.
                    composer.call { Text(shortcut.label, modifier = labelModifier, color = labelColor, fontSize = labelSize, fontWeight = bold, maxLines = 1) }
                    // Closes the column's content group, the column node and the column's two
                    // groups. No further group is open in this branch.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            4 -> {
                // Reorderable row with Up, Down and Remove buttons.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.changed(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // rows is the same list as items. The move and remove actions receive it
                    // together with the index.
                    val rows = items
                    val row = rows[index] as OrderedRow
                    val base = Modifier
                    val fullWidth = base.fillMaxWidth(1.0f)
                    val white = Color.White
                    // Full-width row with a white fill at alpha 0.08f and 14 dp corners, padded 18
                    // dp horizontally and 8 dp vertically.
                    val rowModifier = fullWidth.background(white.copy(alpha = 0.08f), RoundedCornerShape(14f.dp)).padding(horizontal = 18f.dp, vertical = 8f.dp)
                    // spacedBy puts 10 dp between each pair of adjacent children of the row,
                    // buttons included.
                    val spacing = Arrangement.spacedBy(10f.dp)
                    val centerVertically = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    // Children are laid out from the start and centred vertically, so icon, texts
                    // and buttons share one midline.
                    val rowPolicy = (@Composable { rowMeasurePolicy(spacing, centerVertically) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val createNode = ComposeUiNode.Constructor
                    val rowContent = materializerOf(rowModifier)
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash)
                        composer.apply(rowHash, setHash)
                    }
                    (rowContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // The icon is the row's first child, before the text column.
                    composer.call { Text(row.icon, fontSize = 26.sp) }
                    // The weighted column takes whatever width the icon, the buttons and the 10 dp
                    // gaps leave.
                    val textModifier = with(RowScopeInstance) { Modifier.weight(1f, true) }
                    composer.startReplaceableGroup(-483455358)
                    // Title and subtitle are stacked from the top and aligned to the start edge.
                    val columnPolicy = (@Composable { columnMeasurePolicy(Arrangement.Top, Alignment.Start) } as (Composer, Int) -> MeasurePolicy)(composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val columnHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = materializerOf(textModifier)
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createNode)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        composer.updateRememberedValue(columnHash)
                        composer.apply(columnHash, setHash)
                    }
                    (columnContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit).invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val titleSize = 20.sp
                    val bold = FontWeight.Medium
                    // The title has no maxLines, so a long title can take more lines and make the
                    // row taller.
                    composer.call { Text(row.title, color = white, fontSize = titleSize, fontWeight = bold) }
                    val subtitleColor = AppTheme.colors().secondaryText
                    val subtitleSize = 14.sp
                    composer.call { Text(row.subtitle, color = subtitleColor, fontSize = subtitleSize) }
                    // Closes the column's content group, the column node and its two groups. The
                    // composer is back in the row's content group, so the buttons that follow
                    // become row children.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    // This variant requires onSelect to be a Function1<Any?, Any?>. Any other type throws
                    // ClassCastException here, before any button is drawn.
                    val listCallback = onSelect as Function1<Any?, Any?>
                    // The second argument is index > 0: false for the first row only. With three
                    // rows, index 0 gives false and indexes 1 and 2 give true.
                    Widgets.actionButton("\u25b2 Up", index > 0, null, MoveRowAction(index, 2, rows, listCallback), composer, 6, 4)
                    // rows.lastIndex is size − 1, so with three rows indexes 0 and 1 give true and
                    // index 2 gives false. A single row gives false.
                    val canMoveDown = index < rows.lastIndex
                    // The group wraps a conditional composable call, so that call takes the same
                    // place in the slot table whichever branch runs.
                    composer.startReplaceableGroup(-579108629)
                    // Only the first row's Down button gets the modifier from withFocusGroup, and
                    // only when there are at least two rows. Every other Down button gets the
                    // plain Modifier.
                    val downModifier: Modifier = if (index == 0 && rows.size > 1) (@Composable { base.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    else base
                    composer.endReplaceableGroup()
                    // The Up and Down actions differ only in their second argument. Both carry the
                    // same index, rows and callback.
                    Widgets.actionButton("\u25bc Down", canMoveDown, downModifier, MoveRowAction(index, 3, rows, listCallback),
                        composer, 6, 0)
                    // RemoveRowAction is built with the callback, the list and the row itself
                    // rather than the index.
                    Widgets.actionButton("\u2715 Remove", false, null, RemoveRowAction(listCallback, rows, row, 0), composer, 6, 6)
                    // Closes the row's content group, the row node and the row's two groups. None
                    // of the row's groups remain open after this.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            else -> {
                // Guide row with its approximate duration.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val flags = (flagsArg as Number).toInt()
                if (((if ((flags and 0x70) == 0) flags or (if (composer.changed(index)) 32 else 16) else flags) and 0x2d1) == 144 &&
                    composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // Items for this variant must be GuideEntry; the title and durationMinutes()
                    // are read from it.
                    val entry = items[index] as GuideEntry
                    val title = entry.title
                    // String concatenation turns the minutes value into text; for example, 42
                    // gives "About 42 minutes".
                    val durationText = "About " + entry.durationMinutes() + " minutes"
                    // This group wraps the conditional composable call below, so its slot position
                    // stays the same for index 0 and for every other index.
                    composer.startReplaceableGroup(1180928462)
                    val base: Modifier = Modifier
                    // Only the first row (index 0) gets the modifier from withFocusGroup; every
                    // later row gets the plain Modifier.
                    val rowModifier = if (index == 0) (@Composable { base.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else base
                    composer.endReplaceableGroup()
                    // onSelect is cast to GuideOpener here, so a callback of another type throws
                    // ClassCastException before guideRow runs. The OpenGuideAction is built anew
                    // on each run rather than remembered.
                    GuideWidgets.guideRow(title, durationText, rowModifier, OpenGuideAction(onSelect as GuideOpener, entry, 0),
                        composer, 0)
                }
                return Unit
            }
        }
    }
}
