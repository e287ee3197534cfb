package app.ui

import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

class AttachChangeLambda(
    private val layoutNode: ExoPlayer,
    private val node: Tracks.Group,
    private val flags: Int,
    private val onDone: () -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val layout = layoutNode as ExoPlayer
                val snapshot = layout.trackSelectionParameters
                val builder = snapshot.buildUpon()
                builder.setOverrideForType(TrackSelectionOverride(node.mediaTrackGroup, flags))
                layout.trackSelectionParameters = builder.build()
                onDone()
            }
            else -> {
                val layout = layoutNode as ExoPlayer
                val snapshot = layout.trackSelectionParameters
                val builder = snapshot.buildUpon()
                // Only non-zero kinds call setTrackTypeDisabled(3, false) on the builder before the entry is added.
                // Both kinds rebuild from the current snapshot and call onDone only after setTrackSelectionParameters
                // applies the result.
                builder.setTrackTypeDisabled(3, false)
                builder.setOverrideForType(TrackSelectionOverride(node.mediaTrackGroup, flags))
                layout.trackSelectionParameters = builder.build()
                onDone()
            }
        }
    }
}
