/*
 * Packs three screen callbacks into one class, with mode choosing the branch; each constructor
 * fills the nine untyped fields in its own order. Mode 0 fills a TV lazy list with the search
 * screen's rows. Mode 1 passes submitted text, together with the stored account, settings and
 * state holders, to SetupActions.submit. Mode 2 handles remote key presses for channel switching.
 * Each branch casts the fields back to the types its constructor stored, so a field's meaning
 * depends on mode.
 */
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
 * Four callbacks sharing one class: a list builder, a submit handler, a key handler and a frame callback
 * (the last, library code, in ScreenEventLambdaLibrary.kt). [mode] picks which one runs.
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
     * Mode 1 slots: target is the account, primaryState the query, handler onResult, extra the
     * context, source the settings, secondaryState the status, scope the coroutine scope and
     * flagState busy.
     */
    internal constructor(
        account: IptvConfig,
        query: MutableState<Any?>,
        onResult: (Any?) -> Any?,
        context: Context,
        settings: AppSettings,
        status: MutableState<Any?>,
        coroutineScope: CoroutineScope,
        busy: MutableState<Any?>,
    ) : this(1, account, query, onResult, context, settings, status, coroutineScope, busy)

    /**
     * Mode 0 slots: target is the model, primaryState the query, handler onResult, extra the
     * message, source onDone, secondaryState the toggle, scope the results and flagState the
     * toggle flag.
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
     * Mode 2 slots: target is the channel selection, primaryState the index, handler the key
     * handler, extra the typed count, source the context, secondaryState the selection, scope the
     * actions and flagState typed.
     */
    constructor(
        channels: ChannelSelection,
        keys: RemoteKeyHandler,
        index: MutableState<Any?>,
        context: Context,
        actions: ChannelActions,
        selection: MutableState<Any?>,
        typed: MutableState<Any?>,
        typedCount: MutableState<Any?>,
    ) : this(2, channels, index, keys, typedCount, context, selection, actions, typed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Any mode outside 0..2 is the frame callback, whose branch is in ScreenEventLambdaLibrary.kt.
        return when (mode) {
            0 -> {
                val listScope = o as TvLazyListScope
                listScope.item(content = ComposableLambdaImpl(768995917, true, HeaderItem(target as ListModel, 2)) as @Composable TvLazyListItemScope.() -> Unit)
                val query = primaryState as MutableState<Any?>
                listScope.item(content = ComposableLambdaImpl(-1000570108, true, QueryItem(query, 7)) as @Composable TvLazyListItemScope.() -> Unit)
                val reserved = KeyRegistry.reserved
                val useKey = "use:" + (query.value as String)
                val onDone = source as () -> Unit
                // Keying the use row by the current query gives it a new identity whenever the
                // query text changes, so the list treats it as a different item.
                listScope.item(key = useKey, content = ComposableLambdaImpl(-1568542331, true, UseItem(handler as (Any?) -> Any?, onDone, query, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                // The second query row appears only once something has been typed.
                if ((query.value as String).length > 0) {
                    listScope.item(content = ComposableLambdaImpl(2109544232, true, QueryItem(query, 8)) as @Composable TvLazyListItemScope.() -> Unit)
                }
                listScope.item(
                    content =
                    ComposableLambdaImpl(-2136514554, true, ToggleItem(secondaryState as MutableState<Any?>, flagState as MutableState<Any?>, 1))
                        as @Composable TvLazyListItemScope.() -> Unit
                )
                // The message row is added only when the message state holds a non-null string.
                val message = (extra as MutableState<Any?>).value as String?
                if (message != null) {
                    listScope.item(content = ComposableLambdaImpl(1421202157, true, MessageItem(message, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                }
                val results = scope as State<Any?>
                // Results not loaded yet: show the loading rows.
                if (results.value as List<*>? == null) {
                    listScope.item(content = LoadingItems.loading as @Composable TvLazyListItemScope.() -> Unit)
                }
                // A null result list counts as empty, so while loading the list shows the loading
                // rows followed by no result rows.
                val items = results.value as List<*>? ?: emptyList<Any?>()
                val size = items.size
                // One row per result, with no keys; each row gets its index along with the shared
                // items and query.
                listScope.items(size, null, { null }, ComposableLambdaImpl(-522110153, true, ResultItem(items, query, 0)) as @Composable TvLazyListItemScope.(Int) -> Unit)
                // The footer is added last, after the results.
                listScope.item(content = ComposableLambdaImpl(1590480519, true, FooterItem(2, onDone)) as @Composable TvLazyListItemScope.() -> Unit)
                Unit
            }

            1 -> {
                val text = o as String
                val account = target as IptvConfig
                val accountId = account.accountId
                val status = secondaryState as MutableState<Any?>
                val coroutineScope = scope as CoroutineScope
                val query = primaryState as MutableState<Any?>
                val onResult = handler as (Any?) -> Any?
                val context = extra as Context
                // Submission work is handed off whole; this branch only unpacks the slots and
                // returns Unit.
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
                // Only key-down events are acted on; others return false and stay unconsumed, so a
                // press acts once and not again on release.
                if (!(androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown)) {
                    result = false
                } else {
                    val size = (target as ChannelSelection).channels.size
                    val keyCode = event.keyCode
                    val index = primaryState as MutableState<Any?>
                    val keys = handler as RemoteKeyHandler
                    var handled = true
                    when (keyCode) {
                        // D-pad up and channel up move forward, d-pad down and channel down move back.
                        19, 166 -> {
                            // Wraps forward: with 5 channels, index 4 becomes 0. An empty list
                            // leaves the index alone but still hides the controls.
                            if (size > 0) index.value = ((index.value as Number).toInt() + 1) % size
                            keys.setControlsVisible(false)
                        }

                        20, 167 -> {
                            // Adding size before the modulo keeps the result non-negative: index 0
                            // of 5 becomes 4.
                            if (size > 0) index.value = ((index.value as Number).toInt() - 1 + size) % size
                            keys.setControlsVisible(false)
                        }

                        // Record and red buttons.
                        130, 183 -> {
                            // Passes the channel list, current index and state holders to
                            // ChannelActions.showActions; this key always counts as handled.
                            ChannelActions.showActions(
                                source as Context,
                                target,
                                scope as ChannelActions,
                                secondaryState as MutableState<Any?>,
                                index,
                                flagState as MutableState<Any?>,
                                extra as MutableState<Any?>
                            )
                        }

                        else -> {
                            // Other keys go to the key handler; a handled key sets typed to true
                            // and bumps the typed count by one.
                            handled = keys.handleKey(keyCode)
                            if (handled) {
                                (flagState as MutableState<Any?>).value = true
                                val typedCount = extra as MutableState<Any?>
                                typedCount.value = (typedCount.value as Number).toInt() + 1
                            }
                        }
                    }
                    // True tells Compose the event is consumed; false lets it travel on to other
                    // handlers.
                    result = handled
                }
                result
            }

            // Mode 3, the frame callback (Compose's Recomposer frame loop), is in ScreenEventLambdaLibrary.kt.
            else -> error("ScreenEventLambda: no mode $mode")
        }
    }
}
