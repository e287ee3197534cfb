/*
 * Builds a random question from emojiWords by blanking one letter of a random word. That letter
 * appears among three wrong letters of the same kind, vowel or consonant, in shuffled order. The
 * question records the answer's index in that order.
 */
package app.ui

object MissingLetterQuestion : () -> Question {
    private const val VOWELS = "aeiou"

    override fun invoke(): Question {
        val (word, emoji) = emojiWords.random()
        val index = word.indices.random()
        val missing = word[index]
        // Wrong answers come from the same kind of letter: vowels for a vowel, consonants otherwise.
        val choices = (("aeiou".toList() - missing).takeIf { missing in VOWELS } ?: ('a'..'z').filter { it !in VOWELS } - missing)
            .shuffled().take(3).plus(missing).shuffled()
        return Question(
            "Which letter is missing?",
            emoji,
            word.mapIndexed { i, c -> if (i == index) "_" else "$c" }.joinToString(" "),
            choices.map(Char::toString),
            choices.indexOf(missing),
            "$word. Which letter is missing?",
        )
    }
}
