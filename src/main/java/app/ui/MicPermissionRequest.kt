package app.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The voice sheet's first effect: asks for the microphone permission when speech recognition is
 * there and the permission is not granted yet. The answer reaches the launcher's callback.
 */
class MicPermissionRequest(
    private val recognitionAvailable: Boolean,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val micGranted: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (recognitionAvailable && !micGranted.value) launcher.launch(android.Manifest.permission.RECORD_AUDIO)
    }
}
