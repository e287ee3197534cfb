/*
 * Builds a random colour quiz question, either asking for the name of a shown colour or asking
 * which background matches a named colour, with the answer given as the target's index in the
 * shuffled options.
 */
package app.ui

import kotlin.random.Random

fun colourQuestion(): Question {
  val colours = colors
  // random() throws on an empty list, so colors needs at least one colour.
  val target = colours.random()
  val askName = Random.nextBoolean()
  return if (askName) {
    // Up to three other colours plus the target; fewer colours overall means fewer options.
    val others = colours.filter { it != target }.shuffled().take(3) + target
    val shuffled = others.shuffled()
    Question(
      prompt = "What colour is this?",
      picture = "",
      bigText = "",
      options = shuffled.map { it.first },
      answer = shuffled.indexOf(target),
      spokenText = "What colour is this?",
      colour = target.second,
    )
  } else {
    // This form offers at most three choices.
    val others = colours.filter { it != target }.shuffled().take(2) + target
    val shuffled = others.shuffled()
    Question(
      prompt = "Find the colour",
      picture = "",
      bigText = target.first,
      options = shuffled.map { it.first },
      answer = shuffled.indexOf(target),
      spokenText = "Find the colour ${target.first}",
      backgrounds = shuffled.map { it.second },
    )
  }
}
