package app.ui

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Runs the text-to-speech engine and speaks replies.
 *
 * Each reply is split into chunks, and the engine gets:
 *   • ONE text utterance per chunk, and
 *   • ONE SILENT PAUSE utterance between chunks,
 * queued in order, so the whole reply plays out as one continuous speech.
 *
 * [speak] starts the engine on first use, and [shutdown] releases it.
 */
class TextToSpeechManager(context: Context) : TextToSpeech.OnInitListener {

    /** Application context (never an Activity/Service), safe to hold for the engine's lifetime. */
    val appContext: Context = context.applicationContext

    var tts: TextToSpeech? = null
    /**
     * Only a SUCCESS status makes this true; any other result leaves it false for the life of this
     * object.
     */
    var ready: Boolean? = null      // null = not initialised; true/false = init result
    var pendingText: String? = null
    var initStarted: Boolean = false

    /**
     * Speaks [text] (split into chunks separated by pauses), stopping any speech still in progress.
     * Starts the engine if it isn't ready yet.
     */
    @Synchronized
    fun speak(text: String) {
        val engine = tts
        if (engine != null && ready == true) {
            speakChunks(engine, text)
        } else {
            // Only the latest text is kept; a newer call before the engine is ready replaces an
            // earlier one.
            pendingText = text
            startInit()
        }
    }

    /** Stops speaking immediately. */
    @Synchronized
    fun stop() {
        pendingText = null
        tts?.stop()
    }

    /** Stops speaking and releases the engine. */
    @Synchronized
    fun shutdown() {
        pendingText = null
        tts?.stop()
        tts?.shutdown()
    }

    @Synchronized
    fun startInit() {
        // The engine is created at most once per manager; this flag is never cleared.
        if (initStarted) return
        initStarted = true
        // The engine is built on a new thread so the caller does not block; the field is then set
        // under this object's lock.
        Thread {
            val engine = TextToSpeech(appContext, this)
            synchronized(this) { tts = engine }
        }.start()
    }

    @Synchronized
    override fun onInit(status: Int) {
        ready = status == TextToSpeech.SUCCESS
        applyVoice()
    }

    /**
     * Called from onInit while the lock is held; it does nothing until both the engine and a
     * successful init exist.
     */
    fun applyVoice() {
        val engine = tts ?: return
        if (ready != true) return

        // The locale is set before the voice, so a matching voice overrides it; a failing voice
        // change leaves the UK locale in place.
        engine.language = Locale.UK // a British (English) voice
        GuideParser2.pickVoice(engine, AppConfig.voiceName, GuideParser2.isNetworkConnected(appContext))
            ?.let { voice -> runCatching { engine.voice = voice } }

        // Pending text is cleared before it is spoken, so it plays once.
        pendingText?.let { pending ->
            pendingText = null
            speakChunks(engine, pending)
        }
    }

    companion object {
        /** Queues the chunks of [text] to [engine]: QUEUE_FLUSH for the first chunk (so new speech
         *  stops any previous), QUEUE_ADD for the rest, with a silent pause after every chunk but
         *  the last. Each text is cut to 3900 characters. */
        @JvmStatic
        fun speakChunks(engine: TextToSpeech, text: String) {
            val chunks = CameraSaver.splitSpeech(text)
            // Each chunk is cut to 3900 characters, and ids run answer0, answer1… with pause0,
            // pause1… between them.
            chunks.forEachIndexed { i, chunk ->
                engine.speak(
                    chunk.text.take(3900),
                    if (i == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
                    null,
                    "answer$i",
                )
                // No pause after the last chunk, so the reply ends without trailing silence.
                if (i != chunks.lastIndex) {
                    engine.playSilentUtterance(
                        chunk.maxLines.toLong(),
                        TextToSpeech.QUEUE_ADD,
                        "pause$i",
                    )
                }
            }
        }
    }
}
