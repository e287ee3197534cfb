/*
 * Builds a question showing a random letter in both cases, with three shuffled choices and the
 * index of the correct one.
 */
package app.ui

class LetterQuestionFactory : () -> Question {
    override fun invoke(): Question {
        val target = ('A'..'Z').random()
        val options = (('A'..'Z').filter { it != target }.shuffled().take(2) + target).shuffled()
        val big = "$target ${target.lowercaseChar()}"
        return Question("Find this letter", "", big, options.map { it.toString() }, options.indexOf(target), "Can you find the letter $target?")
    }
}
