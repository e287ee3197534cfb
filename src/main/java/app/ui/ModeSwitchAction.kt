/*
 * Disables one track type on an ExoPlayer and then runs a callback, packaged as a zero-argument
 * function. The public constructor chosen sets index. Index 0 disables track type 1 and re-enables
 * it 800 ms later through a main-looper Handler. Any other index disables track type 3 and leaves
 * it off. In both cases action runs straight after the change.
 */
package app.ui

import android.os.Handler
import android.os.Looper

class ModeSwitchAction private constructor(
    // Selects which track type gets disabled.
    val index: Int,
    val store: androidx.media3.common.Player,
    val action: () -> Unit
) : () -> Unit {

    /**
     * Passing the player first and the action second selects index 1, the branch that disables
     * track type 3.
     */
    constructor(store: androidx.media3.exoplayer.ExoPlayer, action: () -> Unit) : this(1, store, action)

    constructor(action: () -> Unit, store: androidx.media3.exoplayer.ExoPlayer) : this(0, store, action)

    override fun invoke() {
        when (index) {
            0 -> {
                val player = store as androidx.media3.exoplayer.ExoPlayer
                val impl = player as androidx.media3.exoplayer.ExoPlayer
                // Both branches build the new state from the current getTrackSelectionParameters() and apply it with setTrackSelectionParameters
                // before action runs.
                val builder = impl.getTrackSelectionParameters().buildUpon()
                builder.setTrackTypeDisabled(1, true)
                val newState: androidx.media3.common.TrackSelectionParameters = builder.build()
                impl.setTrackSelectionParameters(newState)
                // The re-enable reads the parameters current when it fires, so other changes made
                // during the 800 ms delay are kept.
                Handler(Looper.getMainLooper()).postDelayed({
                    player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(1, false).build())
                }, 800L)
                action()
            }
            else -> {
                val impl = store as androidx.media3.exoplayer.ExoPlayer
                val builder = impl.getTrackSelectionParameters().buildUpon()
                // Nothing in this class turns track type 3 back on.
                builder.setTrackTypeDisabled(3, true)
                val newState: androidx.media3.common.TrackSelectionParameters = builder.build()
                impl.setTrackSelectionParameters(newState)
                action()
            }
        }
    }
}
