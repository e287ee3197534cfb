/*
 * Produces a random multiple-choice shape question. One ShapeKind is drawn as the answer and up to
 * three others are added as wrong options. The shuffled labels and the answer's index then go into
 * a Question, with a random palette color.
 */
package app.ui

object ShapeQuestionProvider : Function0<Question> {
    override fun invoke(): Question {
        val shapes = ShapeKind.entries
        val correct = shapes.random()
        val wrongShapes = ArrayList<ShapeKind>()
        for (shape in shapes) {
            if (shape != correct) wrongShapes.add(shape)
        }
        // Three wrong shapes plus the right one, in random order.
        val picked = (wrongShapes.shuffled().take(3) + correct).shuffled()
        val options = picked.map { it.label }
        val ai = picked.indexOf(correct)
        return Question(
            "What shape is this?", "", "", options, ai, "What shape is this?",
            shape = Pair(correct, colorPalette.random())
        )
    }
}
