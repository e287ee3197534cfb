package app.ui

import android.os.Handler
import android.os.Looper

class ModeSwitchAction private constructor(
    // Selects which track type gets disabled.
    val index: Int,
    val store: V0.U_2,
    val action: () -> Unit
) : () -> Unit {

    /**
     * Argument order alone picks the branch. Store first gives index 1, action first gives index
     * 0.
     */
    constructor(store: b1.p_2, action: () -> Unit) : this(1, store, action)

    constructor(action: () -> Unit, store: b1.p_2) : this(0, store, action)

    override fun invoke() {
        when (index) {
            0 -> {
                val player = store as b1.p_2
                val impl = player as b1.E_2
                // Both branches build the new state from the current O() and apply it with d0
                // before action runs.
                val builder = q1.i_2(impl.O())
                builder.l(1, true)
                val newState: q1.j_2 = q1.j_2(builder)
                impl.d0(newState)
                // Only index 0 schedules this follow-up on the main looper. Action runs right
                // away, not after the 800 ms delay.
                Handler(Looper.getMainLooper()).postDelayed(K0.j_2(player, 1), 800L)
                action()
            }
            else -> {
                val impl = store as b1.E_2
                val builder = q1.i_2(impl.O())
                builder.l(3, true)
                val newState: q1.j_2 = q1.j_2(builder)
                impl.d0(newState)
                action()
            }
        }
    }
}
