/*
 * Each constructor stores a kind code and five untyped captured values, and invoke switches on
 * that kind and casts the slots back to the types its branch expects. The typed constructors fix
 * kinds 0, 2, 4 and 6, while the general ones take the kind from the caller. A constructor's slot
 * layout must therefore match the casts in the branch for its kind. Most branches write to Compose
 * MutableState values, show a Toast or launch a coroutine task, and return Unit. Kind 4 instead
 * returns the opened PlayerSession or null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One pooled class behind several small no-argument actions. [kind] picks the action,
// and the five captured values are read according to it.
@Suppress("UNCHECKED_CAST")
class ActionLambda6 : Lambda<Any?>, () -> Any? {
    /**
     * Selects the branch in invoke: 0 through 10 are handled explicitly, and any other value falls
     * to the popup update branch.
     */
    val kind: Int
    /**
     * The five slots have no fixed meaning; whatever type a constructor puts in a slot, the branch
     * for its kind must cast it back to that type, or invoke fails with ClassCastException.
     */
    val fourth: Any?
    val first: Any?
    val second: Any?
    val third: Any?
    val fifth: Any?

    constructor(
        host: PlayerHost,
        current: QueueItem,
        source: QueueSource,
        queue: List<QueueItem>,
        sessionState: MutableState<*>
    ) : super(0) {
        // Kind 4 advances a playback queue: the queue sits in fourth, the playing item in first,
        // the source in second, the host in third and the session state in fifth.
        kind = 4
        fourth = queue
        first = current
        second = source
        third = host
        fifth = sessionState
    }

    /**
     * Typed constructor for kind 2, the series-link action; the dialog state goes into second and
     * the programme into fifth, matching the casts in that branch.
     */
    constructor(
        context: Context,
        channel: IptvChannel,
        programme: IptvProgramme,
        planned: List<IptvProgramme>?,
        dialogState: MutableState<*>
    ) : super(0) {
        kind = 2
        first = context
        third = channel
        fifth = programme
        fourth = planned
        second = dialogState
    }

    /**
     * General constructor that stores its arguments in slot order; the caller supplies the kind
     * and must pass values of the types that kind's branch casts to.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        kind: Int
    ) : super(0) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Works like the general constructor but takes fourth as the second argument; the Boolean
     * marker only gives this overload a signature distinct from that one, and its value is not
     * stored.
     */
    constructor(
        first: Any?,
        fourth: Any?,
        second: Any?,
        third: Any?,
        fifth: Any?,
        kind: Int,
        marker: Boolean
    ) : super(0) {
        this.kind = kind
        this.first = first
        this.fourth = fourth
        this.second = second
        this.third = third
        this.fifth = fifth
    }

    /**
     * Typed constructor for kind 0, the two-step profile removal: callback in first, full list in
     * fourth, confirm flag in second, profile in fifth and selection state in third.
     */
    constructor(
        onRemove: (List<Profile>) -> Unit,
        entries: List<Profile>,
        confirmState: MutableState<*>,
        entry: Profile,
        selectionState: MutableState<*>
    ) : super(0) {
        kind = 0
        first = onRemove
        fourth = entries
        second = confirmState
        fifth = entry
        third = selectionState
    }

    /**
     * Typed constructor for kind 6, saving an edited item: callback in first, item in fourth,
     * label in fifth, text state in second and value state in third.
     */
    constructor(
        onSave: (String, String, String, String?) -> Unit,
        item: EditableItem,
        label: String,
        textState: MutableState<*>,
        valueState: MutableState<*>
    ) : super(0) {
        kind = 6
        first = onSave
        fourth = item
        fifth = label
        second = textState
        third = valueState
    }

    /**
     * General constructor whose second, third and fifth arguments must be MutableState instances;
     * the kind still comes from the caller.
     */
    constructor(
        second: MutableState<*>,
        third: MutableState<*>,
        first: Any?,
        fourth: Any?,
        fifth: MutableState<*>,
        kind: Int
    ) : super(0) {
        this.kind = kind
        this.second = second
        this.third = third
        this.first = first
        this.fourth = fourth
        this.fifth = fifth
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Removal takes two calls: the first only raises the confirm flag, and the second
                // removes the profile because the flag is then already true.
                val confirming = second as MutableState<Boolean>
                if (confirming.value) {
                    val target = fifth as Profile
                    // Every entry whose id equals the target's is dropped, so for ids [1, 2, 1]
                    // and target id 1 the callback receives only the entry with id 2; the
                    // selection is then cleared.
                    val remaining = (fourth as List<Profile>).filter { it.id != target.id }
                    (first as (List<Profile>) -> Unit)(remaining)
                    (third as MutableState<Any?>).value = null
                } else {
                    confirming.value = true
                }
                Unit
            }
            1 -> {
                // The address is trimmed before it is checked and fetched, so surrounding spaces
                // don't make a real address fail the check.
                val url = (second as MutableState<String>).value.trim()
                (third as MutableState<Boolean>).value = false
                // The third state has already been set to false here, so it is cleared whether or
                // not the address is accepted.
                val valid = isWebAddress(url)
                val status = fourth as MutableState<String?>
                if (!valid) {
                    // An invalid address leaves an error in the status and starts no fetch.
                    status.value = "That isn't a web address."
                } else {
                    status.value = "Fetching the playlist..."
                    val store = fifth as Preferences
                    // The task gets the preferences store, the trimmed address and the same status
                    // state, and runs in the captured scope; invoke returns without waiting for
                    // it.
                    val task = PlaylistFetchTask(store, url, status, null)
                    (first as CoroutineScope).launch(block = task as suspend CoroutineScope.() -> Unit)
                }
                Unit
            }
            2 -> {
                // A null planned list counts as empty, so only the chosen programme itself is
                // offered to the scheduler below.
                val planned = (fourth as List<IptvProgramme>?) ?: emptyList()
                val context = first as Context
                val channel = third as IptvChannel
                val programme = fifth as IptvProgramme
                val store = Preferences(context)
                // Current time in whole seconds, the unit that the programme start and end are
                // compared against below.
                val now = System.currentTimeMillis() / 1000
                val links = store.getSeriesLinks()
                val channelId = channel.id
                val title = programme.title
                // An existing link for the same channel and title stops the action: the user is
                // told, the dialog state is cleared, and nothing is stored or scheduled.
                if (links.any { it.matches(channelId, title) }) {
                    Toast.makeText(context, "$title already has a series link.", Toast.LENGTH_LONG).show()
                    (second as MutableState<Any?>).value = null
                    return Unit
                }
                RecordingManager2.lastCheckTime = 0L
                // The new rule gets a random UUID as its id, which the relinked recordings below
                // carry as their last field, and starts with an empty list.
                val link = SeriesRule(
                    UUID.randomUUID().toString(),
                    channel.id,
                    channel.name,
                    programme.title,
                    emptyList()
                )
                store.setSeriesLinks(store.getSeriesLinks() + link)
                // Recordings already scheduled for this programme now belong to the new link.
                val relinked = store.getScheduledRecordings().map { recording ->
                    val recordingChannel = recording.channelId
                    val recordingTitle = recording.title
                    // Only recordings the new rule matches are rebuilt with the rule's id; all
                    // others are kept unchanged.
                    if (link.matches(recordingChannel, recordingTitle)) {
                        Scheduled(
                            recording.id,
                            recording.channelId,
                            recording.channelName,
                            recordingTitle,
                            recording.start,
                            recording.end,
                            link.id
                        )
                    } else {
                        recording
                    }
                }
                store.setScheduledRecordings(relinked)
                val start = programme.start
                val channelName = channel.name
                // A live recording starts only while the programme is on air, that is start <= now
                // < end; a programme that has finished or not yet started skips this block.
                if (start <= now) {
                    val end = programme.end
                    if (end > now) {
                        // The programme is on air right now: record it straight away.
                        val credentials = store.credentials()
                        ConcurrentHashMap<String, String>()
                        // The stream address joins the stored server address, the URL-encoded
                        // username and password, and the channel id with a .ts suffix. URLEncoder
                        // turns spaces into '+', which is replaced by %20 for a path segment. The
                        // stop time is converted from seconds to milliseconds with two minutes
                        // added, so an end of 1000 gives 1,120,000.
                        LiveRecorder.record(
                            context,
                            "$channelName - $title",
                            credentials.normalizedServerUrl() + "/live/" + URLEncoder.encode(credentials.username, "UTF-8").replace("+", "%20") +
                                "/" + URLEncoder.encode(credentials.password, "UTF-8").replace("+", "%20") + "/" + channelId + ".ts",
                            true,
                            (end + 120L) * 1000
                        )
                    }
                }
                // The new rule schedules airings from the planned programmes plus the chosen one,
                // and the result is appended to the stored recordings, which already include the
                // relinked entries.
                val recordings = store.getScheduledRecordings()
                val newLinks = listOf(link)
                val current = store.getScheduledRecordings()
                // distinctBy keeps the first programme for each start time, so if a planned entry
                // starts when the chosen programme does, that planned entry is the one passed on.
                val programmes = (planned + programme).distinctBy { it.start }
                store.setScheduledRecordings(
                    recordings + SeriesScheduler.schedule(newLinks, current, channel.id, programmes, now)
                )
                // The confirmation and the clearing of the dialog state come only after the link
                // and all recordings have been stored.
                Toast.makeText(
                    context,
                    "Series link set: $title will be recorded every time it's on $channelName.",
                    Toast.LENGTH_LONG
                ).show()
                (second as MutableState<Any?>).value = null
                Unit
            }
            // Zeroes the two counters in second and third, clears first and lowers the flag in
            // fourth.
            3 -> {
                (second as MutableState<Int>).value = 0
                (third as MutableState<Int>).value = 0
                (first as MutableState<Any?>).value = null
                (fourth as MutableState<Boolean>).value = false
                val counter = fifth as MutableState<Int>
                // Bumps the counter in fifth on every call, for example from 3 to 4, so its value
                // always changes.
                counter.value = counter.value + 1
                Unit
            }
            4 -> {
                var session: PlayerSession? = null
                val queue = fourth as List<QueueItem>
                val current = first as QueueItem
                // The current item is found by id, not by reference; indexOfFirst gives -1 when it
                // is absent, which becomes null so that nothing is opened.
                val index = queue.indexOfFirst { it.id == current.id }
                val position = if (index < 0) null else index
                if (position != null) {
                    // getOrNull returns null past the end: for queue [a, b, c] with current b,
                    // item c is opened, while with current c nothing is opened and null is
                    // returned.
                    val next = queue.getOrNull(position + 1)
                    if (next != null) {
                        session = openQueueItem(
                            third as PlayerHost,
                            next,
                            second as QueueSource,
                            queue,
                            fifth as MutableState<Any?>
                        )
                    }
                }
                session
            }
            5 -> {
                // The long in first is the position passed to resumePlayback together with the
                // scope, the state, the player and the session.
                val position = first as Long
                val target = third as androidx.media3.exoplayer.ExoPlayer
                val session = fifth as PlayerSession
                resumePlayback(fourth as CoroutineScope, second as MutableState<Any?>, target, session, position)
                Unit
            }
            6 -> {
                // The item's id, the label from fifth, the trimmed text from second and the raw,
                // possibly null value from third reach the callback in that order.
                val id = (fourth as EditableItem).id
                val text = (second as MutableState<String>).value.trim()
                val value = (third as MutableState<String?>).value
                (first as (String, String, String, String?) -> Unit)(id, fifth as String, text, value)
                Unit
            }
            7 -> {
                // Feeds the digit '0' into the PIN entry together with the pad, a callback and
                // three states.
                enterPinDigit(
                    '0',
                    first as PinPad,
                    fourth as () -> Unit,
                    second as MutableState<Any?>,
                    third as MutableState<Any?>,
                    fifth as MutableState<Any?>
                )
                Unit
            }
            8 -> {
                val favourite = second as FavouriteItem
                // When a selection callback is present, it handles the item alone, with no toggle
                // and no toast.
                val onSelect = first as ((FavouriteItem) -> Unit)?
                if (onSelect != null) {
                    onSelect(favourite)
                } else {
                    val context = third as Context
                    val favourites = fourth as List<FavouriteItem>
                    val onToggle = fifth as (FavouriteItem) -> Unit
                    // Whether the item is already a favourite is decided by key from the captured
                    // list before the toggle runs, and that answer picks the Removed or Added
                    // wording.
                    val removing = favourites.any { it.key() == favourite.key() }
                    onToggle(favourite)
                    Toast.makeText(
                        context,
                        (if (removing) "Removed from favourites: " else "Added to favourites: ") + favourite.name,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Unit
            }
            // Clears the three text states, passes a default IptvCredentials to the callback, then
            // sets the status to Removed.
            9 -> {
                (second as MutableState<String>).value = ""
                (third as MutableState<String>).value = ""
                (fourth as MutableState<String>).value = ""
                (first as (IptvCredentials) -> Unit)(IptvCredentials())
                (fifth as MutableState<String?>).value = "Removed."
                Unit
            }
            // Clears the second state and shows which device is being sought before the search
            // starts.
            10 -> {
                (second as MutableState<Any?>).value = null
                val device = first as DeviceEntry
                val status = third as MutableState<String?>
                status.value = "Looking for ${device.name}..."
                // The scan options are read at the moment of the call, so later changes to that
                // state do not reach this search.
                val options = (fifth as MutableState<ScanOptions?>).value
                val task = DeviceSearchTask(device, options, status, null)
                (fourth as CoroutineScope).launch(block = task as suspend CoroutineScope.() -> Unit)
                Unit
            }
            else -> {
                (first as androidx.compose.ui.window.PopupLayout).updateParameters(
                    fourth as () -> Unit,
                    second as androidx.compose.ui.window.PopupProperties,
                    third as String,
                    fifth as LayoutDirection
                )
                // Any kind not matched above passes a callback, popup properties, a string and a
                // layout direction to the popup layout's updateParameters.
                Unit
            }
        }
    }
}
