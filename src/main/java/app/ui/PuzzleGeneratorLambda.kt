/*
 * Builds one of three results from difficulty, picked by mode: 0 sets the sleep timer, 1 makes an
 * addition or subtraction Question, and 2 makes a clock-reading Question with three distinct wrong
 * times. Any other mode returns a ScrollState starting at difficulty.
 */
package app.ui

import kotlin.random.Random
import kotlin.random.nextInt

class PuzzleGeneratorLambda(
    val difficulty: Int,
    val mode: Int
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        return when (mode) {
            0 -> {
                // Here difficulty counts minutes: 30 gives a deadline 1,800,000 ms after now.
                val ms = System.currentTimeMillis()+(60_000L*difficulty)
                SleepTimer.`sleepTimerMillis$delegate`.value = ms
                Unit
            }

            1 -> {
                val pool = colors
                val level = difficulty

                val wantPlus = Random.nextBoolean()
                val a: Int
                val b: Int
                val answer: Int

                if (wantPlus) {
                    // With level 10, a falls in 1..9 and b in 1..10-a, so the sum never exceeds
                    // level.
                    a = Random.nextInt(1..level - 1)
                    b = Random.nextInt(1..level - a)
                    answer = a + b
                } else {
                    // b stays below a, so the difference is at least 1.
                    a = Random.nextInt(2..level)
                    b = Random.nextInt(1 until a)
                    answer = a - b
                }
                // Candidate wrong answers sit 1, 2, 3 and 10 away from the right one.
                val w = buildChoiceOptions(answer, listOf(answer + 1, answer - 1, answer + 2, answer - 2, answer + 3, answer - 3, answer + 10, answer - 10))
                val sign = if (wantPlus) "+" else "\u2212"
                Question("What is…", "", "$a $sign $b = ?", w.first, w.second, "What is $a ${if (wantPlus) "plus" else "take away"} $b?")
            }

            2 -> {
                val pool = colors
                val conti = difficulty
                val minutes: List<Int> = when (conti) {
                    1 -> listOf(0, 30)
                    2 -> listOf(0, 15, 30, 45)
                    else -> (0..11).map { it * 5 }
                }
                val hour = Random.nextInt(1..12)
                val minute = minutes.random()
                val correct = formatClockTime(conti, hour, minute)
                val distractors = LinkedHashSet<String>()
                repeat(80) {
                    if (distractors.size < 3) {
                        val h2 = if (Random.nextBoolean()) hour
                        else ((hour + Random.nextInt(1..2) - 1) % 12) + 1
                        val m2 = minutes.random()
                        val time = formatClockTime(conti, h2, m2)
                        if (time != correct) distractors.add(time)
                    }
                }
                var filler = 1
                // If 80 random tries leave fewer than three distractors, the next hour is paired
                // with minutes taken in turn from the list.
                while (distractors.size < 3) {
                    val h = (hour % 12) + 1
                    val time = formatClockTime(conti, h, minutes[filler++ % minutes.size])
                    if (time != correct) distractors.add(time)
                    else distractors.add("$filler:00")
                }
                // The correct time joins the distractors in random order, and its position becomes
                // the answer index.
                val choices = (distractors.toList() + correct).shuffled()
                Question("What time is it?", "", "", choices, choices.indexOf(correct), "What time does the clock show?", Pair(hour, minute))
            }

            else -> androidx.compose.foundation.ScrollState(difficulty)
        }
    }
}
