/*
 * Acts as a zero-argument function whose result depends on caseIndex. Case 0 returns the given
 * list unchanged. Every other case builds a multiple-choice multiplication question: one factor is
 * picked from the list, the other from 1 to 12, and the displayed order of the two is random.
 */
package app.dispatch

import app.ui.buildChoiceOptions
import app.ui.Question
import kotlin.jvm.internal.Lambda
import kotlin.random.Random
import kotlin.random.nextInt

class ArithmeticQuestionFactory(
    private val caseIndex: Int,
    private val accounts: List<*>,
) : Lambda<Any?>(0),
    Function0<Any?> {
    override fun invoke(): Any? {
        val accts = accounts
        when (caseIndex) {
            0 -> {
                return accts
            }
            else -> {
                val colors = app.ui.colors
                val random = Random.Default
                // The list must be non-empty and hold Numbers. List.random throws on an empty
                // list.
                val a = (accts.random(random) as Number).toInt()
                val b = random.nextInt(1..12)
                val aFirst = random.nextBoolean()
                val num1: Int
                val num2: Int
                // Swapping the factors changes only the prompt text. The answer stays a times b.
                if (aFirst) {
                    num1 = a
                    num2 = b
                } else {
                    num1 = b
                    num2 = a
                }
                val ans = a * b
                // Wrong options are near misses. For a=7 and b=3 the answer is 21 and the
                // candidates are 14, 28, 18, 24, 31, 11, 22, 20 and 23.
                val (choices, correct) =
                    buildChoiceOptions(
                        ans,
                        listOf(
                            (b - 1) * a,
                            (b + 1) * a,
                            (a - 1) * b,
                            (a + 1) * b,
                            ans + 10,
                            ans - 10,
                            ans + 1,
                            ans - 1,
                            ans + 2,
                        ),
                    )
                return Question(
                    prompt = "What is…",
                    picture = "",
                    bigText = "$num1 × $num2 = ?",
                    options = choices,
                    answer = correct,
                    spokenText = "What is $num1 times $num2?")
            }
        }
    }
}
