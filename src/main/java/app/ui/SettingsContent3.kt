/*
 * Builds the composable bodies of several settings dialogs, rows and cards, and a lazy layout and
 * a text cursor, inside one three-argument function object. invoke receives a scope, a Composer
 * and change flags, and caseIndex selects one of twelve numbered branches or a fallback. Each
 * secondary constructor places its arguments into the four value fields in the order that one
 * branch reads them, and most of them fix caseIndex. Each branch casts valueB to valueE to the
 * types it expects, so a caseIndex paired with other field types fails with ClassCastException.
 * Every start group and start node call in a branch must be balanced by its end call in reverse
 * order before the branch returns.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.ui

import actions.SelectionModel
import app.actions.SwitchCallback
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutItemReusePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.Text
import grouping.UrlBuilder
import kotlin.jvm.internal.Lambda
import layouts.ColumnHelper
import app.render.RenderTask
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable
import app.ui.GuideParser2.optionCard

/**
 * Several composable lambda bodies in one class; [caseIndex] picks the body that [invoke] runs.
 */
class SettingsContent3(
    @JvmField val valueD: Any?,
    @JvmField val valueB: Any?,
    @JvmField val valueC: Any?,
    @JvmField val valueE: Any?,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    /**
     * Maps state to valueB, preferences to valueC and context to valueE, and takes caseIndex from
     * the caller. Branches 4 and 6 read this layout: valueB as a MutableState, valueC as
     * Preferences, valueD as the branch's own object and valueE as Context.
     */
    constructor(caseIndex: Int, preferences: Preferences, context: Context, valueD: Any?, state: MutableState<*>) :
        this(valueD, state, preferences, context, caseIndex)

    /**
     * Fixes caseIndex at 11 and stores modifier as valueD, prefetchState as valueB, measurePolicy
     * as valueC and itemsState as valueE, which is the field layout branch 11 casts.
     */
    constructor(prefetchState: LazyLayoutPrefetchState?, modifier: Modifier, measurePolicy: Function2<*, *, *>, itemsState: MutableState<*>) :
        this(modifier, prefetchState, measurePolicy, itemsState, 11)

    /**
     * Fixes caseIndex at 7, with title in valueD, subtitle in valueC, context in valueE and state
     * in valueB, as branch 7 reads them.
     */
    constructor(title: String, subtitle: String, context: Context, state: MutableState<*>) :
        this(title, state, subtitle, context, 7)

    /**
     * Fixes caseIndex at 3, with items in valueD, closeState in valueB, selectionState in valueC
     * and config in valueE, matching the casts in branch 3.
     */
    constructor(items: List<*>, config: FreeTvConfig, closeState: MutableState<*>, selectionState: MutableState<*>) :
        this(items, closeState, selectionState, config, 3)

    /**
     * Fixes caseIndex at 2, with preferences in valueD, dialogState in valueB, source in valueC
     * and context in valueE, matching branch 2.
     */
    constructor(dialogState: MutableState<*>, context: Context, preferences: Preferences, source: OwnPlaylist) :
        this(preferences, dialogState, source, context, 2)

    /**
     * Every numbered branch returns Unit. The fallback branch returns a Modifier, so callers of
     * that branch must read the result.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        // rememberedValue returns this sentinel while a slot holds nothing yet. Each identity
        // check against it creates an action or state once and stores it with
        // updateRememberedValue, and later compositions reuse the stored object.
        val emptyValue: Any? = Composer.Empty
        // Starts as the plain Modifier companion. Branches chain layout modifiers from it, and the
        // fallback branch replaces it with the cursor modifier and returns it.
        var baseModifier: Modifier = Modifier
        val composer = composerArg as Composer
        // changed must be a Number. Only the bits in mask 0x51 matter to the skip test. With flags
        // 16, 16 and 0x51 gives 16, so the body is skipped if the composer is skipping. With flags
        // 17 the result is 17, so the body runs.
        val flags = (changed as Number).toInt()
        return when (caseIndex) {
            0 -> {
                // Skip when the inputs are unchanged and the composer may skip.
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val confirmState = valueB as MutableState<*>
                    // Reads confirmState on every composition, so a change to its value switches
                    // the label between the two texts.
                    val clearAllTitle = if (confirmState.value as Boolean) "Press again to clear all" else "Clear all logs"
                    composer.startReplaceableGroup(1061815097)
                    val logsState = valueC as MutableState<*>
                    val noLogs = (logsState.value as List<*>).isEmpty()
                    val modifier = valueD as Modifier
                    // withFocusGroup is applied only when the log list is empty. When there are
                    // logs, the caller's modifier from valueD passes to the card unchanged.
                    val buttonModifier = if (noLogs) (@Composable { modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else modifier
                    composer.endReplaceableGroup()
                    val context = valueE as Context
                    // The click action is built fresh on each composition, not remembered. It
                    // holds the same confirmState and logsState that the label and focus choice
                    // read above.
                    composer.call { optionCard(clearAllTitle, null, buttonModifier, onClick = CacheCleanupAction(context, confirmState, logsState, 1)) }
                }
                Unit
            }
            1 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(1898209416)
                    // The focus group is added only when all three conditions hold. For example,
                    // valueB true with both lists of size 0 gets the focus group, while a single
                    // item in either list leaves baseModifier plain.
                    val modifier = if ((valueB as MutableState<*>).value as Boolean &&
                        ((valueC as MutableState<*>).value as List<*>).isEmpty() && (valueD as List<*>).isEmpty()
                    ) (@Composable { baseModifier.withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0) else baseModifier
                    // The result is compared with emptyValue and filled with updateRememberedValue
                    // in the same way as a remembered slot. The StateAction with tag 24 is
                    // therefore built only on the first pass through this group.
                    var onAdd: Any? = UrlBuilder.nextGroupValue(composer, false, 1898212163)
                    if (onAdd === emptyValue) {
                        onAdd = StateAction(valueE as MutableState<*>, 24)
                        composer.updateRememberedValue(onAdd)
                    }
                    composer.endReplaceableGroup()
                    composer.call { BrowserRow("Add network share", "\u2795", modifier, null, null, onAdd as Function0<Unit>) }
                }
                Unit
            }
            2 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the Keep card gets withFocusGroup. The Remove card below gets
                    // fillMaxWidth alone.
                    val keepModifier = (@Composable { baseModifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(-421450973)
                    var onKeep: Any? = composer.rememberedValue()
                    val dialogState = valueB as MutableState<*>
                    if (onKeep === emptyValue) {
                        // Remembered without keys, so this action keeps the dialogState from the
                        // first composition of this slot even if valueB later holds another state.
                        onKeep = StateResetAction2(dialogState, 17)
                        composer.updateRememberedValue(onKeep)
                    }
                    composer.endReplaceableGroup()
                    composer.call { optionCard("Keep it", null, keepModifier, onClick = onKeep as Function0<Unit>) }
                    val removeModifier = baseModifier.fillMaxWidth(1.0f)
                    val context = valueE as Context
                    val preferences = valueD as Preferences
                    val source = valueC as OwnPlaylist
                    // Unlike Keep, this action is rebuilt on each composition. Tag 5 is paired
                    // with an OwnPlaylist source, while branch 4 pairs tag 6 with a GuideLink.
                    composer.call { optionCard("Remove it", null, removeModifier, onClick = ActionLambda8(5, preferences, context, source, dialogState)) }
                }
                Unit
            }
            3 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The category list is fixed at 320dp high with 6dp between items, so longer
                    // lists scroll inside this height.
                    val listModifier = baseModifier.height(320.dp)
                    val spacing = Arrangement.spacedBy(6.dp)
                    val selectionState = valueC as MutableState<*>
                    val categoryList = valueD as List<*>
                    val config = valueE as FreeTvConfig
                    val closeState = valueB as MutableState<*>
                    // The list content receives both closeState and selectionState, so items can
                    // act on the same states that the Cancel card below uses.
                    composer.call { TvLazyColumn(modifier = listModifier, verticalArrangement = spacing,
                        content = TvContentBlock(categoryList, config, closeState, selectionState, 1)) }
                    val cancelModifier = baseModifier.fillMaxWidth(1.0f)
                    composer.startReplaceableGroup(379181545)
                    var onCancel: Any? = composer.rememberedValue()
                    if (onCancel === emptyValue) {
                        // Remembered once per slot, so Cancel keeps acting on the closeState seen
                        // in the first composition.
                        onCancel = StateResetAction2(closeState, 19)
                        composer.updateRememberedValue(onCancel)
                    }
                    composer.endReplaceableGroup()
                    composer.call { optionCard("Cancel", null, cancelModifier, onClick = onCancel as Function0<Unit>) }
                }
                Unit
            }
            4 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val source = valueD as GuideLink
                    // Shows the link's displayName above the two cards. source is read before the
                    // cards because the Remove action below also needs it.
                    DialogText.Paragraph(15, 48, 4, 0L, source.displayName, composer)
                    // As in branch 2, only Keep is wrapped in a focus group.
                    val keepModifier = (@Composable { baseModifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(composer, 0)
                    composer.startReplaceableGroup(-421384632)
                    var onKeep: Any? = composer.rememberedValue()
                    val dialogState = valueB as MutableState<*>
                    if (onKeep === emptyValue) {
                        onKeep = StateResetAction2(dialogState, 23)
                        composer.updateRememberedValue(onKeep)
                    }
                    composer.endReplaceableGroup()
                    composer.call { optionCard("Keep it", null, keepModifier, onClick = onKeep as Function0<Unit>) }
                    val removeModifier = baseModifier.fillMaxWidth(1.0f)
                    val context = valueE as Context
                    val preferences = valueC as Preferences
                    // Rebuilt each composition with tag 6, the current preferences and context,
                    // and the same dialogState the remembered Keep action holds.
                    composer.call { optionCard("Remove it", null, removeModifier, onClick = ActionLambda8(6, preferences, context, source, dialogState)) }
                }
                Unit
            }
            5 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Three cases follow. A null value shows a loading paragraph. An empty list
                    // shows a hint and a Close card. A non-empty list shows the switch list and a
                    // row of three buttons.
                    val categories = (valueB as MutableState<*>).value as List<*>?
                    if (categories == null) {
                        // This group and the empty-list group below are both closed by the shared
                        // endReplaceableGroup after the if and else.
                        composer.startReplaceableGroup(-1504665445)
                        DialogText.Paragraph(16, 54, 4, 0L, "Getting the categories...", composer)
                    } else {
                        if (categories.isNotEmpty()) {
                            composer.startReplaceableGroup(600214296)
                            DialogText.Paragraph(15, 54, 4, 0L, "Press OK on a category to hide it or show it again.", composer)
                            val listModifier = baseModifier.height(290.dp)
                            val spacing = Arrangement.spacedBy(6.dp)
                            val config = valueC as FreeTvConfig
                            val preferences = valueE as Preferences
                            // Each category row is built by SwitchCallback with tag 10 from the
                            // same list, config and preferences the buttons below use.
                            composer.call { TvLazyColumn(modifier = listModifier, verticalArrangement = spacing,
                                content = SwitchCallback(categories, config, preferences, 10)) }
                            val rowSpacing = Arrangement.spacedBy(8.dp)
                            // Row with the three action buttons.
                            composer.startReplaceableGroup(693286680)
                            lateinit var measurePolicy: MeasurePolicy
                            // measurePolicy is declared lateinit and is assigned inside this call.
                            // Reading it before the call runs throws
                            // UninitializedPropertyAccessException.
                            composer.call { measurePolicy = rowMeasurePolicy(rowSpacing, Alignment.Top) }
                            composer.startReplaceableGroup(-1323940314)
                            // The key hash and local map are captured before the node starts, and
                            // they are written into the node once it is created or reused.
                            val compositeKey = composer.compoundKeyHash
                            val locals = composer.currentCompositionLocalMap
                            val nodeConstructor = ComposeUiNode.Constructor
                            val rowContent = materializerOf(baseModifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
                            // When composer.applier is not an Applier, this branch never continues: it
                            // throws NullPointerException right after calling invalidApplier().
                            if (composer.applier !is Applier<*>) {
                                invalidApplier()
                                throw NullPointerException()
                            }
                            // A new node is created only while inserting. On later compositions
                            // useNode moves onto the node already in the tree, so its measure
                            // policy and locals are set again below.
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(nodeConstructor)
                            } else {
                                composer.useNode()
                            }
                            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                            Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                            val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
                            // The key hash is applied only on insertion or when it differs from
                            // the remembered copy, which avoids re-applying an unchanged value on
                            // every recomposition.
                            if (composer.inserting || composer.rememberedValue() != compositeKey) {
                                composer.updateRememberedValue(compositeKey)
                                composer.apply(compositeKey, setCompositeKey)
                            }
                            // Applies baseModifier to the row node before its children are
                            // emitted.
                            rowContent.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                            composer.startReplaceableGroup(2058660585)
                            // Done reuses valueD, the same function the Close card calls in the
                            // empty and loading cases. Hide all gets the current categories list,
                            // so the list it acts on is the one shown above.
                            ActionFactoryKt.dialogButton("Show all", false, null, DeferredAction2(preferences, 1), composer, 54, 4)
                            ActionFactoryKt.dialogButton("Hide all", false, null, RenderTask(17, categories, preferences), composer, 54, 4)
                            ActionFactoryKt.dialogButton("Done", false, null, valueD as Function0<Unit>, composer, 54, 4)
                            composer.endReplaceableGroup()
                            // endNode closes startReusableNode. The three group ends that follow
                            // close, in order, the key-hash group, the row group and the
                            // non-empty-list group, which balances every start in this block.
                            composer.endNode()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                            // Returning here ends invoke for the non-empty case, so the trailing
                            // composer.endReplaceableGroup() and the "Close" card below run only when
                            // categories is empty. In the non-empty case the three-button row
                            // takes the place of Close.
                            return Unit
                        }
                        // Reached only when categories is non-null and empty. Its group is closed
                        // by the same trailing endReplaceableGroup as the loading case.
                        composer.startReplaceableGroup(-1504663160)
                        DialogText.Paragraph(16, 54, 4, 0L, "No categories yet. Switch on a community list or add a playlist first.", composer)
                    }
                    composer.endReplaceableGroup()
                    // Close is the focused card in both the loading and empty states, and it calls
                    // the same valueD function as Done.
                    composer.call { optionCard("Close", null, baseModifier.fillMaxWidth(1.0f).withFocusGroup(),
                        onClick = valueD as Function0<Unit>) }
                }
                Unit
            }
            6 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows at most the first eight entries, and fewer if Games.all returns fewer.
                    val games = Games.all().take(8)
                    val preferences = valueC as Preferences
                    val selectionModel = valueD as SelectionModel
                    val state = valueB as MutableState<*>
                    val context = valueE as Context
                    // The selection model, state, context and preferences go to the row's content
                    // through TvContentBlock with tag 2.
                    GameRow.render(games, TvContentBlock(selectionModel, state, context, preferences, 2), composer, 8)
                }
                Unit
            }
            7 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = valueD as String
                    // Only an exact match of this title gets a click action. Every other title,
                    // including one that differs only in case, passes null.
                    val onClick = if (title == "Show over other apps") {
                        val context = valueE as Context
                        val state = valueB as MutableState<*>
                        SettingsShortcutActions(context, state, 4)
                    } else {
                        null
                    }
                    // valueC supplies the item's second string. It is cast to String here, so a
                    // non-String value throws.
                    AppList.infoItem(title, valueC as String, onClick, composer, 0)
                }
                Unit
            }
            8 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The row spans the full width with 18dp between slots.
                    val rowModifier = baseModifier.fillMaxWidth(1.0f)
                    val spacing = Arrangement.spacedBy(18.dp)
                    composer.startReplaceableGroup(693286680)
                    lateinit var measurePolicy: MeasurePolicy
                    composer.call { measurePolicy = rowMeasurePolicy(spacing, Alignment.Top) }
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKey = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val nodeConstructor = ComposeUiNode.Constructor
                    val rowContent = materializerOf(rowModifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
                    // The same rule applies: a composer.applier that is not an Applier ends in
                    // NullPointerException.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKey) {
                        composer.updateRememberedValue(compositeKey)
                        composer.apply(compositeKey, setCompositeKey)
                    }
                    rowContent(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    composer.startReplaceableGroup(67699403)
                    val apps = valueD as List<*>
                    // Each tile gets weight 1 with fill, and each receives the same three
                    // callbacks from valueB, valueC and valueE.
                    for (appInfo in apps) {
                        HomeTile(appInfo as AppInfo, with(RowScopeInstance) { Modifier.weight(1f, true) }, valueB as Function1<*, *>,
                            valueC as Function1<*, *>, valueE as Function1<*, *>, composer, 8)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(67703050)
                    // Pad the row to five slots.
                    val emptySlots = 5 - apps.size
                    for (i in 0 until emptySlots) {
                        // The filler boxes use the same weight as the tiles, so a short row keeps
                        // each tile at one fifth of the width that the 18dp gaps leave.
                        composer.call { Box(with(RowScopeInstance) { Modifier.weight(1f, true) }) }
                    }
                    composer.endReplaceableGroup()
                    // Closes, in order, the content group, the row node, the key-hash group and
                    // the row group opened at the start of this branch.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                Unit
            }
            9 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val launcherPinState = valueB as MutableState<*>
                    // Checked in order. A true launcherPinState wins. Otherwise a non-empty valueC
                    // string gives "Own PIN set". An empty string falls through to "Main admin's
                    // PIN". For example, false with a four-character string gives "Own PIN set".
                    val description = if (launcherPinState.value as Boolean) "Launcher PIN"
                    else if (((valueC as MutableState<*>).value as String).length > 0) "Own PIN set" else "Main admin's PIN"
                    composer.startReplaceableGroup(615274422)
                    var onClick: Any? = composer.rememberedValue()
                    if (onClick === emptyValue) {
                        val dialogState = valueE as MutableState<*>
                        // Built once per slot with both launcherPinState and the dialog state from
                        // valueE. The description above is still recomputed on every composition.
                        onClick = StateResetAction(launcherPinState, dialogState, 9)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    // The card takes its modifier from valueD, so focus and size come from the
                    // caller.
                    composer.call { optionCard("PIN", description, valueD as Modifier, onClick = onClick as Function0<Unit>) }
                }
                Unit
            }
            10 -> {
                if ((flags and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // fill is also passed to the scene drawing below, so the scene asks to fill
                    // its box.
                    val fill: Modifier = Modifier.fillMaxSize()
                    // The card background is the theme surface colour at 85 percent alpha on a
                    // rectangle.
                    val cardModifier = fill.background(AppTheme.colors().surface.copy(alpha = 0.85f), RectangleShape)
                    // Outer column.
                    composer.startReplaceableGroup(-483455358)
                    val arrangement = Arrangement.Top
                    val horizontalAlignment = Alignment.Start
                    lateinit var columnPolicy: MeasurePolicy
                    composer.call { columnPolicy = columnMeasurePolicy(arrangement, horizontalAlignment) }
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKey = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val nodeConstructor = ComposeUiNode.Constructor
                    val columnContent = materializerOf(cardModifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
                    // Checked once here and reused for the box and text-column nodes. The same
                    // nodeConstructor and setters also serve all three nodes.
                    val hasApplier = composer.applier is Applier<*>
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Held in locals so that the box and text-column nodes below pass the same
                    // setter objects.
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(locals, setLocals)
                    val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKey) {
                        composer.updateRememberedValue(compositeKey)
                        composer.apply(compositeKey, setCompositeKey)
                    }
                    columnContent(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // Image box.
                    val boxModifier = baseModifier.fillMaxWidth(1.0f).height(138.dp)
                    val boxAlignment = Alignment.Center
                    composer.startReplaceableGroup(733328855)
                    lateinit var boxPolicy: MeasurePolicy
                    // The false argument makes the box not pass its minimum constraints on to its
                    // child.
                    composer.call { boxPolicy = rememberBoxMeasurePolicy(boxAlignment, false) }
                    composer.startReplaceableGroup(-1323940314)
                    val boxKey = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxContent = materializerOf(boxModifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != boxKey) {
                        composer.updateRememberedValue(boxKey)
                        composer.apply(boxKey, setCompositeKey)
                    }
                    boxContent(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val sceneState = valueD as Scene?
                    if (sceneState != null) {
                        composer.startReplaceableGroup(1162876946)
                        SceneMath.draw(sceneState, fill, false, composer, 440, 0)
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(1162878903)
                        val placeholderSize = 56.sp
                        composer.call { Text(valueB as String, fontSize = placeholderSize) }
                        composer.endReplaceableGroup()
                    }
                    // Closes the content group, the box node, the box key group and the box group,
                    // in that order, before the text column starts.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    // Text column.
                    val textModifier = baseModifier.padding(12.dp, 8.dp)
                    // The closing sequence at the end of this branch ends one more group than the
                    // text column opens directly. This call must therefore leave exactly one group
                    // open.
                    val textPolicy = ColumnHelper.spacedColumnPolicy(2, composer, -483455358, horizontalAlignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val textKey = composer.compoundKeyHash
                    val textLocals = composer.currentCompositionLocalMap
                    val textContent = materializerOf(textModifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
                    if (!hasApplier) {
                        invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Reuses the setters captured for the outer column, so all three nodes are
                    // configured the same way.
                    Updater<ComposeUiNode>(composer).set(textPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(textLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != textKey) {
                        composer.updateRememberedValue(textKey)
                        composer.apply(textKey, setCompositeKey)
                    }
                    textContent(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val titleColor = Color.White
                    val titleSize = 16.sp
                    val titleWeight = FontWeight.SemiBold
                    // The title from valueC is white, 16sp and semibold, and it is cut to two
                    // lines with an ellipsis.
                    composer.call { Text(valueC as String, color = titleColor, fontSize = titleSize, fontWeight = titleWeight, overflow = TextOverflow.Ellipsis, maxLines = 2) }
                    val subtitleColor = AppTheme.colors().secondaryText
                    val subtitleSize = 13.sp
                    // The subtitle from valueE uses the theme's secondary text colour at 13sp, and
                    // it is also cut to two lines.
                    composer.call { Text(valueE as String, color = subtitleColor, fontSize = subtitleSize, overflow = TextOverflow.Ellipsis, maxLines = 2) }
                    // Closes the text content group and node, its key group and the group left
                    // open by the policy call, then the outer column's content group, node, key
                    // group and column group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                Unit
            }
            11 -> {
                // Unlike the other branches, this one reads no skip flags and always runs its
                // body. scope must be a LazySaveableStateHolder, or the cast throws.
                val stateHolder = scope as LazySaveableStateHolder
                // The item content factory is built once from the first stateHolder and items
                // state. Later compositions reuse it even if scope brings a different holder.
                composer.startReplaceableGroup(-492369756)
                var itemFactory: Any? = composer.rememberedValue()
                if (itemFactory === emptyValue) {
                    val itemsState = valueE as MutableState<*>
                    val stateProvider = LazyStateProvider(itemsState, 3)
                    itemFactory = LazyLayoutItemContentFactory(stateHolder, stateProvider)
                    composer.updateRememberedValue(itemFactory)
                }
                composer.endReplaceableGroup()
                val contentFactory = itemFactory as LazyLayoutItemContentFactory
                composer.startReplaceableGroup(-492369756)
                var layoutState: Any? = composer.rememberedValue()
                if (layoutState === emptyValue) {
                    // The subcompose state wraps a reuse policy around the same remembered
                    // factory. Because both are remembered, item compositions survive
                    // recomposition of this branch.
                    val reusePolicy = LazyLayoutItemReusePolicy(contentFactory)
                    layoutState = SubcomposeLayoutState(reusePolicy)
                    composer.updateRememberedValue(layoutState)
                }
                composer.endReplaceableGroup()
                val subcomposeState = layoutState as SubcomposeLayoutState
                composer.startReplaceableGroup(-1523807258)
                val prefetchState = valueB as LazyLayoutPrefetchState?
                if (prefetchState != null) {
                    // Runs only when valueB holds a prefetch state. The group around it is opened
                    // either way, so the slot layout is the same with and without prefetch.
                    a.a_2.a(prefetchState, contentFactory, subcomposeState, composer, 576)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(511388516)
                // Uses the non-short-circuit or, so both changed calls run on every composition.
                // Each changed call reads a slot, and skipping the second would shift later slot
                // reads.
                val factoryChanged = composer.changed(contentFactory)
                val measure = valueC as Function2<*, *, *>
                val invalid = factoryChanged or composer.changed(measure)
                var measurePolicy: Any? = composer.rememberedValue()
                // The measure policy is rebuilt when the factory or the measure function from
                // valueC changes, and also the first time.
                if (invalid || measurePolicy === emptyValue) {
                    measurePolicy = LauncherContent2(13, contentFactory, measure)
                    composer.updateRememberedValue(measurePolicy)
                }
                composer.endReplaceableGroup()
                // The layout takes its modifier from valueD and measures through the remembered
                // policy with the shared subcompose state.
                composer.call { SubcomposeLayout(subcomposeState, valueD as Modifier, measurePolicy as androidx.compose.ui.layout.SubcomposeMeasureScope.(androidx.compose.ui.unit.Constraints) -> androidx.compose.ui.layout.MeasureResult) }
                Unit
            }
            else -> {
                // Any caseIndex outside 0 to 11, such as 12 or -1, lands here, and scope must then
                // be a Modifier.
                val modifier = scope as Modifier
                composer.startReplaceableGroup(1634330012)
                composer.startReplaceableGroup(-492369756)
                var remembered: Any? = composer.rememberedValue()
                if (remembered === emptyValue) {
                    // The cursor alpha starts at 1, which is fully opaque, and the same Animatable
                    // is kept across compositions so the blink effect can drive it.
                    remembered = Animatable(1.0f)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val cursorAlpha = remembered as Animatable<Float, androidx.compose.animation.core.AnimationVector1D>
                val brush = valueD as Brush
                // 0 when the brush is a solid colour equal to Color.Unspecified, 1 otherwise.
                val drawCursor = if (brush is SolidColor && brush.value == Color.Unspecified) 0 else 1
                val focusState = valueB as LegacyTextFieldState
                // Without focus, no effect is launched and no cursor modifier is built.
                if (focusState.hasFocus) {
                    val textValue = valueC as TextFieldValue
                    // The cursor modifier is built only when focusState.hasFocus holds, TextRange.collapsed
                    // accepts the selection, and drawCursor is 1. A solid brush equal to Color.Unspecified
                    // never gets one.
                    if (textValue.selection.collapsed && drawCursor != 0) {
                        val selection = textValue.selection
                        val selectionKey: Any = selection
                        // The effect is keyed on the text and the selection, so editing or moving
                        // the caret restarts it with the remembered alpha.
                        val blinkEffect = androidx.compose.foundation.text.`TextFieldCursorKt$cursor$1$1$1`(cursorAlpha, null)
                        composer.call { LaunchedEffect(textValue.annotatedString, selectionKey, blinkEffect) }
                        val offsetMapping = valueE as OffsetMapping
                        // The draw action receives the alpha, offset mapping, text value, field
                        // state and brush, and it draws over the modifier passed in as scope.
                        baseModifier = modifier.drawWithContent(CursorDrawAction(cursorAlpha, offsetMapping, textValue, focusState, brush, 9))
                    }
                }
                // Closes the outer group, whose inner remember group was already ended after the
                // Animatable was created.
                composer.endReplaceableGroup()
                // This branch returns a modifier rather than Unit. When the cursor is not drawn,
                // the result is Modifier, not the incoming scope modifier.
                baseModifier
            }
        }
    }
}
