/*
 * Backs many click handlers with one zero-argument function object. Each constructor stores a
 * fixed or given kind and packs its arguments into the slots p1 to p7, and invoke switches on kind
 * to read those slots back with the types that constructor put there. The branches update Compose
 * states, call the supplied callbacks, or launch coroutines on the stored scope for sign-in,
 * folder creation and folder loading. Because what a slot means depends entirely on kind, a
 * constructor and its invoke branch must agree on which slot holds which value.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.iptv.IptvClient
import java.net.URLEncoder
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StateAction : Lambda<Unit>, Function0<Unit> {
    /**
     * Selects the invoke branch; it is set once by the constructor and never changed.
     */
    private val kind: Int
    /**
     * This is the only slot typed as a state, and every constructor fills it with a non-null
     * value.
     */
    private val p1: MutableState<*>
    /**
     * Slots p2 to p7 are untyped, and each branch casts them back to what its constructor stored:
     * p5 is an ApiRoutes for kind 0 but a Context for kind 4.
     */
    private val p2: Any?
    private val p3: Any?
    private val p4: Any?
    private val p5: Any?
    private val p6: Any?
    private val p7: Any?

    constructor(
        scope: CoroutineScope,
        loading: MutableState<*>,
        error: MutableState<*>,
        appScope: AppScope,
        session: MutableIntState,
        firstInput: MutableState<*>,
        secondInput: MutableState<*>,
    ) : super(0) {
        // In this sign-in layout, kind 7 matches no numbered branch, so invoke takes the else
        // branch, which reads p5 as the AppScope and p7 as the session state.
        kind = 7
        p6 = scope
        p1 = loading
        p2 = error
        p5 = appScope
        p7 = session
        p3 = firstInput
        p4 = secondInput
    }

    constructor(
        scope: CoroutineScope,
        input: MutableState<*>,
        output: MutableState<*>,
        target: Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        resultState: MutableState<*>,
        kind: Int,
    ) : super(0) {
        // The caller chooses kind here. Kinds 2 and 5 read this layout, with p5 as a NetShare or a
        // SharerInfo and p6 as the scope they launch on.
        this.kind = kind
        p6 = scope
        p1 = input
        p2 = output
        p5 = target
        p3 = firstState
        p4 = secondState
        p7 = resultState
    }

    constructor(
        favourite: IptvFavourite,
        onChannel: (ChannelSelection) -> Unit,
        channels: ArrayList<IptvChannel>,
        onMovie: (VodItem) -> Unit,
        repository: ContentRepository,
        poster: String,
        selected: MutableState<*>,
    ) : super(0) {
        // In this favourite layout for kind 1, p1 receives the favourite itself when it is neither
        // a channel nor a movie.
        kind = 1
        p2 = favourite
        p3 = onChannel
        p4 = channels
        p5 = onMovie
        p6 = repository
        p7 = poster
        p1 = selected
    }

    constructor(
        hit: IptvHit,
        onChannel: (ChannelSelection) -> Unit,
        channels: ArrayList<IptvChannel>,
        poster: String,
        selectedId: MutableState<*>,
        movieState: MutableState<*>,
        itemState: MutableState<*>,
    ) : super(0) {
        // In this search-hit layout for kind 6, the channel callback sits in p5 and the channel
        // list in p6, unlike the kind 1 layout.
        kind = 6
        p4 = hit
        p5 = onChannel
        p6 = channels
        p7 = poster
        p1 = selectedId
        p2 = movieState
        p3 = itemState
    }

    constructor(
        context: Context,
        selection: ChannelSelection,
        client: IptvClient,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
    ) : super(0) {
        // In this recording layout for kind 4, the context, selection and client go to p5 to p7
        // and the four states go to p1 to p4, in the order toggleRecording takes them.
        kind = 4
        p5 = context
        p6 = selection
        p7 = client
        p1 = firstState
        p2 = secondState
        p3 = thirdState
        p4 = fourthState
    }

    constructor(
        code: MutableState<*>,
        editing: MutableState<*>,
        resolver: ApiRoutes,
        scope: CoroutineScope,
        firstState: MutableState<*>,
        prefs: Preferences,
        secondState: MutableState<*>,
    ) : super(0) {
        // In this code-entry layout for kind 0, p1 holds the entered code and p2 holds the flag
        // that is lowered before the code is submitted.
        kind = 0
        p1 = code
        p2 = editing
        p5 = resolver
        p6 = scope
        p3 = firstState
        p7 = prefs
        p4 = secondState
    }

    constructor(
        counter: MutableState<*>,
        firstCount: MutableState<*>,
        secondCount: MutableState<*>,
        thirdCount: MutableState<*>,
        running: MutableState<*>,
        firstFlag: MutableState<*>,
        secondFlag: MutableState<*>,
    ) : super(0) {
        // In this reset layout for kind 3, the slots hold a counter, three counts and three flags,
        // in the order invoke writes them.
        kind = 3
        p1 = counter
        p2 = firstCount
        p3 = secondCount
        p4 = thirdCount
        p5 = running
        p6 = firstFlag
        p7 = secondFlag
    }

    /**
     * The two-argument form StateAction(state, kind): one state closed by [kind]. 15 and 19 set
     * false the Boolean that shows a restore dialog (this TV's backup, another TV's; their Cancel),
     * 17 lowers the recovery code card's open flag (its ✖ button), 22 clears the bookmark whose
     * menu is open (the menu's Cancel). Slots p2 to p7 stay null.
     */
    constructor(state: MutableState<*>, kind: Int) : super(0) {
        this.kind = kind
        p1 = state
        p2 = null
        p3 = null
        p4 = null
        p5 = null
        p6 = null
        p7 = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The state is cast once here so that every branch can assign through it.
        val p1 = p1 as MutableState<Any?>
        when (kind) {
            0 -> {
                val code = p1.value as String
                // A blank code such as "" or "   " does nothing. Otherwise the editing flag is
                // lowered before the code is passed on to onOptionSelected under the key "code".
                if (!code.isBlank()) {
                    (p2 as MutableState<Any?>).value = false

                    val channel = p7 as Preferences
                    val resolver = p5 as ApiRoutes

                    onOptionSelected(
                        p6 as CoroutineScope,
                        p3 as MutableState<Any?>,
                        channel,
                        p4 as MutableState<Any?>,
                        "code",
                        ControlAction(2, resolver, p1 as MutableState<String>),
                    )
                }
            }
            1 -> {
                val f = p2 as IptvFavourite
                // The branch depends on the enum constant's position, not its name, so reordering
                // the enum's constants changes which branch runs.
                val kind = f.kind.ordinal
                val source = f.id
                when (kind) {
                    0 -> { // Channel
                        val channels = p4 as List<IptvChannel>
                        // A favourite whose id is no longer in the list falls back to index 0. For
                        // example, ids [a, b, c] with favourite id b give 1, and favourite id z
                        // gives 0.
                        val rawIndex = channels.indexOfFirst { it.id == source }
                        val index = if (rawIndex >= 0) rawIndex else 0
                        val result = ChannelSelection(index, channels)
                        (p3 as (ChannelSelection) -> Unit).invoke(result)
                    }
                    1 -> { // Movie
                        val m = p6 as ContentRepository
                        val d = f.name
                        val state1 = m.remote.config
                        val ext = f.extension

                        // The credentials are encoded as path segments, so a space becomes "%20". For
                        // example, user "a b", password "pw", id 42 and extension "mp4" give
                        // <server>/movie/a%20b/pw/42.mp4.
                        val source1 = state1.normalizedServerUrl() +
                                "/movie/" +
                                URLEncoder.encode(state1.username, "UTF-8").replace("+", "%20") +
                                "/" +
                                URLEncoder.encode(state1.password, "UTF-8").replace("+", "%20") +
                                "/" +
                                source +
                                "." +
                                ext

                        // The item id prefixes the source id, so 42 gives "movie:42"; the poster
                        // string comes from p7.
                        val res = VodItem(d, source1, "movie:$source", poster = p7 as String)
                        (p5 as (VodItem) -> Unit).invoke(res)
                    }
                    2 -> {
                        val key = keyCodes
                        // Any other favourite kind is not opened but stored in p1 as the
                        // selection.
                        p1.value = f
                    }
                }
            }
            2 -> {
                val extensions = imageExtensions
                // Surrounding spaces are dropped first, so "  photos " becomes "photos", and a
                // name made only of spaces does nothing.
                val folderName = (p1.value as String).trim().toString()
                if (folderName.length > 0) {
                    // The flag becomes true only when the scan reaches the end without meeting a
                    // forbidden character. For example, "a:b" stops at index 1 and leaves the flag
                    // false, so nothing else happens.
                    var flag = false
                    var idx = 0
                    // Names containing a character that is invalid in a folder name are ignored
                    while (true) {
                        if (idx < folderName.length) {
                            if ("\\/:*?\"<>|".contains(folderName[idx])) {
                                break
                            }
                            idx++
                            continue
                        } else {
                            flag = true
                        }
                        break
                    }
                    // A valid name lowers the p2 flag, and then creation runs on Dispatchers.IO
                    // with the states from p3, p4 and p7.
                    if (flag) {
                        (p2 as MutableState<Any?>).value = false
                        val task = p5 as NetShare
                        val channel = p7 as MutableState<Any?>
                        (p6 as CoroutineScope).launch(
                            Dispatchers.IO,
                            block = CreateFolderTask(
                                task,
                                folderName,
                                p3 as MutableState<Any?>,
                                p4 as MutableState<Any?>,
                                channel,
                                null,
                            ) as suspend CoroutineScope.() -> Unit,
                        )
                        return
                    }
                }
            }
            3 -> {
                // Each call bumps the counter, for example from 4 to 5. It then zeroes the three
                // counts, sets the first flag true and sets the other two false.
                p1.value = (p1.value as Int) + 1
                val scope = p2 as MutableState<Any?>
                scope.value = 0
                val target = p3 as MutableState<Any?>
                target.value = 0
                val source = p4 as MutableState<Any?>
                source.value = 0
                val action1 = p5 as MutableState<Any?>
                action1.value = true
                val procedure = p6 as MutableState<Any?>
                procedure.value = false
                val p = p7 as MutableState<Any?>
                p.value = false
            }
            4 -> {
                // This branch only unpacks slots; the work happens in toggleRecording, which also
                // receives p1.
                val ctx = p5 as Context
                val event = p6 as ChannelSelection
                val client = p7 as IptvClient

                toggleRecording(
                    ctx,
                    event,
                    client,
                    p1,
                    p2 as MutableState<Any?>,
                    p3 as MutableState<Any?>,
                    p4 as MutableState<Any?>,
                )
            }
            5 -> {
                // p1 is set true before the launch, so a second call while it is still true starts
                // no second load. The text state is emptied, and p1 is handed to the coroutine
                // along with the other states.
                if (!(p1.value as Boolean)) {
                    p1.value = true
                    val text = p2 as MutableState<Any?>
                    text.value = ""
                    val target = p7 as MutableState<Any?>
                    val aI = p5 as SharerInfo
                    val callback = p3 as MutableState<Any?>
                    val scope = p4 as MutableState<Any?>
                    (p6 as CoroutineScope).launch(
                        block = LoadFoldersCoroutine(aI, callback, scope, p1, text, target),
                    )
                }
            }
            6 -> {
                val stream = p4 as IptvHit
                // The hit's id is stored before branching, so p1 records it whatever the hit's
                // kind.
                p1.value = stream.id
                val id = stream.id
                val kind = stream.kind.ordinal

                when (kind) {
                    0 -> { // Channel
                        val t = p6 as List<IptvChannel>
                        // This is the same lookup as in kind 1, so a missing id opens the first
                        // channel in the list.
                        val rawIndex = t.indexOfFirst { it.id == id }
                        val index = if (rawIndex >= 0) rawIndex else 0
                        val result = ChannelSelection(index, t)
                        (p5 as (ChannelSelection) -> Unit).invoke(result)
                    }
                    1 -> { // Movie
                        // A movie hit without an extension defaults to "mp4". The item goes into
                        // the p2 state rather than to a callback, while a kind 2 hit goes into p3
                        // with no extension.
                        val item = IptvItem(id, stream.name, stream.extension ?: "mp4", p7 as String)
                        (p2 as MutableState<Any?>).value = item
                    }
                    2 -> {
                        val item = IptvItem(id = id, name = stream.name, poster = p7 as String)
                        (p3 as MutableState<Any?>).value = item
                    }
                }
            }
            15, 17, 19 -> p1.value = false
            22 -> p1.value = null
            else -> {
                // Any kind without its own branch, including the 7 set by the sign-in constructor,
                // raises the loading flag and clears the previous error before launching. Both
                // states are then passed to the coroutine.
                p1.value = true
                val error = p2 as MutableState<Any?>
                error.value = null

                val coroutine = SignInCoroutine(
                    p5 as AppScope,
                    p7 as MutableIntState,
                    p3 as MutableState<String>,
                    p4 as MutableState<String>,
                    error,
                    p1,
                )
                (p6 as CoroutineScope).launch(block = coroutine)
            }
        }
    }
}
