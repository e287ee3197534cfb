package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One letter-button press. Ignored once the word is solved or when the letter was already used.
 * Otherwise a correct letter is appended and marked used, and a completed word is scored, announced
 * and followed by the progress reveal. A wrong letter counts as a mistake and is recorded as the
 * last guess.
 */
class LetterGuess(
    private val letterCode: Int,
    private val letter: Char,
    private val word: String,
    private val showFeedback: Boolean,
    private val toaster: TextToSpeechManager,
    private val scope: CoroutineScope,
    private val solved: MutableState<Any?>,
    private val usedLetters: MutableState<Any?>,
    private val typedText: MutableState<Any?>,
    private val mistakes: MutableState<Any?>,
    private val score: MutableState<Any?>,
    private val options: List<*>,
    private val hintState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val lastState: MutableState<Any?>,
    private val guessState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        // Later presses are ignored once the word is complete, so the score and the spoken
        // feedback happen only once per word.
        if (solved.value as Boolean) return
        if (letterCode in usedLetters.value as Set<Int>) return
        val typed = typedText.value as String
        // Indexing is safe because solved is set as soon as the typed text reaches the word's
        // length.
        val expected = word[typed.length]
        if (letter == expected) {
            // Correct letters are appended in order until the word is complete.
            typedText.value = (typedText.value as String) + letter
            usedLetters.value = usedLetters.value as Set<Int> + letterCode
            if ((typedText.value as String).length == word.length) {
                solved.value = true
                // A word is perfect only when it was finished with no wrong presses.
                val perfect = (mistakes.value as Number).toInt() == 0
                if (perfect) score.value = (score.value as Number).toInt() + 1
                if (showFeedback) toaster.speak(if (perfect) "Perfect! $word" else "Well done! $word")
                // The reveal runs in a separate coroutine so the press returns at once.
                scope.launch {
                    revealProgress(
                        options,
                        hintState,
                        progressState,
                        mistakes,
                        lastState,
                        solved
                    )
                }
            }
        } else {
            // Wrong letters are not marked used, so pressing the same wrong letter again counts
            // another mistake.
            mistakes.value = (mistakes.value as Number).toInt() + 1
            guessState.value = letterCode
        }
    }
}

/**
 * The pause after a solved word: after the last word the round is finished, otherwise the next
 * word starts in the look phase with its mistake count cleared.
 */
private suspend fun revealProgress(
    words: List<*>,
    finished: MutableState<Any?>,
    wordIndex: MutableState<Any?>,
    mistakes: MutableState<Any?>,
    looking: MutableState<Any?>,
    solved: MutableState<Any?>
) {
    delay(1500)
    if ((wordIndex.value as Int) + 1 >= words.size) {
        finished.value = true
    } else {
        wordIndex.value = (wordIndex.value as Int) + 1
        mistakes.value = 0
        solved.value = false
        looking.value = true
    }
}
