/*
 * Implements one DisposableEffectResult whose dispose() switches on an integer kind and casts the
 * two untyped payloads, first and second, to the types that kind expects. Each kind must be
 * created with matching payloads, because a mismatch throws ClassCastException only when dispose
 * runs, not at construction. Kinds 1 through 5 detach a listener from an ExoPlayer, and 1 through
 * 4 also release it. The other kinds shut down speech resources, stop a service, cancel a job,
 * unregister callbacks, detach Compose animations or transitions, record a saved key, or cancel a
 * pending press.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.speech.SpeechRecognizer
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.Job

/** Cleanup run when the owning effect leaves the composition; [kind] selects which one. */
class ActionRunnable(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : DisposableEffectResult {
    /**
     * Runs once when the effect leaves the composition; no kind returns a value, and every cast
     * happens here rather than when the object is built.
     */
    override fun dispose() {
        when (kind) {
            0 -> {
                (first as Array<SpeechRecognizer?>)[0]?.destroy()
                (second as TextToSpeechManager).shutdown()
            }
            1 -> {
                (first as ExoPlayer).removeListener(second as PlayerStateListener2)
                // The cast on the line above smart-casts first to ExoPlayer, so release() needs no
                // second cast, and it runs only after the listener has been removed.
                first.release()
            }
            2 -> {
                (first as ExoPlayer).removeListener(second as PlayerStateListener)
                first.release()
                // Kind 2 also resets the shared Accounts fields to no media, zero sync and
                // save times, and no cached settings.
                Accounts.transportState = "NO_MEDIA_PRESENT"
                Accounts.positionMillis = 0
                Accounts.durationMillis = 0
                Accounts.playbackCallback = null
            }
            3 -> {
                (first as ExoPlayer).removeListener(second as PlayerStateListener2)
                first.release()
            }
            4 -> {
                (first as ExoPlayer).removeListener(second as PlaybackListener)
                first.release()
            }
            // Kind 5 only removes the listener; release() is not called.
            5 -> (first as ExoPlayer).removeListener(second as PlayerErrorListener)
            6 -> {
                // The flag is cleared unconditionally, before the state is checked.
                ActivityBridge.serverRunning = false
                // The service is stopped only when the state reads false; if it reads true, the
                // service keeps running even though serverRunning has just been cleared.
                if (!(second as State<Boolean>).value) {
                    (first as Context).stopService(Intent(first, WebAdminService::class.java))
                }
            }
            // The callback receives false before the job is cancelled; a null job in the state is
            // skipped.
            7 -> {
                (first as (Boolean) -> Unit).invoke(false)
                (second as MutableState<Job?>).value?.cancel(null)
            }
            8 -> (first as Context).applicationContext.unregisterComponentCallbacks(second as ComponentCallbacks)
            9 -> (first as InfiniteTransition).removeAnimation(second as InfiniteTransition.TransitionAnimationState<*, *>)
            10 -> (first as Transition<*>).removeTransition(second as Transition<*>)
            11 -> {
                // Casting the owner with an Any? type argument lets removeAnimation accept a
                // DeferredAnimation typed against that same owner.
                val owner = first as Transition<Any?>
                owner.removeAnimation(second as Transition<Any?>.DeferredAnimation<*, *>)
            }
            // Unlike the other kinds, this adds second to previouslyComposedKeys instead of removing it.
            12 -> ((first as LazySaveableStateHolder).previouslyComposedKeys as MutableSet<Any?>).add(second)
            else -> {
                // Every kind outside 0 to 12 lands here, negative values included.
                val pressState = first as MutableState<PressInteraction.Press?>
                val press = pressState.value
                // With no recorded press, nothing is emitted. Otherwise a Cancel for that press is
                // offered to the interaction source, skipped if the source is null, and the state
                // is cleared even when the emit is skipped.
                if (press != null) {
                    (second as MutableInteractionSource?)?.tryEmit(PressInteraction.Cancel(press))
                    pressState.value = null
                }
            }
        }
    }
}
