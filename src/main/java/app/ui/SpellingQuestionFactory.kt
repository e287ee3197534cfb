/*
 * Builds a multiple-choice spelling question from a random sentence gap. The options are the
 * correct word plus two distinct misspellings, shuffled. Each misspelling comes from up to 30
 * random mutation attempts, with appended letters as the fallback.
 */
package app.ui

import kotlin.random.Random

internal class SpellingQuestionFactory : () -> Question {
    override fun invoke(): Question {
        val (word, prompt) = sentenceGaps.random()
        val wrong = mutableSetOf<String>()

        // Only rounds that start with fewer than two wrong spellings do any work; a duplicate
        // leaves the set unchanged, so a later round tries again.
        repeat(40) {
            if (wrong.size < 2) {
                val mutations = listOf(
                    "ou" to "ow",
                    "ea" to "ee",
                    "ie" to "ei",
                    "ei" to "ie",
                    "ck" to "k",
                    "ph" to "f",
                    "gh" to "",
                    "ll" to "l",
                    "ss" to "s",
                    "c" to "k",
                    "y" to "i"
                )

                // Up to 30 attempts at a distinct misspelling, otherwise append "e".
                var accepted: String? = null
                for (attempt in 0 until 30) {
                    // Chooses one of five edits: swap adjacent letters, drop a letter, double a
                    // letter, change a vowel, or substitute a common letter pattern.
                    val mutated = when (Random.nextInt(5)) {
                        0 -> if (word.length > 3) {
                            val index = Random.nextInt(1, word.length - 1)
                            // The index falls in 1..length-2, so the first letter stays in place;
                            // for "house", index 2 swaps u and s to give "hosue".
                            word.substring(0, index) + word[index + 1] + word[index] + word.substring(index + 2)
                        } else {
                            word
                        }

                        1 -> if (word.length > 3) {
                            val index = Random.nextInt(1, word.length)
                            word.removeRange(index, index + 1)
                        } else {
                            word
                        }

                        2 -> {
                            // Doubles the letter at the index; "cat" at index 1 gives "caat".
                            val index = Random.nextInt(1, word.length)
                            word.substring(0, index) + word[index] + word.substring(index)
                        }

                        3 -> {
                            val candidates = word.indices.filter { word[it] in "aeiou" }
                            if (candidates.isNotEmpty()) {
                                val index = candidates.random()
                                word.substring(0, index) + "aeiou".filter { it != word[index] }.random() + word.substring(index + 1)
                            } else {
                                word
                            }
                        }

                        else -> mutations.shuffled().firstOrNull { (needle, _) -> word.contains(needle) }
                            ?.let { (needle, replacement) -> word.replace(needle, replacement) } ?: word
                    }

                    if (mutated != word && mutated.length >= 2) {
                        accepted = mutated
                        break
                    }
                }
                wrong.add(accepted ?: word + "e")
            }
        }

        // Pads with x suffixes sized by the current count, so "cat" with no wrong spellings gets
        // "catx" and then "catxx".
        while (wrong.size < 2) {
            wrong.add(word + "x".repeat(wrong.size + 1))
        }

        // The correct word is added before shuffling, and no wrong option can equal it, so indexOf
        // always finds the answer.
        val choices = (wrong.toList() + word).shuffled()
        return Question(
            prompt = "Choose the right spelling",
            picture = "",
            bigText = prompt,
            options = choices,
            answer = choices.indexOf(word),
            spokenText = prompt.replace("___", word)
        )
    }
}
