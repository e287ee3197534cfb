/*
 * A single-argument callback whose kind picks which of two MutableState slots receive the argument
 * or values built from it. The argument is cast to the type the branch expects, so a mismatched
 * value throws ClassCastException before either state is written.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import java.util.Locale

// Writes the argument, or values derived from it, into two states; kind selects how.
class StateSetterLambda2(val firstTarget: MutableState<Any?>, val secondTarget: MutableState<Any?>, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (this.kind) {
            0 -> {
                // Kinds 0 and 11 store the string and set the second state to false; kind 9 does
                // the same but sets it to true.
                this.firstTarget.value = p1 as String
                this.secondTarget.value = false
            }
            1 -> {
                val entry = p1 as CameraConfig
                this.firstTarget.value = false
                // Only id, host and user come from the entry (CameraConfig2 holds no password); the
                // other arguments are fixed.
                this.secondTarget.value = CameraConfig2(id = entry.cameraId, host = entry.host, user = entry.user)
            }
            2 -> {
                // Kind 2 clears the first state and puts the string into the second.
                this.firstTarget.value = null
                this.secondTarget.value = p1 as String
            }
            3 -> {
                this.firstTarget.value = false
                this.secondTarget.value = p1 as CameraConfig
            }
            4 -> {
                this.firstTarget.value = false
                this.secondTarget.value = p1 as IptvCategory
            }
            5 -> {
                // Ordinals 0, 1, 4, 7 and 10 store the game in the first state. Ordinals 2, 3, 5,
                // 6, 8 and 9 store a Triple in the second state: the game, a number (6 for
                // ordinals 8 and 9, 10 otherwise) and a provider. Any other ordinal changes
                // nothing.
                val chosen = p1 as LearnGame
                when (chosen.ordinal) {
                    0, 1, 4, 7, 10 -> {
                        this.firstTarget.value = chosen
                    }
                    2 -> {
                        this.secondTarget.value = Triple(chosen, 10, MissingLetterQuestion)
                    }
                    3 -> {
                        this.secondTarget.value = Triple(chosen, 10, SpellingQuestionFactory())
                    }
                    5 -> {
                        this.secondTarget.value = Triple(chosen, 10, ShapeQuestionProvider)
                    }
                    6 -> {
                        this.secondTarget.value = Triple(chosen, 10, ::colourQuestion)
                    }
                    8 -> {
                        this.secondTarget.value = Triple(chosen, 6, CountQuestionProvider())
                    }
                    9 -> {
                        this.secondTarget.value = Triple(chosen, 6, LetterQuestionFactory())
                    }
                }
            }
            6 -> {
                // Kinds 6, 7 and 8 behave the same. Locale.ROOT keeps the uppercasing independent
                // of the device locale, and the second state is reset to an empty string.
                this.firstTarget.value = (p1 as String).uppercase(Locale.ROOT)
                this.secondTarget.value = ""
            }
            7 -> {
                this.firstTarget.value = (p1 as String).uppercase(Locale.ROOT)
                this.secondTarget.value = ""
            }
            8 -> {
                this.firstTarget.value = (p1 as String).uppercase(Locale.ROOT)
                this.secondTarget.value = ""
            }
            9 -> {
                this.firstTarget.value = p1 as String
                this.secondTarget.value = true
            }
            10 -> {
                val status = p1 as FocusState
                // isFocused goes to firstTarget and hasFocus to secondTarget.
                this.firstTarget.value = status.isFocused
                this.secondTarget.value = status.hasFocus
            }
            11 -> {
                this.firstTarget.value = p1 as String
                this.secondTarget.value = false
            }
            else -> {
                // Any kind not listed above lands here. True leaves the second state as it was;
                // false sets it to VoiceState.NoPermission.
                val bl = p1 as Boolean
                this.firstTarget.value = bl
                if (!bl) {
                    val c = VoiceState.NoPermission
                    this.secondTarget.value = c
                }
            }
        }
    }
}
