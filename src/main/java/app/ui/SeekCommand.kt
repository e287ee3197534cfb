package app.ui

/** Seeks the player to [position], in milliseconds. */
data class SeekCommand(val position: Long) : PlayerCommand
