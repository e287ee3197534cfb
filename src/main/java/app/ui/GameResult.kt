package app.ui

/**
 * One finished Learn round: the ISO date it was played (yyyy-MM-dd), the game's name, and the
 * score out of the number of questions.
 */
data class GameResult(val date: String, val game: String, val correct: Int, val total: Int)
