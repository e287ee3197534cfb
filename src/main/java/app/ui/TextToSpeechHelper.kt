package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import java.util.Locale

// Speaks text in chunks with short silent pauses between them.
class TextToSpeechHelper(context: Context) : TextToSpeech.OnInitListener {
    val appContext: Context = context.applicationContext
    val handler = Handler(Looper.getMainLooper())
    var tts: TextToSpeech? = null

    // true once onInit reports TextToSpeech.SUCCESS
    var ready = false

    // set once engine creation has started, so it only happens once
    var initQueued = false

    // bumped for every passage and every stop; prefixes the utterance ids
    var generation = 0

    // callback for the passage being spoken
    var onDone: (() -> Unit)? = null

    // passage requested before the engine was ready
    var queued: Pair<String, () -> Unit>? = null

    // Reads text aloud. If the engine is not ready yet, only the latest
    // passage is kept and played once init finishes.
    @Synchronized
    fun speak(text: String, onDone: () -> Unit) {
        // tts is read once into a local, so the check and the later use see the same engine.
        val engine = tts
        if (engine == null || !ready) {
            // engine not ready yet: keep only the latest passage and start init
            generation += 1
            queued = text to onDone
            startInitThread()
            return
        }
        speakChunks(engine, text, onDone)
    }

    fun speakChunks(engine: TextToSpeech, text: String, onDone: () -> Unit) {
        // new generation per passage means utterance ids from a stopped
        // passage can never leak into the next one
        generation += 1
        this.onDone = onDone
        // With no chunks, onDone is posted to the main thread rather than called inline, so it
        // arrives asynchronously as it would after real speech.
        val chunks = CameraSaver.splitSpeech(text)
        if (chunks.isEmpty()) {
            handler.post(onDone)
            return
        }
        chunks.forEachIndexed { index, chunk ->
            val lastChunk = index == chunks.lastIndex
            // e.g. generation 3 with two chunks gives ids "3_0" and "3_1_last", and the pause
            // between them is "3_p0".
            val id = "${generation}_$index" + if (lastChunk) "_last" else ""
            // Each chunk is capped at 3,900 characters, below the engine's 4,000-character input
            // limit. The first chunk flushes queued speech and the rest are appended.
            engine.speak(
                chunk.text.take(3_900),
                if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
                null,
                id
            )
            if (!lastChunk) {
                // The pause lasts maxLines milliseconds, and no pause follows the last chunk.
                engine.playSilentUtterance(chunk.maxLines.toLong(), TextToSpeech.QUEUE_ADD, "${generation}_p$index")
            }
        }
    }


    // Immediately stops any speech and frees the engine
    @Synchronized
    fun shutdown() {
        stopSpeaking()
        tts?.shutdown()
    }


    @Synchronized
    fun stopSpeaking() {
        queued = null
        generation += 1
        onDone = null
        tts?.stop()
    }

    @Synchronized
    fun startInitThread() {
        if (initQueued) return
        initQueued = true
        // build the engine off the main thread; it calls onInit once bound
        Thread { synchronized(this) { tts = TextToSpeech(appContext, this) } }.start()
    }

    @Synchronized
    override fun onInit(status: Int) {
        val engine = tts ?: return
        // On failure ready stays false, so speak keeps queuing only the latest passage.
        ready = status == TextToSpeech.SUCCESS
        if (!ready) return
        engine.language = Locale.UK
        // use the configured voice when the engine has it, else keep the engine's default
        GuideParser2.pickVoice(engine, AppConfig.voiceName, GuideParser2.isNetworkConnected(appContext))
            ?.let { runCatching { engine.voice = it } }
        engine.setSpeechRate(AppConfig.speechRate)
        engine.setPitch(1.0f)
        engine.setOnUtteranceProgressListener(SpeechListener(this))
        // if a passage was requested while we were still initializing, play it now
        queued?.let { (text, done) ->
            queued = null
            speakChunks(engine, text, done)
        }
    }
}
