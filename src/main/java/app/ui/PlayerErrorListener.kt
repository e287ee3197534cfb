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
import app.iptv.IptvClient

/**
 * Player listener: on the first error it retries the channel as m3u8, on a later one it shows the
 * error message; the message is cleared when the player reports state 3.
 */
class PlayerErrorListener(
    private val dataSource: IptvClient,
    private val channel: ChannelSelection,
    private val navigator: Navigator,
    private val errorShown: Callback,
    private val streamUrl: Callback,
    private val retryState: Callback,
    private val errorMessage: Callback
) : S_2 {
    /**
     * Only b and o react. Every other callback does nothing.
     */
    override fun B() {}

    override fun C(z: Boolean) {}

    override fun D(list: List<Any?>) {}

    override fun E(i: Int, z: Boolean) {}

    override fun F(c_: c_2) {}

    override fun I(f_: F_2, i: Int) {}

    override fun J(i: Int, i1: Int) {}

    override fun K(n_: N_2) {}

    override fun L(f0_: f0_2) {}

    override fun M(p_: P_2) {}

    override fun N(z: Boolean) {}

    override fun a(k0_: k0_2) {}

    override fun b(error: N_2) {
        // errorShown flips once, so only the first error triggers the m3u8 retry. Every later
        // error shows the message.
        if (!(errorShown.value as Boolean)) {
            errorShown.value = true
            // streamUrl stores the first error's description, and the final message shows it after
            // "Stream:".
            streamUrl.value = GuideParser2.describeError(error)
            setMediaItem(channel, retryState, navigator, dataSource, "m3u8")
            // The early return means no message is shown while the retry is in progress.
            return
        }
        errorMessage.value = "Can't play this channel. Stream: " + (streamUrl.value as String?) + " | HLS: " + GuideParser2.describeError(error)
    }

    override fun c(i: Int) {}

    override fun f(e_: e_2) {}

    override fun i(h0_: h0_2) {}

    override fun j(z: Boolean) {}

    override fun k(i: Int, t_: T_2, t_1: T_2) {}

    override fun l(i: Int, z: Boolean) {}

    override fun m(f: Float) {}

    override fun n(i_: I_2) {}

    override fun o(i: Int) {
        // State 3 clears the message, but errorShown stays true, so any later error goes straight
        // to the message without a new retry.
        if(i == 3) {
            errorMessage.value = null
        }
    }

    override fun r(k_: K_2) {}

    override fun s(z: Boolean) {}

    override fun w(o_: O_2) {}

    override fun x(i: Int) {}

    override fun y(i: Int) {}

    override fun z(q_: Q_2) {}
}
