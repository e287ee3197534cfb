package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Frees [player] when its player view leaves the composition. [kind] 0 releases it at once; 1 stops
 * it and drops its items first, so no sound is heard after the screen has gone.
 */
class PlayerDisposeResult(private val player: ExoPlayer?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 1) {
            player?.stop()
            player?.clearMediaItems()
        }
        player?.release()
    }
}
