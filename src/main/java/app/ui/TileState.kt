package app.ui

/** How an answer tile is shown: not picked yet, the right answer, or a wrong pick. */
enum class TileState { Plain, Right, Wrong }
