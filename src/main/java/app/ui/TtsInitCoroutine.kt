/*
 * Suspends while a TextToSpeech engine starts. VoiceListLoader, passed as its init listener,
 * receives the caller's scope, the continuation and a reference cell. The cell is filled only
 * after construction, because the listener must exist before the engine.
 */
package app.ui

import android.content.Context
import android.speech.tts.TextToSpeech
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class TtsInitCoroutine(private val context: Context) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val owningScope = scope
        val ctx = context
        return suspendCancellableCoroutine { cancellable ->
            val engineRef = Ref.ObjectRef<TextToSpeech?>()
            engineRef.element = TextToSpeech(ctx, VoiceListLoader(owningScope, cancellable, engineRef))
        }
    }
}
