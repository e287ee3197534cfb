/*
 * Wraps a call to ProfilesScreen as a function of a Composer and an Int, so it can be handed on as
 * a composable body; both kind branches make the same call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

    internal class ComposeRenderer(private val model: RemoteKeyHandler, private val modifier: Modifier, private val changedFlags: Int, private val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming Int is ignored; only the stored changedFlags, with its lowest bit set, feed
        // the call.
        when (kind) {
            0 -> ProfilesScreen(model, modifier, p1, updateChangedFlags(changedFlags or 1))
            else -> ProfilesScreen(model, modifier, p1, updateChangedFlags(changedFlags or 1))
        }
    }
}
