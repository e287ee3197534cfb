/*
 * A zero-argument function object that carries three untyped slots (args, stringRes, third) and
 * runs one of several unrelated actions picked by caseIndex. The actions are preference and
 * profile edits, state updates, a background copy, listener removal, a lookahead child-placement
 * pass, building a lazy-list item provider and a composer state swap. Each branch casts the slots
 * to the types it needs, so the constructor call must put the right objects in the right positions
 * for that index. Only case 12 returns a value of its own; the others return Unit, and the final
 * branch throws instead. The secondary constructors fix the slot order for cases 2 and 14.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(InternalComposeApi::class, ExperimentalFoundationApi::class)

package app.ui

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState
import androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.changelist.ChangeList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LayoutNodeLayoutDelegate
import androidx.compose.ui.node.LookaheadDelegate
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.AbstractComposeView
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.customview.poolingcontainer.removePoolingContainerListener
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

// Several zero-argument actions share this class; caseIndex selects which body runs.
class TaskLambda(val args: Any?, val stringRes: Any?, val third: Any?, val caseIndex: Int) : () -> Any? {

    /**
     * Places onDone in stringRes and context in third, matching how case 2 reads them.
     */
    constructor(scope: CoroutineScope, context: Context, onDone: () -> Any?) : this(scope, onDone, context, 2)

    /**
     * The token is not stored. Index 14 is not listed in the when, so it reaches the else branch,
     * which reads composer, changes and group from the three slots.
     */
    constructor(composer: Composer, changes: ChangeList, group: SlotReader, token: MovableContentStateReference) : this(composer, changes, group, 14)

    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 -> {
                // The Boolean from toggleFavorite chooses the toast prefix; for example, true
                // gives "Starred: " followed by the station name.
                val starred = RadioFavorites.toggleFavorite(this.args as Preferences, this.stringRes as RadioStation)
                Toast.makeText(this.third as Context, (if (starred) "Starred: " else "Removed: ") + (this.stringRes as RadioStation).name, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                // Keeps every button whose id differs from the removed one's. If third is null,
                // the comparison is against null, so only buttons with a null id are dropped.
                val removed = this.third as HomeButton?
                (this.args as Preferences).setHomeButtons((this.stringRes as List<*>).filter { (it as HomeButton).id != removed?.id })
            }
            2 -> {
                // The status text is set on the calling thread before the launch. The copy itself
                // runs on the IO dispatcher with the context and the completion callback.
                NetworkPictureSync.statusText = "Copying..."
                (this.args as CoroutineScope).launch(Dispatchers.IO, block = CopyTask(this.third as Context, this.stringRes as () -> Any?))
            }
            // Sets the flag in stringRes to true, then prepares a profile in third. That profile
            // is the default adult profile when args is an empty list, and otherwise a new
            // non-owner profile with a random UUID id and fixed values.
            3 -> {
                (stringRes as MutableState<Any?>).value = true
                (third as MutableState<Any?>).value =
                    if ((this.args as List<*>).isEmpty()) ProfileScreens.defaultAdultProfile()
                    else Profile(UUID.randomUUID().toString(), "", "🧒", 210, false, listOf("Apps"), owner = false)
            }
            4 -> {
                // Hands the callback a new list without any profile that shares the removed
                // profile's id.
                val removed = this.third as Profile
                (this.args as (Any?) -> Any?).invoke((this.stringRes as List<*>).filter { (it as Profile).id != removed.id })
            }
            5 -> {
                val name = this.stringRes as String
                // The state in third is cleared before the notice is shown. The Boolean result
                // picks the message and is also passed on to NoticeCenter.show.
                val apply = (this.args as ApiRoutes).applySettingsFor(name)
                (this.third as MutableState<Any?>).value = null
                NoticeCenter.show("Settings preset", if (apply) "Applied $name." else "$name couldn't be applied.", apply)
            }
            // The labelled value is first stored in the state in third and then passed to the
            // callback in stringRes.
            6 -> {
                (this.third as MutableState<Any?>).value = (this.args as LabeledValue).value
                (this.stringRes as (Any?) -> Any?).invoke((this.args as LabeledValue).value)
            }
            7 -> {
                // A null args sets the flag in stringRes to true; any other value puts EditMode
                // into third.
                if (this.args == null) {
                    (stringRes as MutableState<Any?>).value = true
                } else {
                    (third as MutableState<Any?>).value = EditMode
                }
            }
            8 -> {
                // Delegates to startListening with the text state, the activity result launcher
                // and the boolean state.
                startListening(args as MutableState<String>, stringRes as ManagedActivityResultLauncher<android.content.Intent, *>, third as MutableState<Boolean>)
            }
            // Clears stringRes, then stores args in third.
            9 -> {
                (stringRes as MutableState<Any?>).value = null
                (third as MutableState<Any?>).value = args
            }
            10 -> {
                // Removes both listeners from the compose view: the attach-state listener in
                // stringRes and the pooling-container listener in third.
                val view: View = this.args as AbstractComposeView
                view.removeOnAttachStateChangeListener(this.stringRes as View.OnAttachStateChangeListener)
                view.removePoolingContainerListener(this.third as PoolingContainerListener)
            }
            11 -> {
                val delegate = this.args as LayoutNodeLayoutDelegate.LookaheadPassDelegate
                // delegate's outer LayoutNodeLayoutDelegate (not reachable from here) is the same object as third.
                val layoutState = this.third as LayoutNodeLayoutDelegate
                // The counter restarts at 0, so orders assigned during the coming placement start
                // from zero.
                layoutState.nextChildLookaheadPlaceOrder = 0
                val children = layoutState.layoutNode._children
                val childCount = children.size
                if (childCount > 0) {
                    val content = children.content
                    var index = 0
                    do {
                        // First pass: previousPlaceOrder keeps the old placeOrder, and placeOrder is reset to Int.MAX_VALUE so
                        // children not reached by the coming pass stay at that value.
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        child.previousPlaceOrder = child.placeOrder
                        child.placeOrder = Int.MAX_VALUE
                        // Children that were marked InLayoutBlock are set back to NotUsed before
                        // placement.
                        if (child.measuredByParent == LayoutNode.UsageByParent.InLayoutBlock) {
                            child.measuredByParent = LayoutNode.UsageByParent.NotUsed
                        }
                    } while (++index < childCount)
                }
                // A second pass over the same children of third.
                val layoutState2 = this.third as LayoutNodeLayoutDelegate
                val children2 = layoutState2.layoutNode._children
                val childCount2 = children2.size
                if (childCount2 > 0) {
                    val content = children2.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        // Cleared for every child here; the last pass copies usedDuringParentLayout into previousUsedDuringParentLayout, so it ends
                        // as whatever the pass set.
                        child.alignmentLines.usedDuringParentLayout = false
                    } while (++index < childCount2)
                }
                // When the inner coordinator has a lookahead delegate, each child's outer
                // coordinator takes that delegate's isPlacingForAlignment flag. The safe call
                // skips children without a lookahead delegate.
                val lookahead = delegate.innerCoordinator.lookaheadDelegate
                val state = this.third as LayoutNodeLayoutDelegate
                // The flag is copied onto the children only for the duration of the measureResult.placeChildren() call
                // and is reset to false afterwards.
                if (lookahead != null) {
                    val flag = lookahead.isPlacingForAlignment
                    val list = state.layoutNode.children
                    val size = list.size
                    for (i in 0 until size) {
                        ((list[i] as LayoutNode).nodes.outerCoordinator as NodeCoordinator).lookaheadDelegate?.isPlacingForAlignment = flag
                    }
                }
                (stringRes as LookaheadDelegate).measureResult.placeChildren()
                // The delegate is read again after placement, and the flags are cleared only if
                // one is present at that point.
                if (delegate.innerCoordinator.lookaheadDelegate != null) {
                    val list = state.layoutNode.children
                    val size = list.size
                    for (i in 0 until size) {
                        ((list[i] as LayoutNode).nodes.outerCoordinator as NodeCoordinator).lookaheadDelegate?.isPlacingForAlignment = false
                    }
                }
                // A third pass, after placement, compares each child's order with the one saved in
                // the first pass.
                val node = layoutState2.layoutNode
                val children3 = node._children
                val childCount3 = children3.size
                if (childCount3 > 0) {
                    val content = children3.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        val previous = child.previousPlaceOrder
                        val current = child.placeOrder
                        // markSubtreeAsNotPlaced runs only for children that had a value before and were left at the
                        // reset value, e.g. previousPlaceOrder = 3 and placeOrder = Int.MAX_VALUE. Two Int.MAX_VALUE values
                        // are skipped.
                        if (previous != current && current == Int.MAX_VALUE) {
                            child.markSubtreeAsNotPlaced()
                        }
                    } while (++index < childCount3)
                }
                // The last pass saves usedDuringParentLayout, so the next call starts with the
                // value from this one.
                val children4 = node._children
                val childCount4 = children4.size
                if (childCount4 > 0) {
                    val content = children4.content
                    var index = 0
                    do {
                        val child = (content[index] as LayoutNode).layoutDelegate.lookaheadPassDelegate!!
                        val info = child.alignmentLines
                        info.previousUsedDuringParentLayout = info.usedDuringParentLayout
                    } while (++index < childCount4)
                }
            }
            12 -> {
                // tv-foundation's list is served by foundation's lazy list (stubs/androidx/tv), whose
                // item provider this builds.
                val itemProvider = (this.args as State<*>).value as LazyListIntervalContent
                val lazyState = this.stringRes as LazyListState
                // The key-to-index map covers only the list state's nearest range of items, not
                // the whole content.
                val range = lazyState.nearestRange
                val mapping = NearestRangeKeyIndexMap(range, itemProvider)
                // Unlike the other cases, this branch returns the provider instead of Unit.
                return LazyListItemProviderImpl(lazyState, itemProvider, this.third as LazyItemScopeImpl, mapping)
            }
            else -> {
                // Always ends in a NullPointerException; the saved composer state is restored on the way out.
                val composer = this.args as ComposerImpl
                // changeListWriter is the object whose changeList is swapped; reader,
                // nodeCountOverrides and providerUpdates sit on the composer itself.
                val changes = composer.changeListWriter
                val newChanges = this.stringRes as ChangeList
                val newGroup = this.third as SlotReader
                // Each saved field is restored in its own finally block, so the thrown exception
                // leaves changeList, reader, nodeCountOverrides, providerUpdates and implicitRootStart unchanged.
                val previous = changes.changeList
                try {
                    changes.changeList = newChanges
                    val savedGroup = composer.reader
                    val savedN = composer.nodeCountOverrides
                    val savedU = composer.providerUpdates
                    // Both override fields are set to null for the duration of the swap, after
                    // their old values are saved.
                    composer.nodeCountOverrides = null
                    composer.providerUpdates = null
                    try {
                        composer.reader = newGroup
                        val savedFlag = changes.implicitRootStart
                        try {
                            changes.implicitRootStart = false
                            throw NullPointerException()
                        } finally {
                            changes.implicitRootStart = savedFlag
                        }
                    } finally {
                        composer.reader = savedGroup
                        composer.nodeCountOverrides = savedN
                        composer.providerUpdates = savedU
                    }
                } finally {
                    changes.changeList = previous
                }
            }
        }
        // Every case reaches this line except case 12, which returns early, and the else branch,
        // which throws.
        return Unit
    }
}
