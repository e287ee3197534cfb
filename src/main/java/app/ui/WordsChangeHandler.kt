/*
 * Reacts to a change of words text plus a flag, with behaviour chosen by kind. Kind 0 forwards the
 * text only when the flag is false and the text differs from the stored summary, then always
 * stores it. Other kinds forward the text and cancel a running CinemaLights job on a new thread.
 */
package app.ui

import kotlin.concurrent.thread
import kotlin.jvm.internal.Lambda

class WordsChangeHandler(
    val kind: Int,
    val onWordsChanged: (String) -> Unit,
) : Lambda<Any>(2),
    Function2<String, Boolean, Any> {
    override fun invoke(
        words: String,
        flag: Boolean,
    ): Any =
        when (kind) {
            0 -> {
                if (!flag && words != CinemaLights.summary) {
                    onWordsChanged.invoke(words)
                }
                CinemaLights.summary = words
                Unit
            }

            else -> {
                onWordsChanged.invoke(words)
                if (CinemaLights.state.running) {
                    thread(block = CinemaLights::cancel)
                }
                Unit
            }
        }
}
