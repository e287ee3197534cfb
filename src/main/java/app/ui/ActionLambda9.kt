package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Each kind is a separate action, and arg1 and arg2 are cast to that kind's types only when invoke
 * runs, so a mismatched pair fails with ClassCastException at call time rather than at
 * construction.
 */
class ActionLambda9(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedState = arg2 as MutableState<DeviceEntry?>
                selectedState.value = arg1 as DeviceEntry
                Unit
            }
            1 -> {
                val movie = arg1 as Movie
                val name = arg2 as String
                (movie.store.a as LauncherPrefs).lookup(name)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val save = arg1 as () -> Unit
                val key = arg2 as SettingKey
                // The save runs before the key's callback, so the callback always sees the state
                // after saving.
                save()
                key.callback()
                Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val announce = arg1 as (String) -> Unit
                val message = (arg2 as Chime).message
                announce(message)
                Unit
            }
            4 -> {
                // walks the node chain and the delegates of each node, applying every node of kind 8
                val chain = (arg1 as androidx.compose.ui.node.a_2).y
                // Bit 8 in the chain head's aggregate flags gates the whole walk; when it is
                // clear, no node is visited.
                if (((chain.f as J.k_2).d and 8) != 0) {
                    var current: J.k_2? = chain.e as c0.k0_2?
                    while (current != null) {
                        if ((current.c and 8) != 0) {
                            var descendant: J.k_2? = current
                            var stack: z.f_2<J.k_2>? = null
                            while (descendant != null) {
                                if (descendant is c0.j0_2) {
                                    @Suppress("UNCHECKED_CAST")
                                    val ref = arg2 as Ref.ObjectRef<h0.i_2>
                                    val focusNode = descendant as c0.j0_2
                                    if (focusNode.y()) {
                                        // When y() is true, ref gets a fresh h0.i_2 with c set,
                                        // replacing what it held. Otherwise ref must already hold
                                        // a value before i0() and b0 use it.
                                        ref.element = h0.i_2().also { it.c = true }
                                    }
                                    if (focusNode.i0()) {
                                        ref.element.b = true
                                    }
                                    focusNode.b0(ref.element)
                                } else if ((descendant.c and 8) != 0 && descendant is c0.j_2) {
                                    var child: J.k_2? = (descendant as c0.j_2).p
                                    var count = 0
                                    while (child != null) {
                                        if ((child.c and 8) != 0) {
                                            count++
                                            if (count == 1) {
                                                descendant = child
                                            } else {
                                                if (stack == null) stack = z.f_2(arrayOfNulls<J.k_2>(16))
                                                if (descendant != null) {
                                                    stack.b(descendant)
                                                    descendant = null
                                                }
                                                stack.b(child)
                                            }
                                        }
                                        child = child.f
                                    }
                                    // Skips the pop so the one matching child is visited next.
                                    if (count == 1) continue
                                }
                                // The inner walk ends when this yields null.
                                descendant = n3.a_2.g(stack)
                            }
                        }
                        current = current.e
                    }
                }
                Unit
            }
            5 -> {
                val layout = arg1 as app.render2.I_2
                // the placement scope is resolved first; placing itself goes through the static helpers
                val scope: a0.L_2 = layout.a().k?.h ?: app.render2.D_2.a(layout.a).placementScope
                val placeable = arg2 as app.render2.G_2
                val layerBlock = placeable.C
                if (layerBlock == null) {
                    val node = layout.a()
                    val position = placeable.D
                    val zIndex = placeable.E
                    a0.L_2.e(node, position, zIndex)
                } else {
                    val node = layout.a()
                    val position = placeable.D
                    val zIndex = placeable.E
                    a0.L_2.l(node, position, zIndex, layerBlock)
                }
                Unit
            }
            6 -> {
                val root = arg1 as app.render2.X_2
                val updated = arg2 as P.n_2
                root.w0(updated)
                Unit
            }
            7 -> {
                val combinedDependency = (arg1 as State<*>).value as k2.i_2
                val dependencyHolder = arg2 as k2.F_2
                val source = C2.j_2((dependencyHolder.a_3.f as l2.f_2).value as r3.h_2, combinedDependency)
                k2.l_2(dependencyHolder, combinedDependency, source)
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val scale = (arg1 as () -> Any?).invoke() as r.h_2
                val item = arg2 as l2.g_2
                // The result is always a Float: scale.c() + 1 when item.a() holds, otherwise
                // item.e().
                val result = if (item.a()) {
                    scale.c() + 1.0f
                } else {
                    item.e()
                }
                result
            }
            9 -> {
                val store = arg1 as y3.f_2
                val value = arg2
                store.l(value)
                Unit
            }
            10 -> {
                val session = arg2 as n.J_2
                val key = a0.K_2.a
                val bundle = android.support.v4.media.session.b_2.l(session, key)
                @Suppress("UNCHECKED_CAST")
                val holder = arg1 as Ref.ObjectRef<Any?>
                holder.element = bundle
                Unit
            }
            11 -> {
                val model = arg2 as n.k0_2
                val scaleDesc = n3.a_2.Z(model).s
                // y0() is called before x0() reads the maximum offset.
                model.y0()
                val maxOffset = model.x0()
                val scrollable = arg1 as b1.t_2
                // The fraction a scales the maximum offset, e.g. 0.5 × 400 gives 200.
                n3.a_2.c0(scrollable.a * maxOffset)
            }
            12 -> {
                val existing = arg1 as O.d_2?
                if (existing != null) {
                    existing
                } else {
                    val origin = arg2 as s.g_2
                    val bounds = origin.x0()
                    if (bounds != null) {
                        val packed = bounds.j()
                        val rect = v0.q_2.i(packed)
                        X3.g_2.d(O.c_2.b, rect)
                    } else {
                        null
                    }
                }
            }
            13 -> {
                val animatable = arg1 as u.n0_2
                val constrained = (arg2 as p0.m_2).e
                animatable.u_3.invoke(p0.l_2(constrained))
                // This kind always reports true.
                true
            }
            14 -> {
                val textSize = ((arg2 as MutableState<*>).value as v0.p_2).a
                val holder = arg1 as w.H_2
                val dragState = holder.i()
                // position next to the dragged handle, or the unspecified value
                val center = run {
                    if (dragState == null) {
                        return@run O.c_2.d
                    }
                    val measuredText = holder.d?.a?.a ?: return@run O.c_2.d
                    // Empty text, a missing drag state, a missing handle or a missing layout all
                    // yield the unspecified value O.c_2.d.
                    if (measuredText.a.length == 0) {
                        return@run O.c_2.d
                    }
                    val handleOffset = when (holder.o.value as u.C_2?) {
                        null -> return@run O.c_2.d
                        // The handle offsets are packed in one Long: d and e take the high 32 bits
                        // and f takes the low 32. For 0x0000000500000009 that gives 5 and 9
                        // respectively.
                        u.C_2.d, u.C_2.e -> holder.k().b shr 32
                        u.C_2.f -> holder.k().b and 0xffffffffL
                    }.toInt()
                    val layoutResult = holder.d?.d() ?: return@run O.c_2.d
                    val resultText = holder.d?.a?.a ?: return@run O.c_2.d
                    val offset = n3.a_2.z(holder.b.g(handleOffset), 0, resultText.a.length)
                    val anchorX = O.c_2.d(layoutResult.d(dragState.a))
                    val paragraph = layoutResult.a
                    val row = paragraph.f(offset)
                    val lineStartX = paragraph.h(row)
                    val lineEndX = paragraph.i(row)
                    // minOf and maxOf keep the range ordered even when a line's start x lies right
                    // of its end x.
                    val clampedX = n3.a_2.y(anchorX, minOf(lineStartX, lineEndX), maxOf(lineStartX, lineEndX))
                    // The anchor is dropped when it lies more than half the high 32-bit value of
                    // textSize away. A high half of 40 gives a limit of 20 with integer division.
                    if (abs(anchorX - clampedX) > (textSize shr 32).toInt() / 2) {
                        return@run O.c_2.d
                    }
                    val top = paragraph.k(row)
                    val bottom = paragraph.d(row)
                    // The vertical midpoint of the row: top 100 and bottom 140 give 120.
                    V.c_2.b(clampedX, (bottom - top) / 2 + top)
                }
                O.c_2(center)
            }
            else -> {
                // Only the first `size` slots of the backing array are passed to z; later slots
                // are never read.
                val set = arg1 as z.b_2<*>
                val elements = set.b
                val size = set.a
                for (i in 0 until size) {
                    (arg2 as x.u_2).z(elements[i])
                }
                Unit
            }
        }
    }
}
