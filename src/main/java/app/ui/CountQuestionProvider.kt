/*
 * Builds a counting question from a random count of 1 to 10 of one random emoji. There are three
 * numeric options, one of them correct, and answer holds the index of the correct option.
 */
package app.ui

public class CountQuestionProvider : () -> Question {

    override operator fun invoke(): Question {
        val n = (1..10).random()
        val (singular, plural) = emojiPlurals.random()
        // Rows of at most five items, one row per line.
        val row = List(n) { singular }.chunked(5).joinToString("\n") { it.joinToString(" ") }
        // The two wrong counts are distinct and exclude n, so options never repeat; for n = 7 you
        // might get [9, 7, 3], with answer 1.
        val options = (1..10).filter { it != n }.shuffled().take(2).plus(n).shuffled()
        return Question(
            prompt = "How many $plural?",
            picture = row,
            "",
            options = options.map { it.toString() },
            answer = options.indexOf(n),
            spokenText = "How many $plural can you count?",
        )
    }
}
