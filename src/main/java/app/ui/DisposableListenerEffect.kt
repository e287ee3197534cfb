/*
 * Serves as the body of a DisposableEffect. It registers a PlayerStateListener2 on the ExoPlayer,
 * then returns an ActionRunnable built from that same player and listener as the effect's result.
 */
package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class DisposableListenerEffect(
    val kind: Int,
    val owner: ExoPlayer,
    val state: MutableState<Boolean>,
    val fallbackState: MutableState<Boolean>
) {
    operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Kind 0 gives the listener mode 0. Any other kind gives it mode 1.
        val listener = when (this@DisposableListenerEffect.kind) {
            0 -> PlayerStateListener2(state, fallbackState, 0).also { owner.addListener(it) }
            else -> PlayerStateListener2(state, fallbackState, 1).also { owner.addListener(it) }
        }
        // This tests the same kind as above, so the pairs always line up: listener mode 0 with
        // runnable code 1, or mode 1 with code 3.
        return when (this@DisposableListenerEffect.kind) {
            0 -> ActionRunnable(1, owner, listener)
            else -> ActionRunnable(3, owner, listener)
        }
    }
}
