/*
 * Stops any speech first. If readFlagState accepts recognizer, it waits one second and speaks the
 * camera at cameraName's index, with ActionLambda2 as the callback.
 */
package app.ui

import androidx.compose.runtime.MutableIntState

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedLookupJob(
    voice: TextToSpeechHelper,
    knownCameras: List<SpeechLine>,
    recognizer: MutableState<Boolean>,
    cameraName: MutableIntState,
    showBig: MutableIntState,
) {
    // Speech is stopped even when the function returns early below.
    voice.stopSpeaking()

    if (!GuideParser2.readFlagState(recognizer)) return
    delay(1_000)

    // When intValue is no valid index into knownCameras, nothing is spoken.
    val camera = knownCameras.getOrNull(cameraName.intValue) ?: return
    val onWake = ActionLambda2(29, cameraName, showBig)
    voice.speak(camera.spoken, onWake)
}
