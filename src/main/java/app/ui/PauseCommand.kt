package app.ui

/** Pauses the player. */
object PauseCommand : PlayerCommand
