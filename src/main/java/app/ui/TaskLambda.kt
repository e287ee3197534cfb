package app.ui

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

// Several zero-argument actions share this class; caseIndex selects which body runs.
class TaskLambda(val args: Any?, val stringRes: Any?, val third: Any?, val caseIndex: Int) : () -> Any? {

    /**
     * Parameters are stored out of order (onDone as stringRes, context as third) because case 2
     * reads them in those slots.
     */
    constructor(scope: CoroutineScope, context: Context, onDone: () -> Any?) : this(scope, onDone, context, 2)

    /**
     * Selects index 14, which falls through to the else branch; the token argument is never
     * stored.
     */
    constructor(composer: x.p_2, changes: y.a_2, group: x.u0_2, token: x.S_2) : this(composer, changes, group, 14)

    override fun invoke(): Any? {
        when (this.caseIndex) {
            0 -> {
                // A true result means the station is now starred, so the toast wording follows it.
                val starred = RadioFavorites.toggleFavorite(this.args as LauncherPrefs, this.stringRes as RadioStation)
                Toast.makeText(this.third as Context, (if (starred) "Starred: " else "Removed: ") + (this.stringRes as RadioStation).name, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                // When removed is null, the filter compares each id with null, so only items whose
                // id is null are dropped.
                val removed = this.third as SavedItem?
                (this.args as LauncherPrefs).saveItems((this.stringRes as List<*>).filter { (it as SavedItem).id != removed?.id })
            }
            2 -> {
                // The status is set before the launch so it shows while the copy runs on
                // Dispatchers.IO.
                PictureMoveToAppsDialogs.setStatus("Copying...")
                (this.args as CoroutineScope).launch(Dispatchers.IO, block = CopyTask(this.third as Context, this.stringRes as () -> Any?, null))
            }
            3 -> {
                (stringRes as MutableState<Any?>).value = true
                (third as MutableState<Any?>).value =
                    if ((this.args as List<*>).isEmpty()) ProfileScreens.defaultAdultProfile()
                    else Profile(UUID.randomUUID().toString(), "", "🧒", false, listOf("Apps"), false)
            }
            4 -> {
                // Profiles are matched by id, so any entry sharing that id is removed, not just
                // this instance.
                val removed = this.third as Profile
                (this.args as (Any?) -> Any?).invoke((this.stringRes as List<*>).filter { (it as Profile).id != removed.id })
            }
            5 -> {
                val name = this.stringRes as String
                val apply = (this.args as SettingsPresets).applySettingsFor(name)
                (this.third as MutableState<Any?>).value = null
                TimeFormatters.show("Settings preset", if (apply) "Applied $name." else "$name couldn't be applied.", apply)
            }
            6 -> {
                (this.third as MutableState<Any?>).value = (this.args as LabeledValue).value
                (this.stringRes as (Any?) -> Any?).invoke((this.args as LabeledValue).value)
            }
            7 -> {
                if (this.args == null) {
                    (stringRes as MutableState<Any?>).value = true
                } else {
                    (third as MutableState<Any?>).value = EditMode
                }
            }
            8 -> {
                VoiceRemoteUtils.startSpeechService(args as MutableState<Any?>, stringRes as c.g_2, third as MutableState<Any?>)
            }
            9 -> {
                (stringRes as MutableState<Any?>).value = null
                (third as MutableState<Any?>).value = args
            }
            10 -> {
                val view: View = this.args as androidx.compose.ui.platform.a_2
                view.removeOnAttachStateChangeListener(this.stringRes as androidx.compose.ui.platform.w_2)
                // Both registrations are undone; removing only one would leave the other holding
                // the view.
                N3.l_2.t(view).a.remove(this.third as androidx.compose.ui.platform.I0_2)
            }
            11 -> {
                val delegate = this.args as app.render2.F_2
                val layoutState = delegate.y
                layoutState.j = 0
                val children = layoutState.a.u()
                val childCount = children.c
                if (childCount > 0) {
                    val content = children.a
                    var index = 0
                    do {
                        // First pass: g keeps the old h, and h is reset to Int.MAX_VALUE so
                        // children not reached by the coming pass stay at that value.
                        val child = (content[index] as androidx.compose.ui.node.a_2).z.p!!
                        child.g = child.h
                        child.h = Int.MAX_VALUE
                        if (child.i == 2) {
                            child.i = 3
                        }
                    } while (++index < childCount)
                }
                val layoutState2 = delegate.y
                val children2 = layoutState2.a.u()
                val childCount2 = children2.c
                if (childCount2 > 0) {
                    val content = children2.a
                    var index = 0
                    do {
                        val child = (content[index] as androidx.compose.ui.node.a_2).z.p!!
                        // Cleared for every child here; the last pass copies d into e, so e ends
                        // as whatever the pass set.
                        child.q.d = false
                    } while (++index < childCount2)
                }
                val lookahead = delegate.e().L
                val state = this.third as app.render2.I_2
                // The flag is copied onto the children only for the duration of the j0().e() call
                // and is reset to false afterwards.
                if (lookahead != null) {
                    val flag = lookahead.g
                    val list = state.a.m()
                    val size = list.size
                    for (i in 0 until size) {
                        ((list[i] as androidx.compose.ui.node.a_2).y.d as app.render2.X_2).A0()?.g = flag
                    }
                }
                (stringRes as app.render2.L_2).j0().e()
                if (delegate.e().L != null) {
                    val list = state.a.m()
                    val size = list.size
                    for (i in 0 until size) {
                        ((list[i] as androidx.compose.ui.node.a_2).y.d as app.render2.X_2).A0()?.g = false
                    }
                }
                val node = layoutState2.a
                val children3 = node.u()
                val childCount3 = children3.c
                if (childCount3 > 0) {
                    val content = children3.a
                    var index = 0
                    do {
                        val child = (content[index] as androidx.compose.ui.node.a_2).z.p!!
                        val previous = child.g
                        val current = child.h
                        // e0 runs only for children that had a value before and were left at the
                        // reset value, e.g. g = 3 and h = Int.MAX_VALUE. Two Int.MAX_VALUE values
                        // are skipped.
                        if (previous != current && current == Int.MAX_VALUE) {
                            child.e0()
                        }
                    } while (++index < childCount3)
                }
                val children4 = node.u()
                val childCount4 = children4.c
                if (childCount4 > 0) {
                    val content = children4.a
                    var index = 0
                    do {
                        val child = (content[index] as androidx.compose.ui.node.a_2).z.p!!
                        val info = child.q
                        info.e = info.d
                    } while (++index < childCount4)
                }
            }
            12 -> {
                val itemProvider = (this.args as State<*>).value as m2.q_2
                val lazyState = this.stringRes as m2.A_2
                val range = (lazyState.c.f as l2.f_2).value as r3.h_2
                val mapping = C2.j_2(range, itemProvider)
                // This case returns its result instead of Unit.
                return m2.i_2(lazyState, itemProvider, this.third as m2.r_2, mapping)
            }
            13 -> {
                val node = this.args as s.l_2
                val rect = s.l_2.y0(node, this.stringRes as a0.p_2, this.third as () -> Any?)
                var result: O.d_2? = null
                if (rect != null) {
                    val coordinates = node.q
                    // A zero y means the parents are not placed yet, so no offset can be computed.
                    if (v0.p_2.a(coordinates.y, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    val offset = coordinates.B0(rect, coordinates.y)
                    // The rect is shifted by the negated offset, e.g. an offset of (10, 4) moves
                    // it by (-10, -4).
                    result = rect.f(V.c_2.b(-O.c_2.d(offset), -O.c_2.e(offset)))
                }
                // Null when y0 found no rect.
                return result
            }
            else -> {
                // Always ends in a NullPointerException; the saved composer state is restored on the way out.
                val composer = this.args as x.p_2
                val changes = composer.L
                val newChanges = this.stringRes as y.a_2
                val newGroup = this.third as x.u0_2
                // Each saved field is restored in its own finally block, so the thrown exception
                // leaves b, F_3, n, u and e unchanged.
                val previous = changes.b
                try {
                    changes.b = newChanges
                    val savedGroup = composer.F_3
                    val savedN = composer.n
                    val savedU = composer.u
                    composer.n = null
                    composer.u = null
                    try {
                        composer.F_3 = newGroup
                        val savedFlag = changes.e
                        try {
                            changes.e = false
                            throw NullPointerException()
                        } finally {
                            changes.e = savedFlag
                        }
                    } finally {
                        composer.F_3 = savedGroup
                        composer.n = savedN
                        composer.u = savedU
                    }
                } finally {
                    changes.b = previous
                }
            }
        }
        return Unit
    }
}
