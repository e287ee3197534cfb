@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.os.Trace
import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Four callbacks sharing one class: a list builder, a submit handler, a key handler and a frame callback.
 * [mode] picks which one runs.
 */
class ScreenEventLambda private constructor(
    val mode: Int,
    val target: Any?,
    val primaryState: Any?,
    val handler: Any?,
    val extra: Any?,
    val source: Any?,
    val secondaryState: Any?,
    val scope: Any?,
    val flagState: Any?,
) : (Any?) -> Any? {

    /**
     * Mode 1 (submit): account goes to target, query to primaryState, onResult to handler, context
     * to extra, settings to source, status to secondaryState, coroutineScope to scope, busy to
     * flagState.
     */
    constructor(
        account: IptvAccount,
        query: MutableState<Any?>,
        onResult: (Any?) -> Any?,
        context: Context,
        settings: AppSettings,
        status: MutableState<Any?>,
        coroutineScope: CoroutineScope,
        busy: MutableState<Any?>,
    ) : this(1, account, query, onResult, context, settings, status, coroutineScope, busy)

    /**
     * Mode 0 (list builder): model goes to target, onDone to source, toggle to secondaryState,
     * toggleFlag to flagState, message to extra, results to scope. invoke reads each value back
     * from these slots.
     */
    constructor(
        model: ListModel,
        onDone: () -> Unit,
        onResult: (Any?) -> Any?,
        query: MutableState<Any?>,
        toggle: MutableState<Any?>,
        toggleFlag: MutableState<Any?>,
        message: MutableState<Any?>,
        results: MutableState<Any?>,
    ) : this(0, model, query, onResult, message, onDone, toggle, results, toggleFlag)

    /**
     * Mode 2 (keys): channels goes to target, index to primaryState, keys to handler, typedCount
     * to extra, context to source, selection to secondaryState, actions to scope, typed to
     * flagState.
     */
    constructor(
        channels: ChannelSelection,
        keys: KeyHandler,
        index: MutableState<Any?>,
        context: Context,
        actions: E1.b_2,
        selection: MutableState<Any?>,
        typed: MutableState<Any?>,
        typedCount: MutableState<Any?>,
    ) : this(2, channels, index, keys, typedCount, context, selection, actions, typed)

    /**
     * Mode 3 (frame): changedValues goes to primaryState, lateApply to handler, deferred to extra,
     * applyList to source, processed to secondaryState, completed to scope, queued to flagState.
     */
    constructor(
        recomposer: Recomposer,
        changedValues: z.b_2<Any>,
        processed: z.b_2<Any>,
        queued: MutableList<ControlledComposition>,
        deferred: MutableList<Any?>,
        lateApply: MutableSet<ControlledComposition>,
        applyList: MutableList<ControlledComposition>,
        completed: MutableSet<ControlledComposition>,
    ) : this(3, recomposer, changedValues, lateApply, deferred, applyList, processed, completed, queued)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Any mode outside 0..2 falls to the frame callback, so its casts assume the mode 3
        // constructor.
        return when (mode) {
            0 -> {
                val listScope = o as TvLazyListScope
                listScope.item(content = ComposableLambdaImpl(768995917, true, HeaderItem(target as ListModel, 2)) as @Composable TvLazyListItemScope.() -> Unit)
                val query = primaryState as MutableState<Any?>
                listScope.item(content = ComposableLambdaImpl(-1000570108, true, QueryItem(query, 7)) as @Composable TvLazyListItemScope.() -> Unit)
                val reserved = KeyRegistry.reserved
                // The use row is keyed by the query text, so its key changes whenever the query
                // does.
                val useKey = "use:" + (query.value as String)
                val onDone = source as () -> Unit
                listScope.item(key = useKey, content = ComposableLambdaImpl(-1568542331, true, UseItem(handler as (Any?) -> Any?, onDone, query, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                // The second query row appears only while the query is non-empty.
                if ((query.value as String).length > 0) {
                    listScope.item(content = ComposableLambdaImpl(2109544232, true, QueryItem(query, 8)) as @Composable TvLazyListItemScope.() -> Unit)
                }
                listScope.item(
                    content =
                    ComposableLambdaImpl(-2136514554, true, ToggleItem(secondaryState as MutableState<Any?>, flagState as MutableState<Any?>, 1))
                        as @Composable TvLazyListItemScope.() -> Unit
                )
                val message = (extra as MutableState<Any?>).value as String?
                if (message != null) {
                    listScope.item(content = ComposableLambdaImpl(1421202157, true, MessageItem(message, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                }
                val results = scope as State<Any?>
                // Results not loaded yet: show the loading rows.
                if (results.value as List<*>? == null) {
                    listScope.item(content = LoadingItems.loading as @Composable TvLazyListItemScope.() -> Unit)
                }
                // Null results give the loading rows and zero result rows. An empty list gives
                // zero rows and no loading rows.
                val items = results.value as List<*>? ?: emptyList<Any?>()
                val size = items.size
                listScope.items(size, H.a_2(19, items), H.a_2(20, items), ComposableLambdaImpl(-522110153, true, ResultItem(items, query, 0)) as @Composable TvLazyListItemScope.(Int) -> Unit)
                listScope.item(content = ComposableLambdaImpl(1590480519, true, FooterItem(2, onDone)) as @Composable TvLazyListItemScope.() -> Unit)
                Unit
            }

            1 -> {
                val text = o as String
                val account = target as IptvAccount
                val accountId = account.accountId
                val status = secondaryState as MutableState<Any?>
                val coroutineScope = scope as CoroutineScope
                val query = primaryState as MutableState<Any?>
                val onResult = handler as (Any?) -> Any?
                val context = extra as Context
                SetupActions.submit(
                    coroutineScope,
                    source as AppSettings,
                    account,
                    context,
                    accountId,
                    text,
                    onResult,
                    query,
                    status,
                    flagState as MutableState<Any?>
                )
                Unit
            }

            2 -> {
                val event: KeyEvent = (o as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val result: Boolean
                // Events that fail this check return false before any key code is read.
                if (!(androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown)) {
                    result = false
                } else {
                    val size = (target as ChannelSelection).channels.size
                    val keyCode = event.keyCode
                    val index = primaryState as MutableState<Any?>
                    val keys = handler as KeyHandler
                    var handled = true
                    when (keyCode) {
                        // D-pad up and channel up move forward, d-pad down and channel down move back.
                        19, 166 -> {
                            // Wraps forward: with 5 channels, index 4 becomes 0.
                            index.value = ((index.value as Number).toInt() + 1) % size
                            keys.refresh(false)
                        }

                        20, 167 -> {
                            // Adding size keeps the value non-negative before %: index 0 with 5
                            // channels gives (0 - 1 + 5) % 5 = 4.
                            index.value = ((index.value as Number).toInt() - 1 + size) % size
                            keys.refresh(false)
                        }

                        // Record and red buttons.
                        130, 183 -> {
                            ChannelActions.showActions(
                                source as Context,
                                target,
                                scope as E1.b_2,
                                secondaryState as MutableState<Any?>,
                                index,
                                flagState as MutableState<Any?>,
                                extra as MutableState<Any?>
                            )
                        }

                        else -> {
                            // Other keys go to the key handler. Only a handled key sets the typed
                            // flag and adds one to typedCount, and that result is returned.
                            handled = keys.handleKey(keyCode)
                            if (handled) {
                                (flagState as MutableState<Any?>).value = true
                                val typedCount = extra as MutableState<Any?>
                                typedCount.value = (typedCount.value as Number).toInt() + 1
                            }
                        }
                    }
                    // The listed key codes always report the event as handled.
                    result = handled
                }
                result
            }

            else -> {
                val frameTime = (o as Number).toLong()
                val recomposer = target as Recomposer
                // The animation step runs only when x.o0_2.r is true. The trace section closes in
                // finally even if the step throws.
                if (x.o0_2.r(recomposer)) {
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.a.e(frameTime)
                        Snapshot.sendApplyNotifications()
                    } finally {
                        Trace.endSection()
                    }
                }
                val changedValues = primaryState as z.b_2<Any>
                val processed = secondaryState as z.b_2<Any>
                val queued = flagState as MutableList<ControlledComposition>
                val deferred = extra as MutableList<Any?>
                val lateApply = handler as MutableSet<ControlledComposition>
                val applyList = source as MutableList<ControlledComposition>
                val completed = scope as MutableSet<ControlledComposition>
                // Ending the section in finally keeps begin and end paired on every exit,
                // including break and exceptions.
                Trace.beginSection("Recomposer:recompose")
                try {
                    x.o0_2.t(recomposer)
                    // Copying and clearing happen in one block holding recomposer.b, so code that
                    // also locks it cannot add an entry between them.
                    synchronized(recomposer.b) {
                        val waiting = recomposer.h
                        val count = waiting.size
                        for (index in 0 until count) {
                            queued.add(waiting[index] as ControlledComposition)
                        }
                        recomposer.h.clear()
                    }
                    // processed and changedValues start each frame empty. processed stops a
                    // composition from being queued twice within one frame.
                    changedValues.clear()
                    processed.clear()
                    frame@ while (true) {
                        // Changes are applied only once nothing is queued or deferred, in a fixed
                        // order: applyList, then lateApply, then completed.
                        if (queued.isEmpty() && deferred.isEmpty()) {
                            if (applyList.isNotEmpty()) {
                                try {
                                    // Every entry is added to completed before any applyChanges() call, so a
                                    // failure midway still leaves them all in completed for
                                    // x.n0_2.c.
                                    for (index in 0 until applyList.size) {
                                        completed.add(applyList[index])
                                    }
                                    for (index in 0 until applyList.size) {
                                        applyList[index].applyChanges()
                                    }
                                } catch (ex: Exception) {
                                    // On any failure the exception is reported, every list goes to
                                    // x.n0_2.c and the frame ends. finally still clears the list
                                    // being applied.
                                    x.o0_2.G(recomposer, ex, false, 6)
                                    x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                                    break@frame
                                } finally {
                                    applyList.clear()
                                }
                            }
                            if (lateApply.isNotEmpty()) {
                                try {
                                    completed.addAll(lateApply)
                                    for (composition in lateApply) {
                                        composition.applyLateChanges()
                                    }
                                } catch (ex: Exception) {
                                    x.o0_2.G(recomposer, ex, false, 6)
                                    x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                                    break@frame
                                } finally {
                                    lateApply.clear()
                                }
                            }
                            if (completed.isNotEmpty()) {
                                try {
                                    for (composition in completed) {
                                        composition.changesApplied()
                                    }
                                } catch (ex: Exception) {
                                    x.o0_2.G(recomposer, ex, false, 6)
                                    x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                                    break@frame
                                } finally {
                                    completed.clear()
                                }
                            }
                            synchronized(recomposer.b) {
                                recomposer.x()
                            }
                            androidx.compose.runtime.snapshots.currentSnapshot().notifyObjectsInitialized()
                            processed.clear()
                            changedValues.clear()
                            recomposer.n = null
                            break@frame
                        }
                        try {
                            // Each queued composition is marked processed before x.o0_2.s runs,
                            // and non-null results wait in applyList. queued is cleared even on
                            // failure.
                            for (index in 0 until queued.size) {
                                val composition = queued[index]
                                processed.add(composition)
                                val next = x.o0_2.s(recomposer, composition, changedValues)
                                if (next != null) {
                                    applyList.add(next)
                                }
                            }
                        } catch (ex: Exception) {
                            x.o0_2.G(recomposer, ex, true, 2)
                            x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                            break@frame
                        } finally {
                            queued.clear()
                        }
                        if (changedValues.d()) {
                            synchronized(recomposer.b) {
                                val known = recomposer.A()
                                for (index in 0 until known.size) {
                                    val composition = known[index] as ControlledComposition
                                    // Compositions already handled this frame are skipped, so none
                                    // is recomposed twice in one frame.
                                    if (!processed.contains(composition) && composition.observesAnyOf(changedValues)) {
                                        queued.add(composition)
                                    }
                                }
                            }
                        }
                        // Deferred work runs only when nothing new was queued. It repeats until
                        // x.n0_2.d leaves deferred empty, and E's results go to lateApply.
                        if (queued.isEmpty()) {
                            try {
                                while (true) {
                                    x.n0_2.d(deferred, recomposer)
                                    if (deferred.isEmpty()) {
                                        break
                                    }
                                    lateApply.addAll(recomposer.E(deferred, changedValues))
                                }
                            } catch (ex: Exception) {
                                x.o0_2.G(recomposer, ex, true, 2)
                                x.n0_2.c(queued, deferred, applyList, lateApply, completed, changedValues, processed)
                                break@frame
                            }
                        }
                    }
                } finally {
                    Trace.endSection()
                }
                Unit
            }
        }
    }
}
