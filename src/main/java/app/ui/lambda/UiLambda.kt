/*
 * Dispatches one two-argument invoke to one of several small bodies chosen by kind. Kinds 0 to 14
 * each pick a branch, and any other value falls through to the last one. The bodies cover a flow
 * emission-context check, a list saver, snapshot apply observers, a modifier fold step, composable
 * content, conversion of favourites into a channel selection, a JSON POST and an alignment call.
 * Each branch casts captured, p1 and p2 to the types it needs. A kind paired with the wrong
 * captured value therefore fails with ClassCastException only when invoke runs, not at
 * construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.ui.lambda

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.collection.ScatterSetWrapper
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.ReaderKind
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.ActionButton
import app.ui.Licence
import app.ui.NotificationsList
import app.ui.ButtonTone
import app.ui.IptvChannel
import app.ui.IptvFavourite
import app.ui.ChannelSelection
import app.ui.MenuButton
import app.ui.Glyph
import app.ui.MenuEntry
import app.ui.Notifications
import app.ui.ResultMessage
import app.ui.GuideParser2.withFocusGroup
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import app.ui.AppTheme

/** `Function2` holding several small lambdas: [kind] selects the body and
 * [captured] is the value that body closes over. */
class UiLambda(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * The no-argument form selects kind 11, so captured is Alignment.CenterHorizontally and is used as an
     * Alignment.Horizontal.
     */
    constructor() : this(Alignment.CenterHorizontally, 11)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The when is evaluated as an expression, so every branch must yield a value; branches
        // with nothing to return end in Unit.
        return when (kind) {
            // Fold step over an emission context: count is the running total of elements that
            // match the collector's context. If any non-Job element differs, the result is
            // Int.MIN_VALUE, so the final total cannot equal the element count; for example, three
            // elements with one mismatch end near Int.MIN_VALUE instead of 3.
            0 -> {
                val count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val collectElement = (captured as SafeCollector<*>).collectContext[key]
                // Job is used here as the companion key of Job, so the check is by identity
                // against that key.
                if (key === Job) {
                    val collectJob = collectElement as Job?
                    // Walk up through scope coroutines to the job that emitted.
                    var emissionParentJob: Job? = element as Job
                    while (true) {
                        if (emissionParentJob == null) break
                        // Walking stops at the collector's own job or at the first job that is not
                        // a ScopeCoroutine, so scope coroutines between the two are skipped over.
                        if (emissionParentJob === collectJob || emissionParentJob !is ScopeCoroutine<*>) break
                        emissionParentJob = emissionParentJob.parentHandle?.parent
                    }
                    if (emissionParentJob !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of " + emissionParentJob + ", expected child of " + collectJob + ".\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                    }
                    // A null collectJob means collectContext has no Job element, so the count is
                    // not raised and the total stays comparable with a context that also lacks
                    // one.
                    if (collectJob == null) count else count + 1
                } else {
                    if (element !== collectElement) Int.MIN_VALUE else count + 1
                }
            }
            // Wraps a list-producing save function: each non-null item must pass canBeSaved,
            // otherwise require throws IllegalArgumentException, and an empty list is stored as
            // null.
            1 -> {
                val scope = p1 as SaverScope
                val save = captured as (SaverScope, Any?) -> List<*>
                val list = save(scope, p2)
                for (index in 0 until list.size) {
                    val item = list[index]
                    if (item != null) {
                        require(scope.canBeSaved(item)) { "item can't be saved" }
                    }
                }
                // The result is copied into an ArrayList, so later changes to the list returned by
                // save do not reach the saved value.
                if (list.isNotEmpty()) ArrayList(list) else null
            }
            // Apply observer that queues applied sets into pendingChanges: null becomes the set
            // itself, a single set becomes a list of two, and a list gets the new set appended, so
            // three quick applies leave a list of three sets.
            2 -> {
                val applied = p1 as Set<*>
                val observer = captured as SnapshotStateObserver
                while (true) {
                    val pendingChanges = observer.pendingChanges
                    val old = pendingChanges.get()
                    val new: Collection<*> = when (old) {
                        null -> applied
                        is Set<*> -> listOf(old, applied)
                        is List<*> -> old + listOf(applied)
                        else -> composeRuntimeError("Unexpected notification")
                    }
                    // A failed compareAndSet means another thread replaced the pending value, so
                    // the loop rereads it and merges again.
                    if (pendingChanges.compareAndSet(old, new)) {
                        // Notifications are scheduled through onChangedExecutor only when
                        // drainChanges reports that something needs notifying.
                        if (observer.drainChanges()) {
                            observer.onChangedExecutor.invoke { observer.sendNotifications() }
                        }
                        return Unit
                    }
                }
            }
            // Fold step that turns composed modifiers into ordinary ones before chaining them onto
            // acc; plain elements are chained unchanged.
            3 -> {
                val acc = p1 as Modifier
                var element: Modifier = p2 as Modifier.Element
                if (element is ComposedModifier) {
                    val factory = element.factory as Function3<Modifier, Composer, Int, Modifier>
                    val composer = captured as Composer
                    // The factory runs with Modifier as its receiver and changed set to 0, and
                    // materialize processes its result again, so composed modifiers nested inside
                    // it are resolved as well.
                    element = composer.materialize(factory(Modifier, composer, 0))
                }
                acc.then(element)
            }
            4 -> composeContent(p1, p2) {
                Glyph((captured as MenuEntry).icon, 28)
            }
            5 -> composeContent(p1, p2) {
                Glyph((captured as IptvChannel).logo, 28)
            }
            // Turns favourites into numbered channels starting at 1, so [a, b] become numbers 1
            // and 2, and publishes them with the given current index in one state write.
            6 -> {
                val channels = p1 as List<IptvFavourite>
                val current = p2 as Int
                val entries = channels.mapIndexed { index, channel ->
                    IptvChannel(channel.id, index + 1, channel.name, channel.logo)
                }
                (captured as MutableState<ChannelSelection>).value = ChannelSelection(current, entries)
                Unit
            }
            // Builds the URL by plain concatenation of captured and name, then POSTs the JSON body
            // and blocks the calling thread until execute returns.
            7 -> {
                val name = p1 as String
                val body = p2 as JSONObject
                val url = (captured as String) + name
                val reqBuilder = Request.Builder()
                reqBuilder.url(url)
                reqBuilder.method("POST", body.toString().toRequestBody("application/json".toMediaType()))
                // use closes the response. A body that does not parse as JSON yields an object
                // whose error field includes the HTTP status code.
                Licence.httpClient.newCall(reqBuilder.build()).execute().use { response ->
                    runCatching { JSONObject(response.body?.string() ?: "") }
                        .getOrDefault(JSONObject().put("error", "Unexpected reply (" + response.code + ")"))
                }
            }
            // Notification panel: Close always calls onClose, and Clear all, shown only when there
            // are entries, clears the notifications before closing.
            8 -> composeContent(p1, p2) {
                val onClose = captured as () -> Unit
                Column(
                    modifier = Modifier
                        .width(760.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val entries = Notifications.getItems()
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "🔔  Notifications",
                            Modifier.weight(1f),
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        if (entries.isNotEmpty()) {
                            Box(Modifier.weight(1f).withFocusGroup()) {
                                // remember is keyed on onClose, so the clear-and-close lambda is
                                // rebuilt whenever a different onClose arrives.
                                val onClearAll = remember(onClose) {
                                    {
                                        Notifications.clear()
                                        onClose()
                                    }
                                }
                                MenuButton("Clear all", onClick = onClearAll)
                            }
                        }
                        // Only one of the two buttons gets withFocusGroup: Clear all when entries
                        // exist, Close when the list is empty.
                        Box(if (entries.isEmpty()) Modifier.weight(1f).withFocusGroup() else Modifier.weight(1f)) {
                            MenuButton("Close", onClick = onClose)
                        }
                    }
                    if (entries.isEmpty()) {
                        Text("Nothing has happened lately.", color = AppTheme.colors().secondaryText, fontSize = 16.sp)
                    }
                    // At most the first six entries are passed to the list, however many
                    // notifications exist.
                    NotificationsList(entries.take(6))
                }
            }
            9 -> composeContent(p1, p2) {
                Column(
                    modifier = Modifier
                        .width(560.dp)
                        .background(AppTheme.colors().surface, RoundedCornerShape(22.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(22.dp))
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Result dialog: the success flag picks both the leading mark and the title
                    // colour, and the message text follows in white.
                    val message = captured as ResultMessage
                    Text(
                        (if (message.success) "✔  " else "✖  ") + message.title,
                        color = Color(if (message.success) 0xFF9BE3A8 else 0xFFFF8A8A),
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(message.message, color = Color.White, fontSize = 16.sp)
                    ActionButton("OK", Modifier.fillMaxWidth().withFocusGroup(), null, tone = ButtonTone.Primary)
                }
            }
            10 -> composeContent(p1, p2) {
                (captured as AbstractComposeView).Content()
            }
            // Aligns a zero-width item within the space in p1; with the default
            // CenterHorizontally, a space of 100 gives 50 in either layout direction.
            11 -> (captured as Alignment.Horizontal).align(0, p1 as Int, p2 as LayoutDirection)
            12 -> {
                (captured as TextDragObserver).onDrag(p2 as Offset)
                Unit
            }
            13 -> composeContent(p1, p2) {
                throw NullPointerException()
            }
            // Recomposer apply observer: under stateLock it records the changed objects only while
            // the state is Idle or later, then asks deriveStateLocked for a continuation to
            // resume.
            14 -> {
                val changed = p1 as Set<Any>
                val recomposer = captured as Recomposer
                val continuation = synchronized(recomposer.stateLock) {
                    if (recomposer._state.value >= Recomposer.State.Idle) {
                        if (changed is ScatterSetWrapper<Any>) {
                            // A wrapped scatter set is walked over its backing set.
                            changed.set.forEach { value ->
                                if (value !is StateObjectImpl || value.isReadIn(ReaderKind.Composition)) {
                                    recomposer.snapshotInvalidations.add(value)
                                }
                            }
                        } else {
                            for (value in changed) {
                                if (value !is StateObjectImpl || value.isReadIn(ReaderKind.Composition)) {
                                    recomposer.snapshotInvalidations.add(value)
                                }
                            }
                        }
                        recomposer.deriveStateLocked()
                    } else {
                        // In states ordered before Idle, the changes are dropped and nothing is
                        // resumed.
                        null
                    }
                }
                // The continuation is resumed after the lock is released, so the resumed code does
                // not run while stateLock is held.
                continuation?.resume(Unit)
                Unit
            }
            else -> {
                // Snapshot-flow trigger: the whole set is forwarded if any member is not a
                // StateObjectImpl or was read by a snapshot flow, otherwise it is ignored.
                val changed = p1 as Set<Any>
                if (changed.any { it !is StateObjectImpl || it.isReadIn(ReaderKind.SnapshotFlow) }) {
                    (captured as Channel<Set<Any>>).trySend(changed)
                }
                Unit
            }
        }
    }

    /** Runs a composable body as the `(Composer, Int)` function it compiles to. */
    private fun composeContent(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
        // The composable lambda is invoked directly with the composer from p1 and the changed
        // flags from p2, so callers must pass a Composer and an Int in that order.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
    }
}
