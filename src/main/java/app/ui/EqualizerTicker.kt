package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The clock of [EqualizerStyle.equalizerBars]: from the first frame on, [phase] holds the seconds
 * since that frame, set once a frame until the effect leaves the composition. [completion] is the
 * lowered form's continuation slot, null when the effect is made.
 */
class EqualizerTicker(
    private val phase: MutableState<Float>,
    private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val start = withFrameMillis { it }
        while (true) {
            withFrameMillis { frame -> phase.value = (frame - start) / 1000f }
        }
    }
}
