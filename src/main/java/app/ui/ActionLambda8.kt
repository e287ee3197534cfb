/*
 * Runs one of 26 numbered zero-argument UI actions plus a fallback, chosen by caseIndex when
 * invoke() is called, using up to four captured values that each branch casts to the types it
 * expects. Several constructors fill the same four capture fields in different orders, and three
 * of them fix caseIndex to 3, 23 or 4. Most branches read or write Compose MutableState objects,
 * call stores or callbacks, or launch coroutines on a captured CoroutineScope, then return Unit.
 * Case 8 is the one branch that returns a different value, the message from
 * HaConfigStore.handleRequest.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlinx.coroutines.launch
import android.content.Context
import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/** Zero-argument UI action; [caseIndex] selects which captured behaviour runs. */
class ActionLambda8 : Lambda<Any?>, Function0<Any?> {

    /**
     * Chooses the branch in invoke(); any value outside 0 to 25 reaches the final else branch.
     */
    val caseIndex: Int
    /**
     * The four capture fields hold untyped values; each branch casts them, so a constructor call
     * must put the right kinds of object into the slots that its caseIndex reads, or invoke()
     * throws ClassCastException.
     */
    val captureE: Any?
    val captureD: Any?
    val captureC: Any?
    val captureB: Any?

    constructor(caseIndex: Int, prefs: Preferences?, context: Context?, captureC: Any?, captureB: androidx.compose.runtime.MutableState<*>?) : super(0) {
        // The context goes to captureE and the preferences to captureD, the reverse of their order
        // as parameters.
        this.caseIndex = caseIndex
        this.captureE = context
        this.captureD = prefs
        this.captureC = captureC
        this.captureB = captureB
    }

    /**
     * Takes the four captures in D, C, E, B order and stores each in the field of the same name.
     */
    constructor(caseIndex: Int, captureD: Any?, captureC: Any?, captureE: Any?, captureB: androidx.compose.runtime.MutableState<*>?) : super(0) {
        this.caseIndex = caseIndex
        this.captureD = captureD
        this.captureC = captureC
        this.captureE = captureE
        this.captureB = captureB
    }

    /**
     * The caseIndex comes last here, so this overload is told apart from the others by the
     * position of the Int.
     */
    constructor(captureD: Any?, captureB: Any?, captureC: Any?, captureE: Any?, caseIndex: Int) : super(0) {
        this.caseIndex = caseIndex
        this.captureD = captureD
        this.captureB = captureB
        this.captureC = captureC
        this.captureE = captureE
    }

    /**
     * Like the previous overload, but the B and C slots must be MutableState objects.
     */
    constructor(captureD: Any?, captureE: Any?, captureB: androidx.compose.runtime.MutableState<*>?, captureC: androidx.compose.runtime.MutableState<*>?, caseIndex: Int) : super(0) {
        this.caseIndex = caseIndex
        this.captureD = captureD
        this.captureE = captureE
        this.captureB = captureB
        this.captureC = captureC
    }

    /**
     * Differs from the previous overload only in the order of the parameters: B comes second and C
     * fourth.
     */
    constructor(captureD: Any?, captureB: androidx.compose.runtime.MutableState<*>?, captureE: Any?, captureC: androidx.compose.runtime.MutableState<*>?, caseIndex: Int) : super(0) {
        this.caseIndex = caseIndex
        this.captureD = captureD
        this.captureB = captureB
        this.captureE = captureE
        this.captureC = captureC
    }

    /**
     * Fixed to case 3, which reads the RecordRow from captureD.
     */
    constructor(captureB: androidx.compose.runtime.MutableState<*>?, item: RecordRow?, captureC: androidx.compose.runtime.MutableState<*>?, captureE: androidx.compose.runtime.MutableState<*>?) : super(0) {
        // Case 3 needs the state holding the recordings list in B, the row in D, the dialog state
        // in C and a refresh counter in E.
        this.caseIndex = 3
        this.captureB = captureB
        this.captureD = item
        this.captureC = captureC
        this.captureE = captureE
    }

    constructor(captureB: androidx.compose.runtime.MutableState<*>?, entry: DeviceEntry?, prefs: Preferences?, captureC: androidx.compose.runtime.MutableState<*>?) : super(0) {
        // Case 23 removes the given DeviceEntry from the Tapo config held in B, saves it through
        // the Preferences in E and then clears C.
        this.caseIndex = 23
        this.captureB = captureB
        this.captureD = entry
        this.captureE = prefs
        this.captureC = captureC
    }

    /**
     * Fixed to case 4, which calls a() on the androidx.compose.ui.focus.FocusRequester held in captureE.
     */
    constructor(captureB: androidx.compose.runtime.MutableState<*>?, captureC: androidx.compose.runtime.MutableState<*>?, captureD: androidx.compose.runtime.MutableState<*>?, requester: androidx.compose.ui.focus.FocusRequester?) : super(0) {
        this.caseIndex = 4
        this.captureB = captureB
        this.captureC = captureC
        this.captureD = captureD
        this.captureE = requester
    }

    /**
     * The local variables below are scratch space that several branches share; each branch returns
     * on its own, so state set in one branch never reaches another.
     */
    override fun invoke(): Any? {
        // Default error message used only by case 18, which sets it to null when the port is
        // accepted.
        var s: String? = "Enter a number from 1024 to 65535."
        // Port number in case 18 and model index in case 17; a port that does not parse stays 0
        // and is rejected.
        var i1 = 0
        // Found Recording in case 2, filtered list in case 3; left null when nothing matches or
        // the source list is null.
        var o: Any? = null
        when (caseIndex) {
            0 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                // A flag that is already true blocks the launch, so repeated taps start one
                // HealthCheckCoroutine until something else sets the flag back to false.
                if (!(b.value as Boolean)) {
                    b.value = true
                    val h = HealthCheckCoroutine(captureE as Context, captureC as androidx.compose.runtime.MutableState<Any?>, b, null)
                    (captureD as kotlinx.coroutines.CoroutineScope).launch(block = h as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                }
                return Unit
            }
            1 -> {
                val d1 = captureD as Preferences
                val v0 = CameraSetupStore.loadCameras(d1)
                val s1 = ((captureB as androidx.compose.runtime.MutableState<Any?>).value as String).trim()
                val length = s1.length
                val e = captureE as CameraConfig
                // A name that is blank after trimming keeps the camera's current name; for example
                // "  " keeps it, while " Porch " becomes "Porch".
                CameraSetupStore.saveCameras(v0.withCamera(e.copy(cameraName = if (length == 0) e.cameraName else s1)), d1)
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            2 -> {
                val d1 = captureD as RecordRow
                // Recorded rows are played straight away; any other state puts the row into
                // captureC instead.
                if (d1.state == "recorded") {
                    val value = (captureB as androidx.compose.runtime.MutableState<Any?>).value as List<*>?
                    if (value != null) {
                        for (o1 in value) {
                            val o3 = o1
                            // A row's key is "f:" followed by the file name, so a row keyed
                            // "f:clip.mp4" matches the Recording whose fileName is "clip.mp4"; the
                            // first match wins.
                            if ("f:" + (o3 as Recording).fileName == d1.key) {
                                o = o1
                                break
                            }
                        }
                        val ch1 = o as Recording?
                        if (ch1 != null) {
                            // The matched recording's source goes to the captured callback; when
                            // nothing matches, nothing is played.
                            val d2 = ch1.source
                            (captureE as (Any?) -> Unit).invoke(d2)
                        }
                    }
                } else {
                    (captureC as androidx.compose.runtime.MutableState<Any?>).value = d1
                }
                return Unit
            }
            3 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val value = b.value as List<*>?
                var ch1: Recording? = null
                if (value != null) {
                    val iterator = value.iterator()
                    while (true) {
                        var o1: Any?
                        if (iterator.hasNext()) {
                            o1 = iterator.next()
                            // Finds the first Recording whose "f:" + fileName equals the row's
                            // key; if the iterator runs out, o1 becomes null and so does ch1.
                            if ("f:" + (o1 as Recording).fileName != (captureD as RecordRow).key) {
                                continue
                            }
                        } else {
                            o1 = null
                        }
                        ch1 = o1 as Recording?
                        break
                    }
                } else {
                    ch1 = null
                }
                val value1 = b.value as List<*>?
                if (value1 != null) {
                    // Copies every entry except the matched one; the identity check removes only
                    // that one object, and when ch1 is null it copies the whole list.
                    val list = ArrayList<Any?>()
                    o = list
                    for (o1 in value1) {
                        if ((o1 as Recording) === ch1) {
                            continue
                        }
                        list.add(o1)
                    }
                }
                // If the list state was null, o is still null here, so the state stays null.
                b.value = o
                if (ch1 != null) {
                    // Starts DispatchTask on a new plain Thread rather than a coroutine, and only
                    // when a recording matched.
                    Thread(DispatchTask(ch1)).start()
                }
                // Closes the dialog (captureC, the selected row) and has the list reloaded (captureE, its refresh count).
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = null
                val refresh = captureE as androidx.compose.runtime.MutableState<Any?>
                refresh.value = (refresh.value as Int) + 1
                return Unit
            }
            // Resets the search state: captureB becomes false, the text in captureC is emptied,
            // captureD gets the hint text, and then focus is requested.
            4 -> {
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = false
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = ""
                (captureD as androidx.compose.runtime.MutableState<Any?>).value = "Search these channels"
                val e = captureE as androidx.compose.ui.focus.FocusRequester
                // A Throwable from requestFocus() does not propagate; it is passed to createFailure.
                try {
                    e.requestFocus()
                } catch (e1: Throwable) {
                    kotlin.createFailure(e1)
                }
                return Unit
            }
            5 -> {
                // Cases 5 and 6 remove an item by id through FreeTvManager, then clear captureB,
                // which by its use holds the pending item.
                val a1 = (captureC as OwnPlaylist).id
                FreeTvManager.removeChannelList(captureE as Context, captureD as Preferences, a1)
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            6 -> {
                val aId = (captureC as GuideLink).id
                FreeTvManager.removeGuide(captureE as Context, captureD as Preferences, aId)
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            7 -> {
                val b = captureB as Channel
                val a1 = b.id
                val d1 = captureD as Set<String>
                // Toggles the channel's id in the set: with {"a","b"} and id "a" the new set is
                // {"b"}; with id "c" it is {"a","b","c"}.
                val contains = d1.contains(a1)
                val a2 = b.id
                val set = if (contains) d1 - a2 else d1 + a2
                // Passes a new set to setSelectedSystems together with the captured settings and
                // update callback; the captured set itself is not changed.
                setSelectedSystems(captureC as (LauncherSettings) -> Unit, captureE as LauncherSettings, set)
                return Unit
            }
            8 -> {
                // With org.json, putting a null value removes the key, so a null url or token
                // leaves that key out of the request.
                val obj = JSONObject().put("do", "save")
                    .put("url", (captureB as androidx.compose.runtime.MutableState<Any?>).value as String?)
                val c = captureC as androidx.compose.runtime.MutableState<Any?>
                val object1 = obj.put("token", c.value as String?)
                val g = HaConfigStore.handleRequest(captureD as HaConfig, object1)
                // handleRequest returns a pair: an updated config, or null when nothing is to be
                // saved, and a message.
                val a1 = g.first as HaConfig?
                val b = g.second as String?
                if (a1 != null) {
                    HaConfigStore.save(captureE as Preferences, a1)
                }
                // The token field is emptied whether or not a config came back.
                c.value = ""
                // The message goes back to the caller as the result of invoke().
                return b
            }
            9 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                // The status text is set before the launch, so it shows while LoadItemsTask runs;
                // the same state is handed to the task.
                b.value = "Asking Home Assistant..."
                val m1 = LoadItemsTask(captureE as HaConfig, captureC as androidx.compose.runtime.MutableState<List<*>>, b as androidx.compose.runtime.MutableState<String>)
                (captureD as kotlinx.coroutines.CoroutineScope).launch { m1.run() }
                return Unit
            }
            10 -> {
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = null
                // All movie lists in the repository are merged into one list, which is used to
                // rebuild the favourites.
                val list = (captureE as ContentRepository).movies.values.flatten()
                FavouritesStore.rebuild(captureD as Preferences, captureC as List<IptvFavourite>, list as List<IptvItem>)
                return Unit
            }
            11 -> {
                val b2 = captureB as androidx.compose.runtime.MutableState<Any?>
                // A blank text runs the captureD action; any other text goes to the captureC
                // callback untrimmed; captureE runs in both cases, last.
                if ((b2.value as String).isBlank()) {
                    (captureD as Function0<*>).invoke()
                } else {
                    val value = b2.value as String
                    (captureC as Function1<String, *>).invoke(value)
                }
                (captureE as Function0<*>).invoke()
                return Unit
            }
            12 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                // Same guard as case 0: the flag is set to true before RemoveKeyLoader is
                // launched, and a flag that is already true launches nothing.
                if (!(b.value as Boolean)) {
                    b.value = true
                    val kb = RemoveKeyLoader(captureE as Licence, captureC as androidx.compose.runtime.MutableState<String?>, b as androidx.compose.runtime.MutableState<Boolean>)
                    (captureD as kotlinx.coroutines.CoroutineScope).launch(block = kb)
                }
                return Unit
            }
            13 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val c = captureC as androidx.media3.exoplayer.ExoPlayer
                // Playback of the VodItem starts at position 0.
                startPlayback(captureD as kotlinx.coroutines.CoroutineScope, b, c, captureE as VodItem, 0L)
                return Unit
            }
            14 -> {
                val a1 = (captureE as SharerInfo).id
                val s1 = ((captureB as androidx.compose.runtime.MutableState<Any?>).value as String).trim()
                val value = (captureC as androidx.compose.runtime.MutableState<Any?>).value as String?
                (captureD as (String, String, String, String?) -> Unit).invoke(a1, "", s1, value)
                return Unit
            }
            15 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val value = b.value as String?
                val d1 = captureD as PairedPhone
                // Two-step confirm: the first tap stores the id; a second tap on the same id
                // removes the paired phone, clears the selection and adds 1 to the counter.
                val a1 = value == d1.id
                val a2 = d1.id
                if (a1) {
                    PairedDevices.createDeviceList(captureE as Preferences).removeDevice(a2)
                    b.value = ""
                    val c = captureC as androidx.compose.runtime.MutableState<Any?>
                    // The counter is read as any Number and written back as an Int.
                    c.value = (c.value as Number).toInt() + 1
                } else {
                    b.value = a2
                }
                return Unit
            }
            16 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                // The new state is the opposite of what b held.
                b.value = !(b.value as Boolean)
                val d1 = captureD as androidx.compose.runtime.snapshots.SnapshotStateList<Any?>
                // The list is cleared before it is refilled, so its entries are never duplicated.
                d1.clear()
                val list: List<String>
                if (b.value as Boolean) {
                    // When the new state is true the list gets the first string of each
                    // ProfileScreens section; when false it holds only "Apps".
                    val d2 = ProfileScreens.sections
                    val list1 = ArrayList<String>(d2.collectionSizeOrDefault(10))
                    list = list1
                    for (g in d2) {
                        list1.add(g.first as String)
                    }
                } else {
                    list = listOf("Apps")
                }
                d1.addAll(list)
                val value = b.value as Boolean
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = value
                (captureE as androidx.compose.runtime.MutableState<Any?>).value = false
                return Unit
            }
            17 -> {
                // Other providers leave the model unchanged; the model is only cycled for
                // ChatProvider.Claude.
                if ((captureD as ChatProvider) == ChatProvider.Claude) {
                    val iterator = AiModels.models.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            i1 = -1
                            break
                        }
                        // Walks AiModels.models comparing each pair's first element with the
                        // current model name in captureE.
                        if ((iterator.next() as Pair<*, *>).first == (captureE as String?)) {
                            break
                        }
                        i1++
                    }
                    // i1 is the index of the current model, or -1 when it is not listed, so an
                    // unknown model selects index 0 and the last model goes round to the first.
                    val a1 = (AiModels.models[(i1 + 1) % AiModels.models.size] as Pair<*, *>).first as String
                    // For example, with three models and the current one at index 2, (2 + 1) % 3 =
                    // 0 picks the first model.
                    val qa = (captureC as LauncherSettings).copy(aiModel = a1)
                    (captureB as Function1<LauncherSettings, Unit>).invoke(qa)
                }
                return Unit
            }
            18 -> {
                val c = captureC as androidx.compose.runtime.MutableState<Any?>
                val d1 = captureD as Preferences
                val integer = ((captureB as androidx.compose.runtime.MutableState<Any?>).value as String).toIntOrNull()
                if (integer != null) {
                    i1 = integer
                }
                // Accepts 1024 to 65535 but not 1900; for example "80" is rejected with the
                // default message and "8081" goes on to the web-port check.
                if (1024 <= i1 && i1 < 65536 && i1 != 1900) {
                    // A port equal to the web page's port is refused with its own message, and
                    // nothing is saved.
                    if (i1 == d1.getSettings().webPort) {
                        s = "That is the web page's port. Choose another."
                    } else {
                        // Saves the port as a string under "phone_port", bumps prefsSaves and runs
                        // the server restart callback if one is set.
                        d1.saveString("phone_port", i1.toString())
                        prefsSaves.intValue++
                        val g = app.ServerState.restartCallback
                        g?.invoke()
                        s = null
                    }
                }
                c.value = s
                // The close action in captureE runs only when no error message was set.
                if ((captureC as androidx.compose.runtime.MutableState<Any?>).value as String? == null) {
                    (captureE as Function0<*>).invoke()
                }
                return Unit
            }
            19 -> {
                val integer = ((captureB as androidx.compose.runtime.MutableState<Any?>).value as String).toIntOrNull()
                // Same rules as case 18 (1024 to 65535, but not 1900); a text that does not parse
                // also shows the range message.
                if (integer != null && IntRange(1024, 65535).contains(integer) && integer != 1900) {
                    (captureD as Function1<Int, Unit>).invoke(integer)
                    (captureE as Function0<*>).invoke()
                } else {
                    (captureC as androidx.compose.runtime.MutableState<Any?>).value = "Enter a number from 1024 to 65535."
                }
                return Unit
            }
            20 -> {
                val d1 = captureD as ApiRoutes
                d1.deletePreset(captureE as String)
                // The key list is read again after the delete, so the state shows what ApiRoutes
                // now holds; then captureC is cleared.
                val list = d1.presetKeys()
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = list
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            21 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val value = b.value as String
                val d1 = captureD as ApiRoutes
                val z = d1.savePreset(value)
                if (z) {
                    // The key list is refreshed only when savePreset returns true; the dialog flag
                    // in captureE is set to false either way.
                    val list = d1.presetKeys()
                    (captureC as androidx.compose.runtime.MutableState<Any?>).value = list
                }
                (captureE as androidx.compose.runtime.MutableState<Any?>).value = false
                // The notice quotes the trimmed name on success, and z is also passed as the
                // notice's third argument.
                NoticeCenter.show("Settings preset",
                    if (z) "Saved " + (b.value as String).trim() + "." else "Type a name first.", z)
                return Unit
            }
            22 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val c0 = (b.value as String).isBlank()
                val c = captureC as androidx.compose.runtime.MutableState<Any?>
                // A blank town shows a prompt and launches nothing; otherwise the status says
                // "Searching..." while PlaceSearch2 runs with the text, results and status states.
                if (c0) {
                    c.value = "Type your town first."
                } else {
                    c.value = "Searching..."
                    val ui1 = PlaceSearch2(b as androidx.compose.runtime.MutableState<String>, captureE as androidx.compose.runtime.MutableState<List<PlaceResult>>, c as androidx.compose.runtime.MutableState<String?>)
                    (captureD as kotlinx.coroutines.CoroutineScope).launch(block = ui1)
                }
                return Unit
            }
            23 -> {
                val b = captureB as androidx.compose.runtime.MutableState<Any?>
                val value = b.value as TapoConfig
                val c = value.devices
                val list = ArrayList<DeviceEntry>()
                for (o1 in c) {
                    // Keeps every device whose id differs from the removed entry's id, so all
                    // entries that share that id are dropped.
                    if ((o1 as DeviceEntry).id != (captureD as DeviceEntry).id) {
                        list.add(o1)
                    }
                }
                val tk1 = value.copy(devices = list)
                (captureE as Preferences).setTapoConfig(tk1)
                b.value = tk1
                val h = ActivityBridge.onDevicesChanged
                h?.invoke()
                (captureC as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            24 -> {
                val list = ArrayList<Any?>()
                val iterator = (captureC as List<*>).iterator()
                while (iterator.hasNext()) {
                    val o1 = iterator.next()
                    // Builds a new list without every chime whose id matches, gives it to the
                    // captureD callback and then clears captureB.
                    if ((o1 as Chime).id != (captureE as Chime).id) {
                        list.add(o1)
                    }
                }
                (captureD as Function1<Any?, Unit>).invoke(list)
                (captureB as androidx.compose.runtime.MutableState<Any?>).value = null
                return Unit
            }
            // Case 25 and the final else branch only pass their captures on: to updateValues on an
            // infinite-transition animation state, or to DialogWrapper.updateParameters with the
            // dismiss action, properties and layout direction.
            25 -> {
                val b = captureB as androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState<Any?, *>
                b.updateValues(captureD, captureC, captureE as androidx.compose.animation.core.AnimationSpec<Any?>)
                return Unit
            }
            else -> {
                (captureD as androidx.compose.ui.window.DialogWrapper).updateParameters(captureB as () -> Unit, captureC as androidx.compose.ui.window.DialogProperties, captureE as androidx.compose.ui.unit.LayoutDirection)
                return Unit
            }
        }
    }
}
