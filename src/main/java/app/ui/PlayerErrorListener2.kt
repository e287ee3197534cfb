package app.ui

import V0.F_2
import V0.I_2
import V0.K_2
import V0.N_2
import V0.O_2
import V0.P_2
import V0.Q_2
import V0.S_2
import V0.T_2
import V0.e_2
import V0.f0_2
import V0.h0_2
import V0.k0_2
import X0.c_2

/**
 * Only b, o and n act; every other callback is left empty.
 */
class PlayerErrorListener2 : S_2 {
    override fun C(playing: Boolean) {}
    override fun K(error: N_2) {}
    override fun a(playbackState: k0_2) {}
    override fun E(state: Int, playWhenReady: Boolean) {}
    override fun l(playWhenReady: Int, state: Boolean) {}
    /**
     * Every error reaching b shows the same fixed message, while K takes the same type and does
     * nothing.
     */
    override fun b(error: N_2) {
        AppState2.showMessage("This station isn't playing right now. Try another.")
    }
    override fun k(reason: Int, oldPosition: T_2, newPosition: T_2) {}
    override fun f(cues: e_2) {}
    override fun F(size: c_2) {}
    override fun m(volume: Float) {}
    /**
     * State 2 shows a connecting message, 3 clears it with an empty string, and other states
     * restore the filter text.
     */
    override fun o(state: Int) {
        AppState2.showMessage(
            when (state) {
                2 -> "Connecting..."
                3 -> ""
                else -> AppState2.filterText.value
            }
        )
    }
    override fun i(info: h0_2) {}
    override fun N(playing: Boolean) {}
    override fun J(direction: Int, track: Int) {}
    override fun I(item: F_2, reason: Int) {}
    override fun D(items: List<*>) {}
    override fun M(params: P_2) {}
    override fun B() {}
    override fun L(tracks: f0_2) {}
    override fun n(metadata: I_2) {
        // A null metadata.a gives an empty search text, not "null".
        AppState2.searchText.value = metadata.a?.toString().orEmpty()
    }
    override fun r(cues: K_2) {}
    override fun j(shuffled: Boolean) {}
    override fun x(captionFormat: Int) {}
    override fun w(params: O_2) {}
    override fun y(repeatCount: Int) {}
    override fun s(disabled: Boolean) {}
    override fun z(params: Q_2) {}
    override fun c(state: Int) {}
}
