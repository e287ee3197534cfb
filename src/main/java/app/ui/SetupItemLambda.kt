/*
 * Draws one of eighteen pieces of screen content, chosen by kind: camera and setup cards, a
 * doorbell camera list, a folder row, a channel notice, games-folder cards, a keep-or-remove pair,
 * editor buttons, a hidden-inputs card, a header row, editor tabs, browse results, an apps card, a
 * profile card and a preview card. Each invoke either skips the whole group or emits content,
 * casting the three untyped fields to the types its branch expects. Click actions are cached in
 * the composition and rebuilt only when a compared object changes. Some branches build Row, Column
 * and Box nodes by hand, so every start and end call must stay balanced.
 */
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import app.browse.BrowseController
import app.dispatch.f_2 as DeferredAction
import app.dispatch.WrappedAction
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.Image
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda

/** Item, dialog and card contents of several screens; [kind] picks the one to draw. */
class SetupItemLambda : Lambda<Unit>, Function3<Any, Composer, Int, Unit> {
    /**
     * Selects the branch in invoke. Values 0 through 16 each have their own case, and any other
     * value falls through to the preview card in the else branch.
     */
    val kind: Int
    /**
     * The three slots f0, f1 and f2 have no fixed meaning. Each branch casts them itself, so the
     * caller must put the types that branch expects into the right slot, or the cast throws
     * ClassCastException when the content is drawn rather than when the object is built.
     */
    val f0: Any?
    val f1: Any?
    val f2: Any?

    constructor(f0: Any?, f1: Any?, f2: Any?, kind: Int) : super(3) {
        // Stores the arguments in the order they are passed. The other two constructors reorder
        // them or fix kind.
        this.kind = kind
        this.f0 = f0
        this.f1 = f1
        this.f2 = f2
    }

    /**
     * p2 is the Composer and p3 carries the change flags. Every branch first runs the same masked
     * test on p3: when it reports no change and p2 is skipping, the branch calls skipToGroupEnd
     * and emits nothing.
     */
    override fun invoke(p1: Any, p2: Composer, p3: Int) {
        when (kind) {
            // Kind 0 is a full-width card that opens a camera full screen. f0 is the CameraConfig,
            // and f1 and f2 are state holders handed to the click action.
            0 -> {
                // Some branches below write this test in negated form, (flags != 0) or not
                // skipping. That form draws in exactly the cases where this one does not skip.
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    val cam = f0 as CameraConfig
                    // The label embeds the camera name. A camera named Porch gives a label that
                    // ends in Porch full screen.
                    val accessLabel = "\u26F6  Watch ${cam.cameraName} full screen"
                    // A composable lambda is cast to (Composer, Int) -> Modifier and called inline
                    // with p2 and 0. This lets withFocusGroup run inside the current group without
                    // a separate composable function.
                    val modifier = (@Composable { Modifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)
                    p2.startReplaceableGroup(-1297733444)
                    // changed(cam) stores cam in the slot table, so passing a different camera
                    // object rebuilds the cached action. The states in f1 and f2 are not compared,
                    // so the first pair captured stays in the action until cam changes.
                    val changed = p2.changed(cam)
                    var onClick = p2.rememberedValue()
                    // Composer.Empty marks a slot that has never been written. The action is
                    // therefore built on the first composition, and again only when cam changed.
                    if (changed || onClick === Composer.Empty) {
                        onClick = CameraFullScreenAction(cam, f1 as MutableState<*>, f2 as MutableState<*>, 0)
                        p2.updateRememberedValue(onClick)
                    }
                    // The group closes before the card is drawn, so the cached action keeps a slot
                    // of its own ahead of the card's content.
                    p2.endReplaceableGroup()
                    p2.call { GuideParser2.optionCard(accessLabel, null, modifier, onClick = onClick as () -> Unit) }
                }
            }
            // Kind 1 is the add-or-manage cameras card. f0 is the CameraSetup, and f1 and f2 are
            // states given to the action.
            1 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    p2.startReplaceableGroup(-1297693416)
                    // The card gets withFocusGroup only when f0 has no cameras. Because the two
                    // paths compose different amounts, they sit inside a replaceable group so that
                    // switching between them does not disturb later slots.
                    val modifier = if ((f0 as CameraSetup).cameras.isEmpty()) {
                        (@Composable { Modifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)
                    } else {
                        Modifier.fillMaxWidth(1.0f)
                    }
                    p2.endReplaceableGroup()
                    p2.startReplaceableGroup(-1297690433)
                    // There is no changed() check here. The action is built once with the first f1
                    // and f2 and reused on every later recomposition.
                    var onClick = p2.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = ManageCamerasAction(f1 as MutableState<*>, f2 as MutableState<*>, 0)
                        p2.updateRememberedValue(onClick)
                    }
                    p2.endReplaceableGroup()
                    p2.call { GuideParser2.optionCard("\uFF0B  Add or manage cameras", null, modifier, onClick = onClick as () -> Unit) }
                }
            }
            // Kind 2 shows a prompt, then a list of cameras 270 dp high with 6 dp gaps, then a
            // Close card. f0 is the CameraSetup, f2 the Preferences and f1 the state that Close
            // acts on.
            2 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    p2.call { Text("When the doorbell rings, show this camera live in the pop-up:", color = AppTheme.colors().text, fontSize = 15.sp) }
                    val listModifier = Modifier.height(270.dp)
                    val spacing = Arrangement.spacedBy(6.dp)
                    val grid = f0 as CameraSetup
                    val preferences = f2 as Preferences
                    // BrowseController with 5 supplies the list's content, built from the setup
                    // and the preferences. A new controller is created on each recomposition.
                    p2.call { TvLazyColumn(listModifier, verticalArrangement = spacing, content = BrowseController(5, grid, preferences)) }
                    val closeModifier = Modifier.fillMaxWidth(1.0f)
                    p2.startReplaceableGroup(604927574)
                    var onClose = p2.rememberedValue()
                    if (onClose === Composer.Empty) {
                        // Close captures only f1. It is cached once and never rebuilt.
                        onClose = CloseWindowAction(f1 as MutableState<*>, 0)
                        p2.updateRememberedValue(onClose)
                    }
                    p2.endReplaceableGroup()
                    p2.call { GuideParser2.optionCard("Close", null, closeModifier, onClick = onClose as () -> Unit) }
                }
            }
            // Kind 3 is the Use this folder row. f0 is the chosen callback, f2 the done callback
            // and f1 a state.
            3 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    val modifier = (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)
                    p2.startReplaceableGroup(1855566442)
                    val onChosen = f0 as Function1<*, *>
                    val changedChosen = p2.changed(onChosen)
                    val onDone = f2 as () -> Unit
                    // Both callbacks go through changed() on every pass. Using or rather than ||
                    // makes the second changed() run even when the first is true, so each keeps
                    // its own slot and the slot layout stays the same across recompositions.
                    val changed = changedChosen or p2.changed(onDone)
                    var onClick = p2.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        // The action is rebuilt whenever either callback changes. f1 is captured
                        // only when it is rebuilt.
                        onClick = UseFolderAction(onChosen, onDone, f1 as MutableState<*>, 1)
                        p2.updateRememberedValue(onClick)
                    }
                    p2.endReplaceableGroup()
                    p2.call { BrowserRow("Use this folder", "\u2705", modifier, null, null, onClick as () -> Unit) }
                }
            }
            // Kind 4 is the channel notice. It shows three paragraphs (the ChannelGroup's own
            // notice from f0, then two fixed texts), followed by a Cancel card and a confirm card.
            4 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    val chan = f0 as ChannelGroup
                    DialogText.Paragraph(15, 48, 4, 0L, chan.notice, p2)
                    DialogText.Paragraph(
                        15, 54, 4, 0L,
                        "These channel lists are made by volunteers on the internet. Controly TV doesn't run them, host any channel or check who has the right to show it. Channels can stop working or be blocked where you are. Only watch what you're allowed to.",
                        p2,
                    )
                    DialogText.Paragraph(
                        15, 54, 4, 0L,
                        "In the UK you need a TV Licence to watch or record live TV on any channel or service, including these.",
                        p2,
                    )
                    // Only Cancel gets withFocusGroup. The confirm card below uses a plain
                    // full-width modifier.
                    val modifier = (@Composable { Modifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)
                    p2.startReplaceableGroup(-421461855)
                    var onCancel = p2.rememberedValue()
                    val shown = f1 as MutableState<*>
                    if (onCancel === Composer.Empty) {
                        // Cancel is cached once around the shown state from f1.
                        onCancel = DismissAction(shown, 15)
                        p2.updateRememberedValue(onCancel)
                    }
                    p2.endReplaceableGroup()
                    p2.call { GuideParser2.optionCard("Cancel", null, modifier, onClick = onCancel as () -> Unit) }
                    val switchModifier = Modifier.fillMaxWidth(1.0f)
                    val preferences = f2 as Preferences
                    // The confirm action is not cached. It is created on every recomposition and
                    // captures the Preferences from f2, the channel group and shown.
                    p2.call { GuideParser2.optionCard("I understand, switch it on", null, switchModifier, onClick = DeferredAction(preferences, chan, shown, 13) as () -> Unit) }
                }
            }
            // Kinds 5 to 8 are setup cards of a fixed 620 dp width, each with a title and a hint
            // line.
            5 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val modifier = Modifier.width(620.dp)
                    val shown = f1 as MutableState<*>
                    val launcher = f0 as ActivityResultLauncher<*>
                    val context = f2 as Context
                    // For kind 5, f0 is an ActivityResultLauncher, f1 the shown state and f2 a
                    // Context. The click action is created anew on every recomposition.
                    p2.call { GuideParser2.optionCard(
                        "Allow Controly TV to use the games folder",
                        "Press OK",
                        modifier,
                        onClick = DeferredAction(launcher, context, shown, 15) as () -> Unit) }
                } else p2.skipToGroupEnd()
            }
            6 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val modifier = Modifier.width(620.dp)
                    val shown = f1 as MutableState<*>
                    // Kind 6 casts f0 to LauncherSettings rather than a launcher. f2 is still the
                    // Context, and the action is again not cached.
                    val appSettings = f0 as LauncherSettings
                    val context = f2 as Context
                    p2.call { GuideParser2.optionCard(
                        "Open the games folder",
                        "Shows it in the Files app",
                        modifier,
                        onClick = DeferredAction(appSettings, context, shown, 16) as () -> Unit) }
                } else p2.skipToGroupEnd()
            }
            7 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val modifier = Modifier.width(620.dp)
                    // In kind 7, f2 is a second MutableState rather than a Context. It is passed
                    // as the third action argument after shown, so the argument order differs from
                    // kinds 5 and 6.
                    val doneState = f2 as MutableState<*>
                    val appSettings = f0 as LauncherSettings
                    val shown = f1 as MutableState<*>
                    p2.call { GuideParser2.optionCard(
                        "Make the console folders",
                        "One for each console",
                        modifier,
                        onClick = DeferredAction(appSettings, shown, doneState, 17) as () -> Unit) }
                } else p2.skipToGroupEnd()
            }
            8 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val share = f0 as NetShare
                    val appSettings = (f2 as LauncherSettings)
                    // The share name goes through a string template and becomes the text after
                    // Folder in. A share named Media gives the title Folder in Media.
                    val accessLabel = "${share.name}"
                    val folder = appSettings.romFolder

                    // An empty romFolder reads as "Top of the share". So "" gives "Top of the
                    // share. Press OK", and "Games" gives "Games. Press OK".
                    val description = (folder.ifEmpty { "Top of the share" }) + ". Press OK"
                    val modifier = Modifier.width(620.dp)
                    p2.startReplaceableGroup(1704883516)
                    var onClick = p2.rememberedValue()
                    if (onClick === Composer.Empty) {
                        // The action is cached once and captures only f1. Later changes to the
                        // share or the settings leave it as it was.
                        onClick = StateFlagAction(f1 as MutableState<*>, 6)
                        p2.updateRememberedValue(onClick)
                    }
                    p2.endReplaceableGroup()

                    p2.call { GuideParser2.optionCard(
                        (("Folder in ") + accessLabel),
                        description,
                        modifier,
                        onClick = onClick as () -> Unit) }
                } else p2.skipToGroupEnd()
            }
            // Kind 9 is the Keep it and Remove it pair, usually built with the last constructor.
            // f0 is the Preferences, f1 the shown state and f2 the target state.
            9 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    // withFocusGroup goes on "Keep it", not on "Remove it".
                    val modifier = (@Composable { Modifier.fillMaxWidth(1.0f).withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)
                    // Keep only acts on the shown state, so it is cached once without any
                    // changed() check.
                    p2.startReplaceableGroup(-1858446173)
                    var onKeep = p2.rememberedValue()
                    val shown = f1 as MutableState<*>
                    if (onKeep === Composer.Empty) {
                        onKeep = StateFlagAction(shown, 21)
                        p2.updateRememberedValue(onKeep)
                    }
                    p2.endReplaceableGroup()
                    p2.call { GuideParser2.optionCard("Keep it", null, modifier, onClick = onKeep as () -> Unit) }
                    val removeModifier = Modifier.fillMaxWidth(1.0f)
                    val preferences = f0 as Preferences
                    val target = f2 as MutableState<*>
                    // Remove is rebuilt on each recomposition. It gets the Preferences, the target
                    // and shown, and is passed to optionCard without a cast.
                    p2.call { GuideParser2.optionCard("Remove it", null, removeModifier, onClick = RemoveItemAction(preferences, target, shown, 1)) }
                }
            }
            // Kind 10 is a hand-built Row, with 12 dp spacing and 14 dp top padding, holding the
            // Done button and the reset button.
            10 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val rowModifier = Modifier.padding(top = 14.dp)
                    val spacing = Arrangement.spacedBy(12.dp)
                    // Row node, laid out by hand.
                    p2.startReplaceableGroup(693286680)
                    lateinit var measurePolicy: MeasurePolicy
                    // The block must assign measurePolicy before the Updater below reads it. If it
                    // did not, reading the lateinit variable would throw
                    // UninitializedPropertyAccessException.
                    p2.call { measurePolicy = rowMeasurePolicy(spacing, Alignment.Top) }
                    p2.startReplaceableGroup(-1323940314)
                    val keyHash = p2.compoundKeyHash
                    val localMap = p2.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = materializerOf(rowModifier)
                    // The node emission below expects an Applier. invalidApplier is called when
                    // the composer's applier is not one.
                    if (p2.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    // When inserting, a new node is created from the factory; on recomposition the
                    // existing node is reused. For this to work, the same node structure must be
                    // emitted on every pass.
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(factory)
                    } else {
                        p2.useNode()
                    }
                    // The measure policy and the composition locals are handed over on every pass.
                    // Updater.set writes them into the node only when inserting or when the value
                    // differs from the one stored.
                    Updater<ComposeUiNode>(p2).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(p2).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is stored in the slot and applied to the node only when
                    // inserting or when it differs from the stored value.
                    if (p2.inserting || p2.rememberedValue() != keyHash) {
                        p2.updateRememberedValue(keyHash)
                        p2.apply(keyHash, setKeyHash)
                    }
                    (content as ComposableLambda)(SkippableUpdater<ComposeUiNode>(p2), p2, 0)
                    // This opens the Row's content group. It must be closed before endNode, and
                    // the two outer groups must be closed after endNode.
                    p2.startReplaceableGroup(2058660585)
                    p2.startReplaceableGroup(-579059454)
                    val list = f0 as List<*>
                    // With zero or one item, Done gets withFocusGroup. With two or more it gets a
                    // plain Modifier.
                    val doneModifier = if (list.size <= 1) (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0) else Modifier
                    p2.endReplaceableGroup()
                    p2.startReplaceableGroup(-579057641)
                    val onDone = f1 as () -> Unit
                    // Done wraps f1 in a WrappedAction, rebuilt whenever f1 is a different object.
                    val changedDone = p2.changed(onDone)
                    var onDoneClick = p2.rememberedValue()
                    if (changedDone || onDoneClick === Composer.Empty) {
                        onDoneClick = WrappedAction(4, onDone)
                        p2.updateRememberedValue(onDoneClick)
                    }
                    p2.endReplaceableGroup()
                    HomeEditor.EditorButton("Done", false, doneModifier, onDoneClick as () -> Unit, p2, 6, 2)
                    p2.startReplaceableGroup(-579055186)
                    val onReset = f2 as Function1<*, *>
                    // Reset depends on both f2 and f1, so a change to either one rebuilds it. As
                    // in kind 3, or ensures that both changed() calls always run.
                    val changedReset = p2.changed(onReset) or p2.changed(onDone)
                    var onResetClick = p2.rememberedValue()
                    if (changedReset || onResetClick === Composer.Empty) {
                        onResetClick = ResetLayoutAction(onReset, onDone, 1)
                        p2.updateRememberedValue(onResetClick)
                    }
                    p2.endReplaceableGroup()
                    // Reset gets null instead of a modifier, so it never receives withFocusGroup,
                    // whatever the list size.
                    HomeEditor.EditorButton("Back to the standard layout", false, null, onResetClick as () -> Unit, p2, 6, 6)
                    // This closes the content group, the node, the node group and the outer Row
                    // group, in reverse order of opening. A missing or extra end call would
                    // unbalance the slot table.
                    p2.endReplaceableGroup()
                    p2.endNode()
                    p2.endReplaceableGroup()
                    p2.endReplaceableGroup()
                } else p2.skipToGroupEnd()
            }
            // Kind 11 is the card that shows or hides hidden TV inputs. f1 holds the Boolean
            // toggle, f0 is the full input list and f2 holds the ids that are hidden.
            11 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    val shown = f1 as MutableState<Boolean>

                    // The icon and the label both follow the toggle, and both are read on each
                    // composition, so flipping the state redraws this card.
                    val icon = if (shown.value) "\uD83D\uDE48" else "\uD83D\uDC41"

                    // The count is taken only when hidden inputs are not shown. With inputs a, b
                    // and c and hidden ids [b, c], the label ends in (2). Ids in f2 that match no
                    // input are not counted.
                    val hidden = if (shown.value) "Hide them again" else "Show hidden inputs (" + (f0 as List<TvInput>).count { it.id in (f2 as List<*>) } + ")"

                    p2.startReplaceableGroup(-31386802)
                    var onClick = p2.rememberedValue()
                    if (onClick === Composer.Empty) {
                        // The action is cached once around the shown state.
                        onClick = StateFlagAction(shown, 23)
                        p2.updateRememberedValue(onClick)
                    }
                    p2.endReplaceableGroup()

                    TvInputScreens.InputCard(icon, hidden, false, onClick as () -> Unit, Modifier, p2, 224640)
                }
            }
            // Kind 12 is a full-width header Row. Its first child is a weighted Column of notices;
            // its second child is the Customise Home chip, present only when a callback is given.
            12 -> {
                if (!((p3 and 0x51 xor 0x10) == 0 && p2.skipping)) {
                    val rowModifier = Modifier.fillMaxWidth(1.0f)
                    val verticalAlignment = Alignment.CenterVertically
                    // Row node holding the notices column and the customise chip.
                    p2.startReplaceableGroup(693286680)
                    lateinit var rowPolicy: MeasurePolicy
                    p2.call { rowPolicy = rowMeasurePolicy(Arrangement.Start, verticalAlignment) }
                    p2.startReplaceableGroup(-1323940314)
                    val rowKeyHash = p2.compoundKeyHash
                    val rowLocals = p2.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val rowContent = materializerOf(rowModifier)
                    // The applier check is computed once and reused for the Column and Box nodes
                    // nested in this Row.
                    val validApplier = p2.applier is Applier<*>
                    if (!validApplier) {
                        invalidApplier()
                    }
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(factory)
                    } else {
                        p2.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(p2).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(p2).set(rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (p2.inserting || p2.rememberedValue() != rowKeyHash) {
                        p2.updateRememberedValue(rowKeyHash)
                        p2.apply(rowKeyHash, setKeyHash)
                    }
                    (rowContent as ComposableLambda)(SkippableUpdater<ComposeUiNode>(p2), p2, 0)
                    p2.startReplaceableGroup(2058660585)
                    // weight(1f, true) makes the Column take all the width left after the chip,
                    // filling that width even when its texts are shorter.
                    val columnModifier = with(RowScopeInstance) { Modifier.weight(1f, true) }
                    p2.startReplaceableGroup(-483455358)
                    lateinit var columnPolicy: MeasurePolicy
                    // The Column stacks its texts from the top and aligns them to the start. It
                    // reuses the Row's factory and the setter keys fetched above.
                    p2.call { columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start) }
                    p2.startReplaceableGroup(-1323940314)
                    val columnKeyHash = p2.compoundKeyHash
                    val columnLocals = p2.currentCompositionLocalMap
                    val columnContent = materializerOf(columnModifier)
                    if (!validApplier) {
                        invalidApplier()
                    }
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(factory)
                    } else {
                        p2.useNode()
                    }
                    Updater<ComposeUiNode>(p2).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(p2).set(columnLocals, setLocals)
                    if (p2.inserting || p2.rememberedValue() != columnKeyHash) {
                        p2.updateRememberedValue(columnKeyHash)
                        p2.apply(columnKeyHash, setKeyHash)
                    }
                    (columnContent as ComposableLambda)(SkippableUpdater<ComposeUiNode>(p2), p2, 0)
                    p2.startReplaceableGroup(2058660585)
                    p2.startReplaceableGroup(1894042978)
                    // f1 is an optional update version. When it is non-null, any value X produces
                    // a line reading Launcher update X is ready, followed by where to install it.
                    // When it is null, nothing is drawn.
                    val updateVersion = (f1 as String?)

                    updateVersion?.let {
                        val availableUpdate = "\u2B06 Launcher update " + it + " is ready. Open \u2699\uFE0F Settings, Updates & backup to install it."

                        p2.call { Text(availableUpdate, color = AppTheme.colors().highlight, fontSize = 16.sp) }
                    }
                    p2.endReplaceableGroup()
                    p2.startReplaceableGroup(1894048338)

                    // f2 is an optional second message, drawn in the same highlight colour and
                    // size, and only when it is non-null.
                    val message = (f2 as String?)

                    if (message != null) {
                        p2.call { Text(message, color = AppTheme.colors().highlight, fontSize = 16.sp) }
                    }
                    p2.endReplaceableGroup()
                    // This closes the Column's content group, its node and the two groups around
                    // it, so the chip is emitted as the Row's next child rather than inside the
                    // Column.
                    p2.endReplaceableGroup()
                    p2.endNode()
                    p2.endReplaceableGroup()
                    p2.endReplaceableGroup()
                    p2.startReplaceableGroup(-1621537127)

                    // f0 is the optional customise callback. When it is null, no chip is emitted
                    // and the Row holds only the Column.
                    val onCustomise = (f0 as (() -> Unit)?)

                    if (onCustomise != null) {
                        p2.startReplaceableGroup(-1621535779)
                        var focusedState = p2.rememberedValue()
                        if (focusedState === Composer.Empty) {
                            // The chip's focus flag lives in the composition. It starts as false
                            // and is created only once.
                            focusedState = mutableStateOf(false, structuralEqualityPolicy())
                            p2.updateRememberedValue(focusedState)
                        }
                        val shown = focusedState as MutableState<Boolean>
                        p2.endReplaceableGroup()
                        p2.startReplaceableGroup(-1621531403)
                        var onFocus = p2.rememberedValue()
                        if (onFocus === Composer.Empty) {
                            // FocusTracker is built once around that flag and given to
                            // onFocusChanged below.
                            onFocus = FocusTracker(shown, 2)
                            p2.updateRememberedValue(onFocus)
                        }
                        val focusListener = onFocus as (FocusState) -> Unit
                        p2.endReplaceableGroup()

                        // When focused, the chip has a solid white circle background. When not
                        // focused, it uses white at 0.1 alpha.
                        val modifier = Modifier.onFocusChanged(focusListener).background(
                            if (shown.value) Color.White else Color.White.copy(alpha = 0.1f),
                            CircleShape,
                        )
                        p2.startReplaceableGroup(-1621525236)
                        val changed = p2.changed(onCustomise)
                        var onClick = p2.rememberedValue()
                        if (changed || onClick === Composer.Empty) {
                            // The customise callback is wrapped in a WrappedAction, rebuilt
                            // whenever a different callback object arrives.
                            onClick = WrappedAction(5, onCustomise)
                            p2.updateRememberedValue(onClick)
                        }
                        p2.endReplaceableGroup()
                        // clickable comes after the background and before the padding, so the
                        // padding lies inside the clickable area.
                        val chipModifier = modifier.clickable(onClick = onClick as () -> Unit).padding(horizontal = 14.dp, vertical = 5.dp)
                        // Box node around the chip label.
                        p2.startReplaceableGroup(733328855)
                        lateinit var boxPolicy: MeasurePolicy
                        p2.call { boxPolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false) }
                        p2.startReplaceableGroup(-1323940314)
                        val boxKeyHash = p2.compoundKeyHash
                        val boxLocals = p2.currentCompositionLocalMap
                        val boxContent = materializerOf(chipModifier)
                        if (!validApplier) {
                            invalidApplier()
                        }
                        p2.startReusableNode()
                        if (p2.inserting) {
                            p2.createNode(factory)
                        } else {
                            p2.useNode()
                        }
                        Updater<ComposeUiNode>(p2).set(boxPolicy, setMeasurePolicy)
                        Updater<ComposeUiNode>(p2).set(boxLocals, setLocals)
                        if (p2.inserting || p2.rememberedValue() != boxKeyHash) {
                            p2.updateRememberedValue(boxKeyHash)
                            p2.apply(boxKeyHash, setKeyHash)
                        }
                        (boxContent as ComposableLambda)(SkippableUpdater<ComposeUiNode>(p2), p2, 0)
                        p2.startReplaceableGroup(2058660585)
                        // The text colour flips with focus so the label stays readable: the theme
                        // background colour on the solid white chip, and the theme text colour on
                        // the faint one.
                        val textColor = if (shown.value) {
                            AppTheme.colors().background
                        } else {
                            AppTheme.colors().text
                        }

                        p2.call { Text("\u270E Customise Home", color = textColor, fontSize = 14.sp, maxLines = 1) }
                        p2.endReplaceableGroup()
                        p2.endNode()
                        p2.endReplaceableGroup()
                        p2.endReplaceableGroup()
                    }
                    // This closes the optional chip group, then the Row's content group, node and
                    // outer groups.
                    p2.endReplaceableGroup()
                    p2.endReplaceableGroup()
                    p2.endNode()
                    p2.endReplaceableGroup()
                    p2.endReplaceableGroup()
                } else p2.skipToGroupEnd()
            }
            // Kind 13 passes the labels, the apply callback and the clear callback straight to
            // HomeEditor.TabItem.
            13 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val labels = f0 as List<*>
                    val onApply = f1 as Function2<*, *, *>
                    val onClearUserData = f2 as Function1<*, *>

                    HomeEditor.TabItem(labels, onApply, onClearUserData, p2, 72)
                } else p2.skipToGroupEnd()
            }
            14 -> {
                if ((p3 and 0x51 xor 0x10) != 0 || !p2.skipping) {
                    val results = f0 as List<*>
                    // Kind 14 shows only the first ten results, but the controller gets the whole
                    // list. f0 must be an ArrayList for that cast, not just any List.
                    val take = results.take(10)
                    val onItem = f2 as Function2<*, *, *>
                    val controller = BrowseController(14, onItem, results as ArrayList<*>)

                    // f1 supplies the BrowseOptions. The trailing 8 is passed through to
                    // BrowseScreen unchanged.
                    BrowseScreen(take, f1 as BrowseOptions, controller, p2, 8)
                } else p2.skipToGroupEnd()
            }
            15 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    // Kind 15 counts the entries in the snapshot list f0. Three apps give the
                    // description 3 chosen, and an empty list gives 0 chosen.
                    val description = (f0 as SnapshotStateList<*>).size.toString() + " chosen"
                    p2.startReplaceableGroup(-1475578042)
                    var onClick = p2.rememberedValue()
                    if (onClick === Composer.Empty) {
                        // The picker action is cached once around f1.
                        onClick = OpenPickerAction(f1 as MutableState<*>, 8)
                        p2.updateRememberedValue(onClick)
                    }
                    p2.endReplaceableGroup()

                    // f2 is the Modifier supplied by the caller, used as given.
                    p2.call { GuideParser2.optionCard("Apps on Home", description, f2 as Modifier, onClick = onClick as () -> Unit) }
                }
            }
            16 -> {
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    val profiles = f0 as List<*>
                    // Kind 16 is the Add a profile card. The hint line appears only when the
                    // profile list is empty; otherwise the card has no description.
                    val fallbackLabel = if (profiles.isEmpty()) "The first one is an adult profile" else null
                    profiles.isEmpty()
                    val modifier = (@Composable { Modifier.withFocusGroup() } as (Composer, Int) -> Modifier)(p2, 0)

                    // TaskLambda is created on each recomposition. It captures the profile list
                    // and both states from f1 and f2.
                    p2.call { GuideParser2.optionCard(
                        "\u2795  Add a profile",
                        fallbackLabel,
                        modifier,
                        onClick = TaskLambda(profiles, f1 as MutableState<*>, f2 as MutableState<*>, 3) as () -> Unit) }
                }
            }
            else -> {
                // Any other kind draws a full-size preview card. It shows either the image held in
                // the state in f1, or a coloured block with the text from f2.
                if ((p3 and 0x51 xor 0x10) == 0 && p2.skipping) p2.skipToGroupEnd()
                else {
                    val fillModifier = Modifier.fillMaxSize()
                    val previewImage = (f1 as State<ImageBitmap?>)

                    // When an image is present the background is transparent. Without one, f0 is
                    // used as a hue, and a null hue falls back to faint white. For example, 120
                    // gives Color.hsl(120f, 0.5f, 0.55f), a medium green.
                    val color = if (previewImage.value != null) {
                        Color.Transparent
                    } else {
                        val previewColor = f0 as Int?
                        if (previewColor != null) {
                            Color.hsl(previewColor.toFloat(), 0.5f, 0.55f)
                        } else {
                            Color.White.copy(alpha = 0.12f)
                        }
                    }
                    val cardModifier = fillModifier.background(color, RectangleShape)
                    val center = Alignment.Center
                    // Box node filling the card.
                    p2.startReplaceableGroup(733328855)
                    lateinit var boxPolicy: MeasurePolicy
                    p2.call { boxPolicy = rememberBoxMeasurePolicy(center, false) }
                    p2.startReplaceableGroup(-1323940314)
                    val keyHash = p2.compoundKeyHash
                    val localMap = p2.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = materializerOf(cardModifier)
                    val validApplier = p2.applier is Applier<*>
                    if (!validApplier) {
                        invalidApplier()
                    }
                    p2.startReusableNode()
                    if (p2.inserting) {
                        p2.createNode(factory)
                    } else {
                        p2.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(p2).set(boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(p2).set(localMap, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (p2.inserting || p2.rememberedValue() != keyHash) {
                        p2.updateRememberedValue(keyHash)
                        p2.apply(keyHash, setKeyHash)
                    }
                    (content as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(p2), p2, 0)
                    p2.startReplaceableGroup(2058660585)

                    // The image state is read a second time to choose the content. Both reads
                    // happen during composition, so a new image recomposes the card.
                    val previewImage2 = previewImage.value

                    if (previewImage2 == null) {
                        p2.startReplaceableGroup(-889354898)
                        // f2 must be a String here. It is drawn in white, 40 sp bold.
                        val accessLabel = f2 as String
                        p2.call { Text(accessLabel, color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold) }
                        p2.endReplaceableGroup()
                    } else {
                        p2.startReplaceableGroup(-889222125)
                        // An inner Box with the same fill and centring holds the image, which is
                        // padded by 6 dp and scaled to fit without cropping.
                        p2.startReplaceableGroup(733328855)
                        lateinit var innerPolicy: MeasurePolicy
                        p2.call { innerPolicy = rememberBoxMeasurePolicy(center, false) }
                        p2.startReplaceableGroup(-1323940314)
                        val innerKeyHash = p2.compoundKeyHash
                        val innerLocals = p2.currentCompositionLocalMap
                        val innerContent = materializerOf(fillModifier)
                        if (!validApplier) {
                            invalidApplier()
                        }
                        p2.startReusableNode()
                        if (p2.inserting) {
                            p2.createNode(factory)
                        } else {
                            p2.useNode()
                        }
                        Updater<ComposeUiNode>(p2).set(innerPolicy, setMeasurePolicy)
                        Updater<ComposeUiNode>(p2).set(innerLocals, setLocals)
                        if (p2.inserting || p2.rememberedValue() != innerKeyHash) {
                            p2.updateRememberedValue(innerKeyHash)
                            p2.apply(innerKeyHash, setKeyHash)
                        }
                        (innerContent as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit)(SkippableUpdater(p2), p2, 0)
                        p2.startReplaceableGroup(2058660585)
                        p2.call { Image(previewImage2, null, fillModifier.padding(6.dp), contentScale = ContentScale.Fit) }
                        // This closes the inner Box's content group, node and two groups, then the
                        // group for the image case.
                        p2.endReplaceableGroup()
                        p2.endNode()
                        p2.endReplaceableGroup()
                        p2.endReplaceableGroup()
                        p2.endReplaceableGroup()
                    }
                    // This closes the outer Box's content group, node and two groups, in the same
                    // order as kind 12.
                    p2.endReplaceableGroup()
                    p2.endNode()
                    p2.endReplaceableGroup()
                    p2.endReplaceableGroup()
                }
            }
        }
    }

    /**
     * Kotlin picks this overload whenever the third argument is statically a MutableState. The
     * second argument then lands in f2 and the third in f1, the reverse of the first constructor.
     */
    constructor(f0: Any?, f2: Any?, f1: MutableState<*>, kind: Int) : super(3) {
        this.kind = kind
        this.f0 = f0
        this.f2 = f2
        this.f1 = f1
    }

    /**
     * This fixes kind to 9, the keep-or-remove pair. f1 is the shown state, f0 the Preferences for
     * RemoveItemAction and f2 the target state.
     */
    constructor(f1: MutableState<*>, f0: Preferences, f2: MutableState<*>) : super(3) {
        this.kind = 9
        this.f1 = f1
        this.f0 = f0
        this.f2 = f2
    }
}
