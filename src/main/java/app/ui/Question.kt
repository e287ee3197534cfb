package app.ui

import androidx.compose.ui.graphics.Color

/**
 * One multiple-choice question of a Learn round: the prompt, an optional emoji picture and big
 * text, the options with the index of the right one, and the text read out. A question may also
 * carry a clock (hour, minute), a shape with its colour, or a colour to show; backgrounds holds a
 * colour per option.
 */
data class Question(
    val prompt: String,
    val picture: String,
    val bigText: String,
    val options: List<String>,
    val answer: Int,
    val spokenText: String,
    val clock: Pair<Int, Int>? = null,
    val shape: Pair<ShapeKind, Color>? = null,
    val colour: Color? = null,
    val backgrounds: List<Color>? = null
)
