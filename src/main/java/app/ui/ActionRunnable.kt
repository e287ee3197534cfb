package app.ui

import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.speech.SpeechRecognizer
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.Job

/** Cleanup run when the owning effect leaves the composition; [kind] selects which one. */
class ActionRunnable(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : DisposableEffectResult {
    /**
     * Each kind expects a fixed pair of types in first and second; any other pair throws
     * ClassCastException here.
     */
    override fun dispose() {
        when (kind) {
            // The recognizer sits in slot 0 of an array and may be null, so destroy is skipped
            // then; the speech manager is always shut down.
            0 -> {
                (first as Array<SpeechRecognizer?>)[0]?.destroy()
                (second as TextToSpeechManager).shutdown()
            }
            1 -> {
                (first as b1.E_2).V(second as PlayerStateListener2)
                first.U()
            }
            2 -> {
                (first as b1.E_2).V(second as PlayerStateListener)
                first.U()
                // Kind 2 also resets the shared AlertSupport fields to no media, zero sync and
                // save times, and no cached settings.
                AlertSupport.mediaState = "NO_MEDIA_PRESENT"
                AlertSupport.lastSyncMillis = 0
                AlertSupport.lastSaveTime = 0
                AlertSupport.cachedSettings = null
            }
            3 -> {
                (first as b1.E_2).V(second as PlayerStateListener2)
                first.U()
            }
            4 -> {
                (first as b1.E_2).V(second as PlaybackListener)
                first.U()
            }
            // Kind 5 only removes the listener; U() is not called.
            5 -> (first as b1.E_2).V(second as PlayerErrorListener)
            6 -> {
                // The flag is cleared even when the service keeps running; the service is stopped
                // only while the state in second is false.
                ActivityBridge.serverRunning = false
                if (!(second as State<Boolean>).value) {
                    (first as Context).stopService(Intent(first, WebAdminService::class.java))
                }
            }
            // The callback gets false first, then any job held in the state is cancelled; a null
            // job is skipped.
            7 -> {
                (first as (Boolean) -> Unit).invoke(false)
                (second as MutableState<Job?>).value?.cancel(null)
            }
            // Callbacks are removed from the application context, not from first itself.
            8 -> (first as Context).applicationContext.unregisterComponentCallbacks(second as ComponentCallbacks)
            9 -> (first as app.core.H_2).a.l(second as app.core.E_2)
            10 -> (first as m.g0_2).i.remove(second as m.g0_2)
            11 -> {
                val owner = first as m.g0_2
                ((second as m.a0_2).b.value as app.core.Z_2?)?.a?.let { owner.h.remove(it) }
            }
            // Unlike the other kinds, this adds second to c instead of removing it.
            12 -> (first as r.q_2).c.add(second)
            else -> {
                // Every kind above 12 or below 0 lands here: a pending press is cancelled on the
                // source, if there is one, and then cleared.
                val pressState = first as MutableState<PressInteraction.Press?>
                val press = pressState.value
                if (press != null) {
                    (second as MutableInteractionSource?)?.tryEmit(PressInteraction.Cancel(press))
                    pressState.value = null
                }
            }
        }
    }
}
